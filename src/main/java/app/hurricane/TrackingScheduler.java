/*
 * Turns on background notification checks. enableNotifications enables the notification broadcast
 * receiver and schedules the notification worker through WorkManager every four hours. isEnabled
 * and shouldShowAds always return false, hideBanner only hides the given layout, and the other
 * methods do nothing. One instance is shared through getInstance, and it holds no state.
 */
package app.hurricane;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.view.View;
import android.widget.RelativeLayout;

import com.evlalor.myhurricanetracker.models.NotificationService;
import com.evlalor.myhurricanetracker.models.NotificationServiceReceiver;

import java.util.concurrent.TimeUnit;

import androidx.work.WorkManager;

public class TrackingScheduler {
    private static TrackingScheduler instance;

    public static final String[] hexStrings = {"5ADDC9FC9D224B8503B7D72E893D56F7", "DAFC4F15EA0B1EA0C360D5C8EBEAA3C4", "B3EEABB8EE11C2BE770B684D95219ECB", "EF2CE0CE0D61FD3C086A28DFF7B116A4", "251AE7DD5082DF448A6D05127BBDE69A", "928E858F306E4AA81A3D91EE1916B39A", "894F72AD00E355D3F7FD0558F22091E6", "9AB85F626E16B6A4923F61196E7CF7B2", "52856CC73437ED243396191D537DC290", "7EDE42FD032CED14203FEDDA7CFCC0F3", "F5AB5FFE1455AE64218758D61E581772", "A59D0DF1E45FA592B29791E10C74415A"};

    private TrackingScheduler(Context context) {
    }

    public static synchronized TrackingScheduler getInstance(Context context) {
        if (instance == null) {
            instance = new TrackingScheduler(context);
        }
        return instance;
    }

    public boolean isEnabled() {
        return false;
    }

    /**
     * The receiver and the worker are set up in separate try blocks, so a failure enabling the
     * receiver still lets the worker be scheduled.
     */
    public void enableNotifications(Context context, Location lastLocation) {
        try {
            ComponentName receiver = new ComponentName(context, NotificationServiceReceiver.class);
            PackageManager pm = context.getPackageManager();

            // DONT_KILL_APP keeps the running process alive when the component state changes.
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A failed run is retried with linear backoff starting at 10 seconds and growing by 10
        // seconds each attempt.
        try {
            WorkManager workManager = WorkManager.getInstance(context);

            // periodic request for NotificationService every 4 hours
            androidx.work.PeriodicWorkRequest request = new androidx.work.PeriodicWorkRequest.Builder(NotificationService.class, 4, TimeUnit.HOURS)
                    .addTag("com.example.myhurricanetrackerpro_NotificationService")
                    .setBackoffCriteria(androidx.work.BackoffPolicy.LINEAR, 10000, TimeUnit.MILLISECONDS)
                    .build();

            // Unique work with REPLACE: each call cancels the existing schedule and starts a new
            // four-hour period, so repeated calls restart the timer rather than adding more
            // workers.
            workManager.enqueueUniquePeriodicWork("com.example.myhurricanetrackerpro_NotificationService", androidx.work.ExistingPeriodicWorkPolicy.REPLACE,
                    request);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean shouldShowAds(Context context) {
        return false;
    }

    /**
     * Only hides the layout; the activity and ad view id arguments are unused.
     */
    public void hideBanner(RelativeLayout adLayout, Activity activity, int adViewId) {

        adLayout.setVisibility(View.GONE);

    }

    public void onAppResume() {

    }

    public void onActivityResume(Activity activity) {

    }

    public void onActivityPause(Activity activity) {

    }

    public void onConfigChanged(Context context) {

    }
    public void onSkuChanged(String eventName) {

    }
    public void initAds(Application application) {

    }

    public void runWithAd(Activity activity, Runnable run) {

    }

    public void onActivityDestroy(Activity activity) {

    }
}
