/*
 * Builds ViewPager pages from either a Takeouts or a Sellers result list, whichever the chosen
 * constructor supplied. Each page is a vertical LinearLayout: a summary view with minimum price,
 * delivery fee, delivery time and an icon loaded through Picasso, then one row per benefit entry,
 * styled from the matching filter menu item. The page position is stored as the layout's tag and
 * the adapter is that layout's click listener, so onClick can read the tag back and open the same
 * result's deeplink. getCount, instantiateItem and onClick all read the same list, which keeps
 * positions consistent.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.entity.Deeplink;
import com.albelio.lifon.restaurant.Takeouts;
import com.albelio.lifon.takeout.BenefitMenuItem;
import com.albelio.lifon.takeout.SellerInfo;
import com.albelio.lifon.takeout.Sellers;
import com.squareup.picasso.Picasso;

public class TakeoutPagerAdapter extends PagerAdapter implements View.OnClickListener{

    /**
     * Each constructor sets only one of takeouts and sellers, so the other stays null; every
     * method checks takeouts first, then sellers.
     */
    private Takeouts takeouts;
    private Sellers sellers;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Passed through to Deeplink.open when a page is clicked.
     */
    private StringCallback2 source;

    public TakeoutPagerAdapter(Context ctx, Takeouts takeouts, StringCallback2 source) {
        context = ctx;
        this.takeouts = takeouts;
        this.inflater = LayoutInflater.from(ctx);
        this.source = source;
    }

    public TakeoutPagerAdapter(Context ctx, Sellers sellers, StringCallback2 source) {
        context = ctx;
        this.sellers = sellers;
        this.inflater = LayoutInflater.from(ctx);
        this.source = source;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The page adds itself to the container, and the same layout object is returned, so
        // isViewFromObject can match by identity.
        LinearLayout layout = (LinearLayout)inflater.inflate(R.layout.vertical_contener, container, false);
        container.addView(layout);

        // Not attached yet; it is added only inside a branch, so with both lists null the page
        // stays an empty but still clickable layout.
        View view = inflater.inflate(R.layout.takeout_info_item, layout, false);
        ImageView takeout_img = (ImageView)view.findViewById(R.id.takeout_img);

        if (takeouts != null){
            ((TextView)view.findViewById(R.id.takeout_minpirce))
                    .setText("起送费 " + takeouts.getResults().get(position).getMinPrice());
            ((TextView)view.findViewById(R.id.takeout_deliver_cost))
                    .setText("配送费 " + takeouts.getResults().get(position).getDeliveryFee());
            ((TextView)view.findViewById(R.id.takeout_time))
                    .setText("配送时间 " + takeouts.getResults().get(position).getDeliveryTime());
            Picasso.with(context).load(takeouts.getResults().get(position).getIconUrl()).into(takeout_img);
            layout.addView(view);
            // A null or empty benefit list adds no rows.
            if (null != takeouts.getResults().get(position).getBenefitInfos()
                    && takeouts.getResults().get(position).getBenefitInfos().size() > 0) {
                for (SellerInfo.BenefitInfo info : takeouts.getResults().get(position).getBenefitInfos()) {
                    BenefitMenuItem item = new BenefitMenuItem();
                    // A fresh item holding only the type acts as a lookup key for indexOf, which
                    // matches through BenefitMenuItem.equals; e.g. mType 3 gives key "3", and an
                    // equal filter at index 2 replaces the key. With no match, the bare key itself
                    // styles the row.
                    item.setType(String.valueOf(info.mType));
                    int bindex = takeouts.getFilters().indexOf(item);
                    if (bindex >= 0){
                        item = takeouts.getFilters().get(bindex);
                    }
                    layout.addView(createBenefitView(info, item));
                }
            }
        } else if (sellers != null){
            ((TextView)view.findViewById(R.id.takeout_minpirce))
                    .setText("起送费 " + sellers.getResults().get(position).getMinPrice());
            ((TextView)view.findViewById(R.id.takeout_deliver_cost))
                    .setText("配送费 " + sellers.getResults().get(position).getDeliveryFee());
            ((TextView)view.findViewById(R.id.takeout_time))
                    .setText("配送时间 " + sellers.getResults().get(position).getDeliveryTime());
            Picasso.with(context).load(sellers.getResults().get(position).getIconUrl()).into(takeout_img);
            layout.addView(view);
            // Mirrors the takeouts branch, reading the sellers list and its filters.
            if (null != sellers.getResults().get(position).getBenefitInfos()
                    && sellers.getResults().get(position).getBenefitInfos().size() > 0) {
                for (SellerInfo.BenefitInfo info : sellers.getResults().get(position).getBenefitInfos()) {
                    BenefitMenuItem item = new BenefitMenuItem();
                    item.setType(String.valueOf(info.mType));
                    int bindex = sellers.getFilters().indexOf(item);
                    if (bindex >= 0){
                        item = sellers.getFilters().get(bindex);
                    }
                    layout.addView(createBenefitView(info, item));
                }
            }
        }

        layout.setOnClickListener(this);
        // Boxed position read back in onClick to find this page's result.
        layout.setTag(Integer.valueOf(position));

        return layout;
    }

    /**
     * Inflates one benefit row; the menu item's colors are stored without a leading '#', so it is
     * prepended before parsing.
     */
    private View createBenefitView(SellerInfo.BenefitInfo benefitInfo, BenefitMenuItem menuItem) {
        View convertView = inflater.inflate(R.layout.item_benefit, null);
        TextView textView = ((TextView) convertView.findViewById(com.albelio.lifon.R.id.benefit_icon));
        int iconColor = ColorParser.parseColor("#" + menuItem.getIconColor());
        if (!menuItem.isFill()) {
            // Outline style: mutate() gives this row its own copy of the shared border drawable so
            // stroke color changes don't leak to other rows; text takes the icon color.
            GradientDrawable background = (GradientDrawable) convertView.getContext().getResources().getDrawable(
                    R.drawable.benefit_image_border_bg).mutate();
            background.setStroke(3,  iconColor);
            textView.setTextColor(iconColor);
            textView.setBackgroundDrawable(background);
        } else {
            // Fill style reuses the text view's own background, fills it with the icon color with
            // no stroke, and takes the separate font color for the text.
            GradientDrawable background = (GradientDrawable) textView.getBackground().mutate();
            background.setColor(iconColor);
            background.setStroke(0, iconColor);
            textView.setTextColor(ColorParser.parseColor("#" + menuItem.getFontColor()));
        }
        String iconName = menuItem.getIconName();
        // An empty icon name keeps whatever text the layout defines.
        if (!TextUtils.isEmpty(iconName)) {
            textView.setText(iconName);
        }
        ((TextView) convertView.findViewById(com.albelio.lifon.R.id.benefit_desc)).setText(benefitInfo.mDesc);
        // Full width with a 4dp bottom margin spaces the stacked rows.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, DisplayUtil.dpToPx(convertView.getContext(), 4.0f));
        convertView.setLayoutParams(lp);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Object str = v.getTag();
        // Views without a tag are ignored; a result without a deeplink opens nothing and records
        // no tracking event.
        if (str != null) {
            int pos = (Integer)str;
            Deeplink dl;
            if (takeouts != null){
                dl = takeouts.getResults().get(pos).getDeeplink();
                if (dl != null){
                    dl.open(context, "", source);
                    TrackingEvents.track("takeout_bueiness_");
                }
            } else if(sellers != null){
                dl = sellers.getResults().get(pos).getDeeplink();
                if (dl != null){
                    dl.open(context, "", source);
                    TrackingEvents.track("takeout_bueiness_");
                }
            }
        }
    }

    @Override
    public int getCount() {
        // Zero pages when neither list was given.
        if (takeouts != null) {
            return takeouts.getResults().size();
        } else if (sellers != null) {
            return sellers.getResults().size();
        }else {
            return 0;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the layout that instantiateItem added and returned.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Logs the comparison on every call before returning it.
        Logger.d("testAdapter", "object == view : " + (arg1==arg0));
        return arg1 == arg0;
    }
}
