package unnamed;

/**
 * Parameters of the ride SDK's page: the kind of ride, and the coordinate system of the points
 * handed to it (the map's gcj02 points, which the ride service names "soso").
 */
public class MapParams {

    public static class BizType {
        public static final int value = 1;
    }

    public static class MapType {
        public static final String value = "soso";
    }
}
