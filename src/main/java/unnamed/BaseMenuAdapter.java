package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.volley.VolleyError;
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseMenuItem;

import java.util.List;

/**
 * Drop-down list under an anchor view. The items are the sub menu of rootItem; picking one reports
 * rootItem's type as the key, so a host can tell its menus apart.
 */
public abstract class BaseMenuAdapter extends BaseAdapter {

    protected Context context;
    protected BaseMenuItem rootItem;

    private View anchor;
    private final int maxHeight;
    private final ListView listView;
    private final PopupWindow popupWindow;
    private BaseMenuItem selectedItem;
    private LocationSelectionCallback callback;

    /**
     * height is the most the list may take; a shorter list takes only its rows. loadMenu runs
     * here, before the subclass fields are set.
     */
    public BaseMenuAdapter(Context context, View anchor, int width, int height) {
        this.context = context;
        this.anchor = anchor;
        this.maxHeight = height;

        listView = new ListView(context);
        listView.setBackgroundColor(ContextCompat.getColor(context, R.color.menu_background));
        listView.setAdapter(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(getItem(position));
            }
        });

        popupWindow = new PopupWindow(listView, width, 0, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);

        loadMenu();
    }

    /**
     * Builds rootItem, or asks for it; an asked-for menu arrives through setRootItem.
     */
    protected abstract void loadMenu();

    protected abstract ViewHolder createViewHolder(Context context, BaseMenuItem item);

    protected abstract void bindViewHolder(ViewHolder holder, BaseMenuItem item, boolean selected);

    protected abstract int getItemHeight();

    /**
     * A menu that comes from the network is asked for again when it is shown without one.
     */
    protected boolean isLoadFromNetwork() {
        return false;
    }

    protected void onResponse(String response) {
    }

    protected void onError(VolleyError error) {
    }

    public void setRootItem(BaseMenuItem item) {
        rootItem = item;
        notifyDataSetChanged();
        if (popupWindow.isShowing()) {
            popupWindow.update(popupWindow.getWidth(), getMenuHeight());
        }
    }

    /**
     * Replaces the choices under the current root.
     */
    public void setItems(List<? extends BaseMenuItem> items) {
        if (rootItem != null) {
            rootItem.setSubMenu(items);
        }
        setRootItem(rootItem);
    }

    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    public void setCallback(LocationSelectionCallback callback) {
        this.callback = callback;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    public void show() {
        if (rootItem == null && isLoadFromNetwork()) {
            loadMenu();
        }
        popupWindow.setHeight(getMenuHeight());
        popupWindow.showAsDropDown(anchor);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    private int getMenuHeight() {
        int count = getCount();
        if (count == 0) {
            return 0;
        }
        int height = count * getItemHeight() + (count - 1) * listView.getDividerHeight();
        return Math.min(height, maxHeight);
    }

    private void select(BaseMenuItem item) {
        selectedItem = item;
        notifyDataSetChanged();
        popupWindow.dismiss();
        if (callback != null) {
            callback.onItemSelected(rootItem.getType(), anchor, item);
        }
    }

    @Override
    public int getCount() {
        if (rootItem == null || rootItem.getSubMenu() == null) {
            return 0;
        }
        return rootItem.getSubMenu().size();
    }

    @Override
    public BaseMenuItem getItem(int position) {
        return rootItem.getSubMenu().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseMenuItem item = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = createViewHolder(context, item);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindViewHolder(holder, item, item.equals(selectedItem));
        return convertView;
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * Hands a config response, or its failure, to the menu that asked for it.
     */
    public static class ItemClickListener extends ResponseCallback<String> {
        private final BaseMenuAdapter menu;

        public ItemClickListener(BaseMenuAdapter menu) {
            this.menu = menu;
        }

        @Override
        public void onResponse(String response) {
            menu.onResponse(response);
        }

        @Override
        public void onError(VolleyError error) {
            menu.onError(error);
        }
    }

    public interface LocationSelectionCallback {
        void onItemSelected(String key, View anchor, BaseMenuItem item);
    }
}
