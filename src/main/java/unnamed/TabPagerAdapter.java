package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.albelio.lifon.App;
import com.albelio.lifon.base.Popup;
import com.albelio.lifon.hotel.ui.HotelListFragment;
import com.albelio.lifon.hotel.ui.HotelTabListActivity;
import com.albelio.lifon.spa.ui.SpaListFragment;
import com.albelio.lifon.spa.ui.SpaTabListActivity;

/**
 * Pages of the two-tab place lists: hotel / short rent in HotelTabListActivity, spa / hot spring in
 * SpaTabListActivity. The filter and sort arguments go only to the page of the given type. An area
 * or location picked on one page is applied to the other page too.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter implements PopupCallback {
    private static final String[] HOTEL_TYPES = {HotelTabListActivity.TYPE_HOTEL, HotelTabListActivity.TYPE_SHORT_RENT};
    private static final String[] SPA_TYPES = {SpaTabListActivity.TYPE_SPA, SpaTabListActivity.TYPE_HOT_SPRING};

    private final int tabCount;
    private final String type, filterName, filterId, sortName, sortId;
    private String[] pageTypes;
    private final SparseArray<Fragment> pages = new SparseArray<Fragment>();

    public TabPagerAdapter(String type, String filterName, String filterId, String sortName, String sortId, FragmentManager fm, int tabCount) {
        super(fm);
        this.type = type;
        this.filterName = filterName;
        this.filterId = filterId;
        this.sortName = sortName;
        this.sortId = sortId;
        this.tabCount = tabCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The pager's activity tells which list the pages belong to.
        if (pageTypes == null) {
            pageTypes = container.getContext() instanceof SpaTabListActivity ? SPA_TYPES : HOTEL_TYPES;
        }
        Fragment page = (Fragment) super.instantiateItem(container, position);
        if (page instanceof HotelListFragment) {
            ((HotelListFragment) page).setCallback(this);
        } else if (page instanceof SpaListFragment) {
            ((SpaListFragment) page).setDataCallback(this);
        }
        pages.put(position, page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        pages.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public Fragment getItem(int position) {
        String pageType = pageTypes[position];
        Bundle args = new Bundle();
        args.putString("type", pageType);
        if (pageType.equals(type)) {
            args.putString("filter_name", filterName);
            args.putString("filter_id", filterId);
            args.putString("sort_name", sortName);
            args.putString("sort_id", sortId);
        }
        Fragment page = pageTypes == SPA_TYPES ? new SpaListFragment() : new HotelListFragment();
        page.setArguments(args);
        return page;
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    /**
     * Hands a city picked in another screen to every page.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (int i = 0; i < pages.size(); i++) {
            Fragment page = pages.valueAt(i);
            if (page instanceof HotelListFragment) {
                ((HotelListFragment) page).handleCityResult(requestCode, resultCode, data);
            } else if (page instanceof SpaListFragment) {
                ((SpaListFragment) page).handleCityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onPopupResult(String callerId, Popup.Result result) {
        for (int i = 0; i < pages.size(); i++) {
            if (pageTypes[pages.keyAt(i)].equals(callerId)) {
                continue;
            }
            Fragment page = pages.valueAt(i);
            if (page instanceof HotelListFragment) {
                ((HotelListFragment) page).applyLocationResult(result);
            } else if (page instanceof SpaListFragment) {
                ((SpaListFragment) page).onPopupResult(result);
            }
        }
    }

    @Override
    public void onLocationSelected(String callerId, App.LocationInfo locationInfo, boolean isMoved) {
        for (int i = 0; i < pages.size(); i++) {
            if (pageTypes[pages.keyAt(i)].equals(callerId)) {
                continue;
            }
            Fragment page = pages.valueAt(i);
            if (page instanceof HotelListFragment) {
                ((HotelListFragment) page).applyLocation(locationInfo, isMoved);
            } else if (page instanceof SpaListFragment) {
                ((SpaListFragment) page).applyLocation(locationInfo, isMoved);
            }
        }
    }
}
