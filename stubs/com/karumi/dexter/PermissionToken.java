// Stand-in for Dexter's com.karumi.dexter.PermissionToken: lets a rationale go on to the system prompt.
package com.karumi.dexter;

public interface PermissionToken {
    void continuePermissionRequest();
}
