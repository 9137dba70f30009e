package unnamed;

import android.content.Context;
import android.support.v4.view.InnerCenterViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.albelio.lifon.R;
import com.albelio.lifon.chat.bean.ListModel;
import com.albelio.lifon.chat.bean.Message;

import java.util.ArrayList;
import java.util.List;

public class RestaurantListHolder extends BaseMessageHolder {
    /**
     * Caps the pager at eleven pages; items past the eleventh are dropped.
     */
    private final int maxItems = 11;
    private Context context;
    private LayoutInflater inflater;
    private InnerCenterViewPager viewPager;

    private ArrayList<View> itemViews;

    private ViewListAdapter adapter;

    public RestaurantListHolder(Context context, View view) {
        super(view);
        // Keeps the application context so this holder does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.inflater = LayoutInflater.from(this.context);

        viewPager = (InnerCenterViewPager) view.findViewById(R.id.viewpager);

        itemViews = new ArrayList<View>(maxItems);

        adapter = new ViewListAdapter(itemViews);
        adapter.setPageWidthRatio(0.9f);
        viewPager.setAdapter(adapter);
        viewPager.setPageMargin(DisplayUtil.dpToPx(this.context, 10));
    }

    @Override
    public void bind(final Message chatMessage, ChatMessageListener listener) {
        setItems(chatMessage.mList);

        adapter.notifyDataSetChanged();

        // The holder is reused across messages, so each bind starts again on the first page.
        viewPager.setCurrentItem(0);
    }


    /**
     * Binds up to maxItems items onto page views, reusing views made by earlier binds and
     * inflating only when the list grows past them. A null list leaves the pages as they were.
     * Page views past the last bound item are removed.
     */
    public void setItems(List<ListModel> items) {
        if (items == null) {
            return;
        }

        int i = 0;
        for (ListModel item : items) {
            if (i >= maxItems) {
                break;
            }

            // Reuse an existing page view when there is one, otherwise inflate a new one
            RestaurantItemHolder itemHolder;
            if (i >= itemViews.size()) {
                // Inflated with the pager as parent for layout params but not attached; the
                // adapter adds it.
                View itemView = inflater.inflate(R.layout.bot_h_restaurant_item, viewPager, false);
                itemViews.add(i, itemView);
                itemHolder = new RestaurantItemHolder(context, itemView);
                itemView.setTag(itemHolder);
            } else {
                itemHolder = (RestaurantItemHolder) itemViews.get(i).getTag();
            }

            itemHolder.bind(item);
            ++i;
        }
        if (i < itemViews.size()) {
            // The pager keeps pages whose position it thinks unchanged, so it is detached while
            // the extra views are dropped, as ViewListAdapter.removePageAt does.
            viewPager.setAdapter(null);
            itemViews.subList(i, itemViews.size()).clear();
            viewPager.setAdapter(adapter);
        }
    }

}
