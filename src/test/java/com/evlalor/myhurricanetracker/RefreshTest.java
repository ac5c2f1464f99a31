/*
 * Drives the app's scheduled and manual feed refreshes against local HTTP servers and checks what
 * each outcome leaves behind. Each test sets timing by writing HurricaneApi's static lastFetchTime
 * through reflection. It then runs the main looper with runLooperUntil until a condition holds or
 * the wait ends. HurricaneApi and StormCache keep static state, so a new parse shows as a changed
 * StormCache list reference, and a pending retry shows as a non-null static retryTimer. The third
 * test sends version limits through a refresh and follows the update dialog to the store intent.
 */
package com.evlalor.myhurricanetracker;

import static com.evlalor.myhurricanetracker.AppLauncher.runLooperUntil;
import static com.evlalor.myhurricanetracker.AppLauncher.stormRows;
import static com.evlalor.myhurricanetracker.MainScreens.feed;
import static com.evlalor.myhurricanetracker.MainScreens.refresh;
import static com.evlalor.myhurricanetracker.MainScreens.storm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.myhurricanetracker.controllers.MainActivity;
import com.evlalor.myhurricanetrackerpro.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import app.hurricane.HurricaneApi;
import app.hurricane.StormCache;
import app.hurricane.models.Storm;

@RunWith(RobolectricTestRunner.class)
public class RefreshTest {
    @Rule public TemporaryFolder data = new TemporaryFolder();

    /**
     * Backdates the last fetch by millisAgo, so the next scheduled refresh falls due that much
     * sooner: 27000 leaves about 3000 ms of a thirty-second interval.
     */
    private static void setLastFetch(long millisAgo) {
        ReflectionHelpers.setStaticField(HurricaneApi.class, "lastFetchTime", System.currentTimeMillis() - millisAgo);
    }

