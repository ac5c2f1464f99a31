/*
 * Fragment with two switchable tabs, storm advisories and podcasts, filled from StormCache and
 * refreshed by MapUpdater callbacks. onCreateView binds the views, onActivityCreated registers the
 * listener and configures those views, and onDetach unregisters and clears the activity. Tapping a
 * podcast shows the progress bar and starts a fetch. onPodcastDownloaded writes the bytes to
 * podcast.mp3 in the cache directory and then starts MediaPlayerActivity through
 * startPlaybackIfReady, while onPodcastError clears the loading state and shows a dialog. The
 * podcasts toggle gains a warning mark when the newest podcast is later than the last visit to
 * that tab and no more than four hours old.
 */
package ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlalor.myhurricanetracker.controllers.MainActivity;
import com.evlalor.myhurricanetracker.controllers.MediaPlayerActivity;
import com.evlalor.myhurricanetracker.controllers.WarningDetailActivity;
import com.evlalor.myhurricanetrackerpro.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import app.hurricane.BasinNames;
import app.hurricane.HurricaneApi;
import app.hurricane.MapUpdater;
import app.hurricane.SettingsStore;
import app.hurricane.StormCache;

import adapters.DividerDecoration;
import adapters.PodcastListAdapter;
import adapters.WarningListAdapter;

import app.hurricane.models.Podcast;
import app.hurricane.models.Storm;

public class AboutFragment extends Fragment implements MapUpdater.StormDataListener, MapUpdater.PodcastListener {

    /**
     * Root of the inflated layout, set in onCreateView.
     */
    private View rootView;

    /**
     * Host activity, used for UI-thread posting and as the context. It is set in onActivityCreated
     * (and in the pre-M onAttach) and cleared in onDetach.
     */
    private MainActivity activity;

    private WarningListAdapter warningsAdapter;
    private PodcastListAdapter podcastsAdapter;
    private ListView warningsList;
    private RecyclerView podcastsList;

    private LinearLayout noResultsView;
    private ProgressBar progressBar;

    /**
     * True while the advisories tab is shown. onDataUpdated adjusts the empty-state view and the
     * podcasts toggle only in that case.
     */
    private boolean showingWarnings = true;
    private TextView warningsToggle;
    private TextView podcastsToggle;

    /**
     * Set by a podcast tap and cleared by the download or error callback; while it is true,
     * further podcast taps are ignored.
     */
    private boolean loading;
    private boolean requested;
    private boolean downloaded;

