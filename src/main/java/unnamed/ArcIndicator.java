/*
 * Draws a fixed 120-degree arc and animates it only by rotating the whole view, through the
 * animator that createAnimators starts and returns.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.albelio.lifon.widget.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

public class ArcIndicator extends BaseIndicatorController {
    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Start -60 with sweep 120 spans -60 to 60 degrees, so the arc is centred on the 3 o'clock
        // direction of the bounds.
        canvas.drawArc(new RectF(0, 0, getWidth(), getHeight()), -60, 120, false, paint);
    }

    @Override
    public List<Animator2> createAnimators() {
        List<Animator2> objectAnimators = new ArrayList<>();
        AnimatorGroup rotationAnim = AnimatorGroup.ofFloat(getView(), "rotation", 0f, 180f, 360f);
        rotationAnim.setDuration(600L);
        rotationAnim.setRepeatCount(-1);
        rotationAnim.start();
        objectAnimators.add(rotationAnim);
        return objectAnimators;
    }
}
