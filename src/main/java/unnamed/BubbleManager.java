/*
 * Runs one floating bubble inside a DraggablePopup: getContentView lazily builds a container
 * holding a single clickable bubble, and the popup reports touches through the Callback overrides.
 * After a drag, releasing snaps the popup to the nearer screen side and saves the snapped x and y
 * packed into one int in SharedPrefs. Rotation changes snap again using the saved y.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.albelio.lifon.bubble.BubbleContainer;

import java.util.ArrayList;
import java.util.List;

public class BubbleManager extends DraggablePopup.Callback {

    public static final String TAG = "BubbleManager";

    private static final String INIT_POSITION_KEY = "bubble_init_position";

    private Context context;
    private DraggablePopup dragHelper;

    private static BubbleManager instance;

    private BubbleContainer container;

    private SlideViewController bubbleItem;

    /**
     * onDrag sets settling, while snapping and setupContainer set ready. onTouchUp snaps only
     * while this reads settling, so a tap without movement never repositions the popup.
     */
    private int state = STATE_IDLE;

    private static final int STATE_IDLE = 0x00;
    private static final int STATE_READY = 0x01;
    private static final int STATE_SETTLING = 0x02;
    private static final int STATE_FIXED = 0x03;
    private static final int STATE_HIDDEN = 0x04;

    private int side = SIDE_LEFT;
    private static final int SIDE_LEFT = 0x01;
    private static final int SIDE_RIGHT = 0x02;

    private VelocityTracker velocityTracker;

    private BubbleManager(Context context) {
        this.context = context;
        dragHelper = new DraggablePopup(this.context, this);
    }

    /**
     * Bit 0 of flag selects the bubble item. Before getContentView has built the container,
     * bubbleItem is null and the list holds a null entry.
     */
    private List<SlideViewController> collectItems(int flag) {
        List<SlideViewController> result = new ArrayList<>();
        if ((flag & 1) > 0) {
            result.add(bubbleItem);
        }
        return result;
    }

    /**
     * Keeps the Context from the first call; later calls return the same instance and ignore their
     * argument.
     */
    public static BubbleManager getInstance(Context context) {
        if (instance == null) {
            synchronized (BubbleManager.class) {
                if (instance == null) {
                    instance = new BubbleManager(context);
                }
            }
        }
        return instance;
    }

    public boolean isDragging() {
        if (dragHelper != null) {
            return dragHelper.isShowing();
        } else {
            return false;
        }
    }

    public void resetDrag() {
        dragHelper.showAtVerticalCenter();
    }

    public void stopDrag() {
        if (dragHelper != null) {
            dragHelper.dismiss();
        }
    }

    @Override
    public View getContentView() {
        if (container == null) {
            container = new BubbleContainer(context);
            setupContainer(container);
        }
        return container;
    }

    protected void setupContainer(BubbleContainer container) {
        container.removeAllViews();
        SlideViewController bubble = new BubbleIconItem(context);
        bubbleItem = bubble;
        bubble.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bringAppToFront();
            }
        });

        // Fixed width is the bubble width plus padding on both sides, e.g. width 48 and padding 8
        // give 64.
        container.setFixWidth(DimenUtil.getBubbleWidth(context) + DimenUtil.getBubblePadding(context) * 2);
        bubble.setCurrentPosition(0);
        bubble.resetMargins();
        container.addBubble(bubble);
        this.state = STATE_READY;
        this.side = SIDE_LEFT;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void bringAppToFront() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(Integer.MAX_VALUE);
            for (int i = 0; i < taskInfo.size(); i++) {
                Log.d("Executed app", "Application executed : " + taskInfo.get(i).baseActivity.toShortString() + "\t\t ID: " + taskInfo.get(i).id);
                // Each running task whose base activity's short name contains the fixed package
                // string is moved to the front, and every task checked is logged.
                if (taskInfo.get(i).baseActivity.toShortString().contains("com.albelio.lifon")) {
                    am.moveTaskToFront(taskInfo.get(i).id, ActivityManager.MOVE_TASK_WITH_HOME);
                }
            }
        }
    }

    /**
     * true keeps the popup's current y; false restores y from the saved packed value.
     */
    private void updatePosition(boolean isScrollOffset) {
        state = STATE_READY;
        int screenWidth = DisplayUtil.getDisplayMetrics(context).widthPixels;
        int actionY;
        if (isScrollOffset) {
            actionY = dragHelper.getY();
        } else {
            actionY = SharedPrefs.getInt(INIT_POSITION_KEY) & 0xFFFF;
        }
        int actionX;
        // The threshold is the midpoint of the free horizontal space: screen 1080 and popup 120
        // give (1080-120)/2 = 480, so x 500 snaps right to 960 and x 480 snaps left to 0.
        if (dragHelper.getX() > (screenWidth - dragHelper.getWidth()) / 2) {
            side = SIDE_RIGHT;
            actionX = screenWidth - dragHelper.getWidth();
        } else {
            side = SIDE_LEFT;
            actionX = 0;
        }
        // Packs x in the high 16 bits and y in the low 16: x 960 and y 300 give 960*65536+300 =
        // 62914860, and masking with 0xFFFF returns 300. y survives only while it lies in
        // 0..65535.
        SharedPrefs.putInt(INIT_POSITION_KEY, (actionX << 16) | (actionY));
        dragHelper.smoothScrollTo(actionX, actionY);
    }

    @Override
    protected void onRotationChanged(int rotation, int shortSide) {
        super.onRotationChanged(rotation, shortSide);
        state = STATE_READY;
        // Uses the saved y rather than the current one, then decides the side again from the
        // current x against the new screen width.
        updatePosition(false);
    }

    @Override
    protected void onTouchUp(MotionEvent event, int left, int top) {
        super.onTouchUp(event, left, top);
        if (state == STATE_SETTLING) {
            updatePosition(true);
        }
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onTouchDown(MotionEvent event, int left, int top) {
        super.onTouchDown(event, left, top);
        // Each gesture gets a fresh tracker: any leftover one is recycled first, so its earlier
        // movements are not mixed into this one.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.recycle();
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    @Override
    protected void onDrag(MotionEvent event, int dx, int dy, int rawX, int rawY) {
        super.onDrag(event, dx, dy, rawX, rawY);
        state = STATE_SETTLING;
        if (velocityTracker != null) {
            velocityTracker.addMovement(event);
        }
    }

}
