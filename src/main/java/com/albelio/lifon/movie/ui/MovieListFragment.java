/*
 * Shows a paged list of movies of one kind, set by the "type" argument, near the current location,
 * with filter and region pickers for every kind except "coming". initViews reads the arguments and
 * builds the list and pickers, then either uses a cached location at once or starts the locator,
 * whose fix goes through updateLocation into refreshList. refreshList and loadMore set page and
 * loadState, requestData checks connectivity, and requestMovies queues a request whose
 * MovieRequestListener hands the reply to onMovieResponse or onRequestError, which set loadState
 * back to idle. loadState is the shared gate: a refresh, a pull or a load-more starts only while
 * it is STATE_IDLE.
 */
package com.albelio.lifon.movie.ui;

import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseLocationActivity;
import com.albelio.lifon.base.BaseMenuItem;
import com.albelio.lifon.base.EmptyLayout;
import com.albelio.lifon.base.Popup;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.movie.Movie;
import com.albelio.lifon.movie.MovieInfo;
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
import unnamed.FilterPopup;
import unnamed.ItemActionListener;
import unnamed.Logger;
import unnamed.MapRouteLocator;
import unnamed.MovieConfig;
import unnamed.MovieListAdapter;
import unnamed.NetworkUtils2;
import unnamed.RecordManager;
import unnamed.RegionPopup;
import unnamed.RequestListener;
import unnamed.RequestQueueHolder;
import unnamed.ResponseCallback;
import unnamed.ToastUtils;

