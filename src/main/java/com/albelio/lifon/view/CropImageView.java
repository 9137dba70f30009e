/*
 * Displays its drawable scaled to cover the padded view area and cropped at a fractional position.
 * The image matrix is rebuilt inside setFrame whenever the view is laid out. setOffset only stores
 * the fractions, and they are read at the next setFrame, so set them before layout or request a
 * new layout afterwards.
 */
package com.albelio.lifon.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    /**
     * Crop position per axis. 0 keeps the left or top edge and 1 keeps the right or bottom edge.
     */
    private float offsetX;
    private float offsetY;

    public CropImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    public void setOffset(float x, float y){
        offsetX = x;
        offsetY = y;
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        final Matrix matrix = getImageMatrix();
        final float scale;
        final int viewWidth = (r - l) - getPaddingLeft() - getPaddingRight();
        final int viewHeight = (b - t) - getPaddingTop() - getPaddingBottom();
        final int drawableWidth;
        final int drawableHeight;
        if(getDrawable() != null){
            drawableWidth = getDrawable().getIntrinsicWidth();
            drawableHeight = getDrawable().getIntrinsicHeight();
        } else {
            drawableWidth = 0;
            drawableHeight = 0;
        }
        // The cover scale uses the axis that would otherwise leave a gap. For a 200x100 drawable
        // in a 100x100 view, 200*100 > 100*100, so height is chosen and scale = 100 / 100 = 1.
        if (drawableWidth * viewHeight > drawableHeight * viewWidth) {
            scale = (float) viewHeight / (float) drawableHeight;
        } else {
            scale = (float) viewWidth / (float) drawableWidth;
        }
        final float width = viewWidth / scale;
        final float height = viewHeight / scale;
        // Continuing the example, the visible source is 100 wide, so offsetX = 0.5 gives left =
        // 0.5 * (200 - 100) = 50.
        final float left = offsetX * (drawableWidth - width);
        final float top = offsetY * (drawableHeight - height);
        final RectF source = new RectF(left, top, left + width, top + height);
        final RectF dest = new RectF(0, 0, viewWidth, viewHeight);
        // The source rectangle has the view's aspect ratio, so FILL maps it onto the view without
        // stretching.
        matrix.setRectToRect(source, dest, Matrix.ScaleToFit.FILL);
        setImageMatrix(matrix);
        return super.setFrame(l, t, r, b);
    }


}
