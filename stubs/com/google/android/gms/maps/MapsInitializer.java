// Stand-in for Google Maps' MapsInitializer: there is no map SDK to load, so initialize succeeds
// and reports the requested renderer on the main looper.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MapsInitializer {

    public enum Renderer { LEGACY }

    public static synchronized int initialize(Context context) {
        return 0; // ConnectionResult.SUCCESS
    }

    public static synchronized int initialize(Context context, Renderer preferredRenderer, OnMapsSdkInitializedCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapsSdkInitialized(preferredRenderer));
        }
        return 0;
    }
}
