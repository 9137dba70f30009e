/*
 * Builds a sort-only dropdown menu on BaseMenuAdapter. loadMenu creates a root item tagged
 * SEARCH_SORT_FILTER_TAG and labelled with the default-sort string. Its submenu holds five
 * options, each keyed by one of the SORT_* constants. The overridden hooks supply row holders,
 * binding and row height. Every row is inflated from the simple text layout at a fixed 45dp
 * height, the same value getItemHeight reports, and setSortItems can later swap the options.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 二版本的菜单 只有排序的功能
 * */
public class SortFilterMenu2 extends BaseMenuAdapter {

    private int itemHeight;

    public SortFilterMenu2(Context context, View bottomView, int rootWidth, int rootHeight) {
        super(context, bottomView, rootWidth, rootHeight);
        // 45dp is converted to pixels once, so inflated rows and getItemHeight always agree on the
        // height.
        itemHeight = DisplayUtil.dpToPx(context, 45f);
    }

    @Override
    protected void loadMenu() {
        BaseMenuItem root = new BaseMenuItem(context.getString(R.string.sort_type_default), SEARCH_SORT_FILTER_TAG);

        List<BaseMenuItem> sortItems = new ArrayList<BaseMenuItem>();

        sortItems.add(new BaseMenuItem(context.getString(R.string.sort_type_default), SORT_DEFAULT));
        sortItems.add(new BaseMenuItem(context.getString(R.string.sort_type_distance), SORT_DISTANCE));
        sortItems.add(new BaseMenuItem(context.getString(R.string.sort_type_coupon), SORT_COUPON));
        sortItems.add(new BaseMenuItem(context.getString(R.string.sort_type_score), SORT_RATING));
        sortItems.add(new BaseMenuItem(context.getString(R.string.sort_type_reviews), SORT_REVIEWS));

        root.setSubMenu(sortItems);

        rootItem = root;

    }

    @Override
    protected ViewHolder createViewHolder(Context context, BaseMenuItem item) {
        View view = View.inflate(this.context, R.layout.simple_text_menu_item, null);
        view.setLayoutParams(new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        return new MenuItemHolder(view);
    }

    /**
     * The cast holds because createViewHolder only ever returns a MenuItemHolder; the item name
     * and the changed flag are passed to it.
     */
    @Override
    protected void bindViewHolder(ViewHolder holder, BaseMenuItem item, boolean changed) {
        ((MenuItemHolder) holder).bind(item.getName(), changed);
    }

    @Override
    protected int getItemHeight() {
        return itemHeight;
    }

    public static final String SEARCH_SORT_FILTER_TAG = "SearchSortFilter";


    public static final String SORT_DEFAULT = "default";
    public static final String SORT_DISTANCE = "distance";
    public static final String SORT_COUPON = "coupon";
    public static final String SORT_RATING = "rating";
    public static final String SORT_REVIEWS = "reviews";

    /**
     * Replaces the options under the existing root and re-sets it; rootItem must already exist, as
     * it does once loadMenu has run, or this fails on null.
     */
    public void setSortItems(ArrayList<BaseMenuItem> sortItems) {
        rootItem.setSubMenu(sortItems);
        setRootItem(rootItem);
    }

}
