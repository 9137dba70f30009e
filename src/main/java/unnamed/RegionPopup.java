package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseMenuItem;

/**
 * Region choices of the movie list; empty until setItems gives the regions of the config.
 */
public class RegionPopup extends BaseMenuAdapter {
    public static final String REGION_KEY = "MovieRegion";

    private int itemHeight;

    public RegionPopup(Context context, TextView anchor, int width, int height) {
        super(context, anchor, width, height);
        itemHeight = DisplayUtil.dpToPx(this.context, 45);
    }

    @Override
    protected void loadMenu() {
        rootItem = new BaseMenuItem(context.getString(R.string.region_default), REGION_KEY);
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
