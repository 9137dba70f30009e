/*
 * Specializes a map-backed list adapter for restaurants: view type 4 is a map header, type 5 a
 * restaurant row, and every other type goes to the parent. For each type it inflates the matching
 * layout, creates the matching holder, then binds either one restaurant to a row or the whole item
 * list as markers on the map.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albelio.lifon.R;
import com.albelio.lifon.restaurant.RestaurantInfo;

public class RestaurantListAdapter extends MapAdapter {
	private Context context;

	public RestaurantListAdapter(Context context, ItemActionListener listener) {
		this.context = context;
	}
	
	@Override
	public boolean hasHeader() {
		// A header is shown only when there is data, so an empty list has no map header.
		return getDataCount() > 0;
	}

	@Override
	protected View createItemView(ViewGroup viewGroup, int itemType) {
		View view;
		switch(itemType) {
			case 4:
				view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_header_map, viewGroup, false);
				break;
			case 5:
				view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.restaurant_list_item, viewGroup, false);
				break;
			default:
				view = super.createItemView(viewGroup, itemType);
				break;
		}
		return view;
	}


	@Override
	protected BaseHolder createItemHolder(View itemView, int viewType) {
		BaseHolder vh;
		switch(viewType) {
			case 4:
				Logger.d("MapViewHolder", "==onCreateItemViewHolder==MapViewHolder");
				vh = mapDelegate = new MapViewHolder(itemView, 1, viewType);
				Logger.d("MapViewHolder", "==onCreateItemViewHolder==MapViewHolder" + (mapDelegate != null ? mapDelegate.toString() : "null"));
				break;
			case 5:
				vh = new BaseViewHolder(itemView, viewType);
				break;
			default:
				vh = super.createItemHolder(itemView, viewType);
				break;
		}
		return vh;
	}

	@Override
	public void bindItem(BaseHolder holder, int position) {
		// A holder of neither kind is left unbound, and the position is passed to getItem
		// unchanged.
		if(holder instanceof  BaseViewHolder) {
			BaseViewHolder vh = (BaseViewHolder)holder;
			Logger.d("loadmore", "pos=" + position);
			// The cast assumes each data item is a RestaurantInfo; any other type throws
			// ClassCastException.
			vh.bind((RestaurantInfo) this.getItem(position));
		} else if(holder instanceof MapViewHolder) {
			MapViewHolder vh = (MapViewHolder)holder;
			vh.setMarkers(getItems());
		}

	}
}
