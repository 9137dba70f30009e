/*
 * Binds one place row in a list from either a KTV record or a search result, and opens the KTV
 * detail screen when the row is tapped. Both bind entry points store the info for the click
 * handler, call bindDetails with fields taken from their type, and then adjust the extra category
 * views. loadImage and the source-icon row load images with Picasso. bindDetails sets both the
 * shown and the hidden state of each optional view, so a reused holder does not keep values from
 * an earlier row.
 */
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
import com.albelio.lifon.ktv.KTVInfo;
import com.albelio.lifon.ktv.ui.KTVDetailActivity;
import com.albelio.lifon.search.SearchItemInfo;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

public class PlaceItemViewHolder extends BaseLoadMoreAdapter.BaseHolder implements View.OnClickListener
{
    protected ImageView badgeView;
    protected ImageView imageView;
    protected TextView nameText;
    protected TextView ratingText;
    protected TextView reviewsText;
    protected View categoryContainer;
    protected TextView categoryText;
    protected TextView priceText;
    protected TextView addressText;
    protected TextView distanceText;
    protected RatingBar ratingBar;
    protected Context context;

    private BaseInfo info;

    protected LinearLayout appsLayout;

    protected ImageView categoryIndicator;
    protected TextView categoryLabel;
    protected TextView slashDivider;
    protected TextView dotDivider;

    /**
     * itemType is passed to BaseLoadMoreAdapter.BaseHolder; the whole row is the click target.
     */
    public PlaceItemViewHolder(View itemView, int itemType)
    {
        super(itemType, itemView);
        context = itemView.getContext();

        badgeView = (ImageView) itemView.findViewById(R.id.badge);

        imageView = (ImageView) itemView.findViewById(R.id.rli_image);
        nameText = (TextView) itemView.findViewById(R.id.rli_name);
        ratingText = (TextView)itemView.findViewById(R.id.rli_rating);
        reviewsText = (TextView)itemView.findViewById(R.id.rli_reviews);
        categoryContainer = itemView.findViewById(R.id.rli_category_container);
        categoryText = (TextView) itemView.findViewById(R.id.rli_category);
        priceText = (TextView) itemView.findViewById(R.id.rli_price);
        addressText = (TextView) itemView.findViewById(R.id.rli_address);
        distanceText = (TextView) itemView.findViewById(R.id.rli_distance);
        ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);

        appsLayout = (LinearLayout)itemView.findViewById(R.id.apps_layout);

        categoryIndicator = (ImageView) itemView.findViewById(R.id.u_category_indicator);
        categoryLabel = (TextView) itemView.findViewById(R.id.u_category_text);

        slashDivider = (TextView) itemView.findViewById(R.id.slash_divider);
        dotDivider = (TextView) itemView.findViewById(R.id.dot_divider);

