package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.hotel.Hotel;
import com.albelio.lifon.hotel.ui.HotelDetailActivity;
import com.albelio.lifon.search.SearchItemInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Row holder for hotel and search-result list items. The whole row is the click target, and the
 * item bound last decides which detail page a click opens.
 */
public class HotelItemViewHolder extends BaseLoadMoreAdapter.BaseHolder implements View.OnClickListener {

    private BaseInfo info;

    protected Context context;
    protected View rootView;
    protected ImageView badgeView;
    protected TextView nameView;
    protected RatingBar ratingBar;
    protected TextView ratingView;
    protected TextView priceView;
    protected View categoryContainer;
    protected TextView categoryView;
    protected TextView addressView;
    protected TextView distanceView;
    protected ImageView imageView;
    protected ImageView grouponImageView;
    protected LinearLayout appsLayout;
    protected ImageView categoryIndicator;
    protected TextView uCategoryView;
    protected TextView slashDivider;
    protected TextView dotDivider;

    public HotelItemViewHolder(View root, int type) {
        super(type, root);
        context = root.getContext();
        rootView = root;
        badgeView = (ImageView) root.findViewById(R.id.badge);
        nameView = (TextView) root.findViewById(R.id.hli_name);
        ratingBar = (RatingBar) root.findViewById(R.id.hli_rating_bar);
        ratingView = (TextView) root.findViewById(R.id.hli_rating);
        priceView = (TextView) root.findViewById(R.id.hli_price);
        categoryContainer = root.findViewById(R.id.hli_category_container);
        categoryView = (TextView) root.findViewById(R.id.hli_category);
        addressView = (TextView) root.findViewById(R.id.hli_address);
        distanceView = (TextView) root.findViewById(R.id.hli_distance);
        imageView = (ImageView) root.findViewById(R.id.hli_image);
        grouponImageView = (ImageView) root.findViewById(R.id.hli_groupon_image);
        appsLayout = (LinearLayout) itemView.findViewById(R.id.apps_layout);
        categoryIndicator = (ImageView) itemView.findViewById(R.id.u_category_indicator);
        uCategoryView = (TextView) itemView.findViewById(R.id.u_category_text);
        slashDivider = (TextView) itemView.findViewById(R.id.slash_divider);
        dotDivider = (TextView) itemView.findViewById(R.id.dot_divider);
        itemView.setOnClickListener(this);
    }

