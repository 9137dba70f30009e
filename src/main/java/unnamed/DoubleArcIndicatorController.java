/*
 * Draws a loading indicator made of two pairs of opposite 90-degree arcs. The outer pair sits on
 * the left and right; the inner pair, 1/1.8 the size, sits top and bottom. createAnimators starts
 * two one-second repeating animators that write scale and rotationAngle and call invalidate. draw
 * reads those fields on each redraw, turning the outer pair one way and the inner pair the other.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.albelio.lifon.widget.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

public class DoubleArcIndicatorController extends BaseIndicatorController {

    float scale = 1.0f;
    float rotationAngle;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setStrokeWidth(3f);
        paint.setStyle(Paint.Style.STROKE);
        // Inset in pixels from the half-size bounds, so the arcs sit 12 units inside the edges.
        final float arcWidth = 12;
        // Half the size serves both as the centre offset and as the outer arc radius; a 100x100
        // view gives centre (50, 50) and an outer rect from -38 to 38 on each axis.
        float outWidth = getWidth() / 2;
        float outHeight = getHeight() / 2;

        // save and restore undo the outer pair's transform, so the inner pair starts again from
        // the untransformed canvas before its own translate, scale and reversed rotation.
        canvas.save();
        canvas.translate(outWidth, outHeight);
        canvas.scale(scale, scale);
        canvas.rotate(rotationAngle);

        // Angles run clockwise from three o'clock, so 135 to 225 is the left arc and -45 to 45 the
        // right arc, leaving gaps at top and bottom.
        float[] startAngles = new float[]{135f, -45f};
        for (int i = 0; i < 2; i++) {
            RectF rectF = new RectF(-outWidth + arcWidth, -outHeight + arcWidth, outWidth - arcWidth, outHeight - arcWidth);
            canvas.drawArc(rectF, startAngles[i], 90f, false, paint);
        }

        canvas.restore();

        canvas.translate(outWidth, outHeight);
        canvas.scale(scale, scale);
        canvas.rotate(-rotationAngle);
        startAngles = new float[]{225f, 45f};
        // Shrinks the inner ring: in the 100x100 example 50 / 1.8 ≈ 27.8, giving a rect from about
        // -15.8 to 15.8 after the 12 inset, with arcs from 225 and 45 at top and bottom.
        outWidth /= 1.8f;
        outHeight /= 1.8f;
        for (int i = 0; i < 2; i++) {
            float mLeft = -outWidth + arcWidth;
            float mTop = -outHeight + arcWidth;
            float mRight = outWidth - arcWidth;
            float mBottom = outHeight - arcWidth;
            RectF arcRectF = new RectF(mLeft, mTop, mRight, mBottom);
            canvas.drawArc(arcRectF, startAngles[i], 90f, false, paint);
        }
    }

    @Override
    public List<Animator2> createAnimators() {
        List<Animator2> animators = new ArrayList<Animator2>();
        // Scale goes from 1 to 0.6 and back within each one-second cycle; it is set to repeat with
        // count -1 and started here, before being returned.
        ValueAnimator2 scaleAnim = ValueAnimator2.ofFloat(new float[]{1f, .6f, 1f});
        scaleAnim.setDuration(1000L);
        scaleAnim.setRepeatCount(-1);
        scaleAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator2 animation) {
                scale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        scaleAnim.start();

        // One full turn per second; draw applies +rotationAngle to the outer pair and
        // -rotationAngle to the inner pair.
        ValueAnimator2 rotateAnim = ValueAnimator2.ofFloat(new float[]{0f, 180f, 360f});
        rotateAnim.setDuration(1000L);
        rotateAnim.setRepeatCount(-1);
        rotateAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator2 animation) {
                rotationAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rotateAnim.start();

        animators.add(scaleAnim);
        animators.add(rotateAnim);
        return animators;
    }
}
