/*
 * Drop-down filter menu whose root item holds a list of filter choices. loadMenu fills it with a
 * built-in list of a no-filter entry and four coded entries; loadFilterLabel picks an API address
 * by search action, fetches it, parses the reply into menu items and replaces the root, or clears
 * it on error. Rows are inflated from a simple text layout at a fixed 45dp height and bound with
 * the item's name.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;

import com.android.volley.VolleyError;
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseMenuItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchFilterMenu extends BaseMenuAdapter {
    public static final String FILTER_KEY = "SearchFilter";
    public static final String NO_FILTER_ID = "-1";

    private static final String TYPE_ALL_CODE = "0";
    private static final String TYPE_TAKEOUT_CODE = "1";
    private static final String TYPE_MOVIE_CODE = "2";
    private static final String TYPE_HOTEL_CODE = "3";
    private static final String TYPE_RESTAURANT_CODE = "4";

    private int itemHeight;

    public SearchFilterMenu(Context context, View anchor, int width, int height) {
        super(context, anchor, width, height);

        // Converted once here so the row layout params and getItemHeight report the same pixel
        // value.
        itemHeight = DisplayUtil.dpToPx(this.context, 45.0F);
    }

    @Override
    protected boolean isLoadFromNetwork() {
        return true;
    }

    @Override
    protected void loadMenu() {
        this.rootItem = createDefaultMenu();
    }

    public BaseMenuItem createDefaultMenu()
    {
        // The root is keyed FILTER_KEY, the first child NO_FILTER_ID, and the remaining children
        // the codes 0 to 3.
        BaseMenuItem menu = new BaseMenuItem(context.getString(R.string.search_filter_default), FILTER_KEY);
        List<BaseMenuItem> items = new ArrayList<BaseMenuItem>();
        items.add(new BaseMenuItem(context.getString(R.string.search_filter_default), NO_FILTER_ID));
        items.add(new BaseMenuItem(context.getString(R.string.restaurant), TYPE_ALL_CODE));
        items.add(new BaseMenuItem(context.getString(R.string.take_out), TYPE_TAKEOUT_CODE));
        items.add(new BaseMenuItem(context.getString(R.string.movie), TYPE_MOVIE_CODE));
        items.add(new BaseMenuItem(context.getString(R.string.hotel), TYPE_HOTEL_CODE));
        menu.setSubMenu(items);

        return menu;
    }

    @Override
    protected BaseMenuAdapter.ViewHolder createViewHolder(Context context, BaseMenuItem item) {
        View view = View.inflate(this.context, R.layout.simple_text_menu_item, null);
        // The height is set explicitly because a view inflated with a null parent gets no layout
        // params from its XML root.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        return new MenuItemHolder(view);
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, BaseMenuItem item, boolean filterResult) {
        MenuItemHolder menuItemHolder = (MenuItemHolder) holder;
        menuItemHolder.bind(item.getName(), filterResult);
    }

    @Override
    protected int getItemHeight() {
        return itemHeight;
    }

    /**
     * Requires rootItem to be non-null (set by loadMenu or an earlier setRootItem); it replaces
     * the children and passes the same root back through setRootItem.
     */
    public void setSubMenuItems(ArrayList<BaseMenuItem> items) {
        this.rootItem.setSubMenu(items);
        setRootItem(this.rootItem);
    }

    public void loadFilterLabel(int searchAction, int type)
    {
        String url = null;

        // Actions 5, 6 and any other unlisted value leave url null, so the method returns before
        // making a request.
        switch (searchAction) {
            case 0:
                url = ApiUrls.buildApiUrl(1006);
                break;
            case 1:
                url = ApiUrls.buildApiUrl(1004);
                break;
            case 2:
                url = ApiUrls.buildApiUrl(1017);
                break;
            case 3:
                // Action 3 fills the returned URL template with the type, clamping negatives to 0
                // (type -2 becomes 0); Locale.ENGLISH keeps the formatted number independent of
                // the device locale.
                url = String.format(Locale.ENGLISH, ApiUrls.buildApiUrl(1016), type < 0 ? 0 : type);
                break;
            case 4:
                url = ApiUrls.buildApiUrl(1010);
                break;
            case 7:
                url = ApiUrls.buildApiUrl(1035);
                break;
            case 8:
                url = ApiUrls.buildApiUrl(1038);
                break;
            case 9:
                url = ApiUrls.buildApiUrl(1041);
                break;
            default:
                break;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        ConfigRequest request = new ConfigRequest(url, new ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                Logger.d("config response=" + result);
                // A null parse result still installs a fresh root, just without children.
                MenuParser p = MenuParser.parse(result);

                BaseMenuItem root = new BaseMenuItem(SearchFilterMenu.this.context.getString(R.string.search_filter_default), SearchFilterMenu.FILTER_KEY);

                if (null != p) {
                    root.setSubMenu(p.getMenuItems());
                }

                setRootItem(root);
            }

            @Override
            public void onError(VolleyError error) {
                // Any request error clears the root to null.
                setRootItem(null);
            }
        });

        // The request goes onto a queue shared through the context and the callbacks above run
        // later, so the root changes only after this method has returned.
        RequestQueueHolder.getInstance(context).add(request);
    }
}
