package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.albelio.lifon.widget.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

/**
 * Two balls running a zigzag: from the centre one goes up-left, across to up-right and back,
 * the other the mirror path below.
 */
public class BallZigZagIndicator extends BaseIndicatorController {

    /**
     * Offsets from the centre in units of a quarter of the size, per ball.
     */
    float[] offsetsX = new float[]{0f, 0f};
    float[] offsetsY = new float[]{0f, 0f};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float radius = getWidth() / 10;
        float unitX = getWidth() / 4;
        float unitY = getHeight() / 4;
        for (int i = 0; i < 2; i++) {
            canvas.drawCircle(getWidth() / 2 + offsetsX[i] * unitX, getHeight() / 2 + offsetsY[i] * unitY, radius, paint);
        }
    }

    @Override
    public List<Animator2> createAnimators() {
        List<Animator2> animators = new ArrayList<>();
        float[][] pathsX = new float[][]{{0f, -1f, 1f, 0f}, {0f, 1f, -1f, 0f}};
        float[][] pathsY = new float[][]{{0f, -1f, -1f, 0f}, {0f, 1f, 1f, 0f}};
        for (int i = 0; i < 2; i++) {
            final int index = i;
            ValueAnimator2 xAnim = ValueAnimator2.ofFloat(pathsX[i]);
            xAnim.setInterpolator(new LinearInterpolator());
            xAnim.setDuration(1000);
            xAnim.setRepeatCount(-1);
            xAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator2 animation) {
                    offsetsX[index] = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            xAnim.start();

            ValueAnimator2 yAnim = ValueAnimator2.ofFloat(pathsY[i]);
            yAnim.setInterpolator(new LinearInterpolator());
            yAnim.setDuration(1000);
            yAnim.setRepeatCount(-1);
            yAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator2 animation) {
                    offsetsY[index] = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            yAnim.start();

            animators.add(xAnim);
            animators.add(yAnim);
        }
        return animators;
    }
}
