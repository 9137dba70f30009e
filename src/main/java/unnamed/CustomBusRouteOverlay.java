package unnamed;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.overlay.BusRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.albelio.lifon.R;

/**
 * 公交路线浮层
 */

public class CustomBusRouteOverlay extends BusRouteOverlay {

    /**
     * Bus route overlay that only swaps the start and end marker icons. Route drawing stays in
     * BusRouteOverlay.
     */
    public CustomBusRouteOverlay(Context context, AMap amap, BusPath busPath, LatLonPoint leavePoint, LatLonPoint destinationPoint) {
        super(context, amap, busPath, leavePoint, destinationPoint);
    }

    @Override
    protected BitmapDescriptor getStartBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(R.drawable.map_loc_start);
    }

    @Override
    protected BitmapDescriptor getEndBitmapDescriptor() {
        return BitmapDescriptorFactory.fromResource(R.drawable.map_loc_end);
    }
}
