package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.albelio.lifon.widget.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

/**
 * Three balls in a row that hop up and back down in turn.
 */
public class BallPulseSyncIndicator extends BaseIndicatorController {

    public static final float SPACING = 4;
    /**
     * How far each ball is lifted, from 0 (resting) to 1 (highest).
     */
    float[] lifts = new float[]{0f, 0f, 0f};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float radius = (getWidth() - SPACING * 2) / 6;
        float startX = getWidth() / 2 - (radius * 2 + SPACING);
        float baseY = getHeight() / 2 + radius;
        float jump = Math.max(0, getHeight() / 2 - radius * 2);
        for (int i = 0; i < 3; i++) {
            canvas.drawCircle(startX + (radius * 2 + SPACING) * i, baseY - jump * lifts[i], radius, paint);
        }
    }

    @Override
    public List<Animator2> createAnimators() {
        List<Animator2> animators = new ArrayList<>();
        long[] delays = new long[]{70, 140, 210};
        for (int i = 0; i < 3; i++) {
            final int index = i;
            ValueAnimator2 liftAnim = ValueAnimator2.ofFloat(0f, 1f, 0f);
            liftAnim.setDuration(600);
            liftAnim.setRepeatCount(-1);
            liftAnim.setStartDelay(delays[i]);
            liftAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator2 animation) {
                    lifts[index] = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            liftAnim.start();
            animators.add(liftAnim);
        }
        return animators;
    }
}
