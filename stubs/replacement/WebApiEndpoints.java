// Stand-in for the outside web APIs: Baidu place suggestion, the AMap static map and reverse geocoding, and the Uber ride estimates.
package replacement;

import org.codehaus.jackson.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import replacement.DataStore.City;
import replacement.DataStore.Place;

final class WebApiEndpoints implements Endpoints {
    private static final double ROAD_FACTOR = 1.3;
    private static final double CITY_SPEED = 25 / 3.6;

    @Override
    public boolean serve(Call c, Shapes s) throws IOException {
        String p = c.path;
        if (p.equals("/place/v2/suggestion")) {
            suggestion(c, s);
        } else if (p.equals("/v3/staticmap")) {
            staticMap(c, s);
        } else if (p.equals("/v3/geocode/regeo")) {
            regeo(c, s);
        } else if (p.equals("/v1/estimates/price")) {
            uberPrice(c, s);
        } else if (p.equals("/v1/estimates/time")) {
            uberTime(c, s);
        } else {
            return false;
        }
        return true;
    }

    /** The AMap reverse geocoder: the city and district of the data place nearest to location=lng,lat. */
    private void regeo(Call c, Shapes s) throws IOException {
        String[] lngLat = c.q("location").split(",");
        double lat;
        double lng;
        try {
            lng = Double.parseDouble(lngLat[0]);
            lat = Double.parseDouble(lngLat[1]);
        } catch (RuntimeException e) {
            c.json(Shapes.m("status", "0", "info", "INVALID_PARAMS"));
            return;
        }
        List<Place> near = new ArrayList<Place>(s.data.places);
        DataStore.sort(near, "distance", lat, lng);
        Place nearest = near.isEmpty() ? null : near.get(0);
        City city = nearest != null ? s.data.cityByCode(nearest.city) : s.data.nearestCity(lat, lng);
        String district = nearest == null || city == null ? "" : city.districtName(nearest.district);
        String township = nearest == null || city == null ? "" : city.areaName(nearest.district, nearest.area);
        c.json(Shapes.m("status", "1", "regeocode", Shapes.m(
                "formatted_address", nearest == null ? "" : nearest.address,
                "addressComponent", Shapes.m("province", city == null ? "" : city.province,
                        "city", city == null ? "" : city.fullName, "citycode", city == null ? "" : city.code,
                        "district", district, "township", township))));
    }

    /** Places whose name, category or address contains the query, in the region's city (all cities for an unknown region). */
    private void suggestion(Call c, Shapes s) throws IOException {
        String query = c.q("query");
        if (query.isEmpty()) {
            c.json(Shapes.m("status", 2, "message", "Request Parameter Error:query"));
            return;
        }
        City region = s.data.cityByCode(c.q("region"));
        List<Place> found = new ArrayList<Place>();
        for (Place p : s.data.places(null, region)) {
            if (s.data.matches(p, query)) {
                found.add(p);
            }
        }
        DataStore.sort(found, "rating", Double.NaN, Double.NaN);
        List<Object> result = new ArrayList<Object>();
        for (Place p : DataStore.page(found, 0, 10)) {
            City city = s.data.cityByCode(p.city);
            double[] bd = Geo.gcjToBd(p.lat, p.lng);
            result.add(Shapes.m("name", p.name, "location", Shapes.m("lat", Geo.round(bd[0], 6), "lng", Geo.round(bd[1], 6)),
                    "uid", p.id, "city", city.fullName, "district", city.districtName(p.district),
                    "business", city.areaName(p.district, p.area), "cityid", String.valueOf(city.baiduCode)));
        }
        c.json(Shapes.m("status", 0, "message", "ok", "result", result));
    }

    /** A map tile drawn in Web Mercator at the asked centre and zoom: data places as dots, the markers as discs. */
    private void staticMap(Call c, Shapes s) throws IOException {
        double[] center = StartEndpoints.latLng(c.q("location"));
        if (center == null) {
            c.json(400, Shapes.m("status", "0", "info", "INVALID_PARAMS", "infocode", "20000"));
            return;
        }
        double cLng = center[0];
        double cLat = center[1];
        int zoom = Math.max(1, Math.min(18, c.qi("zoom", 15)));
        int scale = Math.max(1, Math.min(2, c.qi("scale", 1)));
        String[] size = c.q("size").split("\\*");
        int w = size.length == 2 ? (int) Call.number(size[0], 400) * scale : 400 * scale;
        int h = size.length == 2 ? (int) Call.number(size[1], 300) * scale : 300 * scale;
        Png png = new Png(Math.min(w, 1024), Math.min(h, 1024), 0xEEEAE2);
        double world = 256 * Math.pow(2, zoom) * scale;
        double cx = mercX(cLng, world);
        double cy = mercY(cLat, world);
        int step = 64 * scale;
        for (int x = (int) (-(cx % step)); x < png.width; x += step) {
            png.rect(x, 0, 1, png.height, 0xD8D4CC);
        }
        for (int y = (int) (-(cy % step)); y < png.height; y += step) {
            png.rect(0, y, png.width, 1, 0xD8D4CC);
        }
        for (Place p : s.data.places) {
            int x = (int) Math.round(mercX(p.lng, world) - cx + png.width / 2.0);
            int y = (int) Math.round(mercY(p.lat, world) - cy + png.height / 2.0);
            png.disc(x, y, 3 * scale, 0x3A7BD5);
        }
        for (String marker : c.q("markers").split("\\|")) {
            int colon = marker.indexOf(':');
            double[] at = colon < 0 ? null : StartEndpoints.latLng(marker.substring(colon + 1));
            if (at == null) {
                continue;
            }
            String[] style = marker.substring(0, colon).split(",");
            int color = 0xFC6054;
            if (style.length > 1 && style[1].startsWith("0x")) {
                try {
                    color = Integer.parseInt(style[1].substring(2), 16);
                } catch (NumberFormatException ignored) {
                    color = 0xFC6054;
                }
            }
            int x = (int) Math.round(mercX(at[0], world) - cx + png.width / 2.0);
            int y = (int) Math.round(mercY(at[1], world) - cy + png.height / 2.0);
            png.disc(x, y, 7 * scale, 0xFFFFFF);
            png.disc(x, y, 5 * scale, color);
        }
        c.send(200, "image/png", png.encode());
    }

