package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.support.v4.view.NonSwipeableViewPager;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.restaurant.Takeouts;
import com.albelio.lifon.takeout.SellerInfo;
import com.albelio.lifon.takeout.Sellers;
import com.albelio.lifon.view.MyTabLayout;
import com.squareup.picasso.Picasso;

/**
 * seller tab
 */

public class SellerTabsController {
    private Context context;
    protected MyTabLayout tabLayout;
    private NonSwipeableViewPager viewPager;
    private TakeoutPagerAdapter adapter;
    private LayoutInflater inflater;

    /**
     * Looks up the pager and tab bar inside root. Both ids must exist in that layout, or setting
     * the tab listener below fails.
     */
    public SellerTabsController(View root) {
        context = root.getContext();
        viewPager = (NonSwipeableViewPager) root.findViewById(R.id.takeout_viewpager);
        tabLayout = (MyTabLayout) root.findViewById(R.id.takeout_tab);
        inflater = LayoutInflater.from(context);

        tabLayout.setOnTabSelectedListener(new MyTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // A tab's position is used directly as the page index, so tab order must match the
                // adapter's page order.
                viewPager.setCurrentItem(position);
                viewPager.requestLayout();
            }
        });
    }

    public void bindTakeouts(Takeouts takeouts, final StringCallback2 callback) {
        // Null, missing or empty results bind nothing and leave any earlier adapter and tabs as
        // they were.
        if (takeouts != null && takeouts.getResults() != null && takeouts.getResults().size() > 0) {
            // Keeps every page alive off screen, e.g. 4 sellers give a limit of 4, so switching
            // tabs does not rebuild pages.
            viewPager.setOffscreenPageLimit(takeouts.getResults().size());
            adapter = new TakeoutPagerAdapter(context, takeouts, callback);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
            for (int i = 0; i < takeouts.getResults().size(); i++) {
                SellerInfo info = takeouts.getResults().get(i);
                View view = inflater.inflate(R.layout.custom_tab, null, false);
                ImageView tab_img = (ImageView) view.findViewById(R.id.tab_img);
                TextView tab_text = (TextView) view.findViewById(R.id.tab_text);
                Picasso.with(context).load(info.getIconUrl()).into(tab_img);
                tab_text.setText(info.getSourceName());
                // Tab i is added at index i so it lines up with page i of the adapter.
                tabLayout.addTab(view, i);
            }
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    /**
     * Same binding as bindTakeouts, but for a Sellers result.
     */
    public void bindSellers(Sellers sellers, final StringCallback2 callback) {
        if (sellers != null && sellers.getResults() != null && sellers.getResults().size() > 0) {
            viewPager.setOffscreenPageLimit(sellers.getResults().size());
            adapter = new TakeoutPagerAdapter(context, sellers, callback);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
            for (int i = 0; i < sellers.getResults().size(); i++) {
                SellerInfo info = sellers.getResults().get(i);
                View view = inflater.inflate(R.layout.custom_tab, null, false);
                ImageView tab_img = (ImageView) view.findViewById(R.id.tab_img);
                TextView tab_text = (TextView) view.findViewById(R.id.tab_text);
                Picasso.with(context).load(info.getIconUrl()).into(tab_img);
                tab_text.setText(info.getSourceName());
                tabLayout.addTab(view, i);
            }
            tabLayout.setupWithViewPager(viewPager);
        }
    }

}
