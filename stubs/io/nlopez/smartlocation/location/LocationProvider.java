// Stand-in for SmartLocation's io.nlopez.smartlocation.location.LocationProvider: a source of location fixes.
package io.nlopez.smartlocation.location;

import io.nlopez.smartlocation.OnLocationUpdatedListener;

public interface LocationProvider {
    void start(OnLocationUpdatedListener listener, boolean singleUpdate);

    void stop();
}