    private static double mercX(double lng, double world) {
        return (lng + 180) / 360 * world;
    }

    private static double mercY(double lat, double world) {
        double r = Math.toRadians(Math.max(-85, Math.min(85, lat)));
        return (1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * world;
    }

    private static double[] trip(double fromLat, double fromLng, double toLat, double toLng) {
        double metres = Geo.distance(fromLat, fromLng, toLat, toLng) * ROAD_FACTOR;
        return new double[]{metres, metres / CITY_SPEED};
    }

    private static double fare(JsonNode product, double metres, double seconds) {
        double fare = product.path("base").asDouble() + product.path("perKm").asDouble() * metres / 1000
                + product.path("perMin").asDouble() * seconds / 60;
        return Math.max(product.path("minFare").asDouble(), fare);
    }

    /** Pickup wait: the product's base wait plus the time to come from the nearest data place. */
    private static int eta(Shapes s, JsonNode product, double lat, double lng) {
        double nearest = Double.MAX_VALUE;
        for (Place p : s.data.places) {
            nearest = Math.min(nearest, Geo.distance(lat, lng, p.lat, p.lng));
        }
        double approach = nearest == Double.MAX_VALUE ? 0 : Math.min(1800, nearest * ROAD_FACTOR / CITY_SPEED);
        return (int) Math.round(product.path("etaBase").asInt() + approach);
    }

    private static boolean valid(Call c, String latKey, String lngKey) {
        return Geo.valid(c.qd(latKey, Double.NaN), c.qd(lngKey, Double.NaN));
    }

    private void uberPrice(Call c, Shapes s) throws IOException {
        if (!valid(c, "start_latitude", "start_longitude") || !valid(c, "end_latitude", "end_longitude")) {
            c.json(422, Shapes.m("message", "Invalid request.", "code", "validation_failed"));
            return;
        }
        double[] trip = trip(c.qd("start_latitude", 0), c.qd("start_longitude", 0), c.qd("end_latitude", 0), c.qd("end_longitude", 0));
        List<Object> prices = new ArrayList<Object>();
        for (JsonNode product : s.data.root.path("rides").path("uber")) {
            double fare = fare(product, trip[0], trip[1]);
            int low = (int) Math.floor(fare);
            int high = (int) Math.ceil(fare * 1.2);
            prices.add(Shapes.m("product_id", product.path("product_id").asText(), "currency_code", "CNY",
                    "display_name", product.path("display_name").asText(), "localized_display_name", product.path("display_name").asText(),
                    "estimate", "CN¥" + low + "-" + high, "low_estimate", low, "high_estimate", high, "surge_multiplier", 1.0,
                    "duration", (int) Math.round(trip[1]), "distance", Geo.round(trip[0] / 1609.344, 2)));
        }
        c.json(Shapes.m("prices", prices));
    }

    private void uberTime(Call c, Shapes s) throws IOException {
        if (!valid(c, "start_latitude", "start_longitude")) {
            c.json(422, Shapes.m("message", "Invalid request.", "code", "validation_failed"));
            return;
        }
        List<Map<String, Object>> times = new ArrayList<Map<String, Object>>();
        for (JsonNode product : s.data.root.path("rides").path("uber")) {
            times.add(Shapes.m("localized_display_name", product.path("display_name").asText(),
                    "estimate", eta(s, product, c.qd("start_latitude", 0), c.qd("start_longitude", 0)),
                    "display_name", product.path("display_name").asText(), "product_id", product.path("product_id").asText()));
        }
        sortBy(times, "estimate");
        c.json(Shapes.m("times", times));
    }

    private static void sortBy(List<Map<String, Object>> list, final String key) {
        Collections.sort(list, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                return Double.compare(((Number) a.get(key)).doubleValue(), ((Number) b.get(key)).doubleValue());
            }
        });
    }
}
