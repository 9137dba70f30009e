// Stand-in for the app's backend start area (release, ads, cities, share, entrances), images, pages and the Baidu geocoder.
package replacement;

import org.codehaus.jackson.JsonNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import replacement.DataStore.City;
import replacement.DataStore.Place;

final class StartEndpoints implements Endpoints {

    @Override
    public boolean serve(Call c, Shapes s) throws IOException {
        String[] seg = c.segments();
        String p = c.path;
        if (p.equals("/v4/release")) {
            release(c, s);
        } else if (p.equals("/download/app.apk")) {
            apk(c, s);
        } else if (p.equals("/v4/ad")) {
            ad(c, s);
        } else if (p.equals("/v4/city/all")) {
            cities(c, s);
        } else if (seg.length == 4 && seg[0].equals("v4") && seg[1].equals("city") && seg[3].equals("businessarea")) {
            businessAreas(c, s, seg[2]);
        } else if (p.equals("/v4/share")) {
            share(c, s);
        } else if (p.equals("/v4/entrances")) {
            entrances(c, s);
        } else if (seg.length == 2 && seg[0].equals("img") && seg[1].endsWith(".png")) {
            String name = seg[1].substring(0, seg[1].length() - 4);
            c.send(200, "image/png", Png.forName(name, c.qi("w", 200), c.qi("h", 150)).encode());
        } else if (seg.length == 2 && seg[0].equals("page")) {
            page(c, s, seg[1]);
        } else if (p.equals("/geocoder/v2") || p.equals("/geocoder/v2/")) {
            geocode(c, s);
        } else {
            return false;
        }
        return true;
    }

    private void release(Call c, Shapes s) throws IOException {
        JsonNode r = s.data.root.path("release");
        int code = r.path("versionCode").asInt();
        int installed = c.qi("versionCode", -1);
        c.json(Shapes.m("hasUpdate", installed < code,
                "version", Shapes.m("versionCode", code, "versionName", r.path("versionName").asText(),
                        "description", r.path("description").asText()),
                "apkInfo", Shapes.m("url", s.base + "download/app.apk", "name", "lifon-" + r.path("versionName").asText(),
                        "size", apkBytes(s).length)));
    }

    private static byte[] apkBytes(Shapes s) throws IOException {
        JsonNode r = s.data.root.path("release");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("release.txt"));
        zip.write(("versionCode=" + r.path("versionCode").asInt() + "\nversionName=" + r.path("versionName").asText()
                + "\n" + r.path("description").asText() + "\n").getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }

    private void apk(Call c, Shapes s) throws IOException {
        c.send(200, "application/vnd.android.package-archive", apkBytes(s));
    }

    private void ad(Call c, Shapes s) throws IOException {
        double lat = c.qd("lat", Double.NaN);
        double lng = c.qd("lng", Double.NaN);
        City city = s.data.city(c.q("citycode"), lat, lng);
        List<Object> records = new ArrayList<Object>();
        if (c.qi("withdata", 1) != 0) {
            for (String kind : DataStore.RECORD_TYPES.keySet()) {
                List<Place> list = s.data.places(kind, city);
                DataStore.sort(list, Geo.valid(lat, lng) ? "distance" : "rating", lat, lng);
                if (!list.isEmpty()) {
                    records.add(s.record(list.get(0), lat, lng));
                }
            }
            JsonNode best = null;
            for (JsonNode mv : s.data.root.path("movies")) {
                if (s.showing(mv) && (best == null || mv.path("rating").asDouble() > best.path("rating").asDouble())) {
                    best = mv;
                }
            }
            if (best != null) {
                records.add(1, s.record(best));
            }
        }
        c.json(Shapes.m("img", s.img("bg_" + (city == null ? "none" : city.id)) + "?w=720&h=360", "data", records));
    }

    private void cities(Call c, Shapes s) throws IOException {
        List<Object> items = new ArrayList<Object>();
        Map<String, Object> counts = new LinkedHashMap<String, Object>();
        for (City city : s.data.cities) {
            items.add(Shapes.m("id", city.id, "name", city.name, "code", city.code, "area", city.province,
                    "pinyin", city.pinyin, "lat", city.lat, "lng", city.lng));
            counts.put(city.code, s.data.places(null, city).size());
        }
        c.json(Shapes.m("items", items, "counts", counts));
    }

