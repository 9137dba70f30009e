/*
 * Holds a map position as latitude, longitude and map-type strings, which start empty and are
 * reset to empty by clear.
 */
package unnamed;

import android.text.TextUtils;

public class MapLocation {
    private String lat;
    private String lng;
    private String mapType;

    public MapLocation() {
        lat = "";
        lng = "";
        mapType = "";
    }

    @Override
    public String toString() {
        return "Location{" +
                "lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", mapType='" + mapType + '\'' +
                '}';
    }

    public String getMapType() {
        return mapType;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    /**
     * Valid only when all three fields are non-empty. TextUtils.isEmpty treats null and "" alike,
     * so setting any field to null also makes the location invalid.
     */
    public boolean isValid(){
        return !TextUtils.isEmpty(lat)
                && !TextUtils.isEmpty(lng)
                && !TextUtils.isEmpty(mapType);
    }

    public String getLat() {
        return lat;
    }

    public void clear(){
        lat = "";
        lng = "";
        mapType = "";
    }

    public void setMapType(String mapType) {
        this.mapType = mapType;
    }


}
