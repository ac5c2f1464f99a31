/*
 * Gets the Firebase Cloud Messaging token and stores it, with the app's version code, in private
 * preferences named after MainActivity's simple class name. register first creates the
 * notification channel on Android 8 and later, then asks for the token asynchronously. A new token
 * goes through saveRegistration, which keeps the previous one as old_registration_id and sets
 * SettingsStore's force-update flag; an unchanged one goes through saveRegistrationId. Either way
 * a notification update is scheduled through HurricaneApi.
 */
package app.hurricane;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.evlalor.myhurricanetracker.controllers.MainActivity;

public class PushRegistration {


    /**
     * Holds the context from the latest register call so the token listener can use it after
     * register has returned.
     */
    private static Context appContext;

    public static void saveRegistration(Context context, String registrationId) {
        final SharedPreferences prefs = getPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        // The previous id is read before the new one is written, so old_registration_id ends up
        // with the token being replaced, or "" if none was stored.
        editor.putString("old_registration_id", getRegistrationId(context));
        editor.putString("registration_id", registrationId);
        editor.putInt("appVersion", appVersion);
        editor.commit();
        // Runs after commit, so the new id is already stored when the force flag makes
        // hasNotificationSettingsChanged report a change.
        SettingsStore.setForceUpdate(context);
    }

    private static void createNotificationChannel(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = "Hurricane Alerts";
                int importance = NotificationManager.IMPORTANCE_HIGH;
                // A fixed channel id and name; alerts posted to this id get high importance,
                // lights, vibration and full lockscreen visibility.
                NotificationChannel channel = new NotificationChannel("com.myhurricanetracker.alerts", name, importance);
                channel.enableLights(true);
                channel.enableVibration(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                // Register the channel with the system; you can't change the importance
                // or other notification behaviors after this
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(channel);
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Failing to find the app's own package is turned into an unchecked exception instead
            // of returning a version.
            return packageInfo.versionCode;
        }
        catch(PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    public static String getOldRegistrationId(Context context) {
        final SharedPreferences prefs = getPreferences(context);
        return prefs.getString("old_registration_id", "");
    }

    public static String getRegistrationId(Context context) {
        final SharedPreferences prefs = getPreferences(context);
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.isEmpty()) {
            return "";
        }
        return registrationId;
    }

    public static void register(Context context)
    {
        try {
            createNotificationChannel(context);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        appContext = context;

        try {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (task.isSuccessful()) {
                        String token = task.getResult();
                        // Failed tasks and null or empty tokens are ignored, leaving stored ids
                        // and scheduling as they were.
                        if (token != null && token.length() > 0) {

                            if(!token.equals(getRegistrationId(appContext))) {
                                PushRegistration.saveRegistration(appContext, token);
                            }
                            else {
                                // For the same token only the version code is refreshed, so
                                // neither old_registration_id nor the force flag changes.
                                PushRegistration.saveRegistrationId(appContext, token);
                            }

                            HurricaneApi.scheduleNotificationUpdate(appContext, false);
                        }
                    }
                }
            });
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveRegistrationId(Context context, String token) {
        final SharedPreferences prefs = getPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", token);
        editor.putInt("appVersion", appVersion);
        editor.commit();
    }
}