    /**
     * Binds the fields both item kinds share. A rating or price of zero or less hides its label.
     * An empty distance hides the distance and its dot divider. A null uSource leaves the icon row
     * empty.
     */
    protected void bindItem(String name,
                          float rating,
                          String category,
                          String address,
                          String distance,
                          String img,
                          float price, ArrayList<String> uSource) {
        nameView.setText(name);
        ratingBar.setRating(rating);
        if (rating > 0) {
            ratingView.setVisibility(View.VISIBLE);
            ratingView.setText(String.valueOf(rating));
        } else {
            // INVISIBLE rather than GONE keeps the label's space, so rows with and without a
            // rating stay aligned.
            ratingView.setVisibility(View.INVISIBLE);
        }
        categoryView.setText(category);
        addressView.setText(address);
        if (TextUtils.isEmpty(distance)) {
            distanceView.setVisibility(View.GONE);
            dotDivider.setVisibility(View.GONE);
        } else {
            dotDivider.setVisibility(View.VISIBLE);
            distanceView.setVisibility(View.VISIBLE);
            distanceView.setText(distance);
        }
        // The groupon image is hidden on every bind; nothing in this holder shows it again.
        grouponImageView.setVisibility(View.GONE); // is groupon？

        // A null or empty URL shows the empty-hotel drawable directly, with no Picasso request.
        if (TextUtils.isEmpty(img)) {
            imageView.setImageResource(R.drawable.ic_empty_hotel);
        } else {
            Picasso.with(context).load(img).
                placeholder(R.drawable.ic_empty_hotel)
                    .error(R.drawable.ic_empty_image).fit().centerCrop()
                    .transform(PlaceholderResources.getStrokedStyle())
                    .into(imageView);
        }

        if (price > 0) {
            priceView.setVisibility(View.VISIBLE);
            slashDivider.setVisibility(View.VISIBLE);

            // The highlight covers as many characters as String.valueOf(price). For example,
            // 199.0f gives "199.0", length 5, so the first 5 characters of the formatted text are
            // highlighted. This lines up only when the hotel_price format starts with the price
            // written the same way.
            String priceStr = String.valueOf(price);
            int length = priceStr.length();
            String besideStr = String.format(context.getString(R.string.hotel_price), price);
            priceView.setText(SpanUtils.highlightRange(context.getApplicationContext(), besideStr, 0, length));
        } else {
            slashDivider.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
        }

        // Holders are recycled, so icons from the previous item are removed before adding new
        // ones.
        appsLayout.removeAllViews();
        if (uSource != null) {
            // Icons are 16.7dp square, with a right gap of a third of that width in whole pixels.
            int width = DisplayUtil.dpToPx(context, 16.7f);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            layoutParams.rightMargin = width / 3;
            int index = 0;
            // show at most 8 source icons
            for (String url : uSource) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(layoutParams);
                Picasso.with(context).load(url).
                        placeholder(R.drawable.ic_empty_image)
                        .error(R.drawable.ic_empty_image).fit()
                        .centerCrop().transform(PlaceholderResources.getPlainStyle()).into(imageView);
                appsLayout.addView(imageView);
                index += 1;
                if (index == 8) {
                    break;
                }
            }
        }
    }

    /**
     * Hotel rows keep the badge invisible and hide the u-category widgets after the shared bind.
     */
    public final void bindHotel(Hotel.HotelInfo info) {
        this.info = info;
        String distance = info.getDistanceDisplay(context);
        badgeView.setVisibility(View.INVISIBLE);
        bindItem(info.getName(), info.getRating(), info.getCategory(),
                info.getAddress(), distance, info.getImageUrl(), info.getPrice(), info.getUSource());
        uCategoryView.setVisibility(View.GONE);
        categoryIndicator.setVisibility(View.GONE);
    }

    /**
     * For type 3 the id is comma-separated and its first field picks the badge: 1 gives
     * short-rent, any other number gives hotel, and a non-number hides the badge. Other types show
     * the theater badge.
     */
    public final void bindSearchItem(SearchItemInfo searchItemInfo) {
        this.info = searchItemInfo;
        if (searchItemInfo.getType() == 3) {
            String id = searchItemInfo.getId();
            String[] components = id.split(",");
            // 酒店
            badgeView.setVisibility(View.VISIBLE);
            try {
                int type = Integer.valueOf(components[0]);
                if (type == 1) {
                    badgeView.setImageResource(R.drawable.ic_short_rent);
                } else {
                    badgeView.setImageResource(R.drawable.ic_hotel_badge);
                }
            } catch (NumberFormatException e) {
                badgeView.setVisibility(View.GONE);
            }
        } else {
            // 电影院
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setImageResource(R.drawable.ic_theater_badge);
        }
        String distance = searchItemInfo.getDistanceDisplay(context);
        bindItem(searchItemInfo.getTitle(), searchItemInfo.getRating(), searchItemInfo.getCategory(),
                searchItemInfo.getAddress(), distance, searchItemInfo.getImg(),
                searchItemInfo.getPrice(), searchItemInfo.getuSource());
        // Search rows hide the category container; bindHotel does not touch it.
        categoryContainer.setVisibility(View.GONE);

        if (TextUtils.isEmpty(searchItemInfo.getuCategory())) {
            categoryIndicator.setVisibility(View.GONE);
            uCategoryView.setVisibility(View.GONE);
        } else {
            categoryIndicator.setVisibility(View.VISIBLE);
            uCategoryView.setVisibility(View.VISIBLE);
            uCategoryView.setText(searchItemInfo.getuCategory());
        }
    }

    @Override
    public void onClick(View v) {
        // Nothing has been bound yet, so there is no id to open.
        if (info == null) {
            return;
        }
        if (info instanceof SearchItemInfo) {
            TrackingEvents.track("Home_search_click");
        }
        LatLng center = App.getDefaultLocation().latLng;
        // try start detail page
        HotelDetailActivity.start(context, info.getId(), center);
        // History is recorded after the detail page is started, with the constant 3 for both item
        // kinds.
        RecordManager.getInstance(context).addHistoryFromInfo(info, 3);
    }
}
