/*
 * Hosts the main screen: a ViewPager of tabs from TabsPagerAdapter, kept in step with a bottom
 * navigation bar, under a toolbar whose navigation icon is a looping animation. onCreate also runs
 * a one-time migration of notification preferences, gets the BillingManager instance and records a
 * launch for AppRater. Each onStart asks for location, registers for push and notifies
 * TrackingScheduler, while onResume starts the HurricaneApi refresh timer, runs startup checks and
 * sets up the banner area, and onPause cancels the timers. The options menu opens settings or the
 * upgrade screen.
 */
package com.evlalor.myhurricanetracker.controllers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evlalor.myhurricanetrackerpro.R;

import adapters.TabsPagerAdapter;
import app.hurricane.AppInitializer;
import app.hurricane.AppRater;
import app.hurricane.BillingManager;
import app.hurricane.HurricaneApi;
import app.hurricane.LocationHelper;
import app.hurricane.OnboardingHelper;
import app.hurricane.PushRegistration;
import app.hurricane.SettingsStore;
import app.hurricane.StartupHelper;
import app.hurricane.TrackingScheduler;

public class MainActivity extends AppCompatActivity {
    private BottomNavigationView bottomNavigation;
    private ViewPager viewPager;
    private RelativeLayout adsLayout;
    /**
     * Becomes true the first time a resume finds onboarding already seen, so the delayed setup in
     * onResume is scheduled once per activity instance.
     */
    private boolean adsRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (this.getResources().getBoolean(R.bool.portrait_only)) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }catch(Exception e){e.printStackTrace();}

        setContentView(R.layout.activity_main);
        this.viewPager = this.findViewById(R.id.viewpager);
        this.adsLayout = this.findViewById(R.id.ads);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Migrate from old Notification setting
        try {
            // The flag "hasTransitionedToNewNotificationSettings" makes this block run once: the
            // old single notification type is mapped onto the two new switches, e.g. a type of
            // "none" sets both to false and any other value sets both to true. The switches and
            // the flag are written in one commit.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            if (!sp.getBoolean("hasTransitionedToNewNotificationSettings", false)) {
                SharedPreferences.Editor editor = sp.edit();
                if (!SettingsStore.getNotificationType(MainActivity.this).equals("none")) {
                    editor.putBoolean("notification_type_tornado", true);
                    editor.putBoolean("notification_type_weather", true);
                } else {
                    editor.putBoolean("notification_type_tornado", false);
                    editor.putBoolean("notification_type_weather", false);
                }
                editor.putBoolean("hasTransitionedToNewNotificationSettings", true);
                editor.commit();
            }
        }catch(Exception e){e.printStackTrace();}

        TabsPagerAdapter pagerAdapter = new TabsPagerAdapter(this.getSupportFragmentManager());
        this.viewPager.setAdapter(pagerAdapter);

        this.bottomNavigation = this.findViewById(R.id.bottom_navigation);
        BottomNavigationView.OnNavigationItemSelectedListener navListener =
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        // The menu item's order value is used as the page index, so each item's
                        // order must equal its page position.
                        viewPager.setCurrentItem(item.getOrder());
                        return true;
                    }
                };
        this.bottomNavigation.setOnNavigationItemSelectedListener(navListener);

        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

            @Override
            public void onPageSelected(int position) {
                // The reverse mapping uses the item at the page's position in the menu, so menu
                // position, order and page index must all line up or the two widgets show
                // different tabs.
                bottomNavigation.setSelectedItemId(bottomNavigation.getMenu().getItem(position).getItemId());
            }
        });

        // create returns null if the drawable can't be loaded, in which case no animated icon is
        // set.
        final AnimatedVectorDrawableCompat icon = AnimatedVectorDrawableCompat.create(this, R.drawable.hurricane_rotating_anim);
        if (icon != null) {
            icon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            toolbar.setNavigationIcon(icon);
            // Restart the rotating icon each time the callback fires
            icon.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    if(toolbar != null) {
                        // Posting the restart to the toolbar's queue runs it after the end
                        // callback has returned rather than from inside it.
                        toolbar.post(new Runnable() {
                            @Override
                            public void run() {
                                try{icon.start();}catch(Exception e){e.printStackTrace();}
                            }
                        });
                    }
                }
            });
            try {icon.start();} catch (Exception e) {e.printStackTrace();}
        }

        // The returned instance is not kept here.
        BillingManager.getInstance(this, "mht_donation_main");

        try {
            AppRater.recordLaunch(this);
        } catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public void onStart() {
        super.onStart();

        // These three calls run on every start, including each return from another activity, not
        // just at launch.
        LocationHelper.requestLocation(this);
        PushRegistration.register(this);
        TrackingScheduler.getInstance(this).onConfigChanged(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Paired with cancelTimers in onPause.
        HurricaneApi.startRefreshTimer(this);
        StartupHelper.check(this);

        try{ AppInitializer.init(this);}catch(Exception e){e.printStackTrace();}
        try {
            // On the first resume after onboarding has been seen, the banner setup is delayed by
            // 100 ms on the main looper and the method returns early; later resumes, and any
            // resume before onboarding is seen, run the direct setup below instead.
            if(OnboardingHelper.wasSeen() && !adsRequested){
                adsRequested = true;

                final MainActivity self = this;

                try {
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        adsLayout = findViewById(R.id.ads);

                                        try {
                                            TrackingScheduler.getInstance(self).hideBanner(adsLayout, self, R.id.adViewAppodealMain);
                                        }catch (Exception e) {e.printStackTrace();}

                                        try {
                                            TrackingScheduler.getInstance(self).onActivityResume(self);
                                        } catch (Exception e) {e.printStackTrace();}

                                    }catch(Exception e){e.printStackTrace();}
                                }
                            },
                            100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Skips the direct setup so the banner work is not done twice on this resume.
                return;
            }
        }catch(Exception e2){
            e2.printStackTrace();
        }

        try{
            this.adsLayout = this.findViewById(R.id.ads);

            try {
                TrackingScheduler.getInstance(this).hideBanner(this.adsLayout, this, R.id.adViewAppodealMain);
            }catch (Exception e) {e.printStackTrace();}

            try {
                TrackingScheduler.getInstance(this).onActivityResume(this);
            }catch(Exception e){e.printStackTrace();}
        }catch(Exception e){e.printStackTrace();}
    }

    @Override
    public void onPause() {
        super.onPause();
        HurricaneApi.cancelTimers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);

        // The upgrade item is hidden as soon as the menu is built.
        menu.findItem(R.id.action_pro).setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the upgrade screen with "userInitiated" set to true; a failure to start it is
        // logged rather than thrown.
        if (id == R.id.action_pro){
            try{
                Intent i = new Intent(this, ProUpgradeActivity.class);
                i.putExtra("userInitiated", true);
                startActivity(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (id == R.id.action_settings) {
            Intent i = new Intent(this, SettingsActivity.class);
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
