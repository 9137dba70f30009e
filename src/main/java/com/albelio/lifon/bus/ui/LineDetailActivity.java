/*
 * Shows live positions of buses on one line relative to a target station. The LineItem arrives in
 * the "station_line" extra written by BusActivity and StationDetailActivity. refreshLineInfo
 * checks that the line and target station exist, then calls requestLineDetail. That method queries
 * the line using BusActivity.cityId and measures each bus's distance from the device's location.
 * It then marks station states, binds the nearest bus to the card, and refreshes the horizontal
 * station list. Refreshes come from a manual button or from an optional self-reposting task that
 * runs every REFRESH_INTERVAL_MS. The task is cancelled in onStop and rescheduled in onResume.
 */
package com.albelio.lifon.bus.ui;

import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.android.volley.VolleyError;
import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.base.EmptyLayout;
import com.albelio.lifon.bus.LineDetailInfo;
import com.albelio.lifon.bus.entity.Line;
import com.albelio.lifon.bus.entity.LineItem;
import com.albelio.lifon.bus.entity.TargetStation;
import com.albelio.lifon.bus.ui.view.LineDetailCard;
import com.albelio.lifon.bus.ui.view.RealTimePosView;
import com.albelio.lifon.ui.activity.BaseActivity;
import com.albelio.lifon.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import common.BusApi;
import common.CoordinateUtil;
import common.LineStationAdapter;
import common.RefreshTask;
import common.RequestCallback;
import common.ResponseDecoder;
import common.TaskRunner;

public class LineDetailActivity extends BaseActivity {
    /**
     * 15000 ms is 15 seconds between automatic refreshes.
     */
    private static final int REFRESH_INTERVAL_MS = 15000;
    private TextView autoRefreshButton;
    private RealTimePosView positionView;
    private LineItem lineItem;
    private LineStationAdapter stationAdapter;
    private LineDetailCard detailCard;
    private List<LineDetailInfo.Station> stations;
    /**
     * Holds the converted device coordinates, latitude at index 0 and longitude at index 1, used
     * as the second point in distanceBetween. It stays {0, 0}, or keeps its last value, while no
     * location is available.
     */
    private double[] stationLatLng = new double[2];
    private EmptyLayout emptyLayout;
    private boolean autoRefresh;
    /**
     * Set to true before a fetch and cleared in either callback. While it is true, further
     * requestLineDetail calls return at once, so manual and automatic refreshes never overlap.
     */
    private volatile boolean requesting;
    /**
     * Each run requests data and reposts itself while autoRefresh is true. After autoRefresh turns
     * false, the next run does nothing and the chain ends.
     */
    private RefreshTask refreshTask = new RefreshTask() {

        @Override
        public void refresh() {
            if (autoRefresh) {
                refreshLineInfo();
                TaskRunner.postDelayed(this, REFRESH_INTERVAL_MS);
            }
        }
    };

