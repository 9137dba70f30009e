package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.albelio.lifon.widget.indicator.BaseIndicatorController;

import java.util.ArrayList;
import java.util.List;

public class ArcIndicatorController extends BaseIndicatorController {
    float scale=1;
    float rotation=0;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        // Moves the origin to the centre so the scale and rotation below pivot there.
        float halfWidth=getWidth()/2;
        float halfHeight=getHeight()/2;
        canvas.translate(halfWidth,halfHeight);
        canvas.scale(scale,scale);
        canvas.rotate(rotation);
        // Insets 12 px on each side to keep the stroke inside the bounds, e.g. 100x100 gives a
        // rect from -38 to 38.
        RectF rect=new RectF(-halfWidth+12,-halfHeight+12,halfWidth-12,halfHeight-12);
        // A 270-degree arc starting at -45 degrees leaves a 90-degree gap, which spins with the
        // rotation.
        canvas.drawArc(rect,-45,270,false,paint);
    }

    @Override
    public List<Animator2> createAnimators() {
        List<Animator2> list=new ArrayList<Animator2>();
        //组合动画
        ValueAnimator2 scaleAnim=ValueAnimator2.ofFloat(1,0.6f,0.5f,1);
        // Both animators run 750 ms and repeat forever (-1), so the shrink and the spin stay in
        // step.
        scaleAnim.setDuration(750);
        scaleAnim.setRepeatCount(-1);
        scaleAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator2 animation) {
                scale= (float) animation.getAnimatedValue();
                // Each new value triggers a redraw.
                invalidate();
            }
        });
        scaleAnim.start();
        ValueAnimator2 rotateAnim=ValueAnimator2.ofFloat(0,180,360);
        rotateAnim.setDuration(750);
        rotateAnim.setRepeatCount(-1);
        rotateAnim.addUpdateListener(new ValueAnimator2.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator2 animation) {
                rotation= (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rotateAnim.start();
        list.add(scaleAnim);
        list.add(rotateAnim);
        return list;
    }
}
