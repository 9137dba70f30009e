/*
 * A static facade over View properties for transform, scroll and position. Every accessor checks
 * ViewPropertyProxy.NEEDS_PROXY on each call. When it is set, the call goes to the object returned
 * by ViewPropertyProxy.wrap(view); otherwise it goes to the nested fallback, which calls the
 * matching View method directly. Getters and setters come in pairs with the same branch, so both
 * sides of a property always use the same path. Nothing is cached here, so the flag decides the
 * path for each call.
 */
package unnamed;

import android.view.View;

// Reads and writes view properties through a proxy where one is needed, otherwise directly on the View.
public final class ViewPropertyCompat {
    /**
     * Private so the class cannot be created; it holds only static members.
     */
    private ViewPropertyCompat() {
    }

    public static float getAlpha(View view) {
        // Alpha runs from 0 for fully transparent to 1 for fully opaque.
        return ViewPropertyProxy.NEEDS_PROXY ? ViewPropertyProxy.wrap(view).getAlpha() : ViewPropertyFallback.getAlpha(view);
    }

    public static void setAlpha(View view, float alpha) {
        if(ViewPropertyProxy.NEEDS_PROXY) {
            ViewPropertyProxy.wrap(view).setAlpha(alpha);
        } else {
            ViewPropertyFallback.setAlpha(view, alpha);
        }

    }

    /**
     * With no pivot set, View rotates and scales around the center of the view.
     */
    public static float getPivotX(View view) {
        return ViewPropertyProxy.NEEDS_PROXY ? ViewPropertyProxy.wrap(view).getPivotX() : ViewPropertyFallback.getPivotX(view);
    }

    public static void setPivotX(View view, float pivotX) {
        if(ViewPropertyProxy.NEEDS_PROXY) {
            ViewPropertyProxy.wrap(view).setPivotX(pivotX);
        } else {
            ViewPropertyFallback.setPivotX(view, pivotX);
        }

    }

    public static float getPivotY(View view) {
        return ViewPropertyProxy.NEEDS_PROXY ? ViewPropertyProxy.wrap(view).getPivotY() : ViewPropertyFallback.getPivotY(view);
    }

    public static void setPivotY(View view, float pivotY) {
        if(ViewPropertyProxy.NEEDS_PROXY) {
            ViewPropertyProxy.wrap(view).setPivotY(pivotY);
        } else {
            ViewPropertyFallback.setPivotY(view, pivotY);
        }

    }

    /**
     * Rotation is in degrees, clockwise in the screen plane, around the pivot point.
     */
    public static float getRotation(View view) {
        return ViewPropertyProxy.NEEDS_PROXY ? ViewPropertyProxy.wrap(view).getRotation() : ViewPropertyFallback.getRotation(view);
    }

    public static void setRotation(View view, float rotation) {
        if(ViewPropertyProxy.NEEDS_PROXY) {
            ViewPropertyProxy.wrap(view).setRotation(rotation);
        } else {
            ViewPropertyFallback.setRotation(view, rotation);
        }

    }

    /**
     * rotationX and rotationY tilt the view in 3D around the horizontal and vertical axes through
     * the pivot.
     */
    public static float getRotationX(View view) {
        return ViewPropertyProxy.NEEDS_PROXY ? ViewPropertyProxy.wrap(view).getRotationX() : ViewPropertyFallback.getRotationX(view);
    }

    public static void setRotationX(View view, float rotationX) {
        if(ViewPropertyProxy.NEEDS_PROXY) {
            ViewPropertyProxy.wrap(view).setRotationX(rotationX);
        } else {
            ViewPropertyFallback.setRotationX(view, rotationX);
        }

    }

    public static float getRotationY(View view) {
        return ViewPropertyProxy.NEEDS_PROXY ? ViewPropertyProxy.wrap(view).getRotationY() : ViewPropertyFallback.getRotationY(view);
    }

    public static void setRotationY(View view, float rotationY) {
        if(ViewPropertyProxy.NEEDS_PROXY) {
            ViewPropertyProxy.wrap(view).setRotationY(rotationY);
        } else {
            ViewPropertyFallback.setRotationY(view, rotationY);
        }

    }

    /**
     * Scale 1 is normal size and is applied about the pivot. Example: scaleX 0.5 with the pivot at
     * the center shrinks the view evenly toward its middle.
     */
    public static float getScaleX(View view) {
        return ViewPropertyProxy.NEEDS_PROXY ? ViewPropertyProxy.wrap(view).getScaleX() : ViewPropertyFallback.getScaleX(view);
    }

    public static void setScaleX(View view, float scaleX) {
        if(ViewPropertyProxy.NEEDS_PROXY) {
            ViewPropertyProxy.wrap(view).setScaleX(scaleX);
        } else {
            ViewPropertyFallback.setScaleX(view, scaleX);
        }

    }

    public static float getScaleY(View view) {
        return ViewPropertyProxy.NEEDS_PROXY ? ViewPropertyProxy.wrap(view).getScaleY() : ViewPropertyFallback.getScaleY(view);
    }

    public static void setScaleY(View view, float scaleY) {
        if(ViewPropertyProxy.NEEDS_PROXY) {
            ViewPropertyProxy.wrap(view).setScaleY(scaleY);
        } else {
            ViewPropertyFallback.setScaleY(view, scaleY);
        }

    }

    /**
     * The scroll getters widen View's int scroll offset to float, so 120 comes back as 120.0f. The
     * setters take int, matching View.
     */
    public static float getScrollX(View view) {
        return ViewPropertyProxy.NEEDS_PROXY ? ViewPropertyProxy.wrap(view).getScrollX() : ViewPropertyFallback.getScrollX(view);
    }

