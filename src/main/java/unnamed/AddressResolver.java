package unnamed;

import android.content.Context;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * Turns a position into a province, a district name and a city code through the map's reverse
 * geocoding.
 */
public class AddressResolver {
    private static final float RADIUS = 200f;

    public interface AddressCallback {
        void onAddressResolved(String province, String city, String cityCode);
    }

    public interface OnPointPickedListener {
        void onPointPicked(String city, String address, String cityCode);
    }

    /**
     * A known address is handed back as it is; otherwise it is looked up.
     */
    public static void resolve(Context context, LatLng latLng, String address, final AddressCallback callback) {
        if (latLng == null) {
            return;
        }
        if (address != null && address.length() > 0) {
            callback.onAddressResolved(null, address, null);
            return;
        }
        search(context, latLng, new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int errorCode) {
                RegeocodeAddress found = result == null ? null : result.getRegeocodeAddress();
                callback.onAddressResolved(found == null ? null : found.getProvince(),
                        MapRouteLocator.formatDistrictName(result), found == null ? null : found.getCityCode());
            }
        });
    }

    public static void resolve(Context context, LatLng latLng, final OnPointPickedListener listener) {
        search(context, latLng, new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int errorCode) {
                RegeocodeAddress found = result == null ? null : result.getRegeocodeAddress();
                listener.onPointPicked(found == null ? null : found.getCity(),
                        MapRouteLocator.formatDistrictName(result), found == null ? null : found.getCityCode());
            }
        });
    }

    private static void search(Context context, LatLng latLng, GeocodeSearch.OnGeocodeSearchListener listener) {
        GeocodeSearch search = new GeocodeSearch(context);
        search.setOnGeocodeSearchListener(listener);
        search.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latLng.latitude, latLng.longitude), RADIUS, GeocodeSearch.AMAP));
    }
}
