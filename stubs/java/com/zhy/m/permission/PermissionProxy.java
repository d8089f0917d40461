// Stand-in for MPermissions' PermissionProxy (com.zhy.m.permission). The app's checked-in
// <class>$$PermissionProxy files implement it; MPermissions finds them by name.
package com.zhy.m.permission;

/**
 * Routes a permission result to the target's grant or denied method for a request code.
 */
public interface PermissionProxy<T> {

    void grant(T source, int requestCode);

    void denied(T source, int requestCode);
}
