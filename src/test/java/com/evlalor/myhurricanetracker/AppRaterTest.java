/*
 * Checks the launch counting and review prompt kept in the "apprater" shared preferences. A real
 * main-screen launch must store a count of one and a first-launch time. The launch helper seeds
 * the count and the first-launch age before each recorded launch, so the prompt rule can be probed
 * case by case. The helper reads any work left queued on the main looper as the sign that a prompt
 * was posted.
 */
package com.evlalor.myhurricanetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.evlalor.myhurricanetracker.controllers.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.hurricane.AppRater;

@RunWith(RobolectricTestRunner.class)
public class AppRaterTest {
    /**
     * Milliseconds in one day, used to backdate the first launch.
     */
    static final long DAY = 86400000L;
    @Rule public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void mainScreenLaunchIsCounted() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), TestFeed.feed())) {
            long before = System.currentTimeMillis();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            SharedPreferences prefs = main.getSharedPreferences("apprater", 0);
            assertEquals(1, prefs.getLong("launch_count", 0));
            // The first-launch time is stamped during setup, so it cannot be earlier than the time
            // read just before.
            assertTrue(prefs.getLong("date_firstlaunch", 0) >= before);
            // The seconds value is the stored milliseconds divided by 1000 and truncated, e.g.
            // 1785585600123 ms gives 1785585600.
            assertEquals(prefs.getLong("date_firstlaunch", 0) / 1000, AppRater.getFirstLaunchSeconds(main));
        }
    }

    /** Records one launch after the given ones, the first that many days ago; true if a review was asked. */
    static boolean launch(Activity activity, long launches, long daysAgo) {
        // Idles first so that work left over from an earlier launch is not taken for a new prompt.
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSharedPreferences("apprater", 0).edit().putLong("launch_count", launches)
                .putLong("date_firstlaunch", System.currentTimeMillis() - daysAgo * DAY).commit();
        AppRater.recordLaunch(activity);
        return !shadowOf(Looper.getMainLooper()).isIdle();
    }

    @Test
    public void reviewIsAskedOnceFromTheFifthLaunchFourDaysOn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("apprater", 0);
        // Both thresholds must hold. With 3 prior launches, 10 days back, the 4th launch has too
        // few launches. With 9 prior launches, only 3 days back, it is too soon.
        assertFalse(launch(activity, 3, 10));
        assertFalse(launch(activity, 9, 3));
        assertFalse(prefs.getBoolean("dontshowagain", false));
        // With 4 prior launches 4 days back, this fifth launch asks and sets dontshowagain.
        assertTrue(launch(activity, 4, 4));
        assertTrue(prefs.getBoolean("dontshowagain", false));
        // The asking launch is still counted: 4 + 1 = 5.
        assertEquals(5, prefs.getLong("launch_count", 0));
        // Both thresholds are met again here, but dontshowagain keeps the prompt from coming back.
        assertFalse(launch(activity, 5, 5));
    }
}
