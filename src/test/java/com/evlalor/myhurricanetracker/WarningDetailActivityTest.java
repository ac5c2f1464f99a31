/*
 * Robolectric tests of WarningDetailActivity, the screen for one weather alert. Each test starts a
 * TestFeed server, then calls open(), which loads a list of alerts into StormCache through
 * StormScreens.refresh and starts the activity with one cached advisory as its "alert" extra. The
 * tests then read the views and the share intent sent from the menu. Expected times come from
 * shown(), which formats in the alert's own UTC offset, so the checks hold for any device zone. A
 * call to open with no alerts reuses the list an earlier call cached, so the calls must stay in
 * this order.
 */
package com.evlalor.myhurricanetracker;

import static com.evlalor.myhurricanetracker.StormScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;

import com.evlalor.myhurricanetracker.controllers.WarningDetailActivity;
import com.evlalor.myhurricanetrackerpro.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.hurricane.StormCache;

@RunWith(RobolectricTestRunner.class)
public class WarningDetailActivityTest {
    /**
     * TemporaryFolder gives each test a fresh folder for the feed server's files.
     */
    @Rule public TemporaryFolder data = new TemporaryFolder();
    /**
     * Captured when JUnit builds the instance for a test, before the test body changes the default
     * zone, so restoreZone can put the device zone back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * In seconds, like the feed's times, and fixed once per test so every alert time and expected
     * value share one base.
     */
    private final long now = System.currentTimeMillis() / 1000;

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Strings are single-quoted. The intensity chooses the subtitle's label and the offset chooses
     * the clock the times are shown in, as the tests below check.
     */
    static String alert(String area, int intensity, long issued, long expires, String offset) {
        return "{'title':'Flood Warning','area':'" + area + "','message':'Flooding is ongoing.','intensity':" + intensity + ",'issued':" + issued
                + ",'expires':" + expires + ",'startLabel':'Issued','endLabel':'Expires','timeOffset':'" + offset + "','shareText':'Stay safe.'}";
    }

    /** Loads the alerts and opens the warning the list's row i opens. */
    WarningDetailActivity open(TestFeed feed, int i, String... alerts) throws Exception {
        // The wait ends only when the cache holds as many advisories as were sent and the first
        // was issued at now - 3600. The first alert in both tests has that time, so a list left
        // from before cannot pass. With no alerts given, nothing loads and entry i of the current
        // cache opens.
        if (alerts.length > 0) refresh(feed, feed("", "", String.join(",", alerts), ""),
                () -> StormCache.getAdvisories() != null && StormCache.getAdvisories().size() == alerts.length
                        && StormCache.getAdvisories().get(0).getIssuedDate().getTime() / 1000 == now - 3600);
        return start(WarningDetailActivity.class, "alert", StormCache.getAdvisories().get(i));
    }

