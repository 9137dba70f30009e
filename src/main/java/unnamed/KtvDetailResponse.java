package unnamed;

import com.albelio.lifon.entity.Deeplink;
import com.albelio.lifon.ktv.KTVInfo;
import com.albelio.lifon.restaurant.Comments;
import com.albelio.lifon.restaurant.Coupon;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail response of one KTV: the venue, the links strip, the route links, coupons, comments and
 * recommended venues.
 */
public class KtvDetailResponse {

    @JsonName(value = "poi")
    private KTVInfo ktvInfo;

    @JsonName(value = "deeplinks")
    private List<Deeplink> links = new ArrayList<Deeplink>();

    @JsonName(value = "location_links")
    private List<Deeplink> deeplinks = new ArrayList<Deeplink>();

    @JsonName(value = "coupons")
    private List<Coupon> coupons = new ArrayList<Coupon>();

    @JsonName(value = "comments")
    private Comments comments;

    @JsonName(value = "recommends")
    private List<KTVInfo> recommends;

    /**
     * Returns null when the response cannot be read.
     */
    public static KtvDetailResponse parse(String json) {
        try {
            return JsonMapper.getInstance().getMapper().readValue(json, KtvDetailResponse.class);
        } catch (Exception e) {
            Logger.e("KtvDetailResponse", "parse ktv detail failed", e);
            return null;
        }
    }

    public KTVInfo getKtvInfo() {
        return ktvInfo;
    }

    public List<Deeplink> getLinks() {
        return links;
    }

    public List<Deeplink> getDeeplinks() {
        return deeplinks;
    }

    public List<Coupon> getCoupons() {
        return coupons;
    }

    public Comments getComments() {
        return comments;
    }

    public List<KTVInfo> getRecommends() {
        return recommends;
    }
}
