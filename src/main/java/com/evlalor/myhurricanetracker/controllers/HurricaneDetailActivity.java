/*
 * Shows one storm or one tornado, picked from the intent extras, as a map with a draggable details
 * panel, and for storms adds a track of points, image layers and tracking. onCreate builds points
 * as past points, then the current point, then forecast points, and sets selectedIndex to the
 * current point. onMapReady draws the track markers, and the arrows and marker taps move
 * selectedIndex and call updatePointInfo to refresh the panel and the camera. The layer toggles
 * swap the MapView for a PhotoView filled from StormCache, and sharing writes an image into the
 * cache folder's images directory before shareImage sends it. Tracking goes from
 * toggleNotification through HurricaneApi.updateTrack to onStormChanged, while MapUpdater's
 * onDataUpdated swaps in a newer copy of the storm.
 */
package com.evlalor.myhurricanetracker.controllers;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evlalor.myhurricanetrackerpro.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import app.hurricane.BasinNames;
import app.hurricane.HurricaneApi;
import app.hurricane.MapRenderer;
import app.hurricane.MapUpdater;
import app.hurricane.SettingsStore;
import app.hurricane.StormCache;
import app.hurricane.TrackingScheduler;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;

import app.hurricane.models.ForecastImage;
import app.hurricane.models.Storm;
import app.hurricane.models.TrackPoint;
import app.hurricane.models.Tornado;

/**
 * Implements OnMapReadyCallback for its own MapView, and StormDataListener so that MapUpdater,
 * registered in onCreate and unregistered in onDestroy, can push data and tracking results to it.
 */
@SuppressWarnings("deprecation")
public class HurricaneDetailActivity extends AppCompatActivity implements OnMapReadyCallback, MapUpdater.StormDataListener {
    private MapView mapView;
    /**
     * Markers returned by MapRenderer.drawTrack, and null until onMapReady has run for a storm.
     * updatePointInfo and onMapReady index it with selectedIndex, and a marker tap reads its
     * numeric tag back into selectedIndex, so marker positions must follow the order of points.
     */
    private ArrayList<Marker> markers;
    /**
     * Marker dropped by the last long-press on the map. Each long-press removes it and adds a new
     * one, and its tag of -1000 lets the marker tap listener tell it apart from track markers.
     */
    private Marker userMarker;

