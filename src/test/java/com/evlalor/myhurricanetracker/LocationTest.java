/*
 * Robolectric tests of location handling. A GPS fix taken after onboarding is cached, passed to
 * MapUpdater listeners and sent to the test feed's notification settings. Background work keeps
 * low-power updates running, and two permission dialogs follow schedules kept in the "apprater"
 * preferences. App and WorkManager statics outlive a test in the one JVM, so setUp resets them by
 * reflection before each test and enables the shadow GPS provider. moveTo pushes fixes through the
 * shadow LocationManager and drains the main looper so listeners have run before any assertion.
 */
package com.evlalor.myhurricanetracker;

import static com.evlalor.myhurricanetracker.AppLauncher.runLooperUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Looper;

import androidx.work.WorkManager;

import com.evlalor.myhurricanetracker.controllers.MainActivity;
import com.evlalor.myhurricanetracker.models.NotificationService;
import com.evlalor.myhurricanetracker.models.NotificationServiceReceiver;
import com.evlalor.myhurricanetrackerpro.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.hurricane.HurricaneApi;
import app.hurricane.LocationHelper;
import app.hurricane.MapRenderer;
import app.hurricane.MapUpdater;
import app.hurricane.OnboardingHelper;
import app.hurricane.TrackingScheduler;
import app.hurricane.models.Storm;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    /**
     * The unique work name the scheduler enqueues; the boot test expects exactly this one key.
     */
    static final String WORK = "com.example.myhurricanetrackerpro_NotificationService";
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
     */
    static final long DAY = 86400000L;

    @Rule public TemporaryFolder data = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationManager locations = app.getSystemService(LocationManager.class);

    /**
     * Reads a private field by reflection, with a null owner for a static field; a renamed or
     * missing field fails the test with an AssertionError.
     */
    static Object field(Class<?> type, Object owner, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Writes a static field by reflection; as with field, any reflection failure becomes an
     * AssertionError.
     */
    static void setStatic(Class<?> type, String name, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Static state of the app and of the WorkManager stand-in outlives a test (one JVM): start from a new process's. */
    static void newProcess() {
        setStatic(LocationHelper.class, "sentToServer", false);
        setStatic(LocationHelper.class, "lastLocation", null);
        setStatic(NotificationService.class, "locationClient", null);
        // The WorkManager instance is cleared so no instance from an earlier test is reused.
        setStatic(WorkManager.class, "instance", null);
        setStatic(HurricaneApi.class, "notificationLock", null);
    }

    @Before
    public void setUp() {
        newProcess();
        // Each test starts with the GPS provider enabled, so simulated fixes come from an active
        // provider.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private void moveTo(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // Stamped with the current time, so the fix counts as a fresh one.
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).simulateLocation(fix);
        // Idling runs the listener callbacks posted to the main looper before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<LocationListener> updateListeners() {
        return new ArrayList<>(shadowOf(locations).getLocationUpdateListeners());
    }

    private boolean receiverEnabled() {
        // True only for an explicit ENABLED state; the default state counts as not enabled.
        return app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, NotificationServiceReceiver.class))
                == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }

    @Test
    public void fixAfterOnboardingIsCachedSentAndStartsBackgroundWorkOnce() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), TestFeed.feed())) {
            OnboardingHelper.markOnboardingComplete(app);
            OnboardingHelper.markSeen();
            // Onboarding is marked complete and seen, and fine location is granted, so this start
            // is allowed to take a fix.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            // The fix exists before the activity starts, so it is the last known location when
            // MainActivity asks.
            moveTo(21, -60);
            List<Location> heard = new ArrayList<>();
            MapUpdater.StormDataListener screen = new MapUpdater.StormDataListener() {
                public void onDataUpdated() {}
                public void onStormChanged(int result, Storm storm, boolean isAdding) {}
                public void onLocationChanged(Location location) { heard.add(location); }
            };
            // This listener records every location that MapUpdater passes on, so the fix can be
            // checked at heard.get(0).
            MapUpdater.register(screen);

            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // The server keeps the posted forms as strings, so the doubles appear as
            // Double.toString renders them: "21.0" and "-60.0".
            assertTrue(runLooperUntil(() -> feed.server.getNotificationSettings().values().stream()
                    .anyMatch(form -> "21.0".equals(form.get("lat")) && "-60.0".equals(form.get("long"))), 20000));
            assertEquals(21, LocationHelper.getCachedLocation(app).getLatitude(), 1e-6);
            assertEquals(21, heard.get(0).getLatitude(), 1e-6);
            assertTrue(receiverEnabled());
            // The periodic work runs at once and keeps location updates coming (the fix itself was the last known one).
            assertTrue(runLooperUntil(() -> !updateListeners().isEmpty(), 20000));

            // Marker distances use the last fix: the storm's point lies one degree of latitude south.
            MapView mapView = new MapView(main.get(), null);
            // The MapView must be created before getMapAsync can deliver a map.
            mapView.onCreate(null);
            // A one-element array lets the lambda store the map it receives.
            GoogleMap[] map = new GoogleMap[1];
            mapView.getMapAsync(m -> map[0] = m);
            // Idling delivers the getMapAsync callback, so map[0] is set before drawTrack uses it.
            shadowOf(Looper.getMainLooper()).idle();
            List<Marker> markers = MapRenderer.drawTrack(main.get(), map[0], new Storm(new JSONObject(TestFeed.storm("al012026", "Alpha", "at"))), false);
            // The last marker is the storm point one degree south of the fix at 21 N, and one
            // degree of latitude is about 69.1 miles, which shows as 69.
            assertEquals(app.getString(R.string.miles_away, 69), markers.get(markers.size() - 1).getSnippet());

            // Notifications are enabled once per process: a later fix leaves the receiver as it is.
            app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, NotificationServiceReceiver.class),
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
            moveTo(22, -60);
            // Stopping and starting the activity makes it request a location again with the
            // receiver now disabled.
            main.stop().start();
            // Waiting for the new fix at 22 makes sure the fix was handled before the receiver
            // state is checked.
            assertTrue(runLooperUntil(() -> LocationHelper.getLastLocation().getLatitude() == 22, 20000));
            assertFalse(receiverEnabled());
        }
    }

    @Test
    public void noFixWithoutLocationPermission() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), TestFeed.feed())) {
            OnboardingHelper.markOnboardingComplete(app);
            OnboardingHelper.markSeen();
            // A fix is available, so the nulls below come from the missing permission, not from
            // the absence of a fix.
            moveTo(21, -60);
            Robolectric.buildActivity(MainActivity.class).setup();
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(LocationHelper.getLastLocation());
            assertNull(LocationHelper.getCachedLocation(app));
        }
    }

    @Test
    public void backgroundWorkKeepsLowPowerUpdatesAndReceiverReschedulesTheSameWork() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), TestFeed.feed())) {
            TrackingScheduler.getInstance(app).enableNotifications(app, null);
            // The boot broadcast makes the receiver schedule the work; a single key shows it
            // reused the same unique name instead of adding work.
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            shadowOf(Looper.getMainLooper()).idle();
            // WorkManager exposes no list of unique names, so the private uniqueWork map is read
            // directly.
            assertEquals(Collections.singleton(WORK), ((Map<?, ?>) field(WorkManager.class, WorkManager.getInstance(app), "uniqueWork")).keySet());

            assertTrue(runLooperUntil(() -> !updateListeners().isEmpty(), 20000));
            List<LocationRequest> requests = new ArrayList<>();
            // Requests are gathered across all providers, to show that only one request exists in
            // total.
            for (String provider : locations.getAllProviders()) requests.addAll(shadowOf(locations).getLocationRequests(provider));
            assertEquals(1, requests.size());
            assertEquals(LocationRequest.QUALITY_LOW_POWER, requests.get(0).getQuality());
            // The interval is 96 minutes: 96 × 60000 = 5760000 ms.
            assertEquals(96 * 60000L, requests.get(0).getIntervalMillis());
            moveTo(30, -85);
            assertEquals(30, LocationHelper.getCachedLocation(app).getLatitude(), 1e-6);

            // The next run finds the last update over 400 minutes old and starts updates afresh
            // (a new WorkManager, so the run does not wait behind the 9 s of the one before).
            List<LocationListener> before = updateListeners();
            // 401 minutes ago is just past the 400-minute limit described above.
            setStatic(NotificationService.class, "lastLocationTime", System.currentTimeMillis() - 401 * 60000L);
            setStatic(WorkManager.class, "instance", null);
            app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
            // Exactly one listener that differs from the saved snapshot means the old updates were
            // replaced, not added to.
            assertTrue(runLooperUntil(() -> updateListeners().size() == 1 && !updateListeners().equals(before), 20000));
        }
    }

    @Test
    public void backgroundLocationDialogWaitsTwoDaysThenThirtyTwoAndAsksThreeTimes() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), TestFeed.feed())) {
            OnboardingHelper.markOnboardingComplete(app);
            // mSeen is cleared so this start is treated as not yet seen.
            setStatic(OnboardingHelper.class, "mSeen", false);
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.POST_NOTIFICATIONS);
            // The rationale flag is set for background location.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION, true);
            moveTo(25, -80);
            SharedPreferences rater = app.getSharedPreferences("apprater", 0);
            long now = System.currentTimeMillis();
            // The first launch is set one day back, which is inside the two-day wait, so no ask is
            // counted.
            rater.edit().putLong("date_firstlaunch", now - DAY).commit();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, rater.getInt("locationPermissionLastShownNumberOfAsks", 0));

            rater.edit().putLong("date_firstlaunch", now - 3 * DAY).commit();
            // Worked trace, with the first launch three days back: i=0 writes no time, which gives
            // ask 1; 31 days is under the 32-day wait, so 1 stays; 33 days gives 2; 33 days again
            // gives 3; 365 days leaves 3, because three asks is the cap.
            long[] lastShown = {0, now - 31 * DAY, now - 33 * DAY, now - 33 * DAY, now - 365 * DAY};
            int[] asks = {1, 1, 2, 3, 3};
            for (int i = 0; i < asks.length; i++) {
                if (i > 0) rater.edit().putLong("locationPermissionLastShown", lastShown[i]).commit();
                LocationHelper.requestLocation(main);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(asks[i], rater.getInt("locationPermissionLastShownNumberOfAsks", 0));
            }
            // Accepting the latest dialog requests ACCESS_BACKGROUND_LOCATION with request code
            // 463.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Manifest.permission.ACCESS_BACKGROUND_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
            assertEquals(463, shadowOf(main).getLastRequestedPermission().requestCode);
        }
    }

    @Test
    public void accuracyDialogWaitsTwoDaysThenFiveAndAsksFourTimes() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), TestFeed.feed())) {
            OnboardingHelper.markOnboardingComplete(app);
            setStatic(OnboardingHelper.class, "mSeen", false);
            // Only coarse location is granted, so the start already shows the accuracy dialog and
            // counts ask 1.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
            SharedPreferences rater = app.getSharedPreferences("apprater", 0);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, rater.getInt("locationAccuracyPermissionLastShownNumberOfAsks", 0));
            // Dismissing it asks for precise location.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

            long now = System.currentTimeMillis();
            // Worked trace: 1 day leaves 1 (two-day wait); 3 days gives 2; after that the wait is
            // five days, so 4 days leaves 2; 6 days gives 3; 6 days again gives 4; 365 days leaves
            // 4, because four asks is the cap.
            long[] lastShown = {now - DAY, now - 3 * DAY, now - 4 * DAY, now - 6 * DAY, now - 6 * DAY, now - 365 * DAY};
            int[] asks = {1, 2, 2, 3, 4, 4};
            for (int i = 0; i < asks.length; i++) {
                rater.edit().putLong("locationAccuracyPermissionLastShown", lastShown[i]).commit();
                LocationHelper.requestLocation(main);
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(asks[i], rater.getInt("locationAccuracyPermissionLastShownNumberOfAsks", 0));
            }
        }
    }
}
