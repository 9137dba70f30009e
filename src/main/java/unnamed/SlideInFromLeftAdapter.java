/*
 * Slides each list item in from the left edge by wrapping a BaseAdapter in BaseAnimationAdapter
 * and supplying a delay, a duration and the animator.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class SlideInFromLeftAdapter extends BaseAnimationAdapter {
  private final long delayMillis;
  private final long durationMillis;

  public SlideInFromLeftAdapter(BaseAdapter baseAdapter) {
    // Defaults are a 100 ms delay and a 300 ms duration.
    this(baseAdapter, 100L, 300L);
  }

  public SlideInFromLeftAdapter(BaseAdapter baseAdapter, long delayMillis) {
    this(baseAdapter, delayMillis, 300L);
  }

  public SlideInFromLeftAdapter(BaseAdapter baseAdapter, long delayMillis, long durationMillis) {
    super(baseAdapter);
    this.delayMillis = delayMillis;
    this.durationMillis = durationMillis;
  }

  @Override
  protected long getDelay() {
    return this.delayMillis;
  }

  @Override
  protected long getDuration() {
    return this.durationMillis;
  }

  @Override
  protected Animator createAnimator(ViewGroup parent, View view) {
    // Starts one full parent width to the left, e.g. -1080 for a 1080-pixel parent, and ends at 0,
    // the view's laid-out place.
    float translationX = (float) (0 - parent.getWidth());
    return ObjectAnimator.ofFloat(view, "translationX", new float[]{translationX, 0.0F});
  }
}
