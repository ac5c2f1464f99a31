/*
 * Keeps onboarding state: completion and skipping are stored as separate flags in the private
 * "OnboardingKey" preferences, and either one makes isOnboardingDone return true.
 * autoSkipIfLocated sets the skipped flag for users who need no location setup. The queued ids and
 * the seen flag live only in static memory for the life of the process.
 */
package app.hurricane;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class OnboardingHelper {

    private static ArrayList<String> mPendingItems = new ArrayList<String>();
    private static boolean mSeen;

    public static void queueItem(String requestId) {
        mPendingItems.add(requestId);
    }

    public static void markOnboardingComplete(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("OnboardingKey", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("onboarding_complete", true).apply();
    }

    public static boolean isOnboardingDone(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("OnboardingKey", Context.MODE_PRIVATE);
        return prefs.getBoolean("onboarding_complete", false)
                || prefs.getBoolean("onboarding_skipped", false);
    }

    public static boolean wasSeen() {
        return mSeen;
    }

    public static void markSeen() {
        mSeen = true;
    }

    private static void markSkipped(Context context) {
        context.getSharedPreferences("OnboardingKey", Context.MODE_PRIVATE).edit().putBoolean("onboarding_skipped", true).apply();
    }

    public static void autoSkipIfLocated(Context context) {
        if (isOnboardingDone(context)) {
            return;
        }

        final boolean hasFineLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        final boolean hasCoarseLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        final long lastCheckSeconds = AppRater.getFirstLaunchSeconds(context);
        final long recentTime = 1687952707L;
        // Either fine or coarse permission counts. The first-launch value is in seconds from
        // AppRater, and 0 means no stamp yet, so it is ignored; a stamp before the fixed cutoff
        // skips. Below API 23 permissions are granted at install, so onboarding is skipped there
        // too.
        if (hasFineLocation || hasCoarseLocation || (lastCheckSeconds > 0 && lastCheckSeconds < recentTime) || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            markSkipped(context);
        }
    }
}
