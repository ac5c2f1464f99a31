/*
 * Shows the cached podcast list on a pager page and plays an episode when it is tapped.
 * onCreateView inflates the views. onActivityCreated registers with MapUpdater and wires the
 * adapter and the click listener. onDetach unregisters and clears activity. A tap calls
 * HurricaneApi.fetchPodcasts, and the answer comes back through onPodcastDownloaded or
 * onPodcastError. Both move to the UI thread, write the file or show an error, and reset the
 * loading flag. The loading, requested and downloaded flags change only on the UI thread.
 */
package ui.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.myhurricanetracker.controllers.MainActivity;
import com.evlalor.myhurricanetracker.controllers.MediaPlayerActivity;
import com.evlalor.myhurricanetrackerpro.R;

import java.io.File;
import java.io.FileOutputStream;

import app.hurricane.BasinNames;
import app.hurricane.HurricaneApi;
import app.hurricane.MapUpdater;
import app.hurricane.StormCache;

import adapters.DividerDecoration;
import adapters.PodcastListAdapter;

import app.hurricane.models.Storm;

/**
 * The pager's podcasts page: the cached podcasts, kept current through MapUpdater. A tap downloads
 * the podcast and plays it once the download finishes, as the podcast list of AboutFragment does.
 */
public class PodcastsFragment extends Fragment implements MapUpdater.StormDataListener, MapUpdater.PodcastListener {

    private View rootView;

    /**
     * Set in onActivityCreated and cleared in onDetach; the callbacks test or dereference it to
     * tell whether the fragment is still attached.
     */
    private MainActivity activity;

    private PodcastListAdapter podcastsAdapter;
    private RecyclerView podcastsList;
    private ProgressBar progressBar;

    /**
     * True from a tap until the download answers, which makes a second tap return early.
     */
    private boolean loading;
    private boolean requested;
    private boolean downloaded;

    /**
     * Playback starts only when both flags are set and the fragment is still attached: a tap sets
     * requested and clears downloaded, and the download callback sets downloaded.
     */
    private void startPlaybackIfReady() {
        if (downloaded && requested && activity != null) {
            try {
                progressBar.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(activity, MediaPlayerActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onPodcastDownloaded(final byte[] data) {
        try {
            // The download callback arrives off the main thread. Once detached, activity is null
            // and the call throws into the catch below.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Cleared before the file is written, so a later tap is accepted even if
                    // saving fails.
                    loading = false;
                    try {
                        // Fixed name in the cache dir, which MediaPlayerActivity plays.
                        File outputFile = new File(activity.getCacheDir() + "/podcast.mp3");
                        FileOutputStream outputStream = new FileOutputStream(outputFile);
                        // The inner finally closes the stream even when write throws; the outer
                        // catch then logs the error.
                        try {
                            outputStream.write(data);
                        } finally {
                            outputStream.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Set after the write attempt whatever its outcome, so startPlaybackIfReady
                    // then depends only on requested and an attached activity.
                    downloaded = true;
                    startPlaybackIfReady();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPodcastError() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing the flag lets the user tap again after a failed download.
                    loading = false;
                    try {
                        progressBar.setVisibility(View.INVISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(R.string.podcast_error_title);
                        builder.setMessage(R.string.podcast_error_subtitle)
                                .setCancelable(true)
                                .setPositiveButton(R.string.ok, null);
                        Dialog errorDialog = builder.create();
                        // The dialog is skipped while the activity is finishing, since it cannot
                        // be shown on a closing window.
                        if (!activity.isFinishing())
                            errorDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Reached when activity is null after onDetach; the error is then only logged.
            e.printStackTrace();
        }
    }

    @Override
    public void onDataUpdated() {
        // Without an activity there is no UI thread to post to, so refreshes arriving after
        // onDetach are dropped.
        if (activity != null) {
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A null cache leaves the adapter showing its previous list.
                            if (StormCache.getPodcasts() != null)
                                podcastsAdapter.updateData(activity, StormCache.getPodcasts());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    /**
     * No-op: this screen does not react to track changes.
     */
    @Override
    public void onStormChanged(int result, Storm storm, boolean isAdding) {

    }

    /**
     * No-op: this screen does not react to location updates.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the unregister in onDetach, so refreshes stop once the fragment detaches.
        MapUpdater.register(this);

        // The cast throws if the host is not a MainActivity.
        activity = (MainActivity) getActivity();

        podcastsAdapter = new PodcastListAdapter(activity, StormCache.getPodcasts());
        // podcastsList was found in onCreateView, which runs before onActivityCreated.
        podcastsList.setAdapter(podcastsAdapter);
        podcastsList.setHasFixedSize(true);
        podcastsList.setLayoutManager(new LinearLayoutManager(activity));

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity,
                DividerItemDecoration.VERTICAL);
        // 24 dp in pixels, painted in the background colour: at density 2.0 the divider is 48 px,
        // and at 1.5 it is 36 px.
        dividerItemDecoration.setDrawable(new DividerDecoration(getResources().getColor(R.color.background),
                BasinNames.dpToPx(activity, 24)));
        podcastsList.addItemDecoration(dividerItemDecoration);

        podcastsAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only one download at a time; onPodcastDownloaded or onPodcastError clears the
                // flag.
                if (loading)
                    return;
                loading = true;
                try {
                    progressBar.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared so that an earlier download cannot start playback before this one
                // arrives.
                downloaded = false;
                requested = true;
                try {
                    // position indexes StormCache.getPodcasts directly, so this relies on the
                    // adapter showing that same list in the same order.
                    HurricaneApi.fetchPodcasts(activity, PodcastsFragment.this, StormCache.getPodcasts().get(position), false);
                } catch (Exception e) {
                    e.printStackTrace();
                    // This already runs on the UI thread, so runOnUiThread inside onPodcastError
                    // runs the error handling at once and clears loading.
                    onPodcastError();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_main_podcasts, container, false);
        podcastsList = rootView.findViewById(R.id.listViewPodcasts);
        progressBar = rootView.findViewById(R.id.progressBar);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MapUpdater.unregister(this);
        // Cleared after unregistering, so callbacks that are already running see null and either
        // skip their work or throw into their catch blocks.
        activity = null;
    }
}
