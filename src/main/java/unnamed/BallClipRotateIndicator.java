package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.albelio.lifon.widget.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

/**
 * A ring with a quarter cut away, spinning while it shrinks and grows.
 */
public class BallClipRotateIndicator extends BaseIndicatorController {

    float scale = 1f;
    float degrees;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.scale(scale, scale);
        canvas.rotate(degrees);
        canvas.drawArc(new RectF(-centerX + 6, -centerY + 6, centerX - 6, centerY - 6), -45, 270, false, paint);
        canvas.restore();
    }

    @Override
    public List<Animator2> createAnimators() {
        List<Animator2> animators = new ArrayList<>();

        ValueAnimator2 scaleAnim = ValueAnimator2.ofFloat(1f, 0.6f, 1f);
        scaleAnim.setDuration(750);
        scaleAnim.setRepeatCount(-1);
        scaleAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator2 animation) {
                scale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        scaleAnim.start();

        ValueAnimator2 rotateAnim = ValueAnimator2.ofFloat(0f, 180f, 360f);
        rotateAnim.setDuration(750);
        rotateAnim.setRepeatCount(-1);
        rotateAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator2 animation) {
                degrees = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rotateAnim.start();

        animators.add(scaleAnim);
        animators.add(rotateAnim);
        return animators;
    }
}
