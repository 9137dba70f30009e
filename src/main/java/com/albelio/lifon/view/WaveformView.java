package com.albelio.lifon.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 来回波动的波形视图: a few sine lines that taper off at both sides and keep moving while the view
 * is shown. The amplitude (0 to 1 of half the height) follows the speaker's volume.
 */
public class WaveformView extends View {
    private static final int LINE_COUNT = 5;
    private static final float FREQUENCY = 1.5f;
    private static final float PHASE_SHIFT = -0.15f;
    private static final float SPACING = 2f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final float highlightWidth;
    private final float lineWidth;
    private float amplitude = 0.075f;
    private float phase;

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        highlightWidth = 2.5f * density;
        lineWidth = 0.5f * density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
    }

    public void setAmplitude(float amplitude) {
        this.amplitude = Math.max(0f, Math.min(1f, amplitude));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        float mid = width / 2.0f;
        float maxAmplitude = height / 2.0f - 4;
        for (int i = 0; i < LINE_COUNT; i++) {
            float progress = 1.0f - (float) i / LINE_COUNT;
            float modifier = amplitude * (1.5f * progress - 0.5f);
            paint.setStrokeWidth(i == 0 ? highlightWidth : lineWidth);
            paint.setAlpha(i == 0 ? 255 : (int) (255 * Math.min(1.0f, progress / 3.0f * 2.0f + 1.0f / 3.0f)));
            path.reset();
            for (float x = 0; x < width + SPACING; x += SPACING) {
                float scaling = 1.0f - (float) Math.pow((x - mid) / mid, 2);
                float y = scaling * maxAmplitude * modifier
                        * (float) Math.sin(2 * Math.PI * (x / width) * FREQUENCY + phase) + height / 2.0f;
                if (x == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, paint);
        }
        phase += PHASE_SHIFT;
        postInvalidateOnAnimation();
    }
}
