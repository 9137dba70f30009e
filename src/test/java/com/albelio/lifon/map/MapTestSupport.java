package com.albelio.lifon.map;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import unnamed.MapRouteLocator;

/**
 * What the screens of the map area share in their tests: a locator bound to this test's
 * application, and the overlays the map stand-in holds.
 */
public final class MapTestSupport {
    private MapTestSupport() {
    }

    /**
     * The locator is a singleton holding the first application's context, whose position the
     * later tests could not change; called before and after each test that moves the device.
     */
    public static void freshLocator() throws Exception {
        Field instance = MapRouteLocator.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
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
