/*
 * Builds the KTV filter menu from a network config response rather than from fixed items. loadMenu
 * sends a ConfigRequest and returns at once. The callback later parses the response text into
 * sub-menu items, puts them under a root item and hands that root to setRootItem.
 * isLoadFromNetwork returns true. Rows use a fixed-height text layout bound through
 * MenuItemHolder.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.android.volley.VolleyError;
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseMenuItem;

public class KtvFilterMenu extends BaseMenuAdapter {
    public static final String KTV_FILTER_ID = "KTVFilter";
    private int itemHeight;

    public KtvFilterMenu(Context context, View dropDownAnchor, int menuId, int menuHeight) {
        super(context, dropDownAnchor, menuId, menuHeight);

        itemHeight = DisplayUtil.dpToPx(this.context, 45);
    }

    @Override
    protected void loadMenu() {
        String configUrl = ApiUrls.buildApiUrl(1035);
        ConfigRequest request = new ConfigRequest(configUrl, new ResponseCallback<String>() {
            @Override
            public void onResponse(String response) {
                Logger.d("config response=" + response);
                MenuParser parser = MenuParser.parse(response);

                BaseMenuItem rootItem = new BaseMenuItem(context.getString(R.string.benefit_default), KTV_FILTER_ID);

                // If parsing yields null, the root is still set, just without sub-items.
                if (parser != null) {
                    rootItem.setSubMenu(parser.getMenuItems());
                }

                setRootItem(rootItem);
            }

            @Override
            public void onError(VolleyError error) {
                // A failed request sets a null root rather than an empty one.
                setRootItem(null);
            }
        });

        // The request goes through the shared queue from RequestQueueHolder, so onResponse or
        // onError runs after loadMenu has returned.
        RequestQueueHolder.getInstance(context).add(request);
    }

    @Override
    protected ViewHolder createViewHolder(Context context, BaseMenuItem item) {
        View view = View.inflate(this.context, R.layout.simple_text_menu_item, null);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        return new MenuItemHolder(view);
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, BaseMenuItem item, boolean showAll) {
        ((MenuItemHolder) holder).bind(item.getName(), showAll);
    }

    @Override
    protected int getItemHeight() {
        return itemHeight;
    }

    @Override
    protected boolean isLoadFromNetwork() {
        return true;
    }
}
