package com.evlalor.myhurricanetracker;

import static com.evlalor.myhurricanetracker.AppLauncher.runLooperUntil;
import static com.evlalor.myhurricanetracker.AppLauncher.stormRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evlalor.myhurricanetracker.controllers.MainActivity;
import com.evlalor.myhurricanetrackerpro.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;

import stormfeed.StormFeedServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule public TemporaryFolder data = new TemporaryFolder();

    private static String storm(String id, String name, String basin) {
        return "{\"id\":\"" + id + "\",\"name\":\"" + name + "\",\"basin\":\"" + basin + "\",\"status\":\"progress\","
                + "\"lastUpdated\":1780000000,\"points\":[{\"lat\":20,\"lon\":-60,\"time\":1780000000,\"wind\":90}]}";
    }

    @Test
    public void currentStormsListShowsTheFeedsStorms() throws Exception {
        Files.writeString(data.getRoot().toPath().resolve("feed.json"), "{\"hurricanes\":[" + storm("al012026", "Alpha", "at")
                + "," + storm("wp022026", "Bravo", "wp") + "],\"tornados\":[],\"podcasts\":[],\"alerts\":[],\"texts\":[]}");
        StormFeedServer server = StormFeedServer.start(data.getRoot(), 0);
        System.setProperty("stormfeed.url", server.getUrl());
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewPager pager = activity.findViewById(R.id.viewpager);
            RecyclerView list = pager.getChildAt(0).findViewById(R.id.listView);
            assertTrue(runLooperUntil(() -> stormRows(list).size() == 3, 20000));
            assertTrue(stormRows(list).get(1).startsWith("Alpha | Atlantic"));
            assertTrue(stormRows(list).get(2).startsWith("Bravo | Pacific"));
            assertEquals("Active Storms Detected", stormRows(list).get(0).split(" \\| ")[0]);
        } finally {
            System.clearProperty("stormfeed.url");
            server.stop();
        }
    }
}
