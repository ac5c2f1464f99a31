/*
 * Checks the storm and tornado detail screen against feeds served from a temporary folder. Each
 * storm test builds a five-point storm in JSON, pushes it with refresh until StormCache holds it,
 * and starts the detail with the cached storm as the "hurricane" extra. The tests read the info
 * panel, plus the map's polylines, markers, camera and listeners through reflective field access.
 * They move the selection with the arrows, marker taps and long presses. Other tests cover the
 * wind unit preference, the image layer toggles with their fallback, a newer feed rebuilding the
 * points, and the watch view.
 */
package com.evlalor.myhurricanetracker;

import static com.evlalor.myhurricanetracker.AppLauncher.runLooperUntil;
import static com.evlalor.myhurricanetracker.StormScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import android.preference.PreferenceManager;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.evlalor.myhurricanetracker.controllers.HurricaneDetailActivity;
import com.evlalor.myhurricanetrackerpro.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.hurricane.StormCache;
import app.hurricane.models.Tornado;

@RunWith(RobolectricTestRunner.class)
public class HurricaneDetailActivityTest {
    @Rule public TemporaryFolder data = new TemporaryFolder();

    /**
     * Base time in seconds of the current point; the other points sit one and two days either
     * side, from T - 172800 to T + 172800.
     */
    static final long T = 1780000000L;

    /** Two past points, the current one, two forecast points. */
    static String storm(String id, long lastUpdated, String status) {
        // The current point is index 2. Index 1 has advisory 0 and no direction or gusts. Index 3
        // lacks speed and pressure. Index 4 has no wind but a name, and lies at a southern
        // latitude and eastern longitude to test the hemisphere letters.
        return "{'id':'" + id + "','name':'Gert','basin':'at','status':'" + status + "','lastUpdated':" + lastUpdated
                + ",'advisory':'Advisory 9.','forecast':'Turning north.','points':["
                + "{'lat':14,'lon':-45,'time':" + (T - 172800) + ",'type':'Tropical Storm','direction':'W','advisory':7,'wind':50,'gusts':60,'speed':18,'pressure':1002},"
                + "{'lat':15,'lon':-48,'time':" + (T - 86400) + ",'type':'Category 1 Hurricane','advisory':0,'wind':80,'speed':16,'pressure':985},"
                + "{'lat':16.25,'lon':-50.5,'time':" + T + ",'type':'Category 2 Hurricane','direction':'WNW','advisory':9,'wind':100,'gusts':120,'speed':15,'pressure':970,'location':'600 mi E of the Leeward Islands'},"
                + "{'lat':18,'lon':-55,'time':" + (T + 86400) + ",'type':'Category 3 Hurricane','wind':115,'gusts':140,'forecast':true},"
                + "{'lat':-20.5,'lon':60.25,'time':" + (T + 172800) + ",'type':'Tropical Storm','name':'Forecast 48h','forecast':true}]}";
    }

    static HurricaneDetailActivity openStorm(TestFeed feed, String id, String images) throws Exception {
        // Waits until the cache holds this id with lastUpdated T, then opens the detail with that
        // cached object.
        refresh(feed, feed(storm(id, T, "progress"), "", "", images), () -> cached(id, T) != null);
        return start(HurricaneDetailActivity.class, "hurricane", cached(id, T));
    }

