/*
 * Routes permission results for Appointment by request code: a grant or a denial for 201, 202 or
 * 203 calls the fragment's matching success or failure method for storage, location or phone
 * state, and any other code is ignored.
 */
package cn.elmelin.suncharger.fragment;

import com.zhy.m.permission.PermissionProxy;

public class Appointment$$PermissionProxy implements PermissionProxy<Appointment> {
  @Override
  public void grant(Appointment target, int requestCode) {
    switch (requestCode) {
      case 201:
        target.requestStorageSuccess();
        break;
      case 202:
        target.requestLocationSuccess();
        break;
      case 203:
        target.requestStateSuccess();
        break;
      default:
        break;
    }
  }

  @Override
  public void denied(Appointment target, int requestCode) {
    switch (requestCode) {
      case 201:
        target.requestStorageFailed();
        break;
      case 202:
        target.requestLocationFailed();
        break;
      case 203:
        target.requestStateFailed();
        break;
      default:
        break;
    }
  }
}
