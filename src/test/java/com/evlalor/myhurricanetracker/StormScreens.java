package com.evlalor.myhurricanetracker;

import static com.evlalor.myhurricanetracker.AppLauncher.runLooperUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evlalor.myhurricanetrackerpro.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.hurricane.HurricaneApi;
import app.hurricane.StormCache;
import app.hurricane.models.Storm;

/** Shared steps of the storm detail tests: feeds, refreshes, starting screens, reading the map. */
final class StormScreens {
    /** The feed's JSON written with ' for ". */
    static String feed(String storms, String tornados, String alerts, String images) {
        return ("{'hurricanes':[" + storms + "],'tornados':[" + tornados + "],'podcasts':[],'alerts':[" + alerts
                + "],'texts':[],'forecastImages':[" + images + "]}").replace('\'', '"');
    }

    /** Writes the feed, refreshes the app's data from the stand-in server and waits until the check holds. */
    static void refresh(TestFeed feed, String json, BooleanSupplier loaded) throws Exception {
        Files.writeString(new File(feed.folder, "feed.json").toPath(), json);
        HurricaneApi.refreshData(RuntimeEnvironment.getApplication());
        assertTrue(runLooperUntil(loaded, 20000));
    }

    static Storm cached(String id, long lastUpdated) {
        if (StormCache.getStorms() != null)
            for (Storm s : StormCache.getStorms())
                if (s.getId().equals(id) && s.getLastUpdated() == lastUpdated) return s;
        return null;
    }

    /** Copies an example image into the feed's images folder under the given id. */
    static void image(TestFeed feed, String example, String id) throws Exception {
        Path images = new File(feed.folder, "images").toPath();
        Files.createDirectories(images);
        Files.copy(Path.of("stubs/stormfeed/example/images", example), images.resolve(id + example.substring(example.lastIndexOf('.'))));
    }

    /** Starts the activity with the one extra the app passes, and lets the map come up. */
    static <T extends Activity> T start(Class<T> type, String extra, Serializable value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (value != null) intent.putExtra(extra, value);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // The toolbar fills its menu on the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return activity;
    }

    static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String at(LatLng p) {
        return (float) p.latitude + "," + (float) p.longitude;
    }

    static GoogleMap map(Activity activity) {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        return map[0];
    }

    /** A private field of the map stand-in (markers, polylines, listeners): the real API has no getters for them. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /** The intent inside the chooser the activity started last, waiting for it up to 20 s. */
    static Intent sharedIntent(Activity activity) {
        Intent[] next = new Intent[1];
        assertTrue(runLooperUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 20000));
        assertTrue(Intent.ACTION_CHOOSER.equals(next[0].getAction()));
        return next[0].getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
