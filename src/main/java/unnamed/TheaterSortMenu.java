package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Sort drop-down of the cinema list, built at once with no network call. Nearest first is the
 * default, as the list's own sort value.
 */
public class TheaterSortMenu extends BaseMenuAdapter {

    public static final String THEATER_SORT_FILTER = "TheaterSortFilter";
    public static final String SORT_DISTANCE = "distance";
    public static final String SORT_RATING = "rating";
    public static final String SORT_PRICE = "price";
    public static final String SORT_COUPON = "coupon";

    private int itemHeight;

    public TheaterSortMenu(Context context, View anchor, int width, int height) {
        super(context, anchor, width, height);
        itemHeight = DisplayUtil.dpToPx(this.context, 45);
    }

    @Override
    protected void loadMenu() {
        BaseMenuItem root = new BaseMenuItem(context.getString(R.string.sort_type_distance), THEATER_SORT_FILTER);
        List<BaseMenuItem> subMenu = new ArrayList<BaseMenuItem>();
        subMenu.add(new BaseMenuItem(context.getString(R.string.sort_type_distance), SORT_DISTANCE));
        subMenu.add(new BaseMenuItem(context.getString(R.string.sort_type_score), SORT_RATING));
        subMenu.add(new BaseMenuItem(context.getString(R.string.theater_sort_price), SORT_PRICE));
        subMenu.add(new BaseMenuItem(context.getString(R.string.sort_type_coupon), SORT_COUPON));
        root.setSubMenu(subMenu);
        rootItem = root;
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
