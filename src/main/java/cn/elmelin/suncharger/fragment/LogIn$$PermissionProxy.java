/*
 * Routes the runtime-permission result for request code 101 to the LogIn fragment. A grant calls
 * requestContactSuccess, a denial calls requestContactFailed, and any other code is ignored.
 */
package cn.elmelin.suncharger.fragment;

import com.zhy.m.permission.PermissionProxy;

public class LogIn$$PermissionProxy implements PermissionProxy<LogIn> {
    @Override
    public void grant(LogIn target, int requestCode) {
        if (requestCode == 101) {
            target.requestContactSuccess();
        }
    }

    @Override
    public void denied(LogIn target, int requestCode) {
        if (requestCode == 101) {
            target.requestContactFailed();
        }
    }
}
