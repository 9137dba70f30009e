package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.albelio.lifon.widget.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

/**
 * A square spinning half a turn at a time, easing in and out of each turn.
 */
public class SquareSpinIndicator extends BaseIndicatorController {

    float degrees;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        float half = Math.min(getWidth(), getHeight()) / 2;
        float side = half * 0.7f;
        canvas.save();
        canvas.translate(getWidth() / 2, getHeight() / 2);
        canvas.rotate(degrees);
        canvas.drawRect(new RectF(-side, -side, side, side), paint);
        canvas.restore();
    }

    @Override
    public List<Animator2> createAnimators() {
        List<Animator2> animators = new ArrayList<>();
        ValueAnimator2 rotateAnim = ValueAnimator2.ofFloat(0f, 180f);
        rotateAnim.setDuration(1000);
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
