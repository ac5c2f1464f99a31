/*
 * Holds the latest loaded storm data in static fields shared across the app, together with a
 * loaded flag and a tile server mode. Each setter stores the given list reference and each getter
 * returns it unchanged. All callers therefore share one list, and a field stays null until it is
 * set.
 */
package app.hurricane;

import java.util.ArrayList;

import app.hurricane.models.Advisory;
import app.hurricane.models.Forecast;
import app.hurricane.models.ForecastImage;
import app.hurricane.models.Podcast;
import app.hurricane.models.Storm;
import app.hurricane.models.Tornado;

public class StormCache {

    private static ArrayList<Advisory> advisories;
    private static ArrayList<Storm> storms;
    private static ArrayList<ForecastImage> forecastImages;
    private static ArrayList<Podcast> podcasts;
    private static ArrayList<Forecast> forecasts;
    private static ArrayList<Tornado> watches;

    /**
     * Changed only through setLoaded; the list setters leave it as it is, so a loader must set it
     * separately.
     */
    private static boolean loaded;
    private static int tileServerMode;

    public static ArrayList<Advisory> getAdvisories() {
        return advisories;
    }

    public static ArrayList<Storm> getStorms() {
        return storms;
    }

    public static ArrayList<ForecastImage> getForecastImages() {
        return forecastImages;
    }

    public static ArrayList<Podcast> getPodcasts() {
        return podcasts;
    }

    /**
     * Returns null unless at least two forecasts are stored. Otherwise the index goes straight to
     * the list: with two entries, indexes 0 and 1 work and index 2 throws.
     */
    public static Forecast getForecast(int index) {
        if (forecasts == null || forecasts.size() < 2) {
            return null;
        }
        return forecasts.get(index);
    }

    public static ArrayList<Tornado> getWatches() {
        return watches;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static int getTileServerMode() {
        return tileServerMode;
    }

    /**
     * A null image list, or an image whose id is null, gives false; the exception is swallowed.
     */
    public static boolean hasForecastImage(String imageId) {
        try {
            if (forecastImages != null) {
                for (ForecastImage i : forecastImages) {
                    if (i.getId().equals(imageId))
                        return true;
                }
            }
        } catch (Exception ex) {
        }

        return false;
    }

    /**
     * Linear search for the first image whose id equals imageId. An image with a null id throws
     * inside the loop, and the caught exception returns null even when a later image would match.
     */
    public static ForecastImage findForecastImage(String imageId) {
        try {
            if (forecastImages != null) {
                for (ForecastImage i : forecastImages) {
                    if (i.getId().equals(imageId))
                        return i;
                }
            }
        } catch (Exception ex) {
        }

        return null;
    }

    public static void setAdvisories(ArrayList<Advisory> advisories) {
        StormCache.advisories = advisories;
    }

    public static void setStorms(ArrayList<Storm> storms) {
        StormCache.storms = storms;
    }

    public static void setForecastImages(ArrayList<ForecastImage> forecastImages) {
        StormCache.forecastImages = forecastImages;
    }

    public static void setPodcasts(ArrayList<Podcast> podcasts) {
        StormCache.podcasts = podcasts;
    }

    public static void setForecasts(ArrayList<Forecast> forecasts) {
        StormCache.forecasts = forecasts;
    }

    public static void setWatches(ArrayList<Tornado> watches) {
        StormCache.watches = watches;
    }

    public static void setLoaded(boolean loaded) {
        StormCache.loaded = loaded;
    }

    public static void setTileServerMode(int tileServerMode) {
        StormCache.tileServerMode = tileServerMode;
    }
}
