/*
 * Shows a list of images in a ViewPager, one zoomable PhotoView per item, loaded by Picasso from
 * the item's URL. instantiateItem builds the view, adds it to the container and returns the view
 * itself as the page key. isViewFromObject matches by identity and destroyItem removes the view
 * again, so the three rely on the key being the view. The page count follows the size of the list
 * passed to the constructor.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.albelio.lifon.ui.ImageItem;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends PagerAdapter {

    public static final String PHOTO_VIEW_TAG = "photoview";
    public static final String LOG_TAG = "ActorSimplePagerAdapter";

    private ArrayList<ImageItem> items = new ArrayList<>();
    private Context context;

    public PhotoPagerAdapter(Context context, ArrayList<ImageItem> items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        final ImageItem item = items.get(position);

        PhotoView imageView = new PhotoView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        // The memory cache is neither read nor written, so each page fetches its image again when
        // rebuilt. fit() sizes the image to the view's full-page bounds, and the error drawable
        // shows if loading fails.
        com.squareup.picasso.Picasso.with(context)
                .load(item.getImageUrl())
                .fit()
                .centerInside()
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .error(com.albelio.lifon.R.drawable.ic_empty_image_movie)
                .into(imageView);

        // tag each page view with its position
        imageView.setTag(PHOTO_VIEW_TAG + position);

        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        Logger.d(LOG_TAG, String.format("destroyItem(container, %d, %s", position, object.toString()));
        // The cast holds because instantiateItem always returns a PhotoView as the key. The
        // container is cast to ViewPager for the removal.
        ImageView view = (ImageView) object;
        ((ViewPager) container).removeView(view);

        // Clearing the tag stops the removed view from still carrying its page's position tag.
        view.setTag(null);
        releaseView(view);
    }

    public void releaseView(ImageView view) {

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because the key object and the page view are the same
        // instance.
        return view == ((ImageView) object);
    }

}
