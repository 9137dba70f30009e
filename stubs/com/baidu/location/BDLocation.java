// Stand-in for the Baidu location SDK: one position fix (or a failed attempt, told by its locType).
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private final String source;
    private double latitude;
    private double longitude;
    private float radius;
    private int locType;
    float direction;
    String city;
    String cityCode;

    public BDLocation(String source) {
        this.source = source;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public float getDirection() {
        return direction;
    }

    // Filled when the client was asked for the address; null otherwise.
    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    @Override
    public String toString() {
        return "BDLocation[" + source + ", locType=" + locType + ", lat=" + latitude
                + ", lng=" + longitude + ", radius=" + radius + ", direction=" + direction + "]";
    }
}
