// Stand-in for Dexter's com.karumi.dexter.Dexter: checks each permission with the system, asks the
// activity for the missing ones and, when the activity resumes after the system prompt, reports
// the granted ones to the listener.
package com.karumi.dexter;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Dexter implements DexterBuilder, DexterBuilder.Permission, DexterBuilder.MultiPermissionListener {
    private static final int REQUEST_CODE = 42;

    private final Activity activity;
    private Collection<String> permissions;
    private MultiplePermissionsListener listener;

    private Dexter(Activity activity) {
        this.activity = activity;
    }

    public static DexterBuilder.Permission withActivity(Activity activity) {
        return new Dexter(activity);
    }

    @Override
    public DexterBuilder.MultiPermissionListener withPermissions(Collection<String> permissions) {
        this.permissions = permissions;
        return this;
    }

    @Override
    public DexterBuilder withListener(MultiplePermissionsListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void check() {
        List<PermissionRequest> missing = new ArrayList<>();
        List<PermissionRequest> rationale = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                missing.add(new PermissionRequest(permission));
                if (activity.shouldShowRequestPermissionRationale(permission)) {
                    rationale.add(new PermissionRequest(permission));
                }
            }
        }
        if (missing.isEmpty()) {
            report();
        } else if (rationale.isEmpty()) {
            request(missing);
        } else {
            // The token only continues to the request; Dexter's token can also cancel it.
            listener.onPermissionRationaleShouldBeShown(rationale, () -> request(missing));
        }
    }

    private void request(List<PermissionRequest> missing) {
        String[] names = new String[missing.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = missing.get(i).getName();
        }
        // The system prompt covers the activity; the answer is in force when it resumes.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == activity) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                    report();
                }
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) {
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override public void onActivityCreated(Activity a, Bundle b) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
        });
        // The request goes through the caller's activity, so its onRequestPermissionsResult also
        // receives it; Dexter asks from an activity of its own.
        activity.requestPermissions(names, REQUEST_CODE);
    }

    private void report() {
        List<PermissionGrantedResponse> granted = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(permission)) {
                granted.add(new PermissionGrantedResponse(new PermissionRequest(permission)));
            }
        }
        listener.onPermissionsChecked(new MultiplePermissionsReport(granted));
    }

    private boolean isGranted(String permission) {
        return activity.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }
}