public class MovieListFragment extends Fragment implements ItemActionListener,
        MapRouteLocator.LocationCallback, BaseMenuAdapter.LocationSelectionCallback ,
        AddressResolver.AddressCallback {

    /**
     * Values of loadState; refreshList and loadMore start a request only from STATE_IDLE, and the
     * response, error and offline paths set it back to idle.
     */
    protected static final int STATE_IDLE = 0;

    protected static final int STATE_REFRESHING = 1;

    protected static final int STATE_LOADING_MORE = 2;

    /**
     * Sent as the last URL argument of each movie request; TYPE_COMING also hides the filter bar.
     */
    public static final String TYPE_OPENING = "opening";

    public static final String TYPE_COMING = "coming";

    public static final String TYPE_ONLINE = "online";

    /**
     * Rows asked for per request; the offset is PAGE_SIZE * page, so page 2 starts at row 80, and
     * a reply with exactly 40 rows means another page may follow.
     */
    public static final int PAGE_SIZE = 40;

    /**
     * Set on every movie request this fragment queues.
     */
    private static final Object TAG = MovieListFragment.class.getSimpleName();

    protected AppBarLayout appBarLayout;

    protected RecyclerView recyclerView;

    //是否在加载状态状态
    protected int loadState = STATE_IDLE;

    protected LinearLayoutManager layoutManager;

    /**
     * How close to the end of the list a downward scroll must get before the next page loads; with
     * 40 items and position 39 last visible, 40 - 39 = 1 <= 1, so loadMore runs.
     */
    protected int prefetchCount = 1;

    protected BaseLoadMoreAdapter adapter;

    protected SwipeRefreshLayout swipeRefresh;

    private String type;

    private String filterName;

    private TextView filterText;

    private ImageView filterArrow;

    /**
     * Stays "-1" unless a non-empty "filter_id" argument is given or a filter is picked; it goes
     * into the URL as is. regionId below follows the same rule.
     */
    private String filterId = "-1";

    private FilterPopup filterPopup;

    private String regionName;

    private TextView regionText;

    private ImageView regionArrow;

    private String regionId = "-1";

    private RegionPopup regionPopup;

    /**
     * Its code becomes the city code plus "__" once a location arrives, and is sent as a URL
     * argument.
     */
    private Popup.Result filterResult;

    protected EmptyLayout emptyLayout;

    /**
     * Zero-based page index: refreshList sets 0, loadMore adds 1, and the offline and error paths
     * take a load-more step back off.
     */
    protected int page;

    protected boolean hasMore;

    /**
     * requestMovies needs its latLng; while it is null a request just returns to idle without
     * going out.
     */
    private App.LocationInfo locationInfo;

    /**
     * Set by onAttach and onDetach; the address and request callbacks check it so they leave the
     * views alone once the fragment is detached.
     */
    private boolean detached;

    protected LinearLayout filterContainer;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            int remainingCount = layoutManager.getItemCount() - lastVisibleItemPosition;
            if (remainingCount <= prefetchCount) {
                //当最后一个item可见时执行分页查询
                if (dy > 0 && loadState == STATE_IDLE) {
                    // An empty adapter means the first page has not arrived yet, so nothing is
                    // appended.
                    if (adapter != null && adapter.getDataCount() > 0) {
                        //有数据加载更多
                        loadMore();
                    }
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tab_fragment_1, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        // Created before anything else because updateLocation and requestMovies both read it.
        filterResult = new Popup.Result();
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.abl_recycle_view);
        filterContainer = (LinearLayout) rootView.findViewById(R.id.abl_filter_container);
        recyclerView.addOnScrollListener(scrollListener);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new MovieListAdapter(getContext(), this);
        recyclerView.setAdapter(adapter);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.abl_swipe_refresh);
        swipeRefresh.setColorSchemeColors(Color.parseColor("#dc4437"));
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull re-locates instead of reloading directly; the list reloads when the fix
                // arrives. While a request is running the spinner is cancelled at once.
                if (loadState == STATE_IDLE) {
                    swipeRefresh.setRefreshing(true);
                    startLocating();
                } else {
                    swipeRefresh.setRefreshing(false);
                }
            }
        });

        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.empty_layout);
        emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);

        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry tap reloads if coordinates are already known, otherwise it locates first.
                if (locationInfo != null && locationInfo.latLng != null) {
                    refreshList(true);
                } else {
                    startLocating();
                }
            }
        });

        // Empty or missing id arguments leave the "-1" defaults in place.
        if (getArguments() != null) {
            type = getArguments().getString("type");
            filterName = getArguments().getString("filter_name");
            String tempFilterId = getArguments().getString("filter_id");
            regionName = getArguments().getString("region_name");
            String tempRegionId = getArguments().getString("region_id");
            if (!TextUtils.isEmpty(tempFilterId)) {
                filterId = tempFilterId;
            }
            if (!TextUtils.isEmpty(tempRegionId)) {
                regionId = tempRegionId;
            }
        }

        // The filter bar is built only for types other than coming; each popup is full screen
        // width and 60% of the screen height, e.g. 1920 px tall gives 1152 px.
        if (!TYPE_COMING.equals(type)) {
            filterContainer.setVisibility(View.VISIBLE);
            View filterLayout = View.inflate(getContext(), R.layout.filter_movie, filterContainer);
            filterText = (TextView) filterLayout.findViewById(R.id.fm_filter_text);
            filterArrow = (ImageView) filterLayout.findViewById(R.id.fm_filter_arrow);
            regionText = (TextView) filterLayout.findViewById(R.id.fm_region_text);
            regionArrow = (ImageView) filterLayout.findViewById(R.id.fm_region_arrow);
            int width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            int height = (int) (DisplayUtil.getDisplayMetrics(getContext()).heightPixels * 0.6f);
            filterPopup = new FilterPopup(getContext(), filterText, width, height);
            filterPopup.setAnchor(filterText);
            regionPopup = new RegionPopup(getContext(), regionText, width, height);
            regionPopup.setAnchor(regionText);
            // Opening a popup turns its arrow up; these dismiss listeners turn it back down.
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    filterArrow.setImageResource(R.drawable.ic_grey_arrow_down);
                }
            });
            regionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    regionArrow.setImageResource(R.drawable.ic_grey_arrow_down);
                }
            });

            rootView.findViewById(R.id.fm_filter_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filterPopup.show();
                    filterArrow.setImageResource(R.drawable.ic_grey_arrow_up);
                }
            });

            rootView.findViewById(R.id.fm_region_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    regionPopup.show();
                    regionArrow.setImageResource(R.drawable.ic_grey_arrow_up);
                }
            });

            // Picks from either popup come back to onItemSelected, told apart by tag.
            filterPopup.setCallback(this);
            regionPopup.setCallback(this);
            if (!TextUtils.isEmpty(filterName)) {
                filterText.setText(filterName);
            }
            if (!TextUtils.isEmpty(regionName)) {
                regionText.setText(regionName);
            }

            // Called only here, so both popups exist when the config reply fills their items.
            loadConfig();
        } else {
            filterContainer.setVisibility(View.GONE);
        }

        // A cached location with coordinates lets the list load at once; otherwise the first load
        // waits for onLocationReceived.
        App.LocationInfo locationInfo = App.getValidLocation(getLocationMode(), true);
        if (locationInfo != null && locationInfo.latLng != null) {
            this.locationInfo = locationInfo;
            refreshList(true);
        } else {
            startLocating();
        }
    }

    private void loadConfig() {
        String api = ApiUrls.buildApiUrl(1017);
        ConfigRequest jsonRequest = new ConfigRequest(api, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                onConfig((String) response);
            }

            // Parses the config reply and hands its filters and regions to the two popups.
            public void onConfig(String response) {
                Logger.d("movie config response=" + response);
                MovieConfig config = MovieConfig.parse(response);
                filterPopup.setItems(config.getFilters());
                regionPopup.setItems(config.getRegions());
            }

            @Override
            public void onError(VolleyError error) {
            }
        });

        RequestQueueHolder.getInstance(getContext()).add(jsonRequest);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        detached = false;
    }

    @Override
    public void onDetach() {
        // Unregisters so the locator stops delivering fixes after the fragment leaves.
        MapRouteLocator.getInstance(App.getAppContext()).removeCallback(this);
        super.onDetach();
        detached = true;
    }

    /**
     * Starts page 0 from idle and does nothing while another request is running. loadNow also
     * clears the rows and shows the loading screen; with false the old rows stay until
     * onMovieResponse replaces them.
     */
    public void refreshList(boolean loadNow) {
        if (loadState == STATE_IDLE) {
            page = 0;
            loadState = STATE_REFRESHING;
            hasMore = true;
            if (loadNow) {
                adapter.setState(BaseLoadMoreAdapter.STATE_DEFAULT);
                //清空所有item
                adapter.clearAll();
                emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
            }

            requestData();
        }
    }

    //加载更多
    public void loadMore() {

        // Runs only from idle and while the last page was full; page grows by one before the
        // request reads it.
        if (loadState == STATE_IDLE && hasMore) {
            page += 1;
            loadState = STATE_LOADING_MORE;
            requestData();
        }
    }

    protected void requestData() {
        boolean isConnected = NetworkUtils2.isConnected(App.getAppContext());
        if (isConnected) {
            fetchMovies();
        } else {
            // Back to idle, so the error layout's retry and a pull can load again.
            if (loadState == STATE_LOADING_MORE) {
                // Undo loadMore's increment so the same page is asked for next time.
                page -= 1;
            }
            loadState = STATE_IDLE;
            emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
        }
    }

    protected void fetchMovies() {
        requestMovies(page);
    }

    /**
     * Fills the API template in this order: latitude, longitude, filterId, regionId, row offset,
     * page size, city code, filterResult code, type; page 1 gives offset 40 and size 40. Locale.US
     * keeps a dot as the decimal mark in the coordinates.
     */
    public void requestMovies(int page) {
        if (locationInfo == null || locationInfo.latLng == null) {
            loadState = STATE_IDLE;
            return;
        }
        String api = ApiUrls.buildApiUrl(1007);
        String url = String.format(Locale.US, api,
                locationInfo.latLng.latitude,
                locationInfo.latLng.longitude,
                filterId,
                regionId,
                getPageSize() * page,
                getPageSize(),
                App.getDefaultLocation().cityCode,
                filterResult.getCode(),
                type);
        Logger.d("movie request url = " + url);

        ConfigRequest jsonRequest = new ConfigRequest(url, createCallback());
        jsonRequest.setTag(TAG);
        RequestQueueHolder.getInstance(getContext()).add(jsonRequest);
    }

    protected RequestListener createCallback() {
        return new MovieRequestListener(this);
    }

    private int getPageSize() {
        return PAGE_SIZE;
    }

    /**
     * Returns null when the reply cannot be parsed; parsed rows are also passed to RecordManager
     * before being returned.
     */
    protected List<? extends Object> parseMovies(String response) {
        Movie movies = Movie.fromJsonString(response);
        if (movies != null) {
            RecordManager.getInstance(getContext()).updateFromInfos(movies.getData());
            return movies.getData();
        }
        return null;
    }

    /**
     * Asks for fixes every 1000 ms; onLocationReceived unregisters after the first, so one fix
     * drives one reload.
     */
    public void startLocating() {
        MapRouteLocator.getInstance(getContext()).requestLocationWithInterval(this, 1000L);
    }

    @Override
    public void onItemClick(View v, BaseInfo baseInfo) {
        MovieInfo info = (MovieInfo) baseInfo;
        if (info != null) {
            //当前定位信息
            LatLng latLng = App.getDefaultLocation().latLng;
            TheaterListActivity.start(getContext(), info.getId(), info.getFlag(), latLng);

            RecordManager.getInstance(getContext()).addHistoryFromInfo(baseInfo, 2);
        }
    }

    @Override
    public void onLocationReceived(BDLocation location) {
        updateLocation(location);
        MapRouteLocator.getInstance(getContext()).removeCallback(this);
    }

    /**
     * Writes the fix to the shared default location and to the cached entry for this fragment's
     * location mode, keeps that entry as locationInfo, reloads the list, then resolves the address
     * in the background.
     */
    private void updateLocation(BDLocation location) {
        // Stops the spinner started by a pull in onRefresh.
        hideRefresh();

        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

        App.getDefaultLocation().latLng = latLng;
        App.getDefaultLocation().city = location.getCity();
        App.getDefaultLocation().cityCode = MapRouteLocator.cityCodeMap.get(location.getCityCode());
        App.getDefaultLocation().timestamp = System.currentTimeMillis();

        locationInfo = App.getCachedLocation(getLocationMode(), true);
        locationInfo.latLng = latLng;
        locationInfo.cityCode = MapRouteLocator.cityCodeMap.get(location.getCityCode());
        locationInfo.city = location.getCity();
        // e.g. city code "X" gives "X__".
        filterResult.code = locationInfo.cityCode + "__";

        refreshWithLocation();
        AddressResolver.resolve(getContext(), locationInfo.latLng, "",
                new BaseLocationActivity.WeakAddressListener(this));
    }

    @Override
    public void onAddressResolved(String province, String city, String district) {
        // The address reply can come after the fragment is gone; the detached flag stops it
        // writing then.
        if (detached) {
            return;
        }

        // Only the city name is stored; an empty city leaves the stored address as it was.
        if (!TextUtils.isEmpty(city)) {
            App.getDefaultLocation().address = city;

            App.LocationInfo locationInfo = App.getCachedLocation(getLocationMode(), false);
            if (locationInfo != null) {
                locationInfo.address = city;
            }
        }
    }

    private void refreshWithLocation() {
        refreshList(true);
    }

    /**
     * Returns the same value as the tab activity's getLocationMode, so both read and write the
     * same cached location entry.
     */
    private int getLocationMode() {
        return 2;
    }

    @Override
    public void onLocationError(int errorCode, String errorMessage) {
        handleError(errorCode, errorMessage);
    }

    protected void onLoadComplete() {
    }

    protected void hideRefresh() {
        swipeRefresh.setRefreshing(false);
    }

    protected void onPageReset() {
    }

    /**
     * -404 still loads the list with whatever coordinates are held; the other codes choose between
     * the no-location and network-error screens, with no-location for any code not listed.
     */
    protected void handleError(int errorCode, String errorMessage) {
        hideRefresh();
        switch (errorCode) {
            // address lookup failed, load with the known coordinates
            case -404:
                Logger.d("not get address");
                refreshList(true);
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
    public void onItemSelected(String tag, View v, BaseMenuItem info) {
        if ("MovieFilter".equals(tag)) {
            filterId = info.getType();
            filterText.setText(info.getName());
        } else if ("MovieRegion".equals(tag)) {
            regionId = info.getType();
            regionText.setText(info.getName());
        }
        refreshList(true);
    }

    private void onRequestError(VolleyError error) {
        // Undo a load-more page step so a later scroll asks for the same page again.
        if (loadState == STATE_LOADING_MORE) {
            page -= 1;
        }
        loadState = STATE_IDLE;
        emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
    }

    /**
     * Hides the empty layout and stops the spinner, then merges the page into the list.
     */
    private void onMovieResponse(String response) {
        Logger.d("hide layout2");
        emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
        if (loadState == STATE_REFRESHING) {
            swipeRefresh.setRefreshing(false);
        }

        List<? extends Object> result = parseMovies(response);
        // Nothing came back and nothing is shown: a toast reports no result, and hasMore and the
        // footer state stay as they were.
        if ((result == null || result.isEmpty()) && (adapter.getDataCount() == 0)) {
            Logger.d("hide layout3");
            emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
            loadState = STATE_IDLE;
            ToastUtils.showShort(getContext(), R.string.no_result);
        } else {
            // Only a full page counts as more: 40 rows sets the loading footer, 12 rows sets
            // no-more. A null result with rows already shown also sets no-more and adds nothing.
            hasMore = result != null && result.size() == getPageSize();
            if (hasMore) {
                adapter.setState(BaseLoadMoreAdapter.STATE_LOADING);
            } else {
                adapter.setState(BaseLoadMoreAdapter.STATE_NO_MORE);
            }
            if (result != null) {
                // A refresh replaces the rows and scrolls to the top; a load-more appends.
                if (loadState == STATE_REFRESHING) {
                    swipeRefresh.setRefreshing(false);
                    recyclerView.scrollToPosition(0);
                    adapter.clearAll();
                    adapter.addAllItems(result);
                } else {
                    adapter.addAllItems(result);
                }
            }
            loadState = STATE_IDLE;
        }
    }

    /**
     * Holds the fragment weakly so a queued request does not keep it alive, and drops the reply
     * once the fragment is collected or detached.
     */
    static class MovieRequestListener implements RequestListener<String> {

        private WeakReference<MovieListFragment> ref;

        public MovieRequestListener(MovieListFragment fragment) {
            ref = new WeakReference<MovieListFragment>(fragment);
        }

        @Override
        public void onResponse(String response) {
            MovieListFragment fragment = ref.get();
            if (fragment != null && !fragment.detached) {
                fragment.onMovieResponse(response);
            }
        }

        @Override
        public void onError(VolleyError error) {
            MovieListFragment fragment = ref.get();
            if (fragment != null && !fragment.detached) {
                fragment.onRequestError(error);
            }
        }

        public void onStart() {
        }

        @Override
        public void onProgress(long progress, long length) {
        }
    }

}
