/*
 * Supplies a view pager with one image page per URL. Each page inflates a crop image view, loads
 * its URL through Picasso without using the memory cache, and adds the view to the container.
 * Tapping a page opens an image preview of the whole list at that page's index. The URL list is
 * kept by reference, so getCount reflects its current size.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albelio.lifon.R;
import com.albelio.lifon.ui.activity.ImagePreviewActivity;
import com.albelio.lifon.view.CropImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ActorImagePagerAdapter extends ImagePagerAdapter {

    public static final String TAG2 = "ActorSimplePagerAdapter";

    public ActorImagePagerAdapter(Context context, ArrayList<String> urls) {
        super();
        // Only the application context is stored and used for inflating, loading and launching, so
        // the adapter does not keep the caller's context.
        this.context = context.getApplicationContext();
        this.imageLoader = new ImageLoader(this.context);
        this.inflater = LayoutInflater.from(this.context);
        this.imageUrls = urls;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        String imageUrl = imageUrls.get(position);
        final CropImageView imageView = (CropImageView)inflater.inflate(R.layout.big_image, null);
        imageView.setOffset(0.5f, 0.0f);

        // NO_CACHE skips the memory-cache lookup and NO_STORE keeps the loaded bitmap out of it. A
        // failed load shows the empty-image drawable instead.
        Picasso
            .with(context)
            .load(imageUrl)
            .fit()
            .centerInside()
            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
            .error(R.drawable.ic_empty_image)
            .into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview gets the full list converted to items, with this page's position as
                // the starting index. Nothing is launched if the conversion yields null or an
                // empty list.
                ArrayList items = toImageItems(imageUrls);
                if (items != null && !items.isEmpty()) {
                    ImagePreviewActivity.launch(context, position, items);
                }
            }
        });

        // Tags the page with TAG2 followed by its position, e.g. "ActorSimplePagerAdapter3" for
        // position 3.
        imageView.setTag(ActorImagePagerAdapter.TAG2 + position);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.d(ActorImagePagerAdapter.TAG2, String.format("destroyItem(container, %d, %s", position, object.toString()));
        // The object is the view that instantiateItem returned for this position, so removing it
        // undoes the addView there.
        container.removeView((ImageView) object);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key object, so a view matches only
        // when it is that same instance.
        return view == (ImageView)object;
    }
}