    static String shortDate(long seconds) {
        // Formats the expected time the way the panel is expected to: short date and time in the
        // default locale, from seconds × 1000.
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault()).format(new Date(seconds * 1000));
    }

    @Test
    public void stormDetailStepsThroughPointsOnPanelAndMap() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), "{}")) {
            HurricaneDetailActivity a = openStorm(feed, "al112026", "");
            // The current point is selected.
            assertEquals("#9 Category 2 Hurricane", text(a, R.id.pointTitle));
            assertEquals("WNW direction", text(a, R.id.pointSubtitle));
            assertEquals(shortDate(T), text(a, R.id.value1));
            // Two decimals with hemisphere letters: lat 16.25 gives 16.25N, and lon -50.5 gives
            // 50.50W.
            assertEquals("16.25N, 50.50W", text(a, R.id.value2));
            // With no unit preference set, speed is in mph and pressure in mb.
            assertEquals("15mph", text(a, R.id.value3));
            assertEquals("970mb", text(a, R.id.value4));

            // Map: the past line up to the current point, the dotted forecast line from it, a marker per point.
            GoogleMap map = map(a);
            List<Polyline> lines = field(map, "polylines");
            // The past line's third point and the forecast line's first point are both the current
            // point, so the two lines join there.
            assertEquals(2, lines.size());
            assertEquals("16.25,-50.5", at(lines.get(0).getPoints().get(2)));
            assertEquals(3, lines.get(1).getPoints().size());
            assertEquals("16.25,-50.5", at(lines.get(1).getPoints().get(0)));
            List<Marker> markers = field(map, "markers");
            assertEquals(5, markers.size());
            // A title shows wind, plus gusts in parentheses only when the point has them; the last
            // point has no wind, so its name is used.
            String[] titles = {"50mph winds (60mph gusts)", "80mph winds", "100mph winds (120mph gusts)", "115mph winds (140mph gusts)", "Forecast 48h"};
            for (int i = 0; i < 5; i++) {
                // Each marker's tag is its point index, which is how a tap finds its point.
                assertEquals(i, markers.get(i).getTag());
                assertEquals(titles[i], markers.get(i).getTitle());
            }
            assertTrue(markers.get(2).isInfoWindowShown());
            assertEquals("16.25,-50.5", at(map.getCameraPosition().target));
            // The camera centres on the selected point at zoom 5; the watch view below uses 9.
            assertEquals(5f, map.getCameraPosition().zoom, 0);

            // The right arrow steps to the forecast points and hides at the end.
            ImageView left = a.findViewById(R.id.arrowLeft), right = a.findViewById(R.id.arrowRight);
            // Index 3 is a forecast point, so the subtitle reads Forecasted Point and its missing
            // speed and pressure show as "-".
            right.performClick();
            assertEquals("Category 3 Hurricane", text(a, R.id.pointTitle));
            assertEquals("Forecasted Point", text(a, R.id.pointSubtitle));
            assertEquals("-", text(a, R.id.value3));
            assertEquals("-", text(a, R.id.value4));
            right.performClick();
            assertEquals("20.50S, 60.25E", text(a, R.id.value2));
            // At index 4, the last point, the right arrow is hidden by alpha 0 rather than
            // removed.
            assertEquals(0f, right.getAlpha(), 0);
            // A click on the hidden arrow leaves the selection, camera and open info window on the
            // last point.
            right.performClick();
            assertEquals("20.50S, 60.25E", text(a, R.id.value2));
            assertEquals("-20.5,60.25", at(map.getCameraPosition().target));
            assertTrue(markers.get(4).isInfoWindowShown());

            // The left arrow steps back; an observed point with no direction nor advisory number.
            for (int i = 0; i < 3; i++) left.performClick();
            assertEquals("Category 1 Hurricane", text(a, R.id.pointTitle));
            assertEquals(a.getString(R.string.str_hurr1), text(a, R.id.pointSubtitle));
            // Index 0 is the first point: the left arrow hides and the right one shows again.
            left.performClick();
            assertEquals(0f, left.getAlpha(), 0);
            assertEquals(1f, right.getAlpha(), 0);

            // A marker tap selects its point.
            GoogleMap.OnMarkerClickListener tap = field(map, "markerClickListener");
            // Returning true marks the tap as handled; marker 3's tag selects point 3 and moves
            // the camera there.
            assertTrue(tap.onMarkerClick(markers.get(3)));
            assertEquals("Category 3 Hurricane", text(a, R.id.pointTitle));
            assertEquals("18.0,-55.0", at(map.getCameraPosition().target));

            // A long press drops one distance marker, measured to the current point.
            GoogleMap.OnMapLongClickListener press = field(map, "mapLongClickListener");
            press.onMapLongClick(new LatLng(17.25, -50.5));
            // The second press replaces the first marker, so only one extra marker remains. It is
            // 2 degrees of latitude north of the current point at 16.25,-50.5, about 69 miles
            // each, giving 138 miles, even though point 3 is selected.
            press.onMapLongClick(new LatLng(18.25, -50.5));
            assertEquals(6, markers.size());
            Marker user = markers.get(5);
            assertEquals("138 miles away", user.getTitle());
            assertEquals("from the storm", user.getSnippet());
            // Tag -1000 lies outside the point indices, so tapping this marker leaves the
            // selection on point 3.
            assertEquals(-1000, user.getTag());
            assertTrue(user.isInfoWindowShown());
            tap.onMarkerClick(user);
            assertEquals("Category 3 Hurricane", text(a, R.id.pointTitle));
        }
    }

    @Test
    public void speedFollowsWindUnitSetting() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), "{}")) {
            // The expected values come from 15 mph speed and 100/120 mph wind and gusts, rounded.
            // That gives 24 km/h, 161 and 193 km/h; 6.7 → 7 m/s, 45 and 54 m/s; 13 kts, 87 and 104
            // kts.
            String[][] units = {{"km", "24km/h", "161km/h winds (193km/h gusts)"}, {"ms", "7m/s", "45m/s winds (54m/s gusts)"},
                    {"kts", "13kts", "87kts winds (104kts gusts)"}};
            for (String[] unit : units) {
                // Written before each open so that each new detail reads the current unit.
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("wind_speed_unit", unit[0]).commit();
                HurricaneDetailActivity a = openStorm(feed, "al122026", "");
                assertEquals(unit[1], text(a, R.id.value3));
                List<Marker> markers = field(map(a), "markers");
                assertEquals(unit[2], markers.get(2).getTitle());
            }
        }
    }

    @Test
    public void layerTogglesLoadTheFeedsImagesFallingBackWhenMissing() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), "{}")) {
            image(feed, "al052026.gif", "al132026");
            // The images list holds entries for the storm id and its _map variant; with these, the
            // map and satellite toggles show while the other and wind toggles stay gone.
            HurricaneDetailActivity a = openStorm(feed, "al132026", "{'id':'al132026','version':'1'},{'id':'al132026_map','version':'1'}");
            View map = a.findViewById(R.id.map), image = a.findViewById(R.id.hurricaneImageView), spinner = a.findViewById(R.id.progressBarImage);
            assertEquals(View.VISIBLE, a.findViewById(R.id.toggleMap).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.toggleOther).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.toggleWind).getVisibility());
            assertEquals("Satellite", text(a, R.id.toggleSatellite));

            a.findViewById(R.id.toggleSatellite).performClick();
            // The map goes INVISIBLE rather than GONE, keeping its layout while the image view
            // covers it.
            assertEquals(View.INVISIBLE, map.getVisibility());
            assertEquals(View.VISIBLE, image.getVisibility());
            assertTrue(runLooperUntil(() -> ((ImageView) image).getDrawable() instanceof GifDrawable, 20000));
            assertEquals(View.INVISIBLE, spinner.getVisibility());

            // No cone image on the server: the main request fails, then the fallback request, which ends the wait.
            a.findViewById(R.id.toggleForecast).performClick();
            // The spinner shows while the image loads and must hide again even when both requests
            // fail.
            assertEquals(View.VISIBLE, spinner.getVisibility());
            assertTrue(runLooperUntil(() -> spinner.getVisibility() == View.INVISIBLE, 20000));

            a.findViewById(R.id.toggleMap).performClick();
            assertEquals(View.VISIBLE, map.getVisibility());
            assertEquals(View.INVISIBLE, image.getVisibility());

            // A storm without images shows no toggle at all.
            a = openStorm(feed, "al142026", "");
            assertEquals(View.GONE, a.findViewById(R.id.toggleMap).getVisibility());
            assertEquals(View.GONE, a.findViewById(R.id.toggleSatellite).getVisibility());
        }
    }

    @Test
    public void newerFeedRebuildsThePoints() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), "{}")) {
            HurricaneDetailActivity a = openStorm(feed, "al152026", "");
            // Moves the selection off the current point to index 1, so the test can tell whether a
            // refresh resets it.
            a.findViewById(R.id.arrowLeft).performClick();
            // Same lastUpdated: the shown storm stays, with its selection.
            String same = storm("al152026", T, "progress").replace("'advisory':9", "'advisory':10");
            refresh(feed, feed(same, "", "", ""), () -> StormCache.getStorms().get(0).getCurrentPoint().getAdvisoryNumber() == 10);
            runLooperUntil(() -> true, 0);
            // The selection survives because the feed's lastUpdated did not change.
            assertEquals("Category 1 Hurricane", text(a, R.id.pointTitle));
            // Newer: one more observed point, and the selection goes to the new current point.
            String newer = storm("al152026", T + 3600, "progress").replace("'time':" + (T + 86400) + ",", "'time':" + (T + 3600) + ",'advisory':10,")
                    .replace(",'gusts':140,'forecast':true", ",'gusts':140,'direction':'NW'");
            refresh(feed, feed(newer, "", "", ""), () -> cached("al152026", T + 3600) != null);
            assertTrue(runLooperUntil(() -> text(a, R.id.pointTitle).equals("#10 Category 3 Hurricane"), 5000));
            // Index 4 is still a forecast point after the new current one, so the right arrow
            // stays visible.
            assertEquals(1f, a.<ImageView>findViewById(R.id.arrowRight).getAlpha(), 0);
            List<Marker> markers = field(map(a), "markers");
            assertEquals(5, markers.size());
            assertTrue(markers.get(3).isInfoWindowShown());
        }
    }

    @Test
    public void tornadoDetailShowsTheWatch() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), "{}")) {
            // The watch JSON gives title, description, county, state, position and timestamp,
            // which fill the panel slots below.
            String tornado = "{'title':'Tornado Watch 301','description':'Until 9 PM CDT','county':'Tulsa','state':'OK','lat':36.15,'lon':-95.99,'timestamp':" + T + "}";
            refresh(feed, feed("", tornado, "", ""), () -> StormCache.getWatches() != null && !StormCache.getWatches().isEmpty()
                    && StormCache.getWatches().get(0).getCounty().equals("Tulsa"));
            Tornado watch = StormCache.getWatches().get(0);
            HurricaneDetailActivity a = start(HurricaneDetailActivity.class, "tornado", watch);
            assertEquals("Tornado Watch", text(a, R.id.pointTitle));
            assertEquals("Until 9 PM CDT", text(a, R.id.pointSubtitle));
            assertEquals(shortDate(T), text(a, R.id.value1));
            assertEquals("36.15N, 95.99W", text(a, R.id.value2));
            // For a watch, the panel's third and fourth slots are relabelled County and State.
            assertEquals("County", text(a, R.id.title3));
            assertEquals("Tulsa", text(a, R.id.value3));
            assertEquals("State", text(a, R.id.title4));
            assertEquals("OK", text(a, R.id.value4));
            GoogleMap map = map(a);
            List<Marker> markers = field(map, "markers");
            // A watch has a single marker at its position and no track lines to check.
            assertEquals(1, markers.size());
            assertEquals("36.15,-95.99", at(markers.get(0).getPosition()));
            assertEquals(9f, map.getCameraPosition().zoom, 0);

            // Neither extra: nothing to show.
            assertTrue(Robolectric.buildActivity(HurricaneDetailActivity.class).create().get().isFinishing());
        }
    }
}
