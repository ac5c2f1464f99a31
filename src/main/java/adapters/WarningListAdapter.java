/*
 * Binds advisories to a ListView, with each row showing the title and a subtitle that combines an
 * intensity label with the issue time, shifted by the advisory's time offset and the device's time
 * zone. Rows are recycled with a holder stored in the view tag, and setWarnings swaps the list and
 * asks the list to redraw.
 */
package adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlalor.myhurricanetrackerpro.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.hurricane.models.Advisory;

/**
 * Advisory Adapter
 *
 */

public class WarningListAdapter extends BaseAdapter {

    /**
     * May be null; the count is then 0 and every lookup returns null.
     */
    private ArrayList<Advisory> warnings;
    private Context context;
    private DateFormat dateFormat;
    private LayoutInflater inflater;

    public WarningListAdapter(Context context, ArrayList<Advisory> warnings) {

        this.context = context;
        this.warnings = warnings;
        // Medium date with short time, in the default locale.
        this.dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault());
    }

    public void setWarnings(ArrayList<Advisory> warnings) {
        this.warnings = warnings;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.warnings == null ? 0 : this.warnings.size();
    }

    @Override
    public Object getItem(int position) {
        if (this.warnings == null || this.warnings.size() <= position) return null;
        return this.warnings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports the same id.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WarningViewHolder holder;
        // On the first use of a row view it is inflated and its child views are cached in a holder
        // in the tag; recycled views reuse that holder.
        if(convertView == null) {
            holder = new WarningViewHolder();
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.adapter_warning, parent, false);
            holder.titleView = convertView.findViewById(R.id.title);
            holder.subtitleView = convertView.findViewById(R.id.subtitle);
            holder.iconView = convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (WarningViewHolder) convertView.getTag();
        }

        Advisory advisory = (Advisory) this.getItem(position);

        String intensity;

        // A missing advisory blanks both texts.
        if(advisory == null) {
            holder.titleView.setText("");
            holder.subtitleView.setText("");
        } else {
            holder.titleView.setText(advisory.getTitle());

            // Intensity 0 to 3 maps to minor, moderate, severe and emergency; any other value
            // gives an empty label, which selects the subtitle format without intensity.
            switch (advisory.getIntensity()) {
                case 0:
                    intensity = this.context.getString(R.string.intensity_minor);
                    break;
                case 1:
                    intensity = this.context.getString(R.string.intensity_moderate);
                    break;
                case 2:
                    intensity = this.context.getString(R.string.intensity_severe);
                    break;
                case 3:
                    intensity = this.context.getString(R.string.intensity_emergency);
                    break;
                default:
                    intensity = "";

            }

            Date date = advisory.getIssuedDate();

            // The time offset is read as hours:minutes, and the minutes take the sign of the
            // hours. Example: -05:30 gives -18000 - 1800 = -19800 seconds. With only one part, the
            // offset stays 0.
            if (advisory.getTimeOffset() != null && advisory.getTimeOffset().length() > 0) {
                // The device's offset from UTC in seconds, taken at the current moment.
                int local = TimeZone.getDefault().getOffset(new Date().getTime()) / 1000;

                String[] bits = advisory.getTimeOffset().split(":");

                int offset = 0;

                if (bits.length > 1) {

                    offset = Integer.parseInt(bits[0]) * 3600;

                    if (offset < 0) {

                       offset -= Integer.parseInt(bits[1]) * 60;

                    } else {

                        offset += Integer.parseInt(bits[1]) * 60;
                    }
                }

                // Shifts the issued date by the local offset minus the advisory offset. Example: a
                // device at +3600 and an advisory at -18000 give 21600, so the date moves 21600000
                // ms earlier.
                date = new Date(date.getTime() - (local - offset) * 1000);
            }

            String timeStamp = this.dateFormat.format(date);

            if (!intensity.equals("")) {

                holder.subtitleView.setText(String.format(
                        this.context.getString(R.string.warning_list_subtitle_with_intensity), intensity, timeStamp
                ));
            } else {

                holder.subtitleView.setText(String.format(
                        this.context.getString(R.string.warning_list_subtitle_without_intensity), timeStamp
                ));
            }
        }

        // The icon is tinted on every call, for both new and recycled rows.
        holder.iconView.setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

        return convertView;
    }

    private static class WarningViewHolder {
        TextView titleView;
        TextView subtitleView;
        ImageView iconView;
    }
}