    /** The time as a clock at that UTC offset shows it. */
    static String shown(long seconds, String zone) {
        // Month and day on one line and the locale's short time on the next, both in the given
        // zone id, such as "GMT-05:00".
        DateFormat day = new SimpleDateFormat("MMM dd", Locale.getDefault()), time = DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault());
        day.setTimeZone(TimeZone.getTimeZone(zone));
        time.setTimeZone(TimeZone.getTimeZone(zone));
        return day.format(new Date(seconds * 1000)) + "\n" + time.format(new Date(seconds * 1000));
    }

    @Test
    public void warningDetailShowsTheAlertAndSharesIt() throws Exception {
        // A device zone far from the alert's -5:00 offset shows that the times follow the alert,
        // not the device.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        try (TestFeed feed = TestFeed.start(data.getRoot(), "{}")) {
            WarningDetailActivity w = open(feed, 0, alert("Harris - Fort Bend", 2, now - 3600, now + 3 * 3600 + 300, "-5:00"));
            assertEquals("Harris - Fort Bend", text(w, R.id.warningTitle));
            assertEquals("Flooding is ongoing.", text(w, R.id.warningMessage));
            assertEquals("Severe Issued - Expires", text(w, R.id.warningSubtitle));
            assertEquals(shown(now - 3600, "GMT-05:00"), text(w, R.id.issuedTextView));
            assertEquals(shown(now + 3 * 3600 + 300, "GMT-05:00"), text(w, R.id.expiresTextView));
            // Progress is the share of the issued-to-expires span already past: 3600 of 14700
            // seconds is 24.5%, shown as 24.
            assertEquals(24, w.<SeekBar>findViewById(R.id.issuedSeekBar).getProgress());
            // 3 hours 5 minutes remain, shown in whole hours.
            assertEquals("Expires in 3 hours", text(w, R.id.expiresIntervalTextView));

            shadowOf(w).clickMenuItem(R.id.action_share);
            Intent share = sharedIntent(w);
            assertEquals("text/plain", share.getType());
            // The area holds two names split by " - ", so the text says "multiple areas" and names
            // only the first. The two-line time is joined with a space.
            assertEquals("A severe warning has been issued for multiple areas in Harris until "
                    + shown(now + 3 * 3600 + 300, "GMT-05:00").replace("\n", " ") + "! Stay safe.", share.getStringExtra(Intent.EXTRA_TEXT));
        }
    }

    @Test
    public void expiryOffsetAndIntensityRules() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), "{}")) {
            WarningDetailActivity w = open(feed, 0, alert("Harris", -1, now - 3600, now + 2 * 86400 + 3600, "-3:30"),
                    alert("Travis", 0, now + 3600, now + 3600 + 600, "5:30"), alert("Bexar", 3, now - 7200, now + 150, ""),
                    alert("Dallas", 1, now - 7200, now - 60, "0:00"));
            // Intensity -1 has no label, so the subtitle starts at "Issued".
            assertEquals("Issued - Expires", text(w, R.id.warningSubtitle));
            // "-3:30" reads as GMT-03:30, half hour included.
            assertEquals(shown(now - 3600, "GMT-03:30"), text(w, R.id.issuedTextView));
            assertEquals("Expires in 2 days", text(w, R.id.expiresIntervalTextView));
            shadowOf(w).clickMenuItem(R.id.action_share);
            // A single area gives "for Harris" without "multiple areas".
            assertTrue(sharedIntent(w).getStringExtra(Intent.EXTRA_TEXT).startsWith("A severe warning has been issued for Harris until "));

            w = open(feed, 1);
            // Intensity 0 is labelled Minor.
            assertEquals("Minor Issued - Expires", text(w, R.id.warningSubtitle));
            // A positive offset written without a sign, "5:30", reads as GMT+05:30.
            assertEquals(shown(now + 3600, "GMT+05:30"), text(w, R.id.issuedTextView));
            // Issued an hour from now, so no time has passed and the progress stays at 0.
            assertEquals(0, w.<SeekBar>findViewById(R.id.issuedSeekBar).getProgress());
            // Remaining time counts from now, not from issue: 4200 seconds left shows as 1 hour,
            // where the 600 seconds after issue would give minutes.
            assertEquals("Expires in 1 hour", text(w, R.id.expiresIntervalTextView));

            w = open(feed, 2);
            assertEquals("Emergency Issued - Expires", text(w, R.id.warningSubtitle));
            // An empty offset falls back to the device's default zone.
            assertEquals(shown(now - 7200, TimeZone.getDefault().getID()), text(w, R.id.issuedTextView));
            // 150 seconds left shows as 2 minutes.
            assertEquals("Expires in 2 minutes", text(w, R.id.expiresIntervalTextView));

            w = open(feed, 3);
            // Expired a minute ago, so progress stops at 100 and the interval text changes to a
            // fixed phrase.
            assertEquals(100, w.<SeekBar>findViewById(R.id.issuedSeekBar).getProgress());
            assertEquals("About to expire", text(w, R.id.expiresIntervalTextView));

            // Without an "alert" extra the activity is already finishing once create returns.
            assertTrue(Robolectric.buildActivity(WarningDetailActivity.class).create().get().isFinishing());
        }
    }
}
