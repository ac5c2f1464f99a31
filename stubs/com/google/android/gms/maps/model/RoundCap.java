// Stand-in for Google Maps' RoundCap: a round end on a polyline.
package com.google.android.gms.maps.model;

public final class RoundCap extends Cap {
    public RoundCap() {
    }
}
