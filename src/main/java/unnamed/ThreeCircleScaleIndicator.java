/*
 * Draws three concentric circles that grow from the center while fading, one after another. Each
 * circle has a scale animator from 0 to 1 and an alpha animator from 255 to 0, both linear, one
 * second long and repeating. Their updates write scales and alphas and request a redraw, and draw
 * applies those values circle by circle.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.albelio.lifon.widget.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

public class ThreeCircleScaleIndicator extends BaseIndicatorController {
    /**
     * Until the first update, every circle is drawn at full size and fully opaque.
     */
    float[] scales = new float[]{1f, 1f, 1f};
    int[] alphas = new int[]{255, 255, 255};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        for (int i = 0; i < 3; i++) {
            paint.setAlpha(alphas[i]);
            canvas.save();
            // Scaling about the view center makes each circle grow outward from the middle. save
            // and restore keep one circle's scale from carrying into the next.
            canvas.scale(scales[i], scales[i], getWidth() / 2, getHeight() / 2);
            // The radius is half the width minus 4, e.g. 46 for width 100, so at scale 1 the
            // circle stays 4 px inside the edge.
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 4, paint);
            canvas.restore();
        }
    }

    @Override
    public List<Animator2> createAnimators() {
        List<Animator2> animators = new ArrayList<>();
        // Start delays of 0, 200 and 400 ms stagger the three circles within the 1000 ms cycle. A
        // circle's scale and alpha animators share the same delay, so they stay in step: halfway
        // through, scale is 0.5 and alpha is about 127.
        long[] delays = {0, 200, 400};
        for (int i = 0; i < 3; i++) {
            final int index = i;
            ValueAnimator2 scaleAnim = ValueAnimator2.ofFloat(new float[]{0f, 1f});
            scaleAnim.setInterpolator(new LinearInterpolator());
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator2 animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.start();

            ValueAnimator2 alphaAnim = ValueAnimator2.ofInt(new int[]{255, 0});
            alphaAnim.setInterpolator(new LinearInterpolator());
            alphaAnim.setDuration(1000);
            alphaAnim.setRepeatCount(-1);
            alphaAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator2 animation) {
                    alphas[index] = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });
            alphaAnim.setStartDelay(delays[i]);
            alphaAnim.start();

            animators.add(scaleAnim);
            animators.add(alphaAnim);
        }
        return animators;
    }


}
