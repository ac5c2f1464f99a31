// Stand-in for SmartLocation's LocationGooglePlayServicesWithFallbackProvider: takes fixes from
// android.location.LocationManager's best enabled provider (the library's fallback path), starting
// with its last known location, and calls back on the main looper.
package io.nlopez.smartlocation.location.providers;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.location.LocationProvider;

public class LocationGooglePlayServicesWithFallbackProvider implements LocationProvider {
    private final LocationManager locationManager;
    private LocationListener updates;

    public LocationGooglePlayServicesWithFallbackProvider(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void start(OnLocationUpdatedListener listener, boolean singleUpdate) {
        stop();
        String best = locationManager.getBestProvider(new Criteria(), true);
        if (best == null) {
            return;
        }
        Location last = locationManager.getLastKnownLocation(best);
        if (last != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onLocationUpdated(last));
            if (singleUpdate) {
                return;
            }
        }
        updates = location -> {
            if (singleUpdate) {
                stop();
            }
            listener.onLocationUpdated(location);
        };
        // Zero minimum time and distance pass on every fix, where the library takes interval and
        // distance from its location params.
        locationManager.requestLocationUpdates(best, 0, 0, updates, Looper.getMainLooper());
    }

    @Override
    public void stop() {
        if (updates != null) {
            locationManager.removeUpdates(updates);
            updates = null;
        }
    }
}
