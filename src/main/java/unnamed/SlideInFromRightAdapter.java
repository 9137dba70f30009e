/*
 * Slides each list item in from the right edge by wrapping a BaseAdapter in BaseAnimationAdapter
 * with a delay, a duration and an animator; the defaults are 100 ms and 300 ms.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class SlideInFromRightAdapter extends BaseAnimationAdapter {
  private final long delayMillis;
  private final long durationMillis;

  public SlideInFromRightAdapter(BaseAdapter baseAdapter) {
    this(baseAdapter, 100L, 300L);
  }

  public SlideInFromRightAdapter(BaseAdapter baseAdapter, long delayMillis) {
    this(baseAdapter, delayMillis, 300L);
  }

  public SlideInFromRightAdapter(BaseAdapter baseAdapter, long delayMillis, long durationMillis) {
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
    // Translation runs from the parent's width, e.g. 1080 for a 1080-pixel parent, down to 0, so
    // the view enters from just past the right edge.
    return ObjectAnimator.ofFloat(view, "translationX", new float[]{(float) parent.getWidth(), 0.0F});
  }
}
