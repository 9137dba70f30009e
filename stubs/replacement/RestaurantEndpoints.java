// Stand-in for the app's backend restaurant and take-away areas: configs, searches, details and malls.
package replacement;

import org.codehaus.jackson.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import replacement.DataStore.Listing;
import replacement.DataStore.Place;

final class RestaurantEndpoints implements Endpoints {
    private static final double TAKEOUT_RANGE = 3000;

    @Override
    public boolean serve(Call c, Shapes s) throws IOException {
        String[] seg = c.segments();
        if (seg.length < 3 || !seg[0].equals("v4") || !(seg[1].equals("restaurant") || seg[1].equals("takeaway"))) {
            return false;
        }
        boolean takeaway = seg[1].equals("takeaway");
        if (seg.length == 3 && seg[2].equals("config")) {
            c.json(Shapes.m("filters", takeaway ? benefitMenu(s) : categoryMenu(s, "restaurant", "0")));
        } else if (seg.length == 3 && seg[2].equals("search")) {
            if (takeaway) {
                takeawaySearch(c, s);
            } else {
                restaurantSearch(c, s);
            }
        } else if (seg.length == 4 && seg[2].equals("details")) {
            if (takeaway) {
                takeawayDetails(c, s, seg[3]);
            } else {
                restaurantDetails(c, s, seg[3]);
            }
        } else if (seg.length == 4 && seg[2].equals("bymall") && !takeaway) {
            byMall(c, s, seg[3]);
        } else {
            return false;
        }
        return true;
    }

    /** A filter menu: an "all" entry, then each category of the kind. */
    static List<Object> categoryMenu(Shapes s, String kind, String allType) {
        List<Object> out = new ArrayList<Object>();
        out.add(Shapes.m("name", "全部", "type", allType));
        for (JsonNode cat : s.data.categories(kind)) {
            out.add(Shapes.m("name", cat.path("name").asText(), "type", cat.path("type").asText()));
        }
        return out;
    }

    private static List<Object> benefitMenu(Shapes s) {
        List<Object> out = new ArrayList<Object>();
        out.add(Shapes.m("name", "全部", "type", "-1", "shortcut", "", "background", "", "font", "", "fill", false));
        out.addAll(s.benefitFilters());
        return out;
    }

    private void restaurantSearch(Call c, Shapes s) throws IOException {
        Listing l = s.data.listing(c);
        List<Place> list = s.data.filterCategory(s.data.select("restaurant", l), "restaurant", l.filter);
        DataStore.sort(list, l.order, l.lat, l.lng);
        List<Object> data = new ArrayList<Object>();
        for (Place p : DataStore.page(list, l.from, l.limit)) {
            data.add(s.restaurant(p, l.lat, l.lng));
        }
        c.json(Shapes.m("data", data));
    }

    private void restaurantDetails(Call c, Shapes s, String id) throws IOException {
        Place p = s.data.place(id, "restaurant");
        if (p == null) {
            c.notFound("restaurant " + id);
            return;
        }
        List<Object> sellers = new ArrayList<Object>();
        for (Place t : s.data.places("takeaway", s.data.cityByCode(p.city))) {
            if (t.distanceFrom(p.lat, p.lng) <= TAKEOUT_RANGE) {
                for (JsonNode seller : t.raw.path("sellers")) {
                    sellers.add(s.seller(t, seller));
                }
            }
        }
        List<Object> dishes = new ArrayList<Object>();
        int i = 0;
        for (JsonNode d : p.raw.path("dishes")) {
            dishes.add(Shapes.m("id", p.id + "_dish" + i, "name", d.path("name").asText(), "img", s.img(p.id + "_dish" + i++),
                    "price", d.path("price").asInt()));
        }
        c.json(Shapes.m("poi", s.restaurant(p, Double.NaN, Double.NaN), "coupons", s.coupons(p),
                "deeplinks", s.sourceLinks(p), "location_links", s.locationLinks(p), "comments", s.comments(p.id),
                "takeouts", Shapes.m("data", sellers, "support_filters", s.benefitFilters(), "icons", s.icons()),
                "dishes", dishes, "recommends", recommends(s, p)));
    }

    /** Up to three other places of the same kind in the same city, nearest first. */
    static List<Object> recommends(Shapes s, Place p) {
        List<Place> list = s.data.places(p.kind, s.data.cityByCode(p.city));
        list.remove(p);
        DataStore.sort(list, "distance", p.lat, p.lng);
        List<Object> out = new ArrayList<Object>();
        for (Place r : DataStore.page(list, 0, 3)) {
            out.add(s.info(r, p.lat, p.lng));
        }
        return out;
    }

    private void byMall(Call c, Shapes s, String mallId) throws IOException {
        if (s.data.mall(mallId) == null) {
            c.notFound("mall " + mallId);
            return;
        }
        double lat = c.qd("lat", Double.NaN);
        double lng = c.qd("lng", Double.NaN);
        List<Place> list = new ArrayList<Place>();
        for (Place p : s.data.places("restaurant", null)) {
            if (mallId.equals(p.str("mall"))) {
                list.add(p);
            }
        }
        DataStore.sort(list, "distance", lat, lng);
        List<Object> data = new ArrayList<Object>();
        for (Place p : list) {
            data.add(s.restaurant(p, lat, lng));
        }
        c.json(Shapes.m("data", data));
    }

    private void takeawaySearch(Call c, Shapes s) throws IOException {
        Listing l = s.data.listing(c);
        List<Place> list = new ArrayList<Place>();
        for (Place p : s.data.select("takeaway", l)) {
            if (hasBenefit(p, l.filter)) {
                list.add(p);
            }
        }
        DataStore.sort(list, l.order, l.lat, l.lng);
        List<Object> data = new ArrayList<Object>();
        for (Place p : DataStore.page(list, l.from, l.limit)) {
            data.add(s.takeout(p, l.lat, l.lng));
        }
        c.json(Shapes.m("icons", s.icons(), "data", data));
    }

    private static boolean hasBenefit(Place p, String filter) {
        if (filter.isEmpty() || filter.equals("-1") || filter.equals("0")) {
            return true;
        }
        for (JsonNode seller : p.raw.path("sellers")) {
            for (JsonNode b : seller.path("benefits")) {
                if (b.asText().equals(filter)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void takeawayDetails(Call c, Shapes s, String id) throws IOException {
        Place p = s.data.place(id, "takeaway");
        if (p == null) {
            c.notFound("takeaway " + id);
            return;
        }
        List<Object> sellers = new ArrayList<Object>();
        for (JsonNode seller : p.raw.path("sellers")) {
            sellers.add(s.seller(p, seller));
        }
        c.json(Shapes.m("poi", s.takeout(p, Double.NaN, Double.NaN), "icons", s.icons(),
                "support_filters", s.benefitFilters(), "data", sellers, "comments", s.comments(p.id)));
    }
}
