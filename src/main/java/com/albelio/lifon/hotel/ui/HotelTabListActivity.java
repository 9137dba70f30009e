/*
 * Shows hotel and short-rent listings as two tabs over a ViewPager, normally building the pager
 * only once a location is available. onCreate sets up the toolbar and tabs, then either builds the
 * pager straight away from a cached location or asks MapRouteLocator for a fix. When the fix
 * arrives, applyLocation writes it into App's default location, builds the pager and starts a
 * reverse address lookup; onAddressResolved then stores the city name. The sort and filter extras
 * from start, plus an optional "type" extra, go into TabPagerAdapter and decide which tab is
 * selected first.
 */
package com.albelio.lifon.hotel.ui;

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

public class HotelTabListActivity extends AppCompatActivity implements AddressResolver.AddressCallback,
        MapRouteLocator.LocationCallback {

    /**
     * These are the accepted values of the "type" extra. Their order in tabTypes must match the
     * order in which onCreate adds the tabs, because setupViewPager selects the tab at the
     * matching index.
     */
    public static final String TYPE_HOTEL = "hotel";
    public static final String TYPE_SHORT_RENT = "shortrent";

    /**
     * The position of a type in this list is its tab position. For example, "shortrent" has index
     * 1, so the second tab is selected.
     */
    public ArrayList<String> tabTypes = new ArrayList<String>() {{
        add(TYPE_HOTEL);
        add(TYPE_SHORT_RENT);
    }};
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabPagerAdapter pagerAdapter;
    protected CropImageView bgImage;

    /**
     * The four values are read back as extras in setupViewPager. No "type" extra is set here, so
     * indexOf(null) returns -1 and the pager opens on the first tab.
     */
    public static void start(Context context, String sortName, String sortId, String fliterName, String fliterId) {
        Intent intent = new Intent(context, HotelTabListActivity.class);
        intent.putExtra("sort_name", sortName);
        intent.putExtra("sort_id", sortId);
        intent.putExtra("filter_name", fliterName);
        intent.putExtra("filter_id", fliterId);
        context.startActivity(intent);
    }

    private EmptyLayout emptyLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_tab_list);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.action_back);
        toolbar.setSearchable(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HotelTabListActivity.this, SearchActivity.class);
                intent.putExtra("extra_search_type", getSearchType());
                // The selected tab position is sent as the search sub-type: 0 for the first tab
                // and 1 for the second.
                intent.putExtra("extra_search_sub_type", tabLayout.getSelectedTabPosition());
                intent.putExtra("extra_search_location", App.getValidLocation(getLocationType(), false));
                startActivity(intent);
                TrackingEvents.track("hotel_list_search");
            }
        });
        bgImage = (CropImageView) findViewById(R.id.bg_image);

        bgImage.setOffset(1.f, 0.f);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(
                tabLayout.newTab()
                        .setText("  酒店  ")
        );

        tabLayout.addTab(
                tabLayout.newTab()
                        .setText("  短租  ")
        );

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // A cached location with coordinates lets the pager be built at once. Otherwise the pager
        // is built later, either from onLocationReceived or from the -404 branch of
        // onLocationError.
        App.LocationInfo info = App.getValidLocation(getLocationType(), true);
        if (info != null && info.latLng != null) {
            setupViewPager();
        } else {
            requestLocation();
        }
    }

    /**
     * Registers this activity for repeated fixes at a 1000 ms interval. The registration lasts
     * until onLocationReceived or onDestroy removes it.
     */
    public void requestLocation() {
        MapRouteLocator.getInstance(this).requestLocationWithInterval(this, 1000L);
    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        // A limit of 2 keeps the pages for both tabs alive while switching between them.
        viewPager.setOffscreenPageLimit(2);
        String type = getIntent().getStringExtra("type");
        String filterName = getIntent().getStringExtra("filter_name");
        String filterId = getIntent().getStringExtra("filter_id");
        String sortName = getIntent().getStringExtra("sort_name");
        String sortId = getIntent().getStringExtra("sort_id");

        // The page count comes from the tab strip, so the adapter makes one page for each tab
        // added in onCreate.
        pagerAdapter = new TabPagerAdapter(type, filterName, filterId, sortName, sortId, getSupportFragmentManager(), tabLayout.getTabCount());

        viewPager.setAdapter(pagerAdapter);
        // Keeps the two views in sync in both directions: swipes update the tab strip through this
        // listener, and tab taps move the pager in onTabSelected below.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                switch (tab.getPosition()) {
                    case 0:
                        TrackingEvents.track("access_hotel_list");
                        break;
                    case 1:
                        TrackingEvents.track("access_rent_list");
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // unknown types fall back to the first tab
        int index = tabTypes.indexOf(type);
        // If the chosen tab is not already selected, select() fires onTabSelected, which moves the
        // pager and records the tracking event for that tab.
        tabLayout.getTabAt(index == -1 ? 0 : index).select();
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingEvents.track("access_hotel_list");
    }

    @Override
    protected void onDestroy() {
        // Unregisters the callback so the locator no longer calls into this activity after it is
        // destroyed.
        MapRouteLocator.getInstance(this).removeCallback(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Drops the location stored for this activity's location type before leaving the screen.
        App.removeLocation(getLocationType());
        super.onBackPressed();
    }

    /**
     * Subclasses can override this method and getLocationType to change the search type and the
     * App location slot this screen uses. Here both return 3.
     */
    protected int getSearchType() {
        return 3;
    }

    protected int getLocationType() {
        return 3;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 is forwarded, and only once the pager exists. A result that
        // arrives before setupViewPager has run is ignored.
        switch (requestCode) {
            case 100:
                if (pagerAdapter != null) {
                    pagerAdapter.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public void onLocationReceived(BDLocation bdLocation) {
        applyLocation(bdLocation);
        // Removing the callback after the first fix means the interval request leads to a single
        // applyLocation call.
        MapRouteLocator.getInstance(HotelTabListActivity.this).removeCallback(this);
    }

    private void applyLocation(BDLocation bdLocation) {
        final LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
        App.getDefaultLocation().latLng = latLng;
        App.getDefaultLocation().city = bdLocation.getCity();
        // The city code from BDLocation is mapped through cityCodeMap, and a code missing from the
        // map stores null.
        App.getDefaultLocation().cityCode = MapRouteLocator.cityCodeMap.get(bdLocation.getCityCode());
        App.getDefaultLocation().timestamp = System.currentTimeMillis();
        // The pager is built before the address lookup, so the list does not wait for reverse
        // geocoding to finish.
        setupViewPager();
        AddressResolver.resolve(this, latLng, "", new BaseLocationActivity.WeakAddressListener(HotelTabListActivity.this));
    }

    @Override
    public void onLocationError(int errorCode, String message) {
        // Error codes map to EmptyLayout states. Codes 30, 63 and 22 show a network error, while
        // 67, 12, 31, 62 and any unlisted code show no location. Code -404 only logs a message and
        // builds the pager anyway.
        switch (errorCode) {
            case 30:
            case 63:
                emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
                break;
            case 67:
            case 12:
            case 31:
            case 62:
                emptyLayout.setErrorType(EmptyLayout.TYPE_NO_LOCATION);
                break;
            case 22:
                emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
                break;
            case -404:
                Logger.d("not get address");
                setupViewPager();
                break;
            default:
                emptyLayout.setErrorType(EmptyLayout.TYPE_NO_LOCATION);
                break;
        }
    }

    @Override
    public void onAddressResolved(String province, String city, String district) {
        // Ignores a result that arrives while the activity is finishing.
        if (isFinishing()) {
            return;
        }
        // A null or empty city leaves both stored addresses unchanged.
        if (TextUtils.isEmpty(city))
            return;
        App.getDefaultLocation().address = city;
        // Also updates the cached entry for this location type, when one exists, so that it
        // carries the same city as the default location.
        App.LocationInfo info = App.getCachedLocation(getLocationType(), false);
        if (info != null)
            info.address = city;
    }

}
