/*
 * Shows a paged list of spas or hot springs near a location, with filter, sort and area pickers
 * above it. The location comes either from a cached app location or from a fresh fix from
 * MapRouteLocator, and both paths set locationInfo and then call reload. reload resets paging and
 * goes through loadData and requestPage to a Volley request, whose ResponseListener hands the
 * result back to onResponse or onRequestError. The loadState field gates all loading: reload,
 * loadMore, pull-to-refresh and the scroll listener act only when it is idle, and every completion
 * path returns it to idle. Picks from the filter, sort and area popups update filterId, sortId or
 * popupResult and then reload from the first page.
 */
package com.albelio.lifon.spa.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseLocationActivity;
import com.albelio.lifon.base.BaseMenuItem;
import com.albelio.lifon.base.EmptyLayout;
import com.albelio.lifon.base.Popup;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.spa.Spa;
import com.albelio.lifon.widget.LinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import unnamed.ApiUrls;
import unnamed.AddressResolver;
import unnamed.BaseLoadMoreAdapter;
import unnamed.BaseMenuAdapter;
import unnamed.ConfigRequest;
import unnamed.DisplayUtil;
import unnamed.HotelFilterMenu3;
import unnamed.HotelSortMenu;
import unnamed.ItemActionListener;
import unnamed.Logger;
import unnamed.LocationSuggestPopup;
import unnamed.MapListAdapter;
import unnamed.MapRouteLocator;
import unnamed.NetworkUtils2;
import unnamed.PopupCallback;
import unnamed.RecordManager;
import unnamed.RequestListener;
import unnamed.RequestQueueHolder;
import unnamed.SharedPrefs;
import unnamed.SpaFilterMenu;
import unnamed.ToastUtils;

/**
 * Spa list fragment.
 */
