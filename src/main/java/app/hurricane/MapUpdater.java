package app.hurricane;

import android.location.Location;

import java.util.ArrayList;

import app.hurricane.models.Storm;

/**
 * Event hub between HurricaneApi, LocationHelper and the screens. Screens register when created
 * and unregister when destroyed, so only live screens receive the events. Callbacks run
 * on the caller's thread (the refresh comes from the parsing thread), so listeners post UI work
 * themselves.
 */
public class MapUpdater {

    public interface StormDataListener {
        void onDataUpdated();

        /**
         * result: 1 success, 0 refused, -1 could not connect, -2 no push token.
         */
        void onStormChanged(int result, Storm storm, boolean isAdding);

        void onLocationChanged(Location location);
    }

    /**
     * Answers HurricaneApi.searchHurricanes.
     */
    public interface LocationListener {
        void onStormsLoaded(ArrayList<Storm> storms);

        void onLoadFailed();
    }

    /**
     * Answers HurricaneApi.fetchPodcasts.
     */
    public interface PodcastListener {
        void onPodcastDownloaded(byte[] data);

        void onPodcastError();
    }

    private static final ArrayList<StormDataListener> listeners = new ArrayList<>();

    /**
     * Registering the same listener again has no effect.
     */
    public static synchronized void register(StormDataListener listener) {
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public static synchronized void unregister(StormDataListener listener) {
        listeners.remove(listener);
    }

    /**
     * A copy of the listeners, so a callback may register another on the way.
     */
    private static synchronized ArrayList<StormDataListener> liveListeners() {
        return new ArrayList<>(listeners);
    }

    public static void notifyDataRefreshed() {
        for (StormDataListener l : liveListeners())
            l.onDataUpdated();
    }

    public static void notifyTrackUpdated(int result, Storm storm, boolean isAdding) {
        for (StormDataListener l : liveListeners())
            l.onStormChanged(result, storm, isAdding);
    }

    public static void onLocationUpdated(Location location) {
        for (StormDataListener l : liveListeners())
            l.onLocationChanged(location);
    }
}
