package app.hurricane;

import android.location.Location;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import app.hurricane.models.Storm;

/**
 * Event hub between HurricaneApi, LocationHelper and the screens. Screens register once and never
 * unregister, so they are held weakly and a destroyed screen drops out of the list. Callbacks run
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

    private static final ArrayList<WeakReference<StormDataListener>> listeners = new ArrayList<>();

    /**
     * Registering the same listener again has no effect.
     */
    public static synchronized void register(StormDataListener listener) {
        for (StormDataListener l : liveListeners()) {
            if (l == listener)
                return;
        }
        listeners.add(new WeakReference<>(listener));
    }

    /**
     * The listeners still alive; cleared references are removed on the way.
     */
    private static synchronized ArrayList<StormDataListener> liveListeners() {
        ArrayList<StormDataListener> live = new ArrayList<>();
        Iterator<WeakReference<StormDataListener>> it = listeners.iterator();
        while (it.hasNext()) {
            StormDataListener l = it.next().get();
            if (l == null)
                it.remove();
            else
                live.add(l);
        }
        return live;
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
