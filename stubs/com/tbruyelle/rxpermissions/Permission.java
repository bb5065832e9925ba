// Stand-in for RxPermissions (not served by the registry): the grant state of one requested permission.
package com.tbruyelle.rxpermissions;

public class Permission {

    public final boolean granted;

    public Permission(boolean granted) {
        this.granted = granted;
    }
}
