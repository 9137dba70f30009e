/*
 * Lets a user drag a view's content sideways past the start or end of its swipeView, damps the
 * offset, and eases it back to zero on release. onTouch is the single entry point. A down, or a
 * move with no tracked pointer, records the anchor through startDrag. Each move checks isAtStart
 * and isAtEnd to decide whether to translate contentView or pass the event to the view. Up or
 * cancel animates the translation back to zero. pointerId, anchorX and the three gesture flags are
 * shared by all steps and reset together when a gesture ends.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ListView;
import android.widget.ScrollView;

import com.albelio.lifon.view.swipe.SwipeLayout;

/**
 * 1) swipeView contains contentView
 * 2) if swipeView is swipeLayout and contentView is not set, swipeLayout's content view will be set.
 */

public class SwipeTouchListener implements View.OnTouchListener {

    /**
     * Receives contentView's translationX after each drag step and on each frame of the snap-back
     * animation.
     */
    public interface OnSwipeMoveListener {
        void onSwipeOffset(float offset);
    }

    /**
     * Finger x at which the offset is zero. startDrag and the pointer-up case place it so that the
     * current translation maps back onto itself: a translation of 16 gives an anchor 32 pixels
     * left of the finger, since 16^1.25 = 32 and 32^0.8 = 16.
     */
    private float anchorX;
    /**
     * Cleared on up, on cancel and when a swipe reverses; a cleared value sends the next move down
     * the pass-through path.
     */
    private boolean dragging = false;
    private static final long ANIMATION_DURATION = 600;
    private boolean swipingLeft;
    private boolean swipingRight;
    /**
     * Touch position when the drag started: downY feeds the vertical slop test, and downX seeds
     * anchorX.
     */
    private float downX;
    private float downY;
    /**
     * -99 means no pointer is tracked; up and cancel set it so that the next move restarts the
     * drag through startDrag.
     */
    private int pointerId;
    /**
     * Bound on the damped translation; zero or below, including the -999 default, turns clamping
     * off.
     */
    private int maxOffset = -999;

    private boolean leftSwipeEnabled = true;

    private View swipeView;
    private View contentView;

    private OnSwipeMoveListener moveListener;
    /**
     * Scaled touch slop in pixels. It is both the vertical cutoff and the horizontal distance a
     * swipe must exceed before it starts.
     */
    private float touchSlop;

    private Interpolator interpolator = new DecelerateInterpolator(3);

    public void setOnSwipeMoveListener(OnSwipeMoveListener listener) {
        this.moveListener = listener;
    }

