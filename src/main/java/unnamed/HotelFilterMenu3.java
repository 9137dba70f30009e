package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.android.volley.VolleyError;
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseMenuItem;

/**
 * 酒店筛选使用下拉菜单
 */

public class HotelFilterMenu3 extends BaseMenuAdapter {

    public static final String HOTEL_FILTER_KEY = "HotelFilter";

    private int itemHeight;

    public HotelFilterMenu3(Context context, View anchor, int width, int height) {
        super(context, anchor, width, height);
        // Rows are a fixed 45 dp, converted to pixels once.
        itemHeight=DisplayUtil.dpToPx(this.context,45);
    }

    @Override
    protected void loadMenu() {
        // Menu entries come from a server request, not from local resources.
        String url=ApiUrls.buildApiUrl(1041);
        ConfigRequest request=new ConfigRequest(url,new ItemClickListener(this));
        RequestQueueHolder.getInstance(context).add(request);
    }

    @Override
    protected ViewHolder createViewHolder(Context context, BaseMenuItem item) {
        View view=View.inflate(this.context, R.layout.simple_text_menu_item,null);
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,itemHeight));
        return new MenuItemHolder(view);
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, BaseMenuItem item, boolean chosen) {
        ((MenuItemHolder)holder).bind(item.getName(),chosen);
    }

    @Override
    protected int getItemHeight() {
        return itemHeight;
    }

    @Override
    protected boolean isLoadFromNetwork() {
        // Tells the base adapter that the menu arrives asynchronously from the request in
        // loadMenu.
        return true;
    }

    @Override
    protected void onResponse(String response) {
        super.onResponse(response);
        MenuParser parser=MenuParser.parse(response);
        BaseMenuItem rootItem=new BaseMenuItem(context.getString(R.string.benefit_default),HOTEL_FILTER_KEY);
        // If parsing fails, a root item is still set, just with no children.
        if(parser!=null){
            rootItem.setSubMenu(parser.getMenuItems());
        }
        setRootItem(rootItem);
    }

    @Override
    protected void onError(VolleyError error) {
        super.onError(error);
        //网络异常处理
        setRootItem(null);
    }
}
