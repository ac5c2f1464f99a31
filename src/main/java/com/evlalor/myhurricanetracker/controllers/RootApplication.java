/*
 * Process-wide startup. attachBaseContext installs MultiDex, and onCreate then sets up the Maps
 * SDK and the app's helpers in a fixed order. Every step except StartupHelper.prepare sits in its
 * own try, so one failure is printed and the later steps still run.
 */
package com.evlalor.myhurricanetracker.controllers;

import android.app.Application;
import android.content.Context;

import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;

import androidx.multidex.MultiDex;

import app.hurricane.AppInitializer;
import app.hurricane.OnboardingHelper;
import app.hurricane.StartupHelper;
import app.hurricane.TrackingScheduler;

public class RootApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can load by the time
        // startup code uses them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        try {
            super.onCreate();
        } catch(Exception e) {
            e.printStackTrace();
        }

        try {
            // Requests the legacy map renderer; the completion callback does nothing.
            MapsInitializer.initialize(this, MapsInitializer.Renderer.LEGACY, new OnMapsSdkInitializedCallback() {
                @Override
                public void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
                    // Done initializing
                }
            });
        } catch(Exception e) {
            e.printStackTrace();
        }

        try {
            AppInitializer.initLibraries(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            AppInitializer.initTracking(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Not wrapped in a try, so an exception here leaves onCreate and skips onboarding and ad
        // setup.
        StartupHelper.prepare(this);

        try {
            OnboardingHelper.autoSkipIfLocated(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            TrackingScheduler.getInstance(this).initAds(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
