/*
 * Builds the app's settings screen and the actions behind it. On phones, setupPreferences stacks
 * every preference XML into one list under category headings. On extra-large screens,
 * onBuildHeaders loads headers and the platform shows two panes whose nested fragments inflate the
 * same XML groups and attach their own copies of the click handlers. onPostCreate locks
 * orientation when configured, registers a shared-preferences listener that reschedules
 * notification updates on a background thread after any change, inserts a toolbar above the list,
 * and then builds the phone list. The activity also serves as BillingManager's listener for
 * donation results, and onDestroy removes the preference listener.
 */
package com.evlalor.myhurricanetracker.controllers;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.evlalor.myhurricanetrackerpro.R;

import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import app.hurricane.AppRater;
import app.hurricane.BillingManager;
import app.hurricane.HurricaneApi;
import app.hurricane.LocationHelper;
import app.hurricane.PushRegistration;
import app.hurricane.CooldownTimer;
import app.hurricane.SettingsStore;
import app.hurricane.UserIdentity;

import org.json.JSONObject;

/**
 * Passed to BillingManager.setListener from the donation dialog, so purchase results come back to
 * this instance as onProductPurchased or onPurchaseFailed.
 */
public class SettingsActivity extends PreferenceActivity implements BillingManager.BillingListener {
    /**
     * Defined as the exact negation of isTablet, so every device falls into one of the two
     * layouts; a large but not extra-large screen counts as a phone.
     */
    private static boolean isPhone(Context context) {
        return !isTablet(context);
    }
    private static boolean isTablet(Context context) {
        // The mask keeps only the size bits of screenLayout, and the size constants rise from
        // small to extra-large, so the comparison is true for extra-large screens and any bigger
        // size bucket.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Tries a web report first and an email second. The web path runs only while the
     * fallback-server flag is false: it gathers a JSON snapshot of device, push, location,
     * permission and settings state, then opens a support page with that snapshot in the query.
     * Any exception on the way, such as a JSON error, a failed package lookup or no app able to
     * open the link, is caught and control drops to the email path below. The email path also runs
     * directly whenever the flag is true.
     */
    public static void sendDebugReport(Activity activity) {
        if (!HurricaneApi.getFallbackServer()) {
            try {
                JSONObject info = new JSONObject();
                info.put("appID", "7");
                info.put("appUserID", UserIdentity.getAppUserId(activity));
                info.put("androidVersion", String.valueOf(Build.VERSION.SDK_INT));
                // Both version fields read this app's own package; getPackageInfo's checked
                // exception is caught by the outer handler, which sends control to the email path.
                info.put("appVersion", String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName));
                info.put("appVersionCode", String.valueOf(activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode));
                info.put("lang", Locale.getDefault().getLanguage());
                info.put("model", String.format("%s %s", Build.MANUFACTURER, Build.MODEL));
                // The key is always written, but the real token goes out only when one exists and
                // notifications are enabled for the app; either missing condition sends "-". A
                // null token would throw on length() and drop to the email path.
                if (PushRegistration.getRegistrationId(activity).length() > 0) {
                    if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                        info.put("pushID", PushRegistration.getRegistrationId(activity));
                    } else {
                        info.put("pushID", "-");
                    }
                } else {
                    info.put("pushID", "-");
                }
                if (LocationHelper.getLastLocation() != null) {
                    // Locale.US keeps a dot as the decimal separator whatever the device language,
                    // with five places, so a latitude of 25.7743 is sent as "25.77430" rather than
                    // "25,77430".
                    info.put("lastLat", String.format(Locale.US, "%.5f", LocationHelper.getLastLocation().getLatitude()));
                    info.put("lastLng", String.format(Locale.US, "%.5f", LocationHelper.getLastLocation().getLongitude()));
                } else {
                    info.put("lastLat", "-");
                    info.put("lastLng", "-");
                }
                if (LocationHelper.getLastSentLocation(activity) != null) {
                    info.put("sentLat", String.format(Locale.US, "%.5f", LocationHelper.getLastSentLocation(activity).getLatitude()));
                    info.put("sentLng", String.format(Locale.US, "%.5f", LocationHelper.getLastSentLocation(activity).getLongitude()));
                } else {
                    info.put("sentLat", "-");
                    info.put("sentLng", "-");
                }

                // Location access
                // set default to always
                String access = "always";
                // Stays true unless the Android 12+ branch finds coarse location granted without
                // fine location.
                boolean accuracy = true;
                // On Android 12+, no coarse grant gives "never", coarse without background gives
                // "whenInUse", and both give "always". For example, with coarse granted and fine
                // and background denied, the report carries "whenInUse" with preciseLocPermission
                // false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // 12+
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        access = "never";
                    } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // when in use
                        access = "whenInUse";
                    }
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        accuracy = false;
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // 10 - 11
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // when in use
                        access = "whenInUse";
                    } else if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // On Android 10 and 11 only the fine permission is checked: fine without
                        // background gives "whenInUse", fine with background keeps "always", and a
                        // coarse-only grant ends up here as "never".
                        access = "never";
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // 6 - 9
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Android 6 to 9 has no separate background permission, so fine location
                        // alone keeps "always". Below 6 no branch runs and the default "always"
                        // stands.
                        access = "never";
                    }
                }

                info.put("versionType", "pro");
                info.put("locPermission", access);
                info.put("preciseLocPermission", accuracy);
                // Reads the flag a second time; this branch is entered only after the first read
                // returned false.
                info.put("usingBackupServer", HurricaneApi.getFallbackServer());
                info.put("windUnit", SettingsStore.getWindUnit(activity));
                info.put("notificationType", SettingsStore.getNotificationType(activity));
                info.put("myUnit", SettingsStore.getDistanceUnit(activity));
                info.put("showStorms", SettingsStore.getShowStorms(activity));
                info.put("tornadoNotifications", SettingsStore.isTornadoNotificationEnabled(activity));
                info.put("weatherNotifications", SettingsStore.isWeatherNotificationEnabled(activity));
                info.put("notificationSoundURI", SettingsStore.getNotificationSound(activity));
                info.put("notificationSounds", SettingsStore.isNotificationSoundEnabled(activity));
                info.put("notificationVibrate", SettingsStore.isVibrateEnabled(activity));
                // The key is added only when the cooldown check fails, so a healthy device's
                // report omits it instead of sending false.
                if (!CooldownTimer.isAllowed()) {
                    info.put("incorrectTime", true);
                }

                // If encoding throws, the page still opens, with an empty p parameter.
                String encoded = "";
                try {
                    // One line of Base64, URL-encoded below for the query string.
                    encoded = Base64.encodeToString(info.toString().getBytes("UTF-8"), Base64.NO_WRAP);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Base64 output can contain '+', '/' and '=', which Uri.encode escapes so they
                // survive in the query; for example "ab+/=" becomes "ab%2B%2F%3D".
                String url = String.format("https://www.appmaker.example/faqs/support/session.php?p=%s", Uri.encode(encoded));
                // When nothing can handle ACTION_VIEW, startActivity throws
                // ActivityNotFoundException; the outer catch handles it and execution falls
                // through to the email report.
                activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(url)));

                // Returning here is what stops the email path from also running after a successful
                // web report.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The email body puts free space for the user's text above a fenced block of diagnostics,
        // which the markers ask the user to leave unchanged.
        String message = "";
        String share = "\n\n";
        message = "If you have any comments, write them here: " + share;

        String bottomMessage = "<-- Do not change the information below -->\n\n";
        bottomMessage = bottomMessage + "Android Version: " + Build.VERSION.SDK_INT + "\n";
        bottomMessage = bottomMessage + "App Version: 185\n";

        // get token
        String token = PushRegistration.getRegistrationId(activity);
        // add token to message
        bottomMessage = bottomMessage + "Token: " + token + "\n";

        // type
        bottomMessage = bottomMessage + "Type: " + SettingsStore.getNotificationType(activity) + "\n";

        // Last location
        if (LocationHelper.getLastLocation() != null) {
            // Coordinates are appended with plain double-to-string conversion, unlike the fixed
            // five-place Locale.US format in the JSON path.
            bottomMessage = bottomMessage + "Last Lat: " + LocationHelper.getLastLocation().getLatitude() + "\n";
            bottomMessage = bottomMessage + "Last Lng: " + LocationHelper.getLastLocation().getLongitude() + "\n";
        } else {
            bottomMessage = bottomMessage + "Last Location Unknown\n";
        }

        // Cached location
        if (LocationHelper.getCachedLocation(activity) != null) {
            // The cached location takes the activity, unlike getLastLocation, and appears only in
            // the email report, not in the JSON.
            bottomMessage = bottomMessage + "Last C. Lat: " + LocationHelper.getCachedLocation(activity).getLatitude() + "\n";
            bottomMessage = bottomMessage + "Last C. Lng: " + LocationHelper.getCachedLocation(activity).getLongitude() + "\n";
        } else {
            bottomMessage = bottomMessage + "Last C. Location Unknown\n";
        }

        // Last sent location
        if (LocationHelper.getLastSentLocation(activity) != null) {
            bottomMessage = bottomMessage + "Sent Lat: " + LocationHelper.getLastSentLocation(activity).getLatitude() + "\n";
            bottomMessage = bottomMessage + "Sent Lng: " + LocationHelper.getLastSentLocation(activity).getLongitude() + "\n";
        } else {
            bottomMessage = bottomMessage + "Last Sent Location Unknown\n";
        }

        // Added only when the fallback flag is set, which is the usual reason this path is reached
        // without a web-path exception.
        if (HurricaneApi.getFallbackServer()) {
            bottomMessage = bottomMessage + "Main: Disconnected\n";
        }

        bottomMessage = bottomMessage + "\n<-- Do not change the information above -->";
        String finalMessage = message + bottomMessage;


        // send email
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // A "mailto:" ACTION_SENDTO intent is used only as a selector, so the chooser lists email
        // apps, while the ACTION_SEND intent below carries the recipient, subject and body.
        emailIntent.setData(Uri.parse("mailto:"));
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"support@appmaker.example"});
        i.putExtra(Intent.EXTRA_SUBJECT, "My Hurricane Tracker Debug Report");
        i.putExtra(Intent.EXTRA_TEXT, finalMessage);
        // With the selector set, resolution uses the mailto intent, but the chosen app still
        // receives the extras of the ACTION_SEND intent.
        i.setSelector( emailIntent );
        activity.startActivity(Intent.createChooser(i, "Send support email..."));
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        return true;
    }

    /**
     * Records in the static faqOpened flag that the FAQ was requested, then opens the FAQ page; a
     * failure such as no browser installed is only logged.
     */
    public static void openFaq(Activity activity) {
        faqOpened = true;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://www.appmaker.example/faqs/apps/overview.php?app=7")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Kept in a field so the listener stays strongly referenced while registered and so onDestroy
     * can unregister the same instance that onPostCreate registered.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsChangeListener;
    /**
     * Null until onPostCreate assigns it, which is why the unregister call in onDestroy sits
     * inside a try block.
     */
    private SharedPreferences prefs;
    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onBuildHeaders(List<Header> target) {

        if (!isPhone(this)) {
            loadHeadersFromResource(R.xml.pref_headers, target);
        }

    }
    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
    private static Preference.OnPreferenceChangeListener summaryUpdateListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            // Called with whatever value the preference is about to store; toString gives the form
            // that ListPreference values are matched against.
            String stringValue = value.toString();

            if (preference instanceof ListPreference) {
                // For list preferences, look up the correct display value in
                // the preference's 'entries' list.
                ListPreference listPreference = (ListPreference) preference;
                // findIndexOfValue returns -1 when the value is not among the entry values, and
                // that case clears the summary to null. With entry values {"a","b"} and value "b",
                // the index is 1 and entries[1] becomes the summary.
                int index = listPreference.findIndexOfValue(stringValue);

                // Set the summary to reflect the new value.
                preference.setSummary(
                        index >= 0
                                ? listPreference.getEntries()[index]
                                : null);

            } else {
                // For all other preferences, set the summary to the value's
                // simple string representation.
                preference.setSummary(stringValue);
            }
            // Returning true lets the new value be saved.
            return true;
        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Wrapped because prefs is still null if onPostCreate failed before registering the
            // listener.
            prefs.unregisterOnSharedPreferenceChangeListener(prefsChangeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onIsMultiPane() {
        // True only on extra-large screens, the same case in which onBuildHeaders supplies
        // headers, so two panes and headers always appear together.
        return isTablet(this)
                && !isPhone(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after PreferenceActivity's onCreate has set up its layout, so the list view and its
        // parents looked up below already exist.
        super.onPostCreate(savedInstanceState);

        try {
            // portrait_only is a resource boolean that can differ by screen configuration; a
            // missing resource throws and is caught, leaving orientation unchanged.
            if (getResources().getBoolean(R.bool.portrait_only)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Captured because inside the anonymous classes below, this refers to the listener or
        // runnable, not the activity.
        SettingsActivity settings = this;
        // Fires for a change to any key in the default preferences, including writes made
        // elsewhere in the app while this activity is registered.
        prefsChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                try {
                    // Each change starts its own thread, so the scheduling call stays off the UI
                    // thread that delivers the callback. Several quick changes start several
                    // independent threads.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HurricaneApi.scheduleNotificationUpdate(settings, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        try {
            // The default preferences file is where the XML-defined preferences store their values
            // by default, so every toggle on this screen reaches the listener.
            prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            prefs.registerOnSharedPreferenceChangeListener(prefsChangeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Walks three parents up from the list to reach PreferenceActivity's outer LinearLayout;
        // if that layout differs, the cast fails, the exception is caught, and the screen shows no
        // toolbar or status bar color.
        try {
            //get preference root layout
            LinearLayout root = (LinearLayout)findViewById(android.R.id.list).getParent().getParent().getParent();
            //'inflate' your toolbar
            final Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.activity_settings,root,false);
            bar.inflateMenu(R.menu.menu_settings);//inflate menu
            root.setBackgroundColor(Color.WHITE);
            root.addView(bar, 0); // insert at top
            // The toolbar's navigation icon closes the settings screen.
            bar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            try {
                // The menu item is hidden rather than removed, so the removeads branch of the
                // click handler below can only run if something makes the item visible again.
                bar.getMenu().findItem(R.id.removeads).setVisible(false); // full proof
            } catch (Exception ignored) {}

            bar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    try {
                        int id = item.getItemId();
                        if (id == R.id.removeads) {
                            Intent intent = new Intent(settings, ProUpgradeActivity.class);
                            intent.putExtra("userInitiated", true);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returns true for every item, so no toolbar menu click is passed on for
                    // further handling.
                    return true;//consume
                }
            });

            getWindow().setStatusBarColor(Color.LTGRAY);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Handled separately so a failure in the toolbar block above does not stop the list
            // background from being set.
            getListView().setBackgroundColor(Color.WHITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called last, after the toolbar is inserted; on non-phone screens it adds nothing,
        // because the fragments build and wire their own preferences.
        setupPreferences();
    }

    /**
     * Called by BillingManager after the donation purchase succeeds; the isFinishing check avoids
     * building a dialog on an activity that is closing.
     */
    @Override
    public void onProductPurchased() {
        try {
            if (!isFinishing()) {
                new AlertDialog.Builder(this)
                        .setCancelable(true)
                        .setTitle(R.string.donate_complete_title).setMessage(R.string.donate_complete_subtitle).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchaseFailed() {
        try {
            if (!isFinishing()) {
                new AlertDialog.Builder(this)
                        .setCancelable(true)
                        .setMessage(R.string.donate_error_subtitle).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {}
                }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static, so the flag is shared by every instance of this activity for the life of the
     * process; openFaq sets it to true.
     */
    private static boolean faqOpened;
    /**
     * This fragment shows general preferences only. It is used when the
     * activity is showing a two-pane settings UI.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class GeneralPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Inflates the same pref_general XML that the phone path stacks into its single list.
            addPreferencesFromResource(R.xml.pref_general);
        }
    }

    /**
     * This fragment shows notification preferences only. It is used when the
     * activity is showing a two-pane settings UI.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class NotificationsPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Only the notification_redirect handler is wired here; the plain preferences in this
            // XML are persisted automatically to the default preferences file.
            addPreferencesFromResource(R.xml.pref_notifications);

            Preference preference = findPreference("notification_redirect");
            // Captured while the fragment is created, so the later click uses this activity's
            // package name.
            Activity activity = getActivity();
            if (preference != null) {
                preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        try {
                            // ACTION_CHANNEL_NOTIFICATION_SETTINGS opens the system settings for
                            // one notification channel, named by package and channel id; if no
                            // activity handles it, the exception is logged and the click is still
                            // consumed.
                            Intent channel = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                            channel.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                            channel.putExtra(Settings.EXTRA_CHANNEL_ID, "com.myhurricanetracker.alerts");
                            startActivity(channel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class OtherPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_other);
            // pref_other must define report_send, rate_app, share_app, privacy_policy, view_faq,
            // report_notifications and buy_us_a_coffee, because each lookup here is dereferenced
            // without a null check.
            Preference preference = findPreference("report_send");
            // The cast holds because this fragment is opened from SettingsActivity's headers.
            final SettingsActivity settings = (SettingsActivity) getActivity();
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // When an update is recommended, the report is replaced by a dialog that
                    // cannot be cancelled and leads to the app's store page; otherwise the debug
                    // report starts.
                    if (HurricaneApi.getUpdateRecommended()) {
                        new AlertDialog.Builder(settings)
                                .setTitle(R.string.update_required)
                                .setCancelable(false)
                                .setMessage(R.string.update_required_text)
                                .setPositiveButton(R.string.update_required_button_google_play, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Stays empty if getPackageName throws, in which case the
                                        // store link carries an empty id.
                                        String packageName = "";
                                        try {
                                            packageName = settings.getPackageName();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            // Tries the market scheme first; only
                                            // ActivityNotFoundException, raised when no store app
                                            // handles it, triggers the web-page retry.
                                            settings.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                                        } catch (android.content.ActivityNotFoundException anfe) {
                                            try {
                                                settings.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }).show();
                    } else {
                        sendDebugReport(settings);
                    }
                    return true;
                }
            });
            final Preference rate = findPreference("rate_app");
            rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        // Opens a fixed package id rather than getPackageName, and has no web
                        // fallback, so a failure here is only logged.
                        settings.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.appmaker.myhurricanetrackerpro")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
            try {
                // Removal runs after the click listener is attached; once removed, the preference
                // and its listener are simply no longer shown.
                if (AppRater.shouldShowRating(settings)) {
                    getPreferenceScreen().removePreference(rate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            findPreference("share_app").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // The message is the main_search_message string resource followed by a space
                    // and a share link.
                    String shareBody = getString(R.string.main_search_message) + " https://share.example";
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_the_app)));
                    return true;
                }
            });
            findPreference("privacy_policy").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        Intent i = new Intent(settings, PrivacyPolicyActivity.class);
                        settings.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
            findPreference("view_faq").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    openFaq(settings);
                    return true;
                }
            });
            findPreference("report_notifications").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    String manufacturer = "";
                    String model = "";
                    try {
                        // URLEncoder form-encodes the values, so a model named "Pixel 7" becomes
                        // "Pixel+7"; if encoding throws, both stay empty and the page still opens.
                        manufacturer = URLEncoder.encode(Build.MANUFACTURER, "utf-8");
                        model = URLEncoder.encode(Build.MODEL, "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Manufacturer, model and the SDK level are the only device-dependent
                        // parts of the query; with "Google", "Pixel 7" and SDK 34 the query ends
                        // "&manufacturer=Google&model=Pixel+7&android=34".
                        Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://appmaker.example/faqs/android-notifications/index.php?app=" + "7" + "&v=" + "p" + "&type=n" + "&manufacturer=" + manufacturer + "&model=" + model + "&android=" + Build.VERSION.SDK_INT));
                        settings.startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });

            findPreference("buy_us_a_coffee").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        new AlertDialog.Builder(settings)
                                .setTitle(R.string.donate_title).setCancelable(true).setMessage(R.string.donate_allowed_subtitle).setPositiveButton(R.string.donate_proceed, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // The listener is set before launchPurchaseFlow, so the
                                    // purchase result is delivered to onProductPurchased or
                                    // onPurchaseFailed on this activity. Both calls use the same
                                    // product id.
                                    BillingManager.getInstance(settings, "mht_donation_main").setListener(settings);
                                    BillingManager.getInstance(settings, "mht_donation_main").launchPurchaseFlow();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton(R.string.no_polite, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {}
                        }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }

    }
    /**
     * Phone-only builder of the single list. Each addPreferencesFromResource call appends to the
     * current screen, so adding a PreferenceCategory just before each XML makes it a heading above
     * that group; the category stays empty and the preferences after it are its siblings. On other
     * screens nothing is added here.
     */
    private void setupPreferences() {

        if (isPhone(this)) {
            addPreferencesFromResource(R.xml.pref_top);
            Preference generalCategory = new PreferenceCategory(this);
            generalCategory.setTitle(getResources().getString(R.string.general));
            getPreferenceScreen().addPreference(generalCategory);
            addPreferencesFromResource(R.xml.pref_general);
            Preference notificationsCategory = new PreferenceCategory(this);
            notificationsCategory.setTitle(getResources().getString(R.string.notifications));
            getPreferenceScreen().addPreference(notificationsCategory);
            addPreferencesFromResource(R.xml.pref_notifications);
            Preference otherCategory = new PreferenceCategory(this);
            otherCategory.setTitle(getResources().getString(R.string.other));
            getPreferenceScreen().addPreference(otherCategory);
            addPreferencesFromResource(R.xml.pref_other);

            SettingsActivity settings = this;
            // This listener and the following ones are the phone copies of
            // OtherPreferenceFragment's handlers and must stay in step with them; every key except
            // notification_redirect is dereferenced directly, so pref_other must define them all.
            findPreference("report_send").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    if (HurricaneApi.getUpdateRecommended()) {
                        new AlertDialog.Builder(settings)
                                .setTitle(R.string.update_required)
                                .setCancelable(false)
                                .setMessage(R.string.update_required_text)
                                .setPositiveButton(R.string.update_required_button_google_play, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String packageName = "";
                                        try {
                                            packageName = settings.getPackageName();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            settings.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                                        } catch (android.content.ActivityNotFoundException anfe) {
                                            try {
                                                settings.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }).show();
                    } else {
                        sendDebugReport(settings);
                    }
                    return true;
                }
            });
            final Preference rate = findPreference("rate_app");
            rate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        // Unlike the fragment copy, this calls the activity's own startActivity,
                        // since the anonymous class sits inside the activity.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.appmaker.myhurricanetrackerpro")));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
            try {
                if (AppRater.shouldShowRating(this)) {
                    getPreferenceScreen().removePreference(rate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            findPreference("share_app").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareBody = getString(R.string.main_search_message) + " https://share.example";
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_the_app)));
                    return true;
                }
            });
            findPreference("privacy_policy").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        Intent i = new Intent(settings, PrivacyPolicyActivity.class);
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
            findPreference("view_faq").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    openFaq(settings);
                    return true;
                }
            });
            findPreference("report_notifications").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    String manufacturer = "";
                    String model = "";
                    try {
                        manufacturer = URLEncoder.encode(Build.MANUFACTURER, "utf-8");
                        model = URLEncoder.encode(Build.MODEL, "utf-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://appmaker.example/faqs/android-notifications/index.php?app=" + "7" + "&v=" + "p" + "&type=n" + "&manufacturer=" + manufacturer + "&model=" + model + "&android=" + Build.VERSION.SDK_INT));
                        startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });

            // The only lookup with a null check, so an XML without notification_redirect still
            // loads without error.
            Preference notificationRedirect = findPreference("notification_redirect");
            if (notificationRedirect != null) {
                notificationRedirect.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        try {
                            Intent channel = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
                            // Uses the activity's own package name directly, where the fragment
                            // copy reads it from the activity it captured.
                            channel.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                            channel.putExtra(Settings.EXTRA_CHANNEL_ID, "com.myhurricanetracker.alerts");
                            startActivity(channel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                });
            }

            findPreference("buy_us_a_coffee").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    try {
                        new AlertDialog.Builder(settings)
                                .setTitle(R.string.donate_title).setCancelable(true).setMessage(R.string.donate_allowed_subtitle).setPositiveButton(R.string.donate_proceed, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Same wiring as the fragment: the listener is registered on
                                    // the donation product before the flow is launched, so results
                                    // return to this activity.
                                    BillingManager.getInstance(settings, "mht_donation_main").setListener(settings);
                                    BillingManager.getInstance(settings, "mht_donation_main").launchPurchaseFlow();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton(R.string.no_polite, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {}
                        }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }

    }
}
