package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Grows a view from no height to its full height (mode 0, expand) or shrinks it away and leaves it
 * GONE (mode 1, collapse).
 */
public class ExpandCollapseAnimation extends Animation {
    public static final int EXPAND = 0;
    public static final int COLLAPSE = 1;

    private final View view;
    private final int mode;
    private final int fullHeight;
    private final ViewGroup.LayoutParams layoutParams;

    public ExpandCollapseAnimation(View view, int mode) {
        this.view = view;
        this.mode = mode;
        layoutParams = view.getLayoutParams();
        if (mode == EXPAND) {
            View parent = (View) view.getParent();
            int width = parent != null ? parent.getWidth() : view.getWidth();
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            fullHeight = view.getMeasuredHeight();
            layoutParams.height = 0;
            view.setVisibility(View.VISIBLE);
        } else {
            fullHeight = view.getHeight();
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        if (interpolatedTime < 1.0f) {
            int grown = (int) (fullHeight * interpolatedTime);
            layoutParams.height = mode == EXPAND ? grown : fullHeight - grown;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            if (mode != EXPAND) {
                view.setVisibility(View.GONE);
            }
        }
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
