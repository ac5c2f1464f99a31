/*
 * Shows one storm's advisory or forecast text with a two-tab toggle, and keeps that text current
 * while the screen is alive. onCreate reads the Storm passed in the intent under "hurricane",
 * hides the tab for any text that is null or empty, picks which tab starts shown and registers
 * with MapUpdater. onDataUpdated later swaps in the cached copy of the same storm and redraws. The
 * field selectedTab is shared by the initial setup, the click handler and the refresh path, so all
 * three agree on which text is on screen.
 */
package com.evlalor.myhurricanetracker.controllers;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evlalor.myhurricanetrackerpro.R;

import java.util.ArrayList;
import java.util.Arrays;

import app.hurricane.HurricaneApi;
import app.hurricane.MapUpdater;
import app.hurricane.StormCache;
import app.hurricane.TrackingScheduler;
import app.hurricane.models.Storm;

public class HurricaneDiscussionActivity extends AppCompatActivity implements MapUpdater.StormDataListener {
    /**
     * Storm whose text is shown; replaced by the cached copy with the same id on each refresh.
     */
    private Storm hurricane;
    private TextView advisoryToggle;
    private TextView forecastToggle;
    private TextView outlookText;
    /**
     * 0 means the advisory is shown and 1 the forecast; becomes 1 in onCreate when there is no
     * advisory.
     */
    private int selectedTab = 0;
    private RelativeLayout adsLayout;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (this.getResources().getBoolean(R.bool.portrait_only)) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch(Exception e){e.printStackTrace();}

        try {
            // Both null checks and the catch keep a missing or wrongly typed extra from crashing;
            // the activity then closes below.
            if (this.getIntent() != null && this.getIntent().getSerializableExtra("hurricane") != null) {
                this.hurricane = (Storm)this.getIntent().getSerializableExtra("hurricane");
            }
        }catch(Exception e){e.printStackTrace();}

        // Without a storm the activity ends before any view or listener is set up, so nothing
        // below has to handle a null hurricane.
        if(this.hurricane == null){
            this.finish();
            return;
        }

