/*
 * Fetches storm, tornado, podcast, alert, forecast and image data from a remote service over
 * OkHttp, sends notification settings and tracked storms back to it, and builds image URLs, all
 * through static methods and shared static state. A 30-second timer posts refreshData to the main
 * thread. fetchHurricaneData tries the primary domain and then the alternate one, cuts the JSON
 * out from between two content markers, and fills StormCache on a background thread before calling
 * MapUpdater.notifyDataRefreshed; if both domains fail, a one-shot 10-second retry timer starts.
 * Notification updates are serialized by a single-permit semaphore, so every exit of
 * updateNotifications has to release it once. Podcast, search and track calls report through
 * listeners or MapUpdater rather than the cache.
 */
package app.hurricane;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.evlalor.myhurricanetrackerpro.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import app.hurricane.models.Advisory;
import app.hurricane.models.Forecast;
import app.hurricane.models.ForecastImage;
import app.hurricane.models.Podcast;
import app.hurricane.models.Storm;
import app.hurricane.models.Tornado;

/**
 * Makes API calls and loads the data into the StormCache object.
 */
public class HurricaneApi {
    /**
     * Single-permit lock that serializes notification updates. It is null until SemaphoreStarter
     * first runs. It is taken by the thread SemaphoreAcquirer starts and released by
     * updateNotifications or NotificationUpdater.
     */
    static Semaphore notificationLock;

    /**
     * Wall-clock milliseconds of the last completed parse, written from the parsing thread. The
     * value 0 means no fetch has finished yet, which makes startRefreshTimer fire at once.
     */
    private static long lastFetchTime = 0L;
    private static long lastSyncTime;

    /**
     * One-shot timer for the 10-second retry after both domains fail. It is cancelled and nulled
     * on the main thread after a successful parse, or by cancelTimers.
     */
    private static Timer retryTimer;
    /**
     * Periodic 30-second refresh timer; startRefreshTimer cancels any previous one first, so only
     * one is scheduled through it at a time.
     */
    private static Timer refreshTimer;

    /**
     * Context that the periodic refresh passes to refreshData, taken from the last non-null
     * startRefreshTimer argument. The failure path of fetchHurricaneData casts it to Activity, so
     * it has to be one.
     */
    private static Context appContext;

    /**
     * Shared client. fetchHurricaneData derives a client with its own timeouts from it through
     * newBuilder, which keeps the same connection pool and dispatcher.
     */
    private static OkHttpClient httpClient = new OkHttpClient();

    /**
     * With the system property stormfeed.url set (e.g. http://127.0.0.1:8123), its scheme and host
     * replace those of u, so the main, alternate and image servers all become that one; unset, u
     * stays as it is.
     */
    private static String url(String u) {
        String base = System.getProperty("stormfeed.url");
        return base == null ? u : base + u.substring(u.indexOf('/', 8));
    }

    /**
     * Tells whether the latest fetchHurricaneData attempt went to the alternate domain. It is set
     * when the request is built, so it reflects the server being tried, not whether that try
     * succeeded.
     */
    private static boolean fallbackServer;

    /**
     * Only ever set to true, by the version check in fetchHurricaneData, so once an update is
     * recommended it stays recommended for the life of the process.
     */
    private static boolean updateRecommended = false;

    /**
     * Set right after the update-required dialog is posted, so later refreshes do not post it
     * again.
     */
    private static boolean updateDialogShown = false;

