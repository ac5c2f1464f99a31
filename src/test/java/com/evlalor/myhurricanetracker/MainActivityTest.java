/*
 * Robolectric test that the current-storms list on the main screen's first page shows the test
 * feed's storms. It serves two storms, refreshes, waits until the list has a header row and both
 * storm rows, and checks their basins.
 */
package com.evlalor.myhurricanetracker;

import static com.evlalor.myhurricanetracker.AppLauncher.runLooperUntil;
import static com.evlalor.myhurricanetracker.AppLauncher.stormRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evlalor.myhurricanetracker.controllers.MainActivity;
import com.evlalor.myhurricanetrackerpro.R;

import app.hurricane.HurricaneApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule public TemporaryFolder data = new TemporaryFolder();

    @Test
    public void currentStormsListShowsTheFeedsStorms() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(),
                TestFeed.feed(TestFeed.storm("al012026", "Alpha", "at"), TestFeed.storm("wp022026", "Bravo", "wp")))) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewPager pager = activity.findViewById(R.id.viewpager);
            RecyclerView list = pager.getChildAt(0).findViewById(R.id.listView);
            HurricaneApi.refreshData(activity);
            // The refresh is asynchronous, so the looper runs until three rows exist and the last
            // one is Bravo: the header first, then the storms in feed order.
            assertTrue(runLooperUntil(() -> stormRows(list).size() == 3 && stormRows(list).get(2).startsWith("Bravo"), 20000));
            assertTrue(stormRows(list).get(1).startsWith("Alpha | Atlantic"));
            assertTrue(stormRows(list).get(2).startsWith("Bravo | Pacific"));
            // The header's first " | "-separated field names the detection state.
            assertEquals("Active Storms Detected", stormRows(list).get(0).split(" \\| ")[0]);
        }
    }
}
