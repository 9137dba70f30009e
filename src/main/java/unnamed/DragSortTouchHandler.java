/*
 * Turns touches on a DragSortListView into drag-to-sort and swipe- or tap-to-remove gestures.
 * onTouch feeds events to a GestureDetector backed by this class and, in touchMode 1 with removal
 * on and a drag running, to a second detector that only reacts to flings. onDown hit-tests the
 * drag, tap and remove handles and records the row's left and top, then onDown itself, onScroll or
 * onLongPress calls startDrag depending on sortMode. While a removal drag floats, onDragFloatView
 * tracks its x offset, which the fling listener and the up event use to decide whether stopDrag
 * removes the row. floating and dragStarted are reset when onTouch sees an up or cancel.
 */
package unnamed;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.mobeta.android.dslv.DragSortListView;

public class DragSortTouchHandler extends BaseTouchHandler
  implements View.OnTouchListener, GestureDetector.OnGestureListener
{
  public static final int FLAG_ONE = 1;
  public static final int FLAG_ZERO = 0;
  public static final int MODE_ONE = 1;
  public static final int MODE_TWO = 2;
  public static final int MODE_ZERO = 0;
  public static final int INVALID_POSITION = -1;
  private DragSortListView listView;
  /**
   * 0 starts a drag as soon as a handle is pressed, 1 when the finger moves vertically past the
   * touch slop, and 2 on long press.
   */
  private int sortMode = 0;
  /**
   * 1 enables the remove handle and fling removal; 0 makes a single tap on the tap handle remove
   * its row.
   */
  private int touchMode;
  private boolean sortingEnabled = true;
  private boolean removeEnabled = false;
  /**
   * True while a row is being dragged sideways for removal; startDrag then asks for removal mode
   * bits instead of sorting ones.
   */
  private boolean floating = false;
  private GestureDetector.OnGestureListener simpleGestureListener;
  private GestureDetector gestureDetector;
  private GestureDetector flingDetector;
  private int dragHandleId;
  private int removeHandleId;
  private int tapHandleId;
  private int touchSlop;
  /**
   * List positions, headers included, from the last hit tests, or -1 when the touch missed.
   * downPosition is for the drag handle, dragPosition for the remove handle and tapPosition for
   * the tap handle.
   */
  private int downPosition = -1;
  private int dragPosition = -1;
  private int tapPosition = -1;
  private int downX;
  private int downY;
  /**
   * Row offsets written by a successful hit test and used to turn touch coordinates into the
   * row-relative deltas that startDrag receives.
   */
  private int itemTop;
  private int itemLeft;
  private int floatOffsetX;
  private boolean tracking;
  /**
   * Reused buffer for getLocationOnScreen, so hit tests allocate nothing.
   */
  private int[] screenLocation = new int[2];
  private boolean dragStarted = false;
  /**
   * Horizontal speed in pixels per second that a fling must exceed to remove the floating row.
   */
  private float flingVelocity = 500.0F;

  public DragSortTouchHandler(DragSortListView listView, int dragHandle, int sortMode, int touchMode, int tapHandle, int removeHandle)
  {
    super(listView);
    this.simpleGestureListener = new GestureDetector.SimpleOnGestureListener()
    {
      @Override
      public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
      {
        if ((DragSortTouchHandler.this.removeEnabled) && (DragSortTouchHandler.this.floating))
        {
          // A 500 px wide list gives w = 100. A fling right at 600 px/s removes the row only if
          // its float offset is above -100, and a leftward fling needs the offset below 100.
          int w = DragSortTouchHandler.this.listView.getWidth() / 5;
          if (velocityX > DragSortTouchHandler.this.flingVelocity)
          {
            if (DragSortTouchHandler.this.floatOffsetX > -w)
              DragSortTouchHandler.this.listView.stopDrag(true, velocityX);
          }
          else if ((velocityX < -DragSortTouchHandler.this.flingVelocity) && (DragSortTouchHandler.this.floatOffsetX < w))
            DragSortTouchHandler.this.listView.stopDrag(true, velocityX);
          // Cleared after any fling seen while floating, whether or not it removed the row.
          DragSortTouchHandler.this.floating = false;
        }
        return false;
      }
    };
    this.listView = listView;
    // The main detector drives this class's callbacks; the second only feeds the fling listener
    // above, with long press turned off.
    this.gestureDetector = new GestureDetector(listView.getContext(), this);
    this.flingDetector = new GestureDetector(listView.getContext(), this.simpleGestureListener);
    this.flingDetector.setIsLongpressEnabled(false);
    ViewConfiguration config = ViewConfiguration.get(listView.getContext());
    this.touchSlop = config.getScaledTouchSlop();
    this.dragHandleId = dragHandle;
    this.tapHandleId = tapHandle;
    this.removeHandleId = removeHandle;
    setTouchMode(touchMode);
    setSortMode(sortMode);
  }

  public DragSortTouchHandler(DragSortListView listView, int handleId, int sortMode, int touchMode)
  {
    this(listView, handleId, sortMode, touchMode, 0);
  }

  public DragSortTouchHandler(DragSortListView listView, int handleId, int sortMode, int touchMode, int tapHandle)
  {
    this(listView, handleId, sortMode, touchMode, tapHandle, 0);
  }

  public DragSortTouchHandler(DragSortListView listView)
  {
    // Defaults: the whole row is the drag handle (id 0), a drag starts on press, and touchMode is
    // 1.
    this(listView, 0, 0, 1);
  }

  public int getSortMode()
  {
    return this.sortMode;
  }

  public void setSortMode(int sortMode)
  {
    this.sortMode = sortMode;
  }

  public void setSortingEnabled(boolean sortingEnabled)
  {
    this.sortingEnabled = sortingEnabled;
  }

  public boolean isSortingEnabled()
  {
    return this.sortingEnabled;
  }

  public void setTouchMode(int touchMode)
  {
    this.touchMode = touchMode;
  }

  public int getTouchMode()
  {
    return this.touchMode;
  }

  public void setRemoveEnabled(boolean removeEnabled)
  {
    this.removeEnabled = removeEnabled;
  }

  public boolean isRemoveEnabled()
  {
    return this.removeEnabled;
  }

  public void setDragHandleId(int id)
  {
    this.dragHandleId = id;
  }

  public void setRemoveHandleId(int id)
  {
    this.removeHandleId = id;
  }

  public void setTapHandleId(int id)
  {
    this.tapHandleId = id;
  }

  public boolean startDrag(int position, int deltaX, int deltaY)
  {
    boolean ret = false;
    int mode = 0;
    // Sorting bits are requested when not floating and removal bits when floating; if the matching
    // feature is off, the list call still runs with mode 0.
    if ((this.sortingEnabled) && (!this.floating))
      mode |= 12;
    if ((this.removeEnabled) && (this.floating))
      mode = mode | 1 | 2;
    // The list expects a position without headers, so the header count is subtracted; dragStarted
    // records whether the list accepted the drag.
    if (this.listView.startDrag(position - this.listView.getHeaderViewsCount(), mode, deltaX, deltaY))
      ret = true;
    this.dragStarted = ret;
    return ret;
  }

  @Override
  public boolean onTouch(View v, MotionEvent ev)
  {
    // Events are ignored while dragging is off or the list has taken the gesture itself; returning
    // false leaves the list's own handling in place.
    if ((!this.listView.isDragEnabled()) || (this.listView.listViewIntercepted()))
      return false;
    this.gestureDetector.onTouchEvent(ev);
    if ((this.removeEnabled) && (this.dragStarted) && (this.touchMode == 1))
      this.flingDetector.onTouchEvent(ev);
    int action = ev.getAction();
    switch (action & 0xFF)
    {
    // Case values are MotionEvent action codes: 0 down, 1 up, 3 cancel.
    case 0:
      this.downX = ((int)ev.getX());
      this.downY = ((int)ev.getY());
      break;
    // Up has no break and falls through to the cancel case, so both reset floating and
    // dragStarted. On a 600 px wide list, a row released with floatOffsetX -350 has |x| 350 > 300
    // and is removed.
    case 1:
      if ((this.removeEnabled) && (this.floating))
      {
        int x = this.floatOffsetX;
        if (x < 0)
          x = -x;
        if (x > this.listView.getWidth() / 2)
          this.listView.stopDrag(true, 0.0F);
      }
    case 3:
      this.floating = false;
      this.dragStarted = false;
    }
    return false;
  }

  @Override
  public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint)
  {
    if ((this.removeEnabled) && (this.floating))
      this.floatOffsetX = floatPoint.x;
  }

  public int getDragPosition(MotionEvent ev)
  {
    return dragHandleHitTest(ev);
  }

  public int getRemovePosition(MotionEvent ev)
  {
    // Remove handles only count in touchMode 1; other modes report -1.
    return this.touchMode == 1 ? removeHandleHitTest(ev) : -1;
  }

  public int dragHandleHitTest(MotionEvent ev)
  {
    return hitTestHandle(ev, this.dragHandleId);
  }

  public int removeHandleHitTest(MotionEvent ev)
  {
    return hitTestHandle(ev, this.removeHandleId);
  }

  public int hitTestHandle(MotionEvent ev, int handleId)
  {
    int rawX = (int)ev.getX();
    int rawY = (int)ev.getY();
    int itemPosition = this.listView.pointToPosition(rawX, rawY);
    int numHeaders = this.listView.getHeaderViewsCount();
    int numFooters = this.listView.getFooterViewsCount();
    int count = this.listView.getCount();
    // Only real items count: misses, headers and footers return -1. The child index is the list
    // position minus the first visible one, so position 7 with first visible 4 is child 3.
    if ((itemPosition != -1) && (itemPosition >= numHeaders) && (itemPosition < count - numFooters))
    {
      View item = this.listView.getChildAt(itemPosition - this.listView.getFirstVisiblePosition());
      rawX = (int)ev.getRawX();
      rawY = (int)ev.getRawY();
      View dragBox;
      // Handle id 0 means the whole row; otherwise a row without that view returns -1.
      if (handleId == 0)
        dragBox = item;
      else
        dragBox = item.findViewById(handleId);
      if (dragBox != null)
      {
        dragBox.getLocationOnScreen(this.screenLocation);
        // Raw screen coordinates are compared with the view's screen box using strict bounds, so
        // touches on its exact edge miss.
        if ((rawX > this.screenLocation[0]) && (rawY > this.screenLocation[1]) && (rawX < this.screenLocation[0] + dragBox.getWidth()) && (rawY < this.screenLocation[1] + dragBox.getHeight()))
        {
          // These offsets feed the next startDrag, and a later hit test overwrites them.
          this.itemLeft = item.getLeft();
          this.itemTop = item.getTop();
          return itemPosition;
        }
      }
    }
    return -1;
  }

  @Override
  public boolean onDown(MotionEvent ev)
  {
    if ((this.removeEnabled) && (this.touchMode == 0))
      this.tapPosition = hitTestHandle(ev, this.tapHandleId);
    // The remove-handle test runs last below, so when it hits, its row offsets replace the drag
    // handle's for the deltas used in onScroll.
    this.downPosition = getDragPosition(ev);
    if ((this.downPosition != -1) && (this.sortMode == 0))
      startDrag(this.downPosition, (int)ev.getX() - this.itemLeft, (int)ev.getY() - this.itemTop);
    this.floating = false;
    this.tracking = true;
    this.floatOffsetX = 0;
    this.dragPosition = getRemovePosition(ev);
    return true;
  }

  @Override
  public void onShowPress(MotionEvent e)
  {
  }

  @Override
  public boolean onSingleTapUp(MotionEvent ev)
  {
    // Tap removal uses the tap handle position found in onDown, converted to a header-free
    // position.
    if ((this.removeEnabled) && (this.touchMode == 0) && (this.tapPosition != -1))
      this.listView.removeItem(this.tapPosition - this.listView.getHeaderViewsCount());
    return true;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    int x1 = (int)e1.getX();
    int y1 = (int)e1.getY();
    int x2 = (int)e2.getX();
    int y2 = (int)e2.getY();
    int deltaX = x2 - this.itemLeft;
    int deltaY = y2 - this.itemTop;
    // Only the first qualifying move matters: once dragStarted is set or tracking is cleared,
    // later scrolls do nothing until the next down.
    if ((this.tracking) && (!this.dragStarted) && ((this.downPosition != -1) || (this.dragPosition != -1)))
    {
      if (this.downPosition != -1)
      {
        // With a drag handle hit, vertical travel past the slop starts sorting in sortMode 1;
        // otherwise horizontal travel starts a floating removal drag at the remove-handle
        // position.
        if ((this.sortMode == 1) && (Math.abs(y2 - y1) > this.touchSlop) && (this.sortingEnabled))
        {
          startDrag(this.downPosition, deltaX, deltaY);
        }
        else if ((this.sortMode != 0) && (Math.abs(x2 - x1) > this.touchSlop) && (this.removeEnabled))
        {
          // floating is set before startDrag so that the removal mode bits are chosen.
          this.floating = true;
          startDrag(this.dragPosition, deltaX, deltaY);
        }
      }
      else if (this.dragPosition != -1)
        if ((Math.abs(x2 - x1) > this.touchSlop) && (this.removeEnabled))
        {
          this.floating = true;
          startDrag(this.dragPosition, deltaX, deltaY);
        }
        else if (Math.abs(y2 - y1) > this.touchSlop)
        {
          // Vertical travel on a remove handle alone stops tracking, so no drag starts for the
          // rest of this gesture.
          this.tracking = false;
        }
    }
    return false;
  }

  @Override
  public void onLongPress(MotionEvent ev)
  {
    // Long-press mode starts the drag at the down point rather than the current one, with haptic
    // feedback first.
    if ((this.downPosition != -1) && (this.sortMode == 2))
    {
      this.listView.performHapticFeedback(0);
      startDrag(this.downPosition, this.downX - this.itemLeft, this.downY - this.itemTop);
    }
  }

  @Override
  public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    return false;
  }
}
