/*
 * Shows a paged list of KTV venues near a location, with a sort popup, a filter popup and a
 * location selector above the list. start packs sort and filter names and ids into the Intent.
 * initViews reads them back to seed currentSortId, currentFilterId and the header labels, and
 * loadData passes those ids with the current page into requestList. Picking a popup item goes
 * through onItemSelected, which updates one id and reloads; onResume resets the ids and location
 * when a location-change flag bit is set. Each list request carries the TAG tag so onDestroy can
 * cancel the ones still pending.
 */
package com.albelio.lifon.ktv.ui;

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

import java.util.List;
import java.util.Locale;

import unnamed.ActivityJumper;
import unnamed.ApiUrls;
import unnamed.BaseLoadMoreAdapter;
import unnamed.BaseMenuAdapter;
import unnamed.ConfigRequest;
import unnamed.DisplayUtil;
import unnamed.ItemActionListener;
import unnamed.KtvFilterMenu;
import unnamed.KtvInfoResponse;
import unnamed.KtvListAdapter;
import unnamed.SortFilterMenu3;
import unnamed.Logger;
import unnamed.RecordManager;
import unnamed.RequestQueueHolder;
import unnamed.SharedPrefs;
import unnamed.TrackingEvents;

public class KTVListActivity extends BaseRecycleViewActivity implements ItemActionListener,
        BaseMenuAdapter.LocationSelectionCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter.saveState(savedInstanceState);

    }

    /**
     * 启动KTVListActivity
     */
    public static void start(Context context, String sortName, String sortId,
                             String filterName, String filterId) {
        // The extra keys here must match the ones initViews reads; empty or null values leave the
        // defaults in place there.
        Intent intent = new Intent(context, KTVListActivity.class);
        intent.putExtra("sort_name", sortName);
        intent.putExtra("sort_id", sortId);
        intent.putExtra("filter_name", filterName);
        intent.putExtra("filter_id", filterId);
        ActivityJumper.jump(context, intent);
    }

    /**
     * Set on every list request and matched in onDestroy, so only this screen's requests are
     * cancelled.
     */
    private static final String TAG = KTVListActivity.class.getSimpleName();

    private TextView filterText;
    private TextView sortText;
    private TextView locateText;

    private SortFilterMenu3 sortPopup;
    private KtvFilterMenu filterPopup;

    private ImageView sortArrow;
    private ImageView filterArrow;
    private ImageView locateArrow;

    /**
     * Ids sent with each list request; non-empty intent extras override these defaults in
     * initViews, and onResume restores them when the location-change bit is set.
     */
    private String currentFilterId = "0";
    private String currentSortId = "default";

    /**
     * Raw intent extras, used only to seed the current ids and header labels in initViews.
     */
    private String sortName, sortId;
    private String filterName, filterId;

    @Override
    protected void initViews() {
        super.initViews();
        sortName = getIntent().getStringExtra("sort_name");
        sortId = getIntent().getStringExtra("sort_id");
        filterName = getIntent().getStringExtra("filter_name");
        filterId = getIntent().getStringExtra("filter_id");
        filterContainer.setVisibility(View.VISIBLE);
        // The layout is inflated into filterContainer, and the header views below are looked up
        // through the returned view.
        View header = View.inflate(context, R.layout.filter_restaurant, filterContainer);

        filterText = (TextView) header.findViewById(R.id.fr_filter_text);
        sortText = (TextView) header.findViewById(R.id.fr_sort_text);
        sortArrow = (ImageView) header.findViewById(R.id.fr_sort_arrow);
        filterArrow = (ImageView) header.findViewById(R.id.fr_filter_arrow);

        locateText = (TextView) header.findViewById(R.id.fr_locate_text);
        locateArrow = (ImageView) header.findViewById(R.id.fr_locate_arrow);

        int width = DisplayUtil.getDisplayMetrics(context).widthPixels;
        // Popups span the full screen width and 60% of its height, e.g. a 1080x1920 display gives
        // 1080x1152.
        int height = (int) (DisplayUtil.getDisplayMetrics(context).heightPixels * 0.6f);

        sortPopup = new SortFilterMenu3(context, filterText, width, height);
        sortPopup.setAnchor(sortText);

        filterPopup = new KtvFilterMenu(context, filterText, width, height);
        filterPopup.setAnchor(filterText);

        // Only non-empty extras replace the defaults, so starting without a sort or filter keeps
        // "default" and "0".
        if (!TextUtils.isEmpty(sortId)) {
            currentSortId = sortId;
        }
        if (!TextUtils.isEmpty(filterId)) {
            currentFilterId = filterId;
        }

        // The dismiss listeners turn each arrow back down however the popup closes; the click
        // handlers below turn it up when the popup is shown.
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
                // hideKeyboard runs before show on both popups; the location click below does not
                // call it.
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

        findViewById(R.id.fr_locate_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location arrow is turned up here and back down in onDismissed.
                locateArrow.setImageResource(R.drawable.ic_grey_arrow_up);
                showLocationPopup();
            }
        });

        // Both popups report to onItemSelected on this activity, which tells them apart by menu
        // name.
        filterPopup.setCallback(this);
        sortPopup.setCallback(this);

        // A label changes only for a non-empty name; otherwise the layout's own text stays.
        if (!TextUtils.isEmpty(sortName)) {
            sortText.setText(sortName);
        }

        if (!TextUtils.isEmpty(filterName)) {
            filterText.setText(filterName);
        }

    }

    @Override
    protected int getSearchType() {
        // Same value as getLocationType and as the cached-location lookup in onResume.
        return 7;
    }

    @Override
    public TextView getLocationView() {
        return locateText;
    }

    @Override
    public void onDismissed() {
        super.onDismissed();
        locateArrow.setImageResource(R.drawable.ic_grey_arrow_down);
    }

    @Override
    protected int getLocationType() {
        return 7;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.ktv);
    }

    @Override
    public void onItemSelected(String menuName, View folder, BaseMenuItem item) {
        // "KTVFilter" sets the filter id and label and "KTVSortFilter" the sort id and label; any
        // other menu name changes nothing but still triggers the reload.
        if ("KTVFilter".equals(menuName)) {
            currentFilterId = item.getType();
            filterText.setText(item.getName());
        } else if ("KTVSortFilter".equals(menuName)) {
            currentSortId = item.getType();
            sortText.setText(item.getName());
        }
        reload();
    }

    @Override
    protected List<? extends Object> parseList(String jsonString) {
        // A null response yields a null list; otherwise the parsed venues go to RecordManager
        // first and the same list is returned.
        KtvInfoResponse response = KtvInfoResponse.fromJson(jsonString);
        if (response != null) {
            RecordManager.getInstance(context).updateFromInfos(response.getKtvInfoList());
            return response.getKtvInfoList();
        }
        return null;
    }

    @Override
    protected BaseLoadMoreAdapter createAdapter() {
        return new KtvListAdapter(this, this);
    }

    @Override
    public void onItemClick(View view, BaseInfo ktv) {
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The page index comes from the base class; the ids are whatever initViews, onItemSelected
        // or onResume set last.
        requestList(pageIndex, currentFilterId, currentSortId);
    }

    public void requestList(int pageIndex, String filter, String sort) {
        // Without a known location no request is built, so the list gets no new data until
        // locationInfo is set.
        if (locationInfo != null && locationInfo.latLng != null) {
            // Locale.US keeps a decimal point in the coordinates whatever the device locale. The
            // offset is pageIndex times the page size, e.g. page 2 with 20 per page asks for 20
            // items starting at 40.
            String url = String.format(Locale.US, ApiUrls.buildApiUrl(1036),
                    locationInfo.latLng.latitude, locationInfo.latLng.longitude,
                    filter, sort, pageIndex * getPageSize(), getPageSize(),
                    App.getDefaultLocation().cityCode, popupResult.getCode());
            Logger.d("ktv request url = " + url);
            ConfigRequest request = new ConfigRequest(url, createListener());
            // The tag lets onDestroy cancel exactly these requests.
            request.setTag(TAG);
            RequestQueueHolder.getInstance(context).add(request);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Tracked on every resume, not only the first.
        TrackingEvents.track("access_KTV_list");

        adapter.refresh();

        int itemPosition = SharedPrefs.getInt("hasChangeLocation", 0);
        // bit 0x20 marks a pending location change for the KTV list
        if ((itemPosition & 0x20) != 0) {
            // On a location change the page goes back to 0 and the filter and sort ids to their
            // defaults, before the cached location is loaded and the list reloads.
            locateText.setTag(false);
            pageIndex = 0;
            currentFilterId = "0";
            currentSortId = "default";
            locationInfo = App.getCachedLocation(7, false);
            // Cleared so the next request sends an empty popup result code.
            popupResult.code = "";

            reload();
            // The address is shown only when it is present; otherwise the previous label stays.
            if (locationInfo != null && !TextUtils.isEmpty(locationInfo.address) && locateText != null) {
                locateText.setText(locationInfo.address);
            }
            // The loading state is shown while the reload started above is in flight.
            emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
            // Only 0x20 is cleared and the other bits are kept: a stored 0x21 becomes 0x01.
            SharedPrefs.putInt("hasChangeLocation", itemPosition & ~0x20);
        } else {
            // The tag is true when no change is pending and false on a resume that followed a
            // location change.
            locateText.setTag(true);
        }
    }

    @Override
    protected void onLocationChanged(LatLng latLng) {
        Logger.d(TAG, "onCurrentLocationChanged=" + latLng.toString());
        ((KtvListAdapter) adapter).moveTo(latLng);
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
        // Cancels only requests tagged with TAG in the shared queue and leaves other requests in
        // it alone.
        RequestQueueHolder.getInstance(this).cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return TAG.equals(request.getTag());
            }
        });
    }
}
