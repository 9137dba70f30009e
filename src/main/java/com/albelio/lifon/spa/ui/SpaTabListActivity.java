/*
 * Shows a two-tab list, spa first and hot spring second, whose pages come from TabPagerAdapter.
 * onCreate sets up the toolbar and tabs, then builds the pager at once if App holds a location
 * with coordinates for sub type 8; otherwise it asks MapRouteLocator for a fix. onLocationReceived
 * saves the fix into App's default location, builds the pager and starts an address lookup, while
 * onLocationError either builds the pager anyway or shows an error state. The "type" extra chooses
 * the first tab shown.
 */
package com.albelio.lifon.spa.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps2d.model.LatLng;
import com.baidu.location.BDLocation;
import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseLocationActivity;
import com.albelio.lifon.base.EmptyLayout;
import com.albelio.lifon.search.ui.SearchActivity;
import com.albelio.lifon.view.CropImageView;
import com.albelio.lifon.widget.Toolbar;

import java.util.ArrayList;

import unnamed.AddressResolver;
import unnamed.Logger;
import unnamed.MapRouteLocator;
import unnamed.TabPagerAdapter;
import unnamed.TrackingEvents;

public class SpaTabListActivity extends AppCompatActivity implements MapRouteLocator.LocationCallback, AddressResolver.AddressCallback {
    public static final String TYPE_SPA = "spa";
    public static final String TYPE_HOT_SPRING = "hotspring";
    /**
     * The order matches the tabs added in onCreate (0 = spa, 1 = hot spring), and initPager turns
     * the "type" extra into a tab index with it.
     */
    public ArrayList<String> typeList = new ArrayList<String>() {
        {
            add(TYPE_SPA);
            add(TYPE_HOT_SPRING);
        }
    };
    private TabLayout tabLayout;
    private ViewPager viewPager;
    protected CropImageView bgImage;
    private EmptyLayout emptyLayout;
    private TabPagerAdapter pagerAdapter;

    /**
     * The sort and filter extras are read back in initPager and passed to the pager adapter.
     */
    public static void start(Context context, String sortName, String sortId, String filterName, String filterId) {
        Intent intent = new Intent(context, SpaTabListActivity.class);
        intent.putExtra("sort_name", sortName);
        intent.putExtra("sort_id", sortId);
        intent.putExtra("filter_name", filterName);
        intent.putExtra("filter_id", filterId);
        context.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_tab_list);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.action_back);
        toolbar.setSearchable(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setOnSearchClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(SpaTabListActivity.this, SearchActivity.class);
                // The search screen receives type 8, the selected tab index as its sub type, and
                // the current location for sub type 8.
                intent.putExtra("extra_search_type", getSearchType());
                intent.putExtra("extra_search_sub_type", tabLayout.getSelectedTabPosition());
                intent.putExtra("extra_search_location", App.getValidLocation(getSearchSubType(), false));
                startActivity(intent);

                TrackingEvents.track("keep_list_search");
            }
        });
        bgImage = (CropImageView) findViewById(R.id.bg_image);
        bgImage.setOffset(1, 0);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("  足疗  "));
        tabLayout.addTab(tabLayout.newTab().setText("  温泉  "));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        App.LocationInfo info = App.getValidLocation(getSearchSubType(), true);
        // With a cached location that has coordinates the pager is built now; otherwise it waits
        // for a location callback.
        if (info != null && info.latLng != null) {
            initPager();
        } else {
            requestLocation();
        }
    }

    public void requestLocation() {
        MapRouteLocator.getInstance(this).requestLocationWithInterval(this, 1000);
    }

    private void initPager() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        // With two tabs, a limit of 2 keeps both pages alive when switching between them.
        viewPager.setOffscreenPageLimit(2);
        String type = getIntent().getStringExtra("type");
        String filterName = getIntent().getStringExtra("filter_name");
        String filterId = getIntent().getStringExtra("filter_id");
        String sortName = getIntent().getStringExtra("sort_name");
        String sortId = getIntent().getStringExtra("sort_id");

        // The tab count tells the adapter to create two pages.
        pagerAdapter = new TabPagerAdapter(type, filterName, filterId, sortName, sortId, getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(pagerAdapter);
        // The page listener moves the tab indicator when the user swipes, and the tab listener
        // moves the pager when a tab is tapped, recording an event for each tab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                switch (tab.getPosition()) {
                    case 0:
                        TrackingEvents.track("access_keep_list");
                        break;
                    case 1:
                        TrackingEvents.track("access_spring_list");
                        break;
                }
            }

            @Override public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // A missing or unknown type falls back to the first tab: "hotspring" gives 1, while null
        // or "foo" gives -1 and then 0.
        int index = typeList.indexOf(type);
        if (index == -1) {
            index = 0;
        }
        tabLayout.getTabAt(index).select();
    }

    @Override public void onResume() {
        super.onResume();
        TrackingEvents.track("access_keep_list");
    }

    @Override protected void onDestroy() {
        // Removing the callback stops the locator from calling back into a destroyed activity.
        MapRouteLocator.getInstance(this).removeCallback(this);
        super.onDestroy();
    }

    @Override public void onBackPressed() {
        // Leaving the screen drops App's stored location for sub type 8.
        App.removeLocation(getSearchSubType());
        super.onBackPressed();
    }

    protected int getSearchType() {
        return 8;
    }

    protected int getSearchSubType() {
        return 8;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Results for request code 100 go to the adapter, but only once the pager exists.
            case 100:
                if (pagerAdapter != null) {
                    pagerAdapter.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override public void onLocationReceived(BDLocation bdLocation) {
        saveLocation(bdLocation);
        // The callback is removed after the first fix, so later fixes from the repeating request
        // do not rebuild the pager.
        MapRouteLocator.getInstance(this).removeCallback(this);
    }

    private void saveLocation(BDLocation location) {
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        App.getDefaultLocation().latLng = latLng;
        App.getDefaultLocation().city = location.getCity();
        // The city code is mapped through cityCodeMap, so a code missing from the map stores null.
        App.getDefaultLocation().cityCode = MapRouteLocator.cityCodeMap.get(location.getCityCode());
        App.getDefaultLocation().timestamp = System.currentTimeMillis();
        initPager();
        // The address is looked up in the background, and the result arrives in onAddressResolved.
        AddressResolver.resolve(this, latLng, "", new BaseLocationActivity.WeakAddressListener(this));
    }

    @Override public void onLocationError(int locType, String desc) {
        // -404 still builds the pager without a location; the other codes only set an error state,
        // either no location or network.
        switch (locType) {
            case -404:
                Logger.i("not get address");
                initPager();
                break;
            case 62:
            case 67:
                emptyLayout.setErrorType(EmptyLayout.TYPE_NO_LOCATION);
                break;
            case 30:
            case 63:
                emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
                break;
            case 22:
                emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
                break;
            case 31:
            case 12:
            default:
                emptyLayout.setErrorType(EmptyLayout.TYPE_NO_LOCATION);
                break;
        }
    }

    @Override public void onAddressResolved(String province, String address, String detailAddress) {
        // An address that arrives after the activity begins finishing is ignored.
        if (isFinishing()) {
            return;
        }
        // An empty address leaves the stored values alone; otherwise it goes into the default
        // location and into the cached location for sub type 8.
        if (!TextUtils.isEmpty(address)) {
            App.getDefaultLocation().address = address;
            App.LocationInfo info = App.getCachedLocation(getSearchSubType(), false);
            if (info != null) {
                info.address = address;
            }
        }
    }
}
