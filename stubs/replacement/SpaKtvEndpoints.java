// Stand-in for the app's backend spa, hot-spring (wenquan) and KTV areas: configs, searches and details.
package replacement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import replacement.DataStore.Listing;
import replacement.DataStore.Place;

final class SpaKtvEndpoints implements Endpoints {

    @Override
    public boolean serve(Call c, Shapes s) throws IOException {
        String[] seg = c.segments();
        if (seg.length < 3 || !seg[0].equals("v4") || !(seg[1].equals("spa") || seg[1].equals("wenquan") || seg[1].equals("ktv"))) {
            return false;
        }
        String kind = seg[1];
        if (seg.length == 3 && seg[2].equals("config")) {
            c.json(Shapes.m("filters", RestaurantEndpoints.categoryMenu(s, kind, "0")));
        } else if (seg.length == 3 && seg[2].equals("search")) {
            search(c, s, kind);
        } else if (seg.length == 4 && seg[2].equals("details")) {
            Place p = s.data.place(seg[3], kind);
            if (p == null) {
                c.notFound(kind + " " + seg[3]);
            } else {
                c.json(detail(s, p, s.info(p, Double.NaN, Double.NaN)));
            }
        } else {
            return false;
        }
        return true;
    }

    private void search(Call c, Shapes s, String kind) throws IOException {
        Listing l = s.data.listing(c);
        List<Place> list = s.data.filterCategory(s.data.select(kind, l), kind, l.filter);
        DataStore.sort(list, l.order, l.lat, l.lng);
        List<Object> data = new ArrayList<Object>();
        for (Place p : DataStore.page(list, l.from, l.limit)) {
            data.add(s.info(p, l.lat, l.lng));
        }
        c.json(Shapes.m("data", data));
    }

    /** The detail layout shared by spa, hot spring, KTV and hotel: poi, links, route links, coupons, comments, recommends. */
    static Map<String, Object> detail(Shapes s, Place p, Map<String, Object> poi) {
        List<String> sources = p.strings("sources");
        return Shapes.m("poi", poi, "provider", sources.isEmpty() ? "" : sources.get(0), "deeplinks", s.sourceLinks(p),
                "location_links", s.locationLinks(p), "coupons", s.coupons(p), "comments", s.comments(p.id),
                "recommends", RestaurantEndpoints.recommends(s, p));
    }
}