        itemView.setOnClickListener(this);
    }

    /**
     * Leaves the badge and the category container as they are and hides categoryIndicator and
     * categoryLabel, which only bindSearchItem can show.
     */
    public final void bindKtv(KTVInfo info)
    {
        this.info = info;
        bindDetails(info.getPreviewUrl(), info.getName(), info.getRating(), info.getReviewCount(), info.getCategory(), info.getPrice(), info.getAddress(), info.getDistance(),info.getUSource());
        categoryIndicator.setVisibility(View.GONE);
        categoryLabel.setVisibility(View.GONE);
    }

    /**
     * price arrives as a float and is cast to int, so 58.9 shows as 58; zero or a negative value
     * hides the price and its slash divider. A distance of zero or less likewise hides the
     * distance and its dot divider.
     */
    protected void bindDetails(String imgUrl, String name, float rating, int reviews, String category, float price, String address, float distance, List<String> uSource)
    {
        loadImage(imgUrl);

        nameText.setText(name);
        ratingBar.setRating(rating);
        if (rating > 0)
        {
            ratingText.setVisibility(View.VISIBLE);
            ratingText.setText(String.valueOf(rating));
        } else
        {
            ratingText.setVisibility(View.GONE);
        }
        if (reviews > 0)
        {
            reviewsText.setVisibility(View.VISIBLE);
            // Locale.ENGLISH keeps the review count in ASCII digits whatever the device locale.
            reviewsText.setText(String.format(Locale.ENGLISH, context.getString(R.string.comments_template), reviews));
        } else
        {
            reviewsText.setVisibility(View.GONE);
        }
        categoryText.setText(category);
        if (price <= 0)
        {
            slashDivider.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
        } else
        {
            slashDivider.setVisibility(View.VISIBLE);
            priceText.setVisibility(View.VISIBLE);
            // The local String shadows the priceText field, so the field is reached through this
            // below.
            String priceText = String.format(context.getString(R.string.price_template), (int) price);
            int priceLength = String.valueOf((int) price).length();
            // The highlighted span starts at character 3 of the formatted text and covers as many
            // characters as the integer price has digits. It therefore needs price_template to put
            // the number at that index; for 58 the span covers characters 3 to 5.
            this.priceText.setText(SpanUtils.highlightRange(context.getApplicationContext(), priceText, 3, 3 + priceLength));
        }
        addressText.setText(address);
        if (distance <= 0)
        {
            distanceText.setVisibility(View.GONE);
            dotDivider.setVisibility(View.GONE);
        } else
        {
            dotDivider.setVisibility(View.VISIBLE);
            distanceText.setVisibility(View.VISIBLE);
            distanceText.setText(DisplayUtil.formatDistance(context, distance));
        }

        // Icons from an earlier bind are cleared first, so a null list shows none.
        appsLayout.removeAllViews();
        if (uSource != null)
        {
            // One LayoutParams instance is shared by all the icons. Each icon is w pixels square
            // with a right margin of w/3 using integer division, so if w is 50 the gap is 16.
            final int w = DisplayUtil.dpToPx(context, 16.7f);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(w, w);
            p.rightMargin = w/3;
            int i = 0;
            // at most 8 source icons
            for (String url : uSource)
            {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(p);
                // Icons show ic_empty_image while loading and on failure, and are scaled to fill
                // their square.
                Picasso.with(context).load(url)
                        .placeholder(R.drawable.ic_empty_image)
                        .error(R.drawable.ic_empty_image)
                        .fit()
                        .centerCrop()
                        .transform(PlaceholderResources.getPlainStyle())
                        .into(imageView);
                appsLayout.addView(imageView);
                i++;
                if (i == 8) break;
            }
        }
    }

    /**
     * Search results hide the badge and the category container, and show their own category text
     * in categoryLabel only when it is non-empty.
     */
    public final void bindSearchItem(SearchItemInfo info)
    {
        badgeView.setVisibility(View.GONE);

        this.info = info;
        bindDetails(info.getImg(), info.getTitle(), info.getRating(), info.getReviews(), info.getCategory(), info.getPrice(), info.getAddress(), info.getDistance(), info.getuSource());

        categoryContainer.setVisibility(View.GONE);

        if (TextUtils.isEmpty(info.getuCategory()))
        {
            categoryIndicator.setVisibility(View.GONE);
            categoryLabel.setVisibility(View.GONE);
        } else
        {
            categoryIndicator.setVisibility(View.VISIBLE);
            categoryLabel.setVisibility(View.VISIBLE);
            categoryLabel.setText(info.getuCategory());
        }
    }


    @Override
    public void onClick(View v)
    {
        // Any tapped row, whatever its info type, opens KTVDetailActivity with the info's id and
        // the app's default location, then adds the info to history with the value 0. Search
        // results first log a Home_search_click event. Before the first bind, info is null and the
        // tap does nothing.
        if (info != null)
        {
            if (info instanceof SearchItemInfo)
            {
                TrackingEvents.track("Home_search_click");
            }
            LatLng latLng = App.getDefaultLocation().latLng;
            KTVDetailActivity.start(context, info.getId(), latLng);
            RecordManager.getInstance(context).addHistoryFromInfo(info, 0);
        }
    }

    /**
     * An empty or null url sets ic_empty_restaurant directly, without a Picasso request. Otherwise
     * the image is cropped to the view, shows ic_empty_restaurant while loading and shows
     * ic_empty_image on failure.
     */
    protected void loadImage(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            imageView.setImageResource(R.drawable.ic_empty_restaurant);
        } else
        {
            Picasso.with(context)
                    .load(url)
                    .placeholder(R.drawable.ic_empty_restaurant)
                    .error(R.drawable.ic_empty_image)
                    .fit()
                    .centerCrop()
                    .transform(PlaceholderResources.getStrokedStyle())
                    .into(imageView);
        }
    }

}
