// Stand-in for Dexter's com.karumi.dexter.listener.PermissionGrantedResponse: a permission the system granted.
package com.karumi.dexter.listener;

public final class PermissionGrantedResponse {
    private final PermissionRequest requestedPermission;

    public PermissionGrantedResponse(PermissionRequest requestedPermission) {
        this.requestedPermission = requestedPermission;
    }

    public String getPermissionName() {
        return requestedPermission.getName();
    }
}
