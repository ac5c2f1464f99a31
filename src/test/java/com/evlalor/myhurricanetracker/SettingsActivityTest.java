/*
 * Exercises the settings screen: its row order and toolbar, how changed preferences reach
 * SettingsStore and the feed server's notification settings, which pages the Other entries open,
 * and how the support report is built. open() builds a fully set-up activity, and rows() lists the
 * preference adapter's entries. click() taps an entry by key and idles the main looper so its
 * handler runs. refresh() calls HurricaneApi.refreshData and waits until the static lastFetchTime
 * changes, which is how the tests know a fetch has finished. The report test decodes the support
 * url with report() and switches servers through the stormfeed.url system property to reach the
 * unreachable, fallback and update-dialog cases.
 */
package com.evlalor.myhurricanetracker;

import static com.evlalor.myhurricanetracker.AppLauncher.runLooperUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListAdapter;

import androidx.appcompat.widget.Toolbar;

import com.evlalor.myhurricanetracker.controllers.PrivacyPolicyActivity;
import com.evlalor.myhurricanetracker.controllers.SettingsActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.hurricane.CooldownTimer;
import app.hurricane.HurricaneApi;
import app.hurricane.PushRegistration;
import app.hurricane.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Per-test folder from which TestFeed.start serves its feed files.
     */
    @Rule public TemporaryFolder data = new TemporaryFolder();

    /**
     * setup() takes the activity through create, start and resume, so its preference screen is
     * populated on return.
     */
    static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Reads the root adapter in display order. Category rows have no key, so each is listed as its
     * title in square brackets, for example "[General]".
     */
    static List<String> rows(SettingsActivity settings) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = settings.getPreferenceScreen().getRootAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Preference p = (Preference) adapter.getItem(i);
            rows.add(p.getKey() != null ? p.getKey() : "[" + p.getTitle() + "]");
        }
        return rows;
    }

    /** Taps the row of this key in the settings list. */
    static void click(SettingsActivity settings, String key) {
        // The index in rows() matches the list view position because both come from the same root
        // adapter.
        int position = rows(settings).indexOf(key);
        // Fails with the key as the message when the row is absent, instead of clicking position
        // -1.
        assertTrue(key, position >= 0);
        settings.getListView().performItemClick(null, position, 0);
        shadowOf(settings.getMainLooper()).idle();
    }

    /** Runs a refresh of the app against the feed and waits for it to be parsed. */
    static void refresh(SettingsActivity settings) {
        // The lambda casts to long, so the comparison is between primitive values and ends only on
        // a changed time.
        long fetched = ReflectionHelpers.getStaticField(HurricaneApi.class, "lastFetchTime");
        HurricaneApi.refreshData(settings);
        assertTrue(runLooperUntil(() -> (long) ReflectionHelpers.getStaticField(HurricaneApi.class, "lastFetchTime") != fetched, 20000));
    }

    @Test
    public void phoneListShowsTheThreeCategoriesUnderTheToolbar() {
        SettingsActivity settings = open();
        assertEquals(List.of("[General]", "my_unit", "wind_speed_unit", "show_storms",
                "[Notifications]", "notification_type", "notification_type_tornado", "notification_type_weather",
                "notification_sounds", "notification_sound", "notification_vibrate", "notification_redirect",
                "[Other]", "report_send", "report_notifications", "view_faq", "share_app", "buy_us_a_coffee",
                "privacy_policy"), rows(settings));
        // The list sits three levels below the view whose first child is the toolbar.
        ViewGroup root = (ViewGroup) settings.getListView().getParent().getParent().getParent();
        Toolbar bar = (Toolbar) root.getChildAt(0);
        // The toolbar's first menu item stays hidden on this screen.
        assertFalse(bar.getMenu().getItem(0).isVisible());
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Every image button in the toolbar is clicked, and one of them must finish the
            // activity.
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        assertTrue(settings.isFinishing());
    }

    @Test
    public void changedSettingsReachTheStoreAndTheServer() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), TestFeed.feed())) {
            // An update queued by an earlier test may have lost its main-looper step with that test
            // and so still hold the one permit: start from a fresh queue.
            ReflectionHelpers.setStaticField(HurricaneApi.class, "notificationLock", null);
            SettingsActivity settings = open();
            // The push id keys the settings the server records, read back below under "push-7".
            PushRegistration.saveRegistration(settings, "push-7");
            ((ListPreference) settings.findPreference("wind_speed_unit")).setValue("km");
            ((ListPreference) settings.findPreference("my_unit")).setValue("km");
            ((ListPreference) settings.findPreference("show_storms")).setValue("pacific");
            ((SwitchPreference) settings.findPreference("notification_type_weather")).setChecked(false);
            ((ListPreference) settings.findPreference("notification_type")).setValue("none");
            // These store reads pass without running the looper, so each setValue or setChecked
            // reaches the store at once.
            assertEquals(SettingsStore.WindUnit.WIND_KM, SettingsStore.getWindUnit(settings));
            assertEquals(SettingsStore.DistanceUnit.DISTANCE_KM, SettingsStore.getDistanceUnit(settings));
            assertEquals("pacific", SettingsStore.getShowStorms(settings));
            assertFalse(SettingsStore.isWeatherNotificationEnabled(settings));
            // Sending to the server is asynchronous. The wait ends only when both of the last
            // changes, type "none" and weather warning "0", are in the recorded map.
            assertTrue(runLooperUntil(() -> {
                Map<String, String> sent = feed.server.getNotificationSettings().get("push-7");
                return sent != null && "none".equals(sent.get("notificationType")) && "0".equals(sent.get("weatherWarning"));
            }, 20000));
            Map<String, String> sent = feed.server.getNotificationSettings().get("push-7");
            // The unit set earlier travels in the same record, and the untouched tornado switch is
            // sent as "1".
            assertEquals("km", sent.get("windUnit"));
            assertEquals("1", sent.get("tornadoWarning"));
        }
    }

    @Test
    public void otherEntriesStartTheirPages() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), TestFeed.feed(TestFeed.storm("al012026", "Alpha", "at")))) {
            SettingsActivity settings = open();
            refresh(settings);
            // Each click below is checked against the next intent the activity started, in order.
            click(settings, "view_faq");
            assertEquals("https://www.appmaker.example/faqs/apps/overview.php?app=7", shadowOf(settings).getNextStartedActivity().getDataString());
            click(settings, "report_notifications");
            // Only the prefix is compared, because the url continues with the manufacturer value.
            assertTrue(shadowOf(settings).getNextStartedActivity().getDataString().startsWith("https://appmaker.example/faqs/android-notifications/index.php?app=7&v=p&type=n&manufacturer="));
            click(settings, "share_app");
            Intent share = shadowOf(settings).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, share.getAction());
            // The shared text ends with a space and then the share link.
            assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith(" https://share.example"));
            click(settings, "privacy_policy");
            assertEquals(PrivacyPolicyActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
            click(settings, "notification_redirect");
            Intent channel = shadowOf(settings).getNextStartedActivity();
            // The redirect opens the system notification settings for the alerts channel.
            assertEquals("android.settings.CHANNEL_NOTIFICATION_SETTINGS", channel.getAction());
            assertEquals("com.myhurricanetracker.alerts", channel.getStringExtra("android.provider.extra.CHANNEL_ID"));
            // Without enough recorded launches, the rate entry is left out of the list.
            assertFalse(rows(settings).contains("rate_app"));

            // Five launches, the first five days ago, and storms loaded: the rate entry stays.
            settings.getSharedPreferences("apprater", 0).edit().putLong("launch_count", 5)
                    .putLong("date_firstlaunch", System.currentTimeMillis() - 5 * 86400000L).commit();
            // A fresh activity reads the rater preferences just written: 5 × 86,400,000 ms puts
            // the first launch five days back.
            SettingsActivity rated = open();
            click(rated, "rate_app");
            assertEquals("market://details?id=com.appmaker.myhurricanetrackerpro", shadowOf(rated).getNextStartedActivity().getDataString());
        }
    }

    /** The report the support page url carries, read from its query string as a server reads it. */
    private static JSONObject report(String url) throws Exception {
        // Takes the raw query after "p=", so p must be the first and only parameter. URL decoding
        // undoes the percent escapes before Base64 decoding yields the JSON text.
        String p = URLDecoder.decode(URI.create(url).getRawQuery().substring("p=".length()), "UTF-8");
        return new JSONObject(new String(Base64.decode(p, Base64.DEFAULT), StandardCharsets.UTF_8));
    }

    @Test
    public void reportSendOpensSupportPageUpdateDialogOrEmail() throws Exception {
        // Cleared so that a recommendation left by another test cannot turn the first report into
        // the update dialog; the finally block sets it to false again.
        ReflectionHelpers.setStaticField(HurricaneApi.class, "updateRecommended", false);
        try (TestFeed feed = TestFeed.start(data.getRoot(), TestFeed.feed())) {
            SettingsActivity settings = open();
            refresh(settings);
            ((SwitchPreference) settings.findPreference("notification_type_weather")).setChecked(false);
            click(settings, "report_send");
            String url = shadowOf(settings).getNextStartedActivity().getDataString();
            String prefix = "https://www.appmaker.example/faqs/support/session.php?p=";
            assertTrue(url, url.startsWith(prefix));
            JSONObject report = report(url);
            assertEquals("pro", report.getString("versionType"));
            assertTrue(report.getBoolean("tornadoNotifications"));
            assertFalse(report.getBoolean("weatherNotifications"));
            // No push id is saved in this test, and the report carries "-".
            assertEquals("-", report.getString("pushID"));
            // The flag stays absent until a stale server time is recorded below.
            assertFalse(report.has("incorrectTime"));

            // A server time 179 s old when recorded is past 180 s two seconds later.
            ReflectionHelpers.setStaticField(CooldownTimer.class, "lastTimestamp", 0L);
            CooldownTimer.recordTimestamp(System.currentTimeMillis() / 1000 - 179);
            Thread.sleep(2000);
            click(settings, "report_send");
            assertTrue(report(shadowOf(settings).getNextStartedActivity().getDataString()).getBoolean("incorrectTime"));

            // Both servers unreachable: the report goes by email.
            System.setProperty("stormfeed.url", "http://127.0.0.1:1");
            HurricaneApi.refreshData(settings);
            // The failed refresh leaves a retry pending. It is cancelled so that it cannot refetch
            // once the url is switched back.
            assertTrue(runLooperUntil(() -> ReflectionHelpers.getStaticField(HurricaneApi.class, "retryTimer") != null, 20000));
            HurricaneApi.cancelTimers();
            // The alternate server was tried after the main one failed.
            assertTrue(HurricaneApi.getFallbackServer());
            click(settings, "report_send");
            Intent chooser = shadowOf(settings).getNextStartedActivity();
            Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // The chooser wraps an intent whose selector limits it to mailto handlers, and its
            // body reports the main server as disconnected.
            assertEquals("mailto:", email.getSelector().getDataString());
            assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("Main: Disconnected\n"));

            // The server recommends a newer version: the update dialog comes first.
            Files.writeString(new File(data.getRoot(), "feed.json").toPath(), TestFeed.feed().replace("}",
                    ",\"minimumVersions\":{\"recommendedVersion\":{\"android\":{\"21\":\"999\"}}}}"));
            System.setProperty("stormfeed.url", feed.server.getUrl());
            // The url points back at the live feed, so this refresh parses the recommendation.
            refresh(settings);
            assertTrue(HurricaneApi.getUpdateRecommended());
            click(settings, "report_send");
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(settings.getString(com.evlalor.myhurricanetrackerpro.R.string.update_required), shadowOf(dialog).getTitle().toString());
            // The dialog takes the report's place: no page starts before the user answers it.
            assertNull(shadowOf(settings).getNextStartedActivity());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(settings.getMainLooper()).idle();
            // Accepting the dialog opens the app's store page.
            assertEquals("market://details?id=com.evlalor.myhurricanetrackerpro", shadowOf(settings).getNextStartedActivity().getDataString());
        } finally {
            // Leaves updateRecommended false for later tests, even when an assertion fails.
            ReflectionHelpers.setStaticField(HurricaneApi.class, "updateRecommended", false);
        }
    }
}
