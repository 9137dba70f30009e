// Stand-in for the app's backend movie area: movies, cinemas and show times, news/reviews/comments, celebrities.
package replacement;

import org.codehaus.jackson.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import replacement.DataStore.Listing;
import replacement.DataStore.Place;

final class MovieEndpoints implements Endpoints {

    @Override
    public boolean serve(Call c, Shapes s) throws IOException {
        String[] seg = c.segments();
        if (seg.length < 3 || !seg[0].equals("v4") || !(seg[1].equals("movie") || seg[1].equals("cinema"))) {
            return false;
        }
        if (seg[1].equals("cinema")) {
            if (seg.length == 3 && seg[2].equals("config")) {
                c.json(Shapes.m("filters", RestaurantEndpoints.categoryMenu(s, "cinema", "-1")));
            } else if (seg.length == 4 && seg[2].equals("details")) {
                cinemaDetails(c, s, seg[3]);
            } else {
                return false;
            }
            return true;
        }
        if (seg.length == 3 && seg[2].equals("config")) {
            c.json(Shapes.m("filters", menu(values(s, "genre")), "regions", menu(values(s, "region"))));
        } else if (seg.length == 3 && seg[2].equals("search")) {
            search(c, s);
        } else if (seg.length == 3 && seg[2].equals("details")) {
            details(c, s);
        } else if (seg.length == 3 && seg[2].equals("showtime")) {
            showtime(c, s);
        } else if (seg[2].equals("celebrity") && seg.length >= 4) {
            celebrity(c, s, seg);
        } else if (seg.length == 4) {
            movieExtra(c, s, seg[2], seg[3]);
        } else {
            return false;
        }
        return true;
    }

    /** Distinct values of a movie field, in data order; a value's filter code is its position from 1. */
    private static List<String> values(Shapes s, String field) {
        List<String> out = new ArrayList<String>();
        for (JsonNode mv : s.data.root.path("movies")) {
            String v = mv.path(field).asText();
            if (!out.contains(v)) {
                out.add(v);
            }
        }
        return out;
    }

    private static List<Object> menu(List<String> values) {
        List<Object> out = new ArrayList<Object>();
        out.add(Shapes.m("name", "全部", "type", "-1"));
        for (int i = 0; i < values.size(); i++) {
            out.add(Shapes.m("name", values.get(i), "type", String.valueOf(i + 1)));
        }
        return out;
    }

    private static boolean codeMatches(List<String> values, String code, String value) {
        int i;
        try {
            i = Integer.parseInt(code);
        } catch (NumberFormatException e) {
            return true;
        }
        return i < 1 || i > values.size() || values.get(i - 1).equals(value);
    }

    private static boolean inCity(Shapes s, Listing l, String movieId) {
        List<Place> cinemas = s.data.select("cinema", l);
        for (Place cinema : cinemas) {
            if (cinema.raw.path("schedule").has(movieId)) {
                return true;
            }
        }
        return false;
    }

    private void search(Call c, Shapes s) throws IOException {
        Listing l = s.data.listing(c);
        final String type = c.q("type");
        List<String> genres = values(s, "genre");
        List<String> regions = values(s, "region");
        List<JsonNode> list = new ArrayList<JsonNode>();
        for (JsonNode mv : s.data.root.path("movies")) {
            boolean showing = s.showing(mv);
            if (type.equals("coming") ? showing : (type.equals("opening") || type.equals("online")) && (!showing || !inCity(s, l, mv.path("id").asText()))) {
                continue;
            }
            if (codeMatches(genres, l.filter, mv.path("genre").asText()) && codeMatches(regions, c.q("region"), mv.path("region").asText())) {
                list.add(mv);
            }
        }
        Collections.sort(list, new Comparator<JsonNode>() {
            @Override
            public int compare(JsonNode a, JsonNode b) {
                return type.equals("coming") ? Integer.compare(a.path("releaseOffset").asInt(), b.path("releaseOffset").asInt())
                        : Double.compare(b.path("rating").asDouble(), a.path("rating").asDouble());
            }
        });
        List<Object> data = new ArrayList<Object>();
        for (JsonNode mv : DataStore.page(list, l.from, l.limit)) {
            data.add(s.movie(mv));
        }
        c.json(Shapes.m("data", data));
    }

