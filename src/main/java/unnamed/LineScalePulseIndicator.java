package unnamed;

import java.util.ArrayList;
import java.util.List;

public class LineScalePulseIndicator extends WaveIndicatorController {

    @Override
    public List<Animator2> createAnimators() {
        List<Animator2> animators = new ArrayList<>();
        // Delays are symmetric, so the centre bar starts first, its neighbours 200 ms later and
        // the outer bars at 400 ms. This gives a pulse spreading outward; it needs five slots in
        // scales.
        long[] delays = new long[]{400, 200, 0, 200, 400};
        for (int j = 0; j < 5; j++) {
            ValueAnimator2 scaleAnim = ValueAnimator2.ofFloat(new float[]{1, 0.4f, 1});
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(-1);
            scaleAnim.setStartDelay(delays[j]);
            final int index = j;
            scaleAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator2 animation) {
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
