/*
 * Routes permission results for RegisteredActivity by request code: on code 7 a grant calls
 * requestWriteStorageSuccess and a denial calls requestWriteStorageFailed, while other codes do
 * nothing.
 */
package cn.elmelin.suncharger.activity;

import com.zhy.m.permission.PermissionProxy;

public class RegisteredActivity$$PermissionProxy implements PermissionProxy<RegisteredActivity> {

  @Override
  public void grant(RegisteredActivity target, int requestCode) {
    switch (requestCode) {
      case 7:
        target.requestWriteStorageSuccess();
        break;
      default:
        break;
    }
  }

  @Override
  public void denied(RegisteredActivity target, int requestCode) {
    switch (requestCode) {
      case 7:
        target.requestWriteStorageFailed();
        break;
      default:
        break;
    }
  }
}
