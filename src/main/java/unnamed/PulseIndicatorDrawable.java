/*
 * Animates three stroked circles that each grow from zero to full size while fading in, staggered
 * so they pulse one after another. createAnimators builds and starts two animators per circle.
 * These write into the inherited scales and alphas arrays and invalidate, and draw then paints the
 * circles through the superclass as 3-pixel outlines.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

public class PulseIndicatorDrawable extends ThreeCircleScaleIndicator {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Switching to stroke style before super.draw makes the circles rings rather than discs.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        super.draw(canvas, paint);
    }

    @Override
    public List<Animator2> createAnimators() {
        List<Animator2> animators = new ArrayList<Animator2>();
        // Circle i starts delays[i] ms late (0, 200 and 400 ms), so within each 1000 ms cycle the
        // rings are a fifth of a cycle apart.
        long[] delays = { 0, 200, 400 };
        for (int i = 0; i < 3; i++) {
            final int index = i;

            ValueAnimator2 scaleAnim = ValueAnimator2.ofFloat(new float[]{0f, 1f});
            scaleAnim.setInterpolator(new LinearInterpolator());
            scaleAnim.setDuration(1000L);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator2 animation) {
                    PulseIndicatorDrawable.this.scales[index] = (Float) animation
                            .getAnimatedValue();
                    invalidate();
                }
            });
            scaleAnim.setStartDelay(delays[i]);
            // Each animator is started here, before it is returned in the list.
            scaleAnim.start();

            ValueAnimator2 alphaAnim = ValueAnimator2.ofInt(new int[]{0, 255});
            alphaAnim.setInterpolator(new LinearInterpolator());
            alphaAnim.setDuration(1000L);
            alphaAnim.setRepeatCount(-1);
            alphaAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator2 animation) {
                    PulseIndicatorDrawable.this.alphas[index] = (Integer) animation
                            .getAnimatedValue();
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