        this.setContentView(R.layout.activity_hurricane_discussion);
        this.advisoryToggle = this.findViewById(R.id.toggleAdvisory);
        this.forecastToggle = this.findViewById(R.id.toggleForecast);
        this.outlookText = this.findViewById(R.id.outlookText);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }catch(Exception e){e.printStackTrace();}

        // A text counts as present only when it is non-null and has at least one character; each
        // flag decides whether its tab stays visible.
        boolean hasForecast = this.hurricane.getForecast() != null && this.hurricane.getForecast().length() > 0;
        boolean hasAdvisory = this.hurricane.getAdvisory() != null && this.hurricane.getAdvisory().length() > 0;

        if(!hasAdvisory) {
            this.advisoryToggle.setVisibility(View.GONE);
        }

        if(!hasForecast) {
            this.forecastToggle.setVisibility(View.GONE);
        }

        // The advisory wins when both exist. With no advisory the forecast is shown and
        // selectedTab becomes 1, even if the forecast is empty too, in which case both tabs are
        // hidden.
        if(hasAdvisory) {
            this.outlookText.setText("\n" + this.hurricane.getAdvisory());
        }else{
            this.outlookText.setText("\n" + this.hurricane.getForecast());
            this.selectedTab = 1;
        }

        // List order maps selection to content: index 0 is advisory and index 1 is forecast. The
        // click handler and onDataUpdated both rely on this.
        final ArrayList<TextView> toggles = new ArrayList<>(Arrays.asList(this.advisoryToggle, this.forecastToggle));

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is one of the two toggles, so the index is 0 for advisory and 1
                // for forecast.
                int selectedIndex = toggles.indexOf(v);

                // Every toggle is reset to the unselected look first, so only the clicked one ends
                // up highlighted.
                for(int i = 0; i < toggles.size(); i++){
                    toggles.get(i).setTextColor(Color.WHITE);
                    toggles.get(i).setBackgroundResource(R.drawable.filter_label_background_disabled);
                }

                toggles.get(selectedIndex).setTextColor(HurricaneDiscussionActivity.this.getResources().getColor(R.color.colorPrimary));
                toggles.get(selectedIndex).setBackgroundResource(R.drawable.filter_label_background);

                if(selectedIndex == 0){
                    outlookText.setText("\n" + HurricaneDiscussionActivity.this.hurricane.getAdvisory());
                }else {
                    outlookText.setText("\n" + HurricaneDiscussionActivity.this.hurricane.getForecast());
                }

                // Recording the index lets onDataUpdated redraw the same tab after a refresh.
                selectedTab = selectedIndex;
            }
        };

        this.advisoryToggle.setOnClickListener(clickListener);
        this.forecastToggle.setOnClickListener(clickListener);

        try {
            this.adsLayout = this.findViewById(R.id.ads);
            // Passes the layout and this screen's view id to TrackingScheduler; failures are only
            // logged, so the text screen stays usable.
            TrackingScheduler.getInstance(this).hideBanner(this.adsLayout, this, R.id.adViewAppodealHurricaneDiscussion);
            TrackingScheduler.getInstance(this).onAppResume();
        } catch (Exception e) {e.printStackTrace();}

        // After this call, refreshes reach onDataUpdated until onDestroy.
        MapUpdater.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MapUpdater.unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            this.adsLayout = this.findViewById(R.id.ads);
            try {
                TrackingScheduler.getInstance(this).hideBanner(this.adsLayout, this, R.id.adViewAppodealHurricaneDiscussion);
            } catch (Exception e) {e.printStackTrace();}
        }catch(Exception e){}

        try {
            TrackingScheduler.getInstance(this).onActivityResume(this);
        }catch(Exception e){e.printStackTrace();}

        // Paired with cancelTimers in onPause.
        HurricaneApi.startRefreshTimer(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            TrackingScheduler.getInstance(this).onActivityPause(this);
        }catch(Exception e){e.printStackTrace();}

        HurricaneApi.cancelTimers();
    }

    @Override
    public boolean onSupportNavigateUp() {
        this.onBackPressed();
        return true;
    }

    /**
     * Called by MapUpdater after a refresh; the work is posted to the UI thread because it changes
     * views. It looks up the storm with the same id in StormCache, and if none matches the screen
     * is left as is. A match always replaces hurricane, but the text view is set again only when
     * the advisory or the forecast differs.
     */
    @Override
    public void onDataUpdated() {
        try {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Storm updatedStorm = null;
                        for (Storm storm : StormCache.getStorms()) {
                            if (storm.getId().equals(HurricaneDiscussionActivity.this.hurricane.getId())) {
                                updatedStorm = storm;
                                break;
                            }
                        }

                        if (updatedStorm != null) {
                            boolean updated = true;
                            // Null-safe, so a refreshed storm without an advisory or forecast
                            // still replaces the old one.
                            if (TextUtils.equals(updatedStorm.getAdvisory(), HurricaneDiscussionActivity.this.hurricane.getAdvisory()) && TextUtils.equals(updatedStorm.getForecast(), HurricaneDiscussionActivity.this.hurricane.getForecast())) {
                                updated = false;
                            }

                            // Replaced even when the texts are unchanged, so later comparisons and
                            // tab clicks use the newest copy.
                            HurricaneDiscussionActivity.this.hurricane = updatedStorm;

                            if (updated) {

                                // Redraws whichever tab selectedTab names; e.g. after the forecast
                                // tab was clicked (selectedTab 1) a new forecast appears at once,
                                // while a new advisory shows only when its tab is clicked.
                                if (HurricaneDiscussionActivity.this.selectedTab == 0) {
                                    HurricaneDiscussionActivity.this.outlookText.setText("\n" + HurricaneDiscussionActivity.this.hurricane.getAdvisory());
                                } else {
                                    HurricaneDiscussionActivity.this.outlookText.setText("\n" + HurricaneDiscussionActivity.this.hurricane.getForecast());
                                }

                            }
                        }
                    }catch(Exception e){e.printStackTrace();}
                }
            });
        }catch(Exception e){e.printStackTrace();}
    }

    /**
     * Storm and location events belong to the listener interface but need no action here.
     */
    @Override
    public void onStormChanged(int result, Storm storm, boolean isAdding) {}

    @Override
    public void onLocationChanged(Location location) {}
}
