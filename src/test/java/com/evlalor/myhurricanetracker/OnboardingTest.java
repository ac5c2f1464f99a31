/*
 * Drives the permission consent screens under Robolectric and checks which step each one starts
 * next, the privacy policy link, and whether app start-up marks onboarding done. Each screen is
 * started from an intent whose "nextStep" extra names its step. The tap helper builds that screen,
 * presses a button, grants any listed permissions, replays the pause and resume that a system
 * prompt causes, then drains the started activities to find the next consent screen. Granted
 * permissions stay on the shadow application for the rest of a test, so later steps see earlier
 * grants.
 */
package com.evlalor.myhurricanetracker;

import static com.evlalor.myhurricanetracker.LocationTest.setStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.evlalor.myhurricanetracker.controllers.PermissionConsentActivity;
import com.evlalor.myhurricanetracker.controllers.PrivacyPolicyActivity;
import com.evlalor.myhurricanetracker.controllers.RootApplication;
import com.evlalor.myhurricanetrackerpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

import app.hurricane.OnboardingHelper;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    /**
     * Robolectric's application for the running test. Its shadow holds the granted permissions and
     * the queue of started activities that tap reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the step's screen, taps its button (or skip), lets the system answer the prompt with these grants
     *  (the screen pauses under the prompt), and returns the next step's intent, or null. */
    private Intent tap(Intent step, int button, String... grants) {
        ActivityController<PermissionConsentActivity> screen = Robolectric.buildActivity(PermissionConsentActivity.class, step).setup();
        screen.get().findViewById(button).performClick();
        // A refused prompt is modelled by granting nothing, so the screen then sees only what was
        // held before.
        if (grants.length > 0) shadowOf(app).grantPermissions(grants);
        // Pausing and then resuming replays the screen coming back from the prompt, with the
        // grants above already in place.
        screen.pause().resume();
        // Runs the main looper's work that falls due within the next second, so anything the
        // screen posts after resuming has run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Every tap is expected to close the current screen, whatever step it starts next.
        assertTrue(screen.get().isFinishing());
        // Each getNextStartedActivity call removes that intent from the queue, so other started
        // screens are skipped and no stale intent is left for the next tap.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; )
            if (next.getComponent() != null && next.getComponent().getClassName().equals(PermissionConsentActivity.class.getName()))
                return next;
        // Null means no further consent screen was started, which is how leaving the finish step
        // shows up.
        return null;
    }

    private static String stepOf(Intent intent) {
        // Null when the intent has no step extra, as for the welcome screen.
        return intent.getStringExtra("nextStep");
    }

    private Intent stepIntent(String step) {
        return new Intent(app, PermissionConsentActivity.class).putExtra("nextStep", step);
    }

    @Test
    public void onboardingWalksEveryStepAndFinishes() {
        // Cleared so that no step stored by an earlier run decides where this start without an
        // extra goes.
        setStatic(PermissionConsentActivity.class, "nextStep", null);
        // The current storms screen starts the first screen without a step: the welcome.
        Intent next = tap(new Intent(app, PermissionConsentActivity.class), R.id.permission_button);
        assertEquals("location", stepOf(next));
        next = tap(next, R.id.permission_button, Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("location-background", stepOf(next));
        // Built apart from tap, which would press the button, so the background step's layout can
        // be inspected before it is answered.
        PermissionConsentActivity background = Robolectric.buildActivity(PermissionConsentActivity.class, next).setup().get();
        assertNotNull(background.findViewById(R.id.skip_button));
        assertEquals(app.getString(R.string.onboarding_background_location), ((TextView) background.findViewById(R.id.permission_title)).getText().toString());
        next = tap(next, R.id.permission_button, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        assertEquals("notifications", stepOf(next));
        next = tap(next, R.id.permission_button, Manifest.permission.POST_NOTIFICATIONS);
        assertEquals("finish", stepOf(next));
        // The done flag is still off on the finish step and turns on only once its button is
        // pressed.
        assertFalse(OnboardingHelper.isOnboardingDone(app));
        assertNull(tap(next, R.id.permission_button));
        assertTrue(OnboardingHelper.isOnboardingDone(app));
        assertTrue(OnboardingHelper.wasSeen());
    }

    @Test
    public void nextStepFollowsThePermissionsHeld() {
        // Location refused: background location is not offered.
        assertEquals("notifications", stepOf(tap(stepIntent("location"), R.id.permission_button)));
        // Location granted, background not held: background location is next; skipping it goes on.
        assertEquals("location-background", stepOf(tap(stepIntent("location"), R.id.permission_button, Manifest.permission.ACCESS_COARSE_LOCATION)));
        assertEquals("notifications", stepOf(tap(stepIntent("location-background"), R.id.skip_button)));
        // Everything already held: the welcome goes straight to finish.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        // Coarse location granted above is still held, so with these two added the welcome finds
        // every step's permission held. The static step is cleared again because the welcome
        // starts without an extra.
        setStatic(PermissionConsentActivity.class, "nextStep", null);
        assertEquals("finish", stepOf(tap(new Intent(app, PermissionConsentActivity.class), R.id.permission_button)));
    }

    @Test
    public void policyLinkOpensPrivacyPolicyWhichSendsOtherLinksOut() {
        // The policy link is read from the background location step's text.
        PermissionConsentActivity screen = Robolectric.buildActivity(PermissionConsentActivity.class, stepIntent("location-background")).setup().get();
        TextView text = screen.findViewById(R.id.permission_text);
        URLSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("https://www.appmaker.example/privacy?t=an-pa-9", links[0].getURL());
        // Robolectric's text layout places no characters, so the tap is handed to the link handler directly.
        ((PermissionConsentActivity.UrlClickMovementMethod) text.getMovementMethod()).onUrlClicked(links[0].getURL());
        // The link opens inside the app, in the privacy policy screen, rather than in an outside
        // viewer.
        Intent policy = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());

        // Started from the captured intent, the policy screen must load the same address in its
        // web view.
        PrivacyPolicyActivity page = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        WebView web = page.findViewById(R.id.webView);
        assertEquals("https://www.appmaker.example/privacy?t=an-pa-9", shadowOf(web).getLastLoadedUrl());
        // The stub request reports what a plain top-level tap would: main frame, a gesture, no
        // redirect, GET. True means the web view does not load the address itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://other.example/terms"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        }));
        Intent out = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://other.example/terms", out.getDataString());
        assertEquals("https://www.appmaker.example/privacy?t=an-pa-9", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void startSkipsOnboardingWhenLocationIsHeldOrTheInstallIsOld() {
        // Because this is the app's own application class, onCreate can be called again to replay
        // start-up with changed preferences and permissions.
        RootApplication root = (RootApplication) app;
        root.onCreate();
        assertFalse(OnboardingHelper.isOnboardingDone(app));
        // First launch is recorded one day back (86400000 ms). Onboarding is still not done, so a
        // recent install alone does not skip it.
        app.getSharedPreferences("apprater", 0).edit().putLong("date_firstlaunch", System.currentTimeMillis() - 86400000L).commit();
        root.onCreate();
        assertFalse(OnboardingHelper.isOnboardingDone(app));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        root.onCreate();
        assertTrue(OnboardingHelper.isOnboardingDone(app));

        // First launched before the cutoff (an install from before onboarding existed).
        app.getSharedPreferences("OnboardingKey", 0).edit().clear().commit();
        // Starts over with the done flag cleared and location denied, so only the early first
        // launch can mark onboarding done.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        app.getSharedPreferences("apprater", 0).edit().putLong("date_firstlaunch", 1600000000000L).commit();
        root.onCreate();
        assertTrue(OnboardingHelper.isOnboardingDone(app));
    }
}
