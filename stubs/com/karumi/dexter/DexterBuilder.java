// Stand-in for Dexter's com.karumi.dexter.DexterBuilder: the steps of Dexter's fluent request.
package com.karumi.dexter;

import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.Collection;

public interface DexterBuilder {
    void check();

    interface Permission {
        MultiPermissionListener withPermissions(Collection<String> permissions);
    }

    interface MultiPermissionListener {
        DexterBuilder withListener(MultiplePermissionsListener listener);
    }
}
