/*
 * Receives the map from getMapAsync when the map layer is shared, asks it for a snapshot and hands
 * that snapshot to SnapshotSaver. It keeps the activity for the cache folder, the display metrics
 * for cropping, and the activity passed on to shareImage.
 */
package com.evlalor.myhurricanetracker.controllers;

import android.util.DisplayMetrics;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

class MapSnapshotter implements OnMapReadyCallback {
    final HurricaneDetailActivity activity;
    final DisplayMetrics metrics;
    final HurricaneDetailActivity activityForShare;

    MapSnapshotter(HurricaneDetailActivity activity, DisplayMetrics metrics, HurricaneDetailActivity activityForShare) {
        this.activity = activity;
        this.metrics = metrics;
        this.activityForShare = activityForShare;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.snapshot(new SnapshotSaver(this));
    }
}
