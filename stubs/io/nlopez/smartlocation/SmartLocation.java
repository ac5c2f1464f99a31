// Stand-in for SmartLocation's io.nlopez.smartlocation.SmartLocation: location fixes for a context.
package io.nlopez.smartlocation;

import android.content.Context;

import io.nlopez.smartlocation.location.LocationProvider;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider;

import java.util.Map;
import java.util.WeakHashMap;

public class SmartLocation {
    private final Context context;

    private SmartLocation(Context context) {
        this.context = context;
    }

    public static SmartLocation with(Context context) {
        return new SmartLocation(context);
    }

    public LocationControl location() {
        return location(new LocationGooglePlayServicesWithFallbackProvider(context));
    }

    public LocationControl location(LocationProvider provider) {
        return new LocationControl(context, provider);
    }

    public static class LocationControl {
        // One provider per context, so a later with(context).location().stop() stops the running one.
        private static final Map<Context, LocationProvider> MAPPING = new WeakHashMap<>();

        private final LocationProvider provider;
        private boolean oneFix;

        LocationControl(Context context, LocationProvider provider) {
            if (!MAPPING.containsKey(context)) {
                MAPPING.put(context, provider);
            }
            this.provider = MAPPING.get(context);
        }

        public LocationControl oneFix() {
            oneFix = true;
            return this;
        }

        public void start(OnLocationUpdatedListener listener) {
            provider.start(listener, oneFix);
        }

        public void stop() {
            provider.stop();
        }
    }
}