    private PhotoView hurricaneImage;
    /**
     * Read by the delayed check in loadHurricaneImage. It is set false only when a satellite load
     * starts, and set true when a non-satellite load starts or when either image request reports
     * back.
     */
    private boolean imageLoaded;
    /**
     * Set while a track or untrack request is in flight. Repeated taps are ignored until
     * onStormChanged clears it.
     */
    private boolean loading;
    /**
     * Position of the tapped toggle in the toggles list built in onCreate: 0 map, 1 satellite, 2
     * forecast, 3 other, 4 wind.
     */
    private int filterIndex;
    private Menu menu;
    /**
     * Raw screen Y at the start of a drag plus the panel's topMargin at that moment. ACTION_MOVE
     * subtracts it from the current raw Y to get the panel offset.
     */
    private int dragStartY;
    /**
     * Farthest downward offset of the details panel. It is recomputed on every layout pass as the
     * panel height minus the divider's Y.
     */
    private int panelMaxOffset;
    /**
     * Read once in onCreate, so a unit changed in settings shows only after this screen is created
     * again.
     */
    private SettingsStore.WindUnit windUnit;
    private TextView toggleMap, toggleSatellite, toggleForecast, toggleOther, toggleWind;
    private TextView pointTitle, pointSubtitle;
    private TextView title1, value1;
    private TextView title2, value2;
    private TextView title3, value3;
    private TextView title4, value4;
    private ImageView icon1, icon2, icon3, icon4;
    private ImageView arrowLeft, arrowRight;
    /**
     * Index into points. It starts at the size of the past point list, which is the current point,
     * and is moved by the arrows, by marker taps and by onDataUpdated. updatePointInfo leaves the
     * text and camera unchanged when it falls outside points.
     */
    private int selectedIndex;
    /**
     * Past points, then the current point, then forecast points, skipping any part that is null.
     * It stays empty for a tornado.
     */
    private ArrayList<TrackPoint> points;
    private ProgressBar progressBar;
    private ProgressBar progressBarImage;
    private LinearLayout detailsLayout;
    private View divider;
    private RelativeLayout adContainer;
    private ImageView hurricaneIcon;
    /**
     * Medium date with short time by default. onCreate swaps in a short date on screens narrower
     * than 375 dp.
     */
    private DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault());

    /**
     * Storm from the "hurricane" extra. When it is set, it decides the layout, the menu and the
     * map drawing, even if a tornado extra is also present.
     */
    private Storm hurricane;
    /**
     * Tornado from the "tornado" extra, used only when hurricane is null.
     */
    private Tornado tornado;

    /**
     * Sends a track or untrack request for the hurricane. Which one is decided by the stored
     * tracked state, not by the menu icon. The result comes back through onStormChanged, which
     * also clears loading.
     */
    private void toggleNotification() {
        if (loading) {
            return;
        }
        loading = true;

        try {
            // The spinner stays up until onStormChanged hides it.
            progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            final Activity activity = this;

            // When shouldShowAds returns true, onActivityDestroy is posted to run 500 ms later on
            // the main looper. The track request below is sent right away and does not wait for
            // it.
            if (TrackingScheduler.getInstance(this).shouldShowAds(this) == true) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            TrackingScheduler.getInstance(activity).onActivityDestroy(activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 500);
            }

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // An untracked storm gets a track request (true) and a tracked storm gets an untrack
        // request (false). Both paths report back through onStormChanged.
        if (!SettingsStore.isHurricaneTracked(this, hurricane.getId())) {
            HurricaneApi.updateTrack(this, hurricane, true);
        } else {
            HurricaneApi.updateTrack(this, hurricane, false);
        }
    }

    /**
     * Loads the image layer with an image id into the PhotoView. A request for the large image is
     * made, with the thumbnail request passed in as its fallback. Both are keyed on the image
     * version, so a new version reloads rather than reusing a cached copy. Both listeners return
     * false, so the loader still sets the image itself.
     */
    private void loadHurricaneImage(final ForecastImage image, String imageId, final Activity activity) {
        try {
            // The catch only prints, so the load below still runs if the spinner cannot be shown.
            progressBarImage.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }

        try {
            // An image id with no underscore is the plain storm id, which is the satellite layer.
            // Only that layer clears imageLoaded and arms the delayed scheduler call. The suffixed
            // layers (_map, _other, _probabilities) count as already loaded.
            if (!imageId.contains("_")) {
                imageLoaded = false;

                try {
                    if (TrackingScheduler.getInstance(activity).shouldShowAds(activity) == true) {
                        Handler handler = new Handler(Looper.getMainLooper());

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs 500 ms after the satellite load began. If either request
                                // has reported by then, imageLoaded is true and nothing is called.
                                if (imageLoaded == false) {
                                    try {
                                        if (activity != null) {
                                            TrackingScheduler.getInstance(activity).onActivityDestroy(activity);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }, 500);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                imageLoaded = true;
            }

            // A tap on the shown layer opens it in the zoomable viewer.
            hurricaneImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, ImageViewerActivity.class);
                    intent.putExtra("image", image);
                    startActivity(intent);
                }
            });

            // buildForecastImageUrl gets false for the main request and true for the fallback
            // request passed to error(...), which Glide starts only when the main request fails.
            Glide.with(activity)

                    .load(HurricaneApi.buildForecastImageUrl(imageId, activity, false))
                    .signature(new ObjectKey(image.getVersion()))
                    .error(
                            Glide.with(activity)

                                    .load(HurricaneApi.buildForecastImageUrl(imageId, activity, true))
                                    .signature(new ObjectKey(image.getVersion()))
                                    .listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            // Setting imageLoaded and hiding the spinner on
                                            // failure as well as on success stops both the delayed
                                            // check and the spinner, even when both requests fail.
                                            imageLoaded = true;

                                            try {
                                                progressBarImage.setVisibility(View.INVISIBLE);
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }

                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            imageLoaded = true;

                                            try {
                                                progressBarImage.setVisibility(View.INVISIBLE);
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }

                                            return false;
                                        }
                                    })
                    )
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Leaves imageLoaded and the spinner alone, because the fallback
                            // request reports next.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The main request succeeded, so the fallback request is never
                            // started.
                            imageLoaded = true;

                            try {
                                progressBarImage.setVisibility(View.INVISIBLE);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            return false;
                        }
                    })
                    .into(hurricaneImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the exact English type strings from the storm data to localized resources. Matching is
     * whole-string and case-sensitive, so any other value, for example "Subtropical Depression",
     * is returned unchanged. A null type throws, and both callers run this inside a try block.
     */
    private String translateStormType(String type) {
        if (type.equals("Category 1 Hurricane")) {
            return getString(R.string.category_1_hurricane);
        }
        if (type.equals("Category 2 Hurricane")) {
            return getString(R.string.category_2_hurricane);
        }
        if (type.equals("Category 3 Hurricane")) {
            return getString(R.string.category_3_hurricane);
        }
        if (type.equals("Category 4 Hurricane")) {
            return getString(R.string.category_4_hurricane);
        }
        if (type.equals("Category 5 Hurricane")) {
            return getString(R.string.category_5_hurricane);
        }
        if (type.equals("Cat. 1 Tropical Cyclone")) {
            return getString(R.string.category_1_tropical_cyclone);
        }
        if (type.equals("Cat. 2 Tropical Cyclone")) {
            return getString(R.string.category_2_tropical_cyclone);
        }
        if (type.equals("Cat. 3 Tropical Cyclone")) {
            return getString(R.string.category_3_tropical_cyclone);
        }
        if (type.equals("Cat. 4 Tropical Cyclone")) {
            return getString(R.string.category_4_tropical_cyclone);
        }
        if (type.equals("Cat. 5 Tropical Cyclone")) {
            return getString(R.string.category_5_tropical_cyclone);
        }
        if (type.equals("Tropical Storm")) {
            return getString(R.string.tropical_storm);
        }
        if (type.equals("Extratropical Storm")) {
            return getString(R.string.extratropical_storm);
        }
        if (type.equals("Major Hurricane")) {
            return getString(R.string.major_hurricane);
        }
        if (type.equals("Tropical Depression")) {
            return getString(R.string.tropical_depression);
        }
        if (type.equals("Subtropical Storm")) {
            return getString(R.string.subtropical_storm);
        }
        if (type.equals("Post-Tropical Cyclone")) {
            return getString(R.string.post_tropical_cyclone);
        }
        if (type.equals("Remnants of")) {
            return getString(R.string.remnants_of);
        }
        if (type.equals("Typhoon")) {
            return getString(R.string.typhoon);
        }
        if (type.equals("Super Typhoon")) {
            return getString(R.string.super_typhoon);
        }
        if (type.equals("Tropical Cyclone")) {
            return getString(R.string.tropical_cyclone);
        }
        if (type.equals("Invest")) {
            return getString(R.string.invest);
        }
        if (type.equals("Hurricane")) {
            return getString(R.string.hurricane);
        }
        if (type.equals("Potential Tropical Cyclone")) {
            return getString(R.string.potential_tropical_cyclone);
        }

        return type;
    }

    /**
     * Opens a share chooser for the file already written to the cache folder's images directory,
     * as image.gif or image.png, with a text line about the storm or tornado. It must run after
     * that file is written, which loadLayer's download listener and SnapshotSaver both ensure. It
     * is package-private so that SnapshotSaver can call it, and it ends by hiding the spinner that
     * loadLayer showed.
     */
    final void shareImage(final Activity activity, boolean gif) {
        try {
            String imageName;

            if (gif) {
                imageName = "image.gif";
            } else {
                imageName = "image.png";
            }

            File imagePath = new File(getCacheDir(), "images");
            // The activity passed in is the context for the content URI. If getUriForFile throws,
            // the outer catch skips the share and only the spinner is hidden.
            Uri uri = FileProvider.getUriForFile(activity, "com.example.weatherapp.fileprovider", new File(imagePath, imageName));

            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

            try {
                if (uri != null) {
                    // The read permission lets the app picked in the chooser open the content URI.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    if (gif) {
                        shareIntent.setType("image/gif");
                    } else {
                        shareIntent.setType("image/png");
                    }

                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                } else {
                    // Without a URI, only the text is shared.
                    shareIntent.setType("text/plain");
                }
            } catch (Exception e) {
                shareIntent.setType("text/plain");
            }

            try {
                String message = "";

                if (hurricane != null) {
                    String source = "";

                    String hurrName = "";

                    // A one-word name gets its translated type in front, so "Ida" with type
                    // "Tropical Storm" reads as the localized tropical storm label followed by
                    // "Ida". A name that already contains a space, such as "Tropical Storm Ida",
                    // is used as it is.
                    if (hurricane.getName().split(" ").length == 1) {
                        hurrName = String.format("%s %s", translateStormType(hurricane.getCurrentPoint().getType()), hurricane.getName());
                    } else {
                        hurrName = hurricane.getName();
                    }

                    String wind = "";

                    // The stored wind speed is treated as mph. A speed of 100 prints as "100mph",
                    // "161km/h", "45m/s" or "87kts", and any unit other than the first three falls
                    // through to knots.
                    if (windUnit == SettingsStore.WindUnit.WIND_MILES) {
                        wind = String.format(Locale.getDefault(), "%.0fmph", hurricane.getCurrentPoint().getWindSpeed());
                    } else if (windUnit == SettingsStore.WindUnit.WIND_KM) {
                        wind = String.format(Locale.getDefault(), "%.0fkm/h", hurricane.getCurrentPoint().getWindSpeed() * 1.60934);
                    } else if (windUnit == SettingsStore.WindUnit.WIND_MS) {
                        wind = String.format(Locale.getDefault(), "%.0fm/s", hurricane.getCurrentPoint().getWindSpeed() * 0.44704);
                    } else {
                        wind = String.format(Locale.getDefault(), "%.0fkts", hurricane.getCurrentPoint().getWindSpeed() * 0.868976242);
                    }

                    // One of four message templates is picked by whether the current point has a
                    // location name and a direction. Without a location name, the raw latitude and
                    // longitude are formatted in instead.
                    if (hurricane.getCurrentPoint().getLocationName().length() > 0) {
                        if (hurricane.getCurrentPoint().getDirection().length() > 0) {
                            source = String.format(getString(R.string.last_recorded_location), hurrName, hurricane.getCurrentPoint().getLocationName(), hurricane.getCurrentPoint().getDirection(), wind);
                        } else {
                            source = String.format(getString(R.string.last_recorded_location_no_direction), hurrName, hurricane.getCurrentPoint().getLocationName(), wind);
                        }
                    } else {
                        if (hurricane.getCurrentPoint().getDirection().length() > 0) {
                            source = String.format(getString(R.string.last_recorded_latlng), hurrName, hurricane.getCurrentPoint().getLatitude(), hurricane.getCurrentPoint().getLongitude(), hurricane.getCurrentPoint().getDirection(), wind);
                        } else {
                            source = String.format(getString(R.string.last_recorded_latlng_no_direction), hurrName, hurricane.getCurrentPoint().getLatitude(), hurricane.getCurrentPoint().getLongitude(), wind);
                        }
                    }

                    message = source;
                } else if (tornado != null) {
                    // The tornado timestamp is multiplied by 1000, so it is read as seconds and
                    // formatted as milliseconds.
                    message = String.format(getString(R.string.tornado_recorded), tornado.getCounty(), tornado.getState(), dateFormat.format(tornado.getTimestamp() * 1000L));
                }

                // The text and, when a URI was made, the file stream go on the same intent, so the
                // chosen app receives both.
                shareIntent.putExtra(Intent.EXTRA_TEXT, message + " https://weatherapp.example");
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Runs even when building or starting the share failed, since both inner failures are
            // caught.
            progressBar.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers the map plus each image layer whose toggle is visible, as onCreate set them from
     * StormCache. When only the map is available, no dialog is shown and the map is shared at
     * once.
     */
    private void showShareDialog() {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(R.string.share_type);

            ArrayList<String> types = new ArrayList<>();

            types.add(getString(R.string.map));

            if (toggleSatellite.getVisibility() == View.VISIBLE) {
                types.add(getString(R.string.satellite));
            }

            if (toggleForecast.getVisibility() == View.VISIBLE) {
                types.add(getString(R.string.cone));
            }

            if (toggleOther.getVisibility() == View.VISIBLE) {
                types.add(getString(R.string.models));
            }

            if (toggleWind.getVisibility() == View.VISIBLE) {
                types.add(getString(R.string.wind));
            }

            if (types.size() == 1) {
                loadLayer("map");
            } else {
                final String[] options = types.toArray(new String[types.size()]);

                builder.setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String option = options[which];

                        // The tapped label is matched against the same localized strings used to
                        // build the list, then turned into the layer name that loadLayer expects.
                        if (option.equals(getString(R.string.map))) {
                            loadLayer("map");
                        } else if (option.equals(getString(R.string.satellite))) {
                            loadLayer("satellite");
                        } else if (option.equals(getString(R.string.cone))) {
                            loadLayer("forecast");
                        } else if (option.equals(getString(R.string.models))) {
                            loadLayer("other");
                        } else if (option.equals(getString(R.string.wind))) {
                            loadLayer("wind");
                        }
                    }
                });

                Dialog dialog = builder.create();

                dialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares one layer. "map" asks the MapView for a snapshot through MapSnapshotter and
     * SnapshotSaver, which save image.png. Every other name downloads that layer's image through
     * Glide, copies it into the cache folder's images directory and calls shareImage. The spinner
     * shown here is hidden by shareImage or by the failure listener.
     */
    private void loadLayer(String layer) {
        try {
            progressBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (layer.equals("map")) {
            try {
                DisplayMetrics display = new DisplayMetrics();
                // The display metrics go to SnapshotSaver, which uses the density to crop the
                // snapshot.
                getWindowManager().getDefaultDisplay().getMetrics(display);

                mapView.getMapAsync(new MapSnapshotter(this, display, this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            boolean isGif = false;

            try {
                // Only the satellite layer is saved and shared as a GIF. Forecast, other and wind
                // go out as PNG.
                isGif = layer.equals("satellite");
            } catch (Exception e) {
                e.printStackTrace();
            }

            final boolean gif = isGif;

            String source = "";

            // These image id suffixes must match the ones used by the toggle listener and by the
            // hasForecastImage checks in onCreate. Any other layer name leaves source empty.
            if (layer.equals("satellite")) {
                source = hurricane.getId();
            } else if (layer.equals("forecast")) {
                source = hurricane.getId() + "_map";
            } else if (layer.equals("other")) {
                source = hurricane.getId() + "_other";
            } else if (layer.equals("wind")) {
                source = hurricane.getId() + "_probabilities";
            }

            ForecastImage image = null;

            try {
                image = StormCache.findForecastImage(source);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Without a cache entry, a ForecastImage built from null is used, so the signature
            // call below still has an object to read a version from.
            if (image == null) {
                image = new ForecastImage(null);
            }

            final Activity activity = this;

            // download() fetches the file into Glide's disk cache without showing it, and submit()
            // starts it with no view target, so all of the work happens in the listener.
            Glide.with(this)
                    .applyDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                    .download(HurricaneApi.forecastImageUrl(source, this))
                    .signature(new ObjectKey(image.getVersion()))
                    .listener(new RequestListener<File>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                            try {
                                progressBar.setVisibility(View.INVISIBLE);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            // A failed download only hides the spinner and shows a generic error.
                            // Nothing is shared.
                            showMessageDialog("", getString(R.string.error_occurred));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                            try {
                                OutputStream output = null;

                                try {
                                    String filename;

                                    if (gif) {
                                        filename = "image.gif";
                                    } else {
                                        filename = "image.png";
                                    }

                                    File imagePath = new File(getCacheDir(), "images");
                                    // SnapshotSaver uses the same directory and the same image.png
                                    // name, so each share overwrites the previous file of that
                                    // name.
                                    imagePath.mkdirs();

                                    output = new FileOutputStream(imagePath + "/" + filename);

                                    InputStream input = new FileInputStream(resource);

                                    try {
                                        try {
                                            // Copies in 1024-byte chunks until read reports no
                                            // more bytes. The nested finally blocks close the
                                            // output before the input.
                                            byte[] buffer = new byte[1024];

                                            int read;
                                            while ((read = input.read(buffer)) > 0) {
                                                output.write(buffer, 0, read);
                                            }
                                        } finally {
                                            output.close();
                                        }
                                    } finally {
                                        input.close();
                                    }

                                    // shareImage runs only after the copy has finished. If the
                                    // copy throws, it is not called.
                                    shareImage(activity, gif);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            return false;
                        }
                    }).submit();
        }
    }

    private void showMessageDialog(String title, String message) {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(title);

            builder.setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, null);

            Dialog dialog = builder.create();

            // Results such as those from onStormChanged can arrive after the user has left. A
            // finishing activity skips the dialog.
            if (!isFinishing()) {
                dialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refreshes the details panel and the map for points[selectedIndex]. The arrow alpha doubles
     * as the arrows' enabled state, because the arrow click handlers ignore taps on an arrow whose
     * alpha is 0.
     */
    private void updatePointInfo() {
        // With 8 points, index 7 hides the right arrow and index 0 hides the left one. With an
        // empty list both are hidden, since index 0 is at least size - 1 = -1 and at most 0.
        if (selectedIndex >= points.size() - 1) {
            arrowRight.setAlpha(0f);
        } else {
            arrowRight.setAlpha(1.0f);
        }

        if (selectedIndex <= 0) {
            arrowLeft.setAlpha(0f);
        } else {
            arrowLeft.setAlpha(1.0f);
        }

        // An out-of-range index returns here after the arrows are set, leaving the text and the
        // camera as they were.
        if (selectedIndex >= points.size()) {
            return;
        }

        if (selectedIndex < 0) {
            return;
        }

        try {

            // markers is null until onMapReady runs, and onMapReady then opens the selected
            // marker's window itself.
            if (markers != null) {
                if (selectedIndex < markers.size()) {
                    markers.get(selectedIndex).showInfoWindow();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            final TrackPoint point = points.get(selectedIndex);

            // Forecast points show the translated type and a fixed subtitle. Observed points put
            // the advisory number in front when it is positive, for example "#12 " before the
            // type, and pick a subtitle from the direction or from the type.
            if (point.isForecast()) {
                pointTitle.setText(translateStormType(point.getType()));
                pointSubtitle.setText(R.string.forecasted_point);

            } else {
                if (point.getAdvisoryNumber() > 0) {
                    pointTitle.setText(String.format(Locale.getDefault(), "#%d %s", point.getAdvisoryNumber(), translateStormType(point.getType())));

                } else {
                    pointTitle.setText(translateStormType(point.getType()));
                }

                // A non-empty direction wins over the type-based text. Any type not listed below
                // gets the str_be_careful text.
                if (point.getDirection().length() > 0) {
                    pointSubtitle.setText(String.format(Locale.getDefault(), "%s %s", point.getDirection(), getString(R.string.wind_direction)));
                } else if (point.getType().equals("Invest")) {
                    pointSubtitle.setText(R.string.str_invest);
                } else if (point.getType().equals("Tropical Cyclone") || point.getType().equals("Post-Tropical Cyclone")) {
                    pointSubtitle.setText(R.string.str_cyclone);
                } else if (point.getType().equals("Tropical Depression") || point.getType().equals("Subtropical Depression")) {
                    pointSubtitle.setText(R.string.str_depression);
                } else if (point.getType().equals("Tropical Storm") || point.getType().equals("Extratropical Storm") || point.getType().equals("Subtropical Storm")) {
                    pointSubtitle.setText(R.string.str_trop_storm);
                } else if (point.getType().equals("Hurricane")) {
                    pointSubtitle.setText(R.string.str_hurricane);
                } else if (point.getType().equals("Category 1 Hurricane")) {
                    pointSubtitle.setText(R.string.str_hurr1);
                } else if (point.getType().equals("Category 2 Hurricane")) {
                    pointSubtitle.setText(R.string.str_hurr2);
                } else if (point.getType().equals("Category 3 Hurricane")) {
                    pointSubtitle.setText(R.string.str_hurr3);
                } else if (point.getType().equals("Category 4 Hurricane")) {
                    pointSubtitle.setText(R.string.str_hurr4);
                } else if (point.getType().equals("Category 5 Hurricane")) {
                    pointSubtitle.setText(R.string.str_hurr5);
                } else if (point.getType().equals("Major Hurricane")) {
                    pointSubtitle.setText(R.string.str_major);
                } else if (point.getType().equals("Typhoon")) {
                    pointSubtitle.setText(R.string.str_typhoon);
                } else if (point.getType().equals("Super Typhoon")) {
                    pointSubtitle.setText(R.string.str_sup_typhoon);
                } else if (point.getType().equals("Remnants of")) {
                    pointSubtitle.setText(R.string.str_remains);
                } else {
                    pointSubtitle.setText(R.string.str_be_careful);
                }
            }

            // value1 holds the point date in dateFormat, which onCreate may have shortened for
            // narrow screens.
            value1.setText(dateFormat.format(point.getDate()));

            String latString = point.getLatitude() < 0 ? "S" : "N";
            // Signs become hemisphere letters on the absolute value. For example, -75.5 prints as
            // "75.50W".
            String lonString = point.getLongitude() < 0 ? "W" : "E";

            value2.setText(String.format(Locale.getDefault(), "%.2f%s, %.2f%s", Math.abs(point.getLatitude()), latString, Math.abs(point.getLongitude()), lonString));

            // A speed or pressure equal to -999 shows "-" instead of a number. The speed uses the
            // same mph-based conversions as shareImage.
            if (point.getSpeed() != -999.0f) {
                if (windUnit == SettingsStore.WindUnit.WIND_MILES) {
                    value3.setText(String.format(Locale.getDefault(), "%.0fmph", point.getSpeed()));
                } else if (windUnit == SettingsStore.WindUnit.WIND_KM) {
                    value3.setText(String.format(Locale.getDefault(), "%.0fkm/h", point.getSpeed() * 1.60934));
                } else if (windUnit == SettingsStore.WindUnit.WIND_MS) {
                    value3.setText(String.format(Locale.getDefault(), "%.0fm/s", point.getSpeed() * 0.44704));
                } else {
                    value3.setText(String.format(Locale.getDefault(), "%.0fkts", point.getSpeed() * 0.868976242));
                }
            } else {
                value3.setText("-");
            }

            if (point.getPressure() != -999) {
                value4.setText(String.format(Locale.getDefault(), "%.0fmb", point.getPressure()));
            } else {
                value4.setText("-");
            }

            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    try {
                        // The camera moves to the point but keeps the zoom the user chose.
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(point.getLatitude(), point.getLongitude()), map.getCameraPosition().zoom));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The close icon in the toolbar acts as back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Runs when MapUpdater reports new data, possibly off the main thread, so the work is posted
     * with runOnUiThread. A tornado screen ignores it. A storm is replaced only by a cache entry
     * with the same id and a strictly newer lastUpdated, so an equal timestamp leaves the screen
     * untouched.
     */
    @Override
    public void onDataUpdated() {
        if (hurricane != null) {
            final HurricaneDetailActivity owner = this;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (Storm storm : StormCache.getStorms()) {
                            if (storm.getId().equals(hurricane.getId())) {
                                if (storm.getLastUpdated() > hurricane.getLastUpdated()) {

                                    hurricane = storm;

                                    // Rebuilt in the same order as in onCreate, so marker tags and
                                    // indexes still line up with points.
                                    points = new ArrayList<>();

                                    try {
                                        if (hurricane.getPastPoints() != null) {
                                            points.addAll(hurricane.getPastPoints());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        if (hurricane.getCurrentPoint() != null) {
                                            points.add(hurricane.getCurrentPoint());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        if (hurricane.getForecastPoints() != null) {
                                            points.addAll(hurricane.getForecastPoints());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    try {
                                        // The current point sits right after the previous points.
                                        // For example, with 5 previous points, index 5 is the
                                        // current point. If getPastPoints is null, the old
                                        // index is kept.
                                        selectedIndex = hurricane.getPastPoints().size();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The selection returns to the current point even if the user
                                    // had moved it.
                                    updatePointInfo();

                                    // Passing this activity runs onMapReady again, which draws the
                                    // track from the new storm and sets the map listeners again.
                                    mapView.getMapAsync(owner);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Location updates are not used on this screen.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Receives the outcome of a track request (tracking true) or an untrack request (tracking
     * false) and reports it in a dialog. Result 1 is success, and 0, -1 and -2 map to error
     * messages. Any other value shows the dialog with an empty description.
     */
    @Override
    public void onStormChanged(final int result, final Storm storm, final boolean tracking) {
        final HurricaneDetailActivity owner = this;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared whatever the result, so the menu item accepts the next tap.
                loading = false;

                try {
                    progressBar.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {

                    if (tracking) {
                        String title = getString(R.string.tracked_notifications);
                        String description = "";

                        if (result == 1) {
                            // Only a result of 1 changes the stored tracked state, which
                            // toggleNotification reads to choose the next request, and swaps the
                            // menu icon to match.
                            SettingsStore.trackHurricane(owner, storm.getId());

                            description = String.format(getString(R.string.now_tracked), storm.getName());

                            try {

                                menu.findItem(R.id.action_notification_add).setIcon(R.drawable.action_notification_delete);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (result == 0) {
                            description = getString(R.string.error_occurred);
                        } else if (result == -1) {
                            description = getString(R.string.unable_to_connect_track);
                        } else if (result == -2) {
                            description = getString(R.string.push_notifications_not_enabled);
                        }

                        showMessageDialog(title, description);
                    } else {
                        String title = getString(R.string.tracked_notifications);
                        String description = "";

                        if (result == 1) {
                            SettingsStore.untrackHurricane(owner, storm.getId());

                            description = String.format(getString(R.string.no_longer_tracked), storm.getName());

                            try {
                                menu.findItem(R.id.action_notification_add).setIcon(R.drawable.action_notification_add);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (result == 0) {
                            description = getString(R.string.error_occurred);
                        } else if (result == -1) {
                            description = getString(R.string.unable_to_connect_untrack);
                        } else if (result == -2) {
                            description = getString(R.string.push_notifications_not_enabled);
                        }

                        showMessageDialog(title, description);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Devices whose resources set portrait_only are locked to portrait.
            if (getResources().getBoolean(R.bool.portrait_only)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (getIntent() != null) {
                // A failed read or cast is only printed. If neither extra was read, the activity
                // finishes below.
                hurricane = (Storm) getIntent().getSerializableExtra("hurricane");
                tornado = (Tornado) getIntent().getSerializableExtra("tornado");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (hurricane == null && tornado == null) {
            // Returning here means no view, map or listener is set up for an intent without either
            // extra.
            finish();
            return;
        }

        if (hurricane != null) {
            // Both layouts must provide every view looked up below, since the lookups are the same
            // for storms and tornadoes.
            setContentView(R.layout.activity_hurricane_detail);
        } else {
            setContentView(R.layout.activity_tornado_detail);
        }

        divider = findViewById(R.id.divider);

        detailsLayout = findViewById(R.id.details);

        ViewTreeObserver viewTreeObserver = detailsLayout.getViewTreeObserver();

        if (viewTreeObserver.isAlive()) {
            // The listener stays registered, so panelMaxOffset follows every relayout, for example
            // after the panel text changes height.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    panelMaxOffset = detailsLayout.getHeight() - (int) divider.getY();
                }
            });
        }

        // Dragging moves the details panel, clamped between fully open and panelMaxOffset
        detailsLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                RelativeLayout.LayoutParams params;

                // Raw coordinates are used because the panel itself moves under the finger, which
                // would shift view-relative Y.
                int y = (int) event.getRawY();

                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        // Each drag measures from its own first touch and the panel's current
                        // offset, which topMargin holds as its negative.
                        dragStartY = y + params.topMargin;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                        // Example: a drag starting at raw Y 500 with topMargin 0 sets dragStartY
                        // to 500. Moving to 620 gives newY 120, a topMargin of -120 and a
                        // translation of 120. Moving to 450 gives a topMargin of 50, which is
                        // clamped to 0. With panelMaxOffset 300, moving to 900 gives newY 400,
                        // which clamps to 300.
                        float newY =  y - dragStartY;

                        params.topMargin = (int)(-newY);

                        if (params.topMargin > 0) {
                            view.animate().translationY(0).setDuration(0);
                            params.topMargin = 0;
                        } else if (newY > panelMaxOffset) {

                            view.animate().translationY(panelMaxOffset).setDuration(0);

                            params.topMargin = -1 * panelMaxOffset;
                        } else {
                            view.animate().translationY(newY).setDuration(0);
                        }

                        view.setLayoutParams(params);
                        break;
                }

                // Returning true keeps the following move events coming to this listener.
                detailsLayout.invalidate();

                return true;
            }
        });

        windUnit = SettingsStore.getWindUnit(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Width in dp. A 1080 px screen at density 3.0 is 360 dp, below 375, so the short date and
        // the short titles are used.
        double screenWidth = displayMetrics.widthPixels / displayMetrics.density;

        progressBar = findViewById(R.id.progressBar);
        progressBarImage = findViewById(R.id.progressBarImage);
        hurricaneImage = findViewById(R.id.hurricaneImageView);
        // Lets the user zoom the layer image out to half size.
        hurricaneImage.setMinimumScale(0.5f);

        arrowLeft = findViewById(R.id.arrowLeft);
        arrowRight = findViewById(R.id.arrowRight);

        pointTitle = findViewById(R.id.pointTitle);
        pointSubtitle = findViewById(R.id.pointSubtitle);

        title1 = findViewById(R.id.title1);
        value1 = findViewById(R.id.value1);

        title2 = findViewById(R.id.title2);
        value2 = findViewById(R.id.value2);

        title3 = findViewById(R.id.title3);
        value3 = findViewById(R.id.value3);

        title4 = findViewById(R.id.title4);
        value4 = findViewById(R.id.value4);

        icon1 = findViewById(R.id.icon1);
        icon2 = findViewById(R.id.icon2);
        icon3 = findViewById(R.id.icon3);
        icon4 = findViewById(R.id.icon4);

        if (screenWidth < 375) {
            dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault());

            title1.setText(R.string.time_date_short);
            title3.setText(R.string.forward_wind_short);
        }

        mapView = findViewById(R.id.map);

        toggleMap = findViewById(R.id.toggleMap);
        toggleSatellite = findViewById(R.id.toggleSatellite);
        toggleForecast = findViewById(R.id.toggleForecast);
        toggleOther = findViewById(R.id.toggleOther);
        toggleWind = findViewById(R.id.toggleWind);
        hurricaneIcon = findViewById(R.id.hurricaneIcon);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        try {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The toolbar shows no title text.
        getSupportActionBar().setTitle("");

        toolbar.setNavigationIcon(R.drawable.baseline_close_white_24);

        // MapView needs the activity lifecycle forwarded to it: onCreate here, then onStart,
        // onResume, onPause, onLowMemory and onDestroy in the overrides below.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        // The order of this list sets the filterIndex values, which must match the indexes checked
        // in the listener.
        final ArrayList<TextView> toggles = new ArrayList<>(Arrays.asList(toggleMap, toggleSatellite, toggleForecast, toggleOther, toggleWind));

        final HurricaneDetailActivity activity = this;

        View.OnClickListener toggleListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index follows the order of the toggles list and drives both the highlight
                // and the image id suffix.
                filterIndex = toggles.indexOf(view);

                // All toggles are reset to the disabled look before the tapped one is highlighted.
                for (int i = 0; i < toggles.size(); i++) {
                    toggles.get(i).setTextColor(Color.WHITE);

                    toggles.get(i).setBackgroundResource(R.drawable.filter_label_details_background_disabled);
                }

                toggles.get(filterIndex).setTextColor(getResources().getColor(R.color.black));
                toggles.get(filterIndex).setBackgroundResource(R.drawable.filter_label_details_background);

                // Index 0 shows the live map and hides the image view and its spinner.
                if (filterIndex == 0) {
                    hurricaneImage.setVisibility(View.INVISIBLE);
                    mapView.setVisibility(View.VISIBLE);

                    try {
                        progressBarImage.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    mapView.setVisibility(View.INVISIBLE);
                    hurricaneImage.setVisibility(View.VISIBLE);

                    String imageId = "";

                    if (filterIndex == 1) {
                        imageId = hurricane.getId();
                    } else if (filterIndex == 2) {
                        imageId = hurricane.getId() + "_map";
                    } else if (filterIndex == 3) {
                        imageId = hurricane.getId() + "_other";
                    } else if (filterIndex == 4) {
                        imageId = hurricane.getId() + "_probabilities";
                    }

                    // When the cache has no entry for the image id, the image view is shown but
                    // nothing is loaded.
                    ForecastImage image = StormCache.findForecastImage(imageId);

                    if (image != null) {
                        loadHurricaneImage(image, imageId, activity);
                    }
                }
            }
        };

        toggleMap.setOnClickListener(toggleListener);
        toggleSatellite.setOnClickListener(toggleListener);
        toggleForecast.setOnClickListener(toggleListener);
        toggleOther.setOnClickListener(toggleListener);
        toggleWind.setOnClickListener(toggleListener);

        // When the drawable cannot be created, the icon is left as the layout set it.
        final AnimatedVectorDrawableCompat animation = AnimatedVectorDrawableCompat.create(this, R.drawable.hurricane_rotating_anim);

        if (animation != null) {
            animation.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

            hurricaneIcon.setImageDrawable(animation);

            // Restart the animation whenever it ends so the icon keeps rotating
            animation.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable drawable) {
                    if (hurricaneIcon != null) {
                        // The restart is posted to the view rather than called inside the end
                        // callback.
                        hurricaneIcon.post(new Runnable() {
                            public void run() {
                                try {
                                    animation.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });

            try {
                animation.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Alpha 0, set by updatePointInfo at either end of the track, blocks the step.
                if (arrowLeft.getAlpha() == 0) {
                    return;
                }

                selectedIndex--;

                updatePointInfo();
            }
        });

        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (arrowRight.getAlpha() == 0) {
                    return;
                }

                selectedIndex++;

                updatePointInfo();
            }
        });

        // Built the same way as in onDataUpdated.
        points = new ArrayList<>();

        if (hurricane != null) {
            try {
                if (hurricane.getPastPoints() != null) {
                    points.addAll(hurricane.getPastPoints());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (hurricane.getCurrentPoint() != null) {
                    points.add(hurricane.getCurrentPoint());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (hurricane.getForecastPoints() != null) {
                    points.addAll(hurricane.getForecastPoints());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The selection starts on the current point; see the rebuild in onDataUpdated.
                selectedIndex = hurricane.getPastPoints().size();
            } catch (Exception e) {
                e.printStackTrace();
            }

            updatePointInfo();

            // Layer toggles are hidden when the cache holds no image for them. The image ids
            // must match the suffixes in loadLayer and the toggle listener.
            if (StormCache.hasForecastImage(hurricane.getId()) == false) {
                toggleSatellite.setVisibility(View.GONE);
            }

            if (StormCache.hasForecastImage(hurricane.getId() + "_map") == false) {
                toggleForecast.setVisibility(View.GONE);
            }

            if (StormCache.hasForecastImage(hurricane.getId() + "_other") == false) {
                toggleOther.setVisibility(View.GONE);
            }

            if (StormCache.hasForecastImage(hurricane.getId() + "_probabilities") == false) {
                toggleWind.setVisibility(View.GONE);
            }

            // With no image layer there is nothing to switch to, so the map toggle is hidden too.
            if (toggleSatellite.getVisibility() == View.GONE && toggleForecast.getVisibility() == View.GONE &&
                    toggleOther.getVisibility() == View.GONE && toggleWind.getVisibility() == View.GONE) {
                toggleMap.setVisibility(View.GONE);
            }

            // When all five toggles show, the satellite toggle uses its short label.
            if (toggleSatellite.getVisibility() == View.VISIBLE && toggleForecast.getVisibility() == View.VISIBLE &&
                    toggleOther.getVisibility() == View.VISIBLE && toggleWind.getVisibility() == View.VISIBLE) {
                toggleSatellite.setText(R.string.satellite_short);
            }

        } else {
            // A tornado reuses the storm panel: slots 3 and 4 become county and state, each with
            // its own icon.
            pointSubtitle.setText(tornado.getDescription());

            value1.setText(dateFormat.format(tornado.getTimestamp() * 1000L));

            String latString = tornado.getLatitude() < 0 ? "S" : "N";
            String lonString = tornado.getLongitude() < 0 ? "W" : "E";

            value2.setText(String.format(Locale.getDefault(), "%.2f%s, %.2f%s", Math.abs(tornado.getLatitude()), latString, Math.abs(tornado.getLongitude()), lonString));

            title3.setText(R.string.county);
            value3.setText(tornado.getCounty());

            icon3.setImageResource(R.drawable.county);

            title4.setText(R.string.us_state);
            value4.setText(tornado.getState());

            icon4.setImageResource(R.drawable.state);
        }

        // Registers for onDataUpdated and onStormChanged callbacks until onDestroy.
        MapUpdater.register(this);

        try {
            adContainer = findViewById(R.id.ads);

            // hideBanner gets the banner container and view id, then onAppResume runs. Failures
            // here are only printed.
            TrackingScheduler.getInstance(this).hideBanner(adContainer, this, R.id.adViewAppodealHurricane);

            TrackingScheduler.getInstance(this).onAppResume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the menu so that onStormChanged can swap the track icon later. A tornado hides
     * tracking and discussion. A storm shows the icon for its stored tracked state, and shows
     * discussion when its forecast or advisory text is non-empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_hurricane_detail, menu);

        try {
            this.menu = menu;

            if (hurricane == null) {
                menu.findItem(R.id.action_notification_add).setVisible(false);
                menu.findItem(R.id.action_discussion).setVisible(false);
            } else {
                if (SettingsStore.isHurricaneTracked(this, hurricane.getId())) {
                    menu.findItem(R.id.action_notification_add).setIcon(R.drawable.action_notification_delete);
                } else {
                    menu.findItem(R.id.action_notification_add).setIcon(R.drawable.action_notification_add);
                }

                boolean discuss = hurricane.getForecast() != null && hurricane.getForecast().length() > 0;
                boolean adv = hurricane.getAdvisory() != null && hurricane.getAdvisory().length() > 0;

                boolean discussion = discuss || adv;

                menu.findItem(R.id.action_discussion).setVisible(discussion);

                try {
                    // This check runs last, so it decides the track item's visibility after its
                    // icon is set: the item shows only for status "progress". A null status throws
                    // and leaves the item as the menu file set it.
                    if (hurricane.getStatus().equals("progress")) {
                        menu.findItem(R.id.action_notification_add).setVisible(true);
                    } else {
                        menu.findItem(R.id.action_notification_add).setVisible(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    @Override
    public void onDestroy() {
        // Unregistering stops MapUpdater callbacks once the activity is gone.
        super.onDestroy();
        MapUpdater.unregister(this);

        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    /**
     * Styles the map from R.raw.map and pads it on phones. It then draws either the storm track,
     * with tap and long-press listeners, or a single tornado marker.
     */
    @Override
    public void onMapReady(final GoogleMap googleMap) {
        googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(
                this, R.raw.map));

        final HurricaneDetailActivity owner = this;

        boolean tablet = false;

        try {
            tablet = getResources().getBoolean(R.bool.isTablet);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Phone padding is 20 dp on the left, plus 20 dp top and bottom for a tornado or 80 dp top
        // and bottom for a storm. Tablets get no setPadding call.
        if (tablet == false) {
            if (tornado != null) {
                googleMap.setPadding(BasinNames.dpToPx(this, 20), BasinNames.dpToPx(this, 20), 0, BasinNames.dpToPx(this, 20));
            } else {
                googleMap.setPadding(BasinNames.dpToPx(this, 20), BasinNames.dpToPx(this, 80), 0, BasinNames.dpToPx(this, 80));
            }
        }

        if (hurricane != null) {

            markers = MapRenderer.drawTrack(this, googleMap, hurricane, true);

            if (markers != null) {
                if (selectedIndex < markers.size()) {
                    // Opens the selected point's info window once markers exist, covering the case
                    // where updatePointInfo ran before the map was ready.
                    markers.get(selectedIndex).showInfoWindow();
                }

                googleMap.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                    @Override
                    public void onMapLongClick(LatLng latLng) {
                        // The distance needs the storm's current point, so without it a long-press
                        // does nothing.
                        if (hurricane == null || hurricane.getCurrentPoint() == null) {
                            return;
                        }

                        try {
                            if (userMarker != null) {
                                userMarker.remove();
                            }

                            Location stormLocation = new Location("");
                            stormLocation.setLatitude(hurricane.getCurrentPoint().getLatitude());
                            stormLocation.setLongitude(hurricane.getCurrentPoint().getLongitude());

                            Location userLocation = new Location("");
                            userLocation.setLatitude(latLng.latitude);
                            userLocation.setLongitude(latLng.longitude);

                            userMarker = googleMap.addMarker(new MarkerOptions().position(latLng));

                            // Example: 160934 m shows as 100 miles, or as round(160.934) = 161 km.
                            float distanceMeters = userLocation.distanceTo(stormLocation);

                            String snippet = "";

                            if (SettingsStore.getDistanceUnit(owner) == SettingsStore.DistanceUnit.DISTANCE_MILES) {
                                snippet = String.format(Locale.getDefault(), getString(R.string.miles_away), Math.round(distanceMeters * 0.000621371));
                            } else {
                                snippet = String.format(Locale.getDefault(), getString(R.string.km_away), Math.round(distanceMeters / 1000));
                            }

                            userMarker.setTitle(snippet);
                            // The -1000 tag marks this marker for the tap listener below.
                            userMarker.setTag(-1000);
                            userMarker.setSnippet(getString(R.string.from_hurricane));
                            userMarker.showInfoWindow();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        try {
                            // Track markers carry their point index as a Number tag. A marker
                            // without a tag throws, and the tap is then ignored.
                            Number tag = (Number) marker.getTag();

                            if (tag.intValue() == -1000) {
                                if (userMarker != null) {
                                    userMarker.showInfoWindow();
                                }
                            } else {
                                selectedIndex = tag.intValue();

                                updatePointInfo();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Returning true consumes the tap, so the map skips its own default marker
                        // handling, and updatePointInfo opens the info window and moves the camera
                        // instead.
                        return true;
                    }
                });
            }

        } else {
            // A tornado gets one marker and no tap or long-press listeners.
            MapRenderer.showLocationMarker(this, googleMap, tornado, true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Track, share and discussion are handled here. Anything else, including home, goes to the
        // superclass.
        int id = item.getItemId();

        if (id == R.id.action_notification_add) {
            toggleNotification();
            return true;
        }

        if (id == R.id.action_share) {
            showShareDialog();
            return true;
        }

        if (id == R.id.action_discussion) {
            Intent intent = new Intent(this, HurricaneDiscussionActivity.class);
            // The discussion screen gets the same storm object under the "hurricane" key.
            intent.putExtra("hurricane", hurricane);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Forwards pause to the MapView and to TrackingScheduler, then calls
        // HurricaneApi.cancelTimers, which pairs with startRefreshTimer in onResume.
        super.onPause();

        if (mapView != null) {
            mapView.onPause();
        }

        try {
            TrackingScheduler.getInstance(this).onActivityPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HurricaneApi.cancelTimers();
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            if (mapView != null) {
                mapView.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The banner container is looked up again on each resume before hideBanner runs.
            adContainer = findViewById(R.id.ads);

            try {
                TrackingScheduler.getInstance(this).hideBanner(adContainer, this, R.id.adViewAppodealHurricane);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        } catch (Exception e) {

        }

        try {
            TrackingScheduler.getInstance(this).onActivityResume(this);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // Pairs with HurricaneApi.cancelTimers in onPause.
        HurricaneApi.startRefreshTimer(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Forwards start to the MapView, as part of the lifecycle forwarding begun in onCreate.
        if (mapView != null) {
            mapView.onStart();
        }
    }
}
