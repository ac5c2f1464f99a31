/*
 * Shows the active storm list and lets the user switch between hurricanes and tornado watches. It
 * fills a RecyclerView adapter from StormCache, and refreshes it when MapUpdater calls
 * onDataUpdated after the fragment registers. Taps on a row rebuild the same region-filtered storm
 * list and open the detail screen for it. The chosen toggle lives in the static showHurricanes
 * flag, which is read by the toggle handler, the click handler, onResume and onDataUpdated. Views
 * are looked up in onCreateView, so onActivityCreated must run after it to wire them up.
 */
package ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.evlalor.myhurricanetracker.controllers.HurricaneDetailActivity;
import com.evlalor.myhurricanetracker.controllers.MainActivity;
import com.evlalor.myhurricanetracker.controllers.PermissionConsentActivity;
import com.evlalor.myhurricanetrackerpro.R;

import java.util.ArrayList;
import java.util.Arrays;

import adapters.DividerDecoration;
import adapters.HurricaneListAdapter;
import app.hurricane.BasinNames;
import app.hurricane.MapUpdater;
import app.hurricane.OnboardingHelper;
import app.hurricane.SettingsStore;
import app.hurricane.StormCache;
import app.hurricane.models.Storm;
import app.hurricane.models.Tornado;

public class CurrentStormsFragment extends Fragment implements MapUpdater.StormDataListener {

    private View rootView;
    private MainActivity activity;

    private RecyclerView recyclerView;
    private HurricaneListAdapter stormAdapter;
    private LinearLayout headerLayout;

    private ArrayList<Storm> hurricanes;
    private ArrayList<Tornado> tornadoes;

    private TextView hurricaneToggle;
    private TextView tornadoToggle;

    /**
     * Static, so every instance of this fragment shares it. It decides which cache list the
     * adapter shows and which list a row click reads, and onActivityCreated resets it to true.
     */
    private static boolean showHurricanes = true;
    /**
     * Static, so once the consent screen has been launched it stays true for the life of the
     * process. Later recreations of the fragment will not launch it again, even while onboarding
     * is still not done.
     */
    private static boolean consentShown = false;
    /**
     * Set only by onDataUpdated once both cache lists exist. Until then onResume has nothing to
     * restore.
     */
    private boolean dataLoaded = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registering lets MapUpdater call onDataUpdated. The matching unregister happens in
        // onDetach.
        MapUpdater.register(this);
        showHurricanes = true;

        activity = (MainActivity) getActivity();

