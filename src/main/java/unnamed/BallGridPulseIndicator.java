package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.albelio.lifon.widget.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of balls, each shrinking and fading on its own rhythm.
 */
public class BallGridPulseIndicator extends BaseIndicatorController {

    public static final float SPACING = 4;
    float[] scales = new float[]{1, 1, 1, 1, 1, 1, 1, 1, 1};
    int[] alphas = new int[]{255, 255, 255, 255, 255, 255, 255, 255, 255};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float radius = (Math.min(getWidth(), getHeight()) - SPACING * 4) / 6;
        float step = radius * 2 + SPACING;
        float startX = getWidth() / 2 - step;
        float startY = getHeight() / 2 - step;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                int index = row * 3 + column;
                canvas.save();
                canvas.translate(startX + step * column, startY + step * row);
                canvas.scale(scales[index], scales[index]);
                paint.setAlpha(alphas[index]);
                canvas.drawCircle(0, 0, radius, paint);
                canvas.restore();
            }
        }
    }

    @Override
    public List<Animator2> createAnimators() {
        List<Animator2> animators = new ArrayList<>();
        long[] durations = new long[]{720, 1020, 1280, 1420, 1450, 1180, 870, 1450, 1060};
        long[] delays = new long[]{0, 250, 90, 480, 310, 30, 460, 780, 450};
        for (int i = 0; i < 9; i++) {
            final int index = i;
            ValueAnimator2 scaleAnim = ValueAnimator2.ofFloat(1f, 0.5f, 1f);
            scaleAnim.setDuration(durations[i]);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator2 animation) {
                    scales[index] = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            scaleAnim.start();

            ValueAnimator2 alphaAnim = ValueAnimator2.ofInt(255, 120, 255);
            alphaAnim.setDuration(durations[i]);
            alphaAnim.setRepeatCount(-1);
            alphaAnim.setStartDelay(delays[i]);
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
