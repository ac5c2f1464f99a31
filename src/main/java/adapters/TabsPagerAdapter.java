/*
 * Supplies the four fixed tabs of a pager: current storms, past storms, podcasts and about, at
 * positions 0 to 3. Each fragment is created on its first request and cached in a field, so later
 * requests for the same position return the same instance.
 */
package adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import ui.fragments.AboutFragment;
import ui.fragments.CurrentStormsFragment;
import ui.fragments.PastStormsFragment;
import ui.fragments.PodcastsFragment;

public class TabsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Must match the cases in getItem; a position without a case returns null.
     */
    private int tabCount = 4;

    private CurrentStormsFragment stormsTab;
    private PastStormsFragment pastStormsTab;
    private PodcastsFragment podcastsTab;
    private AboutFragment aboutTab;

    public TabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return this.tabCount;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {

            case 0:

                if (this.stormsTab == null) {

                    this.stormsTab = new CurrentStormsFragment();
                }

                return this.stormsTab;

            case 1:

                if (this.pastStormsTab == null) {

                    this.pastStormsTab = new PastStormsFragment();
                }

                return this.pastStormsTab;

            case 2:

                if (this.podcastsTab == null) {

                    this.podcastsTab = new PodcastsFragment();
                }

                return this.podcastsTab;

            case 3:

                if (this.aboutTab == null) {

                    this.aboutTab = new AboutFragment();
                }

                return this.aboutTab;
        }

        return null;
    }
}
