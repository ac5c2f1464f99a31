/*
 * Decides when to ask for a Play in-app review, using a launch counter and a first-launch
 * timestamp kept in the private "apprater" preferences. Each recordLaunch call counts one launch
 * and stamps the first one. Once five launches and four days have passed, it calls requestReview,
 * which asks the review manager for a flow asynchronously and passes the finished task to
 * showReviewIfReady. shouldShowRating reads the same keys together with StormCache state.
 */
package app.hurricane;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

public class AppRater {

    public static void recordLaunch(final Activity mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        boolean dontshow = prefs.getBoolean("dontshowagain", false);

        boolean showProDialog = prefs.getBoolean("pro_dialog", false);
        boolean showProFoundDialog = prefs.getBoolean("pro_found_dialog", false);


        SharedPreferences.Editor editor = prefs.edit();
        // The count is bumped before the threshold check below, so the fifth call sees 5 and can
        // trigger the request.
        long launch_count = prefs.getLong("launch_count", 0L) + 1;
        editor.putLong("launch_count", launch_count);
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0L);

        // Zero means no stamp was ever stored, so only the first call writes it and later calls
        // keep measuring from that moment.
        if (date_firstLaunch == 0L) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }


        if(showProDialog) {
            try {
                boolean has_shown_new_pro_dialog = prefs.getBoolean("has_shown_new_pro_dialog", false);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        if  (launch_count >= 5) {
            if (!dontshow) {
                // The span is 345,600,000 ms, four days, which still fits in an int. Example: a
                // fifth launch five days after the first passes; one three days after waits for a
                // later launch.
                if(System.currentTimeMillis() >= (date_firstLaunch + (60 * 60 * 24 * 1000 * 4))) {
                    requestReview(mContext, editor);
                    // Set as soon as the request is started, not when the flow actually opens, so
                    // the prompt is asked for at most once whatever the async outcome.
                    editor.putBoolean("dontshowagain", true);
                }
            }
        }

        editor.commit();
    }



    /**
     * Returns 0 when recordLaunch has never run, since the default 0 divided by 1000 stays 0.
     */
    public static long getFirstLaunchSeconds(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0L);
        return date_firstLaunch / 1000;
    }

    private static boolean ratingRequested = false;
    /**
     * Launches the flow only when the request succeeded; a failed request or an exception from
     * launching is printed and dropped.
     */
    private static void showReviewIfReady(ReviewManager manager, Activity mContext, Task<ReviewInfo> tsk) {
        try {
            if (tsk.isSuccessful()) {
                manager.launchReviewFlow(mContext, tsk.getResult());
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void requestRating() {
        ratingRequested = true;
    }

    /**
     * Returns true while any of these hold: fewer than five launches, under four days since the
     * first stamp, no cached storms and no watches, or the cache not yet loaded.
     */
    public static boolean shouldShowRating(Activity context) {
        SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        long launch_count = prefs.getLong("launch_count", 0L);
        Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0L);
        boolean hasStorms = StormCache.getStorms() != null && StormCache.getStorms().size() > 0;
        boolean hasWatches = StormCache.getWatches() != null && StormCache.getWatches().size() > 0;
        return launch_count < 5 || System.currentTimeMillis() < (date_firstLaunch + (60 * 60 * 24 * 1000 * 4)) || (!hasStorms && !hasWatches) || !StormCache.isLoaded();
    }

    public static void requestReview(Activity mContext, SharedPreferences.Editor editor) {
        try {
            final ReviewManager manager = ReviewManagerFactory.create(mContext);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> showReviewIfReady(manager, mContext, task));
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
