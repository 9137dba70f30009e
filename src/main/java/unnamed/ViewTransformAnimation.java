/*
 * Gives a view settable transform properties (alpha, pivot, rotation on three axes, scale,
 * translation, x/y and scroll) by installing a zero-length, fill-after Animation whose
 * applyTransformation reapplies the stored values on each draw. wrap keeps one proxy per view and
 * installs a new one when the view's current animation is no longer the cached proxy. Each
 * geometric setter records the view's old bounds, stores the value, then invalidates the parent
 * over the union of old and new bounds, so both the vacated and the newly covered areas redraw.
 * Bounds and drawing share buildMatrix: rotation about the pivot, then scale with pivot
 * compensation, then translation.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation {

	/**
	 * Parses the SDK string; true for API levels below 11.
	 */
	public static final boolean IS_LEGACY = Integer.valueOf(Build.VERSION.SDK) < 11;
	/**
	 * Weak keys let views be collected; the proxy itself holds the view only through a
	 * WeakReference, so the cached value does not keep its key alive.
	 */
	private static final WeakHashMap<View, ViewTransformAnimation> PROXIES = new WeakHashMap<View, ViewTransformAnimation>();

	public static ViewTransformAnimation wrap(final View view) {
		ViewTransformAnimation proxy = PROXIES.get(view);
		// A new proxy starts from default values, so earlier settings are lost if another
		// animation replaced or cleared this one.
		if (proxy == null || proxy != view.getAnimation()) {
			proxy = new ViewTransformAnimation(view);
			PROXIES.put(view, proxy);
		}
		return proxy;
	}

	private final Camera camera = new Camera();
	private float alpha = 1;
	private float pivotX;
	private float pivotY;
	private float rotation;
	private float rotationX;
	private float rotationY;
	private float scaleX = 1;
	private float scaleY = 1;
	private final RectF oldBounds = new RectF();
	private final RectF newBounds = new RectF();
	private final Matrix matrix = new Matrix();
	private final WeakReference<View> viewRef;
	private boolean pivotSet;
	private float translationX;
	private float translationY;

	private ViewTransformAnimation(final View view) {
		// Zero duration with fill-after keeps the transformation applied after the animation ends,
		// so the stored values persist across draws.
		setDuration(0);
		setFillAfter(true);

		view.setAnimation(this);
		viewRef = new WeakReference<View>(view);
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(final float alpha) {
		// Alpha does not move the bounds, so only the view itself is invalidated.
		if (this.alpha != alpha) {
			this.alpha = alpha;

			final View view = viewRef.get();
			if (view != null) {
				view.invalidate();
			}
		}
	}

	public float getPivotX() {
		return pivotX;
	}

	public void setPivotX(final float pivotX) {
		// The first call runs even if the value equals the default 0, since pivotSet is false;
		// setting either axis also switches the other from the centre default to its stored value,
		// e.g. width 100 gives pivotX 50, but after setPivotY it becomes 0.
		if (!pivotSet || this.pivotX != pivotX) {
			// Must run before the field changes so the old on-screen area is captured.
			refreshOldBounds();

			pivotSet = true;
			this.pivotX = pivotX;
			invalidateNewBounds();
		}
	}

	public float getPivotY() {
		return pivotY;
	}

	public void setPivotY(final float pivotY) {
		if (!pivotSet || this.pivotY != pivotY) {
			refreshOldBounds();

			pivotSet = true;
			this.pivotY = pivotY;
			invalidateNewBounds();
		}
	}

	public float getRotation() {
		return rotation;
	}

	public void setRotation(float rotation) {
		if (this.rotation != rotation) {
			refreshOldBounds();

			this.rotation = rotation;
			invalidateNewBounds();
		}
	}

	public float getRotationX() {
		return rotationX;
	}

	public void setRotationX(float rotationX) {
		if (this.rotationX != rotationX) {
			refreshOldBounds();

			this.rotationX = rotationX;
			invalidateNewBounds();
		}
	}

	public float getRotationY() {
		return rotationY;
	}

	public void setRotationY(float rotationY) {
		if (this.rotationY != rotationY) {
			refreshOldBounds();

			this.rotationY = rotationY;
			invalidateNewBounds();
		}
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleX(final float scaleX) {
		if (this.scaleX != scaleX) {
			refreshOldBounds();

			this.scaleX = scaleX;

			invalidateNewBounds();
		}
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScaleY(final float scaleY) {
		if (this.scaleY != scaleY) {
			refreshOldBounds();

			this.scaleY = scaleY;

			invalidateNewBounds();
		}
	}

	/**
	 * Scroll is not stored here; it goes straight to the view, reading 0 once the view is
	 * collected.
	 */
	public int getScrollX() {
		final View view = viewRef.get();
		return view == null ? 0 : view.getScrollX();
	}

	public void setScrollX(final int value) {
		final View view = viewRef.get();
		if (view != null) {
			view.scrollTo(value, view.getScrollY());
		}
	}

	public int getScrollY() {
		final View view = viewRef.get();
		return view == null ? 0 : view.getScrollY();
	}

	public void setScrollY(final int value) {
		final View view = viewRef.get();
		if (view != null) {
			view.scrollTo(view.getScrollX(), value);
		}
	}

	public float getTranslationX() {
		return translationX;
	}

	public void setTranslationX(final float translationX) {
		if (this.translationX != translationX) {
			refreshOldBounds();

			this.translationX = translationX;
			invalidateNewBounds();
		}
	}

	public float getTranslationY() {
		return translationY;
	}

	public void setTranslationY(final float translationY) {
		if (this.translationY != translationY) {
			refreshOldBounds();

			this.translationY = translationY;
			invalidateNewBounds();
		}
	}

	public float getX() {
		final View view = viewRef.get();
		return view == null ? 0 : view.getLeft() + translationX;
	}

	public void setX(final float x) {
		final View view = viewRef.get();
		if (view != null) {
			// Converts an absolute position to translation: left 20 and x 50 give translationX 30.
			setTranslationX(x - view.getLeft());
		}
	}

	public float getY() {
		final View view = viewRef.get();
		return view == null ? 0 : view.getTop() + translationY;
	}

	public void setY(final float y) {
		final View view = viewRef.get();
		if (view != null) {
			setTranslationY(y - view.getTop());
		}
	}

	private void refreshOldBounds() {
		final View view = viewRef.get();
		if (view != null) {
			computeBounds(oldBounds, view);
		}
	}

	private void invalidateNewBounds() {
		final View view = viewRef.get();
		if (view == null) {
			return;
		}
		// Without a parent there is nothing to invalidate.
		if (view.getParent() == null) {
			return;
		}

		final RectF bounds = newBounds;
		computeBounds(bounds, view);

		bounds.union(oldBounds);
		((View) view.getParent()).invalidate(
				(int) Math.floor(bounds.left), (int) Math.floor(bounds.top),
				(int) Math.ceil(bounds.right), (int) Math.ceil(bounds.bottom));
	}

	private void computeBounds(final RectF bounds, final View view) {
		// Maps the untransformed view rectangle into parent coordinates by applying the matrix,
		// then offsetting by left and top.
		bounds.set(0, 0, view.getWidth(), view.getHeight());
		final Matrix matrix = this.matrix;
		// The shared matrix must be cleared because buildMatrix concatenates onto it.
		matrix.reset();
		buildMatrix(matrix, view);

		matrix.mapRect(bounds);
		bounds.offset(view.getLeft(), view.getTop());

		// Normalises the rectangle so left <= right and top <= bottom before it is used in union.
		if (bounds.right < bounds.left) {
			final float f = bounds.right;
			bounds.right = bounds.left;
			bounds.left = f;
		}
		if (bounds.bottom < bounds.top) {
			final float f = bounds.top;
			bounds.top = bounds.bottom;
			bounds.bottom = f;
		}
	}

	private void buildMatrix(final Matrix matrix, final View view) {
		final float width = view.getWidth();
		final float height = view.getHeight();
		// With no pivot set, the pivot defaults to the view's centre.
		final float pivotX = pivotSet ? this.pivotX : width / 2;
		final float pivotY = pivotSet ? this.pivotY : height / 2;
		final float rotationX = this.rotationX;
		final float rotationY = this.rotationY;
		final float rotation = this.rotation;
		if (rotationX != 0 || rotationY != 0 || rotation != 0) {
			final Camera camera = this.camera;
			camera.save();

			camera.rotateX(rotationX);
			camera.rotateY(rotationY);
			camera.rotateZ(-rotation);

			camera.getMatrix(matrix);

			camera.restore();

			// Moving the pivot to the origin first and back afterwards makes the rotation turn
			// around the pivot.
			matrix.preTranslate(-pivotX, -pivotY);
			matrix.postTranslate(pivotX, pivotY);
		}

		final float sx = this.scaleX;
		final float sy = this.scaleY;
		if (sx != 1 || sy != 1) {
			matrix.postScale(sx, sy);

			// Shifts the scaled view so the pivot stays fixed: width 100, pivotX 50, sx 2 gives
			// -(0.5)*(200-100) = -50, keeping x 50 in place.
			matrix.postTranslate(
					-(pivotX / width) * ((sx * width) - width), -(pivotY / height)
							* ((sy * height) - height));
		}
		// Applied last, so translation is in unscaled parent pixels.
		matrix.postTranslate(translationX, translationY);
	}

	@Override
	protected void applyTransformation(final float interpolatedTime, final Transformation t) {
		// interpolatedTime is unused; the stored values are written as they stand, and nothing is
		// applied once the view is collected.
		final View view = viewRef.get();
		if (view == null) {
			return;
		}

		t.setAlpha(alpha);
		buildMatrix(t.getMatrix(), view);
	}
	
}
