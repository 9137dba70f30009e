package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Sort choices of the restaurant list, built locally; a pick reports SORT_KEY.
 */
public class RestaurantSortPopup extends BaseMenuAdapter {
    public static final String SORT_KEY = "RestaurantSortFilter";

    public static final String SORT_DEFAULT = "default";
    public static final String SORT_DISTANCE = "distance";
    public static final String SORT_COUPON = "coupon";
    public static final String SORT_RATING = "rating";
    public static final String SORT_REVIEWS = "reviews";
    public static final String SORT_PRICE_ASC = "priceAsc";
    public static final String SORT_PRICE_DESC = "priceDesc";

    private int itemHeight;

    public RestaurantSortPopup(Context context, View anchor, int width, int height) {
        super(context, anchor, width, height);
        itemHeight = DisplayUtil.dpToPx(this.context, 45);
    }

    @Override
    protected void loadMenu() {
        BaseMenuItem root = new BaseMenuItem(context.getString(R.string.sort_type_default), SORT_KEY);
        List<BaseMenuItem> items = new ArrayList<BaseMenuItem>();
        items.add(new BaseMenuItem(context.getString(R.string.sort_type_default), SORT_DEFAULT));
        items.add(new BaseMenuItem(context.getString(R.string.sort_type_distance), SORT_DISTANCE));
        items.add(new BaseMenuItem(context.getString(R.string.sort_type_coupon), SORT_COUPON));
        items.add(new BaseMenuItem(context.getString(R.string.sort_type_score), SORT_RATING));
        items.add(new BaseMenuItem(context.getString(R.string.sort_type_reviews), SORT_REVIEWS));
        items.add(new BaseMenuItem(context.getString(R.string.sort_type_price_asc), SORT_PRICE_ASC));
        items.add(new BaseMenuItem(context.getString(R.string.sort_type_price_desc), SORT_PRICE_DESC));
        root.setSubMenu(items);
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
