/*
 * Adapts a list of spa entries into a load-more list topped by a map header. It adds two view
 * types to those of MapAdapter: type 4 inflates the map header and gets a MapViewHolder, and type
 * 5 inflates a list item and gets a SpaItemHolder. Any other type falls through to the superclass
 * for both inflation and holder creation. When binding, the header receives the whole item list as
 * markers and each row receives its own SpaInfo.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albelio.lifon.R;
import com.albelio.lifon.spa.Spa;

public class MapListAdapter extends MapAdapter{

    private Context context;

    private int listType;


    public MapListAdapter(Context context, int listType,ItemActionListener listener) {
        this.context = context;

        this.listType = listType;
    }

    @Override
    public boolean hasHeader() {
        // A header, and so the map, appears only once there is at least one data item.
        return getDataCount() > 0 ? true : false;
    }

    // view type 4: map header, view type 5: spa item
    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 4:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.list_header_map, parent, false);
            case 5:
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.hotel_list_item, parent, false);
        }
        return super.createItemView(parent, viewType);
    }

    @Override
    protected BaseLoadMoreAdapter.BaseHolder createItemHolder(View itemView, int viewType) {

        switch (viewType){

            case 4:

                // listType 0 passes 5 as the second MapViewHolder argument, and any other value
                // passes 4; the third argument is always the view type.
                if (listType == 0){
                    mapDelegate = new MapViewHolder(itemView, 5, viewType);
                    mapDelegate.setListType(listType);
                }else {
                    mapDelegate = new MapViewHolder(itemView, 4, viewType);
                    mapDelegate.setListType(listType);
                }
                // Each new header holder replaces the previous one in the inherited mapDelegate
                // field.
                return mapDelegate;

            case 5:
                return new SpaItemHolder(itemView, viewType, listType);

        }

        return super.createItemHolder(itemView, viewType);
    }

    @Override
    protected void bindItem(BaseLoadMoreAdapter.BaseHolder holder,int position) {
        Logger.d("MapViewHolder", holder.getClass().getSimpleName()+ "--"+position);
        if (holder instanceof  SpaItemHolder) {
            SpaItemHolder viewHolder = (SpaItemHolder) holder;
            // Assumes the item at this position is a Spa.SpaInfo; any other item type throws
            // ClassCastException.
            Spa.SpaInfo info = (Spa.SpaInfo) getItem(position);
            viewHolder.bindSpa(info);

        } else if (holder instanceof MapViewHolder){
            MapViewHolder viewHolder = (MapViewHolder) holder;
            // The header gets the full item list rather than one item, so every entry can become a
            // map marker.
            viewHolder.setMarkers(getItems());
        }
    }
}
