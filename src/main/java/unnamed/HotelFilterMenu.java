/*
 * Network-loaded filter menu. loadMenu queues a ConfigRequest for a formatted API URL. onResponse
 * builds a single root item whose submenu comes from the parsed response, and onError clears the
 * root to null. Each row inflates a simple text layout with a fixed 45dp height, the same value
 * that getItemHeight returns.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.android.volley.VolleyError;
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseMenuItem;

public class HotelFilterMenu extends BaseMenuAdapter {
    public static final String HOTEL_FILTER_KEY = "HotelFilter";

    /**
     * Field initializers run after the super constructor returns, so this relies on the inherited
     * context already being set by BaseMenuAdapter.
     */
    private int itemHeight = DisplayUtil.dpToPx(context, 45.0F);

    public HotelFilterMenu(Context context, View menuBtn, int mainColor, int subColor) {
        super(context, menuBtn, mainColor, subColor);
    }

    @Override
    protected void loadMenu() {
        // The URL template built for this endpoint is formatted with the single argument 0.
        String url = String.format(ApiUrls.buildApiUrl(1016), 0);
        ConfigRequest r = new ConfigRequest(url, new BaseMenuAdapter.ItemClickListener(this));
        RequestQueueHolder.getInstance(context).add(r);
    }

    @Override
    protected ViewHolder createViewHolder(Context context, BaseMenuItem item) {
        View v = View.inflate(this.context, R.layout.simple_text_menu_item, null);
        v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        return new MenuItemHolder(v);
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, BaseMenuItem item, boolean selected) {
        ((MenuItemHolder) holder).bind(item.getName(), selected);
    }

    @Override
    protected int getItemHeight() {
        return itemHeight;
    }

    @Override
    protected boolean isLoadFromNetwork() {
        return true;
    }

    @Override
    protected void onResponse(String response) {
        super.onResponse(response);
        MenuParser menuParser = MenuParser.parse(response);
        // The root is created whatever the parse result, so an unparseable response still yields a
        // root with the default label and filter key but no submenu set.
        BaseMenuItem item = new BaseMenuItem(context.getString(R.string.benefit_default), HOTEL_FILTER_KEY);
        if (menuParser != null) {
            item.setSubMenu(menuParser.getMenuItems());
        }
        setRootItem(item);
    }

    @Override
    protected void onError(VolleyError error) {
        super.onError(error);
        // A null root on error differs from a failed parse in onResponse, which still sets a root
        // item.
        setRootItem(null);
    }
}
