/*
 * Feeds a RecyclerView with storm and tornado rows, optionally preceded by one status header row
 * that summarises what StormCache currently holds. The caller's list is narrowed by the basin
 * choice read from SettingsStore into filteredStorms, and every count, lookup and bind reads that
 * filtered list. With a header, each adapter position is one more than its list index. Each storm
 * row embeds a MapView whose map arrives asynchronously, so the row's item is parked in the
 * MapView tag and drawn once both the map and the item are present, by whichever of bind or
 * onMapReady comes second. Clicks on a row's overlay are passed on to one
 * AdapterView.OnItemClickListener set from outside.
 */
package adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.evlalor.myhurricanetrackerpro.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.hurricane.BasinNames;
import app.hurricane.MapRenderer;
import app.hurricane.SettingsStore;
import app.hurricane.StormCache;
import app.hurricane.models.Storm;
import app.hurricane.models.TrackPoint;
import app.hurricane.models.Tornado;

public class HurricaneListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Full list from the caller, holding Storm objects and other items that are bound as Tornado;
     * it is only read here, by applyFilter.
     */
    private ArrayList storms;
    /**
     * Rows actually shown: either the same list object as storms (all_storms) or a new filtered
     * copy, rebuilt on each applyFilter call.
     */
    private ArrayList filteredStorms;
    private Context context;
    private SimpleDateFormat dateFormat;
    /**
     * When false, adapter position 0 is the status header and every data row is shifted down by
     * one.
     */
    private boolean noHeader;

    public HurricaneListAdapter(Context context, ArrayList storms, boolean noheader) {

        this.context = context;
        this.storms = storms;
        this.noHeader = noheader;
        this.filteredStorms = new ArrayList();
        // Month/day only, used for the first and last track point of completed storms.
        this.dateFormat = new SimpleDateFormat("MM/dd", Locale.getDefault());

        try {

            // Filters at once so filteredStorms matches the current setting before the first
            // count; a failure is only logged and leaves the empty list, so the adapter starts
            // with no data rows.
            applyFilter();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Takes a list index with the header already subtracted; returns null when the index is out of
     * range or the list is missing, which makes bind skip the row.
     */
    private Object getItemAt(int position) {

        try {

            return this.filteredStorms.get(position);

        } catch (Exception e) {

            // Fail silently
        }

        return null;
    }

    /**
     * Rebuilds filteredStorms from storms using the basin setting as read at this moment, then
     * redraws every row; it has to be called again after the setting changes.
     */
    public void applyFilter() {

        String showStorms = SettingsStore.getShowStorms(this.context);

        // all_storms skips filtering and shares the caller's list, so later changes to that list
        // show up directly.
        if (showStorms.equals("all_storms")) {

            this.filteredStorms = this.storms;

        } else {

            ArrayList<Object> result = new ArrayList<>();
            // Basin codes are matched as substrings of this comma-separated string; an
            // unrecognised setting leaves it empty, which keeps every storm.
            String codes = "";

            if (showStorms.equals("atlantic")) {

                codes = "at";

            } else if (showStorms.equals("pacific")) {

                codes = "ep,cp,wp,np,sp";

            } else if (showStorms.equals("indian")){

                codes = "ni,ci,si,ei,wi";
            }

            // Only Storm objects are tested, and any other item is always kept. Example: with
            // pacific, a storm in basin cp is kept and one in at is dropped.
            for (Object item : this.storms) {

                if (item.getClass() == Storm.class) {

                    Storm storm = (Storm) item;

                    if (codes.equals("") || codes.contains(storm.getBasinCode())) {

                        result.add(item);
                    }
                } else {

                    result.add(item);
                }
            }

            this.filteredStorms = result;
        }

        // Full refresh, because the filtered list may differ in size and order from the previous
        // one.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {

        this.itemClickListener = listener;
    }

    /**
     * The showStorms flag picks which list becomes the data set. The other list is ignored.
     */
    public void updateData(boolean showStorms, ArrayList<Storm> storms, ArrayList<Tornado> tornados) {
        try {
            if(showStorms) {
                this.updateData(this.context, storms);
            } else {
                this.updateData(this.context, tornados);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the source list and refilters. A null context keeps the current one, and a null
     * list becomes empty, so only the header row (if any) remains.
     */
    public void updateData(Context context, ArrayList storms) {

        if (context != null) {
            try {
                this.context = context;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {

            if (storms == null) {
                storms = new ArrayList();
            }

            this.storms = storms;

            this.applyFilter();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 根据 列表项索引 来获取对应的item的id, 如果有必要更改此方法则直接重写它即可
     **/
    @Override
    public long getItemId(int position) {
        // Uses the raw list index with no header offset, and the item's hashCode as the id;
        // returns -1 when the index is out of range.
        try {
            return this.filteredStorms.get(position).hashCode();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 要适配布局的列表项个数，如果有必要更改此方法则直接重写它即可
     **/
    @Override
    public int getItemCount() {
        // With a header, one extra row is counted: three filtered items give four rows, with
        // positions 1 to 3 showing items 0 to 2. Even a null list still yields the header row.
        int i = 0;
        try {
            i = this.filteredStorms != null ? this.filteredStorms.size() : 0;
            return this.noHeader ? i : ++i;
        } catch (Exception e) {
            e.printStackTrace();

            return this.noHeader ? 0 : 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the status header at position 0; type 1 is a storm or tornado row, and it is
        // the only type when noHeader is set.
        if(this.noHeader)
            return 1;
        if(position == 0)
            return 0;
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) return;
        // Dispatches on the holder's exact class, which follows the view type chosen in
        // onCreateViewHolder.
        if(holder.getClass() == ActiveWarningViewHolder.class) {
            ((ActiveWarningViewHolder) holder).bind(position);
        } else {
            ((HurricaneViewHolder) holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 创建 列表项View
        if(viewType == 0)
            return new ActiveWarningViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.active_warning, parent, false));
        else
            return new HurricaneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_hurricane, parent, false));

    }

    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * 列表项item的数据填充
     **/
    public class HurricaneViewHolder extends RecyclerView.ViewHolder implements OnMapReadyCallback {
        View container;
        /**
         * One map per row; its tag holds the bound item for updateMap.
         */
        MapView mapView;
        /**
         * Null until onMapReady delivers the map; updateMap does nothing before then.
         */
        public GoogleMap map;
        TextView title;
        TextView subtitle;
        TextView dates;
        RelativeLayout containerLayout;
        /**
         * Receives row clicks; its listener is set in bind.
         */
        View overlay;

        private HurricaneViewHolder(View itemView) {
            super(itemView);
            this.container = itemView;

            this.mapView = itemView.findViewById(R.id.mapView);
            this.title = itemView.findViewById(R.id.hurricaneTitle);
            this.subtitle = itemView.findViewById(R.id.hurricaneSubtitle);
            this.dates = itemView.findViewById(R.id.hurricaneDates);

            this.containerLayout = itemView.findViewById(R.id.container);
            this.overlay = itemView.findViewById(R.id.overlay);

            if (this.mapView != null) {
                // Started with no saved state and the map requested at once, so the map may be
                // ready before or after the first bind.
                this.mapView.onCreate(null);
                this.mapView.getMapAsync(this);
            }
        }

        /**
         * 绑定数据
         * @param position
         */
        private void bind(final int position) {
            Object item = null;

            try {
                // Unless noHeader is set, row 0 is the status header
                if(HurricaneListAdapter.this.noHeader)
                    item = HurricaneListAdapter.this.getItemAt(position);
                else
                    item = HurricaneListAdapter.this.getItemAt(position - 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An out-of-range position leaves the recycled row's previous content untouched.
            if (item == null) return;

            // The root view's tag points back to this holder, and the MapView tag records the item
            // so that a late onMapReady can draw it.
            this.container.setTag(this);
            this.mapView.setTag(item);

            // Draws now if the map is already ready; otherwise onMapReady draws it later.
            this.updateMap();

            if (item.getClass() == Storm.class) {
                Storm storm = (Storm) item;
                if (storm.getName() != null) {
                    // A name equal to the literal text null is treated the same as a missing name.
                    if (!storm.getName().equals("null")) {
                        this.title.setText(storm.getName());
                    } else {
                        this.title.setText("Unnamed");
                    }
                } else {
                    this.title.setText("Unnamed");
                }

                this.subtitle.setText(BasinNames.getBasinName(storm.getBasinCode(), HurricaneListAdapter.this.context));

                // Only progress and complete change the date line; a null or other status leaves
                // whatever text the recycled row showed last.
                if (storm.getStatus() != null) {
                    if (storm.getStatus().equals("progress")) {
                        this.dates.setText(R.string.in_progress);
                    } else if (storm.getStatus().equals("complete")) {
                        // Takes the first and last point in list order as start and end, shown as
                        // MM/dd - MM/dd; a completed storm with no points shows the complete label
                        // instead.
                        if (storm.getTrackPoints().size() > 0) {
                            TrackPoint first = storm.getTrackPoints().get(0);
                            TrackPoint last = storm.getTrackPoints().get(storm.getTrackPoints().size() - 1);

                            String from = HurricaneListAdapter.this.dateFormat.format(first.getDate());
                            String to = HurricaneListAdapter.this.dateFormat.format(last.getDate());

                            this.dates.setText(String.format("%s - %s", from, to));
                        } else {
                            this.dates.setText(R.string.complete);
                        }
                    }
                }
            } else {
                Tornado tornado = (Tornado) item;
                this.title.setText(tornado.getTitle());
                this.subtitle.setText(tornado.getSubtitle());

                // now is whole seconds since the epoch, because the long division happens before
                // the conversion to double; the timestamp is subtracted in that same unit.
                double now = new Date().getTime() / 1000L;
                double seconds = now - tornado.getTimestamp();
                // Elapsed time truncated to whole minutes and whole hours.
                int minutes = (int) (seconds / 60);
                int hours = (int) (seconds / (60 * 60));

                // Example: 90 s gives minutes 1 with the plural minutes string; 3000 s gives 50
                // minutes; 5400 s falls in the single-hour branch; 10800 s gives 3 hours. Anything
                // up to 60 s, including a negative difference, shows one minute.
                if (seconds <= 60) {
                    this.dates.setText(String.format(HurricaneListAdapter.this.context.getString(R.string.minute_ago), 1));
                } else if (seconds < 60 * 60) {
                    this.dates.setText(String.format(HurricaneListAdapter.this.context.getString(R.string.minutes_ago), minutes));
                } else if (seconds < 60 * 60 * 2) {
                    this.dates.setText(String.format(HurricaneListAdapter.this.context.getString(R.string.hour_ago), 1));
                } else {
                    this.dates.setText(String.format(HurricaneListAdapter.this.context.getString(R.string.hours_ago), hours));
                }

            }

            // Tints the left compound drawable of the date line; mutate keeps the tint from
            // spreading to other views that share the same drawable state.
            Drawable calIcon = this.dates.getCompoundDrawables()[0];
            calIcon.mutate().setColorFilter(HurricaneListAdapter.this.context.getResources().getColor(R.color.blackAlpha), PorterDuff.Mode.SRC_IN);

            // A new listener is set on each bind, so it captures this bind's position.
            this.overlay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The position passed on is the adapter position, header included. The id is
                    // looked up without the header row.
                    HurricaneListAdapter.this.itemClickListener.onItemClick(null, v, position, HurricaneViewHolder.this.getItemId(HurricaneListAdapter.this.noHeader ? position : position - 1));
                }
            });
        }

        private void updateMap() {
            // Both the map and the tagged item must be present, and either caller may arrive
            // first.
            if (this.map == null) return;

            Object obj = this.mapView.getTag();

            if (obj == null) return;

            if (obj.getClass() == Storm.class) {
                // A Storm gets its track drawn; any other tagged item is cast to Tornado and gets
                // a location marker.
                MapRenderer.drawTrack(HurricaneListAdapter.this.context, this.map, (Storm) obj, false);
            } else {
                MapRenderer.showLocationMarker(HurricaneListAdapter.this.context, this.map, (Tornado) obj, false);
            }

            try {
                this.map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Same id rule as the adapter's getItemId: the hashCode of the item at that filtered
         * index, or -1.
         */
        public long getItemId(int position) {
            try {
                return HurricaneListAdapter.this.filteredStorms.get(position).hashCode();
            } catch (Exception e) {
                return -1;
            }
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            // Initialises the Maps SDK, applies the raw map style and hides the map toolbar; a
            // style or UI failure is only logged, and the map is still used.
            MapsInitializer.initialize(HurricaneListAdapter.this.context);

            try {
                googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(HurricaneListAdapter.this.context, R.raw.map));
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                googleMap.getUiSettings().setMapToolbarEnabled(false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Stored before drawing so that updateMap passes its null check.
            this.map = googleMap;

            this.updateMap();
        }
    }


    /**
     * Header row showing a summary of what StormCache currently holds, whatever position it is
     * bound to.
     */
    public class ActiveWarningViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView subtitle;
        RelativeLayout container;
        View overlay;

        public ActiveWarningViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.active_title);
            this.subtitle = itemView.findViewById(R.id.active_subtitle);
            this.container = itemView.findViewById(R.id.container);
            this.overlay = itemView.findViewById(R.id.overlay);
        }

        /**
         * Maps a basin code to a display name: at is Atlantic, the five Pacific codes are Pacific,
         * and any other code, unknown ones included, is reported as Indian.
         */
        private String getBasinName(String code) {
            if (code.equals("at")) {
                return HurricaneListAdapter.this.context.getString(R.string.atlantic);
            } else if (code.equals("ep") || code.equals("cp") || code.equals("wp") || code.equals("sp") || code.equals("np")) {
                return HurricaneListAdapter.this.context.getString(R.string.pacific);
            }

            return HurricaneListAdapter.this.context.getString(R.string.indian);
        }

        private void bindStatus() {

            // Neither storms nor watches are loaded yet, so the checking message is shown;
            // advisories are not part of this test.
            if ((StormCache.getStorms() == null) && (StormCache.getWatches() == null)) {

                this.title.setText(R.string.checking_storms);
                this.subtitle.setText(R.string.checking_storms_text);

                return;
            }

            ArrayList storms = new ArrayList();
            ArrayList stormCache = StormCache.getStorms();

            // Applies the same basin setting and substring rule as applyFilter to the cached
            // storms; every cached item is cast to Storm here.
            if ((stormCache != null) && (StormCache.getStorms().size() > 0)) {
                String showStorms = SettingsStore.getShowStorms(HurricaneListAdapter.this.context);

                if (showStorms.equals("all_storms"))
                    storms = StormCache.getStorms();
                else {
                    String codes = "";

                    if (showStorms.equals("atlantic"))
                        codes = "at";
                    else if (showStorms.equals("pacific"))
                        codes = "ep,cp,wp,np,sp";
                    else if (showStorms.equals("indian"))
                        codes = "ni,ci,si,ei,wi";

                    for (Object item : StormCache.getStorms()) {
                        Storm storm = (Storm) item;
                        if ((codes.equals("")) || (codes.contains(storm.getBasinCode()))) {
                            storms.add(item);
                        }
                    }
                }
            }

            int stormCount = 0;
            int watchCount = 0;
            int advisoryCount = 0;

            // Each count stays 0 when its cache list is null, because the resulting exception is
            // swallowed.
            try {
                stormCount = storms.size();
            } catch (Exception e) {
            }

            try {
                watchCount = StormCache.getWatches().size();
            } catch (Exception e) {
            }

            try {
                advisoryCount = StormCache.getAdvisories().size();
            } catch (Exception e) {
            }

            // Messages follow a fixed order of precedence: several storms, one storm, then
            // advisories, then watches, then nothing active.
            if (stormCount > 1) {

                String strmsList = "";
                ArrayList<String> basinList = new ArrayList<>();

                // Collects each distinct basin display name once, in the order first seen.
                for (int i = 0; i < storms.size(); i++) {

                    Storm storm = (Storm) storms.get(i);
                    boolean nameExists = false;

                    for (String name : basinList) {

                        if (getBasinName(storm.getBasinCode()).equals(name)) {

                            nameExists = true;
                        }
                    }

                    if (!nameExists) {

                        basinList.add(getBasinName(storm.getBasinCode()));
                    }
                }

                this.title.setText(R.string.active_storms_detected);

                if (basinList.size() > 1) {
                    // Joins the names with commas and puts the localised and before the last one:
                    // three basins A, B, C become A, B and C, and two become A and B.
                    for (int i = 0; i < basinList.size(); i++) {

                        if ((i == (basinList.size() - 1)) && (i > 0)) {

                            strmsList += " " + HurricaneListAdapter.this.context.getString(R.string.and) + " ";

                        } else if (i > 0) {

                            strmsList += ", ";
                        }

                        strmsList += basinList.get(i);
                    }

                    this.subtitle.setText(String.format(Locale.getDefault(), HurricaneListAdapter.this.context.getString(R.string.active_multiple), strmsList));

                } else if (basinList.size() == 1) {

                    // All storms share one basin, so the string gets the storm count and that
                    // basin name.
                    this.subtitle.setText(String.format(Locale.getDefault(), HurricaneListAdapter.this.context.getString(R.string.active_multiple_in_one), storms.size(), basinList.get(0)));
                } else {

                    this.subtitle.setText(R.string.active_unknown);
                }

            } else if (stormCount == 1) {

                Storm storm = (Storm) storms.get(0);

                this.title.setText(R.string.active_storm_detected);
                this.subtitle.setText(String.format(Locale.getDefault(), HurricaneListAdapter.this.context.getString(R.string.active_one), getBasinName(storm.getBasinCode())));

            } else if (advisoryCount > 0) {

                this.title.setText(R.string.no_hurricanes);
                this.subtitle.setText(R.string.no_hurricanes_but_warnings);

            } else if (watchCount > 0) {

                this.title.setText(R.string.no_hurricanes);
                this.subtitle.setText(R.string.no_hurricanes_but_tornados);

            } else {

                this.title.setText(R.string.no_hurricanes);
                this.subtitle.setText(R.string.no_hurricanes_no_warnings);
            }
        }

        public void bind(final int position) {
            // position is not used; the header always reflects the current cache.
            this.bindStatus();
        }
    }
}
