/*
 * Shows a caller-supplied view in its own WindowManager window that the user can drag around, and
 * that can glide to a point with an eased animation. The constructor wraps the content in
 * ContainerLayout, measures it, and builds the window LayoutParams from that measured size. showAt
 * and show add the window, dismiss removes it, and the showing flag guards the later WindowManager
 * calls. ContainerLayout turns finger movement into changes of layoutParams.x and y, and
 * smoothScrollTo drives the same position through a ScrollerCompat and a self-reposting runnable.
 * Every move passes through updatePosition, which clamps to visibleFrame, and the Callback
 * receives touch, drag, scroll, show, dismiss and rotation events.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.ScrollerCompat;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;

public class DraggablePopup {
    /**
     * Copied into LayoutParams.type through windowType when the window params are built.
     */
    public static final int WINDOW_TYPE_PHONE = 2003;

    /**
     * Values of touchState; the shown code assigns only STATE_IDLE and STATE_DRAGGING.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    /**
     * Ease-out cubic: after t is shifted by -1 the curve starts fast and slows to a stop, e.g. t =
     * 0.5 gives (-0.5)^3 + 1 = 0.875, so seven-eighths of the distance is covered in the first
     * half of the time.
     */
    private static final Interpolator SCROLL_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t + 1.0f;
        }
    };

    /**
     * Milliseconds, as these become the Scroller duration; a scroll without velocity lasts
     * BASE_SCROLL_DURATION times one plus the fraction of the frame travelled, and no computed
     * scroll lasts longer than MAX_SCROLL_DURATION.
     */
    private static final int BASE_SCROLL_DURATION = 256;
    private static final int MAX_SCROLL_DURATION = 600;
    /**
     * Becomes STATE_DRAGGING once a move passes touchSlop, and decides whether touch events are
     * intercepted and consumed; reset to idle on every down, up and cancel.
     */
    private int touchState;
    private int touchSlop;
    /**
     * Raw screen coordinates of the previous touch point; raw values are used because the window
     * itself moves during a drag, so coordinates relative to the view would shift under the
     * finger.
     */
    private float lastTouchX;
    private float lastTouchY;
    private ScrollerCompat scroller;

    /**
     * Created lazily on the first touch event and recycled in resetTouch; smoothScrollTo reads its
     * velocity only while it still exists.
     */
    private VelocityTracker velocityTracker;

    private float minFlingVelocity;
    private float maxFlingVelocity;
    /**
     * Bounds used to clamp the window position; captured in the constructor and refreshed when the
     * display rotation changes.
     */
    private Rect visibleFrame;
    private WindowManager windowManager;
    /**
     * x and y hold the window's top-left position; width and height hold the container's measured
     * size.
     */
    protected WindowManager.LayoutParams layoutParams;
    private Context appContext;
    protected ContainerLayout container;
    protected boolean dragging;
    protected boolean touchable = true;
    /**
     * True between adding the window and removing it; the addView, updateViewLayout and removeView
     * calls depend on it, so the window is not added twice or updated while detached.
     */
    private boolean showing;
    /**
     * -1 means no style was chosen; show leaves windowAnimations alone in that case, while showAt
     * copies the value in as it is.
     */
    private int animationStyle = -1;
    /**
     * The back key dismisses only when both interceptBack and cancelOnBack are set.
     */
    protected boolean interceptBack = true;
    protected boolean cancelOnBack;
    protected boolean cancelOnOutsideTouch;
    private int windowType = WINDOW_TYPE_PHONE;

    /**
     * Throws IllegalArgumentException for a null callback or a null content view. The content
     * keeps its own width and height if it has layout params, and wraps its content otherwise. The
     * container must be measured before createLayoutParams runs, because the window size is taken
     * from the measured size.
     */
    public DraggablePopup(Context context, Callback callback) {
        appContext = context.getApplicationContext();
        if (callback == null) throw new IllegalArgumentException("callback may not be null");
        this.callback = callback;

        final View contentView = callback.getContentView();
        if (contentView == null)
            throw new IllegalArgumentException("content view may not be null");

        container = new ContainerLayout(context);

        final ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        ViewGroup.LayoutParams clp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        clp.width = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.width;
        clp.height = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
        container.addView(contentView, clp);

        // 1x1 placeholder child
        View dummy = new View(appContext);
        // Because the container takes the size of its largest child, this child keeps the measured
        // size at least 1x1 even if the content measures zero.
        dummy.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
        container.addView(dummy);

        // Unspecified specs let the content take its natural size with no outer limit.
        container.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        container.setFocusableInTouchMode(true);
        container.setBackgroundColor(Color.TRANSPARENT);

        ViewConfiguration vc = ViewConfiguration.get(context);
        // A third of the platform slop, so a drag starts after a shorter movement; e.g. a scaled
        // slop of 24 px gives 8.
        touchSlop = (int) (vc.getScaledTouchSlop() / 3.0f);
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = createLayoutParams();

        visibleFrame = new Rect();
        contentView.getRootView().getWindowVisibleDisplayFrame(visibleFrame);
        scroller = ScrollerCompat.create(appContext, SCROLL_INTERPOLATOR);
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public void setTouchable(boolean t) {
        touchable = t;
    }

    /**
     * Advances the scroller one step per run and re-posts itself on the container while
     * computeScrollOffset reports motion, moving the window each time. Once the scroll has ended
     * it calls onScrollFinished once and stops posting.
     */
    private Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                updatePosition(scroller.getCurrX(), scroller.getCurrY());
                if (callback != null)
                    callback.onPositionChanged(scroller.getCurrX(), scroller.getCurrY());
                container.post(this);
            } else if (callback != null) callback.onScrollFinished();
        }
    };

    public boolean isShowing() {
        return showing;
    }


    public int getX() {
        return layoutParams.x;
    }

    /**
     * Returns the window's layout width, which follows the container's measured size, not a value
     * read from the view.
     */
    public int getWidth() {
        return layoutParams.width;
    }

    public int getHeight() {
        return layoutParams.height;
    }

    public int getY() {
        return layoutParams.y;
    }


    /**
     * Only getContentView must be implemented, and the content view is requested once, in the
     * popup's constructor. canDismiss is consulted only for the back key, not for outside touches
     * or direct dismiss calls.
     */
    public static abstract class Callback {
        public abstract View getContentView();

        protected void onDismissed() {
        }

        protected void onShown() {
        }

        protected boolean canDismiss() {
            return true;
        }

        protected void onRotationChanged(int from, int to) {
        }

        protected void onTouchDown(MotionEvent event, int x, int y) {
        }

        protected void onDragStart(MotionEvent event, int x, int y) {
        }

        protected void onTouchUp(MotionEvent event, int x, int y) {
        }

        protected void onDrag(MotionEvent event, int x, int y, int dx, int dy) {
        }

        protected void onScrollFinished() {
        }

        protected void onPositionChanged(int x, int y) {
        }

        protected void onOutsideTouch(MotionEvent event) {
        }
    }

    protected Callback callback;

    /**
     * Keeps the view fully inside 0..containerWidth: with containerWidth 1080 and a view 200 wide,
     * a target of 1000 becomes 880 and -50 becomes 0. If the view is wider than the container, max
     * is negative and the result is that negative max.
     */
    protected int clampHorizontal(final View view, final int targetX, final int extraX, final int containerWidth) {
        final int min = 0;
        final int max = containerWidth - view.getWidth();
        return Math.min(Math.max(targetX + extraX, min), max);
    }

    /**
     * Works like clampHorizontal on the vertical axis, using the view's height.
     */
    protected int clampVertical(final View view, final int top, final int extraY, final int containerHeight) {
        final int min = 0;
        final int max = containerHeight - view.getHeight();
        return Math.min(Math.max(top + extraY, min), max);
    }


    public void showAt(int x, int y) {
        showAt(x, y, true);
    }

    /**
     * Sets the position first, so a first call adds the window at x, y, and a later call just
     * moves the shown window and reports onShown again. With animation, the container is added at
     * scale zero and grown to full size over 300 ms, and onShown fires only when that animation
     * ends. The position set here is not clamped, unlike in updatePosition.
     */
    public void showAt(int x, int y, boolean animation) {
        layoutParams.x = x;
        layoutParams.y = y;
        if (!showing) {
            showing = true;
            layoutParams.windowAnimations = animationStyle;
            if (animation) {
                // Scale is zeroed before addView so the first drawn frame is already invisible
                // rather than full size.
                container.setScaleX(0);
                container.setScaleY(0);
                windowManager.addView(container, layoutParams);
                // The grow animation starts in a separately posted task rather than right after
                // addView.
                TaskExecutor.post(new PriorityTask() {
                    @Override
                    public void execute() {
                        container.clearAnimation();
                        container.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300)
                                .setInterpolator(Interpolators.DEFAULT)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        if (callback != null) callback.onShown();
                                    }
                                })
                                .start();
                    }
                });
            } else {
                windowManager.addView(container, layoutParams);
                if (callback != null)
                    callback.onShown();
            }
        } else {
            updateLayout();

            if (callback != null)
                callback.onShown();
        }
    }

    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    /**
     * Puts the window's top edge, not its center, at half the display height, at x 0.
     */
    public void showAtVerticalCenter() {
        showAt(0, DisplayUtil.getDisplayMetrics(appContext).heightPixels / 2, true);
    }

    /**
     * Works like showAt but keeps the current layoutParams position; when already showing it only
     * repeats onShown, without updating the layout.
     */
    public void show(boolean animation) {
        if (!showing) {
            showing = true;
            if (animationStyle != -1) {
                layoutParams.windowAnimations = animationStyle;
            }
            if (animation) {
                container.setScaleX(0);
                container.setScaleY(0);
                windowManager.addView(container, layoutParams);
                TaskExecutor.post(new PriorityTask() {
                    @Override
                    public void execute() {
                        container.clearAnimation();
                        container.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300)
                                .setInterpolator(Interpolators.DEFAULT)
                                .setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        if (callback != null) callback.onShown();
                                    }
                                })
                                .start();
                    }
                });
            } else {
                windowManager.addView(container, layoutParams);
                if (callback != null)
                    callback.onShown();
            }
        } else {
            if (callback != null)
                callback.onShown();
        }
    }

    /**
     * Removes the window only if it is showing, but calls onDismissed on every call, including
     * repeated ones.
     */
    public void dismiss() {
        if (showing) {
            showing = false;
            windowManager.removeView(container);
        }
        if (callback != null) callback.onDismissed();
    }

    /**
     * With animation, starts a scroll from the current window position and lets scrollTask move
     * the window frame by frame; without it, jumps straight there. Release velocity enters the
     * duration only while the tracker still exists, e.g. when this is called from onTouchUp, which
     * runs before resetTouch recycles the tracker; otherwise both velocities are 0.
     */
    public void smoothScrollTo(int x, int y, boolean animation) {
        if (animation) {
            int sx = layoutParams.x;
            int sy = layoutParams.y;
            int dx = x - sx;
            int dy = y - sy;
            if (velocityTracker != null)
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
            int duration = computeFlingDuration(dx, dy,
                    velocityTracker == null ? 0 : (int) velocityTracker.getXVelocity(),
                    velocityTracker == null ? 0 : (int) velocityTracker.getYVelocity());
            scroller.startScroll(sx, sy, dx, dy, duration);
            // Removing any pending task first keeps a single scroll loop; otherwise two copies
            // would each re-post themselves and move the window twice per frame.
            container.removeCallbacks(scrollTask);
            container.post(scrollTask);
        } else {
            updatePosition(x, y);
        }
    }

    public void smoothScrollTo(int x, int y) {
        smoothScrollTo(x, y, true);
    }

    /**
     * Clamps to visibleFrame using the container's current size, so the whole container stays
     * inside the frame. The change is pushed to the window only when showing; otherwise the
     * clamped values wait in layoutParams for the next show.
     */
    private void updatePosition(int x, int y) {
        layoutParams.x = clampHorizontal(container, x, 0, visibleFrame.width());
        layoutParams.y = clampVertical(container, y, 0, visibleFrame.height());
        if (showing)
            windowManager.updateViewLayout(container, layoutParams);
    }

    void updateLayout() {
        if (showing)
            windowManager.updateViewLayout(container, layoutParams);
    }

    /**
     * Called on down, up and cancel, so each gesture starts with a fresh tracker and an idle
     * state.
     */
    private void resetTouch() {
        dragging = false;
        touchState = STATE_IDLE;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Needs the container already measured, since width and height come from its measured size.
     * TOP | START gravity makes x and y offsets from the top-left corner, which the clamping in
     * updatePosition assumes. The window is not focusable, and soft input does not adjust it.
     */
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        lp.gravity = Gravity.TOP | Gravity.START;
        lp.width = container.getMeasuredWidth();
        lp.height = container.getMeasuredHeight();
        lp.format = PixelFormat.TRANSPARENT;
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        lp.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        lp.type = windowType;
        lp.flags &= ~WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;

        return lp;
    }

    /**
     * Weights each axis's duration by that axis's share of the total velocity, or of the total
     * distance when that axis has no velocity after clamping. Example: dx 540, dy 0, no velocity
     * and a frame 1080 wide give an x weight of 1 and a y weight of 0. The x duration is (540 /
     * 1080 + 1) * 256 = 384 and the y duration is 0, so the result is 384 ms.
     */
    private int computeFlingDuration(int dx, int dy, int vx, int vy) {
        vx = (int) clampVelocity(vx, (int) minFlingVelocity, (int) maxFlingVelocity);
        vy = (int) clampVelocity(vy, (int) minFlingVelocity, (int) maxFlingVelocity);
        float xDurationMod = 0f;
        float yDurationMod = 0f;

        int absDx = Math.abs(dx);
        int absDy = Math.abs(dy);
        int absXVel = Math.abs(vx);
        int absYVel = Math.abs(vy);
        int totalVel = absXVel + absYVel;
        int distance = absDx + absDy;

        if (vx != 0) xDurationMod = (float) absXVel / totalVel;
        else xDurationMod = (float) absDx / distance;


        if (vy != 0) yDurationMod = (float) absYVel / totalVel;
        else yDurationMod = (float) absDy / distance;

        int xDuration = computeAxisDuration(dx, vx, visibleFrame.width());
        int yDuration = computeAxisDuration(dy, vy, visibleFrame.height());

        return (int) ((xDuration * xDurationMod) + (yDuration * yDurationMod));
    }

    /**
     * With velocity, the duration is four times the milliseconds needed to cover half the frame
     * width adjusted by distanceInfluence. Example: delta 540, width 1080 and velocity 2000 give a
     * ratio of 0.5, an influence of sin(0) = 0 and a distance of 540, so 4 * round(1000 * 540 /
     * 2000) = 1080, capped to 600. Without velocity, the duration is one BASE_SCROLL_DURATION plus
     * that amount again per size travelled.
     */
    private int computeAxisDuration(int delta, int velocity, int size) {
        if (delta == 0) return 0;
        int width = visibleFrame.width();
        int halfWidth = width / 2;
        float distanceRatio = Math.min(1.0f, 1.0f * Math.abs(delta) / width);
        float distance = halfWidth * distanceInfluence(distanceRatio) + halfWidth;
        int duration;
        velocity = Math.abs(velocity);
        if (velocity > 0) {
            duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
        } else {
            float pageDelta = (float) Math.abs(delta) / size;
            duration = (int) ((pageDelta + 1) * BASE_SCROLL_DURATION);
        }
        return Math.min(duration, MAX_SCROLL_DURATION);
    }

    /**
     * Speeds below min become 0, and speeds above max are capped with their sign kept: with min 50
     * and max 8000, -30 gives 0 and -9000 gives -8000.
     */
    private float clampVelocity(float velo, float min, float max) {
        float absVelo = Math.abs(velo);
        if (absVelo < min) return 0.0f;
        if (absVelo > max) return velo > 0 ? max : -max;
        return velo;
    }

    /**
     * Zero when f is 0.5, with the sign of f - 0.5, so in computeAxisDuration short moves shrink
     * and long moves stretch the effective distance.
     */
    private float distanceInfluence(float f) {
        return (float) Math.sin((float) ((f - 0.5f) * 0.4712389167638204));
    }

    /**
     * Stacks its children at the top-left like a frame, sizes itself to the largest child, and
     * hosts the popup's key, rotation and touch handling for the window.
     */
    private class ContainerLayout extends ViewGroup {
        /**
         * Starts at ROTATION_0, so the first configuration change that finds any other rotation is
         * reported as a change from 0.
         */
        private int lastRotation = Surface.ROTATION_0;

        private ContainerLayout(Context context) {
            super(context);
        }

        private ContainerLayout(Context context, AttributeSet attrs) {
            super(context, attrs);
        }


        /**
         * Ignores the specs it is given and measures each visible child unconstrained, so the
         * container is exactly as big as its largest child plus margins and padding. While
         * showing, a size change is copied into layoutParams and the window is resized; this is
         * how content growing or shrinking reaches the window.
         */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int maxWidth = 0;
            int maxHeight = 0;
            int childState = 0;

            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    measureChild(child,
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    LayoutParams layoutParams = child.getLayoutParams();

                    int leftMargin = 0;
                    int topMargin = 0;
                    int rightMargin = 0;
                    int bottomMargin = 0;

                    if (layoutParams instanceof MarginLayoutParams) {
                        MarginLayoutParams margin = (MarginLayoutParams) layoutParams;
                        leftMargin = margin.leftMargin;
                        topMargin = margin.topMargin;
                        rightMargin = margin.rightMargin;
                        bottomMargin = margin.bottomMargin;
                    }

                    int childWidth = child.getMeasuredWidth() + leftMargin + rightMargin;
                    int childHeight = child.getMeasuredHeight() + topMargin + bottomMargin;
                    maxWidth = Math.max(maxWidth, childWidth);
                    maxHeight = Math.max(maxHeight, childHeight);
                    childState = combineMeasuredStates(childState, child.getMeasuredState());
                }
            }

            maxWidth += getPaddingLeft() + getPaddingRight();
            maxHeight += getPaddingTop() + getPaddingBottom();
            maxHeight = Math.max(maxHeight, getSuggestedMinimumHeight());
            maxWidth = Math.max(maxWidth, getSuggestedMinimumWidth());
            setMeasuredDimension(resolveSizeAndState(maxWidth,
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), childState),
                    resolveSizeAndState(maxHeight,
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            (childState << MEASURED_HEIGHT_STATE_SHIFT)));

            if (showing && (layoutParams.width != getMeasuredWidth() || layoutParams.height != getMeasuredHeight())) {
                layoutParams.width = getMeasuredWidth();
                layoutParams.height = getMeasuredHeight();
                updateLayout();
            }
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Back is consumed on its first down and tracked. On the matching up, the popup is
            // dismissed if cancelOnBack is set, the press was not canceled and the callback allows
            // it. A tracked up without cancelOnBack, key repeats and other keys go to normal
            // dispatch.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && interceptBack) {
                if (getKeyDispatcherState() == null) {
                    return super.dispatchKeyEvent(event);
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (state != null) {
                        state.startTracking(event, this);
                    }
                    return true;
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (cancelOnBack && state != null && state.isTracking(event)
                            && !event.isCanceled()) {
                        if (callback == null || callback.canDismiss())
                            dismiss();
                        return true;
                    }
                }
                return super.dispatchKeyEvent(event);
            } else {
                return super.dispatchKeyEvent(event);
            }
        }

        @Override
        protected void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            // Only rotation changes refresh visibleFrame, so later clamping uses the new screen
            // bounds; other configuration changes leave it as it was.
            if (display.getRotation() != lastRotation) {
                getRootView().getWindowVisibleDisplayFrame(visibleFrame);
                if (callback != null)
                    callback.onRotationChanged(lastRotation, display.getRotation());

                // Read after the callback, so onRotationChanged receives the old value as from.
                lastRotation = display.getRotation();
            }
        }

        /**
         * Places each visible child at padding plus its left and top margin, at its measured size;
         * right and bottom margins count only in onMeasure.
         */
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int childCount = getChildCount();
            final int paddingLeft = getPaddingLeft();
            final int paddingTop = getPaddingTop();
            for (int i = 0; i < childCount; i++) {
                final View child = getChildAt(i);
                if (child.getVisibility() == GONE) continue;
                final ViewGroup.LayoutParams lp = child.getLayoutParams();
                int leftMargin = 0;
                int topMargin = 0;

                if (lp instanceof MarginLayoutParams) {
                    MarginLayoutParams margin = (MarginLayoutParams) lp;
                    leftMargin = margin.leftMargin;
                    topMargin = margin.topMargin;
                }

                int cw = child.getMeasuredWidth();
                int ch = child.getMeasuredHeight();
                int cl = paddingLeft + leftMargin;
                int ct = paddingTop + topMargin;
                child.layout(cl, ct, cl + cw, ct + ch);
            }
        }

        /**
         * Watches the gesture while children handle it, and takes it over once the finger moves
         * more than touchSlop from the down point on either axis. lastTouchX and lastTouchY are
         * not updated here on moves, so the first move handled by onTouchEvent moves the window by
         * the whole distance since the down. Returns false without tracking when touchable is off.
         */
        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!touchable)
                return false;
            float x = ev.getRawX();
            float y = ev.getRawY();
            final int action = MotionEventCompat.getActionMasked(ev);
            if (action == MotionEvent.ACTION_DOWN) {
                if (callback != null)
                    callback.onTouchDown(ev, (int) x, (int) y);
                resetTouch();
            }
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(ev);

            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    lastTouchX = x;
                    lastTouchY = y;
                    break;
                }

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    if (callback != null)
                        callback.onTouchUp(ev, (int) x, (int) y);
                    resetTouch();
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    int deltaX = (int) (x - lastTouchX);
                    int deltaY = (int) (y - lastTouchY);
                    if (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop) {
                        touchState = STATE_DRAGGING;
                        if (callback != null)
                            callback.onDragStart(ev, (int) x, (int) y);
                    }
                    break;
                }
            }

            return touchState == STATE_DRAGGING;
        }

        /**
         * A down outside the container's bounds, or an ACTION_OUTSIDE event, counts as an outside
         * touch: it may dismiss, is reported to the callback and is consumed even when touchable
         * is off. Other events are ignored when touchable is off.
         */
        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            final int action = MotionEventCompat.getActionMasked(ev);
            final float x = ev.getRawX();
            final float y = ev.getRawY();

            if (action == MotionEvent.ACTION_DOWN && (ev.getX() < 0 || ev.getX() >= getWidth() || ev.getY() < 0 || ev.getY() >= getHeight())) {
                if (cancelOnOutsideTouch)
                    dismiss();
                if (callback != null)
                    callback.onOutsideTouch(ev);
                return true;
            } else if (action == MotionEvent.ACTION_OUTSIDE) {
                if (cancelOnOutsideTouch)
                    dismiss();
                if (callback != null)
                    callback.onOutsideTouch(ev);
                return true;
            } else {
                if (!touchable) {
                    return false;
                }
            }


            // A down that reaches here resets touchState to idle, so the method returns false for
            // it; later moves of a gesture arrive here after onInterceptTouchEvent has switched to
            // dragging.
            if (action == MotionEvent.ACTION_DOWN) {
                resetTouch();
            }
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(ev);

            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    lastTouchX = x;
                    lastTouchY = y;
                    break;
                }
                // An up falls through into ACTION_CANCEL, so it also resets; onTouchUp runs first,
                // while the velocity tracker still holds the release speed.
                case MotionEvent.ACTION_UP: {
                    if (callback != null)
                        callback.onTouchUp(ev, (int) x, (int) y);
                }
                case MotionEvent.ACTION_CANCEL: {
                    resetTouch();
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // dx and dy are the movement since the last event, added to the window
                    // position and then clamped; e.g. a window at x 100 under a finger moving 15
                    // px right goes to 115, unless that passes the frame's edge.
                    int dx = (int) (x - lastTouchX);
                    int dy = (int) (y - lastTouchY);
                    updatePosition(layoutParams.x + dx, layoutParams.y + dy);
                    lastTouchX = x;
                    lastTouchY = y;
                    if (callback != null)
                        callback.onDrag(ev, (int) x, (int) y, dx, dy);
                    break;
                }
            }

            return touchState == STATE_DRAGGING;
        }
    }
}
