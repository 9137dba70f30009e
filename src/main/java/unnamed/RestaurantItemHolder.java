package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.chat.bean.ListModel;
import com.squareup.picasso.Picasso;

/**
 * One place card of a horizontal bot list: photo, name, category and rating, distance and address.
 * A tap acts like a tap on a vertical list row.
 */
public class RestaurantItemHolder extends MessageListHolder.BaseListHolder {
    private ImageView imageView;
    private TextView categoryView;

    public RestaurantItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        imageView = (ImageView) itemView.findViewById(R.id.h_restaurant_image);
        categoryView = (TextView) itemView.findViewById(R.id.h_restaurant_category);
    }

    @Override
    public void bind(ListModel model) {
        super.bind(model);
        if (model == null || model.mData == null) {
            return;
        }
        if (TextUtils.isEmpty(model.mData.imageUrl)) {
            imageView.setImageResource(R.drawable.icon_empty);
        } else {
            Picasso.with(context).load(model.mData.imageUrl)
                    .placeholder(R.drawable.icon_empty)
                    .error(R.drawable.icon_empty)
                    .into(imageView);
        }
        String category = model.mData.category == null ? "" : model.mData.category;
        if (model.mData.rating > 0) {
            category = category + " " + String.format(java.util.Locale.US, "%.1f", model.mData.rating);
        }
        categoryView.setText(category.trim());
    }
}
