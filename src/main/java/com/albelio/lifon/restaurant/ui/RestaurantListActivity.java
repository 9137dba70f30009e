/*
 * Shows a paged restaurant list that is narrowed by a filter type and ordered by a sort type, both
 * picked from two popups in a header card or passed in through launch. Each popup choice reaches
 * onItemSelected, which updates the matching field and label and then reloads. loadData then calls
 * requestRestaurants, which builds the page URL from the current location and queues a request
 * tagged with logTag, so onDestroy can cancel any that are still pending. parseList turns each
 * response into rows and also pushes them to RecordManager. On resume, a city-change bit in shared
 * preferences resets filter, sort, location and paging before reloading.
 */
package com.albelio.lifon.restaurant.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseMenuItem;
import com.albelio.lifon.base.BaseRecycleViewActivity;
import com.albelio.lifon.base.EmptyLayout;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.restaurant.Restaurant;

import java.util.List;
import java.util.Locale;

import unnamed.ApiUrls;
import unnamed.BaseMenuAdapter;
import unnamed.BaseLoadMoreAdapter;
import unnamed.ConfigRequest;
import unnamed.DisplayUtil;
import unnamed.ItemActionListener;
import unnamed.ActivityJumper;
import unnamed.Logger;
import unnamed.RecordManager;
import unnamed.RequestQueueHolder;
import unnamed.RestaurantFilterPopup;
import unnamed.RestaurantListAdapter;
import unnamed.RestaurantSortPopup;
import unnamed.SharedPrefs;
import unnamed.TrackingEvents;

/**
 * 美食列表界面
 */
