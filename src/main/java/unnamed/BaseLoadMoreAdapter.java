/*
 * Drives a RecyclerView list that wraps subclass rows with an optional header row, a load-more
 * footer row, and a single full-list status row that replaces every other row. The state field
 * controls the layout: getItemCount and getItemViewType/getItemType read it to decide how many
 * rows exist and which position is the header, footer or status row. createHolder and bindHolder
 * then build and fill the matching holder. Subclasses supply item views and holders, bind data
 * rows with indexes already shifted past the header, and implement loading and state saving.
 * setState and several list mutators do not notify, so callers must trigger a refresh themselves.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.base.EmptyLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseLoadMoreAdapter extends RecyclerView.Adapter implements ItemViewTypeAdapter {
    /**
     * Reserved view types that mark the three non-data rows; ordinary rows report type 0, so
     * subclasses must not reuse these values for their own item types.
     */
    public static final int TYPE_FOOTER = 257;
    public static final int TYPE_HEADER = 258;
    public static final int TYPE_LOADING = 259;

    /**
     * Row states. HIDDEN, LOADING, NO_MORE and LOAD_FAILED add a footer row; ERROR, NO_DATA and
     * NO_NETWORK reduce the list to one status row; NONE and DEFAULT add neither.
     */
    public final static int STATE_HIDDEN = 0;
    public final static int STATE_LOADING = 1;
    public final static int STATE_NO_MORE = 2;
    public final static int STATE_NONE = 3;
    public final static int STATE_DEFAULT = 4;
    public final static int STATE_LOAD_FAILED = 5;
    public final static int STATE_ERROR = 6;
    public final static int STATE_NO_DATA = 7;
    public final static int STATE_NO_NETWORK = 8;

    protected int state = STATE_DEFAULT;
    protected ArrayList items = new ArrayList();
    private LayoutInflater layoutInflater;
    /**
     * Listeners are held weakly, so a listener that nothing else references can be collected and
     * its clicks then do nothing.
     */
    private WeakReference<OnItemClickListener> itemClickListenerRef;
    private WeakReference<OnLayoutClickListener> layoutClickListenerRef;
    private WeakReference<OnItemLongClickListener> itemLongClickListenerRef;
    protected int contentMode;
    private int loadingHeight;
    protected View headerView;
    protected int loadingText = R.string.loading;
    protected int noMoreText = R.string.loading_no_more;

    private boolean hideLoadMoreText;

    protected String errorMessage;
    private LoadingHolder loadingHolder;

    public BaseLoadMoreAdapter() {
        // Default height of the status row, converted from 250dp with the application context when
        // the adapter is constructed.
        loadingHeight = DisplayUtil.dpToPx(App.getAppContext(), 250.0F);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        // Routes detach through recycleHolder, which resets the footer spinner before calling the
        // superclass.
        recycleHolder((BaseHolder) holder);
    }

    public void setHideLoadMoreText(boolean hideLoadMoreText){
        this.hideLoadMoreText = hideLoadMoreText;
    }

    protected LayoutInflater getInflater(Context c) {
        if(layoutInflater == null) {
            // The inflater is cached from the first context passed in, and later calls reuse it
            // even when given a different context.
            layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        return layoutInflater;
    }

    public void setContentMode(int mode) {
        contentMode = mode;
    }

    /**
     * Changing state changes the row count and the row types but sends no notification, so call
     * notifyDataSetChanged afterward.
     */
    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    @Override
    public int getItemCount() {
        // 没数据的时候需要显示没数据
        if((getState() == STATE_ERROR) || (getState() == STATE_NO_DATA) || (getState() == STATE_NO_NETWORK)){
            return 1;
        }

        // Example: 10 items, a header, and STATE_LOADING give 10 + 1 + 1 = 12 rows. The header is
        // at 0, the items at 1 to 10, and the footer at 11.
        int count = getDataCount();
        if(hasLoadMore()) {
            count += 1;
        }
        if(hasHeader()) {
            count += 1;
        }
        return count;
    }

    public int getDataCount() {
        return items.size();
    }

    /**
     * Takes a data index, not an adapter position. A negative or too-large index returns null
     * instead of throwing.
     */
    public Object getItem(int i) {
        if(i < 0) {
            return null;
        }
        if(items.size() > i) {
            return items.get(i);
        } else {
            return null;
        }
    }

    public void setLoadingHeight(int loadingHeight) {
        this.loadingHeight = loadingHeight;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id shifts whenever rows are inserted or removed before
        // it.
        return position;
    }

    public void setItems(ArrayList list) {
        // Keeps the caller's list as the backing store rather than copying it, so later changes
        // the caller makes to that list show up here.
        items = list;
        notifyDataSetChanged();
    }

    public ArrayList getItems() {
        if(items == null) {
            items = new ArrayList();
        }
        return items;
    }

    public void addAllItems(List list) {
        if(items == null) {
            items = new ArrayList();
        }
        items.addAll(list);
        notifyDataSetChanged();
    }

    public void addItem(Object item) {
        if(items == null) {
            items = new ArrayList();
        }
        items.add(item);
        notifyDataSetChanged();
    }

    public void insertItem(int position, Object item) {
        insertItemAndNotify(position, item, true);
    }

    /**
     * With withNotify false, the caller must notify once it has made all its changes.
     */
    public void insertItemAndNotify(int position, Object item, boolean withNotify) {
        if(items == null) {
            items = new ArrayList();
        }
        items.add(position, item);
        if(withNotify) {
            notifyDataSetChanged();
        }
    }

    public void removeItem(Object item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    public Object removeItemAt(int position) {
        // Removes the item without notifying, unlike removeItem.
        Object item = items.remove(position);
        return item;
    }

    public void clearAll() {
        clearItems(true);
    }

    public void clearItems(boolean isNotify) {
        items.clear();
        if(isNotify) {
            notifyDataSetChanged();
        }
    }

    public abstract void restoreState(Bundle savedState);

    public abstract void saveState(Bundle outState);

    public abstract void refresh();

    public abstract void loadMore();

    public abstract void loadInitial();

    public void setLoadingText(int resId) {
        this.loadingText = resId;
    }

    public void setNoMoreText(int resId) {
        this.noMoreText = resId;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    protected int getFooterBackgroundColor() {
        return 0;
    }

    public static interface OnItemClickListener {
        public void onItemClick(View view);
    }

    public static interface OnItemLongClickListener {
        public boolean onItemLongClick(View view);
    }

    public static interface OnLayoutClickListener {
        public void onLayoutClick(View view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListenerRef = new WeakReference<OnItemClickListener>(listener);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListenerRef = new WeakReference<OnItemLongClickListener>(listener);
    }

    public void setOnLayoutClickListener(OnLayoutClickListener listener) {
        this.layoutClickListenerRef = new WeakReference<OnLayoutClickListener>(listener);
    }

    public boolean hasHeader() {
        return headerView != null;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    protected boolean hasLoadMore() {
        // These four states reserve the last row for the footer. STATE_HIDDEN still takes a row,
        // which bindFooterHolder then hides.
        return (getState() == STATE_LOAD_FAILED) || (getState() == STATE_LOADING) || (getState() == STATE_HIDDEN) || (getState() == STATE_NO_MORE);
    }

    public int getItemViewType(int position) {
        // The status-row check comes before the header check, so a header is never shown while the
        // list is in an error, no-data or no-network state.
        if(position == 0) {
            if(state == STATE_ERROR || state == STATE_NO_NETWORK || state == STATE_NO_DATA){
                return TYPE_LOADING;
            }
            if(hasHeader()) return TYPE_HEADER;
        }
        // With no data, no header and STATE_LOADING, the count is 1, so position 0 is also the
        // last row and resolves to the footer.
        if(position == getItemCount() - 1) {
            if(hasLoadMore()) return TYPE_FOOTER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemType(int position) {

        if(position == 0) {
            if(state == STATE_ERROR || state == STATE_NO_NETWORK || state == STATE_NO_DATA){
                return TYPE_LOADING;
            }
            if(hasHeader()) return TYPE_HEADER;
        }
        if(position == getItemCount() - 1) {
            if(hasLoadMore()) return TYPE_FOOTER;
        }

        return 0;
    }

    protected abstract View createItemView(ViewGroup parent, int viewType);

    protected abstract BaseHolder createItemHolder(View v, int viewType);

    public BaseHolder createHolder(ViewGroup parent, int viewType) {
        Logger.d("onCreateViewHolder: viewType:" + viewType);
        BaseHolder holder = null;
        if(viewType == TYPE_FOOTER) {
            // Inflated with a null parent, so layout params from the footer XML root are not
            // applied.
            View v = getInflater(parent.getContext()).inflate(R.layout.v2_list_cell_footer, null);
            holder = new FooterHolder(viewType, v);
        } else if(viewType == TYPE_HEADER) {
            if(headerView == null) {
                throw new RuntimeException("Header view is null");
            }
            // Every header holder wraps the same headerView instance, so setHeaderView must be
            // called before the header row is first created.
            holder = new HeaderHolder(viewType, headerView);
        } else if(viewType == TYPE_LOADING){
            View v = getInflater(parent.getContext()).inflate(R.layout.v2_list_cell_loading, null, false);
            holder = new LoadingHolder(viewType, v);
            // Kept in a field and sized to loadingHeight as soon as it is created.
            // bindLoadingHolder sizes it again, so a later setLoadingHeight takes effect on the
            // next bind.
            loadingHolder = (LoadingHolder) holder;
            applyLoadingLayoutParams(loadingHolder);
        }else {
            final View itemView = createItemView(parent, viewType);
            if(itemView != null) {
                // Click handlers are attached only if a listener was set before this holder was
                // created. The listener is looked up at click time and receives the item view, not
                // a position.
                if(itemClickListenerRef != null) {
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            OnItemClickListener listener = itemClickListenerRef.get();
                            if(listener != null) {
                                listener.onItemClick(itemView);
                            }
                        }
                    });
                }
                if(itemLongClickListenerRef != null) {
                    itemView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            OnItemLongClickListener listener = itemLongClickListenerRef.get();
                            if(listener != null) {
                                return listener.onItemLongClick(itemView);
                            }
                            return false;
                        }
                    });
                }
            }
            // Receives a null view if createItemView returned null.
            holder = createItemHolder(itemView, viewType);
        }
        return holder;
    }

    /**
     * Without this reset, a spinner left visible while detached could show again in a non-loading
     * state. bindFooterHolder also sets the spinner's visibility for each state it handles.
     */
    public void recycleHolder(BaseHolder holder) {
        // The footer spinner is hidden on detach unless loading. bindFooterHolder shows it again
        // only in STATE_LOADING.
        if(holder instanceof FooterHolder && getState() != STATE_LOADING) {
            ((FooterHolder) holder).progressBar.setVisibility(View.GONE);
        }
        super.onViewDetachedFromWindow(holder);
    }

    public void bindHolder(BaseHolder holder, int position) {

        // The order of the checks matters. The instanceof tests catch a holder whose type no
        // longer matches the position after a state change, so it is still bound by its own holder
        // type rather than as an item.
        if((getItemViewType(position) == TYPE_HEADER && position == 0) || holder instanceof HeaderHolder) {
            // Header
            bindHeaderHolder(holder, position);
        }
        else if(getItemViewType(position) == TYPE_LOADING || holder instanceof LoadingHolder){
            // Loading View
            bindLoadingHolder(holder, position);
        }
        else if((getItemViewType(position) == TYPE_FOOTER && position == getItemCount() - 1) || holder instanceof FooterHolder) {
            // Footer
            Logger.d("bind Footer view:" + position + " " + holder.viewType);
            bindFooterHolder(holder, position);
        } else {
            // Item
            bindItem(holder, hasHeader() ? (position - 1) : position);
        }
    }

    private void applyLoadingLayoutParams(LoadingHolder loadingHolder) {
        if((loadingHolder != null) && (loadingHolder.loadingView != null)){
            // Full width and the configured height, which replace any params the status row
            // already has.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    loadingHeight);
            loadingHolder.loadingView.setLayoutParams(params);
        }
    }

    protected void bindHeaderHolder(BaseHolder holder, int position) {
    }

    protected void bindLoadingHolder(BaseHolder holder, int position) {
        LoadingHolder loadingHolder = (LoadingHolder) holder;
        this.loadingHolder = loadingHolder;
        applyLoadingLayoutParams(loadingHolder);

        // Each of the three status states picks an EmptyLayout type. Other states leave the layout
        // as it is.
        switch(getState()){

            case STATE_ERROR:
                loadingHolder.errorLayout.setErrorType(EmptyLayout.TYPE_NO_DATA);
                // The custom message is applied only when it is non-empty. Otherwise
                // setErrorMessage is not called.
                if(TextUtils.isEmpty(errorMessage) == false){
                    loadingHolder.errorLayout.setErrorMessage(errorMessage);
                }
                break;
            case STATE_NO_DATA:
                loadingHolder.errorLayout.setErrorType(EmptyLayout.TYPE_LOADING);
                break;
            case STATE_NO_NETWORK:
                loadingHolder.errorLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
                break;
        }

        if(layoutClickListenerRef != null) {
            // Unlike item clicks, the layout listener is resolved at bind time and then held
            // strongly by the click handler. A listener set after binding is picked up only on the
            // next bind.
            final OnLayoutClickListener listener = layoutClickListenerRef.get();
            if(listener != null) {
                loadingHolder.errorLayout.setOnLayoutClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onLayoutClick(view);
                    }
                });
            }
        }
    }

    protected void bindItem(BaseHolder holder, final int position) {
    }

    private void bindFooterHolder(BaseHolder holder, int position) {
        FooterHolder footerHolder = (FooterHolder) holder;

        // 底部背景颜色
        int backgroundColor = getFooterBackgroundColor();
        footerHolder.loadMoreView.setBackgroundColor(backgroundColor);

        int textColor = Color.parseColor("#9f9f9f");
        if(backgroundColor != 0){
            textColor = Color.parseColor("#7b747c");
        }

        footerHolder.textView.setTextColor(textColor);
        // The gap view is hidden on every bind and shown only in STATE_NO_MORE with
        // hideLoadMoreText set.
        footerHolder.gapView.setVisibility(View.GONE);

        switch(getState()) {
            case STATE_HIDDEN:
                footerHolder.loadMoreView.setVisibility(View.GONE);
                break;
            case STATE_LOADING:
                footerHolder.loadMoreView.setVisibility(View.VISIBLE);
                footerHolder.progressBar.setVisibility(View.VISIBLE);
                footerHolder.textView.setVisibility(View.VISIBLE);
                footerHolder.textView.setText(loadingText);
                break;
            case STATE_NO_MORE:
                footerHolder.loadMoreView.setVisibility(View.VISIBLE);
                footerHolder.progressBar.setVisibility(View.GONE);
                if (hideLoadMoreText) {
                    footerHolder.textView.setVisibility(View.GONE);
                    footerHolder.gapView.setVisibility(View.VISIBLE);
                    // Here the footer row collapses to just the gap view.
                    footerHolder.loadMoreView.setVisibility(View.GONE);
                }else {
                    footerHolder.textView.setVisibility(View.VISIBLE);
                    footerHolder.textView.setText(noMoreText);
                }
                break;
            case STATE_LOAD_FAILED:
                footerHolder.loadMoreView.setVisibility(View.VISIBLE);
                footerHolder.textView.setVisibility(View.VISIBLE);
                footerHolder.progressBar.setVisibility(View.GONE);
                // The failure text depends on connectivity when the row is bound: one message when
                // offline, another otherwise.
                if(NetworkUtils2.isConnected(footerHolder.textView.getContext()) == false)
                    footerHolder.textView.setText(App.getAppContext().getString(R.string.tip_network_error));
                else
                    footerHolder.textView.setText(App.getAppContext().getString(R.string.tip_load_data_error));
                break;
            default:
                // STATE_DEFAULT and STATE_NONE normally produce no footer row. This branch hides
                // the content if a footer holder is bound in any other unhandled state.
                footerHolder.loadMoreView.setVisibility(View.GONE);
                break;
        }
    }

    public static class BaseHolder extends RecyclerView.ViewHolder {
        /**
         * The view type this holder was created for. It is recorded but not used to choose the
         * binding path.
         */
        public int viewType;

        public BaseHolder(int viewType, View view) {
            super(view);
            this.viewType = viewType;
        }
    }

    public static class HeaderHolder extends BaseHolder {
        public HeaderHolder(int viewType, View view) {
            super(viewType, view);
        }
    }

    public static class FooterHolder extends BaseHolder {
        public View loadMoreView;
        public ProgressBar progressBar;
        public TextView textView;
        public View gapView;

        public FooterHolder(int viewType, View view) {
            super(viewType, view);
            // Child views are looked up once here, and the footer layout must contain all four
            // ids.
            loadMoreView = view.findViewById(R.id.loadmore);
            progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
            textView = (TextView) view.findViewById(R.id.text);
            gapView = view.findViewById(R.id.gap);
        }
    }

    public static class LoadingHolder extends BaseHolder{
        public View loadingView;
        public EmptyLayout errorLayout;

        public LoadingHolder(int viewType, View view) {
            super(viewType, view);
            // The root view itself is the status row, so applyLoadingLayoutParams resizes the
            // whole row.
            loadingView = view;
            errorLayout = (EmptyLayout) view.findViewById(R.id.error_layout);
        }
    }
}
