/*
 * Builds the pages of a movie tab pager, one new MovieListFragment per position: 0 is "opening", 1
 * is "coming" and 2 is "online". The filter and region values given to the constructor go only to
 * the tab whose type equals the adapter's type. The other tabs get only their "type" argument. The
 * page count is the caller's tabCount, so any position past 2 gets a null fragment.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.albelio.lifon.movie.ui.MovieListFragment;

public class MovieTabsAdapter extends FragmentStatePagerAdapter {

    /**
     * Number of pages reported to the pager. Only positions 0 to 2 produce a fragment.
     */
    int tabCount;

    String type, filterName, filterId, regionId, regionName;

    /**
     * Parameters take the region name before the region id, which is the reverse of the field
     * declaration order.
     */
    public MovieTabsAdapter(String type, String filterName, String filterId, String regionName, String regionId, FragmentManager fm, int tabCount) {
        super(fm);
        this.type = type;
        this.filterName = filterName;
        this.filterId = filterId;
        this.regionName = regionName;
        this.regionId = regionId;
        this.tabCount = tabCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
            {
                MovieListFragment listFragment = new MovieListFragment();
                Bundle bundle = new Bundle();

                // Filters reach this tab only when the adapter was opened for "opening". For
                // example, with type "online", tab 0 gets only type=opening.
                if ("opening".equals(type)){
                    bundle.putString("filter_name", filterName);
                    bundle.putString("filter_id", filterId);
                    bundle.putString("region_name", regionName);
                    bundle.putString("region_id", regionId);
                }

                // The tab's own type is written whatever the adapter's type is. The adapter's type
                // only decides whether the filter keys are added.
                bundle.putString("type", "opening");

                listFragment.setArguments(bundle);
                return listFragment;
            }
            case 1:
            {
                MovieListFragment listFragment = new MovieListFragment();
                Bundle bundle = new Bundle();

                // The "coming" tab never receives filter or region arguments.
                bundle.putString("type", "coming");
                listFragment.setArguments(bundle);
                return listFragment;
            }
            case 2:
            {
                MovieListFragment listFragment = new MovieListFragment();
                Bundle bundle = new Bundle();

                // Same rule as tab 0: filters are added only when the adapter type is "online".
                if ("online".equals(type)){
                    bundle.putString("filter_name", filterName);
                    bundle.putString("filter_id", filterId);
                    bundle.putString("region_name", regionName);
                    bundle.putString("region_id", regionId);
                }

                bundle.putString("type", "online");
                listFragment.setArguments(bundle);
                return listFragment;
            }
            default:
                // Reached for any position of 3 or more, which happens only if tabCount exceeds 3.
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
