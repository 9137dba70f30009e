/*
 * Builds a fixed sort menu for hotel lists on top of BaseMenuAdapter. loadMenu assembles a root
 * item whose sub-menu holds five sort options, each built with one of the SORT_ constants as its
 * id, and stores the root in rootItem. Rows are inflated from one simple text layout at a fixed
 * height. bindViewHolder passes each item's name and the showAll flag to a MenuItemHolder. The
 * constructor computes the row height before any holder is created, and getItemHeight reports that
 * same value.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseMenuItem;

import java.util.ArrayList;
import java.util.List;

public class HotelSortMenu extends BaseMenuAdapter {

    /**
     * Id given to the root item; the SORT_ values below are the ids given to the five sub-menu
     * items.
     */
    public static final String HOTEL_SORT_FILTER_ID = "HotelSortFilter";
    public static final String SORT_DEFAULT = "default";
    public static final String SORT_DISTANCE = "distance";
    public static final String SORT_COUPON = "coupon";
    public static final String SORT_RATING = "rating";
    public static final String SORT_REVIEWS = "reviews";

    private int itemHeight;

    public HotelSortMenu(Context context, View dropDownAnchor, int menuId, int menuHeight) {
        super(context, dropDownAnchor, menuId, menuHeight);

        itemHeight = DisplayUtil.dpToPx(this.context, 45);
    }


    @Override
    protected void loadMenu() {
        // The root uses the same label as the default sort option.
        BaseMenuItem root = new BaseMenuItem(context.getString(R.string.sort_type_default), HOTEL_SORT_FILTER_ID);
        List<BaseMenuItem> subMenu = new ArrayList<BaseMenuItem>();
        subMenu.add(new BaseMenuItem(context.getString(R.string.sort_type_default), SORT_DEFAULT));
        subMenu.add(new BaseMenuItem(context.getString(R.string.sort_type_distance), SORT_DISTANCE));
        subMenu.add(new BaseMenuItem(context.getString(R.string.sort_type_coupon), SORT_COUPON));
        subMenu.add(new BaseMenuItem(context.getString(R.string.sort_type_score), SORT_RATING));
        subMenu.add(new BaseMenuItem(context.getString(R.string.sort_type_reviews), SORT_REVIEWS));

        root.setSubMenu(subMenu);

        rootItem = root;
    }

    @Override
    protected ViewHolder createViewHolder(Context context, BaseMenuItem item) {
        View view = View.inflate(this.context, R.layout.simple_text_menu_item, null);
        // Gives each row the full list width and the itemHeight computed in the constructor.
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
}
