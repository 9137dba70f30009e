package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.albelio.lifon.R;
import com.albelio.lifon.entity.BaseLocationInfo;
import com.albelio.lifon.ui.activity.MapPointsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Map header of a place list: pins for the listed places; a tap opens them in MapPointsActivity.
 * mapType is one of the MapPointsActivity.TYPE_ values. The owning list forwards its lifecycle.
 */
public class MapViewHolder extends BaseLoadMoreAdapter.BaseHolder implements View.OnClickListener {
    private static final float SINGLE_POINT_ZOOM = 15f;

    private final int mapType;
    private int subType;
    private final MapView mapView;
    private final AMap map;
    private final ArrayList<BaseLocationInfo> points = new ArrayList<BaseLocationInfo>();

    public MapViewHolder(View itemView, int mapType, int viewType) {
        super(viewType, itemView);
        this.mapType = mapType;
        mapView = (MapView) itemView.findViewById(R.id.list_map);
        // The holder is made while its list is already running, so the map starts at once.
        mapView.onCreate(null);
        mapView.onResume();
        map = mapView.getMap();
        map.getUiSettings().setZoomControlsEnabled(false);
        itemView.findViewById(R.id.list_map_cover).setOnClickListener(this);
    }

    /**
     * The kind of hotel list (0 hotel, 1 short rent); MapPointsActivity asks for more of that kind.
     */
    public void setCityCode(int hotelType) {
        subType = hotelType;
    }

    public void setListType(int listType) {
        subType = listType;
    }

    public void setMarkers(List items) {
        points.clear();
        map.clear();
        if (items == null) {
            return;
        }
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        LatLng first = null;
        int markerCount = 0;
        for (Object item : items) {
            if (!(item instanceof BaseLocationInfo)) {
                continue;
            }
            BaseLocationInfo info = (BaseLocationInfo) item;
            points.add(info);
            if (info.getLat() == 0 && info.getLng() == 0) {
                continue;
            }
            LatLng position = new LatLng(info.getLat(), info.getLng());
            map.addMarker(new MarkerOptions()
                    .position(position)
                    .title(info.getName())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_list_map_marker)));
            bounds.include(position);
            if (first == null) {
                first = position;
            }
            markerCount++;
        }
        if (markerCount == 1) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(first, SINGLE_POINT_ZOOM));
        } else if (markerCount > 1) {
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(),
                    DisplayUtil.dpToPx(itemView.getContext(), 30)));
        }
    }

    public void moveTo(com.amap.api.maps2d.model.LatLng latLng) {
        LatLng target = new LatLng(latLng.latitude, latLng.longitude);
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(target, map.getCameraPosition().zoom));
    }

    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    public void onDestroy() {
        mapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (points.isEmpty()) {
            return;
        }
        switch (mapType) {
            case MapPointsActivity.TYPE_RESTAURANT:
                TrackingEvents.track(TrackingEvents.RESTAURANT_LIST_MAP);
                break;
            case MapPointsActivity.TYPE_HOTEL:
                TrackingEvents.track(TrackingEvents.HOTEL_LIST_MAP);
                break;
            case MapPointsActivity.TYPE_KTV:
                TrackingEvents.track(TrackingEvents.KTV_LIST_MAP);
                break;
            case MapPointsActivity.TYPE_SPA:
                TrackingEvents.track(TrackingEvents.KEEP_LIST_MAP);
                break;
            case MapPointsActivity.TYPE_HOT_SPRING:
                TrackingEvents.track(TrackingEvents.SPRING_LIST_MAP);
                break;
        }
        Intent intent = new Intent(v.getContext(), MapPointsActivity.class);
        intent.putExtra(MapPointsActivity.EXTRA_POINTS, new ArrayList<BaseLocationInfo>(points));
        intent.putExtra(MapPointsActivity.EXTRA_TYPE, mapType);
        intent.putExtra(MapPointsActivity.EXTRA_HOTEL_TYPE, subType);
        ActivityJumper.jump(v.getContext(), intent);
    }
}
