/*
 * Hands MPermissions results for request code 1001 to SettingActivity: a grant runs
 * requestContactSuccess, a denial runs requestContactFailed, and any other code does nothing.
 */
package cn.elmelin.suncharger.activity;

import com.zhy.m.permission.PermissionProxy;

public class SettingActivity$$PermissionProxy implements PermissionProxy<SettingActivity> {

    @Override
    public void grant(SettingActivity o, int what) {
        switch (what) {
            // 1001 is the same value as MY_PERMISSIONS_REQUEST_STORAGE in SettingActivity.
            case 1001: {
                o.requestContactSuccess();
                break;
            }
            default: break;
        }

    }

    @Override
    public void denied(SettingActivity o, int what) {
        switch (what) {
            case 1001: {
                o.requestContactFailed();
                break;
            }
            default: break;
        }

    }
}
