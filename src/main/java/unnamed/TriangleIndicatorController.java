package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.albelio.lifon.widget.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

/**
 * A filled triangle turning a third of a turn at a time while it shrinks and grows.
 */
public class TriangleIndicatorController extends BaseIndicatorController {

    float scale = 1f;
    float degrees;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        float radius = Math.min(getWidth(), getHeight()) / 2 - 4;
        Path triangle = new Path();
        for (int i = 0; i < 3; i++) {
            double angle = -Math.PI / 2 + Math.PI * 2 * i / 3;
            float x = (float) (radius * Math.cos(angle));
            float y = (float) (radius * Math.sin(angle));
            if (i == 0) {
                triangle.moveTo(x, y);
            } else {
                triangle.lineTo(x, y);
            }
        }
        triangle.close();
        canvas.save();
        canvas.translate(getWidth() / 2, getHeight() / 2);
        canvas.rotate(degrees);
        canvas.scale(scale, scale);
        canvas.drawPath(triangle, paint);
        canvas.restore();
    }

    @Override
    public List<Animator2> createAnimators() {
        List<Animator2> animators = new ArrayList<>();

        ValueAnimator2 rotateAnim = ValueAnimator2.ofFloat(0f, 120f);
        rotateAnim.setDuration(800);
        rotateAnim.setRepeatCount(-1);
        rotateAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator2 animation) {
                degrees = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rotateAnim.start();

        ValueAnimator2 scaleAnim = ValueAnimator2.ofFloat(1f, 0.6f, 1f);
        scaleAnim.setDuration(800);
        scaleAnim.setRepeatCount(-1);
        scaleAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator2 animation) {
                scale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        scaleAnim.start();

        animators.add(rotateAnim);
        animators.add(scaleAnim);
        return animators;
    }
}