    private void businessAreas(Call c, Shapes s, String code) throws IOException {
        City city = s.data.cityByCode(code);
        if (city == null) {
            c.notFound("city " + code);
            return;
        }
        List<Object> circles = new ArrayList<Object>();
        circles.add(area("全城", city.code + "__", 1, s.data.places(null, city).size(), new ArrayList<Object>()));
        for (JsonNode d : city.raw.path("districts")) {
            String dc = d.path("code").asText();
            List<Object> subs = new ArrayList<Object>();
            int total = 0;
            for (Place p : s.data.places(null, city)) {
                total += p.district.equals(dc) ? 1 : 0;
            }
            subs.add(area("全部", city.code + "_" + dc + "_-1", 1, total, new ArrayList<Object>()));
            for (JsonNode a : d.path("areas")) {
                String ac = a.path("code").asText();
                int n = 0;
                for (Place p : s.data.places(null, city)) {
                    n += p.district.equals(dc) && p.area.equals(ac) ? 1 : 0;
                }
                subs.add(area(a.path("name").asText(), city.code + "_" + dc + "_" + ac, 1, n, new ArrayList<Object>()));
            }
            circles.add(area(d.path("name").asText(), city.code + "_" + dc + "_-1", 0, total, subs));
        }
        c.json(Shapes.m("circles", circles));
    }

    private static Map<String, Object> area(String name, String code, int flag, int count, List<Object> subs) {
        return Shapes.m("name", name, "type", code, "code", code, "flag", flag, "count", count, "subArea", subs);
    }

    private void share(Call c, Shapes s) throws IOException {
        String id = c.q("id");
        Place p = s.data.place(id);
        JsonNode mv = s.data.movie(id);
        JsonNode person = s.data.celebrity(id);
        if (p != null) {
            c.json(Shapes.m("id", id, "type", p.recordType(), "title", p.name,
                    "desc", p.category + " · " + p.address + " · " + String.format(Locale.US, "%.1f分", p.rating),
                    "img", s.img(p.id), "url", s.page(p.id)));
        } else if (mv != null) {
            c.json(Shapes.m("id", id, "type", 2, "title", mv.path("title").asText(),
                    "desc", mv.path("category").asText() + " · " + mv.path("synopsis").asText(), "img", s.img(id), "url", s.page(id)));
        } else if (person != null) {
            c.json(Shapes.m("id", id, "type", 6, "title", person.path("name").asText(),
                    "desc", person.path("professions").asText() + " · " + person.path("intro").asText(), "img", s.img(id), "url", s.page(id)));
        } else {
            c.notFound("share " + c.q("type") + "/" + id);
        }
    }

    private void entrances(Call c, Shapes s) throws IOException {
        int version = s.data.root.path("release").path("versionCode").asInt();
        List<Object> list = new ArrayList<Object>();
        String[][] table = {{"restaurant", "1", "美食"}, {"takeaway", "2", "外卖"}, {"cinema", "3", "电影"}, {"hotel", "4", "酒店"}};
        for (String[] row : table) {
            if (!s.data.places(row[0], null).isEmpty()) {
                list.add(entrance(row[1], list.size(), row[2], row[0], version));
            }
        }
        if (s.data.root.path("rides").size() > 0) {
            list.add(entrance("8", list.size(), "打车", "ride", version));
        }
        if (s.data.root.path("bus").path("lines").size() > 0) {
            list.add(entrance("32", list.size(), "实时公交", "bus", version));
        }
        // Not predefined and off: the entrance editor offers them to the home screen.
        Map<String, Object> train = entrance("5", list.size(), "火车票", "train", version);
        train.put("state", 0);
        list.add(train);
        if (s.data.root.path("bus").path("lines").size() > 0) {
            Map<String, Object> bus = entrance("22", list.size(), "查公交", "bus", version);
            bus.put("state", 0);
            list.add(bus);
        }
        c.json(Shapes.m("version", version, "data", list));
    }

    private static Map<String, Object> entrance(String id, int position, String name, String res, int version) {
        return Shapes.m("id", Integer.parseInt(id), "position", position, "state", 3, "name", name,
                "imageRes", "ic_entrance_" + res, "url", "", "version", version, "control", 0);
    }

