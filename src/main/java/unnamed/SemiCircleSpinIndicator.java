package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import com.albelio.lifon.widget.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

/**
 * A thick half ring spinning round the centre.
 */
public class SemiCircleSpinIndicator extends BaseIndicatorController {

    float degrees;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float thickness = getWidth() / 10;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickness);
        canvas.save();
        canvas.rotate(degrees, getWidth() / 2, getHeight() / 2);
        RectF ring = new RectF(thickness, thickness, getWidth() - thickness, getHeight() - thickness);
        canvas.drawArc(ring, 0, 180, false, paint);
        canvas.restore();
    }

    @Override
    public List<Animator2> createAnimators() {
        List<Animator2> animators = new ArrayList<>();
        ValueAnimator2 rotateAnim = ValueAnimator2.ofFloat(0f, 360f);
        rotateAnim.setInterpolator(new LinearInterpolator());
        rotateAnim.setDuration(600);
        rotateAnim.setRepeatCount(-1);
        rotateAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator2 animation) {
                degrees = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rotateAnim.start();
        animators.add(rotateAnim);
        return animators;
    }
}
