/*
 * Base class for a view that slides between positions inside a frame. Subclasses supply the view
 * and a type value, and this class moves the view by editing its MarginLayoutParams.
 * setCurrentPosition and snapToPosition jump straight to a slot computed from item length and
 * spacing. animateTo instead drives a scroller and a self-reposting ScrollRunnable, which copies
 * the scroller's current point into the margins each frame and calls the finish listener when the
 * scroll ends. Equality, hashing and ordering use viewType alone, so two controllers with the same
 * type count as equal in sets and maps.
 */
package unnamed;

import android.content.Context;
import android.support.v4.widget.ScrollerCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

/**
 * this class is responsible for controlling all slide-related animations.
 */
public abstract class SlideViewController implements Comparable {
    /**
     * Each flag is a distinct single bit, so flags can be combined with | and tested with &.
     */
    public final static int FLAG_DRAG = 1 << 1;
    public final static int FLAG_SNAP = 1 << 2;
    public final static int FLAG_LARGE_BIT = 1 << 30;
    public final static int FLAG_EIGHT = 1 << 3;
    public final static int FLAG_SIXTEEN = 1 << 4;

    //bubble manager 跳转参数
    public static final String NAVIGATED_FROM_OTHER_BUBBLE = "navigated_from_other_bubble";
    public static final String HEAD_APPS_REFRESH_CATEGORY = "head_apps_need_refresh_category";
    public static final String NAV_KEY_LAT = "navigation_key_lat";
    public static final String NAV_KEY_LNG = "navigation_key_lng";
    public static final String NAV_KEY_TITLE = "navigation_key_title";
    public static final String NAV_KEY_ADDRESS = "navigation_key_address";

    public static final int STATE_IDLE = 1;

    /**
     * With Short.SIZE equal to 16, these evaluate to 65534 and 65535.
     */
    public static final int MAX_SHORT_MINUS_ONE = (1 << Short.SIZE) - 2;
    public static final int MAX_UNSIGNED_SHORT = (1 << Short.SIZE) - 1;

    /**
     * Shared by animateTo and every ScrollRunnable it posts; starting a new animation aborts the
     * scroll in progress.
     */
    ScrollerCompat scroller;
    public int currentPosition;
    /**
     * Assigned from getSize() during this class's construction, before any subclass field is
     * initialised, so a subclass's getSize() must not depend on its own fields.
     */
    public int viewType = getSize();
    Context context;

    public SlideViewController(Context context) {
        this.context = context;
        // Overshoot with tension 1.3 carries animateTo slightly past its target before it settles
        // back.
        scroller = ScrollerCompat.create(context, new OvershootInterpolator(1.3f));
    }

    public FrameLayout.LayoutParams createLayoutParams() {
        int width = DimenUtil.getItemWidth(context);
        int height = DimenUtil.getItemLength(context);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        params.leftMargin = DimenUtil.getEdgeMargin(context);
        params.rightMargin = DimenUtil.getEdgeMargin(context);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        return params;
    }

    public void resetMargins(){
        // Only the horizontal margins and gravity are reset; the top margin is kept, and nothing
        // changes if the view has no layout params yet.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getView().getLayoutParams();
        if(params != null){
            params.leftMargin = DimenUtil.getEdgeMargin(context);
            params.rightMargin = DimenUtil.getEdgeMargin(context);
            params.gravity = Gravity.CENTER_HORIZONTAL;
        }
    }

