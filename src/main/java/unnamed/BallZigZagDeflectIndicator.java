package unnamed;

import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * The zigzag balls bounce off both rows: each crosses the top, comes back through the centre and
 * crosses the bottom before closing its bow-tie path.
 */
public class BallZigZagDeflectIndicator extends BallZigZagIndicator {

    @Override
    public List<Animator2> createAnimators() {
        List<Animator2> animators = new ArrayList<>();
        float[][] pathsX = new float[][]{{0f, -1f, 1f, 0f, -1f, 1f, 0f}, {0f, 1f, -1f, 0f, 1f, -1f, 0f}};
        float[][] pathsY = new float[][]{{0f, -1f, -1f, 0f, 1f, 1f, 0f}, {0f, 1f, 1f, 0f, -1f, -1f, 0f}};
        for (int i = 0; i < 2; i++) {
            final int index = i;
            ValueAnimator2 xAnim = ValueAnimator2.ofFloat(pathsX[i]);
            xAnim.setInterpolator(new LinearInterpolator());
            xAnim.setDuration(2000);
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
            yAnim.setDuration(2000);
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
