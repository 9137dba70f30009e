/*
 * Draws a loading indicator as a rectangle covering the middle three fifths of the view. It
 * animates the view by flipping it about its X and Y axes in turn, over a 2500 ms cycle with
 * linear timing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import com.albelio.lifon.widget.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

public class RotatingIndicatorController extends BaseIndicatorController {

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Inset by one fifth of the width and height on every side; for example, a 100x100 view
        // draws from (20,20) to (80,80).
        canvas.drawRect(new RectF(getWidth() / 5, getHeight()/5, getWidth() * 4 / 5, getHeight() * 4/5), paint);
    }

    @Override
    public List<Animator2> createAnimators() {
        List<Animator2> animators = new ArrayList<>();
        // The two keyframe lists interleave so the axes take turns. X turns to 180 while Y holds
        // 0, then Y turns to 180 while X holds, then X returns to 0, then Y returns to 0.
        PropertyAnimator flipX = PropertyAnimator.ofFloat("rotationX", (float) 0, (float) 180,(float) 180, (float) 0,(float) 0);
        PropertyAnimator flipY = PropertyAnimator.ofFloat("rotationY", (float) 0,(float) 0,(float) 180,(float) 180,(float) 0);
        AnimatorGroup animatorGroup = AnimatorGroup.ofAnimator(getView(), flipY, flipX);
        animatorGroup.setInterpolator(new LinearInterpolator());
        animatorGroup.setRepeatCount(-1);
        animatorGroup.setDuration(2500L);
        // The group is started here, so the caller receives it already running.
        animatorGroup.start();
        animators.add(animatorGroup);
        return animators;
    }
}
