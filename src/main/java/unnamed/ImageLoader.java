package unnamed;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * The image loader a photo pager holds for its pages: Picasso bound to the pager's context.
 */
public class ImageLoader {
    private final Picasso picasso;

    public ImageLoader(Context context) {
        picasso = Picasso.with(context);
    }
}
