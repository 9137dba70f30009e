/*
 * Shared image-styling helpers: a decoded avatar mark bitmap, three Picasso transformations,
 * random picks from fixed drawable id tables, and builders for solid rounded-rectangle
 * ShapeDrawables. All static fields are built when the class first loads. Because of that,
 * App.getAppContext() must already give a usable context before any member here is touched.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Transformation;

public class PlaceholderResources {
    /**
     * Decoded once during class initialization. Every getAvatarMarkBitmap caller then gets this
     * same Bitmap object, so none of them should recycle or alter it.
     */
    private static final Bitmap avatarMarkBitmap = BitmapFactory.decodeResource(App.getAppContext().getResources(),
            R.drawable.actor_avator_mark);

    /**
     * These transformations are single shared instances; every caller of the getters gets the same
     * one.
     */
    private static final Transformation roundedStyle = new RoundedTransformationBuilder().cornerRadius(2f).oval(false).build();
    private static final Transformation plainStyle = new RoundedTransformationBuilder().cornerRadius(0f).oval(false).build();
    private static final Transformation strokedStyle = new RoundedTransformationBuilder().cornerRadius(0f).borderWidth(0f).
            borderColor(Color.parseColor("#979797")).oval(false).build();

    /**
     * The length 10 here must match the multiplier in randomBlurBackgroundId, or that method will
     * index out of range or never reach some entries.
     */
    private static int[] blurBackgroundIds = {
            R.drawable.bg_blur1, R.drawable.bg_blur2, R.drawable.bg_blur3,
            R.drawable.bg_blur4, R.drawable.bg_blur5, R.drawable.bg_blur6,
            R.drawable.bg_blur7, R.drawable.bg_blur8, R.drawable.bg_blur9,
            R.drawable.bg_blur10
    };

    private static int[] emptyMovieIconIds = {
            R.drawable.ic_empty_movie_1, R.drawable.ic_empty_movie_2, R.drawable.ic_empty_movie_3
    };

    public synchronized static int randomBlurBackgroundId() {
        // Math.random() returns a value in [0, 1), so times 10 and truncated it yields 0 to 9. For
        // example, 0.999 gives 9, the last index.
        int i = (int) (Math.random() * 10);
        return blurBackgroundIds[i];
    }

    public static ShapeDrawable makeRoundedDrawable(int cornerRadius, int color) {
        return makeCornerDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, color);
    }

    public static ShapeDrawable makeCornerDrawable(int topLeft, int topRight, int bottomRight, int bottomLeft, int color) {
        // RoundRectShape takes eight radii, an x and a y for each corner, clockwise from top-left,
        // so each corner value is written twice. Example: makeRoundedDrawable(8, c) fills all
        // eight slots with 8. The null inset means the rectangle has no inner hole.
        float[] outerR = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(color);

        return drawable;
    }

    public static Transformation getPlainStyle() {
        return plainStyle;
    }

    public static Transformation getStrokedStyle() {
        return strokedStyle;
    }

    public static Transformation getRoundedStyle() {
        return roundedStyle;
    }


    public static int randomEmptyMovieIconId() {
        // The same pattern as the blur pick, with 3 matching the three icon ids: the index is
        // always 0, 1 or 2.
        int i = (int) (Math.random() * 3);
        return emptyMovieIconIds[i];
    }

    public static Bitmap getAvatarMarkBitmap() {
        return avatarMarkBitmap;
    }
}
