/*
 * Builds one pager page per coupon and sorts that coupon's deal items into group-buy rows and
 * discount rows. The sort compares each item's type string with "/coupon/<category>" and
 * "/coupon/<category>/hui", where the category comes from couponType. The first two rows of each
 * kind go into an always-shown container and the rest go into a second container, which a "more"
 * row expands or collapses. Each row's click target is tagged with its page and item index, so
 * onClick can look the DealItem up again and open its deeplink. groupCount and discountCount are
 * shared fields that are reset at the start of every instantiateItem, so they count only the page
 * being built.
 */
package unnamed;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.entity.Deeplink;
import com.albelio.lifon.restaurant.Coupon;

import java.util.List;

public class CouponPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private Context context;
    private List<Coupon> coupons;
    private LayoutInflater inflater;
    /**
     * Per-page counters, valid only while instantiateItem is building a page; each also serves as
     * the row's index within its kind.
     */
    private int discountCount = 0, groupCount = 0;
    /**
     * Chooses both the category string used to match item types and the tracking event. With a
     * value that no switch case names, the expected types become "/coupon/" and "/coupon//hui".
     */
    private int couponType = -1;
    /**
     * Handed to Deeplink.open when a row is clicked.
     */
    private StringCallback2 listener;

    public CouponPagerAdapter(Context context, List<Coupon> coupons, StringCallback2 listener, int couponType) {
        this.context = context;
        this.coupons = coupons;
        inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.couponType = couponType;
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return o == view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned and added.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        // Resets the shared counters. Without this, a page built after another would keep counting
        // from the earlier page's totals and send all its rows into the collapsible containers.
        groupCount = discountCount = 0;

        final LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.discount_contener, container, false);
        // The pager requires instantiateItem to attach the page itself before it returns the key.
        container.addView(itemView);

        final LinearLayout discount1Contener = (LinearLayout) itemView.findViewById(R.id.discount1);
        final LinearLayout discount2Contener = (LinearLayout) itemView.findViewById(R.id.discount2);
        final View morediscountContener = itemView.findViewById(R.id.more_discount_layout);
        final TextView moreDiscountNum = (TextView) itemView.findViewById(R.id.more_discount_text);
        final ImageView moreDiscountArrows = (ImageView) itemView.findViewById(R.id.more_discount_arrow);
        // The current visibility of the second discount container decides the direction: type 1
        // and a down arrow when it is showing, type 0 and an up arrow otherwise. The label
        // switches between the hidden-row count and the fold text.
        morediscountContener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (discount2Contener.getVisibility() == View.VISIBLE) {
                    animateExpand(discount2Contener, 1);
                    moreDiscountArrows.setImageResource(R.drawable.detail_down);
                    // The count is the number of rows beyond the first two. For example, 5
                    // discount rows leave 3 in discount2Contener.
                    moreDiscountNum.setText("查看其他" + discount2Contener.getChildCount() + "个优惠");
                } else {
                    animateExpand(discount2Contener, 0);
                    moreDiscountArrows.setImageResource(R.drawable.detail_up);
                    moreDiscountNum.setText("折叠其他优惠");
                }
            }
        });

        final LinearLayout group1Contener = (LinearLayout) itemView.findViewById(R.id.group1);
        final LinearLayout group2Contener = (LinearLayout) itemView.findViewById(R.id.group2);
        final View moreGroupContener = itemView.findViewById(R.id.more_group_layout);
        final TextView moreGroupNum = (TextView) itemView.findViewById(R.id.more_group_text);
        final ImageView moreGroupArrows = (ImageView) itemView.findViewById(R.id.more_group_arrow);

        moreGroupContener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group2Contener.getVisibility() == View.VISIBLE) {
                    animateExpand(group2Contener, 1);
                    moreGroupArrows.setImageResource(R.drawable.detail_down);
                    moreGroupNum.setText("查看其他" + group2Contener.getChildCount() + "个团购");
                } else {
                    animateExpand(group2Contener, 0);
                    moreGroupArrows.setImageResource(R.drawable.detail_up);
                    moreGroupNum.setText("折叠其他团购");
                }
            }
        });


        // The items are those of the coupon at this page position; every row's tag refers back to
        // this position.
        List<DealItem> items = coupons.get(position).getItems();

        for (int i = 0; i < items.size(); i++) {
            View child = null;
            // isLast is true only for the last item of the whole list, whichever kind it is. Only
            // that row hides its dash line.
            boolean isLast = i == items.size() - 1;
            DealItem item = items.get(i);

            // couponType does not change inside the loop, so the switch gives the same string on
            // every pass.
            String couponTypeStr = "";
            switch (couponType) {
                case 0:
                    couponTypeStr = "restaurant";
                    break;
                case 7:
                    couponTypeStr = "ktv";
                    break;
                case 8:
                    couponTypeStr = "spa";
                    break;
                case 9:
                    couponTypeStr = "wenquan";
                    break;
                case 3:
                    couponTypeStr = "hotel";
                    break;
                default:
                    break;
            }
            // For couponType 7, "/coupon/ktv" makes a group row and "/coupon/ktv/hui" makes a
            // discount row. An item matching neither leaves child null, so nothing is added for
            // it.
            if (("/coupon/" + couponTypeStr).equals(item.getXType())) {
                child = inflater.inflate(R.layout.group_item, itemView, false);
                CouponGroupItemHolder holder = new CouponGroupItemHolder(child);
                // groupCount is passed as the row's position, so only the first group row turns
                // its image visible.
                holder.bind(item, groupCount, isLast);
                // Indexes 0 and 1 go into the always-shown container. From the third row on, rows
                // go into the collapsible one.
                if (groupCount < 2) {
                    group1Contener.addView(child);
                } else {
                    group2Contener.addView(child);
                }
                groupCount++;
            } else if (("/coupon/" + couponTypeStr + "/hui").equals(item.getXType())) {
                child = inflater.inflate(R.layout.discount_item, itemView, false);
                CouponDiscountItemHolder holder = new CouponDiscountItemHolder(child);
                holder.bind(item, discountCount, isLast);
                if (discountCount < 2) {
                    discount1Contener.addView(child);
                } else {
                    discount2Contener.addView(child);
                }
                discountCount++;
            }
            if (null != child) {
                View clickView = child.findViewById(R.id.click_item);
                if (null != clickView) {
                    // tag holds "<page position>_<item index>"
                    clickView.setTag(position + "_" + i);
                    // The adapter itself handles every row click and decodes the tag in onClick.
                    clickView.setOnClickListener(this);
                }
            }
        }

        // With two group rows or fewer, none are hidden, so the "more" row is removed. With none
        // at all, the first container disappears too.
        if (groupCount <= 2) {
            moreGroupContener.setVisibility(View.GONE);
            if (groupCount == 0) {
                group1Contener.setVisibility(View.GONE);
            }
        }

        if (discountCount <= 2) {
            morediscountContener.setVisibility(View.GONE);
            if (discountCount == 0) {
                discount1Contener.setVisibility(View.GONE);
            }
        }
        // The initial labels use the child counts of the collapsible containers, which are 0 when
        // there are two rows or fewer.
        moreGroupNum.setText("查看其他" + group2Contener.getChildCount() + "个团购");
        moreDiscountNum.setText("查看其他" + discount2Contener.getChildCount() + "个优惠");
        return itemView;
    }

    @Override
    public void onClick(View view) {
        // Views without a tag are ignored.
        Object tagObj = view.getTag();
        if (null == tagObj) {
            return;
        }
        String temp = (String) tagObj;
        // A tag "3_5" gives pos1 = 3 (page) and pos2 = 5 (item index). The parsing sits outside
        // the try, so only index errors are caught.
        String[] data = temp.split("_");
        int pos1 = Integer.parseInt(data[0]);
        int pos2 = Integer.parseInt(data[1]);
        // Guards against the coupon list or its items having changed size since the page was
        // built.
        try {
            Coupon couponItem = coupons.get(pos1);
            DealItem dealItem = couponItem.getItems().get(pos2);
            Deeplink deeplink = dealItem.getDeeplink();
            if (null != deeplink) {
                // The coupon's image is set as the deeplink icon before it opens.
                deeplink.setIcon(couponItem.getImg());
                // Types 8 and 9 share one tracking event. Types with no case open the deeplink
                // without tracking.
                switch (couponType) {
                    case 0:
                        TrackingEvents.track("restaurant_business_");
                        break;
                    case 3:
                        TrackingEvents.track("hotel_business_");
                        break;
                    case 7:
                        TrackingEvents.track("KTV_business_");
                        break;
                    case 8:
                    case 9:
                        TrackingEvents.track("keep_business_");
                        break;
                    default:
                        break;
                }
                deeplink.open(context, "", listener);
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    private void animateExpand(View view, int type) {
        final ExpandCollapseAnimation expandCollapseAnimation = new ExpandCollapseAnimation(view, type);
        // Expand and collapse both run for 330 ms.
        expandCollapseAnimation.setDuration(330);
        // All three callbacks are empty, so the listener changes nothing.
        expandCollapseAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

        });
        view.startAnimation(expandCollapseAnimation);
    }

    /**
     * Finds a group row's views once and fills them from one DealItem.
     */
    class CouponGroupItemHolder {
        private final ImageView image;
        private final TextView name;
        private final TextView price;
        private final TextView value;
        private final View dashLine;

        public CouponGroupItemHolder(View itemView) {
            image = (ImageView) itemView.findViewById(R.id.group_img);
            name = (TextView) itemView.findViewById(R.id.group_name);
            price = (TextView) itemView.findViewById(R.id.group_price);
            value = (TextView) itemView.findViewById(R.id.group_value);
            dashLine = itemView.findViewById(R.id.group_item_dash_line);
        }

        public void bind(DealItem dealItem, int position, boolean isLast) {
            // Only the first row of its kind sets the image visible. Other rows keep the layout's
            // own visibility.
            if (position == 0) {
                image.setVisibility(View.VISIBLE);
            }
            dashLine.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
            name.setText(dealItem.getTitle());
            price.setText("￥" + dealItem.getPrice());
            // setFlags replaces the paint's whole flag set with the strike-through flag; it does
            // not add that flag to the flags already set.
            value.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // Add strike through line
            // Concatenating with an empty string turns the numeric value into text.
            value.setText("" + dealItem.getValue());
        }

    }

    /**
     * Discount rows show only an image and a title, with no prices.
     */
    class CouponDiscountItemHolder {

        private final ImageView image;
        private final TextView name;
        private View dashLine;

        public CouponDiscountItemHolder(View itemView) {
            image = (ImageView) itemView.findViewById(R.id.discount_img);
            name = (TextView) itemView.findViewById(R.id.discount_name);
            dashLine = itemView.findViewById(R.id.discount_dash_line);
        }

        public void bind(DealItem dealItem, int position, boolean isLast) {
            if (position == 0) {
                image.setVisibility(View.VISIBLE);
            }
            dashLine.setVisibility(isLast ? View.INVISIBLE : View.VISIBLE);
            name.setText(dealItem.getTitle());
        }
    }

}
