/*
 * Shows a paged list of hotel or short-rent offers near a location, with sort, filter and area
 * pickers above it. setupViews reads the "type", filter and sort arguments, builds the adapter and
 * popups, then reuses a stored location or starts locating. Once a location is known, refreshList
 * or loadMore go through loadIfOnline and requestPage, which queues a request built from
 * coordinates, filter, sort and offset. FragmentResponseListener passes results to handleResponse
 * or onRequestError, which fill the adapter and put loadState back to MODE_IDLE. The locator, the
 * pickers and onResume all rewrite locationInfo and filterResult.code before reloading.
 */
package com.albelio.lifon.hotel.ui;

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
import com.android.volley.Request;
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
import com.albelio.lifon.hotel.Hotel;
import com.albelio.lifon.widget.LinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import unnamed.ApiUrls;
import unnamed.ConfigRequest;
import unnamed.DisplayUtil;
import unnamed.PopupCallback;
import unnamed.HotelFilterMenu;
import unnamed.HotelFilterMenu2;
import unnamed.HotelListAdapter;
import unnamed.HotelSortMenu;
import unnamed.ItemActionListener;
import unnamed.Logger;
import unnamed.MapRouteLocator;
import unnamed.NetworkUtils2;
import unnamed.RecordManager;
import unnamed.RequestListener;
import unnamed.RequestQueueHolder;
import unnamed.AddressResolver;
import unnamed.BaseLoadMoreAdapter;
import unnamed.BaseMenuAdapter;
import unnamed.LocationSuggestPopup;
import unnamed.SharedPrefs;
import unnamed.ToastUtils;

