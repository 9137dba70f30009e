/*
 * Wraps another BaseAdapter and forwards every adapter call, including observer registration and
 * change notifications, to it unchanged, so a subclass only overrides the calls it needs to alter.
 * Wrappers can be nested, each holding the next in wrapped. setListView walks down that chain so
 * that each layer in it reports the same ListView.
 */
package unnamed;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

public abstract class AdapterWrapper extends BaseAdapter {
    private ListView listView;
    protected final BaseAdapter wrapped;

    public AdapterWrapper(BaseAdapter wrapped) {
        this.wrapped = wrapped;
    }

    /**
     * Recurses only while the inner adapter is itself an AdapterWrapper, so in a chain such as
     * outer, middle, plain adapter, both outer and middle store the list and the plain adapter is
     * left alone.
     */
    public void setListView(ListView listView) {
        this.listView = listView;
        if (wrapped instanceof AdapterWrapper) {
            ((AdapterWrapper) wrapped).setListView(listView);
        }
    }

    /**
     * Gets the {@link ListView} this adapter is backing, nesting aware.
     */
    public ListView getListView() {
        return listView;
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return wrapped.getView(position, convertView, parent);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrapped.areAllItemsEnabled();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return wrapped.getDropDownView(position, convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return wrapped.isEmpty();
    }

    @Override
    public boolean isEnabled(int position) {
        return wrapped.isEnabled(position);
    }

    @Override
    public void notifyDataSetChanged() {
        // Observers registered through this wrapper end up on wrapped, so notifying wrapped
        // reaches them as well.
        wrapped.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        wrapped.notifyDataSetInvalidated();
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Observers attach to the innermost adapter's observable rather than this wrapper's own,
        // so changes that adapter announces reach the ListView directly.
        wrapped.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrapped.unregisterDataSetObserver(observer);
    }
}
