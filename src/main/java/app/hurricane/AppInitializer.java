package app.hurricane;

import android.content.Context;

/**
 * One-time start-up of the libraries the app uses.
 */
public class AppInitializer {

    /**
     * Called on every resume of the main screen; nothing of the app needs setting up there.
     */
    public static void init(Context context) {
    }

    /**
     * Nothing to start: the libraries the app calls set themselves up on first use.
     */
    public static void initLibraries(Context context) {
    }

    /**
     * Nothing to start: tracking is off in this build (TrackingScheduler.isEnabled is always false).
     */
    public static void initTracking(Context context) {
    }
}
