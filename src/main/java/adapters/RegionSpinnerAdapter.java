package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Wraps the regions adapter for the spinner. Position 0 is the "select a region" prompt: it shows
 * while nothing is chosen but is left out of the drop-down, so only regions 1 to 3 can be picked.
 */
public class RegionSpinnerAdapter extends BaseAdapter {

    private final ArrayAdapter adapter;
    private final int selectedLayout;
    private final LayoutInflater inflater;

    public RegionSpinnerAdapter(ArrayAdapter adapter, int selectedLayout, Context context) {
        this.adapter = adapter;
        this.selectedLayout = selectedLayout;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    /**
     * The closed spinner shows the chosen entry in the selected-item layout, a TextView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) inflater.inflate(selectedLayout, parent, false);
        view.setText(String.valueOf(adapter.getItem(position)));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (position == 0)
            return new View(parent.getContext());
        // convertView may be the empty prompt view, so the wrapped adapter makes a fresh row.
        return adapter.getDropDownView(position, null, parent);
    }

    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }
}
