/*
 * Routes MPermissions results to Charge: when request code 101 is granted it calls
 * requestCameraSuccess, when it is denied it calls requestCameraFailed, and every other code is
 * ignored.
 */
package cn.elmelin.suncharger.fragment;

import com.zhy.m.permission.PermissionProxy;

public class Charge$$PermissionProxy implements PermissionProxy<Charge> {

  @Override
  public void grant(Charge source, int requestCode) {
    switch(requestCode) {
      case 101:
        source.requestCameraSuccess();
        break;
      default:
        break;
    }
  }

  @Override
  public void denied(Charge source, int requestCode) {
    switch(requestCode) {
      case 101:
        source.requestCameraFailed();
        break;
      default:
        break;
    }
  }
}
