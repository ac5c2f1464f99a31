/*
 * Gets a single location reading, caches it in shared preferences and sends it to the map, while
 * pacing the permission prompts. requestLocation is the entry point. It stores the Activity in a
 * static field that updateLocation and the location callbacks use later, then does nothing until
 * onboarding is done. After that it either reads the location with the permissions already held,
 * or runs an accuracy dialog and a Dexter permission request. Every location callback turns on
 * notifications once per process, saves the coordinates and posts them to MapUpdater on the UI
 * thread.
 */
package app.hurricane;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evlalor.myhurricanetrackerpro.R;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.providers.LocationGooglePlayServicesWithFallbackProvider;

import java.util.List;

public class LocationHelper {

    /**
     * Most recent Activity passed to requestLocation, set before any early return there.
     * updateLocation and the UI-thread posts depend on it being non-null.
     */
    private static Activity activity;
    private static Location lastLocation;
    /**
     * Preference file that holds both the current coordinates and the last-sent coordinates.
     */
    public static String prefsName = "locationCache";
    /**
     * Reset to 0 whenever a location result arrives.
     */
    public static int updateAttempts = 0;
    private static boolean gotFix = false;
    /**
     * Shared by both location paths, so enableNotifications runs only for the first location
     * result after the process starts.
     */
    private static boolean sentToServer = false;
    /**
     * Reads the coordinates saved by saveLocation. A missing key defaults to -999, which fails the
     * range check, so a cache that was never written returns null. A returned Location has an
     * empty provider and float precision, about seven significant digits.
     */
    public static Location getCachedLocation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        float lat = prefs.getFloat("locationLatitude", -999.0f);
        float lng = prefs.getFloat("locationLongitude", -999.0f);

        if (!(lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180)) {
            return null;
        }

        Location loc = new Location("");
        loc.setLatitude(lat);
        loc.setLongitude(lng);

