// Stand-in for Google Maps' Marker: a marker kept in its GoogleMap's list, with a title, snippet,
// tag and info window (at most one marker of the map shows its info window).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> markers;
    private final LatLng position;
    private String title;
    private String snippet;
    private Object tag;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker, which passes the map's marker list. */
    public Marker(List<Marker> markers, MarkerOptions options) {
        this.markers = markers;
        this.position = options.getPosition();
        markers.add(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void showInfoWindow() {
        for (Marker marker : markers) {
            marker.infoWindowShown = false;
        }
        infoWindowShown = markers.contains(this);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        markers.remove(this);
        infoWindowShown = false;
    }
}
