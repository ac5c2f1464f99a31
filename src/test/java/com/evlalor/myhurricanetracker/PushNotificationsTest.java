/*
 * Checks push registration and notification updates against a local test feed whose server records
 * each settings form it receives under its push id. Tests save tokens and locations through the
 * app's helpers, schedule updates, and wait on the main looper for the form to arrive, reading the
 * "LastSent" preferences to see what was recorded. One test points the stormfeed.url property
 * first at a stopped server and then at a raw socket server that cuts answers short. This shows a
 * failed update still frees the queue. Push messages reach the service as intents carrying the
 * messaging library's action names.
 */
package com.evlalor.myhurricanetracker;

import static com.evlalor.myhurricanetracker.AppLauncher.runLooperUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.evlalor.myhurricanetracker.controllers.MainActivity;
import com.evlalor.myhurricanetracker.models.NotificationIntentService;
import com.evlalor.myhurricanetrackerpro.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import app.hurricane.HurricaneApi;
import app.hurricane.LocationHelper;
import app.hurricane.PushRegistration;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationsTest {
    @Rule public TemporaryFolder data = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Preferences the tests read push_id and force_update from, to see what the app recorded about
     * its last update.
     */
    private final SharedPreferences lastSent = app.getSharedPreferences("LastSent", 0);

    @Before
    public void setUp() {
        LocationTest.newProcess();
    }

    private static Location at(double lat, double lng) {
        Location location = new Location("");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    private static boolean sent(TestFeed feed, String pushId) {
        // True once the server has recorded a settings form under this push id.
        return runLooperUntil(() -> feed.server.getNotificationSettings().containsKey(pushId), 20000);
    }

    /** Lets a queued update run to its end; one that sends would reach the local server well within this. */
    private static boolean nothingSent(TestFeed feed) {
        // The condition is never true, so this waits out the whole span before looking.
        runLooperUntil(() -> false, 1500);
        return feed.server.getNotificationSettings().isEmpty();
    }

    /** Reads one request and answers it with a body cut off after its first byte. */
    private static void answerCutOff(ServerSocket server) throws Exception {
        try (Socket socket = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
            int length = 0;
            // Reads header lines up to the blank one, keeping Content-Length. The
            // "content-length:" prefix is 15 characters, so the number starts right after it.
            for (String line = in.readLine(); !line.isEmpty(); line = in.readLine())
                if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
            // ISO-8859-1 maps each byte to one char, so reading Content-Length chars consumes
            // exactly the request body.
            char[] body = new char[length];
            for (int read = 0; read < length; ) read += in.read(body, read, length - read);
            // The answer promises 10 body bytes but sends only one before the socket closes, so
            // the client's read of the body fails partway.
            socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 10\r\n\r\n1".getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    private void pushMessage(Intent intent) {
        // Creates the service and hands it this intent as a single start command.
        Robolectric.buildService(NotificationIntentService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void mainScreenRegistersChannelAndTokenWithTheServer() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), TestFeed.feed())) {
            // Starting the main screen on its own must obtain a token and send it.
            Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(runLooperUntil(() -> !PushRegistration.getRegistrationId(app).isEmpty(), 20000));
            String token = PushRegistration.getRegistrationId(app);
            assertTrue(sent(feed, token));
            Map<String, String> form = feed.server.getNotificationSettings().get(token);
            // No location is cached in this test, so the form carries 0.0 as the latitude, next to
            // the default settings.
            assertEquals("0.0", form.get("lat"));
            assertEquals("nearby", form.get("notificationType"));
            assertEquals("1", form.get("tornadoWarning"));
            assertEquals("mph", form.get("windUnit"));
            assertEquals("en", form.get("lang"));
            // A first registration sends no old id.
            assertNull(form.get("oldID"));
            NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel("com.myhurricanetracker.alerts");
            assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
            // After a successful send, the token is recorded and the forced-update flag cleared.
            assertTrue(runLooperUntil(() -> token.equals(lastSent.getString("push_id", "")) && !lastSent.getBoolean("force_update", true), 20000));
        }
    }

    @Test
    public void updatesAreSentWhenMovedOrChangedAndAlwaysFreeTheQueue() throws Exception {
        String stopped;
        try (TestFeed feed = TestFeed.start(data.getRoot(), TestFeed.feed())) {
            // No token yet: nothing is sent.
            LocationHelper.saveLocation(at(25.5, -80.25), app);
            assertTrue(nothingSent(feed));

            // A new token forces an update, which carries the cached position.
            PushRegistration.saveRegistration(app, "tok-a");
            // Saving a new token sets force_update, so the next scheduled update goes out even
            // without a move.
            assertTrue(lastSent.getBoolean("force_update", false));
            HurricaneApi.scheduleNotificationUpdate(app, false);
            assertTrue(sent(feed, "tok-a"));
            assertEquals("25.5", feed.server.getNotificationSettings().get("tok-a").get("lat"));
            // Waits until the sent position is stored, since the move checks below are measured
            // from it.
            assertTrue(runLooperUntil(() -> LocationHelper.getLastSentLocation(app) != null, 20000));
            assertFalse(lastSent.getBoolean("force_update", true));
            assertEquals(25.5, LocationHelper.getLastSentLocation(app).getLatitude(), 1e-4);

            // Moved less than 0.04 degrees, settings unchanged: up to date.
            feed.server.getNotificationSettings().clear();
            // Each coordinate is 0.03 from the last sent point 25.5, -80.25, under 0.04, so
            // nothing goes out.
            LocationHelper.saveLocation(at(25.53, -80.22), app);
            assertTrue(nothingSent(feed));
            // Moved further: sent.
            LocationHelper.saveLocation(at(25.5, -80.1875), app);
            // Longitude moved 0.0625 from the last sent -80.25, past 0.04, so this position is
            // sent.
            assertTrue(sent(feed, "tok-a"));
            assertEquals("-80.1875", feed.server.getNotificationSettings().get("tok-a").get("long"));

            // A changed setting is sent without a move.
            feed.server.getNotificationSettings().clear();
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notification_type_tornado", false)
                    .putString("wind_speed_unit", "kts").commit();
            HurricaneApi.scheduleNotificationUpdate(app, false);
            assertTrue(sent(feed, "tok-a"));
            assertEquals("0", feed.server.getNotificationSettings().get("tok-a").get("tornadoWarning"));
            assertEquals("kts", feed.server.getNotificationSettings().get("tok-a").get("windUnit"));
            // The address is kept so it can be reused once this feed is closed and no longer
            // answers.
            stopped = feed.server.getUrl();
        }

        // Both servers unreachable: the queue is still freed, so the next update goes out.
        System.setProperty("stormfeed.url", stopped);
        // Forced, so the update tries to send instead of finding itself up to date.
        lastSent.edit().putBoolean("force_update", true).commit();
        HurricaneApi.scheduleNotificationUpdate(app, false);
        // The result is not checked; this only gives the failing update time to run and release
        // the queue.
        runLooperUntil(() -> false, 1500);
        // Both answers cut off while their bodies are read: the queue is freed too.
        try (ServerSocket cut = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            AtomicInteger answered = new AtomicInteger();
            // Answers cut-off requests until closing the server socket makes accept throw, ending
            // the loop. As a daemon thread, it never keeps the test process alive.
            Thread server = new Thread(() -> {
                try {
                    while (true) {
                        answerCutOff(cut);
                        answered.incrementAndGet();
                    }
                } catch (Exception closed) {
                }
            });
            server.setDaemon(true);
            server.start();
            // One update is expected to make two requests here, as the wait for two answers below
            // shows.
            System.setProperty("stormfeed.url", "http://127.0.0.1:" + cut.getLocalPort());
            HurricaneApi.scheduleNotificationUpdate(app, false);
            assertTrue(runLooperUntil(() -> answered.get() == 2, 20000));
        }
        // A fresh feed on the same folder receives tok-a, proving neither failure left the queue
        // blocked.
        try (TestFeed feed = TestFeed.start(data.getRoot(), TestFeed.feed())) {
            HurricaneApi.scheduleNotificationUpdate(app, false);
            assertTrue(sent(feed, "tok-a"));
        }
    }

    @Test
    public void pushMessagesShowNotificationsAndNewTokensAreSent() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), TestFeed.feed())) {
            PushRegistration.saveRegistration(app, "tok-1");
            // A message event with text is shown on the alerts channel, titled with the app name
            // and opening the main screen.
            pushMessage(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("from", "sender").putExtra("message", "Alpha is near"));
            NotificationManager manager = app.getSystemService(NotificationManager.class);
            assertEquals(1, shadowOf(manager).getAllNotifications().size());
            Notification shown = shadowOf(manager).getAllNotifications().get(0);
            assertEquals("com.myhurricanetracker.alerts", shown.getChannelId());
            assertEquals("Alpha is near", shown.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(app.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(MainActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
            // Notifications turned off: the message is dropped.
            shadowOf(manager).setNotificationsEnabled(false);
            pushMessage(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", "Bravo"));
            assertEquals(1, shadowOf(manager).getAllNotifications().size());

            // An empty new token is ignored and the saved one is kept.
            pushMessage(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", ""));
            assertEquals("tok-1", PushRegistration.getRegistrationId(app));
            pushMessage(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok-2"));
            assertEquals("tok-2", PushRegistration.getRegistrationId(app));
            // tok-2 is sent with tok-1 as its old id, while tok-1, which was only ever saved, was
            // never sent itself.
            assertTrue(sent(feed, "tok-2"));
            assertEquals("tok-1", feed.server.getNotificationSettings().get("tok-2").get("oldID"));
            assertFalse(feed.server.getNotificationSettings().containsKey("tok-1"));
        }
    }
}
