package common;

/**
 * Positions for the bus server. Its stations and buses are given in the frame of the device's
 * fixes, the one the app keeps its locations in, so a point passes unchanged.
 */
public class CoordinateUtil {

    /**
     * Returns {lat, lng}. The caller's array is reused when it has at least two slots; otherwise a
     * new one is allocated.
     */
    public static double[] convert(double lat, double lng, double[] out) {
        if (out == null || out.length < 2) {
            out = new double[2];
        }
        out[0] = lat;
        out[1] = lng;
        return out;
    }
}
