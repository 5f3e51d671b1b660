package com.lanvira.android.viewer.model;

/**
 * The user's permissions (CLIENT_PERMISSIONS): bit n-1 set for each UserPermission value n.
 */
public final class PermissionsMessage {
    private int permissions;

    public PermissionsMessage(int permissions) {
        this.permissions = permissions;
    }

    public final int getPermissions() {
        return permissions;
    }

    public final void setPermissions(int permissions) {
        this.permissions = permissions;
    }
}