    private void page(Call c, Shapes s, String id) throws IOException {
        Place p = s.data.place(id);
        JsonNode mv = s.data.movie(id);
        JsonNode person = s.data.celebrity(id);
        String title;
        String body;
        if (p != null) {
            title = p.name;
            body = p.category + "<br>" + p.address + "<br>" + p.phone + "<br>" + String.format(Locale.US, "%.1f分", p.rating);
        } else if (mv != null) {
            title = mv.path("title").asText();
            body = mv.path("category").asText() + "<br>" + mv.path("synopsis").asText();
        } else if (person != null) {
            title = person.path("name").asText();
            body = person.path("professions").asText() + "<br>" + person.path("intro").asText();
        } else {
            c.notFound("page " + id);
            return;
        }
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1><p>" + body + "</p><img src=\"" + s.img(id) + "\"></body></html>";
        c.send(200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Baidu reverse geocoding: the address of the nearest data place, in Baidu's own response layout. */
    private void geocode(Call c, Shapes s) throws IOException {
        double[] point = latLng(c.q("location"));
        if (point == null) {
            c.json(Shapes.m("status", 2, "message", "Request Parameter Error:location"));
            return;
        }
        double[] gcj = c.q("coordtype").startsWith("gcj") ? point : Geo.bdToGcj(point[0], point[1]);
        List<Place> near = new ArrayList<Place>(s.data.places);
        DataStore.sort(near, "distance", gcj[0], gcj[1]);
        Place nearest = near.isEmpty() ? null : near.get(0);
        City city = nearest != null ? s.data.cityByCode(nearest.city) : s.data.nearestCity(gcj[0], gcj[1]);
        String district = nearest == null || city == null ? "" : city.districtName(nearest.district);
        String business = nearest == null || city == null ? "" : city.areaName(nearest.district, nearest.area);
        String street = nearest == null ? "" : nearest.address.startsWith(district) ? nearest.address.substring(district.length()) : nearest.address;
        List<Object> pois = new ArrayList<Object>();
        if (c.qi("pois", 0) == 1) {
            for (Place p : near) {
                double d = p.distanceFrom(gcj[0], gcj[1]);
                if (pois.size() >= 5 || d > 3000) {
                    break;
                }
                double[] bd = Geo.gcjToBd(p.lat, p.lng);
                pois.add(Shapes.m("addr", p.address, "cp", "", "direction", "附近", "distance", String.valueOf(Math.round(d)),
                        "name", p.name, "poiType", DataStore.KIND_NAMES.get(p.kind), "point", Shapes.m("x", bd[1], "y", bd[0]),
                        "tel", p.phone, "uid", p.id, "zip", ""));
            }
        }
        JsonNode districtNode = city == null || nearest == null ? null : city.district(nearest.district);
        String semantic = nearest == null ? "" : nearest.name + "附近" + Math.round(nearest.distanceFrom(gcj[0], gcj[1])) + "米";
        c.json(Shapes.m("status", 0, "result", Shapes.m(
                "location", Shapes.m("lng", point[1], "lat", point[0]),
                "formatted_address", city == null ? "" : city.fullName + district + street,
                "business", business,
                "addressComponent", Shapes.m("country", "中国", "country_code", 0, "province", city == null ? "" : city.province,
                        "city", city == null ? "" : city.fullName, "district", district, "street", street, "street_number", "",
                        "adcode", districtNode == null ? (city == null ? "" : city.adcode) : districtNode.path("adcode").asText(),
                        "direction", "", "distance", ""),
                "pois", pois, "roads", new ArrayList<Object>(), "poiRegions", new ArrayList<Object>(),
                "sematic_description", semantic, "cityCode", city == null ? 0 : city.baiduCode)));
    }

    /** "lat,lng"; four comma parts mean both numbers were written with decimal commas. */
    static double[] latLng(String value) {
        String[] parts = value.split(",");
        double a;
        double b;
        if (parts.length == 2) {
            a = Call.number(parts[0], Double.NaN);
            b = Call.number(parts[1], Double.NaN);
        } else if (parts.length == 4) {
            a = Call.number(parts[0] + "." + parts[1], Double.NaN);
            b = Call.number(parts[2] + "." + parts[3], Double.NaN);
        } else {
            return null;
        }
        return Double.isNaN(a) || Double.isNaN(b) ? null : new double[]{a, b};
    }
}
