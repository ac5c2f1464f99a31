/*
 * A screen offering the paid upgrade: tapping the button opens the store listing, while back or
 * the toolbar close arrow just leaves. Whichever of these exits runs first reports one outcome
 * string to TrackingScheduler.onSkuChanged, and the eventLogged flag stops any later exit from
 * reporting again. onCreate reads the userInitiated extra, which picks between the "new" and
 * "user_init" outcome strings. onCreate also calls AppRater.requestRating before the layout is
 * set.
 */
package com.evlalor.myhurricanetracker.controllers;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.evlalor.myhurricanetrackerpro.R;

import app.hurricane.AppRater;
import app.hurricane.TrackingScheduler;

public class ProUpgradeActivity extends AppCompatActivity {
    private Button upgradeButton;
    /**
     * Set by the first exit path that runs (store, back or up arrow), so each instance reports at
     * most one outcome.
     */
    private boolean eventLogged;
    /**
     * Read from the launching intent, defaulting to false; it only picks which outcome string is
     * sent.
     */
    private boolean userInitiated;

    /**
     * Returns early once an outcome is recorded, so repeated taps cannot send a second "yes"
     * outcome or open the store twice.
     */
    private void openStore() {
        if(eventLogged) {
            return;
        }

        eventLogged = true;

        try {
            if(!userInitiated) {
                TrackingScheduler.getInstance(this).onSkuChanged("pro_upgrade_new_yes");
            } else {
                TrackingScheduler.getInstance(this).onSkuChanged("pro_upgrade_user_init_yes");
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        try {
            // The market: scheme is tried first; if no app handles it, startActivity throws and
            // the https store page is tried instead, and a failure there is only printed.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.evlalor.myhurricanetrackerpro")));
        } catch (Exception e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.evlalor.myhurricanetrackerpro")));
            } catch(Exception e2) {
                e2.printStackTrace();
            }
        }

        // Finishes even when neither intent could be started.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Runs after super.onBackPressed has begun finishing the activity; the fields are still
        // readable, so the "no" outcome is recorded unless the store path already ran.
        if(!eventLogged) {
            eventLogged = true;

            try {
                if(!userInitiated) {
                    TrackingScheduler.getInstance(this).onSkuChanged("pro_upgrade_new_no");
                } else {
                    TrackingScheduler.getInstance(this).onSkuChanged("pro_upgrade_user_init_no");
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            if(getIntent() != null) {
                // getExtras() returns null when the intent carries no extras; the resulting
                // exception is caught below and userInitiated stays false.
                userInitiated = getIntent().getExtras().getBoolean("userInitiated", false);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        try {
            AppRater.requestRating();
        } catch(Exception e) {
            e.printStackTrace();
        }

        try {
            if(getResources().getBoolean(R.bool.portrait_only)){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setContentView(R.layout.activity_pro_upgrade);

        // The home button is drawn as a close icon; its press arrives in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close_black);
        getSupportActionBar().setElevation(0);

        try {
            // The light status bar flag exists only from API 23 (M), hence the version check.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        upgradeButton = findViewById(R.id.permission_button);
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openStore();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            //call when up-arrow pressed from toolbar
            if(!eventLogged) {
                // Mirrors onBackPressed's "no" reporting, but finishes explicitly and returns true
                // to consume the press.
                eventLogged = true;

                try {
                    if(!userInitiated) {
                        TrackingScheduler.getInstance(this).onSkuChanged("pro_upgrade_new_no");
                    } else {
                        TrackingScheduler.getInstance(this).onSkuChanged("pro_upgrade_user_init_no");
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }

            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
