package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps2d.model.LatLng;

/**
 * 显示地图的adapter，适用于Mapview与list结合的地图列表模板
 */

public class MapAdapter extends BaseLoadMoreAdapter {
    public static final int TYPE_HEADER2 = 4;
    public static final int TYPE_ITEM = 5;

    /**
     * Every map call below is skipped while this is null.
     */
    protected MapViewHolder mapDelegate;

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected BaseHolder createItemHolder(View itemView, int viewType) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is always TYPE_HEADER2. The last row gets the separate 257 type only while
        // hasMore() is true. Otherwise it is a normal item.
        if (position == 0) {
            return TYPE_HEADER2;
        } else if (position == getItemCount() - 1 && hasLoadMore()) {
            return 257;
        } else {
            return TYPE_ITEM;
        }
    }


    @Override
    public void saveState(Bundle outState) {
        if (mapDelegate != null) {
            mapDelegate.onCreate(outState);
        }
    }

    @Override
    public void refresh() {
        if (mapDelegate != null) {
            mapDelegate.onResume();
        }
    }

    @Override
    public void loadMore() {
        if (mapDelegate != null) {
            mapDelegate.onPause();
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (mapDelegate != null) {
            mapDelegate.onSaveInstanceState(savedInstanceState);
        }
    }

    @Override
    public void loadInitial() {
        if (mapDelegate != null) {
            mapDelegate.onDestroy();
        }
    }

    /**
     * Does nothing until a map holder is attached.
     */
    public void moveTo(LatLng latLng) {
        if (mapDelegate != null) {
            mapDelegate.moveTo(latLng);
        }
    }
}
