/*
 * Robolectric tests of the podcast player. One test writes a small podcast.mp3 into the cache and
 * registers a 90000 ms media info for it, so that ShadowMediaPlayer can prepare and start it. That
 * test checks playback, the visible controller and logo, that back finishes the activity, and that
 * teardown releases the player. The other test supplies no file, so nothing plays, the logo stays
 * hidden and Up closes the activity. Both tests read the private player and controller fields
 * through ReflectionHelpers.
 */
package com.evlalor.myhurricanetracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.MediaController;

import com.evlalor.myhurricanetracker.controllers.MediaPlayerActivity;
import com.evlalor.myhurricanetrackerpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerActivityTest {

    /**
     * Reads the activity's private mediaPlayer field and returns its Robolectric shadow, so the
     * test can check its state.
     */
    static ShadowMediaPlayer player(MediaPlayerActivity activity) {
        return Shadow.extract((MediaPlayer) ReflectionHelpers.getField(activity, "mediaPlayer"));
    }

    @Test
    public void playsTheCachedPodcastUntilBackAndReleasesThePlayer() throws Exception {
        File podcast = new File(RuntimeEnvironment.getApplication().getCacheDir(), "podcast.mp3");
        Files.write(podcast.toPath(), new byte[] {1, 2, 3});
        // The shadow player only accepts a data source that has registered media info; 90000 ms
        // becomes the duration checked below.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(podcast.getPath()), new ShadowMediaPlayer.MediaInfo(90000, 0));
        ActivityController<MediaPlayerActivity> controller = Robolectric.buildActivity(MediaPlayerActivity.class).setup();
        MediaPlayerActivity activity = controller.get();
        MediaController media = ReflectionHelpers.getField(activity, "mediaController");
        // Advancing the clock 250 ms lets the posted prepare and start steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(ShadowMediaPlayer.State.STARTED, player(activity).getState());
        assertTrue(media.isShowing());
        assertEquals(90000, activity.getDuration());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nhc_logo).getVisibility());

        // A back key released on the controller must finish the activity.
        media.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
        // The shadow is taken before teardown, so the state after destroy is read from this same
        // player.
        ShadowMediaPlayer shadow = player(activity);
        controller.pause().stop().destroy();
        // END is the state after release.
        assertEquals(ShadowMediaPlayer.State.END, shadow.getState());
        assertFalse(media.isShowing());
    }

    @Test
    public void withoutThePodcastFileNothingPlaysAndUpCloses() {
        // No file and no media info: setDataSource throws, as for a missing file on a device.
        ActivityController<MediaPlayerActivity> controller = Robolectric.buildActivity(MediaPlayerActivity.class).setup();
        MediaPlayerActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        // The logo is hidden when no podcast could be loaded.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.nhc_logo).getVisibility());
        // Up returns true and finishes the activity.
        assertTrue(activity.onSupportNavigateUp());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
    }
}
