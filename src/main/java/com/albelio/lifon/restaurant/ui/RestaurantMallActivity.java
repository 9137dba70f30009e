/*
 * Lists the restaurants of one mall, named by the mall_id extra. handleIntent reads the mall id
 * and a base position, and createRequest builds one request from them. parseResponse turns the
 * response text into a restaurant list and also stores it in RecordManager. showData hands that
 * list to the adapter, or shows the no-data state.
 */
package com.albelio.lifon.restaurant.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.amap.api.maps2d.model.LatLng;
import com.android.volley.Request;
import com.albelio.lifon.R;
import com.albelio.lifon.base.EmptyLayout;
import com.albelio.lifon.base.SketchyListBase;
import com.albelio.lifon.restaurant.Restaurant;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import unnamed.ApiUrls;
import unnamed.ConfigRequest;
import unnamed.RecordManager;
import unnamed.RestaurantListAdapter2;

public class RestaurantMallActivity extends SketchyListBase {
    private String mallId;
    protected LatLng baseLatLng;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new RestaurantListAdapter2(this);
    }

    @Override
    protected void initContainer() {
        toolbar.setTitle("美食");
        recyclerView = (RecyclerView) findViewById(R.id.content_recycle);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_restaurant_mall;
    }

    @Override
    protected void handleIntent(Intent data) {
        mallId = data.getStringExtra("mall_id");
        baseLatLng = (LatLng) data.getParcelableExtra("base_lat_lng");
        // Without a position the request still goes out, using 0,0 as latitude and longitude.
        if (baseLatLng == null) {
            baseLatLng = new LatLng(0, 0);
        }
    }

    @Override
    protected Request createRequest() {
        // With no mall id, no request is built and null is returned.
        if (!TextUtils.isEmpty(mallId)) {
            // The template takes the mall id, then latitude and longitude; Locale.US keeps a
            // decimal point in the coordinates.
            String url = String.format(Locale.US, ApiUrls.buildApiUrl(1044), mallId,baseLatLng.latitude, baseLatLng.longitude);
            return new ConfigRequest(url, null);
        }
        return null;
    }

    @Override
    protected Object getTag() {
        return RestaurantMallActivity.class.getSimpleName();
    }

    @Override
    protected Object parseResponse(Object obj) throws IOException {
        Restaurant restaurants = Restaurant.fromJsonString((String) obj);
        if (restaurants != null) {
            RecordManager.getInstance(this).updateFromInfos(restaurants.getInfos());
            return restaurants.getInfos();
        }
        return null;
    }

    @Override
    protected void showData(Object obj) {
        // A null result, as parseResponse gives for an unparseable response, shows the no-data
        // layout and leaves the adapter's list unchanged.
        if (obj != null) {
            RestaurantListAdapter2 mallListAdapter2 = (RestaurantListAdapter2) adapter;
            mallListAdapter2.setRestaurants((List) obj);
            adapter.notifyDataSetChanged();
        }else{
            emptyLayout.setErrorType(EmptyLayout.TYPE_NO_DATA);
        }
    }
}
