package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.android.volley.VolleyError;
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseMenuItem;

/**
 * Spa filter drop-down; its choices come from the spa config request.
 */
public class SpaFilterMenu extends BaseMenuAdapter {
    public static final String SPA_FILTER_KEY = "SpaFilter";

    private int itemHeight;

    public SpaFilterMenu(Context context, View anchor, int width, int height) {
        super(context, anchor, width, height);
        itemHeight = DisplayUtil.dpToPx(this.context, 45);
    }

    @Override
    protected void loadMenu() {
        ConfigRequest request = new ConfigRequest(ApiUrls.buildApiUrl(1038), new ItemClickListener(this));
        RequestQueueHolder.getInstance(context).add(request);
    }

    @Override
    protected ViewHolder createViewHolder(Context context, BaseMenuItem item) {
        View view = View.inflate(this.context, R.layout.simple_text_menu_item, null);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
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

    @Override
    protected boolean isLoadFromNetwork() {
        return true;
    }

    @Override
    protected void onResponse(String response) {
        MenuParser parser = MenuParser.parse(response);
        BaseMenuItem root = new BaseMenuItem(context.getString(R.string.benefit_default), SPA_FILTER_KEY);
        if (parser != null) {
            root.setSubMenu(parser.getMenuItems());
        }
        setRootItem(root);
    }

    @Override
    protected void onError(VolleyError error) {
        setRootItem(null);
    }
}
