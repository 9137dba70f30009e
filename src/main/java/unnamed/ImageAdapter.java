package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albelio.lifon.R;
import com.albelio.lifon.ui.ImageItem;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Square thumbnails of images; a tap reports the image.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {
    private final Context context;
    private final List<ImageItem> items;
    private final ItemActionListener listener;

    public ImageAdapter(Context context, List<ImageItem> items, ItemActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.image_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageHolder holder, int position) {
        final ImageItem item = items.get(position);
        Picasso.with(context).load(item.getImageUrl()).placeholder(R.drawable.ic_empty_image).fit().centerCrop()
                .into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(v, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ImageHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image_grid_image);
        }
    }
}
