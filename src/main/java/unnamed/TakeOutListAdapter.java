package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albelio.lifon.R;
import com.albelio.lifon.takeout.TakeOutInfo;

/**
 * Paged list of take-out shops; each row opens the shop's detail itself.
 */
public class TakeOutListAdapter extends BaseLoadMoreAdapter {
    private final LayoutInflater inflater;

    public TakeOutListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.take_out_list_item, parent, false);
    }

    @Override
    protected BaseHolder createItemHolder(View itemView, int viewType) {
        return new TakeOutItemHolder(itemView, viewType);
    }

    @Override
    protected void bindItem(BaseHolder holder, int position) {
        ((TakeOutItemHolder) holder).bindTakeOutInfo((TakeOutInfo) getItem(position));
    }

    @Override
    public void restoreState(Bundle savedState) {
    }

    @Override
    public void saveState(Bundle outState) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void loadMore() {
    }

    @Override
    public void loadInitial() {
    }
}
