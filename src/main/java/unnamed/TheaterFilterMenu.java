/*
 * Builds a theater filter menu loaded from the network. loadMenu queues a config request for API
 * id 1010 with a BaseMenuAdapter.ItemClickListener bound to this menu. The string response is
 * parsed into sub-items under a root item labelled with the default filter text and keyed
 * THEATER_FILTER. Each row is inflated at a fixed height.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.android.volley.VolleyError;
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseMenuItem;

public class TheaterFilterMenu extends BaseMenuAdapter {
    /**
     * This initializer runs after the superclass constructor, so it reads the context set there.
     * It converts 45 dp to pixels, and the same value sizes inflated rows and is returned by
     * getItemHeight.
     */
    private int itemHeight = DisplayUtil.dpToPx(context, 45f);
    public final static String THEATER_FILTER = "TheaterFilter";

    public TheaterFilterMenu(Context context,
            View maskView, int menuWidth, int menuHeight) {
        super(context, maskView, menuWidth, menuHeight);
    }

    @Override
    protected void loadMenu() {
        String url = ApiUrls.buildApiUrl(1010);
        ConfigRequest cfgRequest = new ConfigRequest(url, new BaseMenuAdapter.ItemClickListener(this));
        RequestQueueHolder.getInstance(context).add(cfgRequest);
    }

    @Override
    protected ViewHolder createViewHolder(Context cntx,
            BaseMenuItem item) {
        View itemView = View.inflate(context, R.layout.simple_text_menu_item, null);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
        itemView.setLayoutParams(layoutParams);

        return new MenuItemHolder(itemView);
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, BaseMenuItem menuItem,
            boolean isCurrentMenu) {
        ((MenuItemHolder) holder).bind(menuItem.getName(), isCurrentMenu);
    }

    @Override
    protected int getItemHeight() {
        return itemHeight;
    }

    @Override
    protected void onError(VolleyError error) {
        // A failed request sets the root to null, so no menu is shown rather than a default one.
        setRootItem(null);
    }

    @Override
    protected void onResponse(String response) {
        Logger.d("theater config response="+response);

        MenuParser parser = MenuParser.parse(response);
        BaseMenuItem menu = new BaseMenuItem(
                context.getString(R.string.theater_filter_default),
                THEATER_FILTER);
        // If parsing returns null, the root is still set, with the default label and no sub-menu.
        if (parser != null) {
            menu.setSubMenu(parser.getMenuItems());
        }

        setRootItem(menu);
    }

    @Override
    protected boolean isLoadFromNetwork() {
        return true;
    }
}
