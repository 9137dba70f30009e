package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.albelio.lifon.widget.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

/**
 * A pulsing ball inside a ring cut into two arcs; the ring spins and breathes around it.
 */
public class BallClipRotatePulseIndicator extends BaseIndicatorController {

    float ballScale = 1f;
    float ringScale = 1f;
    float degrees;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;

        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.scale(ballScale, ballScale);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(0, 0, centerX / 3, paint);
        canvas.restore();

        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.scale(ringScale, ringScale);
        canvas.rotate(degrees);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        RectF ring = new RectF(-centerX + 6, -centerY + 6, centerX - 6, centerY - 6);
        canvas.drawArc(ring, -30, 120, false, paint);
        canvas.drawArc(ring, 150, 120, false, paint);
        canvas.restore();
    }

    @Override
    public List<Animator2> createAnimators() {
        List<Animator2> animators = new ArrayList<>();

        ValueAnimator2 ballAnim = ValueAnimator2.ofFloat(1f, 0.3f, 1f);
        ballAnim.setDuration(1000);
        ballAnim.setRepeatCount(-1);
        ballAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator2 animation) {
                ballScale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ballAnim.start();

        ValueAnimator2 ringAnim = ValueAnimator2.ofFloat(1f, 0.7f, 1f);
        ringAnim.setDuration(1000);
        ringAnim.setRepeatCount(-1);
        ringAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator2 animation) {
                ringScale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        ringAnim.start();

        ValueAnimator2 rotateAnim = ValueAnimator2.ofFloat(0f, 180f, 360f);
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

        animators.add(ballAnim);
        animators.add(ringAnim);
        animators.add(rotateAnim);
        return animators;
    }
}
