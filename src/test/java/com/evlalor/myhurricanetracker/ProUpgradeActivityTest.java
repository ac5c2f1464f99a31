/*
 * Checks the upgrade screen opened as if by the user. Its button opens the paid app's store page
 * and closes the screen, falling back to the web page when only a browser can take it. Back or up
 * records a refusal, after which the button opens nothing.
 */
package com.evlalor.myhurricanetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.evlalor.myhurricanetracker.controllers.ProUpgradeActivity;
import com.evlalor.myhurricanetrackerpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProUpgradeActivityTest {
    static final String WEB = "https://play.google.com/store/apps/details?id=com.evlalor.myhurricanetrackerpro";

    static ProUpgradeActivity open() {
        return Robolectric.buildActivity(ProUpgradeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ProUpgradeActivity.class).putExtra("userInitiated", true)).setup().get();
    }

    @Test
    public void upgradeButtonOpensTheStorePageAndCloses() {
        ProUpgradeActivity upgrade = open();
        upgrade.findViewById(R.id.permission_button).performClick();
        // Robolectric by default records started intents whether or not anything resolves them, so
        // the store URI is what comes out.
        assertEquals("market://details?id=com.evlalor.myhurricanetrackerpro", shadowOf(upgrade).getNextStartedActivity().getDataString());
        assertTrue(upgrade.isFinishing());
    }

    @Test
    public void withoutAStoreAppTheWebPageOpens() {
        // With activity checks on, only intents that resolve can start. Registering just a browser
        // for the web address leaves the store URI unresolved, so the screen falls back to the web
        // page.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(WEB)), browser);
        ProUpgradeActivity upgrade = open();
        upgrade.findViewById(R.id.permission_button).performClick();
        assertEquals(WEB, shadowOf(upgrade).getNextStartedActivity().getDataString());
        assertTrue(upgrade.isFinishing());
    }

    @Test
    public void backOrUpRecordTheNoAnswerOnce() {
        ProUpgradeActivity back = open();
        // Back records the no answer and closes the screen.
        back.onBackPressed();
        assertTrue(back.isFinishing());
        // The answer is already recorded: the button no longer opens the store.
        back.findViewById(R.id.permission_button).performClick();
        assertNull(shadowOf(back).getNextStartedActivity());

        ProUpgradeActivity up = open();
        // True means the screen handled the up item.
        assertTrue(shadowOf(up).clickMenuItem(android.R.id.home));
        assertTrue(up.isFinishing());
        up.findViewById(R.id.permission_button).performClick();
        assertNull(shadowOf(up).getNextStartedActivity());
    }
}