public class SpaListFragment extends Fragment implements ItemActionListener,
        BaseMenuAdapter.LocationSelectionCallback, MapRouteLocator.LocationCallback,
        AddressResolver.AddressCallback, LocationSuggestPopup.PickCallback {

    /**
     * Adapter modes passed to MapListAdapter, chosen from the "type" argument ("spa" or
     * "hotspring").
     */
    public static final int SPA_TYPE = 1;
    public static final int HOT_SPRING_TYPE = 0;
    /**
     * States of loadState: at most one page request is in flight, since reload and loadMore only
     * start from IDLE_STATE.
     */
    protected static final int IDLE_STATE = 0;
    protected static final int REFRESH_STATE = 1;
    protected static final int LOAD_MORE_STATE = 2;
    /**
     * Rows requested per page; a response with exactly this many rows is taken to mean more pages
     * may follow.
     */
    public static final int PAGE_SIZE = 10;

    protected AppBarLayout appBarLayout;
    protected EmptyLayout emptyLayout;
    /**
     * How close to the end of the list, in items, the last visible row must be before the scroll
     * listener asks for the next page.
     */
    protected int prefetchCount = 1;
    protected LinearLayoutManager layoutManager;
    /**
     * Zero-based page number; the request offset is pageIndex * PAGE_SIZE, so page 2 starts at row
     * 20.
     */
    protected int pageIndex;
    protected boolean hasMore;
    protected RecyclerView recyclerView;
    protected BaseLoadMoreAdapter adapter;
    protected int loadState = IDLE_STATE;

    /**
     * Sent as-is in the request URL; replaced by non-empty arguments, by menu picks in
     * onItemSelected, and reset to these defaults in onResume.
     */
    private String filterId = "0";
    private String sortId = "default";

    private TextView locateText;
    private ImageView locateArrow;
    private LocationSuggestPopup listener;
    protected LinearLayout filterContainer;
    private TextView filterText;
    private String filterName;
    private ImageView filterArrow;
    private TextView sortText;
    private String sortName;
    private ImageView sortArrow;
    private String type;
    private SpaFilterMenu spaFilterPopup;
    private HotelFilterMenu3 hotSpringFilterPopup;
    private HotelSortMenu sortPopup;
    /**
     * Area chosen from the location popup; its code is the last URL argument, and city-based paths
     * set it to the city code followed by "__".
     */
    private Popup.Result popupResult;

    private Popup popup;
    private App.LocationInfo locationInfo;

    protected SwipeRefreshLayout refreshLayout;
    private PopupCallback dataCallback;
    /**
     * True only after a location picked with byUser set; it decides whether a resolved city name
     * also goes into the app's default location and which tag locateText gets.
     */
    private boolean locationChanged;
    /**
     * Read by async callbacks (address resolution, responses) that can arrive after onDetach, so
     * they can drop their results.
     */
    private boolean detached;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_fragment_1, container, false);
        initViews(view);
        return view;
    }

    /**
     * Reads the arguments, wires the views and popups, then starts the first load; the load comes
     * last because reload touches adapter and emptyLayout, which must already exist.
     */
    private void initViews(View view) {
        if (getArguments() != null) {
            type = getArguments().getString("type");
            filterName = getArguments().getString("filter_name");
            String fId = getArguments().getString("filter_id");

            sortName = getArguments().getString("sort_name");
            String sId = getArguments().getString("sort_id");

            // Empty or missing argument values keep the defaults "0" and "default".
            if (!TextUtils.isEmpty(fId)) {
                filterId = fId;
            }
            if (!TextUtils.isEmpty(sId)) {
                sortId = sId;
            }
        }
        popupResult = new Popup.Result();

        appBarLayout = view.findViewById(R.id.app_bar_layout);
        recyclerView = view.findViewById(R.id.abl_recycle_view);
        filterContainer = view.findViewById(R.id.abl_filter_container);

        recyclerView.addOnScrollListener(scrollListener);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayout.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        if ("spa".equals(type)) {
            adapter = new MapListAdapter(getContext(), SPA_TYPE, this);
        } else if ("hotspring".equals(type)) {
            adapter = new MapListAdapter(getContext(), HOT_SPRING_TYPE, this);
        }
        recyclerView.setAdapter(adapter);

        refreshLayout = view.findViewById(R.id.abl_swipe_refresh);
        refreshLayout.setColorSchemeColors(Color.parseColor("#dc4437"));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull during a running load is rejected and the spinner hidden at once;
                // otherwise a new location fix is requested, and its callback reloads the list.
                if (loadState == IDLE_STATE) {
                    refreshLayout.setRefreshing(true);
                    requestLocation();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        emptyLayout = view.findViewById(R.id.empty_layout);
        emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the error view retries: a reload if coordinates are known, otherwise a
                // new location fix.
                if (locationInfo != null && locationInfo.latLng != null) {
                    reload(true);
                } else {
                    requestLocation();
                }
            }
        });

        filterContainer.setVisibility(View.VISIBLE);
        // Passing filterContainer as root attaches the filter bar to it, and the returned view is
        // the container itself.
        View filterView = View.inflate(getContext(), R.layout.filter_hotel, filterContainer);

        filterText = filterView.findViewById(R.id.fh_filter_text);
        filterArrow = filterView.findViewById(R.id.fh_filter_arrow);
        sortText = filterView.findViewById(R.id.fh_sort_text);
        sortArrow = filterView.findViewById(R.id.fh_sort_arrow);
        locateText = filterView.findViewById(R.id.fh_locate_text);
        locateArrow = filterView.findViewById(R.id.fh_locate_arrow);

        // Sort and filter menus span the full screen width and 60% of its height, e.g. 1152 pixels
        // on a 1920-pixel-tall screen.
        int width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
        int height = (int) (DisplayUtil.getDisplayMetrics(getContext()).heightPixels * 0.6f);
        sortPopup = new HotelSortMenu(getContext(), filterText, width, height);
        sortPopup.setAnchor(sortText);
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sortArrow.setImageResource(R.drawable.ic_grey_arrow_down);
            }
        });
        view.findViewById(R.id.fh_sort_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortPopup.show();
                sortArrow.setImageResource(R.drawable.ic_grey_arrow_up);
            }
        });
        view.findViewById(R.id.fh_locate_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLocatePopup();
                locateArrow.setImageResource(R.drawable.ic_grey_arrow_up);
            }
        });

        // Both filter menus and the sort menu report to onItemSelected, which tells them apart by
        // the data key they pass.
        sortPopup.setCallback(this);
        if ("spa".equals(type)) {
            spaFilterPopup = new SpaFilterMenu(getContext(), filterText, width, height);
            spaFilterPopup.setAnchor(filterText);
            spaFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    filterArrow.setImageResource(R.drawable.ic_grey_arrow_down);
                }
            });
            view.findViewById(R.id.fh_filter_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    spaFilterPopup.show();
                    filterArrow.setImageResource(R.drawable.ic_grey_arrow_up);
                }
            });

            spaFilterPopup.setCallback(this);
            // Shows labels passed in the arguments so they match the filterId and sortId taken
            // from the same bundle.
            if (!TextUtils.isEmpty(sortName)) {
                sortText.setText(sortName);
            }
            if (!TextUtils.isEmpty(filterName)) {
                filterText.setText(filterName);
            }
        } else if ("hotspring".equals(type)) {
            hotSpringFilterPopup = new HotelFilterMenu3(getContext(), filterText, width, height);
            hotSpringFilterPopup.setAnchor(filterText);
            hotSpringFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    filterArrow.setImageResource(R.drawable.ic_grey_arrow_down);
                }
            });
            view.findViewById(R.id.fh_filter_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hotSpringFilterPopup.show();
                    filterArrow.setImageResource(R.drawable.ic_grey_arrow_up);
                }
            });
            hotSpringFilterPopup.setCallback(this);
            if (!TextUtils.isEmpty(sortName)) {
                sortText.setText(sortName);
            }

            if (!TextUtils.isEmpty(filterName)) {
                filterText.setText(filterName);
            }
        }

        // Prefers a cached location: the list reloads at once without waiting for the address,
        // which is resolved asynchronously through a weak listener; with no usable cache a fresh
        // fix is requested instead.
        App.LocationInfo locationInfo = App.getValidLocation(getLocationType(), true);
        if (locationInfo != null && locationInfo.latLng != null) {
            this.locationInfo = locationInfo;
            if (locateText != null) {
                locateText.setText(R.string.locating_tip);
            }

            if (this.locationInfo.latLng != null) {
                AddressResolver.resolve(getContext(), this.locationInfo.latLng,
                        this.locationInfo.address, new BaseLocationActivity.WeakAddressListener(SpaListFragment.this));
            } else {
                handleErrorCode(62, getString(R.string.unknown_location));
            }
            reload(true);
        } else {
            requestLocation();
        }
    }

    /**
     * Applies a city chosen on another screen only on RESULT_OK: the city goes into locationInfo
     * and popupResult, and the open popup reloads its circle list; the list itself is not reloaded
     * here.
     */
    public void handleCityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String cityName = data.getStringExtra("city");
            String cityCode = data.getStringExtra("city_code");
            if (locationInfo != null) {
                locationInfo.city = cityName;
                locationInfo.cityCode = cityCode;
            }
            popupResult.code = cityCode + "__";
            popupResult.name = cityName;
            if (popup != null) {
                popup.setCityName(cityName);
                popup.setCityCode(cityCode);
                popup.loadCircles();
            }
        }
    }

    /**
     * Receives onLocationSelected from onPick and onPopupResult from the popup's result callback.
     */
    public void setDataCallback(PopupCallback callback) {
        this.dataCallback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        detached = false;
    }

    @Override
    public void onDetach() {
        // Unregisters from the shared locator so a later fix is not delivered to a detached
        // fragment.
        MapRouteLocator.getInstance(App.getAppContext()).removeCallback(this);
        super.onDetach();
        detached = true;
    }

    /**
     * Ignored unless idle. With showDialog the list is cleared and the loading view shown; without
     * it the old rows stay visible until onResponse replaces them in REFRESH_STATE.
     */
    public void reload(boolean showDialog) {
        if (loadState == IDLE_STATE) {
            pageIndex = 0;
            loadState = REFRESH_STATE;
            hasMore = true;
            if (showDialog) {
                adapter.setState(BaseLoadMoreAdapter.STATE_DEFAULT);
                adapter.clearAll();
                emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
            }

            loadData();
        }
    }

    /**
     * pageIndex is advanced before the request; each failure path subtracts it back so a retry
     * asks for the same page.
     */
    public void loadMore() {
        if (loadState == IDLE_STATE && hasMore) {
            pageIndex++;
            loadState = LOAD_MORE_STATE;
            loadData();
        }
    }

    protected void loadData() {
        if (NetworkUtils2.isConnected(App.getAppContext())) {
            requestData();
        } else {
            // Without a connection no request is sent, so the load-more page step is undone and
            // the state returned to idle, letting the next scroll try again.
            if (loadState == LOAD_MORE_STATE) {
                pageIndex -= 1;
            }
            loadState = IDLE_STATE;
            emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
        }
    }

    /**
     * Indirection so subclasses can change how the current page is fetched.
     */
    protected void requestData() {
        requestPage(pageIndex);
    }

    /**
     * Fills the endpoint template with latitude, longitude, filter, sort, offset, page size, the
     * default location's city code and the area code, e.g. pageIndex 3 gives offset 30 and limit
     * 10; endpoint 1042 is used for hot springs and 1039 for everything else.
     */
    public void requestPage(int pageIndex) {
        Logger.d("hide layout2", " load0 : " + type);
        if (locationInfo != null && locationInfo.latLng != null) {
            Logger.d("hide layout2", " load1 : " + type);
            String url;
            if ("hotspring".equals(type)) {
                url = String.format(Locale.US, ApiUrls.buildApiUrl(1042),
                        locationInfo.latLng.latitude,
                        locationInfo.latLng.longitude,
                        filterId,
                        sortId,
                        pageIndex * getPageSize(),
                        getPageSize(),
                        App.getDefaultLocation().cityCode,
                        popupResult.getCode());
            } else {
                url = String.format(Locale.US, ApiUrls.buildApiUrl(1039),
                        locationInfo.latLng.latitude,
                        locationInfo.latLng.longitude,
                        filterId,
                        sortId,
                        pageIndex * getPageSize(),
                        getPageSize(),
                        App.getDefaultLocation().cityCode,
                        popupResult.getCode());
            }
            ConfigRequest request = new ConfigRequest(url,
                    createResponseListener());
            // Each instance tags its requests with itself, so the cancel in onDestroy drops only
            // this instance's pending requests.
            request.setTag(this);
            RequestQueueHolder.getInstance(getContext())
                    .add(request);
        } else {
            // Without coordinates nothing is requested, and the state goes back to idle so a later
            // reload is not blocked.
            loadState = IDLE_STATE;
        }
    }

    /**
     * Overridable so subclasses can supply a different listener.
     */
    protected RequestListener createResponseListener() {
        return new ResponseListener(this);
    }

    private int getPageSize() {
        return PAGE_SIZE;
    }

    /**
     * Returns null when Spa.fromJsonString yields null; otherwise the parsed rows are also handed
     * to RecordManager before being returned to onResponse.
     */
    protected List<? extends Object> parseSpas(String json) {
        Spa spa = Spa.fromJsonString(json);
        if (spa != null) {
            List<Spa.SpaInfo> spaInfoList = spa.getSpas();
            RecordManager.getInstance(getContext())
                    .updateFromInfos(spaInfoList);
            return spaInfoList;
        }
        return null;
    }

    /**
     * Asks for fixes every 1000 ms; results arrive in onLocationReceived or onLocationError.
     */
    public void requestLocation() {
        MapRouteLocator.getInstance(getContext()).requestLocationWithInterval(this, 1000L);
    }

    @Override
    public void onLocationReceived(BDLocation bdLocation) {
        // Requests are stopped after the first fix, so each requestLocation call yields one
        // update.
        updateLocation(bdLocation);
        MapRouteLocator.getInstance(getContext())
                .stopRequests();
    }

    /**
     * Always stores the fix in the app's default location. When the coordinates equal the current
     * ones only the onLocationUpdated hook runs, so a pull-to-refresh at the same spot does not
     * reload; otherwise the cached entry for this screen takes the new coordinates and city, the
     * area code becomes the city code plus "__", and the list reloads before the address is
     * resolved.
     */
    public void updateLocation(BDLocation bdLocation) {
        // Called first so the pull-to-refresh spinner stops on both branches below.
        stopRefresh();
        LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());

        App.getDefaultLocation().latLng = latLng;
        App.getDefaultLocation().city = bdLocation.getCity();
        App.getDefaultLocation().cityCode = MapRouteLocator.cityCodeMap.get(bdLocation.getCityCode());
        App.getDefaultLocation().timestamp = System.currentTimeMillis();

        if (locationInfo != null && locationInfo.latLng != null &&
                locationInfo.latLng.equals(latLng)) {
            onLocationUpdated();
            return;
        }

        locationInfo = App.getCachedLocation(getLocationType(), true);
        locationInfo.latLng = latLng;
        locationInfo.cityCode = MapRouteLocator.cityCodeMap.get(bdLocation.getCityCode());
        locationInfo.city = bdLocation.getCity();
        popupResult.code = locationInfo.cityCode + "__";

        refreshList();
        AddressResolver.resolve(getContext(), locationInfo.latLng, locationInfo.address,
                new BaseLocationActivity.WeakAddressListener(SpaListFragment.this));
    }

    private void refreshList() {
        reload(true);
    }

    /**
     * Value passed to every App location lookup in this class; onResume uses the same value as the
     * literal 8.
     */
    private int getLocationType() {
        return 8;
    }

    @Override
    public void onLocationError(int errorCode, String errorTip) {
        handleErrorCode(errorCode, errorTip);
    }

    protected void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }

    /**
     * Empty hook for subclasses, called when a new fix matches the current coordinates.
     */
    protected void onLocationUpdated() {

    }

    @Override
    public void onAddressResolved(String province, String cityName, String district) {
        if (detached) {
            return;
        }
        if (!TextUtils.isEmpty(cityName)) {
            if (locationChanged) {
                App.getDefaultLocation().address = cityName;
            }
            App.LocationInfo locationInfo = App.getCachedLocation(getLocationType(), false);
            if (locationInfo != null) {
                locationInfo.address = cityName;
            }

            if (locateText != null) {
                if (locationChanged) {
                    locateText.setTag(true);
                } else {
                    locateText.setTag(false);
                }
                locateText.setText(cityName);
            }
        } else {
            if (locateText != null) {
                locateText.setText(getString(R.string.unknown_location));
            }
        }
    }

    /**
     * Always stops the spinner. Codes 22, 30 and 63 show the network error, code -404 reloads with
     * the current location, and 12, 31, 62, 67 and any other code show the no-location view.
     */
    protected void handleErrorCode(int errorCode, String errorTip) {
        stopRefresh();
        switch (errorCode) {
            case 22:
            case 30:
            case 63:
                emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
                break;
            case 12:
            case 31:
            case 62:
            case 67:
                emptyLayout.setErrorType(EmptyLayout.TYPE_NO_LOCATION);
                break;
            case -404:
                Logger.d("not get address");
                reload(true);
                break;
            default:
                emptyLayout.setErrorType(EmptyLayout.TYPE_NO_LOCATION);
                break;
        }
    }

    @Override
    public void onPick(App.LocationInfo locationInfo, boolean byUser) {
        dataCallback.onLocationSelected(type, locationInfo, byUser);
        if (locationInfo != null) {
            if (locateText != null) {
                locateText.setText(R.string.locating_tip);
            }
            if (locationInfo.latLng != null) {
                this.locationInfo = locationInfo;
                if (byUser) {
                    locationChanged = true;
                    App.getDefaultLocation().latLng = locationInfo.latLng;
                    App.getDefaultLocation().city = locationInfo.city;
                    App.getDefaultLocation().cityCode = locationInfo.cityCode;
                    App.getDefaultLocation().timestamp = System.currentTimeMillis();
                    App.LocationInfo cachedInfo = App.getCachedLocation(getLocationType(), false);
                    if (cachedInfo != null) {
                        cachedInfo.latLng = locationInfo.latLng;
                        cachedInfo.cityCode = locationInfo.cityCode;
                        popupResult.code = cachedInfo.cityCode + "__";
                        cachedInfo.city = locationInfo.city;
                    }
                } else {
                    locationChanged = false;
                    App.LocationInfo cachedInfo = App.getCachedLocation(getLocationType(), false);
                    if (cachedInfo != null) {
                        cachedInfo.latLng = locationInfo.latLng;
                        cachedInfo.cityCode = locationInfo.cityCode;
                        popupResult.code = cachedInfo.cityCode + "__";
                        cachedInfo.city = locationInfo.city;
                    }
                }

                refreshList();
                AddressResolver.resolve(getContext(), locationInfo.latLng, locationInfo.address,
                        new BaseLocationActivity.WeakAddressListener(SpaListFragment.this));
            } else {
                handleErrorCode(62, getString(R.string.unknown_location));
            }
        } else {
            handleErrorCode(62, getString(R.string.unknown_location));
        }
    }

    /**
     * Does the same work as onPick but without notifying dataCallback, for callers that push a
     * location into this fragment.
     */
    public void applyLocation(App.LocationInfo locationInfo, boolean byUser) {
        if (locationInfo != null) {
            if (locateText != null) {
                locateText.setText(R.string.locating_tip);
            }
            if (locationInfo.latLng != null) {
                this.locationInfo = locationInfo;
                if (byUser) {
                    locationChanged = true;
                    App.getDefaultLocation().latLng = locationInfo.latLng;
                    App.getDefaultLocation().city = locationInfo.city;
                    App.getDefaultLocation().cityCode = locationInfo.cityCode;
                    App.getDefaultLocation().timestamp = System.currentTimeMillis();
                    App.LocationInfo cachedInfo = App.getCachedLocation(getLocationType(), false);
                    if (cachedInfo != null) {
                        cachedInfo.latLng = locationInfo.latLng;
                        cachedInfo.cityCode = locationInfo.cityCode;
                        popupResult.code = cachedInfo.cityCode + "__";
                        cachedInfo.city = locationInfo.city;
                    }
                } else {
                    locationChanged = false;
                    App.LocationInfo cachedInfo = App.getCachedLocation(getLocationType(), false);
                    if (cachedInfo != null) {
                        cachedInfo.latLng = locationInfo.latLng;
                        cachedInfo.cityCode = locationInfo.cityCode;
                        popupResult.code = cachedInfo.cityCode + "__";
                        cachedInfo.city = locationInfo.city;
                    }
                }

                refreshList();
                AddressResolver.resolve(getContext(), locationInfo.latLng, locationInfo.address,
                        new BaseLocationActivity.WeakAddressListener(SpaListFragment.this));
            } else {
                handleErrorCode(62, getString(R.string.unknown_location));
            }
        } else {
            handleErrorCode(62, getString(R.string.unknown_location));
        }
    }

    @Override
    public void onDismissed() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        locateArrow.setImageResource(R.drawable.ic_grey_arrow_down);
    }

    /**
     * Mirrors the offline path in loadData: undoes a load-more page step, returns to idle and
     * shows the network error.
     */
    private void onRequestError(VolleyError volleyError) {
        Logger.d("hide layout2", " error mType : " + type);
        if (loadState == LOAD_MORE_STATE) {
            pageIndex -= 1;
        }
        loadState = IDLE_STATE;
        emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
    }

    /**
     * Hides the status view, then handles three cases: an empty result with an empty list shows a
     * toast and stops; a refresh replaces the rows and scrolls to the top; a load-more appends.
     * Every branch ends in IDLE_STATE.
     */
    private void onResponse(String response) {
        Logger.d("hide layout2", " mType : " + type);
        emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
        if (loadState == REFRESH_STATE) {
            refreshLayout.setRefreshing(false);
        }
        List<? extends Object> data = parseSpas(response);
        // Counted before new rows are added, so the empty check refers to the list as it stood
        // before this response.
        int itemCount = adapter.getDataCount();
        if ((data == null || data.isEmpty())
                && itemCount == 0) {
            Logger.d("hide layout3");
            emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
            loadState = IDLE_STATE;
            ToastUtils.showShort(getContext(), R.string.no_result);
            return;
        }
        // e.g. 10 rows returned gives hasMore true and a loading footer; 7 rows, or a null result,
        // gives false and a no-more footer.
        hasMore = data != null && data.size() == getPageSize();
        if (hasMore) {
            adapter.setState(BaseLoadMoreAdapter.STATE_LOADING);
        } else {
            adapter.setState(BaseLoadMoreAdapter.STATE_NO_MORE);
        }

        if (data != null) {
            if (loadState == REFRESH_STATE) {
                refreshLayout.setRefreshing(false);
                recyclerView.scrollToPosition(0);
                adapter.clearAll();
                adapter.addAllItems(data);
            } else {
                adapter.addAllItems(data);
            }
        }
        loadState = IDLE_STATE;
    }

    @Override
    public void onItemClick(View view, BaseInfo item) {
        Spa.SpaInfo spaInfo = (Spa.SpaInfo) item;
        if (spaInfo != null) {
            LatLng myPosition = App.getDefaultLocation().latLng;
            if ("spa".equals(type)) {
                spaInfo.setType(8);
                SpaDetailActivity.start(getContext(), spaInfo.getId(), myPosition);
                RecordManager.getInstance(getContext())
                        .addHistoryFromInfo(item, 8);
            } else {
                spaInfo.setType(9);
                HotSpringDetailActivity.start(getContext(), spaInfo.getId(), myPosition);
                RecordManager.getInstance(getContext())
                        .addHistoryFromInfo(item, 9);
            }
        }
    }

    /**
     * Sizes the location popup to fill the screen from the bottom edge of locateText down, e.g. a
     * 2000-pixel screen with the text at y 300 and 100 pixels tall gives 1600.
     */
    protected void showLocatePopup() {
        int width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
        int height = DisplayUtil.getDisplayMetrics(getContext()).heightPixels;
        int maxHeight = (int) (height * 0.6f);
        int[] location = new int[2];
        locateText.getLocationInWindow(location);
        int popupHeight = height - (location[1] + locateText.getMeasuredHeight());
        showPopup(width, popupHeight, locateText);
    }

    /**
     * Builds the popup once and reuses it, refreshing its city data before each show. A result
     * clears locationChanged, stores the area, moves locationInfo back to the default location's
     * coordinates, forwards the result to dataCallback and reloads.
     */
    protected void showPopup(int width, int height, View anchor) {
        if (popup == null) {
            popup = new Popup(getContext(), width, height, new Popup.ResultCallback() {
                @Override
                public void onResult(Popup.Result result) {
                    locationChanged = false;
                    popupResult = result;
                    if (locationInfo != null) {
                        locationInfo.latLng = App.getDefaultLocation().latLng;
                    }

                    locateText.setTag(false);
                    locateText.setText(result.name);

                    dataCallback.onPopupResult(type, result);
                    refreshList();
                }
            });
            popup.setListener(this);
        }
        updatePopupData();
        popup.show(anchor, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onDismissed();
            }
        });
    }

    /**
     * Leaves the popup's previous city data in place when no location is known yet.
     */
    protected void updatePopupData() {
        if (locationInfo != null) {
            popup.setCityCode(locationInfo.cityCode);
            popup.setCityName(locationInfo.city);
        }
    }

    /**
     * Same handling as the popup's own result callback, except that it falls back to a valid
     * cached location when none is set and does not notify dataCallback.
     */
    public void onPopupResult(Popup.Result result) {
        locationChanged = false;
        popupResult = result;
        if (locationInfo == null) {
            App.LocationInfo lo = App.getValidLocation(getLocationType(), true);
            if (lo != null) {
                locationInfo = lo;
            }
        }

        if (locationInfo != null) {
            locationInfo.latLng = App.getDefaultLocation().latLng;
        }
        locateText.setTag(false);
        locateText.setText(result.name);

        refreshList();
    }

    @Override
    public void onItemSelected(String data, View view, BaseMenuItem item) {
        if ("SpaFilter".equals(data) || "HotelFilter".equals(data)) {
            filterId = item.getType();
            filterText.setText(item.getName());
        } else if ("HotelSortFilter".equals(data)) {
            sortId = item.getType();
            sortText.setText(item.getName());
        }
        reload(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.refresh();

        int change = SharedPrefs.getInt("hasChangeLocation", 0);
        if ((change & 0x18) != 0) {
            locateText.setTag(false);

            pageIndex = 0;
            filterId = "0";
            sortId = "default";
            locationInfo = App.getCachedLocation(8, false);
            popupResult.code = "";
            reload(true);
            if (locationInfo != null && !TextUtils.isEmpty(locationInfo.address)) {
                if (locateText != null) {
                    locateText.setText(locationInfo.address);
                }
            }
            // Set after reload so the loading view shows even when reload ran without showing it.
            emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);

            if ("hotspring".equals(type)) {
                change &= ~0x10;
            } else if ("spa".equals(type)) {
                change &= ~0x08;
            }
            SharedPrefs.putInt("hasChangeLocation", change);
        } else {
            // Without a pending change the current label is tagged as user-set.
            locateText.setTag(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.loadMore();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        adapter.restoreState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.loadInitial();
        RequestQueueHolder.getInstance(getContext())
                .cancelAll((RequestQueue.RequestFilter) request ->
                        request.getTag() == this);
    }

    /**
     * Requests the next page while scrolling down near the end, e.g. with 25 items and
     * prefetchCount 1 a last visible position of 24 triggers loadMore; upward scrolls (dy not
     * positive) and an empty list never do.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            int lastVisiblePosition = layoutManager.findLastVisibleItemPosition(); // 获取当前RecyclerView显示列表的最后一个子项位置
            if (lastVisiblePosition >= layoutManager.getItemCount() - prefetchCount && dy > 0)
                if (loadState == IDLE_STATE &&
                        adapter != null &&
                        adapter.getDataCount() > 0) {
                    loadMore(); // 设置正在加载更多
                }
        }
    };

    /**
     * Holds the fragment weakly, so a pending request does not keep it in memory; results are
     * dropped once the fragment is collected or detached.
     */
    static class ResponseListener implements RequestListener {
        private WeakReference<SpaListFragment> fragmentRef;

        public ResponseListener(SpaListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onResponse(Object o) {
            // Responses are expected as strings; another type would fail this cast.
            handleResponse((String) o);
        }

        public void handleResponse(String response) {
            Logger.d("hide layout1", " onResponse mType : ");
            SpaListFragment fragment = fragmentRef.get();
            if (fragment != null && !fragment.detached) {
                fragment.onResponse(response);
            }
        }

        @Override
        public void onError(VolleyError volleyError) {
            Logger.d("hide layout1", " error mType : ");
            SpaListFragment fragment = fragmentRef.get();
            if (fragment != null && !fragment.detached) {
                fragment.onRequestError(volleyError);
            }
        }

        @Override
        public void onProgress(long transferredBytes, long totalSize) {

        }

        /**
         * Cancellation only logs; the fragment's state is left as it was.
         */
        public void onCancel() {
            Logger.d("hide layout1", " onCancel mType : ");
        }
    }
}
