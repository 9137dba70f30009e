package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The horizontal dish strip of the restaurant detail: a picture, the name and the price of each
 * dish.
 */
public class DishesAdapter extends RecyclerView.Adapter<DishesAdapter.DishHolder> {
    private final Context context;
    private final List<RestaurantDetailResponse.Dish> dishes;
    private final LayoutInflater inflater;

    public DishesAdapter(Context context, List<RestaurantDetailResponse.Dish> dishes, LayoutInflater inflater) {
        this.context = context;
        this.dishes = dishes;
        this.inflater = inflater;
    }

    @Override
    public DishHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DishHolder(inflater.inflate(R.layout.dish_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DishHolder holder, int position) {
        RestaurantDetailResponse.Dish dish = dishes.get(position);
        holder.name.setText(dish.name);
        holder.price.setText(context.getString(R.string.dish_price, dish.price));
        if (TextUtils.isEmpty(dish.img)) {
            holder.image.setImageResource(R.drawable.ic_empty_image);
        } else {
            Picasso.with(context).load(dish.img)
                    .placeholder(R.drawable.ic_empty_image)
                    .error(R.drawable.ic_empty_image)
                    .fit()
                    .centerCrop()
                    .into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        return dishes == null ? 0 : dishes.size();
    }

    static class DishHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView price;

        DishHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.dish_image);
            name = (TextView) itemView.findViewById(R.id.dish_name);
            price = (TextView) itemView.findViewById(R.id.dish_price);
        }
    }
}
