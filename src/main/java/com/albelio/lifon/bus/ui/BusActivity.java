/*
 * Lists bus lines and stations near the device once a location fix arrives. The base class reports
 * the fix through onLocationReceived. loadCityId then resolves a city id for currentLocation,
 * caches it in SharedPrefs, and falls back to the cached value when the lookup is empty or fails.
 * loadNearbyLines then fetches the nearby list for that city into nearLines, the list the adapter
 * renders. Tapping a row opens LineDetailActivity or StationDetailActivity, and both read the
 * static cityId set here.
 */
package com.albelio.lifon.bus.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseLocationActivity;
import com.albelio.lifon.base.EmptyLayout;
import com.albelio.lifon.bus.LocationInfo;
import com.albelio.lifon.bus.NearByInfo;
import com.albelio.lifon.bus.entity.LineItem;
import com.albelio.lifon.bus.entity.NearLine;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.widget.Toolbar;

import java.util.ArrayList;

import common.BusApi;
import common.NearLineAdapter;
import common.RequestCallback;
import common.ResponseDecoder;
import unnamed.ItemActionListener;
import unnamed.ListDividerDecoration;
import unnamed.SharedPrefs;

public class BusActivity extends BaseLocationActivity implements View.OnClickListener {
    private static final String TAG = "BusActivity";
    private EmptyLayout emptyLayout;
    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    private static final String CITY_ID_KEY = "key_city_id";
    /**
     * Static and public because the detail activities send BusActivity.cityId with their requests.
     * It stays empty until loadCityId succeeds with an id or finds one in the cache.
     */
    public static String cityId = "";
    private SwipeRefreshLayout refreshLayout;
    /**
     * Set to STATE_LOADING when loadNearbyLines starts and back to STATE_IDLE in both of its
     * callbacks. Swipe refreshes made in between are dismissed instead of starting a second
     * request.
     */
    private int loadState;
    /**
     * The adapter gets this exact list instance, and the callbacks clear and refill it in place.
     * Reassigning the field would leave the adapter showing the old list.
     */
    private ArrayList<NearLine> nearLines;
    private NearLineAdapter adapter;
    private TextView rightText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus);
        BusApi.init(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.entrance_timely_bus);
        toolbar.setNavigationIcon(R.drawable.action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        emptyLayout = (EmptyLayout) findViewById(R.id.bus_empty_layout);
        emptyLayout.setOnLayoutClickListener(this);
        rightText = (TextView) findViewById(R.id.right_text);
        nearLines = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.list_stations);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ListDividerDecoration(this, LinearLayoutManager.VERTICAL));
        // The target screen is picked by runtime type, and LineItem is tested first. Any other
        // BaseInfo leaves intent null, so the click does nothing.
        adapter = new NearLineAdapter(this, nearLines, new ItemActionListener() {

            @Override
            public void onItemClick(View v, BaseInfo info) {
                Intent intent = null;
                if (info instanceof LineItem) {
                    LineItem lineItem  = (LineItem)info;
                    intent = new Intent(BusActivity.this, LineDetailActivity.class);
                    intent.putExtra("station_line", lineItem);
                } else if (info instanceof NearLine) {
                    intent = new Intent(BusActivity.this, StationDetailActivity.class);
                    intent.putExtra(StationDetailActivity.EXTRA_STATION_ID, ((NearLine)info).sId);
                    intent.putExtra(StationDetailActivity.EXTRA_STATION_NAME, ((NearLine)info).sn);
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });
        recyclerView.setAdapter(adapter);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.ab_swipe_refresh);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh started while loading only stops the spinner, because the running
                // request will update the list anyway.
                if (loadState == STATE_IDLE) {
                    loadNearbyLines();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
    }

    @Override
    protected TextView getRightText() {
        return rightText;
    }

    @Override
    protected int getRequestCode() {
        return 0x20;
    }

    @Override
    protected void showLoading() {
        emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
    }

    @Override
    protected void onLocationReceived() {
        // The base handling runs first, so currentLocation is set before the city lookup sends it.
        super.onLocationReceived();
        loadCityId();
    }

    private void loadCityId() {
        // The loading state is set here because this method is also reached from the retry click
        // and from location updates.
        emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
        BusApi.fetchCityId(this, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                // Once destroyed is true, the callback returns before touching any views or
                // starting further requests.
                if (destroyed) return;
                LocationInfo locationInfo = LocationInfo.fromJsonString(ResponseDecoder.decode(response));
                // If any link in the response is null, cityId keeps its previous value, which may
                // be empty, and nearby lines are still requested.
                if (locationInfo != null && locationInfo.mJsonr != null && locationInfo.mJsonr.mData != null) {
                    LocationInfo.LocalCity localCity = locationInfo.mJsonr.mData.mLocalCity;
                    if (localCity != null) {
                        // A non-empty id replaces the cached one. An empty id falls back to the
                        // cache, which may itself be empty on first use.
                        if (!TextUtils.isEmpty(localCity.mCityId)) {
                            cityId = localCity.mCityId;
                            SharedPrefs.putString(CITY_ID_KEY, cityId);
                        } else {
                            cityId = SharedPrefs.getString(CITY_ID_KEY);
                        }
                    }
                }
                loadNearbyLines();
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                if (destroyed) return;
                // On failure the cached id is used. The no-location state is shown only when
                // nothing was ever cached, and then no nearby request is made.
                cityId = SharedPrefs.getString(CITY_ID_KEY);
                if (TextUtils.isEmpty(cityId)) {
                    emptyLayout.setErrorType(EmptyLayout.TYPE_NO_LOCATION);
                } else {
                    loadNearbyLines();
                }
            }
        }, currentLocation);
    }

    @Override
    public void onClick(View v) {
        // Only the retry container is handled. Without a city id the flow restarts at the city
        // lookup; otherwise it skips straight to the nearby list.
        if (v.getId() == R.id.rl_state_container) {
            emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
            if (TextUtils.isEmpty(cityId)) {
                loadCityId();
            } else {
                loadNearbyLines();
            }
        }
    }

    private void loadNearbyLines() {
        loadState = STATE_LOADING;
        BusApi.fetchNearby(this, cityId, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (destroyed) return;
                loadState = STATE_IDLE;
                refreshLayout.setRefreshing(false);
                String decodeJson = ResponseDecoder.decode(response);
                Log.d("bus", "request nearby = " + decodeJson);
                NearByInfo info = NearByInfo.fromJsonString(decodeJson);
                // A null parse result shows the no-data state. A parsed result without inner data
                // hides the state layout and leaves an empty, cleared list.
                if (info != null) {
                    emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
                    nearLines.clear();
                    if (info.mJsonr != null && info.mJsonr.data != null) {
                        nearLines.addAll(info.mJsonr.data.nearLines);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    emptyLayout.setErrorType(EmptyLayout.TYPE_NO_DATA);
                }

            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                if (destroyed) return;
                loadState = STATE_IDLE;
                refreshLayout.setRefreshing(false);
                // Failures are mapped to states: no response at all gives network error, HTTP 404
                // gives no data, and any other status gives network error.
                if (error == null || error.networkResponse == null) {
                    emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
                } else if (error.networkResponse.statusCode == 404) {
                    emptyLayout.setErrorType(EmptyLayout.TYPE_NO_DATA);
                } else {
                    emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
                }
            }
        }, currentLocation);
    }

    @Override
    protected void onRequestError(int requestCode, String errorMessage) {
        super.onRequestError(requestCode, errorMessage);
        // Request codes 0x16 and 0x1e show the network error state. Code 0x1f and every other code
        // show the no-location state.
        switch (requestCode) {
            case 0x16:
                emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
                break;
            case 0x1e:
                emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
                break;
            case 0x1f:
                emptyLayout.setErrorType(EmptyLayout.TYPE_NO_LOCATION);
                break;
            default:
                emptyLayout.setErrorType(EmptyLayout.TYPE_NO_LOCATION);
                break;
        }
    }
}
