/*
 * Exercises the past storms page of the main screen against a local test feed that serves files
 * from a temporary folder. Tests choose a year and a region through pick, then wait for rows or an
 * error dialog. They check the contents of the year and region lists, which storms a search lists
 * and in what order, and that tapping a row opens its detail screen. They also check that a
 * recreated screen's old page leaves the static listener list, which pastPages reads through
 * reflection.
 */
package com.evlalor.myhurricanetracker;

import static com.evlalor.myhurricanetracker.AppLauncher.runLooperUntil;
import static com.evlalor.myhurricanetracker.AppLauncher.stormRows;
import static com.evlalor.myhurricanetracker.MainScreens.storm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.myhurricanetracker.controllers.HurricaneDetailActivity;
import com.evlalor.myhurricanetracker.controllers.MainActivity;
import com.evlalor.myhurricanetrackerpro.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.hurricane.MapUpdater;
import app.hurricane.models.Storm;
import ui.fragments.PastStormsFragment;

@RunWith(RobolectricTestRunner.class)
public class PastStormsTest {
    @Rule public TemporaryFolder data = new TemporaryFolder();

    /**
     * Read once when the class loads. The year spinner is expected to run from this year down to
     * 1851, so it holds YEAR - 1850 entries.
     */
    private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /** Picks a spinner entry as a tap on it does, and runs the main looper until the listener has had it. */
    private static void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        // The selection reaches its listener through the main looper, so without idling, the
        // search would not start before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingARegionAndYearListsItsStormsNewestFirstAndOpensTheirDetail() throws Exception {
        // The rows below show y2025 as 09/01; y2025 + 86400, one day later, gives Andrea its 09/02
        // end.
        long y2025 = 1756728000, y2024 = 1725192000;
        String past = "{\"hurricanes\":[" + String.join(",",
                storm("al012025", "Andrea", "at", "complete", 100, 10, -40, y2025, 11, -45, y2025 + 86400),
                storm("al022025", "Barry", "at", "complete", 300, 12, -40, y2025),
                storm("ep012025", "Alvin", "ep", "complete", 400, 12, -100, y2025),
                storm("al032025", "Chantal", "at", "complete", 200, 12, -40, y2025),
                storm("al012024", "Alberto", "at", "complete", 500, 12, -40, y2024)) + "]}";
        // Only the three storms with "at" and y2025 are expected to be listed. Alvin differs in
        // region and Alberto in timestamp.
        try (TestFeed feed = TestFeed.start(data.getRoot(), TestFeed.feed())) {
            // Written into the folder the feed serves, after the feed starts and before the screen
            // asks for it.
            Files.writeString(new File(feed.folder, "past.json").toPath(), past);
            MainActivity activity = MainScreens.start(1);
            View page = MainScreens.page(activity, 1);
            Spinner regions = page.findViewById(R.id.regionSpinner);
            Spinner years = page.findViewById(R.id.yearSpinner);
            RecyclerView list = page.findViewById(R.id.listView);
            // With YEAR - 1850 entries, position 0 is this year and the last position, YEAR -
            // 1851, is 1851.
            assertEquals(YEAR - 1850, years.getCount());
            assertEquals(String.valueOf(YEAR), years.getItemAtPosition(0));
            assertEquals("1851", years.getItemAtPosition(YEAR - 1851));
            assertEquals(List.of("Select a region", "Atlantic", "Pacific", "Indian"),
                    List.of(regions.getItemAtPosition(0), regions.getItemAtPosition(1), regions.getItemAtPosition(2), regions.getItemAtPosition(3)));
            // The placeholder at position 0 gets a drop-down view that is not a TextView, while
            // real regions get text rows.
            assertFalse(regions.getAdapter().getDropDownView(0, null, regions) instanceof TextView);
            assertEquals("Atlantic", ((TextView) regions.getAdapter().getDropDownView(1, null, regions)).getText().toString());

            // The year first, while no region is picked, so that only one search is in flight.
            pick(years, YEAR - 2025);
            pick(regions, 1);
            assertTrue(runLooperUntil(() -> stormRows(list).size() == 3, 20000));
            assertEquals(List.of("Barry | Atlantic | 09/01 - 09/01", "Chantal | Atlantic | 09/01 - 09/01", "Andrea | Atlantic | 09/01 - 09/02"), stormRows(list));
            assertEquals(View.INVISIBLE, page.findViewById(R.id.progressBar).getVisibility());

            // Called to clear whatever earlier steps started, so lastStarted sees only what the
            // tap starts.
            MainScreens.startedActivities();
            // Row 1 is Chantal, so its detail intent must carry al032025.
            list.getChildAt(1).findViewById(R.id.overlay).performClick();
            Intent intent = MainScreens.lastStarted();
            assertEquals(HurricaneDetailActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("al032025", ((Storm) intent.getSerializableExtra("hurricane")).getId());
        }
    }

    @Test
    public void aRecreatedScreenUnregistersItsOldPage() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), TestFeed.feed())) {
            ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
            // A snapshot of the past storm pages registered before the screen is recreated.
            List<Object> gone = pastPages();
            screen.recreate();
            // The old screen's page is called no more.
            gone.removeAll(pastPages());
            // Exactly one page from the snapshot is gone, the old screen's; the rest are still
            // registered.
            assertEquals(1, gone.size());
        }
    }

    /** The past storm pages that the event hub calls. */
    private static List<Object> pastPages() {
        // Copied, so the snapshot no longer follows the live static list.
        List<Object> pages = new ArrayList<>(ReflectionHelpers.<List<?>>getStaticField(MapUpdater.class, "listeners"));
        pages.removeIf(listener -> !(listener instanceof PastStormsFragment));
        return pages;
    }

    @Test
    public void regionZeroSearchesNothingAndAFailedSearchShowsTheErrorDialog() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), TestFeed.feed())) {
            MainActivity activity = MainScreens.start(1);
            View page = MainScreens.page(activity, 1);
            Spinner regions = page.findViewById(R.id.regionSpinner);
            // Years run newest first, so position 1 is last year. With the region still on the
            // placeholder, no search and no dialog should come within 500.
            pick(page.findViewById(R.id.yearSpinner), 1);
            assertFalse(runLooperUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 500));

            // Pacific starts a real search, which this test expects to end in the error dialog
            // with the progress bar hidden again.
            pick(regions, 2);
            assertTrue(runLooperUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
            assertEquals(View.INVISIBLE, page.findViewById(R.id.progressBar).getVisibility());
            assertEquals("An error occurred. Please try again later.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        }
    }
}
