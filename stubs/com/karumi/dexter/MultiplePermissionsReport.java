// Stand-in for Dexter's com.karumi.dexter.MultiplePermissionsReport: the outcome of a multiple-permission check.
package com.karumi.dexter;

import com.karumi.dexter.listener.PermissionGrantedResponse;

import java.util.List;

/**
 * Only granted responses; Dexter's report also lists denied ones.
 */
public final class MultiplePermissionsReport {
    private final List<PermissionGrantedResponse> grantedPermissionResponses;

    MultiplePermissionsReport(List<PermissionGrantedResponse> grantedPermissionResponses) {
        this.grantedPermissionResponses = grantedPermissionResponses;
    }

    public List<PermissionGrantedResponse> getGrantedPermissionResponses() {
        return grantedPermissionResponses;
    }
}