    /**
     * animate bubble to specified location
     *
     * @param leftMargin x position
     * @param topMargin  y position
     * @param duration   time duration of animation
     */
    public void animateTo(int leftMargin, int topMargin, int duration, OnFinishListener listener) {
        ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
        // Positions are stored as margins, so a view with any other params type cannot be
        // animated.
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            throw new IllegalArgumentException("slideview's layout params must be MarginLayoutParams!");
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
        int dX = leftMargin - params.leftMargin;
        int dY = topMargin - params.topMargin;
        scroller.abortAnimation();
        // The scroll starts at the current margins and moves by the difference. For example,
        // moving from (0,100) to (0,300) over 400 ms gives dX 0 and dY 200.
        scroller.startScroll(params.leftMargin, params.topMargin, dX, dY, duration);
        View view = getView();
        // A hardware layer is kept during the slide. buildLayer requires the view to be attached
        // to a window, hence the window-token check.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        if (view.getWindowToken() != null) {
            view.buildLayer();
        }
        ScrollRunnable runnable = new ScrollRunnable(view, listener);
        if (listener != null) {
            runnable.listener = listener;
        }
        // Queues the first step on the view's message queue; each step reposts itself until the
        // scroller reports the scroll is done.
        view.post(runnable);
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
        // Example: position 2 with item length 200 and spacing 20 gives a top margin of 440, while
        // the left margin is kept.
        setMargins(getLeftMargin(), calculatePosition(position));
    }

    public void setMargins(int leftMargin, int topMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getView().getLayoutParams();
        params.topMargin = topMargin;
        params.leftMargin = leftMargin;
        getView().requestLayout();
    }

    public int getLeftMargin() {
        return ((ViewGroup.MarginLayoutParams) getView().getLayoutParams()).leftMargin;
    }

    public int getTopMargin() {
        return ((ViewGroup.MarginLayoutParams) getView().getLayoutParams()).topMargin;
    }

    public int getWidth2() {
        return getView().getWidth();
    }

    public int getHeight2() {
        return getView().getHeight();
    }

    public boolean isAttached() {
        return getView().getParent() != null;
    }

    public boolean isHorizontal() {
        // True only when getSize() returned STATE_IDLE, which is 1.
        return viewType == STATE_IDLE;
    }

    public abstract int getSize();

    protected int calculatePosition(int currentPosition) {
        int itemSpacing = DimenUtil.getItemSpacing(context);
        // Slot index times item length plus spacing: index 0 sits at 0, and index 3 with length
        // 200 and spacing 20 sits at 660.
        return DimenUtil.getItemLength(context) * currentPosition + itemSpacing * currentPosition;
    }

    /**
     * Unlike setCurrentPosition, this changes only the top margin and leaves currentPosition
     * unchanged.
     */
    protected final void snapToPosition(int index) {
        int position = calculatePosition(index);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getView().getLayoutParams();
        params.topMargin = position;
        getView().requestLayout();
    }

    public abstract View getView();

    abstract View getContainer();

    abstract View getParentView();

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SlideViewController)) {
            return false;
        }
        SlideViewController other = (SlideViewController) o;
        return this.viewType == other.viewType;
    }

    @Override
    public int hashCode() {
        return this.viewType;
    }

    @Override
    public int compareTo(Object o) {
        if (!(o instanceof SlideViewController)) {
            return -1;
        }
        SlideViewController other = (SlideViewController) o;
        // Orders controllers by viewType ascending; any object that is not a controller ranks
        // after this one.
        return this.viewType - other.viewType;
    }

    interface SlideFilter {
        boolean test(SlideViewController controller);
    }

    interface OnFinishListener {
        void onFinish();
    }

    class ScrollRunnable implements Runnable {
        private View view;
        private OnFinishListener listener;

        public ScrollRunnable(View view, OnFinishListener listener) {
            this.view = view;
            this.listener = listener;
        }

        @Override
        public void run() {
            // computeScrollOffset advances the scroller to the current time and returns false once
            // the scroll has finished, which ends the repost loop.
            if (scroller.computeScrollOffset()) {
                int x = scroller.getCurrX();
                int y = scroller.getCurrY();
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = x;
                layoutParams.topMargin = y;
                view.requestLayout();
                view.post(this);
            } else {
                if (listener != null) {
                    listener.onFinish();
                }
                // Drops the hardware layer set in animateTo and clears any pending repost of this
                // runnable.
                view.setLayerType(View.LAYER_TYPE_NONE, null);
                view.removeCallbacks(this);
            }
        }
    }
}
