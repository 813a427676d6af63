/*
 * Immutable pair of a permission name and a permission number, both held as strings and set only
 * by the constructor.
 */
package com.admin.ac4you;

public final class PermissionItem {
    private final String permissionName;
    private final String permissionNumber;

    public final String getPermissionName() {
        return this.permissionName;
    }

    public final String getPermissionNumber() {
        return this.permissionNumber;
    }

    public PermissionItem(String name, String number) {
        this.permissionName = name;
        this.permissionNumber = number;
    }
}
