/*
 * Shows a location-based list of records on a home screen. Stored history is read from
 * RecordManager on a background task; on a refresh, recommendations for the current coordinates
 * are then fetched over the network and put at the front of both the list and the store. Location
 * fixes come through the MapRouteLocator callback, which fills the shared App default location,
 * and onToggle and that callback together decide when the first load starts. A loadState flag
 * keeps loads from overlapping, and the records list is shared by the adapter and the async
 * callbacks, with compound updates made under a lock on HomeFragment.class. EmptyLayout shows a
 * loading, no-location, network-error or hidden state depending on how each load ends.
 */
package com.albelio.lifon.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseLocationActivity;
import com.albelio.lifon.base.EmptyLayout;
import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.ui.Recommends;
import com.albelio.lifon.view.CropImageView;
import com.iflytek.sunflower.FlowerCollector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.ApiUrls;
import unnamed.AddressResolver;
import unnamed.ConfigRequest;
import unnamed.DeeplinkRouter;
import unnamed.DisplayUtil;
import unnamed.EntranceViewHolder;
import unnamed.Logger;
import unnamed.MapRouteLocator;
import unnamed.NetworkUtils2;
import unnamed.OnToggleListener;
import unnamed.PageTracker;
import unnamed.PullBounceTouchListener;
import unnamed.RecordListAdapter;
import unnamed.RecordManager;
import unnamed.RequestQueueHolder;
import unnamed.ResponseCallback;
import unnamed.SharedPrefs;
import unnamed.StringCallback2;
import unnamed.TaskExecutor;
import unnamed.TrackingEvents;

/**
 * Serves as the click handler for the empty layout, the location callback, the address callback,
 * and the listener passed to RecordManager.addHistoryListener.
 */
