/*
 * Robolectric tests of MainActivity's page 3, which lists alerts and podcasts from feeds that a
 * TestFeed server returns. One test checks the advisory rows: the intensity label, an issue time
 * shifted by each alert's UTC offset, and a tap that starts WarningDetailActivity with that
 * advisory. The other checks when the podcasts toggle carries a warning mark, which depends on the
 * podcast times and the last_podcast_check preference. Each step writes a new feed through
 * MainScreens.refresh along with a condition the views must meet after the load, then asserts.
 */
package com.evlalor.myhurricanetracker;

import static com.evlalor.myhurricanetracker.AppLauncher.stormRows;
import static com.evlalor.myhurricanetracker.MainScreens.feed;
import static com.evlalor.myhurricanetracker.MainScreens.now;
import static com.evlalor.myhurricanetracker.MainScreens.refresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.myhurricanetracker.controllers.MainActivity;
import com.evlalor.myhurricanetracker.controllers.WarningDetailActivity;
import com.evlalor.myhurricanetrackerpro.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.hurricane.models.Advisory;

@RunWith(RobolectricTestRunner.class)
public class WarningsTest {
    /**
     * Gives each test a fresh folder for the feed server's files.
     */
    @Rule public TemporaryFolder data = new TemporaryFolder();

    /**
     * Holds only the fields a list row reads; the rest of an advisory is left out.
     */
    private static String alert(String title, int intensity, long issued, String offset) {
        return "{\"title\":\"" + title + "\",\"intensity\":" + intensity + ",\"issued\":" + issued + ",\"timeOffset\":\"" + offset + "\"}";
    }

    /**
     * Every podcast gets id 1; only its time differs between calls.
     */
    private static String podcast(long time) {
        return "{\"id\":1,\"time\":" + time + ",\"audio\":\"a.mp3\"}";
    }

    /** The title and subtitle of the list's row. */
    private static String row(ListView list, int i) {
        // A null convert view makes the adapter build a fresh row, so no earlier row's text can
        // carry over.
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.title)).getText() + " | " + ((TextView) row.findViewById(R.id.subtitle)).getText();
    }

    @Test
    public void advisoriesListShowsIntensityAndIssuingZoneTimeAndOpensTheirDetail() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // With the device on UTC, a formatted date shows the shifted time unchanged, so each
        // expected value is just the issue time plus the offset in seconds.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        long issued = 1785585600; // 2026-08-01 12:00 UTC
        // Rows must match this medium-date, short-time format in the default zone.
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
        try (TestFeed feed = TestFeed.start(data.getRoot(), TestFeed.feed())) {
            MainActivity activity = MainScreens.start(3);
            View page = MainScreens.page(activity, 3);
            ListView list = page.findViewById(R.id.listView);
            View noResults = page.findViewById(R.id.noResults);
            // An empty alert list leaves no rows and shows the no-results view.
            refresh(feed, feed("", "", "", ""), activity, () -> list.getCount() == 0 && noResults.getVisibility() == View.VISIBLE);

            // The wait checks row 2's title, so it passes only once all three alerts of this feed
            // are listed.
            refresh(feed, feed("", "", String.join(",", alert("Flood Warning", 2, issued, "-5:30"), alert("Heat Advisory", 9, issued, "2:00"),
                    alert("Wind Advisory", 0, issued, "")), ""), activity, () -> list.getCount() == 3 && row(list, 2).startsWith("Wind Advisory"));
            // Rows hide the no-results view with INVISIBLE, not GONE.
            assertEquals(View.INVISIBLE, noResults.getVisibility());
            // "-5:30" is 5.5 hours, or 19800 seconds, behind UTC, and intensity 2 adds "Severe -
            // ".
            assertEquals("Flood Warning | Severe - Issued " + format.format(new Date((issued - 19800) * 1000)), row(list, 0));
            // Intensity 9 has no label, so the subtitle starts at "Issued"; "2:00" adds 7200
            // seconds.
            assertEquals("Heat Advisory | Issued " + format.format(new Date((issued + 7200) * 1000)), row(list, 1));
            // Intensity 0 is labelled Minor, and an empty offset leaves the time unshifted.
            assertEquals("Wind Advisory | Minor - Issued " + format.format(new Date(issued * 1000)), row(list, 2));

            MainScreens.startedActivities();
            // Position 1 is the Heat Advisory row, and the started intent must carry that advisory
            // as the serializable "alert" extra.
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            Intent intent = MainScreens.lastStarted();
            assertEquals(WarningDetailActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("Heat Advisory", ((Advisory) intent.getSerializableExtra("alert")).getTitle());
        } finally {
            // Restored in finally because this class has no @After.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void podcastsToggleIsMarkedForANewPodcastUnderFourHoursOldUntilOpened() throws Exception {
        // Rows show podcast times in this format in the default zone.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm");
        // In seconds: fresh is one hour old, inside the four-hour window; old is five hours old,
        // outside it.
        long fresh = now() - 3600, old = now() - 5 * 3600;
        try (TestFeed feed = TestFeed.start(data.getRoot(), TestFeed.feed())) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
            // commit writes at once, so the first load already sees a check time later than the
            // fresh podcast.
            prefs.edit().putLong("last_podcast_check", System.currentTimeMillis()).commit();
            MainActivity activity = MainScreens.start(3);
            View page = MainScreens.page(activity, 3);
            TextView toggle = page.findViewById(R.id.togglePodcasts);
            RecyclerView podcasts = page.findViewById(R.id.listViewPodcasts);
            // With no podcasts the toggle is hidden altogether.
            refresh(feed, feed("", "", "", ""), activity, () -> toggle.getVisibility() == View.GONE);

            // Not newer than the last check, then older than 4 hours: no mark.
            refresh(feed, feed("", "", "", podcast(fresh)), activity, () -> stormRows(podcasts).equals(List.of(format.format(new Date(fresh * 1000)))));
            // Any podcast makes the toggle visible; this one, older than the last check, leaves it
            // unmarked.
            assertEquals(View.VISIBLE, toggle.getVisibility());
            assertEquals("Podcasts", toggle.getText().toString());
            // Zero puts every podcast after the last check, so only the age rule is left to keep
            // the mark off.
            prefs.edit().putLong("last_podcast_check", 0).commit();
            refresh(feed, feed("", "", "", podcast(old)), activity, () -> stormRows(podcasts).equals(List.of(format.format(new Date(old * 1000)))));
            // The five-hour-old podcast stays unmarked.
            assertEquals("Podcasts", toggle.getText().toString());

            // Adding the one-hour-old podcast, which is now after the zeroed check, turns the mark
            // on.
            refresh(feed, feed("", "", "", podcast(old) + "," + podcast(fresh)), activity, () -> toggle.getText().toString().equals("Podcasts ⚠️"));
            // Opening the list clears the mark, shows the podcasts in place of the alert list and
            // stores a new check time.
            toggle.performClick();
            assertEquals("Podcasts", toggle.getText().toString());
            assertEquals(View.VISIBLE, podcasts.getVisibility());
            assertEquals(View.GONE, page.findViewById(R.id.listView).getVisibility());
            // The stored check is in milliseconds and must reach at least the fresh podcast's
            // time.
            assertTrue(prefs.getLong("last_podcast_check", 0) >= fresh * 1000);
        }
    }
}
