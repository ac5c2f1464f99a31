/*
 * Keeps low-power location updates from the fused location provider running as WorkManager work,
 * and saves each reported fix through LocationHelper. The client, callback, request and
 * last-activity time are static, so every worker run in the process shares what earlier runs
 * registered. doWork re-registers updates only when no client exists or nothing has happened for
 * 400 minutes (1000*60*4*100 ms). It then blocks for nine seconds and reports success.
 */
package com.evlalor.myhurricanetracker.models;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import app.hurricane.LocationHelper;

public class NotificationService extends Worker {

    private Context context;
    private static LocationCallback locationCallback;
    private static FusedLocationProviderClient locationClient;
    private static LocationRequest locationRequest;
    /**
     * Set both when updates are requested and on every fix, so the 400-minute test in doWork
     * measures time since whichever came last.
     */
    private static long lastLocationTime = 0L;

    public NotificationService(Context context, WorkerParameters details) {
        super(context, details);
        this.context = context;
    }

    private void requestLocation(Context context) {
        lastLocationTime = System.currentTimeMillis();
        locationClient = LocationServices.getFusedLocationProviderClient(context);
        locationRequest = LocationRequest.create();
        // In ms: 5,760,000 (96 min) wanted, 1,440,000 (24 min) fastest, and up to 11,520,000 (192
        // min) of batched delay.
        locationRequest.setInterval(720000 * 8);
        locationRequest.setFastestInterval(180000 * 8);
        locationRequest.setMaxWaitTime(1440000 * 8);
        locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                Location location = locationResult.getLastLocation();
                try {
                    LocationHelper.saveLocation(location, context);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                lastLocationTime = System.currentTimeMillis();
            }
        };

        try {
            // Fixes arrive on the main looper, not on the worker thread; a missing location
            // permission raises SecurityException, which is only printed.
            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
        } catch (SecurityException e1) {
            e1.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public Result doWork() {
        // Restart location updates when there is no client or the last update is too old
        if (locationClient == null ||   lastLocationTime <= System.currentTimeMillis() - (1000*60*4*100)) {
            try {
                // The previous callback is unregistered before requestLocation replaces the static
                // fields, so it stops receiving fixes once the new one is set up.
                if (locationClient != null) {
                    locationClient.removeLocationUpdates(locationCallback);
                    locationClient = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                requestLocation(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            // Blocks the worker thread for 9,000 ms; an interruption is printed and success is
            // still returned.
            Thread.sleep(1000 * 9);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return Result.success();
    }
}
