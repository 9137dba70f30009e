package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.android.volley.VolleyError;
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseMenuItem;

/**
 * Category filter of the restaurant list. The choices come from the restaurant config; a pick
 * reports FILTER_KEY.
 */
public class RestaurantFilterPopup extends BaseMenuAdapter {
    public static final String FILTER_KEY = "RestaurantFilter";

    private int itemHeight;

    public RestaurantFilterPopup(Context context, View anchor, int width, int height) {
        super(context, anchor, width, height);
        itemHeight = DisplayUtil.dpToPx(this.context, 45);
    }

    @Override
    protected void loadMenu() {
        ConfigRequest request = new ConfigRequest(ApiUrls.buildApiUrl(ApiUrls.RESTAURANT_CONFIG_CODE),
                new ItemClickListener(this));
        RequestQueueHolder.getInstance(context).add(request);
    }

    @Override
    protected boolean isLoadFromNetwork() {
        return true;
    }

    @Override
    protected void onResponse(String response) {
        MenuParser parser = MenuParser.parse(response);
        BaseMenuItem root = new BaseMenuItem(context.getString(R.string.search_filter_default), FILTER_KEY);
        if (parser != null) {
            root.setSubMenu(parser.getMenuItems());
        }
        setRootItem(root);
    }

    @Override
    protected void onError(VolleyError error) {
        setRootItem(null);
    }

    @Override
    protected ViewHolder createViewHolder(Context context, BaseMenuItem item) {
        View view = View.inflate(this.context, R.layout.simple_text_menu_item, null);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        return new MenuItemHolder(view);
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, BaseMenuItem item, boolean selected) {
        ((MenuItemHolder) holder).bind(item.getName(), selected);
    }

    @Override
    protected int getItemHeight() {
        return itemHeight;
    }
}
