package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.albelio.lifon.widget.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

/**
 * Eight balls on a circle; a wave of shrinking and fading runs round them.
 */
public class BallSpinFadeLoaderIndicator extends BaseIndicatorController {

    public static final int COUNT = 8;
    float[] scales = new float[]{1, 1, 1, 1, 1, 1, 1, 1};
    int[] alphas = new int[]{255, 255, 255, 255, 255, 255, 255, 255};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float radius = Math.min(getWidth(), getHeight()) / 10;
        float ringRadius = Math.min(getWidth(), getHeight()) / 2 - radius;
        for (int i = 0; i < COUNT; i++) {
            double angle = Math.PI * 2 * i / COUNT;
            canvas.save();
            canvas.translate(getWidth() / 2 + (float) (ringRadius * Math.cos(angle)),
                    getHeight() / 2 + (float) (ringRadius * Math.sin(angle)));
            canvas.scale(scales[i], scales[i]);
            paint.setAlpha(alphas[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    @Override
    public List<Animator2> createAnimators() {
        List<Animator2> animators = new ArrayList<>();
        for (int i = 0; i < COUNT; i++) {
            final int index = i;
            ValueAnimator2 scaleAnim = ValueAnimator2.ofFloat(1f, 0.4f, 1f);
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(i * 120);
            scaleAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator2 animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            scaleAnim.start();

            ValueAnimator2 alphaAnim = ValueAnimator2.ofInt(255, 77, 255);
            alphaAnim.setDuration(1000);
            alphaAnim.setRepeatCount(-1);
            alphaAnim.setStartDelay(i * 120);
            alphaAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator2 animation) {
                    alphas[index] = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });
            alphaAnim.start();

            animators.add(scaleAnim);
            animators.add(alphaAnim);
        }
        return animators;
    }
}
