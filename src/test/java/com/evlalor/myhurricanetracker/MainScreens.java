package com.evlalor.myhurricanetracker;

import static com.evlalor.myhurricanetracker.AppLauncher.runLooperUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.evlalor.myhurricanetracker.controllers.MainActivity;
import com.evlalor.myhurricanetrackerpro.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.hurricane.HurricaneApi;
import app.hurricane.StormCache;

/** Main screen steps and feed data shared by the main screen tests. */
final class MainScreens {
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Starts the main screen on the page. */
    static MainActivity start(int page) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(page);
        return activity;
    }

    static View page(MainActivity activity, int page) {
        return ((ViewPager) activity.findViewById(R.id.viewpager)).getChildAt(page);
    }

    /** Serves the feed, refreshes as the timer does and runs the main looper until it is read and done holds. */
    static void refresh(TestFeed feed, String json, MainActivity activity, BooleanSupplier done) throws IOException {
        Files.writeString(new File(feed.folder, "feed.json").toPath(), json);
        Object before = StormCache.getStorms();
        HurricaneApi.refreshData(activity);
        assertTrue(runLooperUntil(() -> StormCache.getStorms() != before && done.getAsBoolean(), 20000));
    }

    /** The class names of the activities started since the last call. */
    static List<String> startedActivities() {
        List<String> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
            started.add(0, intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
        return started;
    }

    static Intent lastStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A feed of these JSON array contents. */
    static String feed(String hurricanes, String tornados, String alerts, String podcasts) {
        return "{\"hurricanes\":[" + hurricanes + "],\"tornados\":[" + tornados + "],\"alerts\":[" + alerts
                + "],\"podcasts\":[" + podcasts + "],\"texts\":[]}";
    }

    /** A storm whose points (lat, lon, time triples) run oldest first; a null name is left out. */
    static String storm(String id, String name, String basin, String status, long updated, double... points) {
        StringBuilder track = new StringBuilder();
        for (int i = 0; i < points.length; i += 3)
            track.append(i > 0 ? "," : "").append(String.format("{\"lat\":%s,\"lon\":%s,\"time\":%d}", points[i], points[i + 1], (long) points[i + 2]));
        return "{\"id\":\"" + id + "\"," + (name == null ? "" : "\"name\":\"" + name + "\",") + "\"basin\":\"" + basin
                + "\",\"status\":\"" + status + "\",\"lastUpdated\":" + updated + ",\"points\":[" + track + "]}";
    }

    static String tornado(String title, long timestamp) {
        return "{\"title\":\"" + title + "\",\"subtitle\":\"" + title + " County\",\"lat\":35,\"lon\":-97,\"timestamp\":" + timestamp + "}";
    }
}
