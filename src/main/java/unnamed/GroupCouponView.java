/*
 * Fills an inflated coupon-source layout with the source image, its name, a deal count with a
 * price summary, and one row per deal. A tap on the summary expands or collapses the rows. bind
 * rebuilds the rows each time and then collapses them with zero duration, so a freshly bound view
 * starts folded. A tap on a row opens that deal's deeplink and passes it to the DisplayMode given
 * to bind.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.entity.Deeplink;
import com.albelio.lifon.restaurant.Coupon;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class GroupCouponView {

    private View summary;
    private ImageView sourceToggle;
    private LinearLayout itemsContainer;
    private ImageView sourceImage;
    private TextView sourceText;
    private TextView sourceSummary;
    private Context context;

    private StringCallback2 listener;

    public GroupCouponView(View rootView) {
        context = rootView.getContext();
        summary = rootView.findViewById(R.id.group_summary);
        sourceToggle = (ImageView) rootView.findViewById(R.id.group_source_toggle);
        itemsContainer = (LinearLayout) rootView.findViewById(R.id.group_items);
        sourceImage = (ImageView) rootView.findViewById(R.id.group_source_img);
        sourceText = (TextView) rootView.findViewById(R.id.group_source_txt);
        sourceSummary = (TextView) rootView.findViewById(R.id.group_source_summary);

        // The summary click is wired only when the items container exists.
        if (itemsContainer != null) {
            summary.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    toggleItems();
                }
            });
        }
    }

    private void toggleItems() {
        // The container's current visibility decides whether the tap expands or collapses.
        if (itemsContainer.getVisibility() == View.VISIBLE) {
            collapse();
        } else {
            expand();
        }
    }

    private void expand() {
        // Type 0 with the helper's default duration, paired with the up arrow. collapseAnimated
        // passes type 1 instead.
        ViewAnimations.animateWithListener(itemsContainer, 0, null);
        sourceToggle.setImageResource(R.drawable.ic_grey_expand_arrow_up);
    }

    private void collapse() {
        collapseAnimated(330);
    }

    private void collapseAnimated(long duration) {
        ViewAnimations.animateWithListenerAndDuration(itemsContainer, 1, null, duration);
        sourceToggle.setImageResource(R.drawable.ic_grey_expand_arrow_down);
    }

    public void bind(final Coupon coupon, boolean isSubMode, final DisplayMode displayMode, StringCallback2 listener) {
        // Stored in a field because row click handlers read it at click time, so each click uses
        // the listener from the latest bind.
        this.listener = listener;
        Picasso.with(context)
                .load(coupon.getImg())
                .placeholder(R.drawable.ic_empty_image)
                .fit()
                .centerCrop()
                .transform(PlaceholderResources.getPlainStyle())
                .error(R.drawable.ic_empty_image)
                .into(sourceImage);

        sourceText.setText(coupon.getSource());
        // Null items count as 0, so no rows are built.
        int totalSize = coupon.getItems() != null ? coupon.getItems().size() : 0;
        // For 3 items from 20 to 88 the summary shows the count with "￥20-￥88". With 0 or 1 item
        // it shows only the lowest price, and no price at all when that price is 0 or less.
        String couponSummary = totalSize > 1 ?
                String.format(Locale.ENGLISH, "%d个团购 ￥%s-￥%s", totalSize, coupon.getLowesPrice(), coupon.getHighestPrice()) :
                String.format(Locale.ENGLISH, "%d个团购 %s", totalSize, coupon.getLowesPrice() > 0 ? "￥" + coupon.getLowesPrice() : "");
        sourceSummary.setText(couponSummary);

        // Rows of an earlier bind are dropped, since a recycled view is bound again.
        itemsContainer.removeAllViews();
        for (int i = 0; i < totalSize; i++) {
            final DealItem item = coupon.getItems().get(i);
            // The row is inflated with no parent and added to the container below.
            View itemView = View.inflate(context, R.layout.groupon_list_sub_item, null);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Deeplink deeplink = item.getDeeplink();
                    if (deeplink != null) {
                        deeplink.setIcon(coupon.getImg());
                        deeplink.open(context, "", GroupCouponView.this.listener);
                        displayMode.onDeeplink(deeplink);
                    }
                }
            });

            GroupItemViewHolder groupItemViewHolder = new GroupItemViewHolder(itemView);
            // Only the row at the last index is flagged as last.
            groupItemViewHolder.bind(item, i == totalSize - 1);

            itemsContainer.addView(itemView);

        }
        // Zero duration folds the new rows away at once, and the arrow points down to match.
        collapseAnimated(0);
    }
}
