package adapters;

import android.graphics.drawable.ColorDrawable;

/**
 * Divider drawable for the lists: a plain colour with a fixed height in pixels, which
 * DividerItemDecoration reads as the intrinsic height.
 */
public class DividerDecoration extends ColorDrawable {

    private final int height;

    public DividerDecoration(int color, int height) {
        super(color);
        this.height = height;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }
}
