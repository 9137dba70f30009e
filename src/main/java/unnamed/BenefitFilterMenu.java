package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;

import com.android.volley.VolleyError;
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseMenuItem;
import com.albelio.lifon.takeout.ConfigInfo;

/**
 * Benefit filter of the take-out list. The choices come from the take-out config; a pick reports
 * FILTER_KEY.
 */
public class BenefitFilterMenu extends BaseMenuAdapter {
    public static final String FILTER_KEY = "TakeOutBenefitFilter";

    private int itemHeight;

    public BenefitFilterMenu(Context context, View anchor, int width, int height) {
        super(context, anchor, width, height);
        itemHeight = DisplayUtil.dpToPx(this.context, 45);
    }

    @Override
    protected void loadMenu() {
        ConfigRequest request = new ConfigRequest(ApiUrls.buildApiUrl(ApiUrls.TAKEAWAY_CONFIG_CODE),
                new ItemClickListener(this));
        RequestQueueHolder.getInstance(context).add(request);
    }

    @Override
    protected boolean isLoadFromNetwork() {
        return true;
    }

    @Override
    protected void onResponse(String response) {
        ConfigInfo config = ConfigInfo.fromJsonString(response);
        BaseMenuItem root = new BaseMenuItem(context.getString(R.string.benefit_default), FILTER_KEY);
        if (config != null) {
            root.setSubMenu(config.getBenefitMenuItems());
        }
        setRootItem(root);
    }

    @Override
    protected void onError(VolleyError error) {
        setRootItem(null);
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
