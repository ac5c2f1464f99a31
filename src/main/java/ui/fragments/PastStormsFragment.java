/*
 * Lets the user search past storms by region and year and lists the results. onActivityCreated
 * fills a year spinner and a region spinner, and both share one selection handler that calls
 * loadStorms. loadStorms turns the region position into a basin name, shows the progress bar and
 * starts HurricaneApi.searchHurricanes with this fragment as the callback. onStormsLoaded and
 * onLoadFailed return on the UI thread to show the results or an error dialog. Tapping a row opens
 * the detail screen for the storm at that position in the last result.
 */
package ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.evlalor.myhurricanetracker.controllers.HurricaneDetailActivity;
import com.evlalor.myhurricanetracker.controllers.MainActivity;
import com.evlalor.myhurricanetrackerpro.R;

import java.util.ArrayList;
import java.util.Calendar;

import adapters.DividerDecoration;
import adapters.HurricaneListAdapter;
import adapters.RegionSpinnerAdapter;
import app.hurricane.BasinNames;
import app.hurricane.HurricaneApi;
import app.hurricane.MapUpdater;
import app.hurricane.TrackingScheduler;
import app.hurricane.models.Storm;

public class PastStormsFragment extends Fragment implements MapUpdater.StormDataListener, MapUpdater.LocationListener {

    private View rootView;
    private MainActivity activity;

    private RecyclerView recyclerView;

    private HurricaneListAdapter stormAdapter;
    /**
     * Null until the first search succeeds. onStormsLoaded replaces it together with the adapter
     * data.
     */
    private ArrayList<Storm> storms;
    private Spinner regionSpinner;
    private Spinner yearSpinner;
    private ProgressBar progressBar;
    private ImageView searchIcon;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MapUpdater.register(this);

        activity = (MainActivity) getActivity();

        // year spinner
        Calendar now = Calendar.getInstance();
        int currentYear = now.get(Calendar.YEAR);
        final ArrayList<String> years = new ArrayList<>();
        final ArrayAdapter<String> yearAdapter;

        // The loop adds currentYear - 1850 entries, newest first. Position 0 is the current year
        // and the last entry is 1851.
        for (int i = 0; i < currentYear - 1850; i++)
            years.add(String.valueOf(currentYear - i));

        yearAdapter = new ArrayAdapter<String>(activity,
                R.layout.spinner_selected_item,
                years);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(yearAdapter);

        // region spinner
        String[] regions = getResources().getStringArray(R.array.searchRegionOptions);
        ArrayAdapter regionsAdapter = new ArrayAdapter<String>(activity, R.layout.spinner_selected_item, regions);
        regionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The plain adapter is wrapped in RegionSpinnerAdapter before the spinner gets it.
        regionSpinner.setAdapter(new RegionSpinnerAdapter(regionsAdapter, R.layout.spinner_selected_item, activity));

        // region and year selection handler
        AdapterView.OnItemSelectedListener changeRegion = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Both spinners share this handler, and it reads both current selections no matter
                // which one fired. Changing either spinner reruns the search with the pair.
                int region = regionSpinner.getSelectedItemPosition();
                String year = years.get(yearSpinner.getSelectedItemPosition());
                // Year entries are decimal strings built above, so Integer.valueOf parses them
                // back to the same number.
                loadStorms(region, Integer.valueOf(year));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
        regionSpinner.setOnItemSelectedListener(changeRegion);
        yearSpinner.setOnItemSelectedListener(changeRegion);

        // past storm list
        stormAdapter = new HurricaneListAdapter(getContext(), new ArrayList<Storm>(), true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(new DividerDecoration(getResources().getColor(R.color.background), BasinNames.dpToPx(activity, 24)));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(stormAdapter);
        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
                // Recycled rows get their map cleared and set to type none, so no stale storm map
                // shows when the row is reused.
                final HurricaneListAdapter.HurricaneViewHolder holder = (HurricaneListAdapter.HurricaneViewHolder) viewHolder;
                if (holder != null && holder.map != null) {
                    holder.map.clear();
                    holder.map.setMapType(GoogleMap.MAP_TYPE_NONE);
                }
            }
        });

        final Context context = activity;
        stormAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(context, HurricaneDetailActivity.class);
                // Unlike the current-storm list, the position is used directly as the index into
                // the last results.
                intent.putExtra("hurricane", storms.get(i));
                startActivity(intent);
            }
        });

        // ui improvements
        searchIcon.setColorFilter(context.getResources().getColor(R.color.blackAlpha), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_past, container, false);

        recyclerView = rootView.findViewById(R.id.listView);
        regionSpinner = rootView.findViewById(R.id.regionSpinner);
        yearSpinner = rootView.findViewById(R.id.yearSpinner);
        progressBar = rootView.findViewById(R.id.progressBar);
        searchIcon = rootView.findViewById(R.id.searchIcon);

        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MapUpdater.unregister(this);
        this.activity = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Below API M the Activity is captured here. onActivityCreated also sets it from
        // getActivity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            this.activity = (MainActivity) activity;
        }
    }

    /**
     * Spinner positions 1, 2 and 3 map to atlantic, pacific and indian. Any other position, such
     * as 0, leaves basin empty, so no request is made and the list stays as it was.
     */
    private void loadStorms(int region, int year) {
        String basin = "";
        if (region == 1) {
            basin = "atlantic"; // atlantic
        } else if (region == 2) {
            basin = "pacific"; // pacific
        } else if (region == 3) {
            basin = "indian"; // indian
        }
        if (basin.length() > 0) {
            // The progress bar stays visible until onStormsLoaded or onLoadFailed hides it on the
            // UI thread.
            progressBar.setVisibility(View.VISIBLE);

            try {
                if (TrackingScheduler.getInstance(activity).shouldShowAds(activity)) {
                    // run after a short delay on the main thread
                    final Handler handler = new Handler(Looper.getMainLooper());
                    // The call runs on the main looper 500 ms later, and only if the fragment
                    // still holds an activity by then.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (activity != null)
                                    TrackingScheduler.getInstance(activity).onActivityDestroy(activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 500);
                }
            } catch (Exception e) {
                // A failure in the ad check is printed and does not stop the search below.
                e.printStackTrace();
            }
            // The search finishes asynchronously and reports back through onStormsLoaded or
            // onLoadFailed on this fragment.
            HurricaneApi.searchHurricanes(activity, this, year, basin);
        }
    }

    private void showErrorDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("");
            builder.setMessage(R.string.error_occurred)
                    .setCancelable(true)
                    .setPositiveButton(R.string.ok, null);
            Dialog dialog = builder.create();
            // The dialog is shown only while the activity is not finishing. Any exception,
            // including a null activity, is printed instead.
            if (!activity.isFinishing())
                dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Live cache updates do not affect search results, so this callback does nothing here.
     */
    @Override
    public void onDataUpdated() {

    }

    @Override
    public void onLoadFailed() {
        try {
            // Posted to the UI thread because it touches views. If activity is null after
            // detaching, the exception is caught and printed.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    showErrorDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStormsLoaded(final ArrayList<Storm> result) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Set together with the adapter's rows, so a click indexes the list it
                        // shows.
                        storms = result;
                        stormAdapter.updateData(activity, result);
                        // The bar is hidden only after the adapter has been updated. If updateData
                        // throws, the bar stays visible.
                        progressBar.setVisibility(View.INVISIBLE);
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
     * Storm and location change events are accepted but ignored by this screen.
     */
    @Override
    public void onStormChanged(int result, Storm storm, boolean isAdding) {

    }

    @Override
    public void onLocationChanged(Location location) {

    }
}
