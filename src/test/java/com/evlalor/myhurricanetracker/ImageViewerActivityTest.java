/*
 * Robolectric test that serves a storm's forecast and satellite images from a local test feed,
 * opens the storm's detail screen, and drives the image viewer from it. viewAndShare picks a
 * layer, clicks the image, and builds the viewer from the intent the detail screen started. It
 * then waits for the viewer's ImageView to get a drawable of the expected class and triggers the
 * share menu item. The test checks the shared content URI, the MIME type and the text, and checks
 * that the file copied into the cache's images folder matches the served file byte for byte.
 */
package com.evlalor.myhurricanetracker;

import static com.evlalor.myhurricanetracker.AppLauncher.runLooperUntil;
import static com.evlalor.myhurricanetracker.HurricaneDetailActivityTest.T;
import static com.evlalor.myhurricanetracker.HurricaneDetailActivityTest.storm;
import static com.evlalor.myhurricanetracker.StormScreens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.evlalor.myhurricanetracker.controllers.HurricaneDetailActivity;
import com.evlalor.myhurricanetracker.controllers.ImageViewerActivity;
import com.evlalor.myhurricanetrackerpro.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import app.hurricane.StormCache;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerActivityTest {
    /**
     * Gives each test a fresh folder, which is passed to TestFeed.start; JUnit deletes it after
     * the test.
     */
    @Rule public TemporaryFolder data = new TemporaryFolder();

    /** Shows a layer in the detail and taps its image, opens the viewer it starts, waits for it to show, shares it and returns the shared intent. */
    static Intent viewAndShare(HurricaneDetailActivity detail, int toggle, Class<? extends Drawable> shown) {
        // The layer toggle is clicked before the image, so the viewer is started for the chosen
        // layer's image.
        detail.findViewById(toggle).performClick();
        detail.findViewById(R.id.hurricaneImageView).performClick();
        // Takes the started intent off Robolectric's record, so a later call to viewAndShare only
        // sees its own start.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric does not launch started activities, so the viewer is built here from the
        // captured intent.
        ImageViewerActivity v = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
        ImageView image = v.findViewById(R.id.imageView);
        // The image loads asynchronously, so the looper runs until a drawable appears or
        // runLooperUntil's limit of 20000 is reached.
        assertTrue(runLooperUntil(() -> image.getDrawable() != null, 20000));
        // An exact class match: the PNG must decode to a BitmapDrawable and the GIF to Glide's
        // GifDrawable.
        assertEquals(shown, image.getDrawable().getClass());
        shadowOf(v).clickMenuItem(R.id.action_share);
        return sharedIntent(v);
    }

    static byte[] bytes(String file) throws Exception {
        return Files.readAllBytes(Path.of(file));
    }

    @Test
    public void viewerShowsAndSharesTheForecastImage() throws Exception {
        try (TestFeed feed = TestFeed.start(data.getRoot(), "{}")) {
            image(feed, "al052026_map.png", "al512026_map");
            image(feed, "al052026.gif", "al512026");
            // The refresh waits until both the forecast image and the storm are in StormCache, so
            // the detail screen opens with its data present.
            refresh(feed, StormScreens.feed(storm("al512026", T, "progress"), "", "", "{'id':'al512026_map','version':'7'},{'id':'al512026','version':'7'}"),
                    () -> StormCache.findForecastImage("al512026") != null && cached("al512026", T) != null);
            HurricaneDetailActivity detail = start(HurricaneDetailActivity.class, "hurricane", cached("al512026", T));
            Intent share = viewAndShare(detail, R.id.toggleForecast, BitmapDrawable.class);
            // The stream goes through the file provider under a fixed name per type, here
            // image.png.
            assertEquals(Uri.parse("content://com.example.stormviewer.fileprovider/images/image.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals("image/png", share.getType());
            assertEquals("https://tracker.example", share.getStringExtra(Intent.EXTRA_TEXT));
            File shared = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images");
            assertArrayEquals(bytes("stubs/stormfeed/example/images/al052026_map.png"), Files.readAllBytes(new File(shared, "image.png").toPath()));

            // A GIF is shared as one.
            share = viewAndShare(detail, R.id.toggleSatellite, GifDrawable.class);
            // The same detail screen is reused, so this share writes image.gif beside the earlier
            // image.png.
            assertEquals(Uri.parse("content://com.example.stormviewer.fileprovider/images/image.gif"), share.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals("image/gif", share.getType());
            assertArrayEquals(bytes("stubs/stormfeed/example/images/al052026.gif"), Files.readAllBytes(new File(shared, "image.gif").toPath()));

            // Without an image there is nothing to show.
            assertTrue(Robolectric.buildActivity(ImageViewerActivity.class).create().get().isFinishing());
        }
    }
}
