// Stand-in for Google Maps' Cap: how a polyline's ends are drawn.
package com.google.android.gms.maps.model;

public class Cap {
    Cap() {
    }
}
