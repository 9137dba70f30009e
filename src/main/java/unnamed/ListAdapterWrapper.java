/*
 * Delegates the ListAdapter calls to a wrapped adapter so that subclasses override only the calls
 * they need to change. Observers register directly on the wrapped adapter, so its change events
 * reach the list view without passing through this class. The two notify methods are forwarded
 * only when the wrapped adapter is a BaseAdapter.
 */
package unnamed;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * Base adapter that forwards all calls to a wrapped {@link ListAdapter}.
 */
public abstract class ListAdapterWrapper extends BaseAdapter implements WrapperListAdapter {

    /**
     * Set once at construction; every forwarding method reads it.
     */
    protected final ListAdapter adapter;

    public ListAdapterWrapper(ListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return adapter;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return adapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return adapter.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // Because this overrides BaseAdapter's registration, the wrapper's own observer list stays
        // empty and the wrapped adapter's notifications go straight to the observer.
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        adapter.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return adapter.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return adapter.getView(position, convertView, parent);
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return adapter.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return adapter.isEmpty();
    }

    @Override
    public void notifyDataSetChanged() {
        // A plain ListAdapter has no public notify method, so for any other type the call does
        // nothing.
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetInvalidated() {
        if (adapter instanceof BaseAdapter) {
            ((BaseAdapter) adapter).notifyDataSetInvalidated();
        }
    }

}
