// Stand-in for the app's backend search: /suggestion and /search over every kind of place and the movies.
package replacement;

import org.codehaus.jackson.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import replacement.DataStore.Listing;
import replacement.DataStore.Place;

final class SearchEndpoints implements Endpoints {
    private static final String[] TYPE_CODES = {"restaurant", "takeaway", "movie", "hotel", "cinema", null, null, "ktv", "spa", "wenquan"};

    @Override
    public boolean serve(Call c, Shapes s) throws IOException {
        if (c.path.equals("/v4/search")) {
            search(c, s);
        } else if (c.path.equals("/v4/suggestion")) {
            suggest(c, s);
        } else {
            return false;
        }
        return true;
    }

    /** The kinds a request covers: typename first, then the numeric type; "movie" stands for the movies. */
    static List<String> kinds(Call c) {
        String name = c.q("typename");
        if (name.equals("shortrent")) {
            name = "hotel";
        }
        if (Arrays.asList(TYPE_CODES).contains(name)) {
            return Collections.singletonList(name);
        }
        int type = c.qi("type", -1);
        if (type >= 0 && type < TYPE_CODES.length && TYPE_CODES[type] != null) {
            return Collections.singletonList(TYPE_CODES[type]);
        }
        List<String> all = new ArrayList<String>(DataStore.RECORD_TYPES.keySet());
        all.add("movie");
        return all;
    }

    /** -1 for any hotel, otherwise 0 hotel or 1 short rent. */
    static int hotelType(Call c) {
        if (c.q("typename").equals("shortrent")) {
            return 1;
        }
        if (c.q("typename").equals("hotel")) {
            return 0;
        }
        return c.has("subType") ? c.qi("subType", 0) : -1;
    }

    private List<Place> places(Call c, Shapes s, Listing l, List<String> kinds) {
        List<Place> out = new ArrayList<Place>();
        int hotelType = hotelType(c);
        for (String kind : kinds) {
            if (kind.equals("movie")) {
                continue;
            }
            List<Place> list = s.data.select(kind, l);
            if (kinds.size() == 1) {
                list = s.data.filterCategory(list, kind.equals("hotel") && hotelType == 1 ? "shortrent" : kind, l.filter);
            }
            for (Place p : list) {
                if (!kind.equals("hotel") || hotelType < 0 || p.hotelType() == hotelType) {
                    out.add(p);
                }
            }
        }
        DataStore.sort(out, l.order, l.lat, l.lng);
        return out;
    }

    private List<JsonNode> movies(Shapes s, String q, List<String> kinds) {
        List<JsonNode> out = new ArrayList<JsonNode>();
        if (!kinds.contains("movie")) {
            return out;
        }
        String needle = q.toLowerCase(Locale.ROOT);
        for (JsonNode mv : s.data.root.path("movies")) {
            String hay = (mv.path("title").asText() + " " + mv.path("category").asText() + " " + mv.path("genre").asText()
                    + " " + s.castNames(mv) + " 电影").toLowerCase(Locale.ROOT);
            if (needle.isEmpty() || hay.contains(needle) || (kinds.size() == 1 && needle.contains("电影"))) {
                out.add(mv);
            }
        }
        Collections.sort(out, new Comparator<JsonNode>() {
            @Override
            public int compare(JsonNode a, JsonNode b) {
                return Double.compare(b.path("rating").asDouble(), a.path("rating").asDouble());
            }
        });
        return out;
    }

    private void search(Call c, Shapes s) throws IOException {
        Listing l = s.data.listing(c);
        List<String> kinds = kinds(c);
        List<Object> all = new ArrayList<Object>();
        for (JsonNode mv : movies(s, l.q, kinds)) {
            all.add(s.searchItem(mv));
        }
        for (Place p : places(c, s, l, kinds)) {
            all.add(s.searchItem(p, l.lat, l.lng));
        }
        c.json(Shapes.m("result", DataStore.page(all, l.from, l.limit)));
    }

    private void suggest(Call c, Shapes s) throws IOException {
        Listing l = s.data.listing(c);
        List<String> kinds = kinds(c);
        List<Object> out = new ArrayList<Object>();
        if (l.q.isEmpty()) {
            c.json(Shapes.m("result", out));
            return;
        }
        for (String kind : kinds) {
            if (kind.equals("movie")) {
                continue;
            }
            addKeyword(out, s, l, kind, DataStore.KIND_NAMES.get(kind));
            for (JsonNode cat : s.data.categories(kind)) {
                addKeyword(out, s, l, kind, cat.path("name").asText());
            }
        }
        int places = 0;
        for (Place p : places(c, s, l, kinds)) {
            if (places++ >= 8) {
                break;
            }
            out.add(Shapes.m("id", p.id, "name", p.name, "img", s.img(p.id), "location", Shapes.m("lat", p.lat, "lng", p.lng),
                    "count", "", "distance", Shapes.distance(p, l.lat, l.lng), "msg", p.address,
                    "flag", p.kind.equals("hotel") ? p.hotelType() : 0, "type", p.recordType()));
        }
        for (JsonNode mv : movies(s, l.q, kinds)) {
            String id = mv.path("id").asText();
            out.add(Shapes.m("id", id, "name", mv.path("title").asText(), "img", s.img(id), "location", null, "count", "",
                    "distance", -1f, "msg", mv.path("category").asText(), "flag", s.showing(mv) ? 1 : 0, "type", 2));
        }
        c.json(Shapes.m("result", out));
    }

    /** A plain keyword row (no id) when the category matches the typed text, with the number of places it finds. */
    private void addKeyword(List<Object> out, Shapes s, Listing l, String kind, String category) {
        if (!category.toLowerCase(Locale.ROOT).contains(l.q.toLowerCase(Locale.ROOT))) {
            return;
        }
        for (Object o : out) {
            if (category.equals(((Map<?, ?>) o).get("name"))) {
                return;
            }
        }
        Listing probe = new Listing();
        probe.city = l.city;
        probe.target = l.target;
        probe.q = category;
        int count = s.data.select(kind, probe).size();
        if (count > 0) {
            out.add(Shapes.m("id", null, "name", category, "img", null, "location", null, "count", String.valueOf(count),
                    "distance", -1f, "msg", DataStore.KIND_NAMES.get(kind), "flag", 0, "type", DataStore.RECORD_TYPES.get(kind)));
        }
    }
}
