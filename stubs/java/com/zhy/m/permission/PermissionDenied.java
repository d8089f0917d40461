// Stand-in for MPermissions' @PermissionDenied (com.zhy.m.permission). Marks the method that the
// class's checked-in $$PermissionProxy calls when a permission of a request code is denied.
package com.zhy.m.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface PermissionDenied {
    int value();
}
