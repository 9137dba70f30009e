// Stand-in for the app's backend: builds the JSON shapes the app's model classes read.
package replacement;

import org.codehaus.jackson.JsonNode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import replacement.DataStore.Place;

final class Shapes {
    final DataStore data;
    final String base;

    Shapes(DataStore data, String base) {
        this.data = data;
        this.base = base;
    }

    static Map<String, Object> m(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    static String day(int offsetDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offsetDays);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    static String daysAgo(JsonNode n) {
        return day(-n.path("daysAgo").asInt());
    }

    /** URL-encodes a value for a path part or a query value (UTF-8). */
    static String enc(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    String img(String name) {
        return base + "img/" + enc(name) + ".png";
    }

    /** The sources' icons, the images that a row shows for its u_source. */
    List<String> sourceIcons(List<String> sources) {
        List<String> out = new ArrayList<String>();
        for (String source : sources) {
            out.add(img("src_" + source));
        }
        return out;
    }

    String page(String id) {
        return base + "page/" + id;
    }

    List<String> photos(String id, int count) {
        List<String> out = new ArrayList<String>();
        for (int i = 1; i <= count; i++) {
            out.add(img(id + "_" + i));
        }
        return out;
    }

    static float distance(Place p, double lat, double lng) {
        return (float) Math.round(p.distanceFrom(lat, lng));
    }

    Map<String, Object> location(Place p, double lat, double lng) {
        double[] wgs = Geo.gcjToWgs(p.lat, p.lng);
        return m("id", p.id, "title", p.name, "lat", p.lat, "lng", p.lng,
                "wgs_lat", Geo.round(wgs[0], 6), "wgs_lng", Geo.round(wgs[1], 6),
                "address", p.address, "distance", distance(p, lat, lng));
    }

    Map<String, Object> deeplink(String id, String source, String displayName, String link, String weblink, String type) {
        return m("id", id, "source", source, "deeplink", link, "icon", img("src_" + source), "weblink", weblink,
                "bundleid", null, "displayName", displayName, "type", type, "callback", null);
    }

    Map<String, Object> pageLink(Place p) {
        return deeplink(p.id, "lifon", p.name, "", page(p.id), p.kind);
    }

    /** Route block: the first link is completed by the app with the pickup point, the second is opened as is. */
    List<Object> locationLinks(Place p) {
        List<Object> out = new ArrayList<Object>();
        out.add(deeplink(p.id + "_didi", "didi", "滴滴出行", "lifon://location_didi", page(p.id) + "?action=ride", "ride"));
        out.add(deeplink(p.id + "_uber", "uber", "优步",
                String.format(Locale.US, "uber://?action=setPickup&pickup=my_location&dropoff[latitude]=%.6f&dropoff[longitude]=%.6f", p.lat, p.lng),
                page(p.id) + "?action=ride", "ride"));
        return out;
    }

    /** Links strip: one link per source that lists the place. */
    List<Object> sourceLinks(Place p) {
        List<Object> out = new ArrayList<Object>();
        for (String source : p.strings("sources")) {
            out.add(deeplink(p.id + "_" + source, source, source, "", page(p.id) + "?source=" + enc(source), "source"));
        }
        return out;
    }

    List<Object> services(Place p) {
        List<Object> out = new ArrayList<Object>();
        for (String service : p.strings("services")) {
            out.add(deeplink(p.id + "_" + service, "lifon", service, "", page(p.id) + "?service=" + enc(service), "service"));
        }
        return out;
    }

    List<Object> coupons(Place p) {
        Map<String, Map<String, Object>> bySource = new LinkedHashMap<String, Map<String, Object>>();
        for (JsonNode d : p.raw.path("deals")) {
            String source = d.path("source").asText();
            Map<String, Object> coupon = bySource.get(source);
            if (coupon == null) {
                coupon = m("id", p.id + "_" + source, "img", img("src_" + source), "source", source, "items", new ArrayList<Object>());
                bySource.put(source, coupon);
            }
            @SuppressWarnings("unchecked")
            List<Object> items = (List<Object>) coupon.get("items");
            String xtype = "/coupon/" + p.kind + (d.path("hui").asBoolean() ? "/hui" : "");
            items.add(m("title", d.path("title").asText(), "source", source, "price", d.path("price").asDouble(),
                    "value", d.path("value").asDouble(),
                    "deeplink", deeplink(p.id + "_deal" + items.size(), source, d.path("title").asText(), "",
                            page(p.id) + "?deal=" + items.size(), "coupon"),
                    "totalSaled", d.path("sold").asInt(), "img", img(p.id + "_deal" + items.size()), "xtype", xtype));
        }
        return new ArrayList<Object>(bySource.values());
    }

    Map<String, Object> comments(String target) {
        List<Object> list = new ArrayList<Object>();
        int i = 0;
        for (JsonNode c : data.comments(target)) {
            list.add(m("id", target + "_c" + (i++), "name", c.path("name").asText(), "score", c.path("score").asDouble(),
                    "time", daysAgo(c), "text", c.path("text").asText()));
        }
        List<Object> links = new ArrayList<Object>();
        links.add(deeplink(target + "_comments", "lifon", "查看全部评论", "", page(target) + "?tab=comments", "comments"));
        return m("data", list, "deeplinks", links);
    }

    private Map<String, Object> common(Place p, double lat, double lng) {
        Map<String, Object> out = location(p, lat, lng);
        out.put("img", img(p.id));
        out.put("rating", p.rating);
        out.put("category", p.category);
        out.put("price", (int) p.price);
        out.put("phone", p.phone);
        out.put("photos", photos(p.id, 3));
        out.put("totalCoupons", p.deals());
        out.put("opentime", p.str("opentime"));
        out.put("tags", p.tags());
        out.put("u_source", sourceIcons(p.strings("sources")));
        out.put("u_category", DataStore.KIND_NAMES.get(p.kind));
        return out;
    }

    Map<String, Object> mall(String mallId) {
        JsonNode mall = data.mall(mallId);
        if (mall == null) {
            return null;
        }
        int count = 0;
        for (Place p : data.places) {
            if (mallId.equals(p.str("mall"))) {
                count++;
            }
        }
        return m("id", mallId, "title", mall.path("title").asText(), "img", img(mallId), "num", count);
    }

    Map<String, Object> restaurant(Place p, double lat, double lng) {
        Map<String, Object> out = common(p, lat, lng);
        out.put("reviews", p.reviews);
        out.put("mall", p.raw.has("mall") ? mall(p.str("mall")) : null);
        out.put("services", services(p));
        out.put("article", new ArrayList<Object>());
        return out;
    }

    Map<String, Object> ktv(Place p, double lat, double lng) {
        Map<String, Object> out = common(p, lat, lng);
        out.put("reviews", p.reviews);
        return out;
    }

    Map<String, Object> spa(Place p, double lat, double lng) {
        Map<String, Object> out = common(p, lat, lng);
        out.put("type", p.recordType());
        out.put("deeplink", pageLink(p));
        out.put("rank", p.raw.path("rank").asInt());
        out.put("reviews", String.valueOf(p.reviews));
        return out;
    }

    Map<String, Object> hotel(Place p, double lat, double lng) {
        Map<String, Object> out = common(p, lat, lng);
        out.put("name", p.name);
        out.put("type", p.hotelType());
        out.put("deeplink", pageLink(p));
        out.put("rank", p.raw.path("rank").asInt());
        out.put("reviews", String.valueOf(p.reviews));
        return out;
    }

    Map<String, Object> takeout(Place p, double lat, double lng) {
        List<Integer> sources = new ArrayList<Integer>();
        List<Integer> activity = new ArrayList<Integer>();
        List<String> names = new ArrayList<String>();
        for (JsonNode s : p.raw.path("sellers")) {
            sources.add(s.path("source").asInt());
            names.add(sourceName(s.path("source").asInt()));
            for (JsonNode b : s.path("benefits")) {
                if (!activity.contains(b.asInt())) {
                    activity.add(b.asInt());
                }
            }
        }
        return m("id", p.id, "img", img(p.id), "title", p.name, "lat", p.lat, "lng", p.lng,
                "minimumOrderAmount", p.minimumOrder, "deliveryTime", p.deliveryTime, "distance", distance(p, lat, lng),
                "rating", p.rating, "saledMonth", p.saledMonth, "deliveryCost", p.deliveryCost, "sources", sources,
                "activity", activity, "u_source", sourceIcons(names), "u_category", DataStore.KIND_NAMES.get(p.kind),
                "address", p.address, "phone", p.phone, "opentime", p.str("opentime"), "photos", photos(p.id, 2));
    }

    String sourceName(int type) {
        for (JsonNode s : data.root.path("sources")) {
            if (s.path("type").asInt() == type) {
                return s.path("name").asText();
            }
        }
        return "";
    }

    List<Object> icons() {
        List<Object> out = new ArrayList<Object>();
        for (JsonNode s : data.root.path("sources")) {
            out.add(m("type", s.path("type").asInt(), "icon", img("source_" + s.path("type").asInt()), "name", s.path("name").asText()));
        }
        return out;
    }

    List<Object> benefitFilters() {
        List<Object> out = new ArrayList<Object>();
        for (JsonNode b : data.root.path("benefits")) {
            out.add(m("name", b.path("name").asText(), "type", b.path("type").asText(), "shortcut", b.path("shortcut").asText(),
                    "background", b.path("background").asText(), "font", b.path("font").asText(), "fill", b.path("fill").asBoolean()));
        }
        return out;
    }

    Map<String, Object> seller(Place p, JsonNode s) {
        List<Object> benefits = new ArrayList<Object>();
        long now = System.currentTimeMillis();
        for (JsonNode code : s.path("benefits")) {
            for (JsonNode b : data.root.path("benefits")) {
                if (b.path("type").asText().equals(code.asText())) {
                    benefits.add(m("msg", b.path("name").asText(), "type", b.path("type").asInt(),
                            "start_time", now - 86400000L * 7, "end_time", now + 86400000L * 30));
                }
            }
        }
        int source = s.path("source").asInt();
        return m("id", p.id + "_" + source, "saledMonth", s.path("saledMonth").asInt(), "rating", s.path("rating").asDouble(),
                "minimumOrderAmount", s.path("minimumOrderAmount").asInt(), "deliveryTime", s.path("deliveryTime").asInt(),
                "deliveryCost", s.path("deliveryCost").asInt(), "address", p.address, "title", p.name,
                "webUrl", page(p.id) + "?seller=" + source, "source", source,
                "deeplink", deeplink(p.id + "_" + source, sourceName(source), sourceName(source), "", page(p.id) + "?seller=" + source, "takeout"),
                "benefits", benefits);
    }

    boolean showing(JsonNode movie) {
        return movie.path("releaseOffset").asInt() <= 0;
    }

    List<String> castNames(JsonNode movie) {
        List<String> out = new ArrayList<String>();
        for (JsonNode c : movie.path("cast")) {
            JsonNode person = data.celebrity(c.path("id").asText());
            if (person != null) {
                out.add(person.path("name").asText());
            }
        }
        return out;
    }

    Map<String, Object> movie(JsonNode mv) {
        String id = mv.path("id").asText();
        return m("id", id, "title", mv.path("title").asText(), "rating", mv.path("rating").asDouble(),
                "category", mv.path("category").asText(), "genre", mv.path("genre").asText(), "img", img(id),
                "actors", castNames(mv), "releasedate", day(mv.path("releaseOffset").asInt()),
                "synopsis", mv.path("synopsis").asText(), "photos", photos(id, 3), "fid", id,
                "is_3d", mv.path("is_3d").asBoolean(), "is_imax", mv.path("is_imax").asBoolean(),
                "flag", showing(mv) ? 1 : 0, "region", mv.path("region").asText(), "lang", mv.path("lang").asText(),
                "duration", mv.path("duration").asInt(), "u_source", sourceIcons(movieSources(id)),
                "u_category", "电影");
    }

    /** Ticket sources of the cinemas that show the movie. */
    List<String> movieSources(String movieId) {
        List<String> out = new ArrayList<String>();
        for (Place c : data.places("cinema", null)) {
            if (c.raw.path("schedule").has(movieId)) {
                for (String s : c.strings("sources")) {
                    if (!out.contains(s)) {
                        out.add(s);
                    }
                }
            }
        }
        return out;
    }

    /** Show times of a cinema for today and the next two days; one movie, or all when movieId is null. */
    Map<String, Object> showtimes(Place cinema, String movieId) {
        Map<String, Object> out = new LinkedHashMap<String, Object>();
        JsonNode schedule = cinema.raw.path("schedule");
        List<String> halls = cinema.strings("halls");
        Calendar now = Calendar.getInstance();
        String nowTime = String.format(Locale.US, "%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        for (int d = 0; d < 3; d++) {
            String date = day(d);
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (java.util.Iterator<String> it = schedule.getFieldNames(); it.hasNext(); ) {
                String mid = it.next();
                JsonNode mv = data.movie(mid);
                if (mv == null || (movieId != null && !movieId.equals(mid)) || mv.path("releaseOffset").asInt() > d) {
                    continue;
                }
                int i = 0;
                for (JsonNode t : schedule.path(mid)) {
                    String start = t.asText();
                    if (d == 0 && start.compareTo(nowTime) <= 0) {
                        i++;
                        continue;
                    }
                    list.add(show(cinema, mv, date, start, halls, i++));
                }
            }
            Collections.sort(list, new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> a, Map<String, Object> b) {
                    return ((String) a.get("starttime")).compareTo((String) b.get("starttime"));
                }
            });
            if (!list.isEmpty()) {
                out.put(date, list);
            }
        }
        return out;
    }

