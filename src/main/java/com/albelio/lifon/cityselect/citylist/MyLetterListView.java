/*
 * Vertical index bar that draws 定位, 热门 and A to Z in equal slices of its height and reports which
 * label the finger is over. A touch's y position is turned into a label index, which goes to the
 * listener only when it changes. The current label is highlighted until the finger lifts or the
 * touch is cancelled, and at that point the listener is told the touch ended.
 */
package com.albelio.lifon.cityselect.citylist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.albelio.lifon.R;

import unnamed.Logger;

public class MyLetterListView extends View {
    OnLetterTouchListener listener;
    String[] letters = {"定位", "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * Index of the highlighted label, or -1 when nothing is touched; it is also used to skip
     * repeat reports for the same label.
     */
    int lastIndex = -1;
    Paint paint = new Paint();
    boolean touching = false;

    public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyLetterListView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawColor(Color.parseColor("#00000000"));
        }

        int height = getHeight();
        int width = getWidth();
        // Integer slice height: 28 labels on a 560-pixel bar give 20, and label i gets its
        // baseline at 20 × (i + 1).
        int singleHeight = height / letters.length;

        for (int i = 0; i < letters.length; i++) {
            paint.setTextSize(getResources().getDimension(R.dimen.city_letter_size));
            paint.setColor(Color.parseColor("#77736B"));
            paint.setAntiAlias(true);
            if (i == lastIndex) {
                paint.setColor(Color.parseColor("#ff7800"));
            }
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // Resetting clears every paint setting, so the size, colour and anti-aliasing are set
            // again at the top of each pass.
            paint.reset();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldIndex = lastIndex;
        final OnLetterTouchListener listener = this.listener;
        // Maps y to a label by proportion: y = 290 on a 560-pixel bar gives 14, which is M;
        // positions above or below the bar fall outside 0 to 27 and are ignored.
        final int index = (int) (y / getHeight() * letters.length);

        Logger.d("LetterListView", "y=" + y + ",getHeight()=" + getHeight()
                + ",b.length=" + letters.length);
        Logger.d("LetterListView", "c=" + index);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // There is no break here: a down event falls through, so the label under the
                // finger is reported immediately.
                touching = true;
            case MotionEvent.ACTION_MOVE:
                if (oldIndex != index) {
                    if (listener != null) {
                        if (index >= 0 && index < letters.length) {
                            listener.onLetterSelected(letters[index]);
                            lastIndex = index;
                            invalidate();
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onTouchEnded();
                }
                touching = false;
                lastIndex = -1;
                invalidate();
                break;

            default:
                break;
        }
        // Returning true without calling super consumes every event here, so this dispatch never
        // reaches onTouchEvent below.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnTouchingLetterChangedListener(
            OnLetterTouchListener listener) {
        this.listener = listener;
    }

    public interface OnLetterTouchListener {
        void onLetterSelected(String s);

        void onTouchEnded();
    }
}
