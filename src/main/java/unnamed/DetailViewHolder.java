/*
 * Fills a place-detail header from one of several place info types and passes taps on its image,
 * address and phone rows to a listener. The constructor looks up every child view once and
 * registers the address and phone clicks. bind casts the info according to a numeric type code,
 * copies its fields into locals and hands them to bindDetails, which sets the text and shows or
 * hides each row. The image becomes clickable only inside bindDetails, so onClick receives image
 * taps only after a bind that reports photos. The listener comes from the caller and may be null.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.hotel.Hotel;
import com.albelio.lifon.ktv.KTVInfo;
import com.albelio.lifon.movie.Theater;
import com.albelio.lifon.restaurant.RestaurantInfo;
import com.albelio.lifon.spa.Spa;
import com.squareup.picasso.Picasso;

public class DetailViewHolder implements View.OnClickListener
{
    private Context context;

    private TextView nameText;
    private ImageView imageView;
    private TextView categoryText;

    private View timeLayout;
    private TextView timeText;
    private View addressLayout;
    private TextView addressText;
    private View phoneLayout;
    private TextView phoneText;

    private TextView imageCountText;

    private View propertiesLayout;
    private View tagsTopLine;
    private ImageView cardImage;
    private TextView cardText;
    private ImageView wifiImage;
    private TextView wifiText;
    private ImageView parkImage;
    private TextView parkText;

    private RatingBar ratingBar;
    private TextView ratingText;
    private TextView priceText;

    private BaseInfo info;
    private DetailClickListener listener;

    /**
     * Every id looked up here must exist in itemView's layout: the click registrations below
     * dereference addressLayout and phoneLayout, and the bind methods use every field without null
     * checks.
     */
    public DetailViewHolder(View itemView, DetailClickListener listener)
    {
        this.listener = listener;
        context = itemView.getContext();
        nameText = (TextView) itemView.findViewById(R.id.detail_name);
        imageView = (ImageView) itemView.findViewById(R.id.detail_image);
        categoryText = (TextView) itemView.findViewById(R.id.detail_category);
        timeLayout = itemView.findViewById(R.id.time_layout);
        timeText = (TextView) itemView.findViewById(R.id.detail_time);
        addressLayout = itemView.findViewById(R.id.address_layout);
        addressText = (TextView) itemView.findViewById(R.id.detail_address);
        phoneLayout = itemView.findViewById(R.id.phone_layout);
        phoneText = (TextView) itemView.findViewById(R.id.detail_phone);

        imageCountText = (TextView) itemView.findViewById(R.id.detail_image_count);

        propertiesLayout = itemView.findViewById(R.id.properties_layout);
        tagsTopLine = itemView.findViewById(R.id.tags_top_line);
        cardImage = (ImageView) itemView.findViewById(R.id.detail_card_img);
        cardText = (TextView) itemView.findViewById(R.id.detail_card_text);
        wifiImage = (ImageView) itemView.findViewById(R.id.detail_wifi_img);
        wifiText = (TextView) itemView.findViewById(R.id.detail_wifi_text);
        parkImage = (ImageView) itemView.findViewById(R.id.detail_park_img);
        parkText = (TextView) itemView.findViewById(R.id.detail_park_text);

        ratingBar = (RatingBar) itemView.findViewById(R.id.detail_rating_bar);
        ratingText = (TextView) itemView.findViewById(R.id.detail_rating_text);
        priceText = (TextView) itemView.findViewById(R.id.detail_price);

        // The address and phone rows are clickable from construction on; the image becomes
        // clickable later, and only once a bind reports at least one photo.
        addressLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
    }

    /**
     * Each case reads the fields its type has into the locals below. A type with no case keeps
     * every default, so the view shows an empty name, a zero rating, a hidden price and hidden
     * optional rows. The info must be the class its case casts to, or a ClassCastException is
     * thrown.
     */
    public void bind(BaseInfo info, int type)
    {
        String name = null;
        float rating = 0.0f;
        String imageUrl = null;
        int imageCount = 0;
        // -1 means no price: bindDetails makes the price text INVISIBLE for any negative value.
        int price = -1;
        String distance = null;
        String category = null;
        String time = null;
        String address = null;
        String phone = null;
        // Stays null for theaters, which hides the facilities block.
        RestaurantInfo.Facilities tags = null;

        // type: 0 restaurant, 3 hotel, 4 theater, 7 KTV, 8 and 9 spa
        switch (type)
        {
            case 7:
                KTVInfo ktvInfo = (KTVInfo) info;
                name = ktvInfo.getName();
                rating = ktvInfo.getRating();
                price = ktvInfo.getPrice();
                imageCount = ktvInfo.getPhotos().size();
                imageUrl = ktvInfo.getPreviewUrl();
                category = ktvInfo.getCategory();
                time = ktvInfo.getOpentime();
                phone = ktvInfo.getPhone();
                distance = ktvInfo.getDistanceDisplay(context);
                address = ktvInfo.getAddress();
                tags = ktvInfo.getTags();
                break;

            case 0:
                RestaurantInfo restaurantInfo = (RestaurantInfo) info;
                name = restaurantInfo.getName();
                rating = restaurantInfo.getRating();
                price = restaurantInfo.getPrice();
                imageUrl = restaurantInfo.getPreviewUrl();
                // Only the restaurant case accepts a null photo list, counting it as zero; the
                // other cases call size() directly.
                imageCount = restaurantInfo.getPhotos() == null ? 0 : restaurantInfo.getPhotos().size();
                category = restaurantInfo.getCategory();
                time = restaurantInfo.getOpentime();
                phone = restaurantInfo.getPhone();
                distance = restaurantInfo.getDistanceDisplay(context);
                address = restaurantInfo.getAddress();
                tags = restaurantInfo.getTags();
                break;

            case 3:
                Hotel.HotelInfo hotelInfo = (Hotel.HotelInfo) info;
                name = hotelInfo.getName();
                rating = hotelInfo.getRating();
                price = hotelInfo.getPrice();
                imageUrl = hotelInfo.getImageUrl();
                imageCount = hotelInfo.getPhotos().size();
                category = hotelInfo.getCategory();
                time = hotelInfo.getOpentime();
                phone = hotelInfo.getPhone();
                distance = hotelInfo.getDistanceDisplay(context);
                address = hotelInfo.getAddress();
                tags = hotelInfo.getTags();
                break;

            case 4:
                Theater.TheaterInfo movieInfo = (Theater.TheaterInfo) info;
                name = movieInfo.getName();
                rating = movieInfo.getRating();
                // Theaters carry no price, category or opening time here: -1 and the empty strings
                // make bindDetails hide those views.
                price = -1;
                imageUrl = movieInfo.getImage();
                imageCount = movieInfo.getPhotos().size();
                category = "";
                time = "";
                phone = movieInfo.getPhone();
                distance = movieInfo.getDistanceDisplay(context);
                address = movieInfo.getAddress();
                break;

            case 8:
            case 9:
                Spa.SpaInfo spaInfo = (Spa.SpaInfo) info;
                name = spaInfo.getName();
                rating = spaInfo.getRating();
                price = spaInfo.getPrice();
                imageUrl = spaInfo.getImageUrl();
                imageCount = spaInfo.getPhotos().size();
                category = spaInfo.getCategory();
                time = spaInfo.getOpentime();
                phone = spaInfo.getPhone();
                distance = spaInfo.getDistanceDisplay(context);
                address = spaInfo.getAddress();
                tags = spaInfo.getTags();
                break;
        }

        bindDetails(name, rating, price, imageUrl, imageCount, category, time, distance, address, phone, tags);
    }

    /**
     * Can be called directly with plain values; bind is one caller. An optional field is shown
     * when present and set to GONE otherwise; the price and the tags top line use INVISIBLE
     * instead, so they keep their space.
     */
    public void bindDetails(String name, float rating, int price, String imageUrl, int imageCount, String category, String time,
                             String distance, String address, String phone, RestaurantInfo.Facilities tags)
    {
        // A count of 3 shows "3" over the image and makes an image tap report onImageClick; a
        // count of 0 hides the count text.
        if (imageCount > 0)
        {
            imageView.setOnClickListener(this);
            imageCountText.setVisibility(View.VISIBLE);
            imageCountText.setText(String.valueOf(imageCount));
        } else
        {
            imageCountText.setVisibility(View.GONE);
        }

        nameText.setText(name);
        ratingBar.setRating(rating);
        // The bar always receives the rating, but the number beside it appears only above zero;
        // 4.5 displays as "4.5" and 4 as "4.0", because it is the float's string form.
        if (rating > 0)
        {
            ratingText.setVisibility(View.VISIBLE);
            ratingText.setText(String.valueOf(rating));
        } else
        {
            ratingText.setVisibility(View.GONE);
        }
        // A negative price hides the text but keeps its space. A price of exactly zero enters
        // neither branch, so the view keeps the visibility and text it had before.
        if (price < 0)
        {
            priceText.setVisibility(View.INVISIBLE);
        } else
        {
            if (price != 0)
            {
                priceText.setVisibility(View.VISIBLE);
                // The local String shadows the priceText field, which is why the next line writes
                // through this. The formatted text and the same text with a "¥" prefix are both
                // passed to highlightMatches, and its result becomes the shown text.
                String priceText = String.format(context.getString(R.string.price_template), price);
                this.priceText.setText(SpanUtils.highlightMatches(context, priceText, "¥" + priceText));
            }
        }
        // The image loads on every bind; a failed load shows ic_empty_image.
        Picasso.with(context).load(imageUrl)
                .error(R.drawable.ic_empty_image)
                .into(imageView);
        if (!TextUtils.isEmpty(category))
        {
            categoryText.setVisibility(View.VISIBLE);
            categoryText.setText(category);
        } else
        {
            categoryText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(time))
        {
            timeLayout.setVisibility(View.VISIBLE);
            timeText.setText(time);
        } else
        {
            timeLayout.setVisibility(View.GONE);
        }
        // The row shows when either part is present: distance "1.2km" with address "Main St" gives
        // "1.2km | Main St", the distance alone gives "1.2km", and the address alone gives "Main
        // St".
        if (TextUtils.isEmpty(distance) && TextUtils.isEmpty(address))
        {
            addressLayout.setVisibility(View.GONE);
        } else
        {
            addressLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(distance))
            {
                addressText.setText(distance);
                if (!TextUtils.isEmpty(address))
                {
                    addressText.append(" | ");
                    addressText.append(address);
                }
            } else
            {
                addressText.setText(address);
            }
        }
        if (!TextUtils.isEmpty(phone))
        {
            phoneLayout.setVisibility(View.VISIBLE);
            phoneText.setText(phone);
        } else
        {
            phoneLayout.setVisibility(View.GONE);
        }
        // The facilities block appears only for a non-null tag set that isNone reports as
        // non-empty; card, wifi and parking then each toggle their own icon and label pair.
        if (tags != null && !tags.isNone())
        {
            tagsTopLine.setVisibility(View.VISIBLE);
            propertiesLayout.setVisibility(View.VISIBLE);
            if (tags.isCard())
            {
                cardImage.setVisibility(View.VISIBLE);
                cardText.setVisibility(View.VISIBLE);
            } else
            {
                cardImage.setVisibility(View.GONE);
                cardText.setVisibility(View.GONE);
            }
            if (tags.isWifi())
            {
                wifiImage.setVisibility(View.VISIBLE);
                wifiText.setVisibility(View.VISIBLE);
            } else
            {
                wifiImage.setVisibility(View.GONE);
                wifiText.setVisibility(View.GONE);
            }
            if (tags.isParking())
            {
                parkImage.setVisibility(View.VISIBLE);
                parkText.setVisibility(View.VISIBLE);
            } else
            {
                parkImage.setVisibility(View.GONE);
                parkText.setVisibility(View.GONE);
            }
        } else
        {
            // INVISIBLE keeps the separator line's space in the layout while the facilities block
            // itself collapses.
            tagsTopLine.setVisibility(View.INVISIBLE);
            propertiesLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v)
    {
        // With no listener every tap is ignored; ids other than the three below fall through
        // without action.
        if (listener != null)
        {
            switch (v.getId())
            {
                case R.id.detail_image:
                    listener.onImageClick();
                    break;
                case R.id.address_layout:
                    listener.onAddressClick();
                    break;
                case R.id.phone_layout:
                    listener.onPhoneClick();
                    break;
            }
        }
    }

    /**
     * Implemented by the owner of the header to act on taps. The methods take no arguments, so the
     * receiver must already know which place is shown.
     */
    public interface DetailClickListener
    {
        void onImageClick();

        void onAddressClick();

        void onPhoneClick();
    }
}
