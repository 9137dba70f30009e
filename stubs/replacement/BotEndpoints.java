// Stand-in for the app's backend chat bot: /bot answers a message with nearby places, /list_more pages through the last answer.
package replacement;

import org.codehaus.jackson.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import replacement.DataStore.City;
import replacement.DataStore.Place;

final class BotEndpoints implements Endpoints {
    private static final int SHOWN = 3;
    private static final int MORE_PAGE = 40;
    private static final String[] NEXT_WORDS = {"换一批", "还有", "更多", "下一批"};

    private final AtomicInteger sessions = new AtomicInteger();
    private final Map<String, Session> state = new LinkedHashMap<String, Session>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Session> eldest) {
            return size() > 100;
        }
    };
    private List<Place> lastResults = new ArrayList<Place>();
    private double lastLat = Double.NaN;
    private double lastLng = Double.NaN;

    private static final class Session {
        String kind;
        String category;
        double lat;
        double lng;
        int offset;
    }

    @Override
    public boolean serve(Call c, Shapes s) throws IOException {
        if (c.path.equals("/v4/bot")) {
            bot(c, s);
        } else if (c.path.equals("/v4/list_more")) {
            listMore(c, s);
        } else {
            return false;
        }
        return true;
    }

    private synchronized void listMore(Call c, Shapes s) throws IOException {
        List<Object> out = new ArrayList<Object>();
        for (Place p : DataStore.page(lastResults, c.qi("from", 0), c.qi("limit", MORE_PAGE))) {
            // The full list is a plain list of places: location rows, not the answer's shop cards.
            Map<String, Object> row = shop(s, p, lastLat, lastLng);
            row.put("type", "v_list_location");
            out.add(row);
        }
        c.json(out);
    }

    private synchronized void bot(Call c, Shapes s) throws IOException {
        JsonNode body = c.bodyJson();
        if (body == null) {
            c.json(400, Shapes.m("error", "body must be JSON"));
            return;
        }
        JsonNode callback = body.path("callback");
        String text = str(callback, "replied_text").isEmpty() ? str(callback, "text") : str(callback, "replied_text");
        String sessionId = str(body, "session_id");
        if (sessionId.isEmpty()) {
            sessionId = "s" + sessions.incrementAndGet() + "-" + Math.abs(str(body, "uid").hashCode() % 10000);
        }
        double[] where = location(str(callback, "target_location"));
        if (where == null) {
            where = location(str(callback, "current_location"));
        }
        List<Object> messages = new ArrayList<Object>();
        List<Object> actions = new ArrayList<Object>();
        if ("end".equals(str(callback, "rtype"))) {
            state.remove(sessionId);
            messages.add(textMessage("好的，有需要随时叫我。"));
            c.json(Shapes.m("msg_list", messages, "action_sheet", actions, "session_id", ""));
            return;
        }
        Place poi = s.data.place(str(callback, "poi_id"));
        if (poi != null) {
            messages.add(textMessage(poi.name + "，" + poi.address + "，电话" + poi.phone + "。"));
            messages.add(Shapes.m("type", "map", "data", Shapes.m("lat", poi.lat, "lng", poi.lng, "address", poi.address,
                    "name", poi.name, "img", s.img(poi.id), "text", poi.category)));
            actions.add(action("附近还有什么" + DataStore.KIND_NAMES.get(poi.kind), null));
            c.json(Shapes.m("msg_list", messages, "action_sheet", actions, "session_id", sessionId));
            return;
        }
        Session session = state.get(sessionId);
        String kind = kindOf(text);
        if (kind != null || session == null || !isNext(text)) {
            session = new Session();
            session.kind = kind;
            session.lat = where == null ? Double.NaN : where[0];
            session.lng = where == null ? Double.NaN : where[1];
            if (kind != null) {
                for (JsonNode cat : s.data.categories(kind)) {
                    if (text.contains(cat.path("name").asText())) {
                        session.category = cat.path("name").asText();
                    }
                }
            }
            state.put(sessionId, session);
        } else {
            session.offset += SHOWN;
        }
        if (session.kind == null) {
            messages.add(textMessage("你好，我可以帮你找附近的美食、外卖、酒店、影院、KTV、足疗按摩和温泉。"));
            for (String name : DataStore.KIND_NAMES.values()) {
                actions.add(action("附近的" + name, null));
            }
            c.json(Shapes.m("msg_list", messages, "action_sheet", actions, "session_id", sessionId));
            return;
        }
        City city = s.data.nearestCity(session.lat, session.lng);
        List<Place> found = new ArrayList<Place>();
        for (Place p : s.data.places(session.kind, city)) {
            if (session.category == null || session.category.equals(p.category)) {
                found.add(p);
            }
        }
        DataStore.sort(found, Geo.valid(session.lat, session.lng) ? "distance" : "rating", session.lat, session.lng);
        lastResults = found;
        lastLat = session.lat;
        lastLng = session.lng;
        String what = session.category != null ? session.category : DataStore.KIND_NAMES.get(session.kind);
        List<Place> shown = DataStore.page(found, session.offset, SHOWN);
        if (shown.isEmpty()) {
            messages.add(textMessage(found.isEmpty() ? "附近没有找到" + what + "。" : "附近的" + what + "都在这里了。"));
        } else {
            messages.add(textMessage("为你找到附近" + found.size() + "家" + what + "："));
            List<Object> rows = new ArrayList<Object>();
            for (Place p : shown) {
                rows.add(shop(s, p, session.lat, session.lng));
            }
            if (found.size() > SHOWN) {
                rows.add(Shapes.m("type", "v_list_more", "data", Shapes.m("name", "查看全部" + found.size() + "家"),
                        "list", new ArrayList<Object>(), "action", Shapes.m("deeplink",
                                s.deeplink("list_more", "lifon", "更多", "lifon://list_more?category=" + session.kind, s.base + "v4/list_more", "more"),
                                "callback", null, "reply_text", "更多")));
            }
            messages.add(Shapes.m("type", "v_list", "list", rows));
            if (session.offset + SHOWN < found.size()) {
                actions.add(action("换一批", null));
            }
        }
        c.json(Shapes.m("msg_list", messages, "action_sheet", actions, "session_id", sessionId));
    }

    private Map<String, Object> shop(Shapes s, Place p, double lat, double lng) {
        Map<String, Object> callback = Shapes.m("poi_id", p.id, "replied_text", p.name);
        List<Object> phone = new ArrayList<Object>();
        phone.add(Shapes.m("data", Shapes.m("text", p.phone), "type", "text",
                "action", Shapes.m("deeplink", s.deeplink(p.id + "_tel", "tel", p.phone, "tel:" + p.phone, s.page(p.id), "phone"),
                        "callback", null, "reply_text", p.phone)));
        return Shapes.m("type", "v_list_shop",
                "data", Shapes.m("name", p.name, "address", p.address, "distance", Shapes.distance(p, lat, lng), "rating", p.rating,
                        "category", p.category, "totalCoupons", p.deals(), "img", s.img(p.id), "icon", s.img("kind_" + p.kind),
                        "phone", p.phone, "origin_price", (int) Math.round(p.price * 1.2), "price", (int) p.price),
                "list", phone, "action", Shapes.m("deeplink", null, "callback", callback, "reply_text", p.name));
    }

    /** A field as text; absent and JSON null fields give "". */
    private static String str(JsonNode node, String key) {
        JsonNode v = node.get(key);
        return v == null || v.isNull() ? "" : v.asText().trim();
    }

    private static Map<String, Object> textMessage(String text) {
        return Shapes.m("type", "text", "data", Shapes.m("text", text));
    }

    private static Map<String, Object> action(String text, Map<String, Object> callback) {
        return Shapes.m("type", "text", "data", Shapes.m("text", text),
                "action", Shapes.m("deeplink", null, "callback", callback, "reply_text", text));
    }

    private static boolean isNext(String text) {
        for (String w : NEXT_WORDS) {
            if (text.contains(w)) {
                return true;
            }
        }
        return false;
    }

    /** The most specific kinds are tried first, so "快餐外卖" is take-away and "饭店" a restaurant. */
    private static String kindOf(String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        List<String> kinds = new ArrayList<String>(DataStore.KIND_WORDS.keySet());
        Collections.reverse(kinds);
        for (String kind : kinds) {
            for (String w : DataStore.KIND_WORDS.get(kind)) {
                if (lower.contains(w)) {
                    return kind;
                }
            }
        }
        return null;
    }

    /** "name,lat,lng"; when the numbers were written with decimal commas the last four parts are the two numbers. */
    static double[] location(String value) {
        String[] parts = value.split(",");
        if (parts.length < 2) {
            return null;
        }
        double lat = Call.number(parts[parts.length - 2], Double.NaN);
        double lng = Call.number(parts[parts.length - 1], Double.NaN);
        if (Geo.valid(lat, lng) && Math.abs(lat) <= 90) {
            return new double[]{lat, lng};
        }
        if (parts.length >= 4) {
            lat = Call.number(parts[parts.length - 4] + "." + parts[parts.length - 3], Double.NaN);
            lng = Call.number(parts[parts.length - 2] + "." + parts[parts.length - 1], Double.NaN);
            if (Geo.valid(lat, lng)) {
                return new double[]{lat, lng};
            }
        }
        return null;
    }
}
