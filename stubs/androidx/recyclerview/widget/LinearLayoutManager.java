// Stand-in for androidx.recyclerview's LinearLayoutManager: a vertical list layout, which
// RecyclerView's stand-in always uses.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public LinearLayoutManager(Context context) {
    }
}
