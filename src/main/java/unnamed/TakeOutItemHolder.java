/*
 * Fills a take-out shop row from plain values and opens the shop's detail page when the row is
 * tapped. bindTakeOutInfo and bindSearchItemInfo each adapt their data type to bind and store it
 * as info, which onClick later reads; until one of them runs, taps do nothing. bind decides each
 * field's visibility from sentinel values. Every branch sets visibility in both directions, so no
 * state leaks from a previous row when the holder is reused.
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
import com.albelio.lifon.takeout.TakeOutInfo;
import com.albelio.lifon.takeout.ui.TakeOutDetailActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TakeOutItemHolder extends BaseLoadMoreAdapter.BaseHolder
        implements View.OnClickListener {

  protected ImageView badge, image;
  protected TextView name, distance, soldCount,
          minCost, deliveryFee, arriveTime, divider, dotDivider;
  protected RatingBar ratingBar;
  protected TextView ratingText;

  protected LinearLayout appsLayout;
  private Context context;

  private BaseInfo info;
  protected int viewType;
  protected ImageView categoryIndicator;
  protected TextView categoryText;

  public TakeOutItemHolder(View itemView, int viewType) {
    super(viewType, itemView);
    context = itemView.getContext();
    this.viewType = viewType;
    badge = (ImageView) itemView.findViewById(R.id.badge);
    name = (TextView) itemView.findViewById(R.id.take_out_name);
    image = (ImageView) itemView.findViewById(R.id.take_out_image);
    ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
    soldCount = (TextView) itemView.findViewById(R.id.sold_count);
    ratingText = (TextView) itemView.findViewById(R.id.takeout_rating_txt);
    minCost = (TextView) itemView.findViewById(R.id.min_cost);
    deliveryFee = (TextView) itemView.findViewById(R.id.delivery_fee);
    arriveTime = (TextView) itemView.findViewById(R.id.arrive_time);
    distance = (TextView) itemView.findViewById(R.id.distance);
    divider = (TextView) itemView.findViewById(R.id.divider);
    dotDivider = (TextView) itemView.findViewById(R.id.dot_divider);
    appsLayout = (LinearLayout) itemView.findViewById(R.id.apps_layout);
    categoryIndicator = (ImageView) itemView.findViewById(R.id.u_category_indicator);
    categoryText = (TextView) itemView.findViewById(R.id.u_category_text);
    // The whole row is clickable, and subclasses that override onClick receive these clicks too.
    itemView.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Search results log a tracking event first; then the detail page opens for info's id with the
    // app's default location, and the shop is added to history, passing 1.
    if (info != null) {
      if (info instanceof SearchItemInfo) {
        TrackingEvents.track("Home_search_click");
      }
      final LatLng latlng = App.getDefaultLocation().latLng;
      TakeOutDetailActivity.start(context,info.getId(), latlng);
      RecordManager.getInstance(context).addHistoryFromInfo(info, 1);
    }
  }

  public void bind(String title, float rating, int saleMonth, int time, String distance,
                   int minPrice, int deliveryFee, String img, ArrayList<String> category) {
    name.setText(title);
    ratingBar.setRating(rating);
    // Zero or negative sales, times and ratings count as missing and hide their views.
    if (saleMonth > 0) {
      soldCount.setVisibility(View.VISIBLE);
      soldCount.setText(String.format(context.getString(R.string.sold_count), saleMonth));
    } else {
      soldCount.setVisibility(View.GONE);
    }
    if (time > 0) {
      arriveTime.setVisibility(View.VISIBLE);
      arriveTime.setText(String.format(context.getString(R.string.min_time), time));
    } else {
      arriveTime.setVisibility(View.GONE);
    }
    if (rating > 0) {
      ratingText.setVisibility(View.VISIBLE);
      ratingText.setText(String.valueOf(rating));
    } else {
      ratingText.setVisibility(View.GONE);
    }

    if (TextUtils.isEmpty(distance)) {
      this.distance.setVisibility(View.GONE);
    } else {
      this.distance.setVisibility(View.VISIBLE);
      this.distance.setText(distance);
    }

    // The dot between time and distance shows only when both sides are shown.
    if (time > 0 && !TextUtils.isEmpty(distance)) {
      dotDivider.setVisibility(View.VISIBLE);
    } else {
      dotDivider.setVisibility(View.GONE);
    }

    // A negative minimum price hides the view, while zero is still shown.
    if (minPrice < 0) {
      this.minCost.setVisibility(View.GONE);
    } else {
      this.minCost.setVisibility(View.VISIBLE);
      String text = String.format(context.getString(R.string.suffix_min_price), minPrice);
      // The highlight covers the number's digits starting at index 3 of the formatted text; e.g.
      // minPrice 25 gives the range 3 to 5.
      int start = 3;
      int end = start + String.valueOf(minPrice).length();
      this.minCost.setText(SpanUtils.highlightRange(context.getApplicationContext(), text, start, end));
    }

    if (deliveryFee < 0) {
      this.deliveryFee.setVisibility(View.GONE);
    } else {
      this.deliveryFee.setVisibility(View.VISIBLE);
      // A fee of 0 shows the free-delivery text instead of a number; the highlight range works as
      // for the minimum price.
      if (deliveryFee > 0) {
        String text = String.format(context.getString(R.string.delivery_fee_string), deliveryFee);
        int start = 3;
        int end = start + String.valueOf(deliveryFee).length();
        this.deliveryFee.setText(SpanUtils.highlightRange(context.getApplicationContext(), text, start, end));
      } else {
        String text = context.getString(R.string.delivery_free_fee_string);
        this.deliveryFee.setText(text);
      }
    }

    // The divider sits between the price and the fee, so it needs both to be non-negative.
    boolean showDivider = deliveryFee >= 0 && minPrice >= 0;
    if (showDivider) {
      this.divider.setVisibility(View.VISIBLE);
    } else {
      this.divider.setVisibility(View.GONE);
    }
    // With no URL the empty-takeout image is set directly; otherwise that image is the placeholder
    // while loading, and ic_empty_image shows on error.
    if(TextUtils.isEmpty(img)){
      image.setImageResource(R.drawable.ic_empty_takeout);
    }else{
      Picasso.with(context)
              .load(img).placeholder(R.drawable.ic_empty_takeout)
              .error(R.drawable.ic_empty_image)
              .fit()
              .centerCrop()
              .transform(PlaceholderResources.getStrokedStyle())
              .into(image);
    }
    // Old icons are cleared because the holder is reused, so a null category shows none.
    appsLayout.removeAllViews();
    if(category!=null){
      // Icons are 16.7 dp squares spaced by a third of that size; e.g. if that is 50 px, integer
      // division gives a 16 px right margin.
      int dimension = DisplayUtil.dpToPx(context, 16.7f);
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dimension, dimension);
      lp.rightMargin = dimension / 3;
      int limit = 8;
      int count = 0;

      for (String url : category) {
        ImageView view = new ImageView(context);
        view.setLayoutParams(lp);
        Picasso.with(context)
                .load(url).placeholder(R.drawable.ic_empty_image)
                .error(R.drawable.ic_empty_image)
                .fit()
                .centerCrop()
                .transform(PlaceholderResources.getPlainStyle())
                .into(view);
        appsLayout.addView(view);
        // The count is checked after adding, so at most 8 icons appear.
        if (++count == limit) break;
      }
    }
  }

  public final void bindTakeOutInfo(TakeOutInfo info) {
    this.info = info;
    String distanceDisplay = info.getDistanceDisplay(context);
    bind(info.getTitle(), info.getAverageRating(), info.getSoldCount(),
            info.getTimeMin(), distanceDisplay, info.getPriceMin(),
            info.getMinDeliveryFee(), info.getImageUrl(), info.getUSource());
    // Take-out info has no category label, so the indicator and text are hidden.
    categoryIndicator.setVisibility(View.GONE);
    categoryText.setVisibility(View.GONE);
  }

  public final void bindSearchItemInfo(SearchItemInfo info) {
    // INVISIBLE hides the badge but keeps its space in the layout.
    badge.setVisibility(View.INVISIBLE);

    this.info = info;
    String displayText = info.getDistanceDisplay(context);
    bind(info.getTitle(), info.getRating(), info.getSaledMonth(),
            info.getDeliveryTime(), displayText, info.getPrice(),
            info.getDeliveryCost(), info.getImg(), info.getuSource());

    if (TextUtils.isEmpty(info.getuCategory())) {
      categoryIndicator.setVisibility(View.GONE);
      categoryText.setVisibility(View.GONE);
    } else {
      categoryIndicator.setVisibility(View.VISIBLE);
      categoryText.setVisibility(View.VISIBLE);
      categoryText.setText(info.getuCategory());
    }

  }


}
