/*
 * Checks the detail screen's share action: which layers its dialog offers, which cached file and
 * MIME type each row shares, and how the share text is built. Each test writes a feed through
 * refresh, copies example images into the served images folder, and starts HurricaneDetailActivity
 * with the cached storm. pick opens the share menu, clicks a row of the latest alert dialog and
 * returns the intent inside the chooser. shared reads back the file the activity wrote under its
 * cache images folder.
 */
package com.evlalor.myhurricanetracker;

import static com.evlalor.myhurricanetracker.HurricaneDetailActivityTest.T;
import static com.evlalor.myhurricanetracker.HurricaneDetailActivityTest.shortDate;
import static com.evlalor.myhurricanetracker.HurricaneDetailActivityTest.storm;
import static com.evlalor.myhurricanetracker.StormScreens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.evlalor.myhurricanetracker.controllers.HurricaneDetailActivity;
import com.evlalor.myhurricanetrackerpro.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import app.hurricane.StormCache;

@RunWith(RobolectricTestRunner.class)
public class StormShareTest {
    @Rule public TemporaryFolder data = new TemporaryFolder();

    /** Picks a row of the share dialog and returns the shared intent. */
    static Intent pick(HurricaneDetailActivity a, int row) {
        // Each call reopens the share dialog, so every pick works on a fresh list.
        shadowOf(a).clickMenuItem(R.id.action_share);
        ListView list = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // Position and id are both the row index.
        list.performItemClick(null, row, row);
        return sharedIntent(a);
    }

    static byte[] shared(HurricaneDetailActivity a, String name) throws Exception {
        return Files.readAllBytes(new File(a.getCacheDir(), "images/" + name).toPath());
    }

    @Test
    public void shareOffersTheMapAndTheVisibleLayers() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), "{}")) {
            // Only the satellite gif and the map png exist on disk, though the feed lists four
            // image ids at version 3.
            image(feed, "al052026.gif", "al312026");
            image(feed, "al052026_map.png", "al312026_map");
            String images = "{'id':'al312026','version':'3'},{'id':'al312026_map','version':'3'},{'id':'al312026_other','version':'3'},{'id':'al312026_probabilities','version':'3'}";
            refresh(feed, feed(storm("al312026", T, "progress"), "", "", images), () -> cached("al312026", T) != null);
            // The storm is looked up by id and last-updated time T, giving the object the cache
            // holds after the refresh.
            HurricaneDetailActivity a = start(HurricaneDetailActivity.class, "hurricane", cached("al312026", T));
            assertEquals("Sat.", text(a, R.id.toggleSatellite));

            Intent map = pick(a, 0);
            // Reads back the dialog the first pick used, to list its rows.
            ListView list = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
            String[] rows = new String[list.getAdapter().getCount()];
            for (int i = 0; i < rows.length; i++) rows[i] = list.getAdapter().getItem(i).toString();
            assertArrayEquals(new String[]{"Map", "Satellite", "Cone", "Models", "Wind"}, rows);
            assertEquals(Uri.parse("content://com.example.weatherapp.fileprovider/images/image.png"), map.getParcelableExtra(Intent.EXTRA_STREAM));
            // The map is written to images/image.png in the cache dir; only its first byte is
            // checked.
            assertEquals(0x89, shared(a, "image.png")[0] & 0xff);
            // With direction and location present, the text names both, and winds stay in mph
            // under the default unit.
            assertEquals("Category 2 Hurricane Gert was last recorded near 600 mi E of the Leeward Islands, moving WNW with winds of 100mph. https://weatherapp.example",
                    map.getStringExtra(Intent.EXTRA_TEXT));

            Intent satellite = pick(a, 1);
            assertEquals("image/gif", satellite.getType());
            assertEquals(Uri.parse("content://com.example.weatherapp.fileprovider/images/image.gif"), satellite.getParcelableExtra(Intent.EXTRA_STREAM));
            // The gif is shared byte for byte as it was copied from the example.
            assertArrayEquals(Files.readAllBytes(Path.of("stubs/stormfeed/example/images/al052026.gif")), shared(a, "image.gif"));

            Intent cone = pick(a, 2);
            // The cone row shares the _map png under the same name, image.png, that the map row
            // wrote.
            assertEquals(Uri.parse("content://com.example.weatherapp.fileprovider/images/image.png"), cone.getParcelableExtra(Intent.EXTRA_STREAM));
            assertArrayEquals(Files.readAllBytes(Path.of("stubs/stormfeed/example/images/al052026_map.png")), shared(a, "image.png"));
        }
    }

    @Test
    public void shareTextFollowsTheShownRecord() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), "{}")) {
            // The wind unit is set before the activity starts, so the text converts: 100 mph is
            // about 160.9 km/h, shown as 161km/h.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("wind_speed_unit", "km").commit();
            // With direction and location removed, the text falls back to the coordinates.
            String ida = storm("al322026", T, "progress").replace("'Gert'", "'Tropical Storm Ida'").replace("'direction':'WNW',", "")
                    .replace(",'location':'600 mi E of the Leeward Islands'", "");
            // The tornado entry has no id, so it is read back from StormCache's watch list.
            String tornado = "{'description':'Until 9 PM CDT','county':'Tulsa','state':'OK','lat':36.15,'lon':-95.99,'timestamp':" + T + "}";
            refresh(feed, feed(ida, tornado, "", ""), () -> cached("al322026", T) != null);
            // With only the map to share, no dialog is offered.
            HurricaneDetailActivity a = start(HurricaneDetailActivity.class, "hurricane", cached("al322026", T));
            shadowOf(a).clickMenuItem(R.id.action_share);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals("Tropical Storm Ida was last recorded at 16.25, -50.50 with winds of 161km/h. https://weatherapp.example",
                    sharedIntent(a).getStringExtra(Intent.EXTRA_TEXT));

            // The same activity class takes a tornado under the "tornado" extra.
            a = start(HurricaneDetailActivity.class, "tornado", StormCache.getWatches().get(0));
            shadowOf(a).clickMenuItem(R.id.action_share);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals("A tornado watch was issued for Tulsa, OK on " + shortDate(T) + ". https://weatherapp.example",
                    sharedIntent(a).getStringExtra(Intent.EXTRA_TEXT));
        }
    }
}
