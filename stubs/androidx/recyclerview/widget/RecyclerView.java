// Stand-in for androidx.recyclerview's RecyclerView: a vertical LinearLayout that shows every item
// of its adapter (no virtualisation or scrolling), rebuilding the rows on notifyDataSetChanged.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class RecyclerView extends LinearLayout {
    private Adapter adapter;
    private RecyclerListener recyclerListener;
    private final ArrayList<ViewHolder> holders = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.views.remove(this);
        this.adapter = adapter;
        if (adapter != null) adapter.views.add(this);
        rebuild();
    }

    // Rows are always stacked vertically, as a LinearLayoutManager(context) lays them out.
    public void setLayoutManager(LayoutManager layout) {
    }

    // Only a hint for the real view's layout passes; every row is laid out here anyway.
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    // The decoration's drawable goes after every row, in space reserved below it.
    public void addItemDecoration(ItemDecoration decoration) {
        setDividerDrawable(decoration.getDivider());
        setShowDividers(SHOW_DIVIDER_MIDDLE | SHOW_DIVIDER_END);
    }

    public void setRecyclerListener(RecyclerListener listener) {
        this.recyclerListener = listener;
    }

    // Every shown holder is recycled, then each position takes a recycled holder of its view type
    // (or a new one) and is bound again.
    @SuppressWarnings("unchecked")
    void rebuild() {
        ArrayList<ViewHolder> pool = new ArrayList<>(holders);
        holders.clear();
        removeAllViews();
        for (ViewHolder holder : pool) {
            if (recyclerListener != null) recyclerListener.onViewRecycled(holder);
        }
        if (adapter == null) return;
        for (int position = 0; position < adapter.getItemCount(); position++) {
            int viewType = adapter.getItemViewType(position);
            ViewHolder holder = null;
            for (ViewHolder recycled : pool) {
                if (recycled.viewType == viewType) {
                    holder = recycled;
                    break;
                }
            }
            if (holder != null) {
                pool.remove(holder);
            } else {
                holder = adapter.onCreateViewHolder(this, viewType);
                holder.viewType = viewType;
            }
            adapter.onBindViewHolder(holder, position);
            holders.add(holder);
            addView(holder.itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final ArrayList<RecyclerView> views = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return -1;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : new ArrayList<>(views)) view.rebuild();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int viewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }

    public abstract static class ItemDecoration {
        abstract Drawable getDivider();
    }

    public interface RecyclerListener {
        void onViewRecycled(ViewHolder holder);
    }
}
