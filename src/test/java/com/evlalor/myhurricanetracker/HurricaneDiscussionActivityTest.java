/*
 * Covers the discussion screen, which shows a storm's advisory or forecast text under two toggles.
 * openDiscussion checks that the detail's menu item is visible, clicks it and builds the screen
 * from the intent the detail started, so each screen is reached the way a user reaches it. The
 * tests push changed feeds through refresh and check that the shown text follows the cached storm
 * while the screen is alive and stops once it is destroyed. They also check that an empty text
 * hides its toggle and that two empty texts hide the menu item.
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

import android.content.Intent;
import android.view.View;

import com.evlalor.myhurricanetracker.controllers.HurricaneDetailActivity;
import com.evlalor.myhurricanetracker.controllers.HurricaneDiscussionActivity;
import com.evlalor.myhurricanetrackerpro.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.hurricane.StormCache;

@RunWith(RobolectricTestRunner.class)
public class HurricaneDiscussionActivityTest {
    @Rule public TemporaryFolder data = new TemporaryFolder();

    /** Taps the detail's discussion item and starts the screen it asks for. */
    static ActivityController<HurricaneDiscussionActivity> openDiscussion(HurricaneDetailActivity detail) {
        // Checked first so that a hidden item fails here rather than at the click.
        assertTrue(menu(detail).findItem(R.id.action_discussion).isVisible());
        shadowOf(detail).clickMenuItem(R.id.action_discussion);
        // The click does not start the screen itself; the intent it asked for is taken and used to
        // build it.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(HurricaneDiscussionActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HurricaneDiscussionActivity.class, intent).setup();
    }

    @Test
    public void discussionOpensFromTheDetailAndFollowsRefreshes() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), "{}")) {
            refresh(feed, feed(storm("al412026", T, "progress"), "", "", ""), () -> cached("al412026", T) != null);
            ActivityController<HurricaneDiscussionActivity> opened = openDiscussion(start(HurricaneDetailActivity.class, "hurricane", cached("al412026", T)));
            HurricaneDiscussionActivity d = opened.get();
            assertEquals(View.VISIBLE, d.findViewById(R.id.toggleAdvisory).getVisibility());
            assertEquals(View.VISIBLE, d.findViewById(R.id.toggleForecast).getVisibility());
            // Texts are shown with a leading newline, and the advisory tab is selected on open.
            assertEquals("\nAdvisory 9.", text(d, R.id.outlookText));
            d.findViewById(R.id.toggleForecast).performClick();
            assertEquals("\nTurning north.", text(d, R.id.outlookText));
            d.findViewById(R.id.toggleAdvisory).performClick();
            assertEquals("\nAdvisory 9.", text(d, R.id.outlookText));
            // Leaves the forecast tab selected so the next refresh is checked on that tab.
            d.findViewById(R.id.toggleForecast).performClick();

            // A refresh with a new forecast for the same storm replaces the text on the selected tab.
            refresh(feed, feed(storm("al412026", T, "progress").replace("Turning north.", "Turning west."), "", "", ""),
                    () -> StormCache.getStorms().get(0).getForecast().equals("Turning west."));
            // The wait allows up to 5000 ms for the refreshed forecast to reach the open screen.
            assertTrue(runLooperUntil(() -> text(d, R.id.outlookText).equals("\nTurning west."), 5000));

            // Once left, the screen follows refreshes no more; one opened since still does.
            opened.pause().stop().destroy();
            HurricaneDiscussionActivity again = openDiscussion(start(HurricaneDetailActivity.class, "hurricane", cached("al412026", T))).get();
            // Both texts change here. The new screen opens on the advisory tab, so it must show
            // Advisory 10, while the destroyed one keeps the stale forecast.
            refresh(feed, feed(storm("al412026", T, "progress").replace("Advisory 9.", "Advisory 10.").replace("Turning north.", "Turning east."), "", "", ""),
                    () -> StormCache.getStorms().get(0).getForecast().equals("Turning east."));
            assertTrue(runLooperUntil(() -> text(again, R.id.outlookText).equals("\nAdvisory 10."), 5000));
            assertEquals("\nTurning west.", text(d, R.id.outlookText));
        }
    }

    @Test
    public void emptyTextsHideTheirToggles() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), "{}")) {
            // In "none" both texts are empty; in "forecastOnly" only the advisory is emptied.
            String none = storm("al422026", T, "progress").replace("Advisory 9.", "").replace("Turning north.", "");
            String forecastOnly = storm("al432026", T, "progress").replace("Advisory 9.", "");
            refresh(feed, feed(none + "," + forecastOnly, "", "", ""), () -> cached("al422026", T) != null && cached("al432026", T) != null);
            HurricaneDetailActivity a = start(HurricaneDetailActivity.class, "hurricane", cached("al422026", T));
            // With both texts empty the detail hides the discussion item, so the screen cannot be
            // reached.
            assertFalse(menu(a).findItem(R.id.action_discussion).isVisible());

            HurricaneDiscussionActivity d = openDiscussion(start(HurricaneDetailActivity.class, "hurricane", cached("al432026", T))).get();
            assertEquals(View.GONE, d.findViewById(R.id.toggleAdvisory).getVisibility());
            // With only a forecast, its toggle alone shows and its text is shown on open.
            assertEquals(View.VISIBLE, d.findViewById(R.id.toggleForecast).getVisibility());
            assertEquals("\nTurning north.", text(d, R.id.outlookText));
            // A refresh with a new forecast shows it in place of the old one.
            refresh(feed, feed(none + "," + forecastOnly.replace("Turning north.", "Turning west."), "", "", ""),
                    () -> cached("al432026", T).getForecast().equals("Turning west."));
            assertTrue(runLooperUntil(() -> text(d, R.id.outlookText).equals("\nTurning west."), 5000));

            // Built with no extras, the screen finishes during create.
            assertTrue(Robolectric.buildActivity(HurricaneDiscussionActivity.class).create().get().isFinishing());
        }
    }
}