    private void details(Call c, Shapes s) throws IOException {
        String mid = c.q("mid");
        JsonNode mv = s.data.movie(mid);
        if (mv == null) {
            c.notFound("movie " + mid);
            return;
        }
        Listing l = s.data.listing(c);
        List<Place> cinemas = new ArrayList<Place>();
        for (Place p : s.data.filterCategory(s.data.select("cinema", l), "cinema", l.filter)) {
            if (p.raw.path("schedule").has(mid)) {
                cinemas.add(p);
            }
        }
        DataStore.sort(cinemas, l.order.isEmpty() ? "distance" : l.order, l.lat, l.lng);
        List<Object> rows = new ArrayList<Object>();
        for (Place p : DataStore.page(cinemas, l.from, l.limit)) {
            rows.add(s.theater(p, l.lat, l.lng, mid));
        }
        List<String> sources = s.movieSources(mid);
        List<Object> playSource = new ArrayList<Object>();
        for (String source : sources) {
            playSource.add(s.deeplink(mid + "_" + source, source, source, "", s.page(mid) + "?source=" + Shapes.enc(source), "ticket"));
        }
        List<Object> links = new ArrayList<Object>();
        links.add(Shapes.m("id", mid + "_detail", "url", s.page(mid), "text", "影片详情", "icon", s.img("link_detail")));
        c.json(Shapes.m("id", mid, "movie", s.movie(mv), "provider", sources.isEmpty() ? "" : sources.get(0), "links", links,
                "cinemas", rows, "play_source", playSource));
    }

    private void showtime(Call c, Shapes s) throws IOException {
        Place cinema = s.data.place(c.q("cid"), "cinema");
        if (cinema == null || s.data.movie(c.q("mid")) == null) {
            c.notFound("showtime " + c.q("mid") + "/" + c.q("cid"));
            return;
        }
        c.json(Shapes.m("showtimes", s.showtimes(cinema, c.q("mid"))));
    }

    private void cinemaDetails(Call c, Shapes s, String id) throws IOException {
        Place p = s.data.place(id, "cinema");
        if (p == null) {
            c.notFound("cinema " + id);
            return;
        }
        List<String> sources = p.strings("sources");
        c.json(Shapes.m("poi", s.theater(p, Double.NaN, Double.NaN, null), "provider", sources.isEmpty() ? "" : sources.get(0),
                "location_links", s.locationLinks(p), "coupons", s.coupons(p), "comments", s.comments(p.id),
                "deeplinks", s.sourceLinks(p)));
    }

    private Map<String, Object> group(Shapes s, String target, String kind, int from, int limit) {
        List<Object> items = new ArrayList<Object>();
        int i = 0;
        for (JsonNode n : s.data.notes(target, kind)) {
            String noteId = target + "_" + kind + i++;
            String label = n.has("title") ? n.path("title").asText() : n.path("summary").asText();
            Map<String, Object> link = s.deeplink(noteId, "lifon", label, "", s.page(target) + "?note=" + noteId, kind);
            if (kind.equals("news")) {
                items.add(Shapes.m("title", n.path("title").asText(), "img", s.img(noteId), "summary", n.path("summary").asText(), "deeplink", link));
            } else if (kind.equals("video")) {
                items.add(Shapes.m("deeplink", link, "img", s.img(noteId), "title", n.path("title").asText(), "media_url", s.page(target) + "?video=" + noteId));
            } else {
                Map<String, Object> row = Shapes.m("user", n.path("user").asText(), "avatar", s.img("avatar_" + n.path("user").asText()));
                if (kind.equals("review")) {
                    row.put("title", n.path("title").asText());
                }
                row.put("summary", n.path("summary").asText());
                row.put("rating", n.path("rating").asDouble());
                row.put("timestamp", Shapes.daysAgo(n));
                row.put("deeplink", link);
                items.add(row);
            }
        }
        List<Object> more = new ArrayList<Object>();
        if (items.size() > from + limit) {
            more.add(s.deeplink(target + "_" + kind + "_more", "lifon", "更多", "", s.page(target) + "?" + kind + "=all", kind));
        }
        String key = kind.equals("news") ? "news" : kind.equals("video") ? "videos" : kind.equals("review") ? "reviews" : "comments";
        Map<String, Object> out = Shapes.m("related_id", target, key, DataStore.page(items, from, limit));
        if (!kind.equals("video")) {
            out.put("more", more);
        }
        return out;
    }

