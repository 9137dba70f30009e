// Stand-in for the real-time bus API: city lookup, nearby stations, a line's buses and a station's lines, in the jsonr envelope.
package replacement;

import org.codehaus.jackson.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import replacement.DataStore.City;

final class BusEndpoints implements Endpoints {
    private static final double NEARBY_RANGE = 3000;
    private static final int NEARBY_MAX = 5;
    private static final double AT_STATION = 60;

    @Override
    public boolean serve(Call c, Shapes s) throws IOException {
        if (c.path.equals("/bus/city")) {
            city(c, s);
        } else if (c.path.equals("/bus/nearby")) {
            nearby(c, s);
        } else if (c.path.equals("/bus/line")) {
            line(c, s);
        } else if (c.path.equals("/bus/station")) {
            station(c, s);
        } else {
            return false;
        }
        return true;
    }

    private static Map<String, Object> envelope(Object data) {
        return Shapes.m("jsonr", Shapes.m("status", "00", "sversion", "1", "errmsg", "", "data", data));
    }

    /** One direction of a line: 0 runs the stations as listed, 1 runs them backwards. */
    private static final class Route {
        final JsonNode line;
        final int direction;
        final List<JsonNode> stations = new ArrayList<JsonNode>();
        final List<Integer> along = new ArrayList<Integer>();

        Route(Shapes s, JsonNode line, int direction) {
            this.line = line;
            this.direction = direction;
            for (JsonNode id : line.path("stations")) {
                JsonNode st = stationIn(s, id.asText());
                if (st != null) {
                    stations.add(st);
                }
            }
            if (direction == 1) {
                Collections.reverse(stations);
            }
            double total = 0;
            for (int i = 0; i < stations.size(); i++) {
                if (i > 0) {
                    total += Geo.distance(lat(stations.get(i - 1)), lng(stations.get(i - 1)), lat(stations.get(i)), lng(stations.get(i)));
                }
                along.add((int) Math.round(total));
            }
        }

        String id() {
            return line.path("lineId").asText() + "_" + direction;
        }

        String startSn() {
            return stations.isEmpty() ? "" : stations.get(0).path("sn").asText();
        }

        String endSn() {
            return stations.isEmpty() ? "" : stations.get(stations.size() - 1).path("sn").asText();
        }

        int indexOf(String sId) {
            for (int i = 0; i < stations.size(); i++) {
                if (stations.get(i).path("sId").asText().equals(sId)) {
                    return i;
                }
            }
            return -1;
        }

        double speed() {
            return line.path("speed").asDouble(18) / 3.6;
        }

        int length() {
            return along.isEmpty() ? 0 : along.get(along.size() - 1);
        }
    }

    private static double lat(JsonNode n) {
        return n.path("lat").asDouble();
    }

    private static double lng(JsonNode n) {
        return n.path("lng").asDouble();
    }

    private static JsonNode stationIn(Shapes s, String sId) {
        for (JsonNode st : s.data.root.path("bus").path("stations")) {
            if (st.path("sId").asText().equals(sId)) {
                return st;
            }
        }
        return null;
    }

    private static List<Route> routes(Shapes s, String cityId) {
        List<Route> out = new ArrayList<Route>();
        for (JsonNode line : s.data.root.path("bus").path("lines")) {
            if (cityId.isEmpty() || line.path("city").asText().equals(cityId)) {
                out.add(new Route(s, line, 0));
                out.add(new Route(s, line, 1));
            }
        }
        return out;
    }

    private static Route route(Shapes s, String routeId) {
        for (Route r : routes(s, "")) {
            if (r.id().equals(routeId)) {
                return r;
            }
        }
        return null;
    }