    private Map<String, Object> show(Place cinema, JsonNode mv, String date, String start, List<String> halls, int index) {
        boolean imax = mv.path("is_imax").asBoolean() && halls.contains("IMAX厅");
        String room = imax ? "IMAX厅" : halls.isEmpty() ? "" : halls.get(index % halls.size());
        String tp = imax ? "IMAX" : mv.path("is_3d").asBoolean() ? "3D" : "2D";
        float price = (float) (cinema.price + (imax ? 30 : "3D".equals(tp) ? 15 : 0));
        String[] hm = start.split(":");
        int minutes = Integer.parseInt(hm[0]) * 60 + Integer.parseInt(hm[1]) + mv.path("duration").asInt();
        String end = String.format(Locale.US, "%02d:%02d", (minutes / 60) % 24, minutes % 60);
        String showId = cinema.id + "_" + mv.path("id").asText() + "_" + date + "_" + start.replace(":", "");
        List<Object> providers = new ArrayList<Object>();
        int source = 1;
        for (String name : cinema.strings("sources")) {
            providers.add(m("id", showId + "_" + source, "displayTitle", name, "icon", img("src_" + name), "price", price,
                    "deeplink", deeplink(showId, name, name, "", page(cinema.id) + "?show=" + showId, "ticket"),
                    "room", room, "enable", true, "url", page(cinema.id) + "?show=" + showId, "source", source++));
        }
        return m("id", showId, "starttime", start, "endtime", end, "lang", mv.path("lang").asText(), "room", room,
                "price", price, "origin_price", Math.round(price * 1.5f), "tp", tp, "provider", providers);
    }

