/*
 * Turns vertical drags on a ScrollView, ListView or RecyclerView into an elastic offset. Once the
 * scrollable view sits at its top or bottom edge, further dragging moves the content view instead
 * of scrolling it, and lifting the finger animates it back to zero. onTouch runs a small state
 * machine shared through lastY, the pulling flags, dragging and activePointerId, using isAtTop and
 * isAtBottom to decide when to take over from the child's own scrolling. An optional AppBarLayout
 * gates the gesture through onOffsetChanged, which also toggles an optional SwipeRefreshLayout,
 * and every offset change, including each animation frame, goes to the OnPullListener.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ListView;
import android.widget.ScrollView;

public class PullBounceTouchListener implements View.OnTouchListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * Duration of the return-to-zero animation, in milliseconds.
     */
    private static final long ANIMATION_DURATION = 600;
    private View scrollableView;
    private OnPullListener pullListener;
    /**
     * Baseline rather than the previous event's Y: during a pull, y - lastY is the whole distance
     * dragged since the pull began, so the offset tracks the finger instead of accumulating per
     * event.
     */
    private float lastY;
    private boolean pullingUp;
    private boolean pullingDown;
    private boolean dragging = false;
    private Interpolator interpolator = new DecelerateInterpolator(3);
    private boolean pullUpEnabled = true;
    private View contentView;
    /**
     * -99 means no pointer is being tracked; ACTION_MOVE calls beginTouch when it sees this, which
     * covers a gesture whose down event was not received.
     */
    private int activePointerId = -99;
    private float touchDownY = -99;
    /**
     * The clamp in ACTION_MOVE applies only when this is positive, so the -99 default leaves the
     * offset unbounded.
     */
    private int maxOffset = -99;
    private AppBarLayout appBarLayout;
    private boolean appBarExpanded;
    private android.support.v4.widget.SwipeRefreshLayout swipeRefreshLayout;

    public PullBounceTouchListener(View scrollableView) {
        this.scrollableView = scrollableView;
        contentView = this.scrollableView;
    }

    public PullBounceTouchListener(View scrollableView, int contentViewId) {
        this.scrollableView = scrollableView;
        // The translated view is the descendant with this id, while edge checks still query
        // scrollableView.
        contentView = this.scrollableView.findViewById(contentViewId);
    }

    public void setPullListener(OnPullListener pullListener) {
        this.pullListener = pullListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);

        // While the app bar is between its two resting positions, every event returns false
        // untouched, so the view scrolls as usual.
        if (!isAppBarExpanded()) {
            return false;
        }

        switch (action) {

            case MotionEvent.ACTION_DOWN:
                beginTouch(event);
                // The child gets the down event so it can start its own scroll tracking; if the
                // content is at rest, nothing more is done.
                v.onTouchEvent(event);
                dragging = true;
                if (contentView.getTranslationY() == 0) {
                    return false;
                }
                // The view is still offset: handle the down event like a move

            case MotionEvent.ACTION_MOVE: {
                // beginTouch resets activePointerId to -99 only on up or cancel, so this runs for
                // the first move of a gesture that had no down event here.
                if (activePointerId == -99) {
                    beginTouch(event);
                    dragging = true;
                }

                int pointerIndex = MotionEventCompat.findPointerIndex(event, activePointerId);

                if (pointerIndex > MotionEventCompat.getPointerCount(event) || pointerIndex < 0) {
                    return false;
                }

                float y = MotionEventCompat.getY(event, pointerIndex);

                //Not at an edge, pass it to the child view
                if (!(isAtTop() || isAtBottom()) || !dragging) {
                    if (!dragging) {
                        dragging = true;
                    }
                    lastY = y;
                    v.onTouchEvent(event);
                    break;

                }
                float delta = y - lastY;

                //If the view is at the top and a down drag is detected start pulling down
                if (0 < Math.abs(delta) && isAtTop() && 0 < delta) {
                    pullingDown = true;
                }

                //If the view is at the bottom and an up drag is detected start pulling up
                if (pullUpEnabled && 0 < Math.abs(delta) && isAtBottom() && 0 > delta) {
                    pullingUp = true;
                    cancelChildTouch(v, event);
                }

                if (pullingDown || pullingUp) {
                    //Detect pull direction change
                    if ((0 >= delta && pullingDown) || (0 <= delta && pullingUp)) {
                        lastY = 0;
                        pullingDown = false;
                        pullingUp = false;
                        dragging = false;
                        MotionEvent downEvent = MotionEvent.obtain(event);
                        downEvent.setAction(MotionEvent.ACTION_DOWN |
                                MotionEventCompat.getActionIndex(event) << MotionEventCompat.ACTION_POINTER_INDEX_SHIFT);
                        v.onTouchEvent(downEvent);
                        break;
                    }
                    // Keeps the sign of delta and shrinks its size with a 0.9 power, giving
                    // resistance: a delta of -50 gives -(50^0.9), about -33.8, truncated to -33.
                    int offset = (int) ((delta / Math.abs(delta)) * Math.pow(Math.abs(delta), 0.9f));

                    // With maxOffset 20, an offset of -33 becomes max(-20, -33) = -20, and 45
                    // becomes 20.
                    if (maxOffset > 0) {
                        if (offset < 0) {
                            offset = Math.max(-maxOffset, offset);
                        } else {
                            offset = Math.min(maxOffset, offset);
                        }
                    }
                    contentView.setTranslationY(offset);
                    if (pullListener != null) {
                        pullListener.onPull(contentView.getTranslationY());
                    }
                    // Returns true only while pulling up, so the view's own onTouchEvent is
                    // skipped then; a pull-down returns false and the view still receives the
                    // event.
                    return pullingUp;
                }
                break;
            }
            // When the tracked finger lifts, tracking moves to another pointer and lastY is
            // rebased so the current offset does not jump.
            case MotionEvent.ACTION_POINTER_UP: {
                int pointerIndexUp = MotionEventCompat.getActionIndex(event);
                int pointerId = MotionEventCompat.getPointerId(event, pointerIndexUp);
                if (pointerId == activePointerId) {
                    // With pointers at indices 0 and 1, the one not lifting is the remaining
                    // finger.
                    int newPointerIndex = pointerIndexUp == 0 ? 1 : 0;
                    touchDownY = MotionEventCompat.getY(event, newPointerIndex);
                    activePointerId = MotionEventCompat.getPointerId(event, newPointerIndex);
                    if (contentView.getTranslationY() > 0) {
                        // 1.1111111640930176 is the inverse of the 0.9 power used in ACTION_MOVE.
                        // A translation of 100 gives 100^1.111, about 166, and a later move at
                        // touchDownY yields 166^0.9, about 99, close to the current offset.
                        lastY = touchDownY - (int) Math.pow(contentView.getTranslationY(), 1.1111111640930176);
                        contentView.animate().cancel();
                    } else if (contentView.getTranslationY() < 0) {
                        lastY = touchDownY + (int) Math.pow(-contentView.getTranslationY(), 1.1111111640930176);
                        contentView.animate().cancel();
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Marks no pointer as tracked, so a later move without a down event starts a fresh
                // touch through beginTouch.
                activePointerId = -99;
                // Animates back to zero with a decelerating curve of factor 3; a down event during
                // the animation cancels it in beginTouch.
                contentView.animate().setInterpolator(interpolator).translationY(0)
                        .setDuration(ANIMATION_DURATION)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                ((ValueAnimator) animation).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        if (pullListener != null) {
                                            pullListener.onPull(contentView.getTranslationY());
                                        }
                                    }
                                });
                                super.onAnimationStart(animation);
                            }
                        });
                // Clearing the flags here means the next gesture begins in the pass-through state.
                lastY = 0;
                pullingDown = false;
                pullingUp = false;
                dragging = false;
                break;
        }
        return false;
    }

    /**
     * Asks the view's ancestors not to intercept later events, then sends the view a synthetic
     * cancel built from the current event so it drops its own gesture.
     */
    private void cancelChildTouch(View v, MotionEvent event) {
        ((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
        MotionEvent e = MotionEvent.obtain(event);
        e.setAction(MotionEvent.ACTION_CANCEL |
                MotionEventCompat.getActionIndex(event) << MotionEventCompat.ACTION_POINTER_INDEX_SHIFT);
        v.onTouchEvent(e);
    }

    /**
     * If the content is still offset, lastY is set below or above touchDownY by the inverse power
     * of that offset, so the next move continues from the current translation instead of snapping
     * back.
     */
    private void beginTouch(MotionEvent event) {
        touchDownY = MotionEventCompat.getY(event, MotionEventCompat.getActionIndex(event));
        activePointerId = MotionEventCompat.getPointerId(event, 0);
        if (contentView.getTranslationY() > 0) {
            lastY = touchDownY - (int) Math.pow(contentView.getTranslationY(), 1.1111111640930176);
            contentView.animate().cancel();
        } else if (contentView.getTranslationY() < 0) {
            lastY = touchDownY + (int) Math.pow(-contentView.getTranslationY(), 1.1111111640930176);
            contentView.animate().cancel();
        } else {
            lastY = touchDownY;
        }
    }

    private boolean isAtBottom() {
        if (scrollableView instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) scrollableView;
            View child = scrollView.getChildAt(scrollView.getChildCount() - 1);
            // At the bottom exactly when the last child's bottom equals the visible height plus
            // the scroll position.
            return child.getBottom() - (scrollView.getHeight() + scrollView.getScrollY()) == 0;
        } else if (scrollableView instanceof ListView) {
            ListView listView = (ListView) scrollableView;
            if (listView.getAdapter() != null && listView.getAdapter().getCount() > 0) {
                // Requires the last adapter item to be visible and the last child's bottom to lie
                // within the list's height.
                return listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1
                        && listView.getChildAt(listView.getChildCount() - 1).getBottom() <= listView.getHeight();
            }
        } else if (scrollableView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) scrollableView;

            if (recyclerView.getAdapter() != null && recyclerView.getLayoutManager() != null) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter.getItemCount() > 0) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // GridLayoutManager extends LinearLayoutManager, so grids take this branch
                    // too.
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
                        return lm.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1;
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) layoutManager;
                        // A staggered grid counts as at the bottom if any span's last fully
                        // visible item is the final one.
                        int[] indexes = lm.findLastCompletelyVisibleItemPositions(null);
                        for (int i : indexes) {
                            if (i == adapter.getItemCount() - 1) {
                                return true;
                            }
                        }
                    }
                }
            }

        }
        // Other view types, an empty or missing adapter, a missing layout manager, and other
        // layout managers all report not at the bottom, which blocks pull-up.
        return false;
    }

    private boolean isAtTop() {
        if (scrollableView instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) scrollableView;
            return scrollView.getScrollY() == 0;
        } else if (scrollableView instanceof ListView) {
            ListView listView = (ListView) scrollableView;
            if (listView.getAdapter() != null && listView.getAdapter().getCount() > 0) {
                // The first child's top must be at or below the list's top edge, not merely the
                // first item partly visible.
                return listView.getFirstVisiblePosition() == 0 &&
                        listView.getChildAt(0).getTop() >= 0;
            }
        } else if (scrollableView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) scrollableView;

            if (recyclerView.getAdapter() != null && recyclerView.getLayoutManager() != null) {
                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                if (adapter.getItemCount() > 0) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
                        return lm.findFirstCompletelyVisibleItemPosition() == 0;
                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                        StaggeredGridLayoutManager lm = (StaggeredGridLayoutManager) layoutManager;
                        int[] indexes = lm.findFirstCompletelyVisibleItemPositions(null);
                        for (int i : indexes) {
                            if (i == 0) {
                                return true;
                            }
                        }
                    }
                }
            }

        }
        return false;
    }

    /**
     * Zero or a negative value turns off the clamp on the offset.
     */
    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public void setAppBarLayout(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
    }

    public void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // True when the app bar is fully shown (offset 0) or fully scrolled away (offset equals
        // the total scroll range), false anywhere between.
        appBarExpanded = 0 == verticalOffset || Math.abs(verticalOffset) == appBarLayout.getTotalScrollRange();
        if (null != swipeRefreshLayout) {
            // Swipe-to-refresh is enabled only when the app bar is fully shown, including at the
            // fully scrolled-away position.
            if (verticalOffset == 0) {
                swipeRefreshLayout.setEnabled(true);
            } else {
                swipeRefreshLayout.setEnabled(false);
            }
        }
    }

    /**
     * With no app bar set the gesture is always allowed; with one set, every touch is ignored
     * until onOffsetChanged has reported a resting position.
     */
    private boolean isAppBarExpanded() {
        if (null == appBarLayout) {
            return true;
        }
        return appBarExpanded;
    }

    public interface OnPullListener {
        /**
         * Receives the content view's translationY: positive while pulled down, negative while
         * pulled up.
         */
        void onPull(float offset);
    }
}
