package app.hurricane;

import android.content.Context;

/**
 * Start-up hooks called by RootApplication and MainActivity.
 */
public class StartupHelper {

    /**
     * Nothing to prepare: every store of the app reads its preferences on demand.
     */
    public static void prepare(Context context) {
    }

    /**
     * Nothing to check on resume: the refresh itself checks the required app version.
     */
    public static void check(Context context) {
    }
}
