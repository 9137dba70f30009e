// Replaces the DynamicGrid library's base adapter (org.askerov.dynamicgrid): a list adapter over its own copy of the items; the context is the library's parameter, kept for its signature.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {
    private final List<Object> items = new ArrayList<Object>();
    private final int columnCount;

    protected BaseDynamicGridAdapter(Context context, int columnCount) {
        this.columnCount = columnCount;
    }

    protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
        this(context, columnCount);
        this.items.addAll(items);
    }

    public void set(List<?> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Adds the item after the others; one that the grid already holds keeps its cell.
     */
    public void addItem(Object item) {
        if (!items.contains(item)) {
            items.add(item);
        }
        notifyDataSetChanged();
    }

    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
