/*
 * Feeds a list that shows an optional map header above hotel rows. View type 4 inflates the map
 * header and creates a MapViewHolder, kept in the inherited mapDelegate and given the city code;
 * type 5 inflates a hotel row; any other type goes to the base class. Binding gives hotel rows
 * their item at the position and gives the map header every item as markers.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albelio.lifon.hotel.Hotel;

public class HotelListAdapter extends MapAdapter {
    private Context context;
    private int cityCode;

    public HotelListAdapter(Context context, int cityCode,ItemActionListener itemActionListener) {
        this.context = context;
        this.cityCode = cityCode;
    }

    @Override
    public boolean hasHeader() {
        // Zero items means no header; one or more items turns it on.
        return getDataCount() > 0;
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {

        switch (viewType) {
            case 4:
                return LayoutInflater.from(parent.getContext())
                        .inflate(com.albelio.lifon.R.layout.list_header_map, parent, false);
            case 5:
                return LayoutInflater.from(parent.getContext())
                        .inflate(com.albelio.lifon.R.layout.hotel_list_item, parent, false);
        }
        return super.createItemView(parent, viewType);
    }

    @Override
    protected BaseLoadMoreAdapter.BaseHolder createItemHolder(View v,int viewType) {
        switch (viewType) {
            case 4:
                // Each new type-4 holder replaces the mapDelegate reference and must get cityCode
                // before it is returned.
                mapDelegate = new MapViewHolder(v,2,viewType);
                mapDelegate.setCityCode(cityCode);
                return mapDelegate;
            case 5:
                return new HotelItemViewHolder(v,viewType);
        }
        return super.createItemHolder(v,viewType);
    }

    @Override
    protected void bindItem(BaseLoadMoreAdapter.BaseHolder itemHolder, int position) {
        Logger.d("MapViewHolder", itemHolder.getClass().getSimpleName() + "--" + position);
        if(itemHolder instanceof HotelItemViewHolder) {
            HotelItemViewHolder midelHolder = (HotelItemViewHolder) itemHolder;
            // The item at position is cast to Hotel.HotelInfo, so every data item reaching a
            // type-5 row must be of that type.
            midelHolder.bindHotel((Hotel.HotelInfo)getItem(position));
        } else if(itemHolder instanceof  MapViewHolder) {
           MapViewHolder mapViewHolder = (MapViewHolder) itemHolder;
            // The header ignores position and receives the whole item list as markers.
            mapViewHolder.setMarkers(getItems());
        }
    }
}
