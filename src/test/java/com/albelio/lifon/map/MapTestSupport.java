package com.albelio.lifon.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The overlays and the taps of the map stand-in, for the tests of the map screens.
 */
public final class MapTestSupport {
    private MapTestSupport() {
    }

    /** The markers, circles or polylines ("markers", "circles", "polylines") on the map. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> overlays(MapView map, String kind) throws Exception {
        Method method = AMap.class.getDeclaredMethod(kind);
        method.setAccessible(true);
        return new java.util.ArrayList<T>((List<T>) method.invoke(map.getMap()));
    }

    /** A tap on the pin, as the map view hands it to the map. */
    public static void tapMarker(MapView map, Marker marker) throws Exception {
        Method method = AMap.class.getDeclaredMethod("onMarkerTapped", Marker.class);
        method.setAccessible(true);
        method.invoke(map.getMap(), marker);
    }
}
