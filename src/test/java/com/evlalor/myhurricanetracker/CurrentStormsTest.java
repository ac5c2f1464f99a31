/*
 * Drives the first page of the main screen against a served test feed and checks its list. Row 0
 * is a header summing up what is active, followed by one row per storm, or per watch after the
 * tornado toggle. Tapping a row opens the detail screen with the tapped item as an extra. Feeds
 * are built with the storm, tornado and feed helpers and pushed with refresh, which takes a
 * condition on the list that marks the new feed as shown. The show_storms preference is also
 * covered; it filters both the rows and the header text.
 */
package com.evlalor.myhurricanetracker;

import static com.evlalor.myhurricanetracker.AppLauncher.stormRows;
import static com.evlalor.myhurricanetracker.MainScreens.now;
import static com.evlalor.myhurricanetracker.MainScreens.feed;
import static com.evlalor.myhurricanetracker.MainScreens.refresh;
import static com.evlalor.myhurricanetracker.MainScreens.storm;
import static com.evlalor.myhurricanetracker.MainScreens.tornado;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.myhurricanetracker.controllers.HurricaneDetailActivity;
import com.evlalor.myhurricanetracker.controllers.MainActivity;
import com.evlalor.myhurricanetrackerpro.R;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import adapters.HurricaneListAdapter;
import app.hurricane.models.Storm;
import app.hurricane.models.Tornado;

@RunWith(RobolectricTestRunner.class)
public class CurrentStormsTest {
    @Rule public TemporaryFolder data = new TemporaryFolder();

    /**
     * An Atlantic storm in progress whose track has three points ending at longitude -55; the
     * row's map polyline is checked against these.
     */
    static final String ALPHA = storm("al012026", "Alpha", "at", "progress", 300, 14, -45, 1785585600, 15, -50, 1785672000, 16, -55, 1785758400);
    /**
     * A Pacific storm with no name whose two point times are 345600 s, or four days, apart; its
     * row shows them as the range 08/01 - 08/05.
     */
    static final String UNNAMED = storm("ep022026", null, "ep", "complete", 200, 15, -110, 1785585600, 18, -115, 1785931200);
    /**
     * The literal string "null" as the name, with no points; the row shows it as "Unnamed" with
     * "Complete" in place of dates, and the wp basin is shown as Pacific.
     */
    static final String NULL_NAME = storm("wp032026", "null", "wp", "complete", 100);

    /**
     * Index 0 is always the header row, so storm or watch rows start at 1.
     */
    private static String row(RecyclerView list, int i) {
        return stormRows(list).get(i);
    }

    private static void tap(RecyclerView list, int i) {
        // Taps land on the row's overlay view.
        list.getChildAt(i).findViewById(R.id.overlay).performClick();
    }

