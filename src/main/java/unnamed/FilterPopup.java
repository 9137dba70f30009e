package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Type filter. It starts with "all" (type 100) and one item per record type 0 to 9, each showing
 * its count from extraInt; setItems replaces the choices, as the movie list does with its config.
 */
public class FilterPopup extends BaseMenuAdapter {
    public static final String FILTER_KEY = "MovieFilter";
    public static final String TYPE_ALL = "100";

    private int itemHeight;

    public FilterPopup(Context context, TextView anchor, int width, int height) {
        super(context, anchor, width, height);
        itemHeight = DisplayUtil.dpToPx(this.context, 45);
    }

    @Override
    protected void loadMenu() {
        BaseMenuItem root = new BaseMenuItem(context.getString(R.string.all_types), FILTER_KEY);
        List<BaseMenuItem> items = new ArrayList<BaseMenuItem>();
        items.add(new BaseMenuItem(context.getString(R.string.all_types), TYPE_ALL));
        String[] typeNames = context.getResources().getStringArray(R.array.record_type_names);
        for (int i = 0; i < typeNames.length; i++) {
            items.add(new BaseMenuItem(typeNames[i], String.valueOf(i)));
        }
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
        String name = item.extraInt > 0
                ? context.getString(R.string.menu_item_count, item.getName(), item.extraInt)
                : item.getName();
        ((MenuItemHolder) holder).bind(name, selected);
    }

    @Override
    protected int getItemHeight() {
        return itemHeight;
    }

    public List<BaseMenuItem> getMenuItems() {
        return rootItem.getSubMenu();
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
