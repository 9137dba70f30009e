/*
 * Fills one list row from either a spa entry or a search result and opens a detail screen when the
 * row is tapped. bindSpa and bindSearchItem each store the entry, set the badge and category views
 * for their source, then pass the row fields to the shared bind, which sets texts, hides empty
 * rating, distance and price parts, and loads images with Picasso. The stored entry and the mode
 * given at construction decide in onClick which detail screen starts and which type code, 9 or 8,
 * is written to the entry and to the history record.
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
import com.albelio.lifon.search.SearchItemInfo;
import com.albelio.lifon.spa.Spa;
import com.albelio.lifon.spa.ui.HotSpringDetailActivity;
import com.albelio.lifon.spa.ui.SpaDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SpaItemHolder extends BaseLoadMoreAdapter.BaseHolder implements View.OnClickListener {

    /**
     * Last bound entry; it stays null until bindSpa or bindSearchItem runs, so a tap before any
     * bind does nothing.
     */
    private BaseInfo item;

    protected Context context;
    protected View rootView;

    protected ImageView badgeView;
    protected TextView nameView;
    protected RatingBar ratingBar;
    protected TextView ratingText;
    protected TextView priceView;
    protected View categoryContainer;
    protected TextView categoryView;
    protected TextView addressView;
    protected TextView distanceView;
    protected ImageView imageView;
    protected ImageView grouponImageView;
    protected LinearLayout appsLayout;
    protected ImageView categoryIndicator;
    protected TextView categoryTextView;
    protected TextView slashDivider;
    protected TextView dotDivider;
    /**
     * Fixed at construction; onClick opens the hot spring details when it is 0 and the spa details
     * for any other value.
     */
    private int mode;

    /**
     * Child views are looked up once here and reused on every bind; the whole row is registered as
     * its own click target.
     */
    public SpaItemHolder(View itemView, int viewType, int mode) {
        super(viewType, itemView);
        context = itemView.getContext();
        rootView = itemView;
        this.mode = mode;

        badgeView = (ImageView) itemView.findViewById(R.id.badge);
        nameView = (TextView) itemView.findViewById(R.id.hli_name);
        ratingBar = (RatingBar) itemView.findViewById(R.id.hli_rating_bar);
        ratingText = (TextView) itemView.findViewById(R.id.hli_rating);
        priceView = (TextView) itemView.findViewById(R.id.hli_price);
        categoryContainer = itemView.findViewById(R.id.hli_category_container);
        categoryView = (TextView) itemView.findViewById(R.id.hli_category);
        addressView = (TextView) itemView.findViewById(R.id.hli_address);
        distanceView = (TextView) itemView.findViewById(R.id.hli_distance);
        imageView = (ImageView) itemView.findViewById(R.id.hli_image);
        grouponImageView = (ImageView) itemView.findViewById(R.id.hli_groupon_image);
        appsLayout = (LinearLayout) itemView.findViewById(R.id.apps_layout);
        categoryIndicator = (ImageView) itemView.findViewById(R.id.u_category_indicator);
        categoryTextView = (TextView) itemView.findViewById(R.id.u_category_text);
        slashDivider = (TextView) itemView.findViewById(R.id.slash_divider);
        dotDivider = (TextView) itemView.findViewById(R.id.dot_divider);
        itemView.setOnClickListener(this);
    }

    /**
     * A rating of 0 or less leaves the text INVISIBLE, keeping its space in the layout, while an
     * empty distance or a price of 0 or less is GONE together with its divider, so no stray
     * separator remains.
     */
    protected void bind(String name, float rating, String category, String address, String distance, String image, float price, ArrayList<String> uSource) {
        nameView.setText(name);
        ratingBar.setRating(rating);
        if (rating > 0) {
            ratingText.setVisibility(View.VISIBLE);
            ratingText.setText(String.valueOf(rating));
        } else {
            ratingText.setVisibility(View.INVISIBLE);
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
        // The groupon image is hidden on every bind, whatever the source.
        grouponImageView.setVisibility(View.GONE);

        // A null or empty URL sets the empty-hotel drawable directly instead of starting a Picasso
        // request.
        if (TextUtils.isEmpty(image)) {
            imageView.setImageResource(R.drawable.ic_empty_hotel);
        } else {
            Picasso.with(context).load(image)
                    .placeholder(R.drawable.ic_empty_hotel)
                    .error(R.drawable.ic_empty_image)
                    .fit()
                    .centerCrop()
                    .transform(PlaceholderResources.getStrokedStyle())
                    .into(imageView);
        }

        if (price > 0) {
            priceView.setVisibility(View.VISIBLE);
            slashDivider.setVisibility(View.VISIBLE);
            // The highlight covers as many leading characters as the price's float text, so the
            // hotel_price resource is expected to start with the price; for example 120f gives
            // "120.0", and the first 5 characters are highlighted.
            int numLength = String.valueOf(price).length();
            String format = String.format(context.getString(R.string.hotel_price), price);
            CharSequence span = SpanUtils.highlightRange(context.getApplicationContext(), format, 0, numLength);
            priceView.setText(span);
        } else {
            slashDivider.setVisibility(View.GONE);
            priceView.setVisibility(View.GONE);
        }

        // Icons from an earlier bind are cleared first, so a null list shows none.
        appsLayout.removeAllViews();
        if (uSource != null) {
            // Icons are 16.7dp converted to pixels, with a right margin of a third of that; one
            // LayoutParams object is shared by all icons in the row.
            final int size = DisplayUtil.dpToPx(context, 16.7f);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.rightMargin = size / 3;
            int count = 0;
            for (String icon : uSource) {
                ImageView iv = new ImageView(context);
                iv.setLayoutParams(lp);
                Picasso.with(context).load(icon)
                        .placeholder(R.drawable.ic_empty_image)
                        .error(R.drawable.ic_empty_image)
                        .fit()
                        .centerCrop()
                        .transform(PlaceholderResources.getPlainStyle())
                        .into(iv);
                appsLayout.addView(iv);
                count++;
                // The loop stops after the eighth icon, so a list of 10 URLs shows only the first
                // 8.
                if (count == 8) {
                    // just show 8 icons at most.
                    break;
                }
            }
        }
    }

    /**
     * The badge is made INVISIBLE rather than GONE, so the row keeps its space, and the category
     * text and indicator are always hidden for spa entries.
     */
    public final void bindSpa(Spa.SpaInfo spaInfo) {
        this.item = spaInfo;
        String distance = spaInfo.getDistanceDisplay(context);
        badgeView.setVisibility(View.INVISIBLE);
        bind(spaInfo.getName(),
                spaInfo.getRating(),
                spaInfo.getCategory(),
                spaInfo.getAddress(),
                distance,
                spaInfo.getImageUrl(),
                spaInfo.getPrice(),
                spaInfo.getUSource());

        categoryTextView.setVisibility(View.GONE);
        categoryIndicator.setVisibility(View.GONE);
    }

    /**
     * Unlike bindSpa, this removes the badge from the layout and hides the whole category
     * container.
     */
    public final void bindSearchItem(SearchItemInfo searchItemInfo) {
        this.item = searchItemInfo;
        badgeView.setVisibility(View.GONE);
        String distance = searchItemInfo.getDistanceDisplay(context);
        bind(searchItemInfo.getTitle(),
                searchItemInfo.getRating(),
                searchItemInfo.getCategory(),
                searchItemInfo.getAddress(),
                distance,
                searchItemInfo.getImg(),
                searchItemInfo.getPrice(),
                searchItemInfo.getuSource());

        categoryContainer.setVisibility(View.GONE);

        // The category indicator and its text are shown only when the search result has a
        // non-empty category, and they are shown or hidden together.
        if (TextUtils.isEmpty(searchItemInfo.getuCategory())) {
            categoryIndicator.setVisibility(View.GONE);
            categoryTextView.setVisibility(View.GONE);
        } else {
            categoryIndicator.setVisibility(View.VISIBLE);
            categoryTextView.setVisibility(View.VISIBLE);
            categoryTextView.setText(searchItemInfo.getuCategory());
        }
    }

    @Override
    public void onClick(View v) {
        if (item != null) {
            // The app's default location is passed to whichever detail screen starts.
            LatLng latLng = App.getDefaultLocation().latLng;
            // mode 0 opens the hot spring details, any other mode the spa details
            if (mode == 0) {
                HotSpringDetailActivity.start(context, item.getId(), latLng);
                // After the screen starts, the entry's type is set to 9 when it is a spa entry or
                // a search result; search results also log the Home_search_click event.
                if (item instanceof Spa.SpaInfo) {
                    ((Spa.SpaInfo) item).setType(9);
                } else if (item instanceof SearchItemInfo) {
                    TrackingEvents.track("Home_search_click");
                    ((SearchItemInfo) item).setType(9);
                }
                // A history record with code 9 is added for any bound entry, even one that is
                // neither of the two checked types.
                RecordManager.getInstance(context).addHistoryFromInfo(item, 9);
            } else {
                // Same steps as the hot spring branch, but with type code 8.
                SpaDetailActivity.start(context, item.getId(), latLng);
                if (item instanceof Spa.SpaInfo) {
                    ((Spa.SpaInfo) item).setType(8);
                } else if (item instanceof SearchItemInfo) {
                    TrackingEvents.track("Home_search_click");
                    ((SearchItemInfo) item).setType(8);
                }
                RecordManager.getInstance(context).addHistoryFromInfo(item, 8);
            }
        }
    }


}
