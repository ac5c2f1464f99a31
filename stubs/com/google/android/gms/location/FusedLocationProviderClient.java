// Stand-in for Google Play services' FusedLocationProviderClient: takes fixes from the framework
// LocationManager's best enabled provider (the passive one when none is enabled) and calls back on
// the given looper until the callback is removed.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {
    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        Criteria criteria = new Criteria();
        if (request.getPriority() == LocationRequest.PRIORITY_LOW_POWER) {
            criteria.setPowerRequirement(Criteria.POWER_LOW);
        }
        // The provider is picked once per request, whereas Play services keeps choosing among
        // sources as they change.
        String provider = locationManager.getBestProvider(criteria, true);
        if (provider == null) {
            provider = LocationManager.PASSIVE_PROVIDER;
        }

        android.location.LocationRequest frameworkRequest = new android.location.LocationRequest.Builder(request.getInterval())
                .setMinUpdateIntervalMillis(request.getFastestInterval())
                .setMaxUpdateDelayMillis(request.getMaxWaitTime())
                .setQuality(request.getPriority())
                .build();
        // Each fix arrives in its own LocationResult, whereas Play services can batch several into
        // one when a max wait time is set.
        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        removeLocationUpdates(callback);
        listeners.put(callback, listener);
        locationManager.requestLocationUpdates(provider, frameworkRequest, new Handler(looper)::post, listener);
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