    public static void setScrollX(View view, int scrollX) {
        if(ViewPropertyProxy.NEEDS_PROXY) {
            ViewPropertyProxy.wrap(view).setScrollX(scrollX);
        } else {
            ViewPropertyFallback.setScrollX(view, scrollX);
        }

    }

    public static float getScrollY(View view) {
        return ViewPropertyProxy.NEEDS_PROXY ? ViewPropertyProxy.wrap(view).getScrollY() : ViewPropertyFallback.getScrollY(view);
    }

    public static void setScrollY(View view, int scrollY) {
        if(ViewPropertyProxy.NEEDS_PROXY) {
            ViewPropertyProxy.wrap(view).setScrollY(scrollY);
        } else {
            ViewPropertyFallback.setScrollY(view, scrollY);
        }

    }

    /**
     * Translation is an offset from the position the layout gave the view, and it does not change
     * that layout position.
     */
    public static float getTranslationX(View view) {
        return ViewPropertyProxy.NEEDS_PROXY ? ViewPropertyProxy.wrap(view).getTranslationX() : ViewPropertyFallback.getTranslationX(view);
    }

    public static void setTranslationX(View view, float translationX) {
        if(ViewPropertyProxy.NEEDS_PROXY) {
            ViewPropertyProxy.wrap(view).setTranslationX(translationX);
        } else {
            ViewPropertyFallback.setTranslationX(view, translationX);
        }

    }

    public static float getTranslationY(View view) {
        return ViewPropertyProxy.NEEDS_PROXY ? ViewPropertyProxy.wrap(view).getTranslationY() : ViewPropertyFallback.getTranslationY(view);
    }

    public static void setTranslationY(View view, float translationY) {
        if(ViewPropertyProxy.NEEDS_PROXY) {
            ViewPropertyProxy.wrap(view).setTranslationY(translationY);
        } else {
            ViewPropertyFallback.setTranslationY(view, translationY);
        }

    }

    /**
     * For View, x equals left plus translationX. Setting x therefore changes translationX and
     * leaves the layout position unchanged.
     */
    public static float getX(View view) {
        return ViewPropertyProxy.NEEDS_PROXY ? ViewPropertyProxy.wrap(view).getX() : ViewPropertyFallback.getX(view);
    }

    public static void setX(View view, float x) {
        if(ViewPropertyProxy.NEEDS_PROXY) {
            ViewPropertyProxy.wrap(view).setX(x);
        } else {
            ViewPropertyFallback.setX(view, x);
        }

    }

    /**
     * Likewise, y equals top plus translationY.
     */
    public static float getY(View view) {
        return ViewPropertyProxy.NEEDS_PROXY ? ViewPropertyProxy.wrap(view).getY() : ViewPropertyFallback.getY(view);
    }

    public static void setY(View view, float Y) {
        if(ViewPropertyProxy.NEEDS_PROXY) {
            ViewPropertyProxy.wrap(view).setY(Y);
        } else {
            ViewPropertyFallback.setY(view, Y);
        }

    }

    /**
     * Calls View's own property methods, which the platform provides from API level 11. This path
     * therefore relies on running at that level or higher.
     */
    private static final class ViewPropertyFallback {
        static float getAlpha(View view) {
            return view.getAlpha();
        }

        static void setAlpha(View view, float alpha) {
            view.setAlpha(alpha);
        }

        static float getPivotX(View view) {
            return view.getPivotX();
        }

        static void setPivotX(View view, float pivotX) {
            view.setPivotX(pivotX);
        }

        static float getPivotY(View view) {
            return view.getPivotY();
        }

        static void setPivotY(View view, float pivotY) {
            view.setPivotY(pivotY);
        }

        static float getRotation(View view) {
            return view.getRotation();
        }

        static void setRotation(View view, float rotation) {
            view.setRotation(rotation);
        }

        static float getRotationX(View view) {
            return view.getRotationX();
        }

        static void setRotationX(View view, float rotationX) {
            view.setRotationX(rotationX);
        }

        static float getRotationY(View view) {
            return view.getRotationY();
        }

        static void setRotationY(View view, float rotationY) {
            view.setRotationY(rotationY);
        }

        static float getScaleX(View view) {
            return view.getScaleX();
        }

        static void setScaleX(View view, float scaleX) {
            view.setScaleX(scaleX);
        }

        static float getScaleY(View view) {
            return view.getScaleY();
        }

        static void setScaleY(View view, float scaleY) {
            view.setScaleY(scaleY);
        }

        static float getScrollX(View view) {
            return view.getScrollX();
        }

        /**
         * View's setScrollX and setScrollY take int, so these keep the int parameter without
         * converting it.
         */
        static void setScrollX(View view, int scrollX) {
            view.setScrollX(scrollX);
        }

        static float getScrollY(View view) {
            return view.getScrollY();
        }

        static void setScrollY(View view, int scrollY) {
            view.setScrollY(scrollY);
        }

        static float getTranslationX(View view) {
            return view.getTranslationX();
        }

        static void setTranslationX(View view, float translationX) {
            view.setTranslationX(translationX);
        }

        static float getTranslationY(View view) {
            return view.getTranslationY();
        }

        static void setTranslationY(View view, float translationY) {
            view.setTranslationY(translationY);
        }

        static float getX(View view) {
            return view.getX();
        }

        static void setX(View view, float x) {
            view.setX(x);
        }

        static float getY(View view) {
            return view.getY();
        }

        static void setY(View view, float y) {
            view.setY(y);
        }
    }
}
