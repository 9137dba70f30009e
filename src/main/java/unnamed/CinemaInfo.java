/*
 * Holds one cinema's details as read from JSON: contact data, rating, map coordinates, showtimes
 * grouped under string keys, deep links and coupons. Each field carries a JsonName annotation
 * giving its JSON key. The static parseCinemaInfo turns a response string into an instance through
 * the shared JsonMapper. The remaining members are plain getters and setters.
 */
package unnamed;

import com.albelio.lifon.entity.Deeplink;
import com.albelio.lifon.movie.ShowTimeInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CinemaInfo {

    @JsonName(value = "phone")
    private String phone;
    @JsonName(value = "address")
    private String address;
    @JsonName(value = "title")
    private String title;
    @JsonName(value = "rating")
    private float rating;
    @JsonName(value = "showtimes")
    private Map<String, List<ShowTimeInfo>> showtimes;
    @JsonName(value = "lat")
    private float latitude;
    @JsonName(value = "lng")
    private float longitude;

    @JsonName(value = "deeplink")
    private List<Deeplink> deeplinks;

    @JsonName(value = "cinemaLink")
    private String cinemaLink;

    @JsonName(value = "coupons")
    private List<DealItem> coupons = new ArrayList<DealItem>();

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public Map<String, List<ShowTimeInfo>> getShowtimes() {
        return showtimes;
    }

    public void setShowtimes(Map<String, List<ShowTimeInfo>> showtimes) {
        this.showtimes = showtimes;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public List<Deeplink> getDeeplinks() {
        return deeplinks;
    }

    public void setDeeplinks(List<Deeplink> deeplinks) {
        this.deeplinks = deeplinks;
    }

    public String getCinemaLink() {
        return cinemaLink;
    }

    public void setCinemaLink(String cinemaLink) {
        this.cinemaLink = cinemaLink;
    }

    public List<DealItem> getCoupons() {
        return coupons;
    }

    public void setCoupons(List<DealItem> coupons) {
        this.coupons = coupons;
    }

    /**
     * Catches any exception from parsing and returns null instead of throwing; the message is
     * logged under the ShowTime tag.
     */
    public static CinemaInfo parseCinemaInfo(String response){
        CinemaInfo cinemaInfo = null;
        try{
            cinemaInfo = JsonMapper.getInstance()
                    .getMapper()
                    .readValue(response, CinemaInfo.class);
        }catch (Exception e){
            Logger.e("ShowTime", "parse json error" + e.getMessage());
        }

        return cinemaInfo;
    }
}
