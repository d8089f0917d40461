/*
 * Turns the permission library's grant or denial for request code 5 into a call to the activity's
 * requestCameraSuccess or requestCameraFailed; any other code is ignored.
 */
package cn.elmelin.suncharger.activity;

import com.zhy.m.permission.PermissionProxy;

public class UserSettingAcitivy$$PermissionProxy implements PermissionProxy<UserSettingAcitivy> {

    public void grant(final UserSettingAcitivy target, int requestCode) {
        if (requestCode == 5) {
            target.requestCameraSuccess();
        }
    }

    public void denied(final UserSettingAcitivy target, int requestCode) {
        if (requestCode == 5) {
            target.requestCameraFailed();
        }
    }

}
