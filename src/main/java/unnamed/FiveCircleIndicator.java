/*
 * Draws five equal dots, two in a top row and three in a bottom row. The whole indicator view is
 * spun about its X axis by a single grouped property animator, which runs linearly and repeats
 * every 1.5 seconds.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.albelio.lifon.widget.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

public class FiveCircleIndicator extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The radius is a tenth of the width. For a width of 100 it is 10: the top dots sit at x
        // 25 and 75 with y 20, and the bottom dots sit at x 10, 50 and 90 with y equal to height
        // minus 20.
        float circleRadius = getWidth() / 10;

        canvas.drawCircle(getWidth() / 4, 2 * circleRadius, circleRadius, paint);

        canvas.drawCircle(getWidth() * 3 / 4, 2 * circleRadius, circleRadius, paint);

        canvas.drawCircle(circleRadius, getHeight() - 2 * circleRadius, circleRadius, paint);

        canvas.drawCircle(getWidth() / 2, getHeight() - 2 * circleRadius, circleRadius, paint);

        canvas.drawCircle(getWidth() - circleRadius, getHeight() - 2 * circleRadius, circleRadius, paint);
    }

    @Override
    public List<Animator2> createAnimators() {

        // The animation targets the rotationX property of getView() rather than a field here, so
        // draw produces the same dots on every frame.
        PropertyAnimator va = PropertyAnimator.ofFloat("rotationX", 0f, 360f);
        AnimatorGroup ag = AnimatorGroup.ofAnimator(getView(), va);
        ag.setInterpolator(new LinearInterpolator());
        ag.setRepeatCount(-1);
        ag.setDuration(1500);
        ag.start();

        List<Animator2> animators = new ArrayList<>();
        animators.add(ag);
        return animators;
    }
}
