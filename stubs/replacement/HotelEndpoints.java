// Stand-in for the app's backend hotel area: hotel and short-rent configs, searches and details.
package replacement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import replacement.DataStore.Listing;
import replacement.DataStore.Place;

final class HotelEndpoints implements Endpoints {

    @Override
    public boolean serve(Call c, Shapes s) throws IOException {
        String p = c.path;
        String[] seg = c.segments();
        if (p.equals("/v4/hotel/config")) {
            c.json(Shapes.m("filters", RestaurantEndpoints.categoryMenu(s, c.qi("type", 0) == 1 ? "shortrent" : "hotel", "0")));
        } else if (p.equals("/v4/hotel/search")) {
            search(c, s);
        } else if (seg.length == 4 && seg[0].equals("v4") && seg[1].equals("hotel") && seg[2].equals("details")) {
            details(c, s, seg[3]);
        } else {
            return false;
        }
        return true;
    }

    private void search(Call c, Shapes s) throws IOException {
        Listing l = s.data.listing(c);
        int type = c.qi("type", 0);
        List<Place> list = new ArrayList<Place>();
        for (Place p : s.data.filterCategory(s.data.select("hotel", l), type == 1 ? "shortrent" : "hotel", l.filter)) {
            if (p.hotelType() == type) {
                list.add(p);
            }
        }
        DataStore.sort(list, l.order, l.lat, l.lng);
        List<Object> data = new ArrayList<Object>();
        for (Place p : DataStore.page(list, l.from, l.limit)) {
            data.add(s.hotel(p, l.lat, l.lng));
        }
        c.json(Shapes.m("data", data));
    }

    private void details(Call c, Shapes s, String id) throws IOException {
        Place p = s.data.place(id, "hotel");
        if (p == null) {
            c.notFound("hotel " + id);
            return;
        }
        c.json(SpaKtvEndpoints.detail(s, p, s.hotel(p, Double.NaN, Double.NaN)));
    }
}
