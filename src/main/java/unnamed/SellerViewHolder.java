/*
 * Holds the views of one seller list row and fills them from a SellerInfo on each bind call, so
 * one holder can be reused across rows. The constructor looks up the child views once and
 * registers itself as the row's click listener. A click reports the most recently bound seller to
 * the ItemActionListener. bind sets the rating, sold count, delivery time and distance, hiding
 * pieces whose values are absent, then rebuilds the benefit rows and styles each one from its
 * matching menu item.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.takeout.BenefitMenuItem;
import com.albelio.lifon.takeout.IconInfo;
import com.albelio.lifon.takeout.SellerInfo;

import java.util.List;

public class SellerViewHolder implements View.OnClickListener {

    private Context context;
    private TextView distanceView;
    private RatingBar ratingBar;
    private TextView sellerRatingView;
    private TextView soldCountView;
    private TextView arriveTimeView;
    public ItemActionListener listener;

    /**
     * Set by bind and read by onClick. It stays null until the first bind, so clicks before then
     * are ignored.
     */
    private BaseInfo sellerInfo;
    private LinearLayout benefitsLayout;
    private TextView slash1View;
    private TextView slash2View;

    public SellerViewHolder(View view, ItemActionListener listener) {
        context = view.getContext();
        distanceView = (TextView)view.findViewById(R.id.distance);
        ratingBar = (RatingBar)view.findViewById(R.id.rating_bar);
        sellerRatingView = (TextView)view.findViewById(R.id.seller_rating);
        soldCountView = (TextView)view.findViewById(R.id.sold_count);
        arriveTimeView = (TextView)view.findViewById(R.id.arrive_time);
        this.listener = listener;
        benefitsLayout = (LinearLayout)view.findViewById(R.id.layout_benefits);
        slash1View = (TextView)view.findViewById(R.id.slash_1);
        slash2View = (TextView)view.findViewById(R.id.slash_2);
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(listener != null && sellerInfo != null) {
            listener.onItemClick(v,sellerInfo);
        }
    }

    public void bind(SellerInfo sellerInfo,List<BenefitMenuItem> menuItems) {
        this.sellerInfo = sellerInfo;
        ratingBar.setRating(sellerInfo.getRating());
        // A rating of zero or less hides the number with INVISIBLE, which keeps its space so the
        // rest of the row does not shift.
        if(sellerInfo.getRating() > 0) {
            sellerRatingView.setVisibility(View.VISIBLE);
            sellerRatingView.setText(String.format("%s",sellerInfo.getRating()));
        } else {
            sellerRatingView.setVisibility(View.INVISIBLE);
        }
        boolean debugMode = App.DEBUG_MODE;
        // A count of zero is still shown; only a negative count hides the count and the slash_2
        // separator.
        if(sellerInfo.getSoldCount() >= 0) {
            String soldCount = String.format(context.getString(R.string.sold_count),sellerInfo.getSoldCount());
            soldCountView.setText(soldCount);
            soldCountView.setVisibility(View.VISIBLE);
            slash2View.setVisibility(View.VISIBLE);
        } else {
            soldCountView.setVisibility(View.INVISIBLE);
            slash2View.setVisibility(View.INVISIBLE);
        }
        // Unlike the rating and sold count, a zero or negative delivery time uses GONE, so the
        // time and the slash_1 separator take up no space at all.
        if (sellerInfo.getDeliveryTime() > 0) {
            arriveTimeView.setText(String.format(context.getString(R.string.min_time), sellerInfo.getDeliveryTime()));
            arriveTimeView.setVisibility(View.VISIBLE);
            slash1View.setVisibility(View.VISIBLE);
        } else {
            arriveTimeView.setVisibility(View.GONE);
            slash1View.setVisibility(View.GONE);
        }
        distanceView.setText(sellerInfo.getDistanceDisplay(context));
        IconInfo iconInfo = new IconInfo();
        iconInfo.setType(sellerInfo.getType());

        LayoutInflater factory = LayoutInflater.from(context);
        final int margin = DisplayUtil.dpToPx(context, 4);
        List<SellerInfo.BenefitInfo> benefitInfos = sellerInfo.getBenefitInfos();
        // Cleared on every bind because the holder is reused. Without this, benefit rows from a
        // previously bound seller would pile up.
        benefitsLayout.removeAllViews();
        if(benefitInfos != null) {
            for(SellerInfo.BenefitInfo benefitInfo : benefitInfos) {
                // Inflated without a parent, so the layout root's own layout parameters are not
                // applied. The LayoutParams built below supply the width and margin instead.
                View view = factory.inflate(R.layout.item_benefit,null);
                TextView benefitIcon = (TextView)view.findViewById(R.id.benefit_icon);

                // A probe item with only the type set. indexOf relies on BenefitMenuItem.equals to
                // find a match in menuItems, so menuItems must not be null whenever the seller has
                // benefits. When nothing matches, the bare probe is used, with whatever color and
                // name a fresh item holds.
                BenefitMenuItem benefitMenuItem = new BenefitMenuItem();
                benefitMenuItem.setType(String.valueOf(benefitInfo.mType));
                int i = menuItems.indexOf(benefitMenuItem);
                if(i >= 0) {
                    benefitMenuItem = menuItems.get(i);
                }
                // The stored color has no leading '#', so it is added here; for example, ff6600
                // becomes #ff6600.
                int iconColor = ColorParser.parseColor("#"+ benefitMenuItem.getIconColor());
                if(benefitMenuItem.isFill()) {
                    // mutate() gives this row's background its own state, so recoloring it does
                    // not alter the drawable shared by other benefit icons. The filled style sets
                    // the fill color and a zero-width stroke.
                    GradientDrawable border = (GradientDrawable)benefitIcon.getBackground().mutate();
                    border.setColor(iconColor);// 内部颜色
                    border.setStroke(0, iconColor);
                    benefitIcon.setTextColor(ColorParser.parseColor("#" + benefitMenuItem.getFontColor()));
                } else {
                    // The outline style loads a fresh border drawable, mutated for the same
                    // reason. It draws a 3 px stroke in the icon color and sets the text to that
                    // color too.
                    GradientDrawable benefitImageBg = (GradientDrawable)context.getResources().getDrawable(R.drawable.benefit_image_border_bg).mutate();
                    benefitImageBg.setStroke(3, iconColor);// 外边颜色
                    benefitIcon.setTextColor(iconColor);
                    benefitIcon.setBackgroundDrawable(benefitImageBg);
                }
                String displayName = benefitMenuItem.getIconName();
                // An empty icon name leaves the text the inflated layout already has.
                if(!TextUtils.isEmpty(displayName)) {
                    benefitIcon.setText(displayName);
                }

                TextView benefitDesc = (TextView)view.findViewById(R.id.benefit_desc);
                benefitDesc.setText(benefitInfo.mDesc);
                // Each benefit row spans the full width and gets margin pixels below it, computed
                // once before the loop, so stacked rows stay apart.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,0,0,margin);
                benefitsLayout.addView(view, params);
            }
        }
    }

}
