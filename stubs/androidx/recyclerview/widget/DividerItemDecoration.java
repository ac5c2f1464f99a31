// Stand-in for androidx.recyclerview's DividerItemDecoration (vertical lists): its drawable is
// drawn below every row of the RecyclerView, at the drawable's intrinsic height.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int VERTICAL = LinearLayout.VERTICAL;

    private Drawable divider;

    public DividerItemDecoration(Context context, int orientation) {
    }

    public void setDrawable(Drawable drawable) {
        this.divider = drawable;
    }

    @Override
    Drawable getDivider() {
        return divider;
    }
}
