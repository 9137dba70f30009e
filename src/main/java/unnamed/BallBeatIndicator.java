package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.albelio.lifon.widget.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

/**
 * Three balls beating in two groups: the middle one shrinks and dims while the outer two swell,
 * then the other way round.
 */
public class BallBeatIndicator extends BaseIndicatorController {

    public static final float SPACING = 4;
    float[] scales = new float[]{1f, 1f, 1f};
    int[] alphas = new int[]{255, 255, 255};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float radius = (getWidth() - SPACING * 2) / 6;
        float startX = getWidth() / 2 - (radius * 2 + SPACING);
        float y = getHeight() / 2;
        for (int i = 0; i < 3; i++) {
            canvas.save();
            canvas.translate(startX + (radius * 2 + SPACING) * i, y);
            canvas.scale(scales[i], scales[i]);
            paint.setAlpha(alphas[i]);
            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    @Override
    public List<Animator2> createAnimators() {
        List<Animator2> animators = new ArrayList<>();
        long[] delays = new long[]{350, 0, 350};
        for (int i = 0; i < 3; i++) {
            final int index = i;
            ValueAnimator2 scaleAnim = ValueAnimator2.ofFloat(1f, 0.75f, 1f);
            scaleAnim.setDuration(700);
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

            ValueAnimator2 alphaAnim = ValueAnimator2.ofInt(255, 51, 255);
            alphaAnim.setDuration(700);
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
