/*
 * RecyclerView adapter that shows RestaurantInfo rows. Each holder inflates restaurant_list_item
 * and binds the restaurant at its position. The adapter owns its list, and setRestaurants refills
 * it in place.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albelio.lifon.R;
import com.albelio.lifon.restaurant.RestaurantInfo;

import java.util.ArrayList;
import java.util.List;

public class RestaurantListAdapter2 extends RecyclerView.Adapter {
    private Context context;
    private List<RestaurantInfo> restaurants = new ArrayList<>();

    public RestaurantListAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.restaurant_list_item, viewGroup, false);
        // The second argument of onCreateViewHolder is the view type, not a position; it is 0
        // because getItemViewType is not overridden, and it is passed to BaseViewHolder as is.
        return new BaseViewHolder(view, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((BaseViewHolder) viewHolder).bind((RestaurantInfo) getItem(i));
    }

    @Override
    public int getItemCount() {
        return restaurants == null ? 0 : restaurants.size();
    }

    public Object getItem(int index) {
        return restaurants.get(index);
    }
    /**
     * Copies the elements, so later changes to the caller's list are not reflected here. A null
     * argument throws from addAll. No change notification is sent here, so the caller has to
     * refresh the view.
     */
    public void setRestaurants(List<RestaurantInfo> restaurants2) {
        restaurants.clear();
        restaurants.addAll(restaurants2);
    }
}
