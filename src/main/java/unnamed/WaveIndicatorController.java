/*
 * Draws five vertical rounded bars whose heights are animated. Each of five looping animators goes
 * from 1 to 0.4 and back to 1 over 1000 ms, writes its value into its own slot of scales and
 * invalidates. draw then reads those slots.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.albelio.lifon.widget.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

public class WaveIndicatorController extends BaseIndicatorController {

    public static final float DEFAULT_SCALE = 1.0f;
    float[]scales = new float[]{DEFAULT_SCALE,DEFAULT_SCALE,DEFAULT_SCALE,DEFAULT_SCALE,DEFAULT_SCALE};
    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The width is split into 11 units, and bar i is centred at lineWidth*(2i+2) -
        // lineWidth/2. For a width of 110 the centres are 15, 35, 55, 75 and 95.
        float lineWidth = getWidth()/11;
        float lineHeight = getHeight()/2;
        for (int i = 0; i < 5; i++) {
            canvas.save();
            //对坐标系进行移动。接着的绘制就按照新坐标系来绘制了
            canvas.translate((lineWidth * (2 * i + 2)) - lineWidth / 2, lineHeight );
            canvas.scale(1f,scales[i]);
            // Each bar spans 0.8 of the height around the translated middle, so scaling by
            // scales[i] shrinks it symmetrically.
            RectF rectF = new RectF(-lineWidth/2, -getHeight() / 2.5f, lineWidth/2, getHeight()/ 2.5f);
            canvas.drawRoundRect(rectF,5,5,paint);
            canvas.restore();
        }
    }

    @Override
    public List<Animator2> createAnimators() {
        List<Animator2> animatorList = new ArrayList<>();
        final long []durations = {100l,200l,300l,400l,500l};
        for (int i = 0; i < 5; i++) {
            ValueAnimator2 valueAnimator = ValueAnimator2.ofFloat(1f,0.4f, 1f);
            valueAnimator.setDuration(1000);
            valueAnimator.setRepeatCount(-1);
            // Start delays of 100 to 500 ms put the bars out of phase, which produces the wave.
            valueAnimator.setStartDelay(durations[i]);
            final int index = i;
            valueAnimator.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator2 animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            valueAnimator.start();
            animatorList.add(valueAnimator);
        }
        return animatorList;
    }
}
