package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.restaurant.RestaurantInfo;
import com.albelio.lifon.restaurant.ui.RestaurantDetailActivity;
import com.albelio.lifon.search.SearchItemInfo;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

/**
 * Restaurant row (restaurant_list_item, restaurant_map_list_item). A click opens the restaurant
 * detail of the info bound last.
 */
public class BaseViewHolder extends BaseLoadMoreAdapter.BaseHolder implements View.OnClickListener {
    protected Context context;
    protected ImageView imageView;
    protected TextView nameText;
    protected RatingBar ratingBar;
    protected TextView ratingText;
    protected TextView reviewsText;
    protected TextView categoryText;
    protected TextView slashDivider;
    protected TextView priceText;
    protected View extraView;
    protected TextView descText;
    protected TextView dotDivider;
    protected TextView distanceText;
    protected LinearLayout appsLayout;
    protected TextView categoryLabel;
    protected TextView categoryView;

    private BaseInfo info;

    public BaseViewHolder(View itemView, int viewType) {
        super(viewType, itemView);
        context = itemView.getContext();
        imageView = (ImageView) itemView.findViewById(R.id.rli_image);
        nameText = (TextView) itemView.findViewById(R.id.rli_name);
        ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
        ratingText = (TextView) itemView.findViewById(R.id.rli_rating);
        reviewsText = (TextView) itemView.findViewById(R.id.rli_reviews);
        categoryText = (TextView) itemView.findViewById(R.id.rli_category);
        slashDivider = (TextView) itemView.findViewById(R.id.slash_divider);
        priceText = (TextView) itemView.findViewById(R.id.rli_price);
        extraView = itemView.findViewById(R.id.rli_extra);
        descText = (TextView) itemView.findViewById(R.id.rli_address);
        dotDivider = (TextView) itemView.findViewById(R.id.dot_divider);
        distanceText = (TextView) itemView.findViewById(R.id.rli_distance);
        appsLayout = (LinearLayout) itemView.findViewById(R.id.apps_layout);
        categoryLabel = (TextView) itemView.findViewById(R.id.u_category_label);
        categoryView = (TextView) itemView.findViewById(R.id.u_category_text);
        itemView.setOnClickListener(this);
    }

    public void bind(RestaurantInfo info) {
        this.info = info;
        showItem(info.getPreviewUrl(), info.getName(), info.getRating(), info.getReviewCount(), info.getCategory(),
                info.getPrice(), info.getAddress(), info.getDistance(), info.getUSource());
        categoryLabel.setVisibility(View.GONE);
        categoryView.setVisibility(View.GONE);
    }

    public void bind(SearchItemInfo info) {
        this.info = info;
        showItem(info.getImg(), info.getTitle(), info.getRating(), info.getReviews(), info.getCategory(),
                info.getPrice(), info.getAddress(), info.getDistance(), info.getuSource());
        if (TextUtils.isEmpty(info.getuCategory())) {
            categoryLabel.setVisibility(View.GONE);
            categoryView.setVisibility(View.GONE);
        } else {
            categoryLabel.setVisibility(View.VISIBLE);
            categoryView.setVisibility(View.VISIBLE);
            categoryView.setText(info.getuCategory());
        }
    }

    protected void showItem(String imgUrl, String name, float rating, int reviews, String category, float price,
                            String desc, float distance, List<String> sourceList) {
        if (TextUtils.isEmpty(imgUrl)) {
            imageView.setImageResource(R.drawable.ic_empty_restaurant);
        } else {
            Picasso.with(context)
                    .load(imgUrl)
                    .placeholder(R.drawable.ic_empty_restaurant)
                    .error(R.drawable.ic_empty_image)
                    .fit()
                    .centerCrop()
                    .into(imageView);
        }

        nameText.setText(name);
        ratingBar.setRating(rating);
        if (rating > 0) {
            ratingText.setVisibility(View.VISIBLE);
            ratingText.setText(String.valueOf(rating));
        } else {
            ratingText.setVisibility(View.GONE);
        }
        if (reviews > 0) {
            reviewsText.setVisibility(View.VISIBLE);
            reviewsText.setText(String.format(Locale.ENGLISH, context.getString(R.string.comments_template), reviews));
        } else {
            reviewsText.setVisibility(View.GONE);
        }
        categoryText.setText(category);
        if (price <= 0) {
            slashDivider.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
        } else {
            slashDivider.setVisibility(View.VISIBLE);
            priceText.setVisibility(View.VISIBLE);
            priceText.setText(String.format(context.getString(R.string.price_template), (int) price));
        }

        extraView.setVisibility(View.VISIBLE);
        descText.setText(desc);
        if (distance <= 0) {
            dotDivider.setVisibility(View.GONE);
            distanceText.setVisibility(View.GONE);
        } else {
            dotDivider.setVisibility(View.VISIBLE);
            distanceText.setVisibility(View.VISIBLE);
            distanceText.setText(DisplayUtil.formatDistance(context, distance));
        }

        appsLayout.removeAllViews();
        if (sourceList != null) {
            int size = DisplayUtil.dpToPx(context, 16.7f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = size / 3;
            for (String url : sourceList) {
                ImageView icon = new ImageView(context);
                icon.setLayoutParams(params);
                Picasso.with(context).load(url)
                        .placeholder(R.drawable.ic_empty_image)
                        .error(R.drawable.ic_empty_image)
                        .fit()
                        .centerCrop()
                        .into(icon);
                appsLayout.addView(icon);
                if (appsLayout.getChildCount() == 8) {
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (info == null) {
            return;
        }
        if (info instanceof SearchItemInfo) {
            TrackingEvents.track(TrackingEvents.HOME_SEARCH_CLICK);
        }
        RestaurantDetailActivity.start(context, info.getId(), App.getDefaultLocation().latLng);
        RecordManager.getInstance(context).addHistoryFromInfo(info, 0);
    }
}
