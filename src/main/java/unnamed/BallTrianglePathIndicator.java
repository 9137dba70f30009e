package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.albelio.lifon.widget.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

/**
 * Three ring-shaped balls chasing each other round the corners of a triangle.
 */
public class BallTrianglePathIndicator extends BaseIndicatorController {

    /**
     * Position along the triangle, from 0 to 3; each whole number is a corner.
     */
    float progress;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        float radius = getWidth() / 10;
        float[] cornersX = new float[]{getWidth() / 2, getWidth() - radius - 2, radius + 2};
        float[] cornersY = new float[]{radius + 2, getHeight() - radius - 2, getHeight() - radius - 2};
        for (int i = 0; i < 3; i++) {
            float position = (progress + i) % 3;
            int from = (int) position;
            int to = (from + 1) % 3;
            float fraction = position - from;
            float x = cornersX[from] + (cornersX[to] - cornersX[from]) * fraction;
            float y = cornersY[from] + (cornersY[to] - cornersY[from]) * fraction;
            canvas.drawCircle(x, y, radius, paint);
        }
    }

    @Override
    public List<Animator2> createAnimators() {
        List<Animator2> animators = new ArrayList<>();
        ValueAnimator2 pathAnim = ValueAnimator2.ofFloat(0f, 3f);
        pathAnim.setInterpolator(new LinearInterpolator());
        pathAnim.setDuration(2000);
        pathAnim.setRepeatCount(-1);
        pathAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator2 animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        pathAnim.start();
        animators.add(pathAnim);
        return animators;
    }
}
