/*
 * Draws a 3 by 3 grid of circles whose transparency pulses independently. Nine animators, each
 * with its own duration and start delay, write one entry of alphas and request a redraw. draw
 * reads that array to set each circle's paint alpha.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.albelio.lifon.widget.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

public class GridPulseIndicator extends BaseIndicatorController {
    public static final int MAX_ALPHA = 255;
    /**
     * Holds one alpha per circle, indexed row * 3 + column. All start fully opaque.
     */
    int[] alphas = {MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA, MAX_ALPHA};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The spacing is (width - 16) / 6 and also serves as the radius, so circle centers 2 *
        // spacing + 4 apart leave a 4 px gap. For width 100: spacing 14, offset 50 - 32 = 18,
        // centers at 18, 50 and 82, edges at 4 and 96.
        float cellSpacing = (getWidth() - 16f) / 6f;
        float cellRadius = cellSpacing;

        float translateX = getWidth() / 2 - (2 * cellSpacing + 4);
        // The vertical offset is also computed from the width, so the grid is vertically centred
        // only when the height equals the width.
        float translateY = getWidth() / 2 - (2 * cellSpacing + 4);

        for (int x = 0; x < 3; x++) {
            for (int y = 0; y < 3; y++) {
                canvas.save();
                float translateXActual = translateX + 2 * cellSpacing * y + y * 4;
                float translateYActual = translateY + 2 * cellSpacing * x + x * 4;
                canvas.translate(translateXActual, translateYActual);
                paint.setAlpha(alphas[x * 3 + y]);
                canvas.drawCircle(0, 0, cellRadius, paint);
                canvas.restore();
            }
        }

    }

    @Override
    public List<Animator2> createAnimators() {
        List<Animator2> animators = new ArrayList<>();
        int[] durations = {960, 930, 1190, 1130, 1340, 940, 1200, 820, 1190};
        int[] delays = {360, 400, 680, 410, 710, -150, -120, 10, 320};
        for (int i = 0; i < 9; i++) {
            final int index = i;
            // Each circle's alpha dips from 255 to 168 and back, over that circle's own duration.
            ValueAnimator2 translateAnim = ValueAnimator2.ofInt(new int[]{MAX_ALPHA, 168, MAX_ALPHA});
            translateAnim.setDuration(durations[i]);
            translateAnim.setRepeatCount(-1);
            translateAnim.setStartDelay(delays[i]);
            translateAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator2 animation) {
                    alphas[index] = (int) animation.getAnimatedValue();
                    invalidate();
                }
            });
            translateAnim.start();
            animators.add(translateAnim);
        }
        return animators;
    }
}
