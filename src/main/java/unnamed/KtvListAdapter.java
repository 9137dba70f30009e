/*
 * Adapts a list of KTVInfo items for a load-more list that can show a map header. View types 4 and
 * 5 are inflated and wrapped here, and every other type is passed on to MapAdapter. Binding sends
 * KTV rows to bindKtv by position and gives the map header the whole item list through setMarkers.
 * A header is reported only while getDataCount is above zero.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albelio.lifon.R;
import com.albelio.lifon.ktv.KTVInfo;

public class KtvListAdapter extends MapAdapter {
    private Context context;

    public KtvListAdapter(Context context, ItemActionListener listener) {
        this.context = context;
    }

    @Override
    public boolean hasHeader() {
        return getDataCount() > 0;
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 4: // map header
                return LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.list_header_map, parent, false);
            case 5: // KTV item
                return LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ktv_list_item, parent, false);
            default:
                return super.createItemView(parent, viewType);
        }

    }

    @Override
    protected BaseLoadMoreAdapter.BaseHolder createItemHolder(View view, int viewType) {
        switch (viewType) {
            case 4: // map header
                Logger.d("MapViewHolder", "==onCreateItemViewHolder==MapViewHolder");
                // The header holder is stored in mapDelegate as well as returned, so that field
                // always points at the holder created last.
                mapDelegate = new MapViewHolder(view, 3, viewType);
                Logger.d("MapViewHolder", "==onCreateItemViewHolder==MapViewHolder" + (mapDelegate != null ? mapDelegate.toString() : "null"));
                return mapDelegate;
            case 5: // KTV item
                return new PlaceItemViewHolder(view, viewType);
            default:
                return super.createItemHolder(view, viewType);
        }
    }


    @Override
    public void bindItem(BaseLoadMoreAdapter.BaseHolder viewHolder, int position) {
        // Chooses by holder class rather than view type. The cast assumes the item at that
        // position is a KTVInfo.
        if (viewHolder instanceof PlaceItemViewHolder) {
            PlaceItemViewHolder placeItemViewHolder = (PlaceItemViewHolder) viewHolder;
            Logger.d("loadmore", "pos=" + position);
            placeItemViewHolder.bindKtv((KTVInfo)getItem(position));
        } else if (viewHolder instanceof MapViewHolder) {
            ((MapViewHolder) viewHolder).setMarkers(getItems());
        }
    }

}
