/*
 * Saves the map snapshot that MapSnapshotter requested. It crops the bottom, writes the bitmap as
 * a PNG at quality 100 to image.png in the cache folder's images directory, then calls shareImage
 * for a PNG. If cropping throws, the uncropped bitmap is saved; if writing throws, nothing is
 * shared.
 */
package com.evlalor.myhurricanetracker.controllers;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;

import java.io.File;
import java.io.FileOutputStream;

class SnapshotSaver implements GoogleMap.SnapshotReadyCallback {
    final MapSnapshotter mapSnapshotter;

    SnapshotSaver(MapSnapshotter mapSnapshotter) {
        this.mapSnapshotter = mapSnapshotter;
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        try {
            // Crop the bottom 16dp off the snapshot
            int remove = Math.round(16 * mapSnapshotter.metrics.density);

            // At a density of 2.625 the crop removes round(42.0) = 42 pixel rows from the bottom.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() - remove);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            File path = new File(mapSnapshotter.activity.getCacheDir(), "images");
            path.mkdirs();
            FileOutputStream outputstream =
                    new FileOutputStream(path + "/image.png");

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputstream);
            outputstream.close();

            mapSnapshotter.activity.shareImage(mapSnapshotter.activityForShare, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
