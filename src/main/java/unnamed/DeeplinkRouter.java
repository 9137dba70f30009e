package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.albelio.lifon.App;
import com.albelio.lifon.base.Popup;
import com.albelio.lifon.chat.ui.VListMoreActivity;
import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.hotel.ui.HotelDetailActivity;
import com.albelio.lifon.ktv.ui.KTVDetailActivity;
import com.albelio.lifon.movie.ui.ActorActivity;
import com.albelio.lifon.movie.ui.MovieActivity;
import com.albelio.lifon.movie.ui.TheaterDetailActivity;
import com.albelio.lifon.restaurant.ui.RestaurantDetailActivity;
import com.albelio.lifon.spa.ui.HotSpringDetailActivity;
import com.albelio.lifon.spa.ui.SpaDetailActivity;
import com.albelio.lifon.takeout.ui.TakeOutDetailActivity;
import com.albelio.lifon.widget.WebActivity;
import com.amap.api.maps2d.model.LatLng;

/**
 * Opens what a link or a record points at: the app's own detail screen for a record type, a web
 * page, or another app.
 */
public class DeeplinkRouter {
    /**
     * The app's own links: lifon://detail?type=TYPE&amp;id=ID[&amp;flag=FLAG], and
     * lifon://list_more[?category=CATEGORY] for the whole list of the bot's last answer.
     */
    private static final String SCHEME = "lifon";
    private static final String HOST_DETAIL = "detail";
    private static final String HOST_LIST_MORE = "list_more";

    public static boolean route(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            WebActivity.start(context, uri.toString(), "");
            return true;
        }
        if (SCHEME.equals(scheme)) {
            if (HOST_LIST_MORE.equals(uri.getHost())) {
                VListMoreActivity.start2(context, uri.getQueryParameter("category"));
                return true;
            }
            if (!HOST_DETAIL.equals(uri.getHost())) {
                return false;
            }
            try {
                int type = Integer.parseInt(uri.getQueryParameter("type"));
                String flag = uri.getQueryParameter("flag");
                return route(context, type, uri.getQueryParameter("id"), flag == null ? 0 : Integer.parseInt(flag));
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return ActivityJumper.jump(context, new Intent(Intent.ACTION_VIEW, uri));
    }

    /**
     * Opens the link in the given app (or any that takes it), else its web page.
     */
    public static boolean route(Context context, String deeplink, String weblink, String pkgName) {
        if (!TextUtils.isEmpty(deeplink)) {
            Uri uri = Uri.parse(deeplink);
            if (SCHEME.equals(uri.getScheme()) || TextUtils.isEmpty(pkgName)) {
                if (route(context, uri)) {
                    return true;
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(pkgName);
                if (intent.resolveActivity(context.getPackageManager()) != null && ActivityJumper.jump(context, intent)) {
                    return true;
                }
            }
        }
        if (!TextUtils.isEmpty(weblink)) {
            WebActivity.start(context, weblink, "");
            return true;
        }
        return false;
    }

    public static boolean route(BaseInfo info, Context context) {
        return route(info.toRecordItem(), context);
    }

    public static boolean route(RecordItem item, Context context) {
        return route(item, context, null);
    }

    /**
     * As route(BaseInfo, Context), measured from the given location when it has a position.
     */
    public static boolean routeInfoWithLocation(BaseInfo info, Context context, App.LocationInfo location, Popup.Result result) {
        return route(info.toRecordItem(), context, location);
    }

    /**
     * As route(Context, int, String, int), measured from the given location when it has a position.
     */
    public static boolean routeWithLocation(Context context, int type, String id, int flag, App.LocationInfo location, Popup.Result result) {
        return route(context, type, id, flag, basePosition(location));
    }

    private static boolean route(RecordItem item, Context context, App.LocationInfo location) {
        int flag = item.getFlag() == null ? 0 : item.getFlag();
        if (route(context, item.getType(), item.getId(), flag, basePosition(location))) {
            return true;
        }
        if (!TextUtils.isEmpty(item.getWebUrl())) {
            WebActivity.start(context, item.getWebUrl(), item.getName());
            return true;
        }
        return false;
    }

    /**
     * Starts the detail screen of a record type; false for a type without one.
     */
    public static boolean route(Context context, int type, String id, int flag) {
        return route(context, type, id, flag, App.getDefaultLocation().latLng);
    }

    private static LatLng basePosition(App.LocationInfo location) {
        if (location != null && location.latLng != null) {
            return location.latLng;
        }
        return App.getDefaultLocation().latLng;
    }

    private static boolean route(Context context, int type, String id, int flag, LatLng base) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        switch (type) {
            case RecordItem.TYPE_RESTAURANT:
                RestaurantDetailActivity.start(context, id, base);
                return true;
            case RecordItem.TYPE_TAKEOUT:
                TakeOutDetailActivity.start(context, id, base);
                return true;
            case RecordItem.TYPE_MOVIE:
                MovieActivity.start(context, null, id, flag);
                return true;
            case RecordItem.TYPE_HOTEL:
                HotelDetailActivity.start(context, id, base);
                return true;
            case RecordItem.TYPE_THEATER:
                TheaterDetailActivity.start(context, id, base);
                return true;
            case RecordItem.TYPE_ACTOR:
                ActorActivity.start(context, id);
                return true;
            case RecordItem.TYPE_KTV:
                KTVDetailActivity.start(context, id, base);
                return true;
            case RecordItem.TYPE_SPA:
                SpaDetailActivity.start(context, id, base);
                return true;
            case RecordItem.TYPE_HOT_SPRING:
                HotSpringDetailActivity.start(context, id, base);
                return true;
            default:
                return false;
        }
    }
}