        return loc;
    }

    public static Location getLastLocation() {
        return lastLocation;
    }
    /**
     * Same range check as getCachedLocation, but over the keys written by saveLastSentLocation, so
     * the two caches are independent.
     */
    public static Location getLastSentLocation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        float lat = prefs.getFloat("locationLastSentLatitude", -999.0f);
        float lng = prefs.getFloat("locationLastSentLongitude", -999.0f);

        if (!(lat >= -90 && lat <= 90 && lng >= -180 && lng <= 180)) {
            return null;
        }

        Location loc = new Location("");
        loc.setLatitude(lat);
        loc.setLongitude(lng);

        return loc;
    }

    /**
     * Builds the permission list per API level. forceFineLocation asks for fine location even when
     * coarse is already granted.
     */
    private static void requestLocationPermissions(Activity activity, boolean forceFineLocation) {
        try {

            java.util.ArrayList<String> permissionsStr = new java.util.ArrayList<>();
            // From Android 12 coarse location is always requested. For example, with coarse
            // granted, fine denied and no forcing, the inner test is false, so fine is not offered
            // again.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissionsStr.add(Manifest.permission.ACCESS_COARSE_LOCATION);
                //ask for fine when forced, or when neither location permission is granted yet
                if (forceFineLocation
                        || (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED
                            && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED)) {
                    permissionsStr.add(Manifest.permission.ACCESS_FINE_LOCATION);
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11 requests fine and coarse location together.
                permissionsStr.add(Manifest.permission.ACCESS_FINE_LOCATION);
                permissionsStr.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                // Android 10 can add background location to the same batch, but only until
                // HasAsked is stored after the first result.
                permissionsStr.add(Manifest.permission.ACCESS_FINE_LOCATION);
                SharedPreferences prefs = activity.getSharedPreferences("BackgroundPermission", Context.MODE_PRIVATE);
                if (!prefs.getBoolean("HasAsked", false)) {
                    permissionsStr.add(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                }
            } else {
                // Below Android 10 only fine location is requested.
                permissionsStr.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Android 13 the notification permission joins the same request whenever
                // location is requested.
                permissionsStr.add(Manifest.permission.POST_NOTIFICATIONS);
            }

            com.karumi.dexter.Dexter.withActivity(activity)
                    .withPermissions(permissionsStr)
                    .withListener(new com.karumi.dexter.listener.multi.MultiplePermissionsListener() {
                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // No rationale is shown; the request goes straight on to the system
                            // dialog.
                            token.continuePermissionRequest();
                        }

                        @Override
                        public void onPermissionsChecked(com.karumi.dexter.MultiplePermissionsReport report) {

                            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                                //mark that we have asked, so we don't ask for background in this case ONLY again even when single permissions are checked
                                try {
                                    SharedPreferences prefs = activity.getSharedPreferences("BackgroundPermission", Context.MODE_PRIVATE);

                                    if (!prefs.getBoolean("HasAsked", false)) {
                                        // we have done the permission request, mark it

                                        prefs.edit().putBoolean("HasAsked", true).commit();

                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                            // A location is read only when fine or coarse location is among the
                            // granted responses. Granting only the notification or background
                            // permission reads nothing.
                            if (report.getGrantedPermissionResponses().size() > 0) {
                                boolean foundLocationResponse = false;
                                for (com.karumi.dexter.listener.PermissionGrantedResponse response : report.getGrantedPermissionResponses()) {
                                    if (response.getPermissionName().equals(Manifest.permission.ACCESS_FINE_LOCATION)
                                            || response.getPermissionName().equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                        foundLocationResponse = true;
                                    }
                                }

                                if (foundLocationResponse) {
                                    try {
                                        // Takes one location result through Google Play Services,
                                        // falling back to the platform provider.
                                        SmartLocation.with(activity)
                                                .location(new LocationGooglePlayServicesWithFallbackProvider(activity))
                                                .oneFix()
                                                .start(new OnLocationUpdatedListener() {
                                                    @Override
                                                    public void onLocationUpdated(Location loc) {

                                                        if (!sentToServer) {
                                                            TrackingScheduler.getInstance(activity).enableNotifications(activity, loc);
                                                            sentToServer = true;
                                                        }

                                                        try {
                                                            // if we have been denied background permission, ask for it followed by a message box if they have set it
                                                            // check number of days since last request has been done
                                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(
                                                                    activity,
                                                                    android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                                                                    != PackageManager.PERMISSION_GRANTED &&
                                                                    activity.shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                                                                    && SettingsStore.getNotificationType(activity).equals("nearby")) {

                                                                // Pacing data lives in the apprater preferences. A
                                                                // missing first-launch date reads as 0, so the
                                                                // two-day wait counts as already over.
                                                                SharedPreferences prefs = activity.getSharedPreferences("apprater", Context.MODE_PRIVATE);
                                                                //check the days since install, start asking 2 days after install
                                                                Long dateFirstLaunch = prefs.getLong("date_firstlaunch", 0);


                                                                // 2 * 86400 seconds is two days after the first
                                                                // launch.
                                                                if ((System.currentTimeMillis() - dateFirstLaunch) / 1000 > 2 * 86400) {

                                                                    //get the last location time stamp and the number of times shown
                                                                    Long lastRequestDate = prefs.getLong("locationPermissionLastShown", 0);
                                                                    int lastRequestShownCount = prefs.getInt("locationPermissionLastShownNumberOfAsks", 0);
                                                                    // Backoff by the number of earlier prompts: none
                                                                    // waits 2 days, one or two wait 32 days, and three
                                                                    // or more give -1, which stops the prompt for good.
                                                                    // For example, with a count of 1 and the last prompt
                                                                    // 10 days ago, 864000 s is not above 2764800 s, so
                                                                    // no dialog appears.
                                                                    int daysBetweenRequests = 2;
                                                                    if (lastRequestShownCount >= 3) {
                                                                        daysBetweenRequests = -1;
                                                                    } else if (lastRequestShownCount >= 1) {
                                                                        daysBetweenRequests = 32;
                                                                    }

                                                                    // With no earlier prompt the stored date is 0, so
                                                                    // the time since the epoch passes the test at once.
                                                                    if ((System.currentTimeMillis() - lastRequestDate) / 1000 > daysBetweenRequests * 86400
                                                                        && daysBetweenRequests > -1) {

                                                                        //update last asked date and time and number of asks
                                                                        SharedPreferences.Editor editor = prefs.edit();
                                                                        // The count and time are saved before the dialog
                                                                        // shows, so a refused or ignored dialog still counts
                                                                        // as an ask.
                                                                        editor.putLong("locationPermissionLastShown", System.currentTimeMillis());
                                                                        editor.putInt("locationPermissionLastShownNumberOfAsks", lastRequestShownCount + 1);
                                                                        editor.commit();

                                                                        //now show alert dialog
                                                                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                                                        builder.setTitle(activity.getString(R.string.location_permission));
                                                                        String txt = activity.getString(R.string.location_permission_needed_text);

                                                                        String okText = activity.getString(R.string.change);

                                                                        // From Android 11 the system grants background
                                                                        // location from the settings page rather than a
                                                                        // dialog, so the button uses the settings wording.
                                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                                                            okText = activity.getString(R.string.change_in_settings);
                                                                        }

                                                                        builder.setMessage(txt)
                                                                                .setCancelable(false)
                                                                                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                                                                                    public void onClick(DialogInterface dialog, int id) {

                                                                                        try {
                                                                                            // The answer arrives in the Activity's permission
                                                                                            // result callback with request code 463.
                                                                                            ActivityCompat.requestPermissions(activity, new String[]{
                                                                                                            android.Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                                                                                                    463);
                                                                                        } catch (Exception e) {
                                                                                            e.printStackTrace();
                                                                                        }

                                                                                        dialog.dismiss();
                                                                                    }
                                                                                })
                                                                                .setNegativeButton(activity.getString(R.string.no_polite), new DialogInterface.OnClickListener() {
                                                                                    public void onClick(DialogInterface dialog, int id) {

                                                                                        dialog.dismiss();
                                                                                    }
                                                                                });
                                                                        android.app.AlertDialog alert = builder.create();
                                                                        alert.show();

                                                                    }
                                                                }
                                                            }
                                                        } catch (Exception ex) {
                                                            ex.printStackTrace();
                                                        }

                                                        // Kept for getLastLocation before the coordinates
                                                        // are written to the cache.
                                                        lastLocation = loc;

                                                        // save them to the cache
                                                        updateLocation(loc);

                                                        // updateLocation and this post both use the static
                                                        // Activity, the latest one given to requestLocation,
                                                        // which may differ from the one passed to this
                                                        // method.
                                                        LocationHelper.activity.runOnUiThread(new Runnable() {
                                                            public void run() {
                                                                MapUpdater.onLocationUpdated(loc);
                                                            }
                                                        });
                                                        if (!gotFix) {
                                                            gotFix = true;
                                                        }

                                                        updateAttempts = 0;
                                                        // Stops location updates once this result has been
                                                        // handled.
                                                        SmartLocation.with(activity).location().stop();
                                                    }
                                                });
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                }
                            }
                        }
                    }).check();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the location quietly if the onboarding screen was seen and a location permission is
     * already held; otherwise runs the prompt flow.
     */
    public static void requestLocation(final Activity activity) {

        LocationHelper.activity = activity;
        // Before onboarding is done nothing happens, although the Activity is already stored.
        if (!OnboardingHelper.isOnboardingDone(activity)) {
            return;
        }

        if (OnboardingHelper.wasSeen()) {

            boolean hasFineLocation = ContextCompat.checkSelfPermission(
                    activity,
                    android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean hasCoarseLocation = ContextCompat.checkSelfPermission(
                    activity,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            // Without either permission this branch returns without prompting; prompts happen only
            // in the else branch.
            if (!hasFineLocation && !hasCoarseLocation) {
                return;
            }

            try {

                // Handles the result the same way as the permission path, but without the
                // background-location prompt.
                SmartLocation.with(activity)
                        .location(new LocationGooglePlayServicesWithFallbackProvider(activity))
                        .oneFix()
                        .start(new OnLocationUpdatedListener() {
                            @Override
                            public void onLocationUpdated(Location loc) {

                                if (!sentToServer) {
                                    TrackingScheduler.getInstance(activity).enableNotifications(activity, loc);
                                    sentToServer = true;
                                }

                                lastLocation = loc;

                                // save them to the cache
                                updateLocation(loc);


                                LocationHelper.activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        MapUpdater.onLocationUpdated(loc);
                                    }
                                });
                                if (!gotFix) {
                                    gotFix = true;
                                }

                                updateAttempts = 0;
                                SmartLocation.with(activity).location().stop();
                            }
                        });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {

            try {
                // if they only have coarse and haven't checked fine, then ask for it first
                //then ask for the actual permissions
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED
                        && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_DENIED) {
                    // The accuracy prompt applies only from Android 11. On older versions this
                    // falls through to a plain request.
                    SharedPreferences prefs = activity.getSharedPreferences("apprater", android.content.Context.MODE_PRIVATE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        Long lastRequestDate = prefs.getLong("locationAccuracyPermissionLastShown", 0);
                        int lastRequestShownCount = prefs.getInt("locationAccuracyPermissionLastShownNumberOfAsks", 0);
                        // Backoff: fewer than two earlier prompts wait 2 days, two or three wait 5
                        // days, and four or more give -1 and stop. For example, with a count of 2
                        // and the last prompt 6 days ago, 518400 s exceeds 432000 s, so the dialog
                        // shows and the count becomes 3.
                        int daysBetweenRequests = 2;
                        if (lastRequestShownCount >= 4) {
                            daysBetweenRequests = -1;
                        } else if (lastRequestShownCount >= 2) {
                            daysBetweenRequests = 5;
                        }
                        if ((System.currentTimeMillis() - lastRequestDate) / 1000 > daysBetweenRequests * 86400
                                && daysBetweenRequests > -1) {

                            //update last asked date and time and number of asks
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putLong("locationAccuracyPermissionLastShown", System.currentTimeMillis());
                            editor.putInt("locationAccuracyPermissionLastShownNumberOfAsks", lastRequestShownCount + 1);
                            editor.commit();

                            //now show alert dialog
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle(activity.getString(R.string.location_permission));
                            String txt = activity.getString(R.string.accuracy_permission_needed_text);
                            builder.setMessage(txt).setCancelable(false).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.dismiss();
                                }
                            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    // The forced request runs only once the dialog closes. From
                                    // Android 12 it adds fine location even though coarse is
                                    // already granted.
                                    requestLocationPermissions(activity, true);
                                }
                            });
                            android.app.AlertDialog alert = builder.create();
                            alert.show();

                            // Returning here prevents a second, unforced request alongside the one
                            // started on dismiss.
                            return;
                        }
                    }
                }

                // Reached when the coarse-only case does not apply, before Android 11, or while
                // the accuracy prompt is still waiting out its backoff.
                requestLocationPermissions(activity, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Stores the coordinates as floats with a synchronous commit. A null location is ignored and
     * leaves the previous value in place.
     */
    public static void saveLastSentLocation(Context context, Location loc) {
        if (loc == null) return;

        SharedPreferences prefs = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat("locationLastSentLatitude", (float) loc.getLatitude());
        editor.putFloat("locationLastSentLongitude", (float) loc.getLongitude());
        editor.commit();
    }
    /**
     * Uses the static Activity set by requestLocation as the context for preferences and
     * scheduling, so requestLocation must have run first.
     */
    public static void updateLocation(Location loc) {
        saveLocation(loc, activity);
    }

    /**
     * Each saved location also triggers HurricaneApi.scheduleNotificationUpdate. A null location
     * returns before either the write or the scheduling.
     */
    public static void saveLocation(Location loc, Context context) {
        if (loc == null) return;

        SharedPreferences prefs = context.getSharedPreferences(prefsName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat("locationLatitude", (float) loc.getLatitude());
        editor.putFloat("locationLongitude", (float) loc.getLongitude());
        editor.commit();

        HurricaneApi.scheduleNotificationUpdate(context, false);
    }
}