public class HomeFragment extends Fragment implements View.OnClickListener,
        MapRouteLocator.LocationCallback, OnToggleListener, AddressResolver.AddressCallback {
    private static final String TAG = "HomeFragment";
    /**
     * Values for loadState: a load starts only from STATE_IDLE, and goes back to it when the
     * stored records are applied.
     */
    protected static final int STATE_IDLE = 0;
    protected static final int STATE_LOADING = 1;
    /**
     * Preference key under which the image URL from a successful recommendations response is
     * saved.
     */
    public static String BACKGROUND_IMAGE_URL_KEY = "background_image_url";
    /**
     * Pull offset that must be passed, in either direction, before a pull counts as reaching the
     * top or bottom.
     */
    private static final int SCROLL_THRESHOLD = 50;
    @Nullable
    private View contentView;

    protected int loadState = STATE_IDLE;
    private int pageIndex = 0;

    protected AppBarLayout appBarLayout;
    private Context appContext;
    /**
     * Set in onAttach from the hosting context and cleared in onDetach; record clicks and link
     * opening are passed to it.
     */
    private SavedFragment.Host callback;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView backgroundView;
    private TextView textView;
    /**
     * Synchronized list shared with the adapter, refilled by the background load and the network
     * response.
     */
    private List<RecordItem> records;
    private RecordListAdapter recordAdapter;
    private EmptyLayout emptyLayout;
    private RecyclerView recyclerView;
    private float scrollOffset = 0;
    private PullBounceTouchListener scrollHandler;
    private CropImageView backgroundImageView;
    private boolean isDataLoaded = false;
    /**
     * Becomes true on the first onToggle and stays true; until then a location fix updates the
     * default location but does not start a load.
     */
    private boolean locationReady;

    public HomeFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_layout, container, false);
        initViews(view);
        return view;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting context must implement SavedFragment.Host, or this cast throws
        // ClassCastException.
        callback = (SavedFragment.Host) context;
    }
    private void initViews(View view) {
        backgroundImageView = (CropImageView) view.findViewById(R.id.main_background);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.app_bar_layout);
        backgroundImageView.setOffset(1f, 0f);
        // The application context, not the activity, is kept for RecordManager lookups, the layout
        // manager and deep-link opening.
        appContext = view.getContext().getApplicationContext();
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.main_layout_refresh_layout);

        // Created for its effect on the view; no reference to it is kept.
        new EntranceViewHolder(view, this.appContext);
        final View statusGap = view.findViewById(R.id.top_status_gap);
        // On API 19 and above, the gap view's height is set to the status bar height by changing
        // its existing layout params in place.
        if (Build.VERSION.SDK_INT >= 19) {

            final RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) statusGap.getLayoutParams();
            lp.height = DisplayUtil.getStatusBarHeight(getContext());
        }
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#dc4437"));
        swipeRefreshLayout
                .setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh starts only when idle and when a location fix exists; in every
                        // other case the spinner is stopped at once.
                        if (loadState == STATE_IDLE) {
                            if (App.getDefaultLocation().latLng != null) {
                                swipeRefreshLayout.setRefreshing(true);
                                loadRecommends(App.getDefaultLocation());
                            } else {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        } else {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
        scrollHandler = new PullBounceTouchListener(recyclerView);
        scrollHandler.setPullListener(new PullBounceTouchListener.OnPullListener() {
            @Override
            public void onPull(float offset) {
                // With a threshold of 50, an offset of 60 calls onScrolledToTop, -60 calls
                // onScrolledToBottom, and anything from -50 to 50 calls neither.
                if (offset > 0) {
                    scrollHandler.setMaxOffset(-99);
                }
                if (offset > SCROLL_THRESHOLD) {
                    onScrolledToTop();
                } else if (offset < -SCROLL_THRESHOLD) {
                    onScrolledToBottom();
                }
            }
        });

        // One handler gets touches from both the list and the refresh layout plus the app bar
        // offsets, and holds both layouts so it can coordinate them.
        recyclerView.setOnTouchListener(scrollHandler);
        swipeRefreshLayout.setOnTouchListener(scrollHandler);
        appBarLayout.addOnOffsetChangedListener(scrollHandler);
        scrollHandler.setSwipeRefreshLayout(swipeRefreshLayout);
        scrollHandler.setAppBarLayout(appBarLayout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.appContext);
        recyclerView.setLayoutManager(layoutManager);
        // Wrapped as synchronized because the list is written from task and network callbacks
        // while the adapter reads it.
        records = Collections.synchronizedList(new ArrayList<RecordItem>());
        recordAdapter = new RecordListAdapter(getActivity(), records, new RecordListAdapter.RecordActionListener() {
            @Override
            public void onItemClick(RecordItem item) {
                if (null != callback) {
                    callback.onRecordChanged(item);
                }
            }

            @Override
            public void onItemEdit(RecordItem item) {
                // The item is saved as a favorite, then one event per known type is tracked; types
                // 4, 5, 6 and any others not listed track nothing.
                RecordManager.getInstance(appContext).saveFavorite(item, false, true);
                switch (item.getType()) {
                    case 0:
                        TrackingEvents.track("restaurant_fav_");
                        break;
                    case 1:
                        TrackingEvents.track("takeout_fav_");
                        break;
                    case 2:
                        TrackingEvents.track("movie_fav_");
                        break;
                    case 3:
                        TrackingEvents.track("hotel_fav_");
                        break;
                    case 7:
                        TrackingEvents.track("KTV_fav_");
                        break;
                    case 8:
                        TrackingEvents.track("keep_fav_");
                        break;
                    case 9:
                        TrackingEvents.track("spring_fav_");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemDelete(RecordItem item) {
                // Type 5 opens the item's first deep link, which needs at least one link, hands
                // the resulting string to the host and adds the item to history; every other type
                // is routed by DeeplinkRouter.
                if (5 == item.getType()) {
                    item.getDeeplinks().getDeepLinks().get(0).open(appContext, "", new StringCallback2() {
                        @Override
                        public void onString(String s) {
                            callback.openLink(s);
                        }
                    });
                    RecordManager.getInstance(appContext).addHistory(item);
                } else {
                    DeeplinkRouter.route(item, getContext());
                }
            }

            @Override
            public void onItemSwiped(RecyclerView.ViewHolder viewHolder, RecordItem item) {
                recyclerView.computeVerticalScrollOffset();
                // A swiped item is removed from stored history; the list itself is not changed
                // here.
                RecordManager.getInstance(appContext).removeHistory(item, true);
            }
        }, new StringCallback2() {
            @Override
            public void onString(String string) {
                callback.openLink(string);
            }
        });

        recyclerView.setAdapter(recordAdapter);
        emptyLayout = (EmptyLayout) view.findViewById(R.id.empty_layout);
        emptyLayout.setOnLayoutClickListener(this);
        // Starts in the loading state; the location request, history listener and history load
        // that follow lead to the first real content.
        emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
        MapRouteLocator.getInstance(getActivity()).requestLocation(this);
        RecordManager.getInstance(getActivity()).addHistoryListener(this);
        RecordManager.getInstance(getActivity()).loadHistory();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        callback = null;
        // Undoes the listener registration made in initViews.
        RecordManager.getInstance(getActivity()).removeHistoryListener(this);
    }

    private void onScrolledToTop() {


    }

    private void onScrolledToBottom() {

    }

    private void loadRecommends(final App.LocationInfo location) {
        // A refresh is a load with refresh set, so stored records are shown first and then a
        // network request follows.
        loadRecords(location, true);
    }

    private void loadRecords(final App.LocationInfo location,
                             final boolean refresh) {
        // Only one load runs at a time; a call made while loading is dropped, not queued.
        if (loadState == STATE_IDLE) {
            loadState = STATE_LOADING;
            TaskExecutor.execute(new TaskExecutor.TaskCallback() {
                @Override
                public Object doInBackground() {
                    // Runs off the main thread and reads the stored history.
                    return loadRecordsFromDb();
                }

                @Override
                public void onPostExecute(Object result) {
                    // Runs back on the caller side with the list from doInBackground, which may be
                    // null.
                    applyRecords((List<RecordItem>) result);
                }

                public List<RecordItem> loadRecordsFromDb() {
                    return RecordManager.getInstance(appContext).getHistory();
                }

                public void applyRecords(List<RecordItem> result) {
                    // Stops the spinner and frees loadState before the result is applied, so a new
                    // load can start right after.
                    if (loadState == STATE_LOADING) {
                        swipeRefreshLayout.setRefreshing(false);
                        loadState = STATE_IDLE;
                    }
                    // The clear and refill are done under the same class lock as the response
                    // handler, so the two never interleave on the list.
                    synchronized (HomeFragment.class) {
                        records.clear();
                        if (result != null && result.size() > 0) {
                            records.addAll(result);
                            // A trailing marker item (type -2) is dropped from the list and the store
                            if (-2 == records.get(records.size() - 1).getType()) {
                                RecordManager.getInstance(appContext).removeHistory(records.get(records.size() - 1), false);
                                records.remove(records.get(records.size() - 1));
                                recyclerView.scrollToPosition(0);
                            }
                        }

                    }
                    // Without refresh, an empty list with no location or city code shows the
                    // no-location state; onLocationError passes null, so empty history ends there.
                    if (refresh) {
                        requestRecommends(location);
                    } else {
                        if (records.isEmpty()
                                && (location == null || TextUtils.isEmpty(location.cityCode))) {
                            emptyLayout.setErrorType(EmptyLayout.TYPE_NO_LOCATION);
                        } else {
                            emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
                            recordAdapter.notifyDataSetChanged();
                            onDataChanged();
                        }
                    }
                }
            });
        }
    }

    private void requestRecommends(App.LocationInfo location) {
        // A null location returns without touching the empty layout, which keeps whatever state it
        // had.
        if (location == null) {
            return;
        }
        // Without coordinates no request is made, and the stored list is shown as it is.
        if (null == location.latLng) {
            recordAdapter.notifyDataSetChanged();
            emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
            onDataChanged();
            return;
        }
        // The template is filled with latitude, longitude, a flag of 1 when the list is empty and
        // 0 otherwise, and the city code; Locale.US keeps the decimal separator a dot on every
        // device locale.
        String requestUrl = String.format(Locale.US,
                ApiUrls.buildApiUrl(1015),
                location.latLng.latitude,
                location.latLng.longitude,
                records.size() == 0 ? 1 : 0,
                location.cityCode);

        // With no context or no connection, the stored list is shown as it is, or the network
        // error when there is none.
        if (getContext() == null || !NetworkUtils2.isConnected(getContext())) {
            recordAdapter.notifyDataSetChanged();
            emptyLayout.setErrorType(records.isEmpty() ? EmptyLayout.TYPE_NETWORK_ERROR : EmptyLayout.TYPE_HIDDEN);
            onDataChanged();
            return;

        }
        ConfigRequest request = new ConfigRequest(requestUrl, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                // The response is ignored once the activity is gone or finishing. A response with
                // no data shows the stored list as it is, or the error state when there is none.
                if (null != getActivity() && !getActivity().isFinishing()) {
                    Recommends data = Recommends.fromJsonString(response);
                    if (null == data || null == data.getData()) {
                        recordAdapter.notifyDataSetChanged();
                        emptyLayout.setErrorType(records.isEmpty() ? EmptyLayout.TYPE_NETWORK_ERROR : EmptyLayout.TYPE_HIDDEN);
                        onDataChanged();
                        return;
                    }
                    emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
                    onDataChanged();
                    synchronized (HomeFragment.class) {
                        // Recommendations are merged only into an empty list; when stored records
                        // exist, the response is used only for its image URL.
                        if (records.size() == 0 && data.getData() != null) {
                            records.addAll(0, data.getData());

                            // Example: for three items, index 0 gets 100, index 1 gets 99 and
                            // index 2 gets 98; the list holds the same objects, so it sees these
                            // times too.
                            for (int i = data.getData().size() - 1; i >= 0; i--) {
                                data.getData().get(i).setUpdateTime(100 - i);
                            }

                            // Times are set before the items are stored, so the store gets the
                            // same ordering values.
                            RecordManager.getInstance(appContext).prependHistory(data.getData());
                            // The marker goes in only when at least one recommendation arrived,
                            // and its time of 101 is above every recommendation's time.
                            if (!data.getData().isEmpty()) {

                                // Marker item (type -2) placed ahead of the recommendations
                                RecordItem swipers = new RecordItem();
                                swipers.setType(-2);
                                swipers.setUpdateTime(101);
                                records.add(0, swipers);
                                List<RecordItem> items = new ArrayList<>();
                                items.add(swipers);
                                RecordManager.getInstance(appContext).prependHistory(items);
                            }
                        }
                    }
                    recordAdapter.notifyDataSetChanged();
                    // The image URL is saved for later reads under the shared key.
                    SharedPrefs.putString(BACKGROUND_IMAGE_URL_KEY, data.getImage());
                }
            }

            @Override
            public void onError(VolleyError error) {
                // An error is handled like an empty response once the activity is still alive: the
                // stored list, or the network error when there is none.
                super.onError(error);
                if (null != getActivity() && !getActivity().isFinishing()) {
                    recordAdapter.notifyDataSetChanged();
                    emptyLayout.setErrorType(records.isEmpty() ? EmptyLayout.TYPE_NETWORK_ERROR : EmptyLayout.TYPE_HIDDEN);
                    onDataChanged();
                }
            }
        });

        // The request runs later, so the handlers above check the activity before touching views.
        RequestQueueHolder.getInstance(getActivity()).add(request);
    }


    private void onDataChanged() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is refreshed here and in onDestroy, and cleared in onStop.
        recordAdapter.refresh();
        SharedPrefs.getString(BACKGROUND_IMAGE_URL_KEY, "");

        // Both trackers start timing this page; onPause ends them, in reverse order.
        PageTracker.pageStart(this.getClass().getSimpleName());
        FlowerCollector.onResume(getActivity());
        FlowerCollector.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        PageTracker.pageEnd(this.getClass().getSimpleName());
        FlowerCollector.onPageEnd(TAG);
        FlowerCollector.onPause(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        recordAdapter.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recordAdapter.refresh();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the state container of the empty layout retries: it shows loading again and
            // asks for a new location fix.
            case R.id.rl_state_container:
                emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
                MapRouteLocator.getInstance(getActivity()).requestLocation(this);
                break;
        }
    }

    @Override
    public void onLocationReceived(BDLocation location) {
        // Requests are stopped as soon as a result comes in, so each requestLocation call leads to
        // at most one handled fix.
        MapRouteLocator.getInstance(getActivity()).stopRequests();
        // A null fix does nothing, and the empty layout keeps its current state.
        if (location != null) {
            App.LocationInfo locationInfo = App.getDefaultLocation();
            new LatLng(location.getLatitude(), location.getLongitude());
            // This branch needs onToggle to have set locationReady, and runs on the first fix or,
            // after a retry, while the list is still empty. If onToggle comes after the first fix
            // instead, onToggle starts the load itself.
            if (locationReady && (locationInfo.latLng == null || records.isEmpty())) {
                locationInfo.latLng = new LatLng(location.getLatitude(), location.getLongitude());
                locationInfo.timestamp = System.currentTimeMillis();
                {
                    locationInfo.cityCode = MapRouteLocator.cityCodeMap.get(location.getCityCode());
                }
                locationInfo.city = location.getCity();
                loadRecommends(locationInfo);
            }
            // The default location is overwritten with the latest fix whether or not a load
            // started; when the fix has no city code, a fixed city name is used.
            locationInfo.latLng = new LatLng(location.getLatitude(), location.getLongitude());
            locationInfo.timestamp = System.currentTimeMillis();
            {
                locationInfo.cityCode = MapRouteLocator.cityCodeMap.get(location.getCityCode());
            }
            if (location.getCityCode() == null) {
                locationInfo.city = "北京";
            } else {
                locationInfo.city = location.getCity();
            }
            // The address is cleared, then resolved asynchronously; onAddressResolved stores the
            // result.
            locationInfo.address = "";
            AddressResolver.resolve(App.getAppContext(), locationInfo.latLng, locationInfo.address, new BaseLocationActivity.WeakAddressListener(this));
            Logger.d("testdb","requestHistory = "+location.toString());
        }
    }

    @Override
    public void onLocationError(int code, String message) {
        // On a location error only stored records are loaded, with no network request, since
        // refresh is false.
        loadRecords(null, false);
    }

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public void onToggle(boolean show) {
        App.LocationInfo location = App.getDefaultLocation();
        // The flag is set before the check, so a fix that arrives later starts the load itself;
        // when coordinates already exist, the load starts here and show decides whether it
        // refreshes.
        locationReady = true;

        if (location.latLng != null) {
            loadRecords(location, show);
        }
    }

    @Override
    public void onAddressResolved(String city, String address, String fullAddress) {
        // Only the short address is stored on the shared location; the city and full address are
        // not used.
        App.LocationInfo locationInfo = App.getDefaultLocation();
        locationInfo.address = address;
    }

}
