/*
 * Drives one collapsible seller group in a take-out list. The header shows the seller's icon, name
 * and fee summary, and below it sits an items area. The constructor finds the child views and
 * makes a header tap toggle the items. bind fills the header, rebuilds the items area with a
 * single ripple-wrapped SellerViewHolder row, and collapses it at once. This holder passes itself
 * to that row as its ItemActionListener. A tap on the row therefore comes back to onItemClick,
 * which opens the seller's deeplink using the callback stored by the latest bind.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.albelio.lifon.R;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.takeout.BenefitMenuItem;
import com.albelio.lifon.takeout.SellerInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TakeOutSellerViewHolder implements ItemActionListener {
    private Context context;
    private View rootView;
    private View summaryView;

    private ImageView toggleIcon;
    private LinearLayout itemsLayout;
    private ImageView sourceImage;
    private TextView sourceNameView;
    private TextView sourceSummaryView;
    /**
     * Replaced on every bind and read in onItemClick; it stays null until the first bind.
     */
    private StringCallback2 deeplinkCallback;

    public TakeOutSellerViewHolder(View root) {
        this.context = root.getContext();

        summaryView = root.findViewById(R.id.group_summary);
        toggleIcon = (ImageView) root.findViewById(R.id.group_source_toggle);
        itemsLayout = (LinearLayout) root.findViewById(R.id.group_items);
        sourceImage = (ImageView) root.findViewById(R.id.group_source_img);
        sourceNameView = (TextView) root.findViewById(R.id.group_source_txt);
        sourceSummaryView = (TextView) root.findViewById(R.id.group_source_summary);

        summaryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleItems();
            }
        });
    }

    private void toggleItems() {
        // The expanded state is read from the items layout's visibility, not kept in a flag.
        // VISIBLE counts as expanded, and any other visibility leads to an expand.
        if (itemsLayout.getVisibility() == View.VISIBLE) {
            collapseItems();
        } else {
            expandItems();
        }
    }

    private void expandItems() {
        ViewAnimations.animate(itemsLayout, 0);
        // The up arrow marks the group as open; collapse switches it back to the down arrow.
        toggleIcon.setImageResource(R.drawable.ic_grey_expand_arrow_up);
    }

    private void collapseItems() {
        // A tap-driven collapse is animated with a duration of 330, whereas bind uses a duration
        // of 0.
        animateCollapse(330L);
    }

    private void animateCollapse(long duration) {
        ViewAnimations.animateWithListenerAndDuration(itemsLayout, 1, null, duration);
        toggleIcon.setImageResource(R.drawable.ic_grey_expand_arrow_down);
    }


    public void bind(SellerInfo item, List<BenefitMenuItem> favorites, boolean compressBenefits, StringCallback2 deeplinkCallback) {
        this.deeplinkCallback = deeplinkCallback;

        // Picasso shows ic_empty_image while the icon loads and also if the load fails. fit()
        // waits until sourceImage has been measured, and the plain style's transformation is
        // applied to the loaded image.
        Picasso.with(context).load(item.getIconUrl())
                .placeholder(R.drawable.ic_empty_image).fit().centerCrop()
                .transform(PlaceholderResources.getPlainStyle())
                .error(R.drawable.ic_empty_image).into(sourceImage);

        sourceNameView.setText(item.getSourceName());
        // Both values go through %s, so they print in their toString form. The text is minimum
        // order price, then delivery fee. Example: a min price of 20 and a fee of 5 give "起送费￥20
        // 配送费￥5".
        String summary = String.format("起送费￥%s 配送费￥%s", item.getMinPrice(), item.getDeliveryFee());
        sourceSummaryView.setText(summary);

        // Inflating with a null parent and attach false means the root's XML layout params are not
        // applied. The row gets its params only when it is added to itemsLayout.
        View favoritesView = LayoutInflater.from(context).inflate(R.layout.take_out_seller_in_restaurant, null, false);
        SellerViewHolder favoritesViewHolder = new SellerViewHolder(favoritesView, this);
        favoritesViewHolder.bind(item, favorites);
        MaterialRippleLayout favoritesRippleLayout = MaterialRippleLayout.on(favoritesView)
                .rippleOverlay(true)
                .rippleColor(Color.parseColor("#d1d1d1"))
                .rippleBackground(Color.parseColor("#ffffff"))
                .rippleAlpha(0.2f)
                .rippleHover(true)
                .create();
        // Clearing first keeps a recycled holder from piling rows from earlier sellers onto the
        // new one.
        itemsLayout.removeAllViews();
        itemsLayout.addView(favoritesRippleLayout);
        // Every bind leaves the group collapsed, whatever state the holder had before it was
        // reused.
        animateCollapse(0);
    }

    /**
     * Casts the item to SellerInfo, so this relies on the inner row only ever reporting SellerInfo
     * items; any other BaseInfo throws ClassCastException.
     */
    @Override
    public void onItemClick(View view, BaseInfo item) {
        ((SellerInfo) item).getDeeplink().open(context, context.getString(R.string.take_out), deeplinkCallback);
    }
}
