/*
 * Builds a hotel filter drop-down whose entries come from the network. loadMenu queues a config
 * request; onResponse parses the returned text with MenuParser and installs a root item, labelled
 * from a string resource and named FILTER_ITEM_NAME, holding the parsed items as its sub-menu.
 * onError sets the root to null. Rows use a simple text layout at a fixed 45dp height.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.android.volley.VolleyError;
import com.albelio.lifon.base.BaseMenuItem;

public class HotelFilterMenu2 extends BaseMenuAdapter {
    public static final String FILTER_ITEM_NAME = "HotelFilter";

    /**
     * Field initializers run after super(), so this reads the context field set during base
     * construction; 45dp becomes pixels for the current screen density.
     */
    private int itemHeight = DisplayUtil.dpToPx(context, 45.0F);

    public HotelFilterMenu2(Context context, View tabView, int tabCount, int index) {
        super(context, tabView, tabCount, index);
    }

    @Override
    protected void loadMenu() {
        // String.format fills the single placeholder in the URL template for 1016 with the value
        // 1.
        String api = String.format(ApiUrls.buildApiUrl(1016), Integer.valueOf(1));
        ConfigRequest cfgReq = new ConfigRequest(api,
                new BaseMenuAdapter.ItemClickListener(this));
        RequestQueueHolder.getInstance(context).add(cfgReq);
    }

    @Override
    protected ViewHolder createViewHolder(Context context, BaseMenuItem menuItem) {
        View itemView;
        itemView = View.inflate(this.context,
                com.albelio.lifon.R.layout.simple_text_menu_item, null);
        // Each row gets the same pixel height that getItemHeight reports.
        itemView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        return new MenuItemHolder(itemView);
    }

    @Override
    protected void bindViewHolder(ViewHolder holder,
                                  BaseMenuItem menuItem, boolean isSelected) {
        ((MenuItemHolder) holder).bind(menuItem.getName(), isSelected);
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
    protected void onResponse(String menuConfig) {
        super.onResponse(menuConfig);
        //从MenuConfig解析menu
        MenuParser menuParser  = MenuParser.parse(menuConfig);
        BaseMenuItem filterMenu = new BaseMenuItem(
                context.getString(com.albelio.lifon.R.string.benefit_default), FILTER_ITEM_NAME);
        // The root item is installed even when parsing returns null; it then just has no sub-menu.
        if(menuParser != null) {
            filterMenu.setSubMenu(menuParser.getMenuItems());
        }
        setRootItem(filterMenu);
    }

    @Override
    protected void onError(VolleyError error) {
        super.onError(error);
        setRootItem(null);
    }
}
