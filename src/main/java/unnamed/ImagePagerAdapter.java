/*
 * Pages through images loaded by URL with Picasso, one inflated CropImageView per position.
 * Tapping any page opens the preview activity with every URL converted to an ImageItem and the
 * tapped index. Pages are added to and removed from the container directly, and isViewFromObject
 * matches them by identity.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albelio.lifon.R;
import com.albelio.lifon.ui.ImageItem;
import com.albelio.lifon.ui.activity.ImagePreviewActivity;
import com.albelio.lifon.view.CropImageView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    public static final String TAG = "SimplePagerAdapter";

    protected Context context;
    protected LayoutInflater inflater;
    protected volatile ImageLoader imageLoader;
    protected List<String> imageUrls = new ArrayList<String>();
    protected int imageSize;

    /**
     * Leaves context, inflater and loader null, but instantiateItem needs them; the three-argument
     * constructor sets them all.
     */
    public ImagePagerAdapter() {
    }

    public ImagePagerAdapter(Context context, ArrayList<String> imageUrls, int imageSize) {
        this.context = context;
        this.imageLoader = new ImageLoader(this.context);
        this.inflater = LayoutInflater.from(this.context);
        this.imageUrls = imageUrls;
        this.imageSize = imageSize;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        final String imgUrl = imageUrls.get(position);
        CropImageView cropImageView = (CropImageView) inflater.inflate(R.layout.big_image, null);
        cropImageView.setOffset(0.5f, 0f);
        // Skips the memory cache both when reading and when storing. imageSize is passed to
        // error(), which Picasso treats as a drawable resource id shown on failure.
        Picasso.with(context).load(imgUrl).fit().centerInside().memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
        .error(imageSize).into(cropImageView);
        cropImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<ImageItem> items = toImageItems(imageUrls);
                // An empty URL list yields an empty item list, so the tap does nothing.
                if (items != null && !items.isEmpty()) {
                    ImagePreviewActivity.launch(context, position, items);
                }
            }
        });
        // The tag is TAG plus the position, e.g. "SimplePagerAdapter3" for page 3.
        cropImageView.setTag(TAG + position);
        container.addView(cropImageView);

        return cropImageView;
    }

    protected ArrayList<ImageItem> toImageItems(List<String> list) {
        ArrayList<ImageItem> itemList = new ArrayList<>();
        if (list != null && !list.isEmpty()) {
            for (String url : list) {
                // The URL fills both ImageItem fields.
                itemList.add(new ImageItem(url, url));
            }
        }
        return itemList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.d(TAG, String.format("destroyItem(container, %d, %s", position, object.toString()));
        container.removeView((ImageView) object);
    }

    @Override
    public int getCount() {
        return imageUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (ImageView) object;
    }
}