        // Cached storms are used only when the watches are cached too. Otherwise the list starts
        // empty and waits for onDataUpdated to fill it.
        if (StormCache.getStorms() != null && StormCache.getWatches() != null) {
            stormAdapter = new HurricaneListAdapter(getContext(), StormCache.getStorms(), false);
        } else {
            stormAdapter = new HurricaneListAdapter(getContext(), new ArrayList<Storm>(), false);
        }

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        // The divider uses the background colour, with 24 dp converted to pixels for this device.
        dividerItemDecoration.setDrawable(new DividerDecoration(getResources().getColor(R.color.background), BasinNames.dpToPx(activity, 24)));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(stormAdapter);
        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
                // This is an exact class match, so other holder types, including subclasses, pass
                // through untouched.
                if (viewHolder.getClass() == HurricaneListAdapter.HurricaneViewHolder.class) {
                    final HurricaneListAdapter.HurricaneViewHolder holder = (HurricaneListAdapter.HurricaneViewHolder) viewHolder;
                    if (holder.map != null) {
                        // Clearing the map and setting its type to none keeps a reused row from
                        // showing the previous storm's map.
                        holder.map.clear();
                        holder.map.setMapType(GoogleMap.MAP_TYPE_NONE);
                    }
                }
            }
        });

        final Context context = activity;
        stormAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    Intent intent = new Intent(context, HurricaneDetailActivity.class);
                    // The hurricane list is rebuilt here using the same region setting, so that
                    // row positions line up with what the adapter shows.
                    if (showHurricanes) {
                        String region = SettingsStore.getShowStorms(context);
                        ArrayList<Storm> list = new ArrayList<>();

                        if (region.equals("all_storms")) {
                            list = StormCache.getStorms();
                        } else {
                            String allowedBasinsStr = "";

                            // A region other than these three leaves the string empty, and an
                            // empty string keeps every storm.
                            if (region.equals("atlantic")) {
                                allowedBasinsStr = "at";
                            } else if (region.equals("pacific")) {
                                allowedBasinsStr = "ep,cp,wp,np,sp";
                            } else if (region.equals("indian")) {
                                allowedBasinsStr = "ni,ci,si,ei,wi";
                            }

                            for (Storm item : StormCache.getStorms()) {
                                if (item.getClass() == Storm.class) {
                                    // contains is a substring test on the comma-separated codes.
                                    // For example, with "pacific" a basin code "cp" is kept, while
                                    // "at" is dropped.
                                    if (allowedBasinsStr.equals("") || allowedBasinsStr.contains(item.getBasinCode())) {
                                        list.add(item);
                                    }
                                } else {
                                    // Items whose runtime class is a subclass of Storm skip the
                                    // basin filter and are always kept.
                                    list.add(item);
                                }
                            }
                        }

                        // Row positions are offset by one, so row 1 opens list index 0.
                        intent.putExtra("hurricane", list.get(i - 1));
                    } else {
                        // Tornado rows use the same offset into the cached watches.
                        intent.putExtra("tornado", StormCache.getWatches().get(i - 1));
                    }

                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        final ArrayList<TextView> toggles = new ArrayList<TextView>(Arrays.asList(hurricaneToggle, tornadoToggle));
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position in toggles picks the mode: 0 is hurricanes and 1 is tornadoes.
                int i = toggles.indexOf(view);

                // disable all the labels
                for (int x = 0; x < toggles.size(); x++) {
                    toggles.get(x).setTextColor(Color.WHITE);
                    toggles.get(x).setBackgroundResource(R.drawable.filter_label_background_disabled);
                }

                // re-enable the clicked label
                toggles.get(i).setTextColor(getResources().getColor(R.color.colorPrimary));
                toggles.get(i).setBackgroundResource(R.drawable.filter_label_background);

                // The adapter is then reloaded with the chosen list and an empty list for the
                // other kind.
                showHurricanes = i == 0;

                // update the list
                if (showHurricanes) stormAdapter.updateData(true, StormCache.getStorms(), new ArrayList<Tornado>());
                else stormAdapter.updateData(false, new ArrayList<Storm>(), StormCache.getWatches());
            }
        };
        hurricaneToggle.setOnClickListener(onClick);
        tornadoToggle.setOnClickListener(onClick);

        // no header elevation
        headerLayout.setElevation(0);

        // show consent screen once
        if (!OnboardingHelper.isOnboardingDone(activity) && !consentShown) {
            // The flag is set before the launch, so a fast recreation cannot start a second
            // consent screen.
            consentShown = true;
            startActivity(new Intent(activity, PermissionConsentActivity.class));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These views are read in onActivityCreated, which the framework calls after this method.
        rootView = inflater.inflate(R.layout.fragment_main_now, container, false);

        recyclerView = rootView.findViewById(R.id.listView);
        headerLayout = rootView.findViewById(R.id.header);
        hurricaneToggle = rootView.findViewById(R.id.toggleHurricanes);
        tornadoToggle = rootView.findViewById(R.id.toggleTornadoes);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once activity is null, any late onDataUpdated call skips posting to the UI thread.
        MapUpdater.unregister(this);
        this.activity = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (dataLoaded) {
            try {
                final ArrayList<TextView> toggles = new ArrayList<TextView>(Arrays.asList(hurricaneToggle, tornadoToggle));
                for (int x = 0; x < toggles.size(); x++) {
                    toggles.get(x).setTextColor(Color.WHITE);
                    toggles.get(x).setBackgroundResource(R.drawable.filter_label_background_disabled);
                }
                // This repeats the toggle click styling from the shared flag, so the highlight
                // matches the list after returning.
                int i = showHurricanes ? 0 : 1;
                toggles.get(i).setTextColor(getResources().getColor(R.color.colorPrimary));
                toggles.get(i).setBackgroundResource(R.drawable.filter_label_background);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The adapter re-reads the cache, picking up any data stored while the fragment
                // was paused.
                if (showHurricanes) stormAdapter.updateData(activity, StormCache.getStorms());
                else stormAdapter.updateData(activity, StormCache.getWatches());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API M the Activity is captured here. onActivityCreated later sets it again from
        // getActivity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.activity = (MainActivity) activity;
        }
    }

    @Override
    public void onDataUpdated() {
        // The callback may arrive off the main thread, so adapter work is posted to the UI thread.
        // It is skipped once the fragment is detached.
        if (activity != null) {
            try {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Nothing changes until both storms and watches are cached, which is
                            // why dataLoaded can stay false.
                            if (StormCache.getStorms() != null && StormCache.getWatches() != null) {
                                hurricanes = StormCache.getStorms();
                                tornadoes = StormCache.getWatches();

                                if (showHurricanes)
                                    stormAdapter.updateData(activity, StormCache.getStorms());
                                else stormAdapter.updateData(activity, StormCache.getWatches());
                                dataLoaded = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                // If posting fails, the update is dropped silently.
                return;
            }
        }
    }

    /**
     * This fragment does not react to single storm changes or to location changes.
     */
    @Override
    public void onStormChanged(int result, Storm storm, boolean isAdding) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }

}