public class RestaurantListActivity extends BaseRecycleViewActivity implements ItemActionListener,
        BaseMenuAdapter.LocationSelectionCallback {
    private static final String logTag = RestaurantListActivity.class.getSimpleName();
    /**
     * Filter and sort values sent to the server; these defaults are put back in onResume after a
     * city change, and non-empty launch extras override them.
     */
    private String filterType = "0";
    private String sortType = "default";
    private ImageView filterArrow;
    private ImageView sortArrow;
    private ImageView locateArrow;
    private TextView locateText;
    private RestaurantFilterPopup filterPopup;
    private RestaurantSortPopup sortPopup;
    private TextView sortText;
    private TextView filterText;
    /**
     * Raw launch extras read in initViews; each is null when the caller passed none.
     */
    private String sortId;
    private String sortName;
    private String filterName;
    private String filterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter.saveState(savedInstanceState);
    }

    /**
     * These extra keys must match the ones read back in initViews; a null or empty id leaves that
     * field's default in place.
     */
    public static void launch(Context caller, String sortName, String sortId, String filterName, String filterId) {
        Intent intent = new Intent(caller, RestaurantListActivity.class);
        intent.putExtra("sort_name", sortName);
        intent.putExtra("sort_id", sortId);
        intent.putExtra("filter_name", filterName);
        intent.putExtra("filter_id", filterId);
        ActivityJumper.jump(caller, intent);
    }


    @Override
    protected void initViews() {
        super.initViews();
        sortName = getIntent().getStringExtra("sort_name");
        sortId = getIntent().getStringExtra("sort_id");
        filterName = getIntent().getStringExtra("filter_name");
        filterId = getIntent().getStringExtra("filter_id");
        // Only non-empty ids replace the defaults, so launching with an empty sortId still sends
        // "default".
        if (!TextUtils.isEmpty(sortId))
            sortType = sortId;
        if (!TextUtils.isEmpty(filterId))
            filterType = filterId;
        filterContainer.setVisibility(View.VISIBLE);
       View card = View.inflate(context , R.layout.filter_restaurant, filterContainer);
        filterText =(TextView ) card.findViewById(R.id.fr_filter_text);
        sortText = (TextView) card.findViewById(R.id.fr_sort_text);
         sortArrow = (ImageView) card.findViewById(R.id.fr_sort_arrow);
        filterArrow = (ImageView) card.findViewById(R.id.fr_filter_arrow);
        locateText = (TextView) card.findViewById(R.id.fr_locate_text);
        locateArrow = (ImageView) card.findViewById(R.id.fr_locate_arrow);
        // Both popups span the full screen width and 60% of its height, e.g. a 1080 by 1920 screen
        // gives 1080 by 1152.
        int w = DisplayUtil.getDisplayMetrics(context).widthPixels ;
        int h = (int) (DisplayUtil.getDisplayMetrics(context).heightPixels * 0.6f);
        sortPopup = new RestaurantSortPopup(context, filterText, w, h);
        sortPopup.setAnchor(sortText);
        filterPopup = new RestaurantFilterPopup(context , filterText, w, h);
        filterPopup.setAnchor(filterText);


        // Each arrow turns up when its popup opens and turns back down here whenever that popup is
        // dismissed.
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sortArrow.setImageResource(R.drawable.ic_grey_arrow_down);
            }
        });

        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                filterArrow.setImageResource(R.drawable.ic_grey_arrow_down);
            }
        });

        findViewById(R.id.fr_filter_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                filterPopup.show();
                filterArrow.setImageResource(R.drawable.ic_grey_arrow_up);
            }
        });

        findViewById(R.id.fr_sort_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                sortPopup.show();
                sortArrow.setImageResource(R.drawable.ic_grey_arrow_up);
            }
        });

        // This arrow is turned back down in onDismissed once the location popup closes.
        findViewById(R.id.fr_locate_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                locateArrow.setImageResource(R.drawable.ic_grey_arrow_up);
                showLocationPopup();
            }
        });

        // Both popups report choices to onItemSelected, which tells them apart by class name.
        filterPopup.setCallback(this);
        sortPopup.setCallback(this);

        // Labels keep their layout text unless the caller supplied a name.
        if (!TextUtils.isEmpty(sortName)) {
            sortText.setText(sortName);
        }

        if (!TextUtils.isEmpty(filterName)) {
            filterText.setText(filterName);
        }
    }


    @Override
    protected int getSearchType() {
        return 0;
    }

    @Override
    public TextView getLocationView() {
        return locateText;
    }

    /**
     * Runs when the location popup closes; the base behaviour runs first, then the arrow is reset.
     */
    @Override
    public void onDismissed() {
        super.onDismissed();
        locateArrow.setImageResource(R.drawable.ic_grey_arrow_down);
    }

    @Override
    protected int getLocationType() {
        return 0;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.restaurant);
    }

    /**
     * The first name updates the filter and the second updates the sort; any other name changes
     * nothing but still triggers a reload.
     */
    @Override
    public void onItemSelected(String className, View view, BaseMenuItem item) {
        if ("RestaurantFilter".equals(className)) {
            filterType = item.getType();
            filterText.setText(item.getName());
        } else if ("RestaurantSortFilter".equals(className)) {
            sortType = item.getType();
            sortText.setText(item.getName());
        }
        reload();
    }

    @Override
    protected List<? extends Object> parseList(String response) {
        Restaurant restaurants = Restaurant.fromJsonString(response);
        if (restaurants != null) {
            RecordManager.getInstance(context).updateFromInfos(restaurants.getInfos());
            return restaurants.getInfos();
        }
        return null;
    }

    @Override
    protected BaseLoadMoreAdapter createAdapter() {
        return new RestaurantListAdapter(this, this);
    }

    @Override
    public void onItemClick(View view, BaseInfo baseInfo) {

    }

    @Override
    protected void loadData() {
        super.loadData();
        // Passes the fields, so a popup choice made before a reload applies to every later page as
        // well.
        requestRestaurants(pageIndex, filterType, sortType);
    }

    /**
     * Sends nothing until a location with coordinates is known, and the list is left as it is in
     * that case.
     */
    public void requestRestaurants(int pageIndex, String filterType, String sortType) {
        if (locationInfo != null && locationInfo.latLng != null) {
            // The URL template is filled in order: latitude, longitude, filter, sort, start
            // offset, page size, city code and popup code. The offset is page size times page
            // index, so 20 per page on page 2 starts at 40. Locale.US keeps a decimal point in the
            // coordinates.
            String url = String.format(Locale.US, ApiUrls.buildApiUrl(1002),
                    locationInfo.latLng.latitude, locationInfo.latLng.longitude, filterType,
                    sortType, getPageSize() * pageIndex, getPageSize(), App.getDefaultLocation().cityCode, popupResult.getCode());
            Logger.d("restaurant request url = " + url);
            ConfigRequest request = new ConfigRequest(url, createListener());
            // The tag lets onDestroy cancel exactly the requests this screen queued.
            request.setTag(logTag);
            RequestQueueHolder.getInstance(context).add(request);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingEvents.track("access_restaurant_list");
        adapter.refresh();

        // Bit 4 of this shared flag marks a city change; the other bits are kept as they are.
        int hasChangedLoc = SharedPrefs.getInt("hasChangeLocation", 0);
        boolean hasChangedCity = (hasChangedLoc & 4) != 0;
        if (hasChangedCity) {
            locateText.setTag(false);
            // A new city makes the current page, filter, sort, location and popup code stale, so
            // all of them go back to defaults before reloading.
            pageIndex = 0;
            filterType = "0";
            sortType = "default";
            locationInfo = App.getCachedLocation(0, false);
            popupResult.code = "";
            reload();
            if (locationInfo != null && !TextUtils.isEmpty(locationInfo.address) && locateText != null)
                locateText.setText(locationInfo.address);
            emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
            // Clears only the city bit so the reset runs once per change; for example, a stored 6
            // becomes 2.
            SharedPrefs.putInt("hasChangeLocation", hasChangedLoc & (~4));
        } else {
            locateText.setTag(true);
        }
    }

    @Override
    protected void onLocationChanged(LatLng loc) {
        Logger.d(logTag, "onCurrentLocationChanged=" + loc.toString());
        ((RestaurantListAdapter) adapter).moveTo(loc);
    }

    @Override
    protected void onPause() {
        super.onPause();
        lastScrollTime = (int) System.currentTimeMillis() - lastScrollTime;
        adapter.loadMore();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        adapter.restoreState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter.loadInitial();
        // Matches on logTag, the tag set in requestRestaurants, so requests from other screens
        // that share the queue are left alone.
        RequestQueueHolder.getInstance(this).cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return logTag.equals(request.getTag());
            }
        });
    }
}