    Map<String, Object> theater(Place p, double lat, double lng, String movieId) {
        Map<String, Object> out = common(p, lat, lng);
        out.remove("tags");
        out.remove("opentime");
        out.remove("category");
        out.put("price", (float) p.price);
        out.put("showtimes", showtimes(p, movieId));
        return out;
    }

    /** The list-row shape of a place's own kind. */
    Map<String, Object> info(Place p, double lat, double lng) {
        if ("restaurant".equals(p.kind)) {
            return restaurant(p, lat, lng);
        } else if ("takeaway".equals(p.kind)) {
            return takeout(p, lat, lng);
        } else if ("hotel".equals(p.kind)) {
            return hotel(p, lat, lng);
        } else if ("cinema".equals(p.kind)) {
            return theater(p, lat, lng, null);
        } else if ("ktv".equals(p.kind)) {
            return ktv(p, lat, lng);
        }
        return spa(p, lat, lng);
    }

    Map<String, Object> record(Place p, double lat, double lng) {
        double d = p.distanceFrom(lat, lng);
        String msg = d < 0 ? p.address : p.address + " · " + (d < 1000 ? Math.round(d) + "m" : String.format(Locale.US, "%.1fkm", d / 1000));
        return m("id", p.id, "type", p.recordType(), "name", p.name, "img", img(p.id), "rating", p.rating, "msg", msg,
                "webUrl", page(p.id), "u_source", sourceIcons(p.strings("sources")), "u_category", DataStore.KIND_NAMES.get(p.kind),
                "minimumOrderAmount", p.minimumOrder, "saledMonth", p.saledMonth, "deliveryCost", p.deliveryCost,
                "reviews", p.reviews, "releasedate", null, "actors", null, "category", p.category, "price", p.price,
                "is_3d", false, "is_imax", false, "flag", 0);
    }

