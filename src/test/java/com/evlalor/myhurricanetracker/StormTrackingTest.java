/*
 * Covers tracking a storm from the notification item on the detail screen. A tap sends a track or
 * untrack request to the feed server, and the answer appears as a dialog and flips both the stored
 * flag and the item's icon. tapTrack waits for a new alert dialog and returns its message, and
 * icon reads the drawable resource the menu icon was made from. The tests save a push
 * registration, fill the cache through refresh, and then empty the server's feed or stop the
 * server to reach each failure message.
 */
package com.evlalor.myhurricanetracker;

import static com.evlalor.myhurricanetracker.AppLauncher.runLooperUntil;
import static com.evlalor.myhurricanetracker.HurricaneDetailActivityTest.T;
import static com.evlalor.myhurricanetracker.HurricaneDetailActivityTest.storm;
import static com.evlalor.myhurricanetracker.StormScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;

import com.evlalor.myhurricanetracker.controllers.HurricaneDetailActivity;
import com.evlalor.myhurricanetrackerpro.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import app.hurricane.PushRegistration;
import app.hurricane.SettingsStore;
import app.hurricane.models.Storm;

@RunWith(RobolectricTestRunner.class)
public class StormTrackingTest {
    @Rule public TemporaryFolder data = new TemporaryFolder();

    /** Taps the track item and returns the message of the dialog that answers it. */
    static String tapTrack(HurricaneDetailActivity a) {
        // New dialogs are detected by reference, so the last dialog shown before the tap is
        // captured first.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(a).clickMenuItem(R.id.action_notification_add);
        // The request goes to the server and back, so the looper runs until a different dialog is
        // the latest.
        assertTrue(runLooperUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before, 20000));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Storm Notifications", shadowOf(dialog).getTitle().toString());
        return shadowOf(dialog).getMessage().toString();
    }

    static int icon(HurricaneDetailActivity a) {
        // The drawable id tells the add and delete states apart.
        return shadowOf(menu(a).findItem(R.id.action_notification_add).getIcon()).getCreatedFromResId();
    }

    @Test
    public void trackAndUntrackThroughUpdateTrack() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), "{}")) {
            // The push id keys the tracked set the server records, read back as "push-1".
            PushRegistration.saveRegistrationId(RuntimeEnvironment.getApplication(), "push-1");
            refresh(feed, feed(storm("al212026", T, "progress") + "," + storm("al242026", T, "progress"), "", "", ""),
                    () -> cached("al212026", T) != null && cached("al242026", T) != null);
            // Another storm's detail, opened and left before: it no longer handles the track results.
            ActivityController<HurricaneDetailActivity> left = Robolectric.buildActivity(HurricaneDetailActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), HurricaneDetailActivity.class).putExtra("hurricane", cached("al242026", T))).setup();
            // Destroyed before the tested detail opens. If the left screen still took track
            // results, a second stored entry would appear.
            left.pause().stop().destroy();
            HurricaneDetailActivity a = start(HurricaneDetailActivity.class, "hurricane", cached("al212026", T));
            Menu menu = menu(a);
            assertTrue(menu.findItem(R.id.action_notification_add).isVisible());
            assertEquals(R.drawable.action_notification_add, icon(a));

            assertEquals("You will now receive notifications for Gert.", tapTrack(a));
            assertEquals(Set.of("al212026"), feed.server.getTracked().get("push-1"));
            assertTrue(SettingsStore.isHurricaneTracked(a, "al212026"));
            // Stored once, by the open screen alone.
            assertEquals(",al212026", PreferenceManager.getDefaultSharedPreferences(a).getString("tracked_hurricanes", ""));
            assertEquals(R.drawable.action_notification_delete, icon(a));

            // The user closes the answers and the collector may take the left screen: the untrack still
            // leaves no copy of the storm stored.
            left = null;
            // Dismissing and resetting the dialogs drops their references, and the repeated gc
            // calls give the destroyed activity a chance to be collected before the untrack.
            for (Dialog shown : ShadowDialog.getShownDialogs()) shown.dismiss();
            ShadowDialog.reset();
            for (int i = 0; i < 5; i++) System.gc();
            assertEquals("You will no longer receive notifications for Gert.", tapTrack(a));
            // The server's set for push-1 is now empty but still present.
            assertTrue(feed.server.getTracked().get("push-1").isEmpty());
            assertFalse(SettingsStore.isHurricaneTracked(a, "al212026"));
            assertEquals(R.drawable.action_notification_add, icon(a));
        }
    }

    @Test
    public void trackingFailuresShowTheirMessages() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), "{}")) {
            refresh(feed, feed(storm("al222026", T, "progress") + "," + storm("al232026", T, "complete"), "", "", ""),
                    () -> cached("al222026", T) != null && cached("al232026", T) != null);
            Storm complete = cached("al232026", T);
            HurricaneDetailActivity a = start(HurricaneDetailActivity.class, "hurricane", cached("al222026", T));
            // No push token yet.
            assertEquals(a.getString(R.string.push_notifications_not_enabled), tapTrack(a));
            // The server refuses a storm its feed no longer holds.
            PushRegistration.saveRegistrationId(a, "push-2");
            // The feed is emptied, so the server refuses the track request.
            Files.writeString(new File(feed.folder, "feed.json").toPath(), feed("", "", "", ""));
            assertEquals(a.getString(R.string.error_occurred), tapTrack(a));
            // No connection.
            feed.server.stop();
            assertEquals(a.getString(R.string.unable_to_connect_track), tapTrack(a));
            // None of the three failures stores the storm or flips the icon.
            assertFalse(SettingsStore.isHurricaneTracked(a, "al222026"));
            assertEquals(R.drawable.action_notification_add, icon(a));

            // A storm no longer in progress offers no tracking.
            a = start(HurricaneDetailActivity.class, "hurricane", complete);
            // A storm marked "complete" hides the item.
            assertFalse(menu(a).findItem(R.id.action_notification_add).isVisible());
        }
    }
}
