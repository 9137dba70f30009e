/*
 * Wires a coupon list into a view pager and a custom tab bar found inside the given view. bind
 * creates the pager adapter and then adds one tab per coupon, showing its image and source text.
 * Tab selection drives the pager through the listener set in the constructor. A null list leaves
 * both views untouched.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.support.v4.view.NonSwipeableViewPager;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.restaurant.Coupon;
import com.albelio.lifon.view.MyTabLayout;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CouponPagerHolder {
    private Context context;
    private LayoutInflater inflater;
    private NonSwipeableViewPager viewPager;
    protected MyTabLayout tabLayout;
    private CouponPagerAdapter pagerAdapter;

    public CouponPagerHolder(View view) {
        context = view.getContext();
        viewPager = (NonSwipeableViewPager) view.findViewById(R.id.discount_viewpager);
        tabLayout = (MyTabLayout) view.findViewById(R.id.discount_tab);
        inflater = LayoutInflater.from(context);

        // Selecting a tab jumps the pager to that index, and requestLayout makes the pager lay out
        // again for the new page.
        tabLayout.setOnTabSelectedListener(new MyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int point) {
                viewPager.setCurrentItem(point);
                viewPager.requestLayout();
            }
        });
    }

    public void bind(List<Coupon> coupons, StringCallback2 listener,int couponType) {
        if (coupons != null) {
            // A limit equal to the list size keeps every coupon page alive while switching tabs;
            // with 5 coupons the limit is 5.
            viewPager.setOffscreenPageLimit(coupons.size());
            pagerAdapter = new CouponPagerAdapter(context, coupons, listener,couponType);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);

            for (int i = 0; i < coupons.size(); i++) {
                Coupon coupon = coupons.get(i);
                View tab = inflater.inflate(R.layout.custom_tab, null, false);
                ImageView img = (ImageView) tab.findViewById(R.id.tab_img);
                TextView text = (TextView) tab.findViewById(R.id.tab_text);
                Picasso.with(context).load(coupon.getImg()).into(img);
                text.setText(coupon.getSource());
                // Tab i matches adapter page i, since both follow the list order.
                tabLayout.addTab(tab, i);
            }

            tabLayout.setupWithViewPager(viewPager);
        }
    }

}
