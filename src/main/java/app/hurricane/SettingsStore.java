/*
 * Reads user settings from the default shared preferences. The separate "LastSent" preferences
 * keep a copy of the notification settings last sent plus a force-update flag.
 * getNotificationSettingsMap builds the current values as strings, saveNotificationSettings
 * records such a map as last sent, and hasNotificationSettingsChanged compares the live values
 * with that record. Tracked hurricane ids are stored as one comma-separated string.
 */
package app.hurricane;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.evlalor.myhurricanetrackerpro.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SettingsStore {
    public enum WindUnit {
        WIND_MILES,
        WIND_KM,
        WIND_KTS,
        WIND_MS
    }

    public enum DistanceUnit{
        DISTANCE_MILES,
        DISTANCE_KM
    }

    /**
     * Default is "miles". "automatic" gives kilometres unless the default locale's country is US
     * or GB, and any value other than "automatic" or "miles" gives kilometres.
     */
    public static DistanceUnit getDistanceUnit(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String unit = prefs.getString("my_unit", "miles");

        if(unit.equals("automatic")) {
            Locale locale = Locale.getDefault(); // finds the system's default locale
            if (!(locale.getCountry().equals("US")) && !(locale.getCountry().equals("GB"))) {
                return DistanceUnit.DISTANCE_KM;
            } else {
                return DistanceUnit.DISTANCE_MILES;
            }
        }
        else {
            if(unit.equals("miles")) {
                return DistanceUnit.DISTANCE_MILES;
            }
            else {
                return DistanceUnit.DISTANCE_KM;
            }
        }
    }

    /**
     * Default is "mph"; "km" and "ms" map to their units, and any other stored string falls to
     * knots.
     */
    public static WindUnit getWindUnit(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String unit = prefs.getString("wind_speed_unit", "mph");

        if(unit.equals("mph")) {
            return WindUnit.WIND_MILES;
        }
        else if(unit.equals("km")) {
            return WindUnit.WIND_KM;
        }
        else if(unit.equals("ms")) {
            return WindUnit.WIND_MS;
        }
        else {
            return WindUnit.WIND_KTS;
        }
    }

    public static String getShowStorms(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("show_storms", "all_storms");
    }

    public static boolean isNotificationSoundEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("notification_sounds", true);
    }

    public static String getNotificationSound(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Empty string when no sound has been stored.
        return prefs.getString("notification_sound", "");
    }

    public static boolean isVibrateEnabled(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("notification_vibrate", true);
    }

    public static String getNotificationType(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("notification_type", "nearby");
    }

    /**
     * Matches whole comma-separated entries, so id "a1" is not found in "a12,b3". An empty stored
     * string splits to one empty entry, which only an empty id matches.
     */
    public static boolean isHurricaneTracked(Context context, String id) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String hurricanes = prefs.getString("tracked_hurricanes", "");
        List<String> trackedHurricanes = new ArrayList<String>(Arrays.asList(hurricanes.split(",")));
        for(String s : trackedHurricanes) {
            if (id.equals(s)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isTornadoNotificationEnabled(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("notification_type_tornado", true);
    }

    public static boolean isWeatherNotificationEnabled(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("notification_type_weather", true);
    }

    public static boolean isForceUpdate(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("LastSent",
                Context.MODE_PRIVATE);
        return prefs.getBoolean("force_update", false);
    }

    /**
     * Language comes from the notification_language string resource, falling back to "en" if it
     * cannot be read. Before anything is saved, LastSent holds "" for the type, language and push
     * id, so the first call returns true as soon as any of them is non-empty.
     */
    public static boolean hasNotificationSettingsChanged(Context context) {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences prefs = context.getSharedPreferences("LastSent",
                Context.MODE_PRIVATE);
        String language = null;
        try {
            language = context.getString(R.string.notification_language);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (language == null) {
            language = "en";
        }

        boolean force = prefs.getBoolean("force_update", false);

        String push_id = PushRegistration.getRegistrationId(context);
        // True if any sent value differs from the live one or the force flag is set. The tornado
        // and weather defaults are true on both sides, so unset values compare equal.
        return !getNotificationType(context).equals(prefs.getString("notification_type", "")) ||
                !language.equals(prefs.getString("lang", "")) ||
                !push_id.equals(prefs.getString("push_id", "")) ||
                isTornadoNotificationEnabled(context) != prefs.getBoolean("notification_type_tornado", true) ||
                isWeatherNotificationEnabled(context) != prefs.getBoolean("notification_type_weather", true) || force;
    }

    public static void setForceUpdate(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences("LastSent",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("force_update", true);
        // commit writes synchronously, so the flag is stored before the method returns.
        editor.commit();
    }

    /**
     * All values are strings, with booleans as "true" or "false". If a step throws, the map is
     * returned holding only the entries put before it.
     */
    public static Map<String,String> getNotificationSettingsMap(Context context) {
        Map<String, String> jsonData = new HashMap<String, String>();
        String language = null;
        try {
            try {
                language = context.getString(R.string.notification_language);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (language == null) {
                language = "en";
            }

            jsonData.put("notification_type", getNotificationType(context));
            jsonData.put("notification_type_tornado", String.valueOf(isTornadoNotificationEnabled(context)));
            jsonData.put("notification_type_weather", String.valueOf(isWeatherNotificationEnabled(context)));
            jsonData.put("force_update", String.valueOf(isForceUpdate(context)));
            jsonData.put("push_id", PushRegistration.getRegistrationId(context));
            jsonData.put("lang", language);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return jsonData;
    }

    public static void saveNotificationSettings(Context context, Map<String, String> jsonData) {
        SharedPreferences prefs = context.getSharedPreferences("LastSent",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("notification_type", jsonData.get("notification_type"));
        // Boolean.valueOf turns null or any text other than "true" (ignoring case) into false, so
        // a missing key is stored as false.
        editor.putBoolean("notification_type_tornado", Boolean.valueOf(jsonData.get("notification_type_tornado")));
        editor.putBoolean("notification_type_weather", Boolean.valueOf(jsonData.get("notification_type_weather")));
        editor.putString("push_id", jsonData.get("push_id"));
        editor.putString("lang", jsonData.get("lang"));
        // The force flag is cleared only when the sent map carried true. If the map carried false,
        // a flag set after it was built stays set for the next check.
        boolean force = Boolean.valueOf(jsonData.get("force_update"));
        if(force) {
            editor.putBoolean("force_update", false);
        }

        // apply writes in the background, while readers in this process see the new values at
        // once.
        editor.apply();
    }

    public static void trackHurricane(Context context, String id) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String hurricanes = prefs.getString("tracked_hurricanes", "");
        // Duplicates are not checked, so tracking an id twice stores it twice. From an empty
        // string the list starts with one empty entry, so the first id gives ",a1".
        List<String> trackedHurricanes = new ArrayList<String>(Arrays.asList(hurricanes.split(",")));
        trackedHurricanes.add(id);
        String h = TextUtils.join(",", trackedHurricanes);
        prefs.edit().putString("tracked_hurricanes", h).apply();
    }

    public static void untrackHurricane(Context context, String id)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String hurricanes = prefs.getString("tracked_hurricanes", "");
        List<String> trackedHurricanes = new ArrayList<String>(Arrays.asList(hurricanes.split(",")));
        // List.remove drops only the first equal entry, so an id stored twice stays tracked once.
        trackedHurricanes.remove(id);
        String h = TextUtils.join(",", trackedHurricanes);
        prefs.edit().putString("tracked_hurricanes", h).apply();
    }

    public static long getLastPodcastCheck(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // 0 when no check time was ever stored.
        return prefs.getLong("last_podcast_check", 0L);
    }

    public static void setLastPodcastCheck(Context context, long time) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putLong("last_podcast_check", time).apply();
    }
}
