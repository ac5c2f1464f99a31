/*
 * Robolectric tests of the main screen's navigation and first-start behaviour. One test checks in
 * both directions that the bottom navigation and the ViewPager keep the same page selected, and
 * that the toolbar menu opens settings. The other test resets CurrentStormsFragment's static
 * consentShown flag and the onboarding preference to check when the consent screen opens.
 * startedActivities drains Robolectric's record of started activities, so each check only sees
 * starts made since the last one.
 */
package com.evlalor.myhurricanetracker;

import static com.evlalor.myhurricanetracker.MainScreens.startedActivities;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Toolbar;

import androidx.viewpager.widget.ViewPager;

import com.evlalor.myhurricanetracker.controllers.MainActivity;
import com.evlalor.myhurricanetracker.controllers.PermissionConsentActivity;
import com.evlalor.myhurricanetracker.controllers.SettingsActivity;
import com.evlalor.myhurricanetrackerpro.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import ui.fragments.CurrentStormsFragment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule public TemporaryFolder data = new TemporaryFolder();

    /** The index of the pager's one visible page. */
    static int shownPage(ViewPager pager) {
        // Precondition: exactly one page is visible; the scan returns the first visible child's
        // index.
        int page = 0;
        while (pager.getChildAt(page).getVisibility() != View.VISIBLE) page++;
        return page;
    }

    @Test
    public void tabsAndPagesFollowEachOtherAndTheMenuOpensSettings() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), TestFeed.feed())) {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ViewPager pager = activity.findViewById(R.id.viewpager);
            BottomNavigationView navigation = activity.findViewById(R.id.bottom_navigation);
            // Four pages match the four navigation items in items.
            assertEquals(4, pager.getChildCount());
            int[] items = {R.id.nav_current_storms, R.id.nav_past_storms, R.id.nav_podcasts, R.id.nav_warnings};
            // The click order jumps between pages instead of stepping in order, so each click
            // moves to a different page.
            for (int page : new int[] {2, 1, 3, 0}) {
                navigation.getChildAt(page).performClick();
                assertEquals(page, shownPage(pager));
                assertEquals(items[page], navigation.getSelectedItemId());
            }
            // The reverse direction: the pager moves and the navigation selection must follow.
            for (int page : new int[] {3, 1, 0, 2}) {
                pager.setCurrentItem(page);
                assertEquals(page, shownPage(pager));
                assertEquals(items[page], navigation.getSelectedItemId());
            }

            Toolbar toolbar = activity.findViewById(R.id.toolbar);
            // Idling lets the toolbar menu be prepared before its items are checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(toolbar.getMenu().findItem(R.id.action_pro).isVisible());
            // Drains earlier starts, so the next call lists only what the menu action started.
            startedActivities();
            toolbar.getMenu().performIdentifierAction(R.id.action_settings, 0);
            assertEquals(List.of(SettingsActivity.class.getName()), startedActivities());
        }
    }

    @Test
    public void firstStartOpensTheConsentScreenOnce() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), TestFeed.feed())) {
            String consent = PermissionConsentActivity.class.getName();
            // The static flag is reset, so this start counts as the first one in the process.
            ReflectionHelpers.setStaticField(CurrentStormsFragment.class, "consentShown", false);
            Robolectric.buildActivity(MainActivity.class).setup();
            assertTrue(startedActivities().contains(consent));
            Robolectric.buildActivity(MainActivity.class).setup();
            // A second start in the same process does not open the consent screen again.
            assertFalse(startedActivities().contains(consent));

            // Once onboarding is done, the consent screen stays closed.
            ReflectionHelpers.setStaticField(CurrentStormsFragment.class, "consentShown", false);
            // Marks onboarding complete in the "OnboardingKey" preferences.
            RuntimeEnvironment.getApplication().getSharedPreferences("OnboardingKey", 0).edit().putBoolean("onboarding_complete", true).commit();
            Robolectric.buildActivity(MainActivity.class).setup();
            assertFalse(startedActivities().contains(consent));
        }
    }
}
