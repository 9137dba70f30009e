/*
 * Lists the bus lines that serve one station, identified by the id and name passed in the intent
 * extras. loadStationLines requests the lines for BusActivity.cityId and the station id, then
 * replaces the shared lines list. The inner adapter renders that list, and tapping a row opens
 * LineDetailActivity with the chosen LineItem. A swipe refresh reloads only while no request is
 * running, and clicking the empty layout always retries.
 */
package com.albelio.lifon.bus.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.albelio.lifon.R;
import com.albelio.lifon.base.EmptyLayout;
import com.albelio.lifon.bus.StationDetailInfo;
import com.albelio.lifon.bus.entity.LineItem;
import com.albelio.lifon.ui.activity.BaseActivity;
import com.albelio.lifon.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import common.BusApi;
import common.BusViewHolders.LineItemViewHolder;
import common.RequestCallback;
import common.ResponseDecoder;

public class StationDetailActivity extends BaseActivity {
    /**
     * These keys are written by BusActivity when a nearby station is tapped and read once in
     * onCreate.
     */
    public static final String EXTRA_STATION_NAME = "extra_station_name";
    public static final String EXTRA_STATION_ID = "extra_station_id";
    private EmptyLayout emptyLayout;
    private RecyclerView recyclerView;
    private LineItemAdapter lineAdapter;
    private List<LineItem> lines;
    private SwipeRefreshLayout refreshLayout;

    private static final int STATE_IDLE = 0;
    private static final int STATE_LOADING = 1;
    /**
     * Set to STATE_LOADING before each request and reset in both callbacks. onRefresh checks it to
     * drop gestures made while loading.
     */
    private int loadState;
    private String stationId;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_line);
        lines = new ArrayList<>();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra(EXTRA_STATION_NAME));
        toolbar.setNavigationIcon(R.drawable.action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.lines_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        lineAdapter = new LineItemAdapter();
        recyclerView.setAdapter(lineAdapter);
        emptyLayout = (EmptyLayout) findViewById(R.id.asl_empty_layout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.asl_swipe_refresh);
        // The loading state is shown before the first request so the screen is never blank while
        // waiting.
        emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
        // The station id is kept in a field so that refresh and retry resend the same station.
        stationId = getIntent().getStringExtra(EXTRA_STATION_ID);
        loadStationLines(this, stationId);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (loadState == STATE_IDLE) {
                    loadStationLines(StationDetailActivity.this, stationId);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        // Unlike swipe refresh, this retry does not check loadState.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadStationLines(StationDetailActivity.this, stationId);
            }
        });
    }

    /**
     * The context is used only to issue the request. loadState is set before the call so a refresh
     * gesture arriving meanwhile is ignored.
     */
    public void loadStationLines(Context context, String stationId) {
        loadState = STATE_LOADING;
        BusApi.fetchStationLines(context, BusActivity.cityId, stationId, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if (destroyed) return;
                // The spinner is stopped and the state reset before parsing, so a malformed
                // response cannot leave the screen stuck loading.
                refreshLayout.setRefreshing(false);
                loadState = STATE_IDLE;
                String decodeJson = ResponseDecoder.decode(response);
                Log.d("bus", "request station detail success " + decodeJson);
                StationDetailInfo detailInfo = StationDetailInfo.fromJsonString(decodeJson);
                // A response without data shows the no-data state and leaves the previous lines in
                // place.
                if (detailInfo != null && detailInfo.mJsonr != null && detailInfo.mJsonr.mData != null) {
                    emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
                    List<LineItem> lineSet = detailInfo.mJsonr.mData.mLines;
                    lines.clear();
                    lines.addAll(lineSet);
                    // The adapter reads the outer lines field directly, so this notify is the only
                    // step that brings the view up to date.
                    lineAdapter.notifyDataSetChanged();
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
                Log.d("bus", "request station detail error " + error.getMessage());
                emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
            }
        });
    }

    /**
     * Uses one view type and one holder class. The casts in onBindViewHolder rely on
     * inflateViewHolder being the only factory.
     */
    private class LineItemAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((LineItemViewHolder)holder, position);
        }

        @Override
        public int getItemCount() {
            // The null guard lets layout passes run safely even if lines were never assigned.
            return lines != null ? lines.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        public LineItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches item views itself; parent is
            // still passed so layout params resolve.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_line_item, parent, false);
            return new LineItemViewHolder(view);
        }

        public void bindViewHolder(LineItemViewHolder holder, int position) {
            final LineItem item = lines.get(position);
            holder.bind(item);
            // A new listener is attached on every bind and captures the item at this position. A
            // recycled view therefore always opens the line it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(StationDetailActivity.this, LineDetailActivity.class);
                    // The key must match what LineDetailActivity reads with getSerializableExtra.
                    intent.putExtra("station_line", item);
                    startActivity(intent);
                }
            });
        }
    }
}