    @Test
    public void rowsShowTheStormsAndTornadoWatchesAndOpenTheirDetail() throws Exception {
        // Ages of 30 s, 10 min, 90 min and 3 h 1 min are expected to read as 1 minute, 10 minutes,
        // 1 hour and 3 hours ago. So 30 s rounds up to a minute, and 90 min rounds down to an
        // hour.
        String tornados = String.join(",", tornado("T1", now() - 30), tornado("T2", now() - 600), tornado("T3", now() - 5400), tornado("T4", now() - 3 * 3600 - 60));
        try (TestFeed feed = TestFeed.start(data.getRoot(), TestFeed.feed())) {
            MainActivity activity = MainScreens.start(0);
            RecyclerView list = MainScreens.page(activity, 0).findViewById(R.id.listView);
            // The feed order is NULL_NAME, UNNAMED, ALPHA, but the rows come out as Alpha,
            // UNNAMED, NULL_NAME; the wait keys on the last of these.
            refresh(feed, feed(String.join(",", NULL_NAME, UNNAMED, ALPHA), tornados, "", ""), activity,
                    () -> stormRows(list).size() == 4 && row(list, 3).equals("Unnamed | Pacific | Complete"));
            assertEquals("Alpha | Atlantic | In Progress", row(list, 1));
            assertEquals("Unnamed | Pacific | 08/01 - 08/05", row(list, 2));
            assertEquals("Unnamed | Pacific | Complete", row(list, 3));
            // The view holder is kept as the row view's tag, and its map's polylines are read by
            // reflection.
            HurricaneListAdapter.HurricaneViewHolder holder = (HurricaneListAdapter.HurricaneViewHolder) list.getChildAt(1).getTag();
            List<Polyline> lines = ReflectionHelpers.getField(holder.map, "polylines");
            assertEquals(3, lines.get(0).getPoints().size());
            assertEquals(-55, lines.get(0).getPoints().get(2).longitude, 0);

            MainScreens.startedActivities();
            // Row 2 is UNNAMED, so its id ep022026 goes to the detail in the "hurricane" extra.
            tap(list, 2);
            Intent intent = MainScreens.lastStarted();
            assertEquals(HurricaneDetailActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("ep022026", ((Storm) intent.getSerializableExtra("hurricane")).getId());

            // The same list switches to watches, and rows 1 to 4 become T1 to T4 in order of age.
            MainScreens.page(activity, 0).findViewById(R.id.toggleTornadoes).performClick();
            assertEquals(List.of("T1 | T1 County | 1 minute ago", "T2 | T2 County | 10 minutes ago",
                    "T3 | T3 County | 1 hour ago", "T4 | T4 County | 3 hours ago"), stormRows(list).subList(1, 5));
            // Row 3 is the third watch, passed in the "tornado" extra.
            tap(list, 3);
            assertEquals("T3", ((Tornado) MainScreens.lastStarted().getSerializableExtra("tornado")).getTitle());

            // Toggling back rebuilds the storm rows from the same feed.
            MainScreens.page(activity, 0).findViewById(R.id.toggleHurricanes).performClick();
            assertEquals("Alpha | Atlantic | In Progress", row(list, 1));
        }
    }

    @Test
    public void headerSumsUpTheStormsWatchesAndAdvisories() throws Exception {
        String alert = "{\"title\":\"Flood Warning\",\"intensity\":1,\"issued\":" + now() + "}";
        // Each case pairs a feed (storms, watches, alerts, images) with its expected header.
        // Storms in two basins give the general text, two Pacific storms give a count, and one
        // Indian storm gives the singular. With no storms, an alert outranks a watch in the
        // message, and an empty feed gives the quiet text.
        String[][] cases = {
                {feed(String.join(",", ALPHA, UNNAMED, NULL_NAME), "", "", ""), "Active Storms Detected | Active storms are being tracked in the Atlantic and Pacific basins."},
                {feed(String.join(",", UNNAMED, NULL_NAME), "", "", ""), "Active Storms Detected | 2 active storms are being tracked in the Pacific basin."},
                {feed(storm("si042026", "Delta", "si", "progress", 1, 1, 1, 1), "", "", ""), "Active Storm Detected | An active storm is being tracked in the Indian basin."},
                {feed("", tornado("T1", now()), alert, ""), "No Active Storms | There are no active storms, but severe weather warnings are in effect."},
                {feed("", tornado("T1", now()), "", ""), "No Active Storms | There are no active storms, but tornado watches are in effect."},
                {feed("", "", "", ""), "No Active Storms | There are no active storms or warnings at this time."},
        };
        try (TestFeed feed = TestFeed.start(data.getRoot(), TestFeed.feed())) {
            MainActivity activity = MainScreens.start(0);
            RecyclerView list = MainScreens.page(activity, 0).findViewById(R.id.listView);
            // The cases run in order against one activity, so each refresh has to replace the
            // previous header.
            for (String[] c : cases)
                refresh(feed, c[0], activity, () -> row(list, 0).equals(c[1]));
        }
    }

    @Test
    public void showStormsSettingFiltersRowsHeaderAndTaps() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), TestFeed.feed())) {
            MainActivity activity = MainScreens.start(0);
            // Set before the refresh, so the rows built from this feed keep only Pacific storms:
            // ALPHA drops out, leaving UNNAMED and Echo.
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("show_storms", "pacific").commit();
            RecyclerView list = MainScreens.page(activity, 0).findViewById(R.id.listView);
            String echo = storm("wp052026", "Echo", "wp", "progress", 50, 20, 140, 1785585600);
            refresh(feed, feed(String.join(",", ALPHA, UNNAMED, echo), "", "", ""), activity,
                    () -> stormRows(list).size() == 3 && row(list, 2).equals("Echo | Pacific | In Progress"));
            // The header counts only the storms that pass the filter: two, not three.
            assertEquals("Active Storms Detected | 2 active storms are being tracked in the Pacific basin.", row(list, 0));
            assertEquals("Unnamed | Pacific | 08/01 - 08/05", row(list, 1));
            // Row 1 of the filtered list is UNNAMED, so tap positions follow the filtered rows.
            tap(list, 1);
            assertEquals("ep022026", ((Storm) MainScreens.lastStarted().getSerializableExtra("hurricane")).getId());

            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("show_storms", "atlantic").commit();
            // With the Atlantic filter only ALPHA remains: a header plus one row, with the
            // singular header text.
            refresh(feed, feed(String.join(",", ALPHA, UNNAMED), "", "", ""), activity, () -> stormRows(list).size() == 2);
            assertEquals("Active Storm Detected | An active storm is being tracked in the Atlantic basin.", row(list, 0));
        }
    }
}