    /**
     * Playback starts only when both flags are set and the fragment is still attached: a tap sets
     * requested and clears downloaded, and the download callback sets downloaded.
     */
    private void startPlaybackIfReady()
    {
        if (downloaded && requested && activity != null)
        {
            try
            {
                // If hiding the bar throws, the exception is logged and the player still starts.
                progressBar.setVisibility(View.INVISIBLE);
            }catch (Exception e)
                {
                    e.printStackTrace();
                }
            Intent intent = new Intent(activity, MediaPlayerActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onPodcastDownloaded(final byte[] data) {
        // The download callback may arrive off the UI thread, so the file write and all state
        // changes run in the posted runnable. If posting throws, for example because activity is
        // null after detach, the exception is logged and the data is dropped.
        try{
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
                try
                {
                    // The file name is fixed, so each download overwrites the previous
                    // podcast.mp3.
                    File outputFile = new File(activity.getCacheDir() + "/podcast.mp3");
                    FileOutputStream outputStream = new FileOutputStream(outputFile);
                    try {
                        outputStream.write(data);
                    } finally {
                        // The finally block closes the stream even when the write throws.
                        outputStream.close();
                    }
                }catch (Exception e)
                {
                    // A failed write is only logged; downloaded is still set below, so playback
                    // proceeds either way.
                    e.printStackTrace();
                }
                // This is set only after the write attempt, so the player cannot start before the
                // file has been handled.
                downloaded = true;
                startPlaybackIfReady();
            }
        });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataUpdated() {
        if(activity != null) {
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The advisory adapter is refreshed on either tab. The empty-state
                            // view and the toggle are changed only while advisories are showing.
                            if (StormCache.getStorms() != null)
                                warningsAdapter.setWarnings(StormCache.getAdvisories());
                            if (showingWarnings) {

                                // A null advisory list leaves the empty-state view as it was.
                                if (StormCache.getAdvisories() != null) {
                                    if (StormCache.getAdvisories().size() == 0) {
                                        noResultsView.setVisibility(View.VISIBLE);
                                    } else {
                                        noResultsView.setVisibility(View.INVISIBLE);
                                    }
                                }
                                // When the podcast list is empty or null, the toggle is hidden.
                                if (StormCache.getPodcasts() != null && StormCache.getPodcasts().size() > 0) {
                                    // Find most recent time
                                    long mostRecentPodcast = 0;
                                    // Takes the largest pubDate. Because the start value is 0,
                                    // dates of zero or below never count as recent.
                                    for (Podcast podcast : StormCache.getPodcasts()) {
                                        if (podcast.getPubDate() > mostRecentPodcast) {
                                            mostRecentPodcast = podcast.getPubDate();
                                        }
                                    }
                                    // pubDate is compared with the last check divided by 1000, so
                                    // pubDate is in seconds and the stored check is in
                                    // milliseconds; 4*60*60 gives a 14400-second window. For
                                    // example, with now at 100,000 s the cutoff is 85,600, so a
                                    // podcast at 90,000 is marked if the stored check is below
                                    // 90,000,000 ms.
                                    if (mostRecentPodcast > SettingsStore.getLastPodcastCheck(activity) / 1000
                                            && mostRecentPodcast >= (System.currentTimeMillis() / 1000) - (4 * 60 * 60)) {
                                        // Nothing here removes the mark; only selecting the
                                        // podcasts tab resets the text.
                                        podcastsToggle.setText(getString(R.string.podcasts) + " ⚠️");
                                    }
                                    podcastsToggle.setVisibility(View.VISIBLE);
                                } else {
                                    podcastsToggle.setVisibility(View.GONE);
                                }
                            }
                            // The podcast adapter is refreshed whatever tab is showing.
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
     * Location and storm-change notifications are ignored by this fragment.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onPodcastError() {
        try
        {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loading = false;
                    try {
                        progressBar.setVisibility(View.INVISIBLE);
                    }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setTitle(R.string.podcast_error_title);
                        builder.setMessage(R.string.podcast_error_subtitle)
                                .setCancelable(true)
                                .setPositiveButton(R.string.ok, null);
                        Dialog errorDialog = builder.create();
                        // The dialog is skipped when the activity is finishing.
                        if (!activity.isFinishing())
                            errorDialog.show();
                    }catch (Exception e){e.printStackTrace();}
                }
            });
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onStormChanged(int result, Storm storm, boolean isAdding) {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers for MapUpdater callbacks before the views are configured; onDetach
        // unregisters.
        MapUpdater.register(this);

        // Set here on every API level, after the views have been bound in onCreateView.
        activity = (MainActivity) getActivity();

        // Same recency test as in onDataUpdated, run once at setup; when there are no podcasts,
        // the toggle is hidden.
        if(StormCache.getPodcasts() != null && StormCache.getPodcasts().size() > 0) {
            // Find most recent time
            long mostRecentPodcast = 0;
            for(Podcast podcast : StormCache.getPodcasts())
            {
                if(podcast.getPubDate() > mostRecentPodcast)
                {
                    mostRecentPodcast = podcast.getPubDate();
                }
            }
            if(mostRecentPodcast > SettingsStore.getLastPodcastCheck(activity) / 1000
                    && mostRecentPodcast >= (System.currentTimeMillis() / 1000) - (4 * 60 * 60))
            {
                podcastsToggle.setText(getString(R.string.podcasts) + " ⚠️");
            }
        }else{
            podcastsToggle.setVisibility(View.GONE);
        }

        warningsAdapter = new WarningListAdapter(activity, StormCache.getAdvisories());
        warningsList.setAdapter(warningsAdapter);
        podcastsAdapter = new PodcastListAdapter(activity, StormCache.getPodcasts());
        podcastsList.setAdapter(podcastsAdapter);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
        podcastsList.setHasFixedSize(true);
        podcastsList.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity,
                DividerItemDecoration.VERTICAL);
        // The divider drawable takes the background colour and a 24 dp height converted to pixels
        // by BasinNames.dpToPx.
        dividerItemDecoration.setDrawable(new DividerDecoration(getResources().
                getColor(R.color.background),
                BasinNames.dpToPx(activity, 24)));
        podcastsList.addItemDecoration(dividerItemDecoration);

        if(StormCache.getAdvisories() != null) {
            if (StormCache.getAdvisories().size() == 0) {
                noResultsView.setVisibility(View.VISIBLE);
            } else {
                noResultsView.setVisibility(View.INVISIBLE);
            }
        }

        warningsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a tapped position past the end of the current advisory list, or
                // against a null list.
                if (StormCache.getAdvisories() != null && StormCache.getAdvisories().size() > position) {
                    Intent intent = new Intent(activity, WarningDetailActivity.class);
                    // The selected advisory is passed to WarningDetailActivity under the extra key
                    // "alert".
                    intent.putExtra("alert", StormCache.getAdvisories().get(position));
                    startActivity(intent);
                }
            }
        });

        podcastsAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only one fetch runs at a time; a tap during a download is ignored.
                if (loading)
                    return;
                loading = true;
                try {
                    progressBar.setVisibility(View.VISIBLE);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                // Clearing downloaded stops an earlier completion from starting playback before
                // this fetch finishes.
                downloaded = false;
                requested = true;
                try
                {
                    // A synchronous failure, such as a null podcast list or a stale position, is
                    // handled like an asynchronous error, which also clears loading.
                    HurricaneApi.fetchPodcasts(activity, AboutFragment.this, StormCache.getPodcasts().get(position), false);
                }catch (Exception e)
                {
                    e.printStackTrace();
                    onPodcastError();
                }
            }
        });

        // List order sets the tab index: 0 is warnings and 1 is podcasts.
        final ArrayList<TextView> toggles = new ArrayList<>(Arrays.asList(warningsToggle, podcastsToggle));

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = toggles.indexOf(v);
                // Every toggle is reset to the disabled style, then the clicked one is
                // highlighted.
                for (int i = 0; i < toggles.size(); i++)
                {
                    toggles.get(i).setTextColor(Color.WHITE);
                    toggles.get(i).setBackgroundResource(R.drawable.filter_label_background_disabled);
                }
                toggles.get(index).setTextColor(getResources().getColor(R.color.colorPrimary));
                toggles.get(index).setBackgroundResource(R.drawable.filter_label_background);

                // Warnings tab: shows the advisory list and restores the empty-state view from the
                // current advisory count.
                if(index == 0)
                {
                    podcastsList.setVisibility(View.GONE);
                    warningsList.setVisibility(View.VISIBLE);
                    if(StormCache.getAdvisories() != null) {
                        if (StormCache.getAdvisories().size() == 0) {
                            noResultsView.setVisibility(View.VISIBLE);
                        } else {
                            noResultsView.setVisibility(View.INVISIBLE);
                        }
                    }
                    showingWarnings = true;
                }else{
                    // Podcasts tab: hides the empty-state view, which applies only to advisories.
                    noResultsView.setVisibility(View.INVISIBLE);
                    warningsList.setVisibility(View.GONE);
                    podcastsList.setVisibility(View.VISIBLE);
                    // Stores the visit time in milliseconds, which hides the mark until a newer
                    // podcast arrives; the text reset on the next line removes the mark now.
                    SettingsStore.setLastPodcastCheck(activity, System.currentTimeMillis());
                    podcastsToggle.setText(R.string.podcasts);
                    showingWarnings = false;
                }
            }
        };

        warningsToggle.setOnClickListener(onClickListener);
        podcastsToggle.setOnClickListener(onClickListener);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_main_warnings, container, false);
        warningsList = rootView.findViewById(R.id.listView);
        podcastsList = rootView.findViewById(R.id.listViewPodcasts);
        noResultsView = rootView.findViewById(R.id.noResults);
        progressBar = rootView.findViewById(R.id.progressBar);
        warningsToggle = rootView.findViewById(R.id.toggleWarnings);
        podcastsToggle = rootView.findViewById(R.id.togglePodcasts);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Stops MapUpdater from calling back into the detached fragment.
        MapUpdater.unregister(this);
        // Callbacks arriving after this see null; onDataUpdated and startPlaybackIfReady check for
        // it, the others rely on their catch blocks.
        activity = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
            this.activity = (MainActivity) activity;
    }
}
