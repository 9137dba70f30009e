/*
 * Builds a one-level sort menu on top of BaseMenuAdapter. loadMenu creates a root item holding
 * seven sort options keyed by the KEY_ constants, and the adapter callbacks inflate and bind each
 * row. Every row gets the same fixed height, kept in itemHeight and reported through
 * getItemHeight, so row views and the adapter's size logic agree.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseMenuItem;

import java.util.ArrayList;
import java.util.List;

public class SortFilterMenu extends BaseMenuAdapter {

    /**
     * Keys stored on menu items: KEY_TAKE_OUT_SORT_FILTER marks the root, and the rest identify
     * the chosen sort.
     */
    public static final String KEY_DEFAULT = "default";
    public static final String KEY_TAKE_OUT_SORT_FILTER = "TakeOutSortFilter";

    public static final String KEY_DISTANCE = "distance";
    public static final String KEY_RATING = "rating";
    public static final String KEY_SALES_MONTH = "saledMonth";
    public static final String KEY_MINIMUM_ORDER = "minimumOrder";
    public static final String KEY_DELIVERY_TIME = "deliveryTime";
    public static final String KEY_DELIVERY_COST = "deliveryCost";

    /**
     * Field initialisers run after the superclass constructor returns, so this reads whatever
     * context BaseMenuAdapter holds by then. It stores the pixel value DisplayUtil.dpToPx gives
     * for 45 dp.
     */
    private int itemHeight = DisplayUtil.dpToPx(context, 45.0F);

    public SortFilterMenu(Context context, View popupView, int width, int height) {
        super(context, popupView, width, height);
    }

    @Override
    protected void loadMenu() {
        // The root reuses the default option's label but carries its own key, so it can be told
        // apart from the default entry. Delivery time is added before minimum order, unlike the
        // order of the constant declarations.
        BaseMenuItem root = new BaseMenuItem(context.getString(R.string.sort_type_default), KEY_TAKE_OUT_SORT_FILTER);
        List<BaseMenuItem> filters = new ArrayList<>();
        filters.add(new BaseMenuItem(context.getString(R.string.sort_type_default), KEY_DEFAULT));
        filters.add(new BaseMenuItem(context.getString(R.string.sort_type_distance), KEY_DISTANCE));
        filters.add(new BaseMenuItem(context.getString(R.string.sort_type_score), KEY_RATING));
        filters.add(new BaseMenuItem(context.getString(R.string.sort_type_sell_count), KEY_SALES_MONTH));
        filters.add(new BaseMenuItem(context.getString(R.string.sort_delivery_speed), KEY_DELIVERY_TIME));
        filters.add(new BaseMenuItem(context.getString(R.string.sort_minimum_charge), KEY_MINIMUM_ORDER));
        filters.add(new BaseMenuItem(context.getString(R.string.delivery_fee), KEY_DELIVERY_COST));
        root.setSubMenu(filters);
        rootItem = root;
    }

    /**
     * Inflates with the adapter's context field rather than the parameter, and sets AbsListView
     * params so each row is exactly itemHeight pixels tall in the list.
     */
    @Override
    protected ViewHolder createViewHolder(Context context, BaseMenuItem data) {
        View view = View.inflate(this.context, R.layout.simple_text_menu_item, null);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
        return new MenuItemHolder(view);
    }

    /**
     * The cast relies on createViewHolder always returning a MenuItemHolder.
     */
    @Override
    protected void bindViewHolder(ViewHolder holder, BaseMenuItem data, boolean hasSubMenu) {
        MenuItemHolder h = (MenuItemHolder) holder;
        h.bind(data.getName(), hasSubMenu);
    }

    @Override
    protected int getItemHeight() {
        return itemHeight;
    }
}