    private Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_detail);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        detailCard = (LineDetailCard) findViewById(R.id.line_detail_card);
        TextView manualRefreshButton = (TextView) findViewById(R.id.btn_manual_refresh);
        stations = new ArrayList<>();
        positionView = (RealTimePosView) findViewById(R.id.lines_detail_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        positionView.setLayoutManager(layoutManager);
        stationAdapter = new LineStationAdapter(this, stations);
        positionView.setAdapter(stationAdapter);
        emptyLayout = (EmptyLayout) findViewById(R.id.ald_empty_layout);
        // This may be null if the extra is missing; refreshLineInfo then shows the no-data state.
        lineItem = (LineItem)getIntent().getSerializableExtra("station_line");
        if (lineItem != null && lineItem.mLine != null) {
            toolbar.setTitle(lineItem.mLine.name);
        }
        refreshLineInfo();
        manualRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshLineInfo();
            }
        });
        autoRefreshButton = (TextView) findViewById(R.id.btn_auto_refresh);
        autoRefreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending runs are removed before anything else, so toggling quickly never leaves
                // two repost chains. Turning the refresh on queues an immediate run instead of
                // waiting a full interval.
                autoRefresh = !autoRefresh;
                TaskRunner.removeCallbacks(refreshTask);
                if (autoRefresh) {
                    autoRefreshButton.setSelected(true);
                    autoRefreshButton.setText(R.string.close_auto_refresh);
                    TaskRunner.post(refreshTask);
                } else {
                    autoRefreshButton.setSelected(false);
                    autoRefreshButton.setText(R.string.open_auto_refresh);
                }
            }
        });
    }

    private void refreshLineInfo() {
        if (lineItem != null) {
            Line line = lineItem.mLine;
            if (line != null) {
                // Replaces the name set in onCreate with the line number plus a suffix character.
                toolbar.setTitle(String.format("%s路", line.lineNo));
            }
            TargetStation targetStation = lineItem.mTargetStation;
            // Both objects are required because the request needs line.lineId and
            // targetStation.order. Missing either one shows no data without a request.
            if (line != null && targetStation != null) {
                requestLineDetail(line.lineId, targetStation.order);
                emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
            } else {
                emptyLayout.setErrorType(EmptyLayout.TYPE_NO_DATA);
            }
        } else {
            emptyLayout.setErrorType(EmptyLayout.TYPE_NO_DATA);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onStop removed any pending run, so resuming restarts the chain, with the first refresh
        // one full interval later.
        if (autoRefresh) {
            TaskRunner.removeCallbacks(refreshTask);
            TaskRunner.postDelayed(refreshTask, REFRESH_INTERVAL_MS);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        TaskRunner.removeCallbacks(refreshTask);
    }

    public void requestLineDetail(String lineId, int stationOrder) {
        if (requesting) return;
        requesting = true;
        // The location is refreshed, then read. If it is null or has no LatLng, stationLatLng
        // keeps its previous value.
        App.refreshLocation();
        App.LocationInfo location = App.getLocation();
        if (location != null) {
            LatLng ll = location.latLng;
            if (ll != null) {
                stationLatLng = CoordinateUtil.convert(ll.latitude, ll.longitude, null);
            }
        }
        // The loading type itself is set by refreshLineInfo after this method returns.
        emptyLayout.setVisibility(View.VISIBLE);
        BusApi.fetchLineDetail(this, BusActivity.cityId, lineId, String.valueOf(stationOrder), new RequestCallback<String>() {

            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (destroyed) return;
                requesting = false;
                emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
                String decodeJson = ResponseDecoder.decode(response);
                LineDetailInfo info = LineDetailInfo.fromJsonString(decodeJson);
                if (info != null && info.mJsonr != null && info.mJsonr.mData != null) {
                    List<LineDetailInfo.Bus> buses = info.mJsonr.mData.mBuses;
                    if (buses != null) {
                        for (int i = 0, len = buses.size(); i < len; i++) {
                            LineDetailInfo.Bus bus = buses.get(i);
                            float[] results = new float[2];
                            // Only buses with positive latitude and longitude get a distance; the
                            // rest keep their current mDistanceToSc. For example, a result of
                            // 1234.7 m is stored as 1234.
                            if (bus.mLat > 0f && bus.mLng > 0f) {
                                Location.distanceBetween(bus.mLat, bus.mLng, stationLatLng[0], stationLatLng[1], results);
                                bus.mDistanceToSc = (int)results[0];
                            }
                            // Bus orders are 1-based. A bus with mOrder 3 writes its state into
                            // the station at index 2.
                            if (bus.mOrder > 0) {
                                info.mJsonr.mData.mStations.get(bus.mOrder - 1).type = bus.mState;
                            }
                        }
                        // The station list is replaced only when buses is non-null. Otherwise the
                        // previous stations stay, though the adapter is still notified.
                        stations.clear();
                        stations.addAll(info.mJsonr.mData.mStations);
                        LineDetailInfo.Bus nearest = null;
                        if (info.mJsonr.mData.mBuses != null && info.mJsonr.mData.mBuses.size() > 0) {
                            nearest = findNearestBus(info.mJsonr.mData.mBuses);
                        }
                        detailCard.bindLine(info.mJsonr.mData.mLine, lineItem.mTargetStation, nearest);
                    }
                    // This marks the target station after it was copied into stations. The flag
                    // still shows because both lists hold the same Station objects.
                    if (lineItem.mTargetStation.order > 0) {
                        info.mJsonr.mData.mStations.get(lineItem.mTargetStation.order - 1).isCurrentStation = true;
                    }
                    stationAdapter.notifyDataSetChanged();
                }
                if (lineItem.mTargetStation.order > 0) {
                    int scrollTo = lineItem.mTargetStation.order - 1;
                    // Scrolls so the target sits about four items from the left edge. Order 10
                    // gives index 9 and scrolls to 5; order 3 gives index 2 and scrolls to 0.
                    positionView.scrollToPosition(scrollTo > 4 ? scrollTo - 4 : 0);
                }
                Log.d("bus", "request line detail success = " + decodeJson);
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                if (destroyed) return;
                requesting = false;
                // This runs after requesting is cleared, so a failed fetch never blocks later
                // refreshes.
                Log.d("bus", "request line detail error = " + error.getMessage());
                emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
            }
        });
    }

    /**
     * Returns the bus with the smallest non-negative distance, keeping the first one on ties. It
     * returns null when every distance is negative.
     */
    private LineDetailInfo.Bus findNearestBus(List<LineDetailInfo.Bus> buses) {
        float distance = Float.MAX_VALUE;
        LineDetailInfo.Bus result = null;
        for (LineDetailInfo.Bus bus : buses) {
            if (bus.mDistanceToSc < distance && bus.mDistanceToSc >= 0) {
                distance = bus.mDistanceToSc;
                result = bus;
            }
        }
        return result;
    }
}