    private void movieExtra(Call c, Shapes s, String id, String what) throws IOException {
        JsonNode mv = s.data.movie(id);
        if (mv == null) {
            c.notFound("movie " + id);
            return;
        }
        int from = Math.max(0, c.qi("from", 0));
        int limit = c.qi("limit", 10);
        if (what.equals("news")) {
            c.json(group(s, id, "news", from, limit));
        } else if (what.equals("comments")) {
            c.json(group(s, id, "comment", from, limit));
        } else if (what.equals("reviews")) {
            c.json(group(s, id, "review", from, limit));
        } else if (what.equals("extra")) {
            c.json(extra(s, mv));
        } else {
            c.notFound("movie " + id + "/" + what);
        }
    }

    private Map<String, Object> extra(Shapes s, final JsonNode mv) {
        String id = mv.path("id").asText();
        List<Object> actors = new ArrayList<Object>();
        JsonNode director = s.data.celebrity(mv.path("director").asText());
        if (director != null) {
            actors.add(actor(s, director, "导演", ""));
        }
        for (JsonNode cast : mv.path("cast")) {
            JsonNode person = s.data.celebrity(cast.path("id").asText());
            if (person != null) {
                actors.add(actor(s, person, "主演", cast.path("role").asText()));
            }
        }
        List<JsonNode> others = DataStore.list(s.data.root.path("movies"));
        others.remove(mv);
        Collections.sort(others, new Comparator<JsonNode>() {
            @Override
            public int compare(JsonNode a, JsonNode b) {
                int ga = a.path("genre").equals(mv.path("genre")) ? 0 : 1;
                int gb = b.path("genre").equals(mv.path("genre")) ? 0 : 1;
                return ga != gb ? ga - gb : Double.compare(b.path("rating").asDouble(), a.path("rating").asDouble());
            }
        });
        List<Object> sug = new ArrayList<Object>();
        for (JsonNode o : others) {
            sug.add(s.movie(o));
        }
        return Shapes.m("id", id, "img", s.img(id), "video_img", s.img(id + "_video"), "video_url", s.page(id) + "?video=trailer",
                "reviews", group(s, id, "review", 0, 2), "comments", group(s, id, "comment", 0, 3), "news", group(s, id, "news", 0, 2),
                "sug", sug, "actors", actors);
    }

    private Map<String, Object> actor(Shapes s, JsonNode person, String duty, String role) {
        String pid = person.path("id").asText();
        return Shapes.m("id", pid, "name", person.path("name").asText(), "img", s.img(pid), "duty", duty, "role", role);
    }

    private List<JsonNode> works(Shapes s, String personId) {
        List<JsonNode> out = new ArrayList<JsonNode>();
        for (JsonNode mv : s.data.root.path("movies")) {
            boolean in = mv.path("director").asText().equals(personId);
            for (JsonNode cast : mv.path("cast")) {
                in |= cast.path("id").asText().equals(personId);
            }
            if (in) {
                out.add(mv);
            }
        }
        return out;
    }

    private void celebrity(Call c, Shapes s, String[] seg) throws IOException {
        String id = seg[3];
        JsonNode person = s.data.celebrity(id);
        if (person == null) {
            c.notFound("celebrity " + id);
            return;
        }
        int from = Math.max(0, c.qi("from", 0));
        int limit = c.qi("limit", 10);
        String what = seg.length > 4 ? seg[4] : "";
        List<Object> movies = new ArrayList<Object>();
        for (JsonNode mv : works(s, id)) {
            movies.add(s.movie(mv));
        }
        if (what.isEmpty()) {
            c.json(Shapes.m("id", id, "name", person.path("name").asText(), "birthday", person.path("birthday").asText(),
                    "img", s.img(id), "professions", person.path("professions").asText(), "intro", person.path("intro").asText(),
                    "movies", movies, "photos", s.photos(id, 3), "comments", group(s, id, "comment", 0, 3),
                    "news", group(s, id, "news", 0, 2), "videos", group(s, id, "video", 0, 4),
                    "u_source", new ArrayList<Object>(), "u_category", "影人"));
        } else if (what.equals("works")) {
            c.json(DataStore.page(movies, from, limit));
        } else if (what.equals("news")) {
            c.json(group(s, id, "news", from, limit));
        } else if (what.equals("comments")) {
            c.json(group(s, id, "comment", from, limit));
        } else if (what.equals("videos")) {
            c.json(group(s, id, "video", from, limit));
        } else {
            c.notFound("celebrity " + id + "/" + what);
        }
    }
}