    @Test
    public void refreshRunsWhileResumedThirtySecondsAfterTheLastFetchAndStopsOnPause() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), TestFeed.feed(TestFeed.storm("al012026", "Alpha", "at")))) {
            // setup() runs the activity through resume, so it is paused here to begin from a
            // stopped state.
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup().pause();
            // Refreshes are detected by reference: a parsed feed leaves a different list object in
            // the cache.
            ArrayList<Storm> before = StormCache.getStorms();
            setLastFetch(27000);
            // The activity resumes with about three seconds left and pauses at once, which must
            // cancel the pending fetch. Four seconds later the cache still holds the same list.
            controller.resume().pause();
            assertFalse(runLooperUntil(() -> StormCache.getStorms() != before, 4000));
            setLastFetch(27000);
            controller.resume();
            // The fetch is due about three seconds after resume, so nothing may arrive in the
            // first second, but a new list must come within the next twenty.
            assertFalse(runLooperUntil(() -> StormCache.getStorms() != before, 1000));
            assertTrue(runLooperUntil(() -> StormCache.getStorms() != before, 20000));
            assertEquals("Alpha", StormCache.getStorms().get(0).getName());
            controller.pause();
        }
    }

    @Test
    public void failedMainServerTriesTheAlternateThenRetriesLater() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // The first request gets "down", which has no content markers. Math.min pins every later
        // request to the last answer, so the second request gets the wrapped feed.
        String[] answers = {"down", "<--STARTOFCONTENT-->" + feed(storm("al062026", "Foxtrot", "at", "progress", 1, 1, 1, 1), "", "", "") + "<--ENDOFCONTENT-->"};
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app-apis/hurricanes/get-hurricanes.php", exchange -> {
            byte[] body = answers[Math.min(hits.getAndIncrement(), answers.length - 1)].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String previousUrl = System.getProperty("stormfeed.url");
        System.setProperty("stormfeed.url", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            setLastFetch(0);
            MainActivity activity = MainScreens.start(0);
            RecyclerView list = MainScreens.page(activity, 0).findViewById(R.id.listView);
            HurricaneApi.refreshData(activity);
            // Exactly two hits show that the main request failed and the alternate served Foxtrot,
            // which lands in the list's second row.
            assertTrue(runLooperUntil(() -> stormRows(list).size() == 2 && stormRows(list).get(1).startsWith("Foxtrot"), 20000));
            assertEquals(2, hits.get());
            assertTrue(HurricaneApi.getFallbackServer());

            // Both servers answer without content, then neither answers: each time a retry is set.
            answers[1] = "down";
            // Every answer is now "down", so one refresh costs two more hits, bringing the count
            // to four.
            HurricaneApi.refreshData(activity);
            assertTrue(runLooperUntil(() -> ReflectionHelpers.getStaticField(HurricaneApi.class, "retryTimer") != null, 20000));
            assertEquals(4, hits.get());
            // Clears the pending retry, so the check after the next refresh sees a newly set retry
            // and not this one.
            HurricaneApi.cancelTimers();
            server.stop(0);
            // With the server stopped neither request connects, and the refresh must still
            // schedule a retry.
            HurricaneApi.refreshData(activity);
            assertTrue(runLooperUntil(() -> ReflectionHelpers.getStaticField(HurricaneApi.class, "retryTimer") != null, 20000));
            HurricaneApi.cancelTimers();
            // cancelTimers leaves retryTimer null, so no retry outlives the test.
            assertNull(ReflectionHelpers.getStaticField(HurricaneApi.class, "retryTimer"));
        } finally {
            System.setProperty("stormfeed.url", previousUrl);
            server.stop(0);
        }
    }

    @Test
    public void requiredVersionShowsTheUpdateDialogOnceAndRecommendedVersionIsKept() throws Exception {
        // The dialog flag and the recommendation are static, so both are reset to keep this test
        // independent of earlier ones.
        ReflectionHelpers.setStaticField(HurricaneApi.class, "updateDialogShown", false);
        ReflectionHelpers.setStaticField(HurricaneApi.class, "updateRecommended", false);
        // %s takes the recommended value under key "21"; the minimum under the same key stays 186.
        String versions = "\"minimumVersions\":{\"minimumVersion\":{\"android\":{\"21\":\"186\",\"99\":\"1\"}},"
                + "\"recommendedVersion\":{\"android\":{\"21\":\"%s\",\"99\":\"9\"}}}}";
        try (TestFeed feed = TestFeed.start(data.getRoot(), TestFeed.feed())) {
            MainActivity activity = MainScreens.start(0);
            // Swaps the feed's final closing brace for a comma, so the version object joins the
            // top-level JSON.
            String json = TestFeed.feed().replaceFirst("}$", ",") + String.format(versions, "185");
            // Recommended 185 is below minimum 186, so the refresh must raise the required-update
            // dialog and leave no update marked as recommended.
            refresh(feed, json, activity, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Update Required", shadowOf(dialog).getTitle().toString());
            assertFalse(HurricaneApi.getUpdateRecommended());
            MainScreens.startedActivities();
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idles the looper, so the button's click handler starts its activity before
            // lastStarted reads it.
            shadowOf(Looper.getMainLooper()).idle();
            Intent market = MainScreens.lastStarted();
            assertEquals("market://details?id=" + activity.getPackageName(), market.getDataString());

            int shown = ShadowDialog.getShownDialogs().size();
            ArrayList<Storm> before = StormCache.getStorms();
            refresh(feed, TestFeed.feed().replaceFirst("}$", ",") + String.format(versions, "186"), activity,
                    () -> StormCache.getStorms() != before);
            // Runs the looper for 300 ms with no early exit, giving any second dialog time to
            // appear before the count.
            runLooperUntil(() -> false, 300);
            // Recommended 186 meets the minimum, so no further dialog is shown and the
            // recommendation is kept.
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
            assertTrue(HurricaneApi.getUpdateRecommended());
        }
    }
}
