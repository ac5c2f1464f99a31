package app.hurricane;

import android.content.Context;

import com.evlalor.myhurricanetrackerpro.R;

/**
 * Display helpers: the basin name for a storm's basin code, and dp to pixels.
 */
public class BasinNames {

    /**
     * Same grouping as the list's header row: "at" is Atlantic, the listed Pacific codes are
     * Pacific, and any other code is Indian.
     */
    public static String getBasinName(String code, Context context) {
        if (code.equals("at")) {
            return context.getString(R.string.atlantic);
        } else if (code.equals("ep") || code.equals("cp") || code.equals("wp") || code.equals("sp") || code.equals("np")) {
            return context.getString(R.string.pacific);
        }

        return context.getString(R.string.indian);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
