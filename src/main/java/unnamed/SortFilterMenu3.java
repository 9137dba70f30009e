package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 排序用下拉菜单
 */

public class SortFilterMenu3 extends BaseMenuAdapter {

    /**
     * Key of the root item. The sort strings below are the keys of its child entries.
     */
    public static final String SORT_MENU_KEY = "KTVSortFilter";

    public static final String SORT_DEFAULT = "default";
    public static final String SORT_DISTANCE = "distance";
    public static final String SORT_COUPON = "coupon";
    public static final String SORT_REVIEWS = "reviews";
    public static final String SORT_RATING = "rating";
    public static final String SORT_FOOD = "food";
    public static final String SORT_ENVIRONMENT = "environment";
    public static final String SORT_SERVICE = "service";
    public static final String SORT_PRICE_ASC = "priceAsc";
    public static final String SORT_PRICE_DESC = "priceDesc";

    private int itemHeight;

    public SortFilterMenu3(Context context, View anchor, int width, int height) {
        super(context, anchor, width, height);
        // Rows are a fixed 45 dp, converted to pixels once here.
        itemHeight= DisplayUtil.dpToPx(this.context,45);
    }

    @Override
    protected void loadMenu() {
        // The root uses the same label as the default sort entry.
        BaseMenuItem rootItem=new BaseMenuItem(context.getString(R.string.sort_type_default),SORT_MENU_KEY);
        List<BaseMenuItem> sortItems=new ArrayList<>();
        // Entries are built locally from string resources, with no request.
        sortItems.add(new BaseMenuItem(context.getString(R.string.sort_type_default),SORT_DEFAULT));
        sortItems.add(new BaseMenuItem(context.getString(R.string.sort_type_distance),SORT_DISTANCE));
        sortItems.add(new BaseMenuItem(context.getString(R.string.sort_type_coupon),SORT_COUPON));
        sortItems.add(new BaseMenuItem(context.getString(R.string.sort_type_reviews),SORT_REVIEWS));
        sortItems.add(new BaseMenuItem(context.getString(R.string.sort_type_rating),SORT_RATING));
        sortItems.add(new BaseMenuItem(context.getString(R.string.sort_type_food),SORT_FOOD));
        sortItems.add(new BaseMenuItem(context.getString(R.string.sort_type_environment),SORT_ENVIRONMENT));
        sortItems.add(new BaseMenuItem(context.getString(R.string.sort_type_service),SORT_SERVICE));
        sortItems.add(new BaseMenuItem(context.getString(R.string.sort_type_price_asc),SORT_PRICE_ASC));
        sortItems.add(new BaseMenuItem(context.getString(R.string.sort_type_price_desc),SORT_PRICE_DESC));
        rootItem.setSubMenu(sortItems);
        this.rootItem = rootItem;
    }

    @Override
    protected ViewHolder createViewHolder(Context context, BaseMenuItem item) {
        View view=View.inflate(this.context, R.layout.simple_text_menu_item,null);
        // Fixes each row at itemHeight. This must stay equal to what getItemHeight returns.
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,itemHeight));
        return new MenuItemHolder(view);
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, BaseMenuItem item, boolean chosen) {
        ((MenuItemHolder)holder).bind(item.getName(),chosen);
    }

    @Override
    protected int getItemHeight() {
        // Must match the height set on each row view in createViewHolder.
        return itemHeight;
    }

}
