// Stand-in for the app's backend data: the small data file the replacement server answers from.
package replacement;

import org.codehaus.jackson.JsonNode;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DataStore {
    static final Map<String, Integer> RECORD_TYPES = new LinkedHashMap<String, Integer>();
    static final Map<String, String> KIND_NAMES = new LinkedHashMap<String, String>();
    static final Map<String, String[]> KIND_WORDS = new LinkedHashMap<String, String[]>();

    static {
        kind("restaurant", 0, "美食", "美食", "餐厅", "饭", "吃", "菜", "餐");
        kind("takeaway", 1, "外卖", "外卖", "送餐", "快餐");
        kind("hotel", 3, "酒店", "酒店", "宾馆", "住宿", "短租", "公寓", "住");
        kind("cinema", 4, "影院", "影院", "影城", "电影院", "看电影");
        kind("ktv", 7, "KTV", "ktv", "唱歌", "k歌");
        kind("spa", 8, "足疗按摩", "足疗", "按摩", "spa", "水疗", "养生");
        kind("wenquan", 9, "温泉", "温泉", "泡汤");
    }

    private static void kind(String kind, int type, String name, String... words) {
        RECORD_TYPES.put(kind, type);
        KIND_NAMES.put(kind, name);
        KIND_WORDS.put(kind, words);
    }

    final JsonNode root;
    final List<City> cities = new ArrayList<City>();
    final List<Place> places = new ArrayList<Place>();
    private final Map<String, Place> byId = new HashMap<String, Place>();

    private DataStore(JsonNode root) {
        this.root = root;
        for (JsonNode c : root.path("cities")) {
            cities.add(new City(c));
        }
        for (JsonNode p : root.path("places")) {
            Place place = new Place(p);
            places.add(place);
            byId.put(place.id, place);
        }
    }

    static DataStore load() throws IOException {
        String prop = System.getProperty("lifon.server.data");
        File file = prop != null && !prop.isEmpty() ? new File(prop) : new File("stubs/replacement/data.json");
        return new DataStore(Call.MAPPER.readTree(file));
    }

    static List<JsonNode> list(JsonNode array) {
        List<JsonNode> out = new ArrayList<JsonNode>();
        for (JsonNode n : array) {
            out.add(n);
        }
        return out;
    }

    static List<String> strings(JsonNode array) {
        List<String> out = new ArrayList<String>();
        for (JsonNode n : array) {
            out.add(n.asText());
        }
        return out;
    }

    Place place(String id) {
        return id == null ? null : byId.get(id);
    }

    Place place(String id, String kind) {
        Place p = place(id);
        return p != null && p.kind.equals(kind) ? p : null;
    }

    JsonNode byId(String section, String key, String id) {
        for (JsonNode n : root.path(section)) {
            if (n.path(key).asText().equals(id)) {
                return n;
            }
        }
        return null;
    }

    JsonNode movie(String id) {
        return byId("movies", "id", id);
    }

    JsonNode celebrity(String id) {
        return byId("celebrities", "id", id);
    }

    JsonNode mall(String id) {
        return byId("malls", "id", id);
    }

    List<JsonNode> comments(String target) {
        List<JsonNode> out = new ArrayList<JsonNode>();
        for (JsonNode n : root.path("comments")) {
            if (n.path("target").asText().equals(target)) {
                out.add(n);
            }
        }
        return out;
    }

    List<JsonNode> notes(String target, String kind) {
        List<JsonNode> out = new ArrayList<JsonNode>();
        for (JsonNode n : root.path("notes")) {
            if (n.path("target").asText().equals(target) && n.path("kind").asText().equals(kind)) {
                out.add(n);
            }
        }
        return out;
    }

    /** Code, city id, name or Baidu code; null when none matches. */
    City cityByCode(String code) {
        if (code == null || code.isEmpty()) {
            return null;
        }
        for (City c : cities) {
            if (code.equals(c.code) || code.equalsIgnoreCase(c.id) || code.equals(String.valueOf(c.baiduCode))
                    || code.startsWith(c.name) || code.equals(c.fullName) || code.equalsIgnoreCase(c.pinyin)) {
                return c;
            }
        }
        return null;
    }

    City nearestCity(double lat, double lng) {
        City best = cities.isEmpty() ? null : cities.get(0);
        if (!Geo.valid(lat, lng)) {
            return best;
        }
        double bestDistance = Double.MAX_VALUE;
        for (City c : cities) {
            double d = Geo.distance(lat, lng, c.lat, c.lng);
            if (d < bestDistance) {
                bestDistance = d;
                best = c;
            }
        }
        return best;
    }

    /** The city of the asked position; the city code only stands in when there is none. */
    City city(String code, double lat, double lng) {
        City c = cityByCode(code);
        return c != null && !Geo.valid(lat, lng) ? c : nearestCity(lat, lng);
    }

    List<Place> places(String kind, City city) {
        List<Place> out = new ArrayList<Place>();
        for (Place p : places) {
            if ((kind == null || p.kind.equals(kind)) && (city == null || p.city.equals(city.code))) {
                out.add(p);
            }
        }
        return out;
    }

    JsonNode categories(String kind) {
        return root.path("categories").path(kind);
    }

    /** The category name a filter code stands for, or null for "all" and unknown codes. */
    String categoryName(String kind, String filter) {
        for (JsonNode c : categories(kind)) {
            if (c.path("type").asText().equals(filter)) {
                return c.path("name").asText();
            }
        }
        return null;
    }

    List<Place> filterCategory(List<Place> list, String kind, String filter) {
        String name = categoryName(kind, filter);
        if (name == null) {
            return list;
        }
        List<Place> out = new ArrayList<Place>();
        for (Place p : list) {
            if (name.equals(p.category)) {
                out.add(p);
            }
        }
        return out;
    }

    /** Reads the common list parameters of the app's list requests. */
    Listing listing(Call c) {
        Listing l = new Listing();
        l.lat = c.qd("lat", Double.NaN);
        l.lng = c.qd("lng", Double.NaN);
        l.filter = c.q("filter");
        l.order = c.has("orderby") ? c.q("orderby") : c.q("sort");
        l.target = c.q("target");
        l.q = c.q("q");
        l.from = Math.max(0, c.qi("from", 0));
        l.limit = c.qi("limit", 20);
        if (l.limit <= 0) {
            l.limit = 20;
        }
        City targetCity = cityByCode(targetPart(l.target, 0));
        l.city = targetCity != null ? targetCity : city(c.q("citycode"), l.lat, l.lng);
        return l;
    }

    /** Places of a kind in the listing's city, inside the target district/area, matching its query. */
    List<Place> select(String kind, Listing l) {
        List<Place> out = new ArrayList<Place>();
        String district = targetPart(l.target, 1);
        String area = targetPart(l.target, 2);
        for (Place p : places(kind, l.city)) {
            if (!district.isEmpty() && !p.district.equals(district)) {
                continue;
            }
            if (!area.isEmpty() && !p.area.equals(area)) {
                continue;
            }
            if (matches(p, l.q)) {
                out.add(p);
            }
        }
        return out;
    }

    private static String targetPart(String target, int index) {
        if (target == null) {
            return "";
        }
        String[] parts = target.split("_", -1);
        if (index >= parts.length) {
            return "";
        }
        String v = parts[index].trim();
        return "-1".equals(v) ? "" : v;
    }

    private static final String[] FILLERS = {"附近的", "附近", "周边", "推荐", "哪里有", "哪里", "的", "有", "找"};

    /**
     * The query is found in the place's text; otherwise the words naming the place's kind and a few
     * fillers are taken out and what is left must be found ("附近的KTV" finds every KTV, "川菜" only Sichuan places).
     */
    boolean matches(Place p, String q) {
        if (q == null || q.trim().isEmpty()) {
            return true;
        }
        String needle = q.trim().toLowerCase(Locale.ROOT);
        City c = cityByCode(p.city);
        String hay = (p.name + " " + p.category + " " + p.address + " " + KIND_NAMES.get(p.kind) + " "
                + (c == null ? "" : c.districtName(p.district) + " " + c.areaName(p.district, p.area))).toLowerCase(Locale.ROOT);
        if (hay.contains(needle)) {
            return true;
        }
        String rest = needle;
        for (String word : KIND_WORDS.get(p.kind)) {
            rest = rest.replace(word.toLowerCase(Locale.ROOT), "");
        }
        if (rest.equals(needle)) {
            return false;
        }
        for (String filler : FILLERS) {
            rest = rest.replace(filler, "");
        }
        rest = rest.trim();
        return rest.isEmpty() || hay.contains(rest);
    }

    static void sort(List<Place> list, String order, final double lat, final double lng) {
        final boolean located = Geo.valid(lat, lng);
        final String o = order == null ? "" : order;
        Collections.sort(list, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                double da = located ? a.distanceFrom(lat, lng) : 0;
                double db = located ? b.distanceFrom(lat, lng) : 0;
                int c;
                if ("distance".equals(o)) {
                    c = Double.compare(da, db);
                } else if ("rating".equals(o) || "score".equals(o)) {
                    c = Double.compare(b.rating, a.rating);
                } else if ("reviews".equals(o)) {
                    c = Double.compare(b.reviews, a.reviews);
                } else if ("food".equals(o) || "environment".equals(o) || "service".equals(o)) {
                    c = Double.compare(b.raw.path("scores").path(o).asDouble(), a.raw.path("scores").path(o).asDouble());
                } else if ("coupon".equals(o)) {
                    c = Integer.compare(b.deals(), a.deals());
                } else if ("price".equals(o) || "priceAsc".equals(o)) {
                    c = Double.compare(a.price, b.price);
                } else if ("priceDesc".equals(o)) {
                    c = Double.compare(b.price, a.price);
                } else if ("saledMonth".equals(o)) {
                    c = Integer.compare(b.saledMonth, a.saledMonth);
                } else if ("deliveryTime".equals(o)) {
                    c = Integer.compare(a.deliveryTime, b.deliveryTime);
                } else if ("minimumOrder".equals(o)) {
                    c = Integer.compare(a.minimumOrder, b.minimumOrder);
                } else if ("deliveryCost".equals(o)) {
                    c = Integer.compare(a.deliveryCost, b.deliveryCost);
                } else {
                    double sa = a.rating - 0.5 * Math.log10(1 + da / 1000);
                    double sb = b.rating - 0.5 * Math.log10(1 + db / 1000);
                    c = Double.compare(sb, sa);
                }
                return c != 0 ? c : Double.compare(da, db);
            }
        });
    }

    static <T> List<T> page(List<T> list, int from, int limit) {
        if (from >= list.size() || limit <= 0) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(list.subList(Math.max(0, from), Math.min(list.size(), from + limit)));
    }

    static final class Listing {
        double lat;
        double lng;
        City city;
        String q;
        String filter;
        String order;
        String target;
        int from;
        int limit;
    }

    static final class City {
        final String code;
        final String id;
        final String name;
        final String fullName;
        final String province;
        final String pinyin;
        final int baiduCode;
        final String adcode;
        final double lat;
        final double lng;
        final JsonNode raw;

        City(JsonNode n) {
            raw = n;
            code = n.path("code").asText();
            id = n.path("id").asText();
            name = n.path("name").asText();
            fullName = n.path("fullName").asText();
            province = n.path("province").asText();
            pinyin = n.path("pinyin").asText();
            baiduCode = n.path("baiduCode").asInt();
            adcode = n.path("adcode").asText();
            lat = n.path("lat").asDouble();
            lng = n.path("lng").asDouble();
        }

        JsonNode district(String districtCode) {
            for (JsonNode d : raw.path("districts")) {
                if (d.path("code").asText().equals(districtCode)) {
                    return d;
                }
            }
            return null;
        }

        String districtName(String districtCode) {
            JsonNode d = district(districtCode);
            return d == null ? "" : d.path("name").asText();
        }

        String areaName(String districtCode, String areaCode) {
            JsonNode d = district(districtCode);
            if (d != null) {
                for (JsonNode a : d.path("areas")) {
                    if (a.path("code").asText().equals(areaCode)) {
                        return a.path("name").asText();
                    }
                }
            }
            return "";
        }
    }

    static final class Place {
        final String id;
        final String kind;
        final String city;
        final String district;
        final String area;
        final String name;
        final String category;
        final double lat;
        final double lng;
        final String address;
        final String phone;
        final double rating;
        final int reviews;
        final double price;
        final JsonNode raw;
        final int minimumOrder;
        final int deliveryTime;
        final int deliveryCost;
        final int saledMonth;

        Place(JsonNode n) {
            raw = n;
            id = n.path("id").asText();
            kind = n.path("kind").asText();
            city = n.path("city").asText();
            district = n.path("district").asText();
            area = n.path("area").asText();
            name = n.path("name").asText();
            category = n.path("category").asText();
            lat = n.path("lat").asDouble();
            lng = n.path("lng").asDouble();
            address = n.path("address").asText();
            phone = n.path("phone").asText();
            rating = n.path("rating").asDouble();
            price = n.path("price").asDouble();
            int min = Integer.MAX_VALUE;
            int time = Integer.MAX_VALUE;
            int cost = Integer.MAX_VALUE;
            int sold = 0;
            for (JsonNode s : n.path("sellers")) {
                min = Math.min(min, s.path("minimumOrderAmount").asInt());
                time = Math.min(time, s.path("deliveryTime").asInt());
                cost = Math.min(cost, s.path("deliveryCost").asInt());
                sold += s.path("saledMonth").asInt();
            }
            boolean hasSellers = n.path("sellers").size() > 0;
            minimumOrder = hasSellers ? min : 0;
            deliveryTime = hasSellers ? time : 0;
            deliveryCost = hasSellers ? cost : 0;
            saledMonth = hasSellers ? sold : -1;
            reviews = n.has("reviews") ? n.path("reviews").asInt() : Math.max(0, sold / 10);
        }

        String str(String key) {
            return raw.path(key).asText();
        }

        List<String> strings(String key) {
            return DataStore.strings(raw.path(key));
        }

        int deals() {
            return raw.path("deals").size();
        }

        int recordType() {
            return RECORD_TYPES.get(kind);
        }

        int hotelType() {
            return raw.path("hotelType").asInt();
        }

        /** Metres from the given point, or -1 when the point is unknown. */
        double distanceFrom(double fromLat, double fromLng) {
            return Geo.valid(fromLat, fromLng) ? Geo.distance(fromLat, fromLng, lat, lng) : -1;
        }

        Map<String, Boolean> tags() {
            Map<String, Boolean> tags = new LinkedHashMap<String, Boolean>();
            List<String> have = strings("tags");
            for (String t : new String[]{"wifi", "card", "parking"}) {
                tags.put(t, have.contains(t));
            }
            return tags;
        }
    }
}