    /** "HH:mm" as minutes after midnight; -1 when unreadable. */
    private static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        try {
            return Integer.parseInt(p[0].trim()) * 60 + Integer.parseInt(p[1].trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Metres travelled by each bus on the road now, computed from the first departure, the headway and the clock. */
    private static List<double[]> running(Route r, long now) {
        // The timetables are the cities' own clock times, whatever the host's time zone.
        Calendar midnight = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        midnight.setTimeInMillis(now);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        int first = minutes(r.line.path("firstTime").asText());
        int last = minutes(r.line.path("lastTime").asText());
        int headway = Math.max(1, r.line.path("headway").asInt(10));
        List<double[]> buses = new ArrayList<double[]>();
        if (first < 0 || last < 0) {
            return buses;
        }
        for (int depart = first, k = 0; depart <= last; depart += headway, k++) {
            double travelled = (now - midnight.getTimeInMillis() - depart * 60000L) / 1000.0 * r.speed();
            if (travelled >= 0 && travelled <= r.length()) {
                buses.add(new double[]{k, travelled});
            }
        }
        return buses;
    }

    private static Map<String, Object> lineShape(Route r, boolean full) {
        Map<String, Object> out = Shapes.m("lineId", r.id(), "name", r.line.path("name").asText(), "lineNo", r.line.path("name").asText(),
                "startSn", r.startSn(), "endSn", r.endSn(),
                "desc", r.startSn() + "-" + r.endSn() + " 首班" + r.line.path("firstTime").asText() + " 末班" + r.line.path("lastTime").asText(),
                "type", 0, "direction", r.direction, "stationsNum", r.stations.size(), "state", 0);
        if (full) {
            out.put("version", 1);
            out.put("firstTime", r.line.path("firstTime").asText());
            out.put("lastTime", r.line.path("lastTime").asText());
        }
        return out;
    }

    private static Map<String, Object> stop(Route r, int index) {
        JsonNode st = r.stations.get(index);
        return Shapes.m("sn", st.path("sn").asText(), "order", index + 1, "sId", st.path("sId").asText(), "distanceToSp", r.along.get(index));
    }

    /** A line as seen from one of its stations, with the next two buses to reach it. */
    private static Map<String, Object> lineItem(Route r, int index, long now) {
        List<Object> states = new ArrayList<Object>();
        List<double[]> buses = running(r, now);
        Collections.sort(buses, new Comparator<double[]>() {
            @Override
            public int compare(double[] a, double[] b) {
                return Double.compare(b[1], a[1]);
            }
        });
        for (double[] bus : buses) {
            double left = r.along.get(index) - bus[1];
            if (left < 0 || states.size() >= 2) {
                continue;
            }
            int stops = 0;
            while (stops <= index && r.along.get(index - stops) > bus[1]) {
                stops++;
            }
            long travel = Math.round(left / r.speed());
            states.add(Shapes.m("rType", 0, "value", stops, "arrivalTime", now + travel * 1000, "travelTime", travel,
                    "distanceToDest", (int) Math.round(left)));
        }
        return Shapes.m("line", lineShape(r, false), "targetStation", stop(r, index),
                "nextStation", index + 1 < r.stations.size() ? stop(r, index + 1) : null, "stnStates", states);
    }

    private static List<Object> linesAt(Shapes s, String cityId, String sId, long now) {
        List<Object> out = new ArrayList<Object>();
        for (Route r : routes(s, cityId)) {
            int i = r.indexOf(sId);
            if (i >= 0 && i < r.stations.size() - 1) {
                out.add(lineItem(r, i, now));
            }
        }
        return out;
    }

    private void city(Call c, Shapes s) throws IOException {
        City city = s.data.nearestCity(c.qd("lat", Double.NaN), c.qd("lng", Double.NaN));
        if (city == null) {
            c.notFound("bus city");
            return;
        }
        List<Route> routes = routes(s, city.id);
        c.json(envelope(Shapes.m("state", 0, "localCity", Shapes.m("cityId", city.id, "cityName", city.name, "cityVersion", 1,
                "hot", 1, "busFrontLimit", 3, "busBebindLimit", 3, "carIdentifier", 0, "update", Shapes.day(0),
                "lat", city.lat, "lng", city.lng, "notify", 0, "defaultLine", routes.isEmpty() ? "" : routes.get(0).id(),
                "contactQQ", "", "pinyin", city.pinyin, "supportSubway", 0))));
    }

    private void nearby(Call c, Shapes s) throws IOException {
        final double lat = c.qd("lat", Double.NaN);
        final double lng = c.qd("lng", Double.NaN);
        City city = s.data.cityByCode(c.q("cityId"));
        String cityId = city != null ? city.id : "";
        List<JsonNode> near = new ArrayList<JsonNode>();
        if (Geo.valid(lat, lng)) {
            for (JsonNode st : s.data.root.path("bus").path("stations")) {
                if ((cityId.isEmpty() || st.path("city").asText().equals(cityId)) && Geo.distance(lat, lng, lat(st), lng(st)) <= NEARBY_RANGE) {
                    near.add(st);
                }
            }
        }
        if (near.isEmpty()) {
            c.notFound("bus stations near " + lat + "," + lng);
            return;
        }
        Collections.sort(near, new Comparator<JsonNode>() {
            @Override
            public int compare(JsonNode a, JsonNode b) {
                return Double.compare(Geo.distance(lat, lng, lat(a), lng(a)), Geo.distance(lat, lng, lat(b), lng(b)));
            }
        });
        long now = System.currentTimeMillis();
        List<Object> nearLines = new ArrayList<Object>();
        for (JsonNode st : DataStore.page(near, 0, NEARBY_MAX)) {
            nearLines.add(Shapes.m("sId", st.path("sId").asText(), "sn", st.path("sn").asText(),
                    "distance", (int) Math.round(Geo.distance(lat, lng, lat(st), lng(st))), "sType", 0, "tag", "",
                    "favsbLines", new ArrayList<Object>(), "lines", linesAt(s, st.path("city").asText(), st.path("sId").asText(), now),
                    "subwayLines", new ArrayList<Object>()));
        }
        c.json(envelope(Shapes.m("nearLines", nearLines, "toast", "附近" + nearLines.size() + "个站点", "ads", new ArrayList<Object>())));
    }

    private void station(Call c, Shapes s) throws IOException {
        JsonNode st = stationIn(s, c.q("stationId"));
        if (st == null) {
            c.notFound("bus station " + c.q("stationId"));
            return;
        }
        double lat = c.qd("lat", Double.NaN);
        double lng = c.qd("lng", Double.NaN);
        int distance = Geo.valid(lat, lng) ? (int) Math.round(Geo.distance(lat, lng, lat(st), lng(st))) : -1;
        c.json(envelope(Shapes.m("sId", st.path("sId").asText(), "sn", st.path("sn").asText(),
                "lines", linesAt(s, st.path("city").asText(), st.path("sId").asText(), System.currentTimeMillis()),
                "distance", distance, "sType", 0, "tag", "")));
    }

    private void line(Call c, Shapes s) throws IOException {
        Route r = route(s, c.q("lineId"));
        if (r == null) {
            c.notFound("bus line " + c.q("lineId"));
            return;
        }
        int target = Math.max(1, Math.min(r.stations.size(), c.qi("targetOrder", 1)));
        long now = System.currentTimeMillis();
        List<Object> stations = new ArrayList<Object>();
        for (int i = 0; i < r.stations.size(); i++) {
            stations.add(stop(r, i));
        }
        String prefix = r.line.path("city").asText().equals("sh") ? "沪B" : "京B";
        List<Object> buses = new ArrayList<Object>();
        for (double[] bus : running(r, now)) {
            int index = 0;
            while (index + 1 < r.stations.size() && r.along.get(index + 1) <= bus[1]) {
                index++;
            }
            boolean atStation = bus[1] - r.along.get(index) < AT_STATION;
            double[] pos = position(r, index, bus[1]);
            List<Object> travels = new ArrayList<Object>();
            double left = r.along.get(target - 1) - bus[1];
            if (left >= 0) {
                long travel = Math.round(left / r.speed());
                travels.add(Shapes.m("order", target, "pRate", 1.0, "arrivalTime", now + travel * 1000, "travelTime", (int) travel));
            }
            int k = (int) bus[0];
            buses.add(Shapes.m("busId", r.id() + "_" + k, "licence", prefix + String.format("%05d", (r.id().hashCode() & 0x7fff) * 3 + k),
                    "state", atStation ? 1 : 0, "order", index + 1, "distanceToSc", left >= 0 ? (int) Math.round(left) : -1,
                    "syncTime", 10, "lat", Geo.round(pos[0], 6), "lng", Geo.round(pos[1], 6), "rType", 0, "link", "",
                    "delay", 0, "travels", travels));
        }
        List<Object> others = new ArrayList<Object>();
        others.add(Shapes.m("lineId", r.line.path("lineId").asText() + "_" + (1 - r.direction)));
        c.json(envelope(Shapes.m("line", lineShape(r, true), "notify", 0, "targetOrder", target, "stations", stations,
                "otherlines", others, "buses", buses)));
    }

    private static double[] position(Route r, int index, double travelled) {
        JsonNode a = r.stations.get(index);
        if (index + 1 >= r.stations.size()) {
            return new double[]{lat(a), lng(a)};
        }
        JsonNode b = r.stations.get(index + 1);
        double span = r.along.get(index + 1) - r.along.get(index);
        double f = span <= 0 ? 0 : (travelled - r.along.get(index)) / span;
        return new double[]{lat(a) + (lat(b) - lat(a)) * f, lng(a) + (lng(b) - lng(a)) * f};
    }
}