    /**
     * Constructor.
     *
     * @param swipeView the view to swipe as a whole
     */
    public SwipeTouchListener(View swipeView) {
        this.pointerId = -99;
        this.downX = -99;
        this.swipeView = swipeView;
        // For a SwipeLayout the surface view is translated rather than the layout itself.
        if (this.swipeView instanceof SwipeLayout) {
            this.contentView = ((SwipeLayout)this.swipeView).getSurfaceView();
        } else {
            this.contentView = swipeView;
        }

        final ViewConfiguration configuration = ViewConfiguration.get(swipeView.getContext());
        // Both constructors take the platform's scaled touch slop.
        this.touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * Constructor.
     *
     * @param swipeView the view to swipe as a whole
     * @param contentId the id of the view that will actually be swiped on
     */
    public SwipeTouchListener(View swipeView, int contentId) {
        this.pointerId = -99;
        this.downX = -99;
        this.swipeView = swipeView;
        // The id must resolve inside swipeView; otherwise contentView is null, and every later use
        // of it dereferences it.
        this.contentView = this.swipeView.findViewById(contentId);

        final ViewConfiguration configuration = ViewConfiguration.get(swipeView.getContext());
        this.touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_DOWN: {
                this.startDrag(event);
                // The down is also handed to the view so its own scrolling or clicking starts as
                // usual.
                view.onTouchEvent(event);
                this.dragging = true;
                if (this.contentView.getTranslationX() == 0) return false;
                // content is still translated: fall through and handle as a move
            }
            case MotionEvent.ACTION_MOVE: {
                // A move with no tracked pointer, as after up or cancel, starts a fresh drag here.
                if(this.pointerId == -99) {
                    this.startDrag(event);
                    this.dragging = true;
                }

                final int index = MotionEventCompat.findPointerIndex(event, this.pointerId);
                final float x = MotionEventCompat.getX(event, index);

                // Pass-through test: vertical travel reached the slop, or the view is neither at
                // its start nor its end, or no drag is active. The anchor then follows the finger,
                // so a later swipe counts only motion made after an edge was reached. A view of
                // none of the types checked by isAtStart and isAtEnd always takes this path.
                if( Math.abs( event.getY() - downY ) >= this.touchSlop ||(!this.isAtStart() && !this.isAtEnd() || !this.dragging)) {
                    if (!this.dragging) {
                        this.dragging = true;
                    }
                    this.anchorX = x;
                    view.onTouchEvent(event);
                    return false;
                }

                float offsetX = x - this.anchorX;

                // Pulling right at the start begins a right swipe. The view gets a cancel so its
                // own handling stops while the content moves.
                if (Math.abs(offsetX) > this.touchSlop && (this.isAtStart() && offsetX > 0)) {
                    this.swipingRight = true;
                    this.sendCancelEvent(view, event);
                }

                // Pulling left at the end begins a left swipe, but only while leftSwipeEnabled is
                // set.
                if (this.leftSwipeEnabled && Math.abs(offsetX) > this.touchSlop && (this.isAtEnd() && offsetX < 0)) {
                    this.swipingLeft = true;
                    this.sendCancelEvent(view, event);
                }

                if (this.swipingRight || this.swipingLeft) {
                    // Continues only while the offset keeps the swipe's sign. An offset of zero or
                    // of the opposite sign, or both flags set at once, goes to the else branch, so
                    // the damping division never sees zero.
                    if ((offsetX > 0 || !this.swipingRight) && (offsetX < 0 || !this.swipingLeft)) {
                        // damp the offset so the content moves slower than the finger
                        offsetX = (int) (offsetX / Math.abs(offsetX) * (Math.pow(Math.abs(offsetX), 0.8f)));

                        // Damping keeps the sign and truncates the magnitude raised to 0.8, so 100
                        // pixels becomes 39. The clamp comes after damping, so maxOffset bounds
                        // the actual translation.
                        if (this.maxOffset > 0) {
                            if (offsetX < 0) {
                                offsetX = Math.max(-this.maxOffset, offsetX);
                            } else {
                                offsetX = Math.min(this.maxOffset, offsetX);
                            }
                        }

                        this.contentView.setTranslationX(offsetX);
                        if (this.moveListener != null) {
                            this.moveListener.onSwipeOffset(this.contentView.getTranslationX());
                        }

                        return true;
                    } else {
                        // The finger crossed back over the anchor, so the swipe ends. The view
                        // gets a synthetic down with this event's pointer index and restarts its
                        // own gesture. With dragging cleared, the next move passes through and
                        // re-anchors at the finger.
                        this.anchorX = 0;
                        this.swipingRight = this.swipingLeft = false;
                        this.dragging = false;
                        MotionEvent newEvent = MotionEvent.obtain(event);
                        int actionIndex = MotionEvent.ACTION_DOWN;
                        newEvent.setAction(actionIndex | MotionEventCompat.getActionIndex(event) << MotionEventCompat.ACTION_POINTER_INDEX_SHIFT);
                        view.onTouchEvent(newEvent);
                    }

                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Release eases the content back to zero over ANIMATION_DURATION milliseconds. An
                // update listener is attached when the animation starts so moveListener hears each
                // frame.
                this.pointerId = -99;
                this.contentView.animate().setInterpolator(this.interpolator).
                        translationX(0)
                        .setDuration(ANIMATION_DURATION).
                        setListener(new AnimatorListenerAdapter() {

                            @Override
                            public void onAnimationStart(Animator animation) {
                                ((ValueAnimator) animation).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        if (moveListener != null) {
                                            moveListener.onSwipeOffset(contentView.getTranslationX());
                                        }

                                    }
                                });

                                super.onAnimationStart(animation);
                            }
                        });
                // State resets at once, without waiting for the animation. A new down during the
                // snap-back goes to startDrag, which cancels the animation and anchors at the
                // translation it reached.
                this.anchorX = 0;
                this.swipingRight = this.swipingLeft = false;
                this.dragging = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                // Cancel is handled exactly like up.
                this.pointerId = -99;
                this.contentView.animate().setInterpolator(this.interpolator)
                        .translationX(0).
                        setDuration(ANIMATION_DURATION)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                ((ValueAnimator) animation).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {

                                        if (moveListener != null) {
                                            moveListener.onSwipeOffset(contentView.getTranslationX());
                                        }
                                    }
                                });

                                super.onAnimationStart(animation);
                            }

                        });
                this.anchorX = 0;
                this.swipingRight = this.swipingLeft = false;
                this.dragging = false;
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = MotionEventCompat.getActionIndex(event);
                final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);

                // When the tracked finger lifts, tracking moves to the other pointer: index 1 if
                // the lifted one was index 0, otherwise index 0. The anchor is rebuilt from that
                // finger with the same inverse formula as startDrag so the content does not jump.
                // With zero translation, anchorX is left as it was.
                if (pointerId == this.pointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    this.downX = MotionEventCompat.getX(event, newPointerIndex);
                    this.pointerId = MotionEventCompat.getPointerId(event, newPointerIndex);

                    if(this.contentView.getTranslationX() > 0) {
                        this.anchorX = this.downX - (int) Math.pow(this.contentView.getTranslationX(), 1.25F);
                        this.contentView.animate().cancel();
                        break;
                    } else if (this.contentView.getTranslationX() < 0) {
                        this.anchorX = this.downX + (int) Math.pow(-this.contentView.getTranslationX(), 1.25F);
                        this.contentView.animate().cancel();
                    }
                }
                break;
            }
        }
        return false;
    }

    /**
     * Requires view to be a ViewGroup. Parents are told not to intercept, and the view gets a
     * cancel with this event's pointer index so its own handling ends.
     */
    private void sendCancelEvent(View view, MotionEvent event) {
        ViewGroup vp = ((ViewGroup) view);
        vp.requestDisallowInterceptTouchEvent(true);

        MotionEvent newEvent = MotionEvent.obtain(event);
        int actionIndex = MotionEvent.ACTION_CANCEL;
        newEvent.setAction(actionIndex | MotionEventCompat.getActionIndex(event) << MotionEventCompat.ACTION_POINTER_INDEX_SHIFT);
        view.onTouchEvent(newEvent);
    }

    /**
     * Takes downX from the pointer that caused the event and pointerId from pointer index 0. A
     * translation t gets an anchor offset of t^1.25, which damping turns back into about t. Any
     * running snap-back is cancelled so the content stays where the finger caught it.
     */
    private void startDrag(MotionEvent event) {
        this.downX = MotionEventCompat.getX(event, MotionEventCompat.getActionIndex(event));
        this.downY = event.getY();
        this.pointerId = MotionEventCompat.getPointerId(event, 0);

        if(this.contentView.getTranslationX() > 0) {
            this.anchorX = this.downX - (int) Math.pow(this.contentView.getTranslationX(), 1.25F);
            this.contentView.animate().cancel();
        } else if (this.contentView.getTranslationX() < 0) {
            this.anchorX = this.downX + (int) Math.pow(-this.contentView.getTranslationX(), 1.25F);
            this.contentView.animate().cancel();
        } else {
            this.anchorX = this.downX;
        }
    }

    /**
     * End checks by type: a ScrollView whose last child's right edge meets the visible right edge;
     * a ListView showing its last item with that row inside its width; a RecyclerView whose last
     * item is completely visible, in any span for a staggered grid; an open SwipeLayout. Empty or
     * adapter-less lists, other views and other layout managers count as not at the end.
     */
    private boolean isAtEnd() {
        if (this.swipeView instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) this.swipeView;
            // Assumes the ScrollView has a child; with none, getChildAt returns null.
            View child = scrollView.getChildAt(scrollView.getChildCount() - 1);
            final int diff = (child.getRight() - (scrollView.getWidth() + scrollView.getScrollX()));
            return diff == 0;
        }
        if (this.swipeView instanceof ListView) {

            ListView listView = (ListView) this.swipeView;
            if (listView.getAdapter() == null || listView.getAdapter().getCount() <= 0)
                return false;
            final int count = listView.getAdapter().getCount();

            final int lastPosition = listView.getLastVisiblePosition();

            if (lastPosition == count - 1) {
                final View child = listView.getChildAt(listView.getChildCount() - 1);
                return child.getRight() <= listView.getWidth();
            }
            return false;
        }

        if (this.swipeView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) this.swipeView;
            if (recyclerView.getAdapter() == null || recyclerView.getLayoutManager() == null) {
                return false;
            }
            RecyclerView.Adapter adapter = recyclerView.getAdapter();

            final int count = adapter.getItemCount();
            if (count <= 0) return false;

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                return ((LinearLayoutManager)layoutManager).findLastCompletelyVisibleItemPosition() == count - 1;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int[] visibles = ((StaggeredGridLayoutManager)layoutManager).findLastCompletelyVisibleItemPositions(null);
                for (int visible : visibles) {
                    if ( visible == count - 1) {
                        return true;
                    }
                }
                return false;
            }
        }

        if (this.swipeView instanceof SwipeLayout) {
            if (((SwipeLayout)(this.swipeView)).getStatus() == SwipeLayout.Status.Open) {
                return true;
            }
        }

        return false;
    }

    /**
     * Start checks: a ScrollView at scroll x 0, a ListView whose first item shows with its left
     * edge at or right of zero, or a RecyclerView whose first item is completely visible. A
     * SwipeLayout is never at its start, so for it only a left swipe from the Open state can
     * begin.
     */
    private boolean isAtStart() {
        if (this.swipeView instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) this.swipeView;
            return scrollView.getScrollX() == 0;

        }
        if (this.swipeView instanceof ListView) {

            ListView listView = (ListView) this.swipeView;
            if (listView.getAdapter() == null || listView.getAdapter().getCount() <= 0)
                return false;
            final int firstPosition = listView.getFirstVisiblePosition();

            if (firstPosition == 0) {
                final View firstView = listView.getChildAt(0);
                return firstView.getLeft() >= 0;
            }

            return false;
        }

        if (this.swipeView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) this.swipeView;
            if (recyclerView.getAdapter() == null || recyclerView.getLayoutManager() == null) {
                return false;
            }

            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            int count = adapter.getItemCount();
            if (count <= 0)  return false;

            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof LinearLayoutManager) {
                return ((LinearLayoutManager)layoutManager).findFirstCompletelyVisibleItemPosition() == 0;
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                int[] visibles = ((StaggeredGridLayoutManager)layoutManager).findFirstCompletelyVisibleItemPositions(null);
                for (int visible : visibles) {
                    if ( visible == 0) {
                        return true;
                    }
                }
                return false;
            }
        }

        return false;
    }

    /**
     * Takes effect on the next move; zero or a negative value turns clamping off.
     */
    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

}
