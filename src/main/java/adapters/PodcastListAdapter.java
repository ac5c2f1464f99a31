/*
 * Shows podcast items in a RecyclerView with a single row type, where each row displays only the
 * item's publication time as month/day and hours:minutes. updateData swaps the list and triggers a
 * full redraw. Row clicks on the overlay are forwarded to an outside
 * AdapterView.OnItemClickListener together with the position and an id taken from the item's
 * hashCode.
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

import com.evlalor.myhurricanetrackerpro.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.hurricane.models.Podcast;

public class PodcastListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList podcasts;
    private Context context;
    private DateFormat dateFormat;

    public PodcastListAdapter(Context context, ArrayList podcasts) {

        this.context = context;
        this.podcasts = podcasts;
        // Default-locale pattern with 24-hour time.
        this.dateFormat = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
    }

    /**
     * Null for any index outside the list, which makes bind leave the row unchanged.
     */
    private Object getItemAt(int position) {
        try {
            return this.podcasts.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    private AdapterView.OnItemClickListener itemClickListener;
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {

        this.itemClickListener = listener;
    }

    /**
     * A null context keeps the current one; a null list becomes empty, so getItemCount returns 0
     * instead of failing.
     */
    public void updateData(Context context, ArrayList podcasts) {

        if (context != null) {
            try {
                this.context = context;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {

            if (podcasts == null) {
                podcasts = new ArrayList();
            }

            this.podcasts = podcasts;

            notifyDataSetChanged();

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * 根据 列表项索引 来获取对应的item的id, 如果有必要更改此方法则直接重写它即可
     **/
    @Override
    public long getItemId(int position) {
        // The id is the item's hashCode, or -1 when the position is out of range or the list is
        // null.
        try {
            return podcasts.get(position).hashCode();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 要适配布局的列表项个数，如果有必要更改此方法则直接重写它即可
     **/
    @Override
    public int getItemCount() {
        try {
            return this.podcasts != null ? this.podcasts.size() : 0;
        } catch (Exception e) {
            e.printStackTrace();

            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only one row type exists, so every row is inflated from adapter_podcast.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) return;
        ((PodcastViewHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PodcastViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_podcast, parent, false));
    }

    /**
     * 列表项item的数据填充
     **/
    public class PodcastViewHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView dates;
        RelativeLayout container;
        View overlay;

        private PodcastViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.dates = itemView.findViewById(R.id.hurricaneDates);
            this.container = itemView.findViewById(R.id.container);
            this.overlay = itemView.findViewById(R.id.overlay);
        }

        /**
         * 绑定数据
         * @param position
         */
        private void bind(final int position) {
            Object item = null;

            try {
                item = PodcastListAdapter.this.getItemAt(position);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (item == null) return;

            // The root view's tag points back to this holder.
            itemView.setTag(this);

            // Items that are not exactly of class Podcast keep the date text from the row's
            // previous use.
            if (item.getClass() == Podcast.class) {
                Podcast podcast = (Podcast) item;

                // pubDate is in seconds since the epoch and is scaled to milliseconds.
                this.dates.setText(PodcastListAdapter.this.dateFormat.format(new Date(podcast.getPubDate() * 1000)));
            }

            // Tints the left drawable of the date line; mutate keeps the tint local to this row.
            Drawable calIcon = this.dates.getCompoundDrawables()[0];
            calIcon.mutate().setColorFilter(PodcastListAdapter.this.context.getResources().getColor(R.color.blackAlpha), PorterDuff.Mode.SRC_IN);

            this.overlay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The position here equals the list index, because this list has no header
                    // row.
                    PodcastListAdapter.this.itemClickListener.onItemClick(null, v, position, PodcastViewHolder.this.getItemId(position));
                }
            });
        }

        public long getItemId(int position) {
            try {
                return podcasts.get(position).hashCode();
            } catch (Exception e) {
                return -1;
            }
        }
    }
}
