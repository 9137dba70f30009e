/*
 * Flattens several kinds of listing (take-out, restaurant, KTV, theater, movie, hotel and stored
 * record items) into one card with a title, a subtitle, an image URL and a rating text for
 * display. Each constructor maps that type's own getters onto the same fields, pulling localized
 * strings from the Activity where needed. Setters let callers change a card afterwards, and
 * getSummary joins title and rating for a one-line view.
 */
package unnamed;

import android.app.Activity;

import com.albelio.lifon.R;
import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.hotel.Hotel;
import com.albelio.lifon.ktv.KTVInfo;
import com.albelio.lifon.movie.MovieInfo;
import com.albelio.lifon.movie.Theater;
import com.albelio.lifon.restaurant.RestaurantInfo;
import com.albelio.lifon.takeout.TakeOutInfo;

public class ItemCard {
    public ItemCard(Activity context, TakeOutInfo item) {
        title = item.getTitle();
        // The localized take-out label and the sold-count format string are joined with " / "; the
        // format string needs a placeholder that accepts whatever getSoldCount returns, or
        // String.format throws.
        subtitle = context.getString(R.string.take_out) + " / " + String.format(context.getString(R.string.sold_count), item.getSoldCount());
        imageUrl = item.getImageUrl();
        // A rating of exactly 0 becomes an empty string instead of a score; any other rating is
        // printed as string concatenation renders it, followed by 分.
        ratingText = (item.getAverageRating() == 0) ? "" : item.getAverageRating() + "分";
    }

    public ItemCard(Activity context, RestaurantInfo item) {
        title = item.getName();
        subtitle = item.getAddress();
        imageUrl = item.getPreviewUrl();
        ratingText = (item.getRating() == 0) ? "" : item.getRating() + "分";
    }

    public ItemCard(Activity context, KTVInfo item) {
        title = item.getName();
        subtitle = item.getAddress();
        imageUrl = item.getPreviewUrl();
        ratingText =(item.getRating() == 0) ? "" : item.getRating()+ "分";
    }

    public ItemCard(Activity context, Theater.TheaterInfo item) {
        title = item.getName();
        subtitle = item.getAddress();
        imageUrl = item.getImage();
        ratingText = (item.getRating() == 0) ? "" : item.getRating() + "分";
    }

    public ItemCard(Activity context, MovieInfo item) {
        title = item.getTitle();
        subtitle = item.getCategory();
        imageUrl = item.getImg();
        ratingText = (item.getRating() == 0) ? "" : item.getRating() + "分";
    }

    public ItemCard(Activity context, Hotel.HotelInfo item) {
        title = item.getName();
        subtitle =  item.getCategory();
        imageUrl = item.getImageUrl();
        ratingText = (item.getRating() == 0) ? "" : item.getRating() + "分";
    }

    public ItemCard(Activity context, RecordItem item) {
        title = item.getName();
        subtitle = item.getDesc();
        // For records of type 5, each "@@" in the description becomes a newline, e.g. "a@@b" turns
        // into two lines; getDesc must not return null here, since replace is called on it.
        if(5 == item.getType()) {
            subtitle = item.getDesc().replace("@@", "\n");
        }
        imageUrl = item.getImgUrl();
        ratingText = (item.getRating() == 0) ? "" : item.getRating() + "分";
    }

    private String title;
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * No constructor assigns this, so it stays null until setExtra is called.
     */
    private String extra;
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    private String subtitle;
    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    private String imageUrl;
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    private String ratingText;
    public String getRatingText() {
        return ratingText;
    }

    public void setRatingText(String ratingText) {
        this.ratingText = ratingText;
    }

    /**
     * Two spaces separate title and rating, so a zero rating, which is stored as an empty string,
     * leaves the summary ending in two trailing spaces.
     */
    public String getSummary() {
        return title + "  " + ratingText;
    }
}
