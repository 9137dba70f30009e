/*
 * Draws a walking route on the map with custom markers. The start marker uses the map_loc_start
 * drawable and the end marker uses the list_divider drawable. Building the path itself is left to
 * the base overlay.
 */
package unnamed;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.albelio.lifon.R;

public class CustomWalkRouteOverlay extends WalkRouteOverlay {

    public CustomWalkRouteOverlay(Context context, AMap aMap, WalkPath walkRouteResult, LatLonPoint start, LatLonPoint end) {
        super(context, aMap, walkRouteResult, start, end);
    }

    @Override
    protected BitmapDescriptor getStartBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(R.drawable.map_loc_start);
    }

    @Override
    protected BitmapDescriptor getEndBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(R.drawable.list_divider);
    }
}