    /**
     * Download the podcast.
     */
    public static void fetchPodcasts(final Context context, final MapUpdater.PodcastListener listener, final Podcast podcast, final boolean isSecondAttempt) {
        // The first try goes to the alternate domain and the second to the primary one, the
        // reverse of the order fetchHurricaneData uses.
        String apiDomain = "https://www.stormfeed-alt.example/";
        if (isSecondAttempt) {
            apiDomain = "https://www.stormfeed.example/";
        }

        String url = apiDomain + "app-apis/hurricanes/get-podcast.php";

        FormBody.Builder builder = new FormBody.Builder();
        // The server picks the podcast by its id alone, sent as a POST form field.
        builder.add("id", String.valueOf(podcast.getId()));

        // App-Request-Time is sent in whole seconds since the epoch, as in every request here.
        Request request = new Request.Builder()
                .url(url(url))
                .header("User-Agent", "My Hurricane Tracker Android")
                .header("App-User-ID", UserIdentity.getAppUserId(context))
                .header("App-Request-Time", String.valueOf(System.currentTimeMillis()/1000))
                .post(builder.build())
                .build();

        // Each call makes at most two requests. Any failure or short body on the first try repeats
        // the call with isSecondAttempt true, and the second try always ends in one listener
        // callback. Callbacks run on an OkHttp thread, not the main thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure on the first try does not reach the listener; only the second
                // try's failure calls onPodcastError.
                if (!isSecondAttempt) {
                    // ok now try the other server
                    fetchPodcasts(context, listener, podcast, true);
                } else {
                    if (listener != null)
                        listener.onPodcastError();
                }
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is fully buffered before close. Closing first would make bytes() fail.
                // A body cut off while reading counts as a failed download.
                byte[] data = new byte[0];
                try {
                    data = response.body().bytes();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Any body under 300000 bytes counts as a failed download, including the empty
                // array left by a read error. For example, a 1200-byte error page triggers the
                // retry rather than onPodcastDownloaded.
                if (data.length >= 300000) {
                    if (listener != null)
                        listener.onPodcastDownloaded(data);
                } else {
                    if (!isSecondAttempt) {
                        // ok now try the other server
                        fetchPodcasts(context, listener, podcast, true);
                    } else {
                        // still didn't work
                        if (listener != null)
                            listener.onPodcastError();
                    }
                }
            }
        });
    }

    /**
     * Return the URL for downloading the forecast image.
     */
    public static String forecastImageUrl(String imageName, final Context context) {
        // Uses the alternate domain, which is the first choice for images; buildForecastImageUrl
        // with fallback true gives the primary domain instead.
        return buildForecastImageUrl(imageName, context, false);
    }

    /**
     * The caller must pass an Activity, because the cast to Activity for the display metrics
     * throws ClassCastException for any other Context, and that cast sits outside any try block.
     */
    public static String buildForecastImageUrl(String imageName, final Context context, boolean fallback) {
        // determine the needed image size
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Width in density-independent pixels; for example, 1080 pixels at density 2.625 gives
        // about 411.4.
        double width = metrics.widthPixels / metrics.density;

        // tablets get 2x images
        String factor = "1024x1";
        try {
            // Large and extra-large screen layouts, or a density of 2.5 or more, select the 1024x2
            // folder; if reading the configuration throws, 1024x1 stays. For example, a phone at
            // density 2.625 gets 1024x2 and a normal-size screen at 2.0 gets 1024x1.
            boolean twoXplus = (((Activity)context).getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            if (twoXplus || metrics.density >= 2.5)
                factor = "1024x2";
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A density of 3.0 or more always gives 414. Otherwise a width up to 320 gives 320, under
        // 414 gives 375, and 414 or wider gives 414. Examples: 1080 pixels at 2.625 is 411.4,
        // giving 375; 640 at 2.0 is 320, giving 320; 1440 at 3.5 gives 414.
        int requiredWidth = 414;
        if (!(metrics.density >= 3.0f)) {
            if (width <= 320) {
                requiredWidth = 320;
            } else if (!(width >= 414)) {
                requiredWidth = 375;
            }
        }

        String apiDomain = "https://www.stormfeed-alt.example/";
        if (fallback)
            apiDomain = "https://www.stormfeed.example/";

        // The tile server mode holds the server's useTileServer value. Only 2 switches to the GIF
        // host, and the fallback flag is then ignored.
        if (StormCache.getTileServerMode() == 2) {
            // mode 2 loads the static GIF images instead
            return url(String.format(Locale.US, "https://stormfeed-images.example/app-images/hurricanes/%s/%s.gif", factor, imageName));
        } else {
            // The factor is used only by the GIF branch and requiredWidth only by this one. The
            // size parameter becomes the width followed by x2, for example 375x2.
            return url(String.format(Locale.US, apiDomain + "app-apis/hurricanes/" + "get-forecast-images.php?id=%s&size=%dx%d", imageName, requiredWidth, 2));
        }
    }

    /**
     * Search for the specified year and region.
     */
    public static void searchHurricanes(final Context context, final MapUpdater.LocationListener listener, int year, String region) {
        // Year and region go as POST form fields to a single server, with no second attempt.
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("year", String.valueOf(year));
        builder.add("region", region);

        Request request = new Request.Builder()
                .url(url("https://www.stormfeed.example/app-apis/hurricanes/search.php"))
                .header("User-Agent", "My Hurricane Tracker Android")
                .header("App-User-ID", UserIdentity.getAppUserId(context))
                .header("App-Request-Time", String.valueOf(System.currentTimeMillis()/1000))
                .post(builder.build())
                .build();

        // Results go to the listener, not to StormCache. onLoadFailed covers a network failure,
        // missing markers, JSON that will not parse and a missing or malformed hurricanes array.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (listener != null)
                    listener.onLoadFailed();
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // A body cut off while reading has no markers, so it counts as a failure below.
                String content = "";
                try {
                    content = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The reply wraps its JSON between two marker strings; any text outside them is
                // dropped below.
                if (!content.contains("<--STARTOFCONTENT-->") || !content.contains("<--ENDOFCONTENT-->")) {
                    if (listener != null)
                        listener.onLoadFailed();
                    return;
                }

                // 20 is the length of the start marker, so startIndex points at the first
                // character after it, and the end marker is looked up in the text that remains.
                int startIndex = content.indexOf("<--STARTOFCONTENT-->") + 20;
                content = content.substring(startIndex);
                int endIndex = content.indexOf("<--ENDOFCONTENT-->");
                content = content.substring(0, endIndex);

                final JSONObject root;
                try {
                    // Text between the markers that is not a JSON object reports onLoadFailed and
                    // stops here.
                    root = new JSONObject(content);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null)
                        listener.onLoadFailed();
                    return;
                }

                // parse the JSON in a background thread
                try {
                    // Parsing and sorting run on a new thread, so onStormsLoaded and onLoadFailed
                    // from here arrive on that thread; a listener that touches views has to move
                    // to the main thread itself.
                    new Thread(new Runnable() {
                        public void run() {
                            // convert storms
                            JSONArray hurricanes;
                            try {
                                // getJSONArray throws when the key is missing or is not an array;
                                // the catch below then reports onLoadFailed.
                                hurricanes = root.getJSONArray("hurricanes");
                                ArrayList<Storm> stormList = new ArrayList<>();
                                if (hurricanes != null) {
                                    for (int i=0;i<hurricanes.length();i++) {
                                        // A non-object entry makes the cast throw, which fails the
                                        // whole search rather than skipping that entry.
                                        JSONObject jsonObject = (JSONObject)hurricanes.get(i);
                                        if (jsonObject != null) {
                                            Storm storm = new Storm(jsonObject);
                                            stormList.add(storm);
                                        }
                                    }

                                    // Sorts descending by last update, newest first. Equal times keep
                                    // their server order because Collections.sort is stable.
                                    Collections.sort(stormList, new Comparator<Storm>() {
                                        public int compare(Storm a, Storm b) {
                                            if (a.getLastUpdated() > b.getLastUpdated()) {
                                                return -1;
                                            } else if (a.getLastUpdated() < b.getLastUpdated()) {
                                                return 1;
                                            } else {
                                                return 0;
                                            }
                                        }
                                    });

                                    // The list can be empty when the server returns no storms for
                                    // that year and region; the listener still receives it.
                                    if (listener != null)
                                        listener.onStormsLoaded(stormList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (listener != null)
                                    listener.onLoadFailed();
                            }
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Return whether the server recommends a newer version of the app. The server lists the
     * recommended app version for each Android API level, and the highest one that applies to
     * this phone is compared to the installed version.
     */
    public static boolean getUpdateRecommended() {
        return updateRecommended;
    }

    // =========================================================================================== Methods for handling periodically refreshing the data

    /**
     * Starts the timer to periodically refresh the data.
     */
    public static void startRefreshTimer(Context context) {
        // cancel existing timers, just in case
        cancelTimers();

        // A null argument keeps the previous appContext, so a restart without a context reuses the
        // last one.
        if (context != null)
            appContext = context;

        long currentTime = System.currentTimeMillis();

        // The no-argument Handler binds to the calling thread's Looper, so this method must run on
        // a thread that has one, normally the main thread; otherwise the constructor throws.
        final Handler handler = new Handler();
        refreshTimer = new Timer();

        TimerTask doAsynchronousTask = new TimerTask() {
            @Override
            public void run() {
                // this timer executes in a background thread, so we have to run the code to refresh
                // the data in the UI thread
                handler.post(new Runnable() {
                    public void run() {
                        try {
                            refreshData(appContext);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };

        // Spaces the first refresh 30 seconds after the last completed parse. If the last parse
        // was 12 seconds ago, the delay is 18000 ms; if it was 45 seconds ago, or never happened
        // (lastFetchTime 0), the delay is 0 and the refresh runs at once.
        long initialDelay = 0;
        long timeSinceLastFetch = currentTime - lastFetchTime;
        if (timeSinceLastFetch < 30000)
            initialDelay = 30000 - timeSinceLastFetch;

        // refresh every 30 seconds
        refreshTimer.scheduleAtFixedRate(doAsynchronousTask, initialDelay, 30000);
    }

    /**
     * Stops all timers.
     */
    public static void cancelTimers() {
        // Timer.cancel stops future runs, but a refresh already posted to the handler still runs.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
    }

    /**
     * Called by the timer to trigger another refresh.
     */
    public static void refreshData(final Context context) {
        // Always starts at the primary domain; the alternate domain is reached only through the
        // retry inside fetchHurricaneData.
        fetchHurricaneData(context, false);
    }

    // =========================================================================================== Methods for downloading the new data

    /**
     * Downloads the latest hurricane data from the server.
     */
    private static void fetchHurricaneData(final Context context, final boolean isSecondAttempt) {
        // Taken in seconds when the request is built and later stored in lastSyncTime.
        long currentTime = System.currentTimeMillis()/1000;

        // Primary domain on the first attempt, alternate domain on the second.
        String apiDomain = "https://www.stormfeed.example/";
        if (isSecondAttempt)
            apiDomain = "https://www.stormfeed-alt.example/";

        String url = apiDomain + "app-apis/hurricanes/get-hurricanes.php";

        fallbackServer = isSecondAttempt;

        Request request = new Request.Builder()
                .url(url(url))
                .header("User-Agent", "My Hurricane Tracker Android")
                .header("App-User-ID", UserIdentity.getAppUserId(context))
                .header("App-Request-Time", String.valueOf(System.currentTimeMillis()/1000))
                .build();

        // The second attempt gets a longer connect timeout, 10 seconds against 6; both attempts
        // read for up to 10 seconds.
        int timeout = 6;
        if (isSecondAttempt)
            timeout = 10;

        // newBuilder gives a client with these timeouts that shares httpClient's connection pool
        // and dispatcher.
        OkHttpClient client = httpClient.newBuilder()
            .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();

        // A refresh makes at most two requests. A failure, or a reply without both markers, on the
        // primary domain leads to one try on the alternate domain; a failure there too schedules
        // the 10-second retry.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!isSecondAttempt) {
                    // ok now try the other server
                    fetchHurricaneData(context, true);
                } else {
                    // we can't reach the server so start a timer to fetch again in a bit
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Created inside runOnUiThread, so it posts to the main thread. The
                            // cast to Activity just above needs the context to be one.
                            final Handler handler = new Handler();
                            // Replaces retryTimer, cancelling the previous one. It is cleared on
                            // the next successful parse or by cancelTimers.
                            if (retryTimer != null)
                                retryTimer.cancel();
                            retryTimer = new Timer();

                            TimerTask doAsynchronousTask = new TimerTask() {
                                @Override
                                public void run() {
                                    handler.post(new Runnable() {
                                        public void run() {
                                            try {
                                                refreshData(context);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            };
                            // The retry fires once, after 10 seconds, and calls refreshData, which
                            // starts again from the primary domain.
                            retryTimer.schedule(doAsynchronousTask, 10000);
                        }
                    });
                }
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The whole body is read before the timestamp header is checked and the response
                // is closed.
                String content = response.body().string();
                try {
                    // Server-Timestamp is optional. When present and a positive integer it goes to
                    // CooldownTimer; a non-numeric value only prints a trace.
                    String currentTimestamp = response.header("Server-Timestamp", "");
                    if (currentTimestamp != null && currentTimestamp.length() > 0) {
                        long cts = Long.parseLong(currentTimestamp);
                        if (cts > 0)
                            CooldownTimer.recordTimestamp(cts);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A reply without both markers takes the same path as a network failure: the
                // alternate domain after the first attempt, the 10-second retry after the second.
                if (!content.contains("<--STARTOFCONTENT-->") || !content.contains("<--ENDOFCONTENT-->")) {
                    if (!isSecondAttempt) {
                        // ok now try the other server
                        fetchHurricaneData(context, true);
                    } else {
                        // we can't reach the server so start a timer to fetch again in a bit
                        ((Activity)context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Same setup as in onFailure: it replaces any pending retry timer
                                // and schedules one refresh on the main thread after 10 seconds.
                                final Handler handler = new Handler();
                                if (retryTimer != null)
                                    retryTimer.cancel();
                                retryTimer = new Timer();

                                TimerTask doAsynchronousTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.post(new Runnable() {
                                            public void run() {
                                                try {
                                                    refreshData(context);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                };
                                retryTimer.schedule(doAsynchronousTask, 10000);
                            }
                        });
                    }

                    return;
                }

                // 20 is the start marker's length, so the cut begins right after the marker; the
                // end marker is then looked up in the remaining text.
                int startIndex = content.indexOf("<--STARTOFCONTENT-->") + 20;
                content = content.substring(startIndex);
                int endIndex = content.indexOf("<--ENDOFCONTENT-->");
                content = content.substring(0, endIndex);

                final JSONObject root;
                try {
                    // A reply that is not a JSON object ends here without a retry timer, so
                    // StormCache keeps its previous contents and the next try comes from the
                    // periodic timer if it is running.
                    root = new JSONObject(content);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // determine if an update is needed
                try {
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    // The installed build number, compared below with the version codes the server
                    // sends.
                    int currentVersion = pInfo.versionCode;

                    int requiredVersion = 0;

                    // The expected shape is minimumVersions holding minimumVersion.android and
                    // recommendedVersion.android, each an object keyed by Android API level whose
                    // values are app version codes as strings.
                    JSONObject minimumVersions = root.optJSONObject("minimumVersions");
                    int androidVersion = Build.VERSION.SDK_INT;
                    if (minimumVersions != null) {
                        JSONObject minimumVersion = minimumVersions.optJSONObject("minimumVersion");
                        JSONObject recommendedVersion = minimumVersions.optJSONObject("recommendedVersion");

                        if (minimumVersion != null && minimumVersion.optJSONObject("android") != null) {
                            JSONArray keys = minimumVersion.optJSONObject("android").names();

                            // Keeps the highest app version among entries whose API level is at or
                            // below this device's. For example, {"21":"150","26":"160"} gives 160
                            // on API 28, 150 on API 24 and 0 on API 19.
                            for (int i=0;i<keys.length();i++) {
                                // A non-numeric key or value throws into the outer catch. That
                                // skips the rest of the version check and the dialog, but the data
                                // parse below still runs.
                                int requiredAndroidVersion = Integer.parseInt(keys.getString(i));
                                int appVersion = Integer.parseInt(minimumVersion.optJSONObject("android").getString(keys.getString(i)));

                                if (androidVersion >= requiredAndroidVersion && appVersion > requiredVersion) {
                                    requiredVersion = appVersion;
                                }
                            }
                        }

                        if (recommendedVersion != null && recommendedVersion.optJSONObject("android") != null) {
                            JSONArray keys = recommendedVersion.optJSONObject("android").names();

                            int recommendedVersionCode = 0;

                            // Applies the same highest-applicable rule to the recommended version.
                            // updateRecommended becomes true when the installed code is lower, for
                            // example 155 against 160.
                            for (int i=0;i<keys.length();i++) {
                                int requiredAndroidVersion = Integer.parseInt(keys.getString(i));
                                int appVersion = Integer.parseInt(recommendedVersion.optJSONObject("android").getString(keys.getString(i)));

                                if (androidVersion >= requiredAndroidVersion && appVersion > recommendedVersionCode) {
                                    recommendedVersionCode = appVersion;
                                }
                            }

                            if (currentVersion < recommendedVersionCode)
                                updateRecommended = true;
                        }
                    }

                    // notify the user that an update is needed
                    if (requiredVersion > currentVersion && !updateDialogShown) {
                        // Posted to the context's main looper because this callback runs on an
                        // OkHttp thread and the dialog must be built on the UI thread. It needs an
                        // Activity context and cannot be dismissed with back or an outside touch.
                        new Handler(context.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    new androidx.appcompat.app.AlertDialog.Builder(context).setTitle(R.string.update_required)
                                            .setCancelable(false).setMessage(R.string.update_required_text)
                                            .setPositiveButton(R.string.update_required_button_google_play, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    String appId = "";
                                                    try {
                                                        appId = context.getPackageName();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    // open the page on Google Play
                                                    try {
                                                        // Tries the store app's market scheme first; if no
                                                        // app handles it, ActivityNotFoundException leads to
                                                        // the store's web page.
                                                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
                                                    } catch (ActivityNotFoundException anfe) {
                                                        try {
                                                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // Set on the callback thread right after posting, even if showing the
                        // dialog later throws.
                        updateDialogShown = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The JSON becomes model lists on a new thread. Each section has its own try
                // block, so a missing or malformed key leaves that StormCache store unchanged
                // while the other sections still load.
                try {
                    lastSyncTime = currentTime;

                    // parse the JSON in a background thread
                    new Thread(new Runnable() {
                        public void run() {
                            // convert storms
                            JSONArray hurricanes;
                            try {
                                // An absent or non-array key throws here and is caught below, so
                                // StormCache keeps its previous storms.
                                hurricanes = root.getJSONArray("hurricanes");
                                ArrayList<Storm> stormList = new ArrayList<>();
                                if (hurricanes != null) {
                                    for (int i=0;i<hurricanes.length();i++) {
                                        // A non-object entry makes the cast throw, which drops the
                                        // whole section for this refresh.
                                        JSONObject jsonObject = (JSONObject)hurricanes.get(i);
                                        if (jsonObject != null) {
                                            Storm storm = new Storm(jsonObject);
                                            stormList.add(storm);
                                        }
                                    }

                                    // Same newest-first ordering by last update as in
                                    // searchHurricanes.
                                    Collections.sort(stormList, new Comparator<Storm>() {
                                        public int compare(Storm a, Storm b) {
                                            if (a.getLastUpdated() > b.getLastUpdated()) {
                                                return -1;
                                            } else if (a.getLastUpdated() < b.getLastUpdated()) {
                                                return 1;
                                            } else {
                                                return 0;
                                            }
                                        }
                                    });

                                    // The StormCache setters are called from this background
                                    // thread, not the main thread.
                                    StormCache.setStorms(stormList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // convert tornado watches
                            JSONArray watches;
                            try {
                                watches =root.getJSONArray("tornados");
                                ArrayList<Tornado> tornadoList = new ArrayList<>();
                                if (watches != null) {
                                    for (int i=0;i<watches.length();i++) {
                                        JSONObject jsonObject = (JSONObject)watches.get(i);
                                        if (jsonObject != null) {
                                            Tornado t = new Tornado(jsonObject);
                                            tornadoList.add(t);
                                        }
                                    }

                                    // Tornado watches are ordered newest first by timestamp; equal
                                    // timestamps keep server order because the sort is stable.
                                    Collections.sort(tornadoList, new Comparator<Tornado>() {
                                        public int compare(Tornado a, Tornado b) {
                                            if (a.getTimestamp() > b.getTimestamp()) {
                                                return -1;
                                            } else if (a.getTimestamp() < b.getTimestamp()) {
                                                return 1;
                                            } else {
                                                return 0;
                                            }
                                        }
                                    });

                                    StormCache.setWatches(tornadoList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // convert podcasts
                            JSONArray podcasts;
                            try {
                                podcasts = root.getJSONArray("podcasts");
                                ArrayList<Podcast> podcastList = new ArrayList<>();
                                if (podcasts != null) {
                                    for (int i=0;i<podcasts.length();i++) {
                                        JSONObject jsonObject = (JSONObject)podcasts.get(i);
                                        if (jsonObject != null) {
                                            Podcast podcast = new Podcast(jsonObject);
                                            podcastList.add(podcast);
                                        }
                                    }

                                    // Podcasts are ordered newest first by publication date.
                                    Collections.sort(podcastList, new Comparator<Podcast>() {
                                        public int compare(Podcast a, Podcast b) {
                                            if (a.getPubDate() > b.getPubDate()) {
                                                return -1;
                                            } else if (a.getPubDate() < b.getPubDate()) {
                                                return 1;
                                            } else {
                                                return 0;
                                            }
                                        }
                                    });

                                    StormCache.setPodcasts(podcastList);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // convert weather alerts
                            JSONArray alerts;
                            try {
                                // Alerts and forecast texts keep server order; only storms,
                                // watches and podcasts are sorted.
                                alerts = root.getJSONArray("alerts");
                                ArrayList<Advisory> advisories = new ArrayList<>();
                                if (alerts != null) {
                                    for (int i=0;i<alerts.length();i++) {
                                        JSONObject jsonObject = (JSONObject)alerts.get(i);
                                        if (jsonObject != null) {
                                            Advisory a = new Advisory(jsonObject);
                                            advisories.add(a);
                                        }
                                    }

                                    StormCache.setAdvisories(advisories);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // convert forecasts
                            JSONArray texts;
                            try {
                                texts = root.getJSONArray("texts");
                                ArrayList<Forecast> forecasts = new ArrayList<>();
                                if (texts != null) {
                                    for (int i=0;i<texts.length();i++) {
                                        JSONObject jsonObject = (JSONObject)texts.get(i);
                                        if (jsonObject != null) {
                                            Forecast forecast = new Forecast(jsonObject);
                                            forecasts.add(forecast);
                                        }
                                    }

                                    StormCache.setForecasts(forecasts);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // convert forecast images
                            JSONArray forecastImages;
                            try {
                                forecastImages = root.getJSONArray("forecastImages");
                                ArrayList<ForecastImage> images = new ArrayList<>();
                                if (forecastImages != null) {
                                    for (int i=0;i<forecastImages.length();i++) {
                                        JSONObject jsonObject = (JSONObject)forecastImages.get(i);
                                        if (jsonObject != null) {
                                            ForecastImage image = new ForecastImage(jsonObject);
                                            images.add(image);
                                        }
                                    }

                                    StormCache.setForecastImages(images);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The tile server mode defaults to 0. A missing or empty value keeps
                            // 0, negatives become 0, and a non-numeric string prints a trace and
                            // keeps 0. For example, "2" gives 2, "-1" gives 0 and "abc" gives 0.
                            int useTileServer = 0;
                            try {
                                String ts = root.optString("useTileServer", "");
                                if (ts.length() > 0) {
                                    useTileServer = Integer.parseInt(ts);
                                    if (useTileServer < 0)
                                        useTileServer = 0;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // reset the retry timer if it is set, on the UI thread that sets it
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (retryTimer != null) {
                                        retryTimer.cancel();
                                        retryTimer = null;
                                    }
                                }
                            });

                            // Stores are filled before the loaded flag, tile server mode and
                            // lastFetchTime are set, and listeners are notified last so they see
                            // complete data.
                            StormCache.setLoaded(true);
                            StormCache.setTileServerMode(useTileServer);

                            // Recorded only after the stores are filled, so startRefreshTimer
                            // measures its first delay from a completed parse.
                            lastFetchTime = System.currentTimeMillis();

                            // notify the handler that the update was performed
                            MapUpdater.notifyDataRefreshed();
                        }
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // =========================================================================================== Methods for setting the notification types that the user wants to receive

    /**
     * Queues an update of the user's notification settings on the server.
     */
    public static void scheduleNotificationUpdate(Context context, boolean fallback) {
        try {
            // Posting a SemaphoreStarter starts the chain. On the main thread it creates the lock
            // if needed and starts a thread that blocks in acquire. That thread then posts a
            // NotificationUpdater back to the main thread, which calls updateNotifications, so
            // queued requests run one after another.
            new Handler(Looper.getMainLooper()).post(new SemaphoreStarter(context, fallback));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Update notification settings on the server. This task will be queued up with other similar
     * tasks and executed in series one at a time.
     */
    public static void updateNotifications(final Context context, final boolean fallback) {
        // Runs on the main thread with the lock held. Each return below and each callback outcome
        // must release it exactly once; otherwise later queued updates block in acquire
        // indefinitely.
        final String pushToken = PushRegistration.getRegistrationId(context);
        // An empty token means there is no push registration yet, so the lock is released and
        // nothing is sent.
        if (pushToken.length() == 0) {
            // the token was not yet fetched
            try {
                notificationLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        double lat = 0;
        double lng = 0;
        boolean hasLocation = false;

        // The cached location is the one to send; the last sent location is what the server
        // received on the previous success.
        Location location = LocationHelper.getCachedLocation(context);
        Location lastSentLocation = LocationHelper.getLastSentLocation(context);
        // Without a cached location, coordinates 0,0 are used and hasLocation stays false.
        if (location == null) {
            location = new Location("");
            location.setLatitude(0.0);
            location.setLongitude(0.0);
        } else {
            hasLocation = true;
        }
        final Location l = location;

        boolean isUpToDate = false;
        // hasMoved starts as true, so with no previously sent location the device always counts as
        // moved.
        boolean hasMoved = true;
        if (lastSentLocation != null) {
            // Example: last sent 25.76, -80.19 and now 25.78, -80.21 gives 0.02 on each axis,
            // under 0.04, so the device has not moved; a latitude of 25.82 gives 0.06 and counts
            // as moved.
            double latMoved = Math.abs(location.getLatitude() - lastSentLocation.getLatitude());
            double lngMoved = Math.abs(location.getLongitude() - lastSentLocation.getLongitude());

            // skip the update if the device hasn't moved by about 0.04 degrees and the settings are unchanged
            if (latMoved < 0.04 && lngMoved < 0.04)
                hasMoved = false;
        }

        // The update is skipped only when the settings are unchanged and either the device has not
        // moved or no location is known. A move with a real location is sent even when the
        // settings are unchanged.
        if (!hasMoved || !hasLocation) {
            if (!SettingsStore.hasNotificationSettingsChanged(context)) {
                isUpToDate = true;
            }
        }

        if (isUpToDate) {
            System.err.println("Notifications - Already up-to-date.");
            try {
                notificationLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        lat = location.getLatitude();
        lng = location.getLongitude();

        // get values for sending to the server
        String notificationType = SettingsStore.getNotificationType(context);
        SettingsStore.WindUnit windUnit = SettingsStore.getWindUnit(context);
        boolean tornadoWarning = SettingsStore.isTornadoNotificationEnabled(context);
        boolean weatherWarning = SettingsStore.isWeatherNotificationEnabled(context);

        String windStr = "mph";
        // Any unit other than km, kts or ms is sent as mph.
        if (windUnit == SettingsStore.WindUnit.WIND_KM)
            windStr = "km";
        if (windUnit == SettingsStore.WindUnit.WIND_KTS)
            windStr = "kts";
        if (windUnit == SettingsStore.WindUnit.WIND_MS)
            windStr = "ms";

        String langCode = null;
        try {
            // The language code comes from a localized string resource, so it follows the app's
            // resource locale; it falls back to en if the lookup throws.
            langCode = context.getString(R.string.notification_language);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (langCode == null)
            langCode = "en";

        // Primary domain first; the retry with fallback true uses the alternate domain.
        String apiDomain = "https://www.stormfeed.example/";
        if (fallback)
            apiDomain = "https://www.stormfeed-alt.example/";

        String urlString = apiDomain + "app-apis/hurricanes/notifications.php";

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("pushID", pushToken);
        builder.add("type", "pro");
        builder.add("os", "android");
        builder.add("lat", String.valueOf(lat));
        builder.add("long", String.valueOf(lng));
        builder.add("notificationType", notificationType);
        // The two warning flags are sent as 1 or 0.
        builder.add("tornadoWarning", String.valueOf(tornadoWarning == true ? 1 : 0));
        builder.add("weatherWarning", String.valueOf(weatherWarning == true ? 1 : 0));
        builder.add("windUnit", windStr);
        builder.add("lang", langCode);
        builder.add("notificationVersion", "2");

        String oldToken = PushRegistration.getOldRegistrationId(context);
        // oldID is added only when a previous token is stored.
        if (oldToken.length() > 0)
            builder.add("oldID", oldToken);

        // Read before sending and passed to saveNotificationSettings only when the server replies
        // exactly 1.
        final Map settings = SettingsStore.getNotificationSettingsMap(context);

        // A new client with default timeouts, not the shared one; unlike the data requests, no
        // User-Agent header is set.
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url(urlString))
                .header("App-User-ID", UserIdentity.getAppUserId(context))
                .header("App-Request-Time", String.valueOf(System.currentTimeMillis()/1000))
                .post(builder.build())
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // After a failed first attempt, updateNotifications is called again with fallback
                // true while the lock is still held; that second call releases it on its own
                // exits.
                if (!fallback) {
                    updateNotifications(context, true);
                } else {
                    // release the lock on the queue so the next item can do its thing
                    try {
                        notificationLock.release();
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // A body cut off while reading counts as a failed update, so the lock is still
                // released below.
                String content = "";
                try {
                    content = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (content == null)
                    content = "";

                // Only the exact reply 1 counts as success. The settings and the location are then
                // saved as sent, and the up-to-date check above compares against them next time.
                if (content.equals("1")) {
                    // save the values that were sent to the server
                    SettingsStore.saveNotificationSettings(context, settings);
                    LocationHelper.saveLastSentLocation(context, l);

                    System.err.println("Notifications updated.");

                    // release the lock on the queue so the next item can do its thing
                    try {
                        notificationLock.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Any other reply, including an empty body after a read error, takes the same
                    // path as a network failure.
                    if (!fallback) {
                        updateNotifications(context, true);
                    } else {
                        // release the lock on the queue so the next item can do its thing
                        try {
                            notificationLock.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    // =========================================================================================== Methods for adding and removing tracks

    /**
     * Notify the server that a hurricane was added to or removed from the tracked storms.
     */
    public static void updateTrack(final Context context, final Storm s, final boolean isAdding) {
        // Result codes passed to notifyTrackUpdated: -2 for no push token, -1 for a network
        // failure, 1 when the server replied exactly 1, and 0 for any other reply.
        final String pushToken = PushRegistration.getRegistrationId(context);
        if (pushToken.length() == 0) {
            // This -2 result is reported on the caller's thread; the other results come from an
            // OkHttp thread.
            MapUpdater.notifyTrackUpdated(-2, s, isAdding);
            return;
        }

        // Primary domain only, with no second attempt.
        String apiDomain = "https://www.stormfeed.example/";

        String action = "add";
        if (!isAdding)
            action = "remove";

        String urlString = apiDomain + "app-apis/hurricanes/update-track.php";

        FormBody.Builder builder = new FormBody.Builder();
        // The server gets the device's push token, the storm's id and a status of add or remove.
        builder.add("notificationID", pushToken);
        builder.add("hurricaneID", s.getId());
        builder.add("status", action);

        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url(urlString))
                .header("App-User-ID", UserIdentity.getAppUserId(context))
                .header("App-Request-Time", String.valueOf(System.currentTimeMillis()/1000))
                .post(builder.build())
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MapUpdater.notifyTrackUpdated(-1, s, isAdding);
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // A body cut off while reading counts as a refusal, so the screen still gets an
                // answer.
                String responseText = "";
                try {
                    responseText = response.body().string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (responseText != null && responseText.equals("1")) {
                    MapUpdater.notifyTrackUpdated(1, s, isAdding);
                } else {
                    MapUpdater.notifyTrackUpdated(0, s, isAdding);
                }
            }
        });
    }

    /**
     * Return true if the app is using the backup server instead of the primary one.
     */
    public static boolean getFallbackServer() {
        return fallbackServer;
    }
}
