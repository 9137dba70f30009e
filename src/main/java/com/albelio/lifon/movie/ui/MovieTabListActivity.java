/*
 * Hosts three tabs of movie lists, opening, coming and online, and delays building the pager until
 * a location is known. onCreate sets up the toolbar with back and search and adds the tabs, then
 * either builds the pager at once from a cached location or starts the locator, whose fix writes
 * the shared App default location and calls initPager. initPager passes the launch extras to
 * MovieTabsAdapter, links tabs and pager both ways, and selects the tab whose type matches the
 * "type" extra. Leaving with back removes the cached location entry for this screen's mode.
 */
package com.albelio.lifon.movie.ui;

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
import unnamed.MovieTabsAdapter;
import unnamed.TrackingEvents;

public class MovieTabListActivity extends AppCompatActivity implements MapRouteLocator.LocationCallback,
        AddressResolver.AddressCallback {
    protected CropImageView backgroundImage;
    private TabLayout tabLayout;
    private EmptyLayout emptyLayout;

    /**
     * Same order as the tabs added in onCreate; initPager uses an index into this list as the tab
     * to select.
     */
    public ArrayList<String> tabTypes = new ArrayList<String>() {
        {
            add(MovieListFragment.TYPE_OPENING);
            add(MovieListFragment.TYPE_COMING);
            add(MovieListFragment.TYPE_ONLINE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_list);

        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.action_back);
        toolbar.setSearchable(true);
        // Routed through onBackPressed so the cached location is removed here too.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        toolbar.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MovieTabListActivity.this, SearchActivity.class);
                intent.putExtra("extra_search_type", getSearchType());
                // The search screen gets this screen's search type and location.
                intent.putExtra("extra_search_location", App.getValidLocation(getLocationMode(), false));
                startActivity(intent);
                TrackingEvents.track("movie_list_search");
            }
        });

        backgroundImage = (CropImageView) findViewById(R.id.bg_image);
        backgroundImage.setOffset(1.0f, 0.0f);


        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // Tab order must match tabTypes and the positions in the tracking switch of initPager.
        tabLayout.addTab(tabLayout.newTab().setText("正在热映"));
        tabLayout.addTab(tabLayout.newTab().setText("即将上映"));
        tabLayout.addTab(tabLayout.newTab().setText("在线观看"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Same check the list fragments make; without coordinates the pager waits for
        // onLocationReceived or a -404 error.
        App.LocationInfo locationInfo = App.getValidLocation(getLocationMode(), true);
        if (locationInfo != null && locationInfo.latLng != null) {
            initPager();
        } else {
            startLocating();
        }
    }

    /**
     * Fixes every 1000 ms; onLocationReceived unregisters after the first.
     */
    public void startLocating() {
        MapRouteLocator.getInstance(this).requestLocationWithInterval(this, 1000L);
    }

    private void initPager() {
        final ViewPager pager = (ViewPager) findViewById(R.id.pager);
        // A limit of 2 on each side keeps all three pages alive, so switching tabs does not
        // rebuild a list.
        pager.setOffscreenPageLimit(2);

        String type = getIntent().getStringExtra("type");
        String filterName = getIntent().getStringExtra("filter_name");
        String filterId = getIntent().getStringExtra("filter_id");
        String regionName = getIntent().getStringExtra("region_name");
        String regionId = getIntent().getStringExtra("region_id");

        // Every extra goes to the adapter unchanged, with the tab count.
        pager.setAdapter(new MovieTabsAdapter(type, filterName, filterId,
                regionName, regionId, getSupportFragmentManager(), tabLayout.getTabCount()));
        // Swipes move the selected tab; the tab listener below moves the pager and logs a tracking
        // event per position.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
                switch (tab.getPosition()) {
                    case 0:
                        TrackingEvents.track("access_movie_list");
                        break;
                    case 1:
                        TrackingEvents.track("access_movie_coming");
                        break;
                    case 2:
                        TrackingEvents.track("access_movie_watching");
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

        // A missing or unknown type gives -1 and falls back to the first tab.
        int typeIndex = tabTypes.indexOf(type);
        if (typeIndex == -1) {
            typeIndex = 0;
        }
        tabLayout.getTabAt(typeIndex).select();
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingEvents.track("access_movie_list");
    }

    @Override
    protected void onDestroy() {
        // Unregisters so no fix arrives after the activity is gone.
        MapRouteLocator.getInstance(this).removeCallback(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Clears the cached location entry for this screen's mode before leaving.
        App.removeLocation(getLocationMode());
        super.onBackPressed();
    }

    protected int getSearchType() {
        return 2;
    }

    private int getLocationMode() {
        return 2;
    }

    /**
     * Extra keys must match those read in initPager.
     */
    public static void start(Context context, String type, String filterName,
                             String filterId, String regionName, String regionId) {
        Intent intent = new Intent(context, MovieTabListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("filter_name", filterName);
        intent.putExtra("filter_id", filterId);
        intent.putExtra("region_name", regionName);
        intent.putExtra("region_id", regionId);
        context.startActivity(intent);
    }

    @Override
    public void onLocationReceived(BDLocation bdLocation) {
        updateLocation(bdLocation);
        MapRouteLocator.getInstance(this).removeCallback(this);
    }

    /**
     * Writes only the shared default location, then builds the pager and resolves the address in
     * the background.
     */
    private void updateLocation(BDLocation bdLocation) {
        LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());

        App.getDefaultLocation().latLng = latLng;
        App.getDefaultLocation().city = bdLocation.getCity();
        App.getDefaultLocation().cityCode = MapRouteLocator.cityCodeMap.get(bdLocation.getCityCode());
        App.getDefaultLocation().timestamp = System.currentTimeMillis();

        initPager();
        AddressResolver.resolve(this, latLng, "",
                new BaseLocationActivity.WeakAddressListener(this));
    }

    @Override
    public void onLocationError(int errorCode, String errorMessage) {
        // -404 still builds the pager with the coordinates already held; the other codes show a
        // no-location or network-error screen, with no-location for any code not listed.
        switch (errorCode) {
            // address lookup failed, show the list with the known coordinates
            case -404:
                Logger.d("not get address");
                initPager();
                break;
            case 12:
            case 31:
            case 62:
            case 67:
                emptyLayout.setErrorType(EmptyLayout.TYPE_NO_LOCATION);
                break;
            case 22:
                emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
                break;
            case 30:
            case 63:
                emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
                break;
            default:
                emptyLayout.setErrorType(EmptyLayout.TYPE_NO_LOCATION);
                break;
        }
    }

    @Override
    public void onAddressResolved(String province, String city, String district) {
        // The address reply may come after the activity starts finishing; it is ignored then, and
        // an empty city leaves the stored address as it was.
        if (isFinishing()) {
            return;
        }

        if (!TextUtils.isEmpty(city)) {
            App.getDefaultLocation().address = city;

            App.LocationInfo locationInfo = App.getCachedLocation(getLocationMode(), false);
            if (locationInfo != null) {
                locationInfo.address = city;
            }
        }
    }
}
