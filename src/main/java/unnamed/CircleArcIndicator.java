/*
 * Draws a loading indicator made of a filled circle inside two opposite 90-degree arcs. Three
 * one-second repeating animators write outerScale, innerScale and rotation, and each update
 * requests a redraw. draw reads those fields, so their values only change after createAnimators
 * has started the animators. Until the first update the fields are 0, and both scales collapse the
 * drawing to nothing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.albelio.lifon.widget.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

public class CircleArcIndicator extends BaseIndicatorController {

    float rotation;
    float innerScale;
    float outerScale;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        float centerX = getWidth() / 2;
        float centerY = getHeight() / 2;
        // save and restore confine the outer scale to the filled circle. The later translate,
        // scale and rotate are not restored, so they are still on the canvas when draw returns.
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.scale(outerScale, outerScale);
        paint.setStyle(Paint.Style.FILL);
        // The circle's radius is centerX / 2.5, e.g. 40 for a centerX of 100, before outerScale is
        // applied.
        canvas.drawCircle(0, 0, centerX / 2.5f, paint);
        canvas.restore();

        canvas.translate(centerX, centerY);
        canvas.scale(innerScale, innerScale);
        canvas.rotate(rotation);
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);

        // The arcs start at 225 and 45 degrees and each sweeps 90, which places them on opposite
        // sides. Their oval is inset 12 px from the view edge, e.g. -88 to 88 for a 200-px-wide
        // view.
        float[] angles = new float[]{225, 45};
        for (int i = 0; i < 2; i++) {
            canvas.drawArc(new RectF(-centerX + 12, -centerY + 12, centerX - 12, centerY - 12), angles[i], 90, false, paint);
        }
    }

    @Override
    public List<Animator2> createAnimators() {

        List<Animator2> animators = new ArrayList<>();

        // The outer circle shrinks from 1 to 0.3 and back once per second.
        ValueAnimator2 outAnim = ValueAnimator2.ofFloat(new float[]{1f, 0.3f, 1f});
        outAnim.setDuration(1000);
        outAnim.setRepeatCount(-1);
        outAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator2 animation) {
                outerScale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        outAnim.start();
        animators.add(outAnim);

        // The arcs scale more gently, from 1 to 0.6 and back, in the same one-second cycle as the
        // circle.
        ValueAnimator2 inoutAnim = ValueAnimator2.ofFloat(new float[]{1f, 0.6f, 1f});
        inoutAnim.setDuration(1000);
        inoutAnim.setRepeatCount(-1);
        inoutAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator2 animation) {
                innerScale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        inoutAnim.start();
        animators.add(inoutAnim);

        // The arcs turn a full 360 degrees per second, passing 180 at the midpoint. Each animator
        // is started here, before the list is returned.
        ValueAnimator2 rotationAnim = ValueAnimator2.ofFloat(new float[]{0, 180f, 360f});
        rotationAnim.setDuration(1000);
        rotationAnim.setRepeatCount(-1);
        rotationAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator2 animation) {
                rotation = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rotationAnim.start();
        animators.add(rotationAnim);
        return animators;
    }


}
