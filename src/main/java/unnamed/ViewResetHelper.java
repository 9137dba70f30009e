/*
 * Returns a view to its untransformed look after an animation: fully opaque, unscaled, unmoved and
 * unrotated, with its pivots at the centre of its measured size.
 */
package unnamed;

import android.support.v4.view.ViewCompat;
import android.view.View;

public final class ViewResetHelper {
  public static void resetViewProperties(View view) {
    ViewCompat.setAlpha(view, 1.0F);
    ViewCompat.setScaleY(view, 1.0F);
    ViewCompat.setScaleX(view, 1.0F);
    ViewCompat.setTranslationY(view, 0.0F);
    ViewCompat.setTranslationX(view, 0.0F);
    ViewCompat.setRotation(view, 0.0F);
    ViewCompat.setRotationY(view, 0.0F);
    ViewCompat.setRotationX(view, 0.0F);
    // Integer halves, so a measured height of 101 gives a pivot of 50.
    ViewCompat.setPivotY(view, (float) (view.getMeasuredHeight() / 2));
    ViewCompat.setPivotX(view, (float) (view.getMeasuredWidth() / 2));
    ViewCompat.animate(view).setInterpolator(null);
  }
}
