package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.albelio.lifon.widget.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

public class LineScaleIndicator extends BaseIndicatorController {

    public static final float DEFAULT_SCALE = 1.0f;
    float[] scales = new float[]{DEFAULT_SCALE, DEFAULT_SCALE, DEFAULT_SCALE, DEFAULT_SCALE, DEFAULT_SCALE};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The width is split into 9 units, and each bar is one unit wide. Bar i is centred at
        // 2*(i+1) units minus half a unit: a width of 90 gives centres 15, 35, 55, 75. Bars span
        // 0.8 of the height, scaled about their centre.
        float lineWidth = getWidth() / 9;

        float translateY = getHeight() / 2;
        // Four bars are drawn, reading scales[0] to scales[3] only.
        for (int i = 0; i < 4; i++) {
            canvas.save();
            float translateX = (lineWidth * 2) * (i + 1) - lineWidth / 2;
            canvas.translate(translateX, translateY);
            canvas.scale(scales[i], scales[i]);
            canvas.drawRoundRect(new RectF(-lineWidth / 2, -getHeight() / 2.5f, lineWidth / 2, getHeight() / 2.5f), 5, 5, paint);
            canvas.restore();
        }
    }

    @Override
    public List<Animator2> createAnimators() {
        List<Animator2> animators = new ArrayList<>();
        // Each bar gets its own duration and start delay so the bars pulse out of step. Each
        // shrinks to 0.4 and back, repeating without end (-1).
        long[] delays = new long[]{1260, 430, 1010, 730};
        long[] delays2 = new long[]{770, 290, 280, 740};
        for (int i = 0; i < 4; i++) {

            ValueAnimator2 scaleAnim = ValueAnimator2.ofFloat(new float[]{1, 0.4f, 1});
            scaleAnim.setDuration(delays[i]);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays2[i]);
            final int index = i;
            scaleAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator2 animation) {
                    // Each listener writes only its own slot, then requests a redraw with the new
                    // scale.
                    scales[index] = (float) animation.getAnimatedValue();
                    invalidate();
                }

            });
            scaleAnim.start();
            animators.add(scaleAnim);
        }
        return animators;
    }
}
