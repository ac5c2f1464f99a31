// Stand-in for androidx.multidex's MultiDex.
package androidx.multidex;

import android.content.Context;

public class MultiDex {

    /**
     * Nothing to do: from API 21 on (this app's minimum) the ART runtime loads every dex file of
     * the apk itself.
     */
    public static void install(Context context) {
    }
}
