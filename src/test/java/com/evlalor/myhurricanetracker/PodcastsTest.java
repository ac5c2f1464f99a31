/*
 * Checks the podcast lists on the main screen's pages 2 and 3 against a local feed that serves two
 * audio files of fixed sizes. A tap downloads the podcast to podcast.mp3 in the cache folder and
 * starts the media player. The tests expect a second tap during a download to be ignored, and a
 * file one byte short to end in a "Podcast Unavailable" dialog with nothing started.
 */
package com.evlalor.myhurricanetracker;

import static com.evlalor.myhurricanetracker.AppLauncher.runLooperUntil;
import static com.evlalor.myhurricanetracker.AppLauncher.stormRows;
import static com.evlalor.myhurricanetracker.MainScreens.feed;
import static com.evlalor.myhurricanetracker.MainScreens.now;
import static com.evlalor.myhurricanetracker.MainScreens.refresh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.myhurricanetracker.controllers.MainActivity;
import com.evlalor.myhurricanetracker.controllers.MediaPlayerActivity;
import com.evlalor.myhurricanetrackerpro.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PodcastsTest {
    @Rule public TemporaryFolder data = new TemporaryFolder();

    /** A feed of two podcasts: the newer one's audio is 300000 bytes long, the older one's a byte shorter. */
    private static TestFeed start(File folder) throws Exception {
        TestFeed feed = TestFeed.start(folder, TestFeed.feed());
        // The file sizes are what the tests tell apart: a complete download leaves exactly 300000
        // bytes in the cache.
        Files.write(new File(folder, "full.mp3").toPath(), new byte[300000]);
        Files.write(new File(folder, "short.mp3").toPath(), new byte[299999]);
        return feed;
    }

    /**
     * Built once when the class loads. The entries are timed 60 and 7200 below now(), so id 7 is
     * the newer, and the 300000-byte check below shows row 0 is expected to be it.
     */
    private static final String PODCASTS = "{\"id\":7,\"time\":" + (now() - 60) + ",\"audio\":\"full.mp3\"},{\"id\":8,\"time\":" + (now() - 7200) + ",\"audio\":\"short.mp3\"}";

    private static void tap(RecyclerView list, int i) {
        // Taps the overlay of the i-th row shown, which is the view that takes the click.
        list.getChildAt(i).findViewById(R.id.overlay).performClick();
    }

    @Test
    public void tapDownloadsThePodcastAndPlaysItIgnoringTapsWhileLoading() throws Exception {
        try (TestFeed feed = start(data.getRoot())) {
            MainActivity activity = MainScreens.start(2);
            View page = MainScreens.page(activity, 2);
            RecyclerView list = page.findViewById(R.id.listViewPodcasts);
            refresh(feed, feed("", "", "", PODCASTS), activity, () -> stormRows(list).size() == 2);
            MainScreens.startedActivities();
            tap(list, 0);
            // This second tap comes while the first download is still running and must not start
            // anything of its own.
            tap(list, 1);
            // Still loading straight after the taps: the bar stays up until the download ends.
            assertEquals(View.VISIBLE, page.findViewById(R.id.progressBar).getVisibility());
            File saved = new File(activity.getCacheDir(), "podcast.mp3");
            assertTrue(runLooperUntil(() -> saved.length() == 300000, 20000));
            // Only one player screen is started, which shows that the second tap was ignored.
            assertEquals(List.of(MediaPlayerActivity.class.getName()), MainScreens.startedActivities());
            assertEquals(View.INVISIBLE, page.findViewById(R.id.progressBar).getVisibility());
            assertFalse(runLooperUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 1000));
        }
    }

    @Test
    public void warningsPagePodcastsListShowsTheErrorDialogForAShortDownload() throws Exception {
        try (TestFeed feed = start(data.getRoot())) {
            MainActivity activity = MainScreens.start(3);
            View page = MainScreens.page(activity, 3);
            RecyclerView list = page.findViewById(R.id.listViewPodcasts);
            refresh(feed, feed("", "", "", PODCASTS), activity, () -> stormRows(list).size() == 2);
            page.findViewById(R.id.togglePodcasts).performClick();
            MainScreens.startedActivities();
            // Row 1 is the older podcast, whose file is one byte short of the newer one's.
            tap(list, 1);
            assertTrue(runLooperUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000));
            assertEquals("Podcast Unavailable", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            assertEquals(View.INVISIBLE, page.findViewById(R.id.progressBar).getVisibility());
            assertTrue(MainScreens.startedActivities().isEmpty());

            // After the failure, a tap on the complete podcast still plays, so the failed download
            // leaves the list usable.
            tap(list, 0);
            assertTrue(runLooperUntil(() -> MainScreens.startedActivities().contains(MediaPlayerActivity.class.getName()), 20000));
        }
    }
}