public class HotelListFragment extends Fragment implements ItemActionListener
        , BaseMenuAdapter.LocationSelectionCallback
        , MapRouteLocator.LocationCallback
        , AddressResolver.AddressCallback, LocationSuggestPopup.PickCallback {

    public static final int PAGE_SIZE = 10;

    private HotelFilterMenu hotelFilterPopup;
    private HotelFilterMenu2 shortRentFilterPopup;
    private HotelSortMenu sortPopup;

    /**
     * loadState is MODE_IDLE when no page request is pending, MODE_REFRESH while page 0 is loading
     * to replace the list, and MODE_LOAD_MORE while a further page is loading to be appended;
     * refreshList and loadMore only start from MODE_IDLE.
     */
    protected static final int MODE_IDLE = 0;
    protected static final int MODE_REFRESH = 1;
    protected static final int MODE_LOAD_MORE = 2;

    /**
     * Set true only when a picked location was applied with success; onAddressResolved then also
     * writes the city into the app's default location and tags the label true.
     */
    private boolean locationChanged;
    private Popup locationPopup;
    /**
     * FragmentResponseListener and onAddressResolved check this and drop their results once the
     * fragment is detached.
     */
    private boolean detached;

    /**
     * Zero-based page index; requestPage turns it into an offset of page * 10.
     */
    protected int page;
    protected int loadState = MODE_IDLE;
    /**
     * True while the last page came back full, so another page may exist; loadMore does nothing
     * once it is false.
     */
    protected boolean hasMore;
    private String type, filterName, sortName;
    /**
     * The chosen area; its code is reset to cityCode + "__" whenever the city changes and is sent
     * with every page request.
     */
    private Popup.Result filterResult;
    /**
     * Defaults used until an argument, a menu pick or an onResume reset replaces them.
     */
    private String filterId = "0";
    private String sortId = "default";
    private TextView filterText, sortText, locateText;
    private ImageView filterArrow, sortArrow, locateArrow;

    private PopupCallback callback;
    /**
     * How many items before the end the scroll listener starts loading; with 1 and 20 items,
     * reaching index 19 while scrolling down triggers loadMore.
     */
    protected int prefetchCount = 1;
    protected BaseLoadMoreAdapter adapter;
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    protected AppBarLayout appBarLayout;
    protected LinearLayout filterContainer;
    protected EmptyLayout emptyLayout;
    protected SwipeRefreshLayout swipeRefreshLayout;
    private App.LocationInfo locationInfo;
    private LocationSuggestPopup requestHelper;

    /**
     * Also requires at least one item in the adapter, so an empty list never asks for page 1
     * before page 0 has arrived.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // load the next page when scrolling down near the end of the list
            if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - prefetchCount
                    && dy > 0
                    && loadState == MODE_IDLE
                    && adapter != null
                    && adapter.getDataCount() > 0) {
                loadMore();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.tab_fragment_1, container, false);
        setupViews(view);
        return view;
    }

    /**
     * Arguments are read first because "type" decides which adapter and which filter popup are
     * built below; the location step comes last because it may start a request that needs the
     * adapter, emptyLayout and filterResult.
     */
    private void setupViews(View view) {
        if (getArguments() != null) {
            type = getArguments().getString("type");
            filterName = getArguments().getString("filter_name");
            String filter_id = getArguments().getString("filter_id");
            sortName = getArguments().getString("sort_name");
            String sort_id = getArguments().getString("sort_id");
            // An empty or missing id keeps the default "0" filter or "default" sort.
            if (!TextUtils.isEmpty(filter_id)) {
                filterId = filter_id;
            }
            if (!TextUtils.isEmpty(sort_id)) {
                sortId = sort_id;
            }
        }


        // Created before any request can run, since requestPage reads its code.
        filterResult = new Popup.Result();
        appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.abl_recycle_view);
        filterContainer = (LinearLayout) view.findViewById(R.id.abl_filter_container);
        recyclerView.addOnScrollListener(scrollListener);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        if ("hotel".equals(type)) {
            // The adapter gets 0 for "hotel" and 1 for "shortrent"; this fragment is passed as its
            // item listener, so clicks reach onItemClick.
            adapter = new HotelListAdapter(getContext(), 0, this);
        } else if ("shortrent".equals(type)) {
            adapter = new HotelListAdapter(getContext(), 1, this);
        }
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.abl_swipe_refresh);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#dc4437"));
        // A pull only re-locates when idle; the spinner is then stopped by stopRefreshing inside
        // updateLocation or showLocationError. While a page is loading the pull is cancelled at
        // once.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (loadState == MODE_IDLE) {
                    swipeRefreshLayout.setRefreshing(true);
                    startLocating();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
        emptyLayout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
        // Tapping the empty or error view retries: with a known position it reloads the list,
        // otherwise it asks for a new fix first.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locationInfo != null && locationInfo.latLng != null) {
                    refreshList(true);
                } else {
                    startLocating();
                }
            }
        });


        filterContainer.setVisibility(View.VISIBLE);
        // With a non-null parent, View.inflate attaches the layout to filterContainer and returns
        // that parent, so the lookups below search inside the container.
        View filterRootView = View.inflate(getContext(), R.layout.filter_hotel, filterContainer);
        filterText = (TextView) filterRootView.findViewById(R.id.fh_filter_text);
        filterArrow = (ImageView) filterRootView.findViewById(R.id.fh_filter_arrow);
        sortText = (TextView) filterRootView.findViewById(R.id.fh_sort_text);
        sortArrow = (ImageView) filterRootView.findViewById(R.id.fh_sort_arrow);
        locateText = (TextView) filterRootView.findViewById(R.id.fh_locate_text);
        locateArrow = (ImageView) filterRootView.findViewById(R.id.fh_locate_arrow);

        // Popups span the full screen width and 60% of its height; on a 1080x1920 screen that is
        // 1080x1152.
        int width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
        int height = (int) (DisplayUtil.getDisplayMetrics(getContext()).heightPixels * 0.6f);
        sortPopup = new HotelSortMenu(getContext(), filterText, width, height);
        sortPopup.setAnchor(sortText);
        // Each opener sets its arrow up on click and its dismiss listener sets it back down, so
        // the arrow shows whether the popup is open.
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sortArrow.setImageResource(R.drawable.ic_grey_arrow_down);
            }
        });

        view.findViewById(R.id.fh_sort_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortPopup.show();
                sortArrow.setImageResource(R.drawable.ic_grey_arrow_up);
            }
        });

        view.findViewById(R.id.fh_locate_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLocationPopup();
                locateArrow.setImageResource(R.drawable.ic_grey_arrow_up);
            }
        });

        // Sort and filter picks arrive in onItemSelected.
        sortPopup.setCallback(HotelListFragment.this);

        if ("hotel".equals(type)) {
            hotelFilterPopup = new HotelFilterMenu(getContext(), filterText, width, height);
            hotelFilterPopup.setAnchor(filterText);
            hotelFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    filterArrow.setImageResource(R.drawable.ic_grey_arrow_down);
                }
            });
            view.findViewById(R.id.fh_filter_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hotelFilterPopup.show();
                    filterArrow.setImageResource(R.drawable.ic_grey_arrow_up);
                }
            });
            hotelFilterPopup.setCallback(HotelListFragment.this);
            // Labels from the arguments only replace the layout's defaults when they are
            // non-empty.
            if (!TextUtils.isEmpty(sortName)) {
                sortText.setText(sortName);
            }
            if (!TextUtils.isEmpty(filterName)) {
                filterText.setText(filterName);
            }
        } else if ("shortrent".equals(type)) {
            shortRentFilterPopup = new HotelFilterMenu2(getContext(), filterText, width, height);
            shortRentFilterPopup.setAnchor(filterText);
            shortRentFilterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    filterArrow.setImageResource(R.drawable.ic_grey_arrow_down);
                }
            });
            view.findViewById(R.id.fh_filter_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shortRentFilterPopup.show();
                    filterArrow.setImageResource(R.drawable.ic_grey_arrow_up);
                }
            });
            shortRentFilterPopup.setCallback(HotelListFragment.this);
            if (!TextUtils.isEmpty(sortName)) {
                sortText.setText(sortName);
            }
            if (!TextUtils.isEmpty(filterName)) {
                filterText.setText(filterName);
            }
        }


        // reuse a stored location if there is one, otherwise start locating
        App.LocationInfo info = App.getValidLocation(getLocationMode(), true);
        // Only a stored location with coordinates is reused; anything else falls through to a
        // fresh fix.
        if (info != null && info.latLng != null) {
            locationInfo = info;
            if (locateText != null) {
                locateText.setText(R.string.locating_tip);
            }
            if (locationInfo.latLng != null) {
                // The address is looked up in the background while the list loads at once from the
                // coordinates; the result comes back to onAddressResolved.
                AddressResolver.resolve(getContext(), locationInfo.latLng
                        , locationInfo.address, new BaseLocationActivity.WeakAddressListener(this));
            } else {
                showLocationError(62, getString(R.string.unknown_location));
            }

            refreshList(true);
        } else {
            startLocating();
        }
    }

    /**
     * Only RESULT_OK is handled and requestCode is not checked; locationInfo must already be set
     * because it is written without a check. The list is not reloaded here; only the open area
     * popup reloads its areas for the new city, e.g. city code "010" gives filterResult.code
     * "010__".
     */
    public void handleCityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String city = data.getStringExtra("city");
            String cityCode = data.getStringExtra("city_code");
            locationInfo.city = city;
            locationInfo.cityCode = cityCode;
            filterResult.code = cityCode + "__";
            filterResult.name = city;
            if (locationPopup != null) {
                locationPopup.setCityName(city);
                locationPopup.setCityCode(cityCode);
                locationPopup.loadCircles();
            }
        }
    }

    /**
     * Must be set before onPick or an area popup result, both of which call it without a null
     * check.
     */
    public void setCallback(PopupCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        detached = false;
    }

    @Override
    public void onDetach() {
        // The locator callback is removed so a late fix does not reach a fragment without a host.
        MapRouteLocator.getInstance(App.getAppContext()).removeCallback(this);
        super.onDetach();
        detached = true;
    }

    /**
     * Ignored while another load is pending. With triggerRefreshing false the old items stay
     * visible until handleResponse replaces them; with true the list is emptied and the loading
     * view shown right away.
     */
    public void refreshList(boolean triggerRefreshing) {
        // clear all states
        if (loadState == MODE_IDLE) {
            page = 0;
            loadState = MODE_REFRESH;
            hasMore = true;
            if (triggerRefreshing) {
                adapter.setState(BaseLoadMoreAdapter.STATE_DEFAULT);
                adapter.clearAll();
                emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
            }
            loadIfOnline();
        }
    }

    /**
     * page is raised before the request, and loadIfOnline or onRequestError lower it again on
     * failure; e.g. page 2 goes to 3 and back to 2.
     */
    public void loadMore() {
        if (loadState == MODE_IDLE && hasMore) {
            page++;
            loadState = MODE_LOAD_MORE;
            loadIfOnline();
        }
    }

    /**
     * When offline no request is sent: a load-more page is rolled back, loadState returns to idle
     * so a later retry is accepted, and the network error view is shown.
     */
    protected void loadIfOnline() {
        if (NetworkUtils2.isConnected(App.getAppContext())) {
            fetchPage();
        } else {
            if (loadState == MODE_LOAD_MORE) {
                page -= 1;
            }
            loadState = MODE_IDLE;
            emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
        }
    }

    protected void fetchPage() {
        requestPage(page);
    }

    /**
     * Without a location nothing is requested and loadState is reset, so the next refresh is not
     * blocked. Locale.US keeps a dot as the decimal mark in the coordinates.
     */
    public void requestPage(int pageId) {
        Logger.d("hide layout2", " load0 : " + type);
        if (locationInfo != null && locationInfo.latLng != null) {
            Logger.d("hide layout2", " load1 : " + type);

            // The last format argument is 1 for "shortrent" and 0 for every other type.
            int bucket = 0;
            if ("shortrent".equals(type)) {
                bucket = 1;
            }
            // Offset and limit come from getPageSize: pageId 2 asks for 10 items starting at 20.
            String url = String.format(Locale.US, ApiUrls.buildApiUrl(1011)
                    , locationInfo.latLng.latitude
                    , locationInfo.latLng.longitude
                    , filterId, sortId
                    , getPageSize() * pageId, getPageSize(), App.getDefaultLocation().cityCode, filterResult.getCode(), bucket);
            ConfigRequest request = new ConfigRequest(url, createListener());
            // The tag lets onDestroy cancel these requests. Each instance tags them with itself,
            // so only this instance's requests are dropped.
            request.setTag(this);
            RequestQueueHolder.getInstance(getContext()).add(request);
        } else {
            loadState = MODE_IDLE;
        }
    }

    /**
     * Protected so a subclass can supply its own listener; the default one reaches the fragment
     * only through a weak reference.
     */
    protected RequestListener createListener() {
        return new FragmentResponseListener(this);
    }

    private int getPageSize() {
        return 10;
    }

    /**
     * Besides returning the hotels, hands them to RecordManager; returns null when the response
     * cannot be parsed.
     */
    protected List<? extends Object> parseHotels(String result) {
        Hotel hotel = Hotel.fromJsonString(result);
        if (hotel != null) {
            RecordManager.getInstance(getContext()).updateFromInfos(hotel.getHotels());
            return hotel.getHotels();
        } else {
            return null;
        }
    }

    public void startLocating() {

        // Requests updates every 1000 ms, but onLocationReceived removes the callback after the
        // first fix, so one fix is used per call.
        MapRouteLocator.getInstance(getContext()).requestLocationWithInterval(this, 1000L);
    }

    @Override
    public void onLocationReceived(BDLocation location) {
        updateLocation(location);
        MapRouteLocator.getInstance(getContext()).removeCallback(this);
    }

    /**
     * Writes the fix into both the app's default location and the cached location for mode 3, and
     * sets filterResult.code before reloadList so the new request carries the new city. The
     * locator's city code is mapped through cityCodeMap before use.
     */
    public void updateLocation(BDLocation location) {
        stopRefreshing();
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        App.getDefaultLocation().latLng = latLng;
        App.getDefaultLocation().city = location.getCity();
        App.getDefaultLocation().cityCode = MapRouteLocator.cityCodeMap.get(location.getCityCode());
        App.getDefaultLocation().timestamp = System.currentTimeMillis();
        locationInfo = App.getCachedLocation(getLocationMode(), true);
        locationInfo.latLng = latLng;
        locationInfo.cityCode = MapRouteLocator.cityCodeMap.get(location.getCityCode());
        locationInfo.city = location.getCity();
        filterResult.code = locationInfo.cityCode + "__";
        reloadList();
        AddressResolver.resolve(getContext(), locationInfo.latLng
                , locationInfo.address, new BaseLocationActivity.WeakAddressListener(this));
    }

    private void reloadList() {
        refreshList(true);
    }

    /**
     * Same value that onResume passes straight to App.getCachedLocation.
     */
    private int getLocationMode() {
        return 3;
    }

    @Override
    public void onLocationError(int code, String msg) {
        showLocationError(code, msg);
    }

    protected void stopRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    protected void onPageReset() {

    }

    /**
     * Only a non-empty city updates anything: the cached location always, the default location and
     * a true label tag only after a successful pick. An empty city just shows the unknown-location
     * text.
     */
    @Override
    public void onAddressResolved(String province, String city, String district) {
        if (detached) {
            return;
        }
        if (!TextUtils.isEmpty(city)) {
            if (locationChanged) {
                App.getDefaultLocation().address = city;
            }
            App.LocationInfo locationInfo = App.getCachedLocation(getLocationMode(), false);
            if (locationInfo != null) {
                locationInfo.address = city;
            }

            if (locateText != null) {
                if (locationChanged) {
                    locateText.setTag(true);
                } else {
                    locateText.setTag(false);
                }
                locateText.setText(city);
            }
        } else {
            if (locateText != null) {
                locateText.setText(getString(R.string.unknown_location));
            }
        }
    }

    /**
     * Also stops the pull spinner. Code -404 still reloads the list; 22, 30 and 63 show the
     * network error view; 12, 31, 62, 67 and any other code show the no-location view. The code
     * itself uses 62 for a missing or empty location.
     */
    protected void showLocationError(int code, String msg) {
        stopRefreshing();
        switch (code) {
            case -404: {
                Logger.i("not get address");
                refreshList(true);
                break;
            }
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

    /**
     * Notifies the host callback first, then does the same as applyLocation: with success the
     * default location and its timestamp are overwritten too; otherwise only the cached location
     * changes. filterResult.code changes only when a cached location exists.
     */
    @Override
    public void onPick(App.LocationInfo info, boolean success) {
        callback.onLocationSelected(type, info, success);
        if (info != null) {
            if (locateText != null) {
                locateText.setText(R.string.locating_tip);
            }
            if (info.latLng != null) {
                locationInfo = info;
                if (success) {
                    locationChanged = true;
                    App.getDefaultLocation().latLng = info.latLng;
                    App.getDefaultLocation().city = info.city;
                    App.getDefaultLocation().cityCode = info.cityCode;
                    App.getDefaultLocation().timestamp = System.currentTimeMillis();
                    App.LocationInfo cachedLocation = App.getCachedLocation(getLocationMode(), false);
                    if (cachedLocation != null) {
                        cachedLocation.latLng = info.latLng;
                        cachedLocation.cityCode = info.cityCode;
                        filterResult.code = cachedLocation.cityCode + "__";
                        cachedLocation.city = info.city;
                    }
                } else {
                    locationChanged = false;
                    App.LocationInfo cachedLocation = App.getCachedLocation(getLocationMode(), false);
                    if (cachedLocation != null) {
                        cachedLocation.latLng = info.latLng;
                        cachedLocation.cityCode = info.cityCode;
                        filterResult.code = cachedLocation.cityCode + "__";
                        cachedLocation.city = info.city;
                    }
                }
                reloadList();
                AddressResolver.resolve(getContext(), info.latLng, info.address
                        , new BaseLocationActivity.WeakAddressListener(this));
            } else {
                showLocationError(62, getString(R.string.unknown_location));
            }

        } else {
            showLocationError(62, getString(R.string.unknown_location));
        }
    }

    /**
     * Same handling as onPick without notifying the host callback; a null info or one without
     * coordinates shows the no-location view instead of reloading.
     */
    public void applyLocation(App.LocationInfo info, boolean success) {
        if (info != null) {
            if (locateText != null) {
                locateText.setText(R.string.locating_tip);
            }
            if (info.latLng != null) {
                locationInfo = info;
                if (success) {
                    locationChanged = true;
                    App.getDefaultLocation().latLng = info.latLng;
                    App.getDefaultLocation().city = info.city;
                    App.getDefaultLocation().cityCode = info.cityCode;
                    App.getDefaultLocation().timestamp = System.currentTimeMillis();
                    App.LocationInfo cachedLocation = App.getCachedLocation(getLocationMode(), false);
                    if (cachedLocation != null) {
                        cachedLocation.latLng = info.latLng;
                        cachedLocation.cityCode = info.cityCode;
                        filterResult.code = cachedLocation.cityCode + "__";
                        cachedLocation.city = info.city;
                    }
                } else {
                    locationChanged = false;
                    App.LocationInfo cachedLocation = App.getCachedLocation(getLocationMode(), false);
                    if (cachedLocation != null) {
                        cachedLocation.latLng = info.latLng;
                        cachedLocation.cityCode = info.cityCode;
                        filterResult.code = cachedLocation.cityCode + "__";
                        cachedLocation.city = info.city;
                    }
                }
                reloadList();
                AddressResolver.resolve(getContext(), info.latLng, info.address
                        , new BaseLocationActivity.WeakAddressListener(this));
            } else {
                showLocationError(62, getString(R.string.unknown_location));
            }

        } else {
            showLocationError(62, getString(R.string.unknown_location));
        }
    }

    /**
     * Runs when the area popup closes; hides the soft keyboard and resets the location arrow.
     * Needs an attached activity.
     */
    @Override
    public void onDismissed() {
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        locateArrow.setImageResource(R.drawable.ic_grey_arrow_down);
    }

    /**
     * Static, holding the fragment only weakly, so a queued request does not keep a destroyed
     * fragment alive; results are dropped once it is collected or detached.
     */
    static class FragmentResponseListener implements RequestListener {
        private WeakReference<HotelListFragment> fragmentRef;

        @Override
        public void onResponse(Object result) {
            // The queue delivers an Object; it is cast to String and handled by the overload
            // below.
            onResponse((String) result);
        }

        public FragmentResponseListener(HotelListFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        public void onResponse(String response) {
            Logger.d("hide layout1", " onResponse mType : ");

            HotelListFragment fragment = fragmentRef.get();
            if (fragment != null && !fragment.detached) {
                fragment.handleResponse(response);
            }
        }

        @Override
        public void onProgress(long loaded, long length) {
        }

        @Override
        public void onError(VolleyError error) {
            Logger.d("hide layout1", " error mType : ");
            HotelListFragment fragment = fragmentRef.get();
            if (fragment != null && !fragment.detached) {
                fragment.onRequestError(error);
            }

        }

        public void onCancel() {
            Logger.d("hide layout1", " onCancel mType : ");
        }

    }

    /**
     * Mirrors loadIfOnline's offline path: a failed load-more page is rolled back so the same page
     * is asked for again next time.
     */
    private void onRequestError(VolleyError error) {
        Logger.d("hide layout2", " error mType : " + type);
        if (loadState == MODE_LOAD_MORE) {
            page -= 1;
        }
        loadState = MODE_IDLE;
        emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
    }

    /**
     * An empty first result shows a toast and leaves the list empty. Otherwise hasMore is true
     * only for a full page: 10 items means more may follow, 7 or null means the end. On refresh a
     * non-null list replaces the items and scrolls to the top; on load-more it is appended. Every
     * path ends in MODE_IDLE.
     */
    private void handleResponse(String response) {
        Logger.d("hide layout2", " mType : " + type);
        emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
        if (loadState == MODE_REFRESH) {
            swipeRefreshLayout.setRefreshing(false);
        }
        List<? extends Object> infos = parseHotels(response);
        if ((infos == null || infos.isEmpty()) && adapter.getDataCount() == 0) {
            Logger.i("hide layout3");
            emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
            loadState = MODE_IDLE;
            ToastUtils.showShort(getContext(), R.string.no_result);
            return;
        }
        hasMore = infos != null && infos.size() == getPageSize();
        if (hasMore) {
            adapter.setState(BaseLoadMoreAdapter.STATE_LOADING);
        } else {
            adapter.setState(BaseLoadMoreAdapter.STATE_NO_MORE);
        }
        if (infos != null) {
            if (loadState == MODE_REFRESH) {
                swipeRefreshLayout.setRefreshing(false);
                recyclerView.scrollToPosition(0);
                adapter.clearAll();
                adapter.addAllItems(infos);
            } else {
                adapter.addAllItems(infos);
            }
        }

        loadState = MODE_IDLE;
    }

    @Override
    public void onItemClick(View view, BaseInfo info) {
        // Items are cast to Hotel.HotelInfo; the detail screen gets the app's default location,
        // and the click is recorded in history with kind 3.
        Hotel.HotelInfo hotelInfo = (Hotel.HotelInfo) info;
        if (hotelInfo != null) {
            LatLng location =  App.getDefaultLocation().latLng;
            HotelDetailActivity.start(getContext(), hotelInfo.getId(), location);
            RecordManager.getInstance(getContext()).addHistoryFromInfo(info, 3);
        }
    }
    /**
     * Worked height: a 1920 px window with the label's top at 300 and 100 px tall gives a 1520 px
     * popup.
     */
    protected void showLocationPopup() {
        int popupWidth =  DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
        int windowHeight = DisplayUtil.getDisplayMetrics(getContext()).heightPixels;
        int popupHeight2 = (int) (windowHeight * 0.6f);
        int[] location = new int[2];
        locateText.getLocationInWindow(location);

        // the popup fills the space below the location label
        showPopup(popupWidth, windowHeight - (location[1] + locateText.getMeasuredHeight()), locateText);
    }
    /**
     * The popup is built once and reused, so width and height only matter on the first call. Its
     * city is refreshed from locationInfo on every show.
     */
    protected void showPopup(int width, int height, View anchor) {
        if (locationPopup == null) {
            locationPopup = new Popup(getContext(), width, height
                    , new Popup.ResultCallback() {
                @Override
                public void onResult(Popup.Result result) {
                    // An area pick keeps the default location's coordinates, marks the location as
                    // not changed, tells the host and reloads with the new area code; locationInfo
                    // must be set.
                    locationChanged = false;
                    filterResult =result;
                    locationInfo.latLng= App.getDefaultLocation().latLng;
                    locateText.setTag(false);
                    locateText.setText(result.name);
                    callback.onPopupResult(type,result);
                    reloadList();
                }
            });
            locationPopup.setListener(this);
        }
        updatePopupCity();
        locationPopup.show(anchor, new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onDismissed();
            }
        });
    }

    protected void updatePopupCity() {
        if (locationInfo != null) {
            locationPopup.setCityCode(locationInfo.cityCode);
            locationPopup.setCityName(locationInfo.city);
        }
    }
    /**
     * Same effect as the popup result above without notifying the host; if no location is known
     * yet it falls back to a stored valid one, and coordinates are copied only when one exists.
     */
    public void applyLocationResult(Popup.Result result) {
        locationChanged = false;
        filterResult =result;
        if (locationInfo == null) {
            App.LocationInfo info = App.getValidLocation(getLocationMode(), true);
            if (info != null) {
                locationInfo = info;
            }
        }
        if (locationInfo != null) {
            locationInfo.latLng = App.getDefaultLocation().latLng;
        }
        locateText.setTag(false);
        locateText.setText(result.name);
        reloadList();
    }

    @Override
    public void onItemSelected(String listKey, View anchor, BaseMenuItem item) {
        // "HotelFilter" updates the filter and "HotelSortFilter" the sort; any key, known or not,
        // reloads the list.
        if ("HotelFilter".equals(listKey) || "HotelFilter".equals(listKey)) {
            filterId = item.getType();
            filterText.setText(item.getName());
        } else if ("HotelSortFilter".equals(listKey)) {
            sortId = item.getType();
            sortText.setText(item.getName());
        }
        refreshList(true);
    }
    @Override
    public void onResume() {
        super.onResume();
        adapter.refresh();
        // Bit 1 belongs to "shortrent" and bit 2 to "hotel". Either bit set resets this tab, but
        // only its own bit is cleared: a hotel tab seeing 3 resets and stores 1, and seeing 1 it
        // still resets and leaves 1.
        int hasChangeLocation = SharedPrefs.getInt("hasChangeLocation", 0);
        if ((hasChangeLocation & (1 | 2)) != 0) {
            locateText.setTag(false);
            // Reset to page 0, the default filter and sort, an empty area code and the cached
            // location; refreshList still does nothing if a load is pending.
            page = 0;
            filterId = "0";
            sortId = "default";
            locationInfo = App.getCachedLocation(3, false);
            filterResult.code = "";
            refreshList(true);
            if (locationInfo != null && !TextUtils.isEmpty(locationInfo.address) && locateText != null) {
                locateText.setText(locationInfo.address);
            }
            emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
            if ("shortrent".equals(type)) {
                hasChangeLocation &= ~1;
            } else if ("hotel".equals(type)) {
                hasChangeLocation &= ~2;
            }
            SharedPrefs.putInt("hasChangeLocation", hasChangeLocation);
        } else {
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
        // Cancels this instance's outstanding requests, so their listeners are not called after
        // destroy.
        RequestQueueHolder.getInstance(getContext()).cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                // Compared by identity, matching the tag each request gets in requestPage.
                return request.getTag() == HotelListFragment.this;
            }
        });
    }
}
