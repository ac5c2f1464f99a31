// Stand-in for androidx.viewpager's ViewPager: holds every page of its adapter and shows one at a
// time (the others are GONE); no swiping.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {

    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private PagerAdapter adapter;
    private Object[] pages = new Object[0];
    private int currentItem;

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        pages = new Object[adapter.getCount()];
        for (int i = 0; i < pages.length; i++) {
            pages[i] = adapter.instantiateItem(this, i);
        }
        adapter.finishUpdate(this);
        showCurrentPage();
    }

    /**
     * Shows the page and tells the listeners; asking for the page already shown does nothing.
     */
    public void setCurrentItem(int item) {
        item = Math.max(0, Math.min(item, pages.length - 1));
        if (adapter == null || item == currentItem) {
            return;
        }
        currentItem = item;
        showCurrentPage();
        for (OnPageChangeListener listener : new ArrayList<>(listeners)) {
            listener.onPageSelected(item);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    /**
     * Page views may arrive later (a fragment's view is made when its activity has been created),
     * so each one gets its visibility as it is added.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        child.setVisibility(isCurrentPage(child) ? VISIBLE : GONE);
        super.addView(child, index, params);
    }

    private boolean isCurrentPage(View child) {
        return adapter != null && currentItem < pages.length && adapter.isViewFromObject(child, pages[currentItem]);
    }

    private void showCurrentPage() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(isCurrentPage(getChildAt(i)) ? VISIBLE : GONE);
        }
    }

    public interface OnPageChangeListener {

        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
