// Stand-in for SmartLocation's io.nlopez.smartlocation.OnLocationUpdatedListener: receives fixes on the main looper.
package io.nlopez.smartlocation;

import android.location.Location;

public interface OnLocationUpdatedListener {
    void onLocationUpdated(Location location);
}