    Map<String, Object> record(JsonNode mv) {
        String id = mv.path("id").asText();
        return m("id", id, "type", 2, "name", mv.path("title").asText(), "img", img(id), "rating", mv.path("rating").asDouble(),
                "msg", mv.path("synopsis").asText(), "webUrl", page(id), "u_source", new ArrayList<Object>(), "u_category", "电影",
                "minimumOrderAmount", 0, "saledMonth", -1, "deliveryCost", 0, "reviews", data.notes(id, "comment").size(),
                "releasedate", day(mv.path("releaseOffset").asInt()), "actors", castNames(mv), "category", mv.path("category").asText(),
                "price", 0, "is_3d", mv.path("is_3d").asBoolean(), "is_imax", mv.path("is_imax").asBoolean(), "flag", showing(mv) ? 1 : 0);
    }

    Map<String, Object> searchItem(Place p, double lat, double lng) {
        Map<String, Object> out = location(p, lat, lng);
        out.put("type", p.recordType());
        out.put("img", img(p.id));
        out.put("rating", p.rating);
        out.put("reviews", p.reviews);
        out.put("category", p.category);
        out.put("price", p.price);
        out.put("u_source", sourceIcons(p.strings("sources")));
        out.put("u_category", DataStore.KIND_NAMES.get(p.kind));
        out.put("saledMonth", p.saledMonth);
        out.put("deliveryTime", p.deliveryTime);
        out.put("deliveryCost", p.deliveryCost);
        out.put("minimumOrderAmount", p.minimumOrder);
        out.put("flag", "hotel".equals(p.kind) ? p.hotelType() : 0);
        return out;
    }

    Map<String, Object> searchItem(JsonNode mv) {
        String id = mv.path("id").asText();
        return m("id", id, "type", 2, "title", mv.path("title").asText(), "img", img(id), "rating", mv.path("rating").asDouble(),
                "category", mv.path("category").asText(), "u_source", new ArrayList<Object>(), "u_category", "电影",
                "is_3d", mv.path("is_3d").asBoolean(), "is_imax", mv.path("is_imax").asBoolean(), "actors", castNames(mv),
                "releasedate", day(mv.path("releaseOffset").asInt()), "flag", showing(mv) ? 1 : 0, "distance", -1f);
    }
}
