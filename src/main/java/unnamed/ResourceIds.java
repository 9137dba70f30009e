/*
 * Integer resource identifiers for one layout, five views and two drawables, grouped into nested
 * classes by resource kind. The constants are compile-time values, so any code using them has the
 * numbers inlined and must be rebuilt if they change.
 */
package unnamed;

public final class ResourceIds {

    public static final class Layout2 {
        public static final int activity_di_di_web = 0x7f04001f;
    }

    public static final class Id {
        public static final int didi_toolbar = 0x7f0d00c6;
        public static final int didi_toolbar_back = 0x7f0d00c7;
        public static final int didi_toolbar_close = 0x7f0d00c8;
        public static final int didi_webview = 0x7f0d00ca;
        public static final int didi_webview_title = 0x7f0d00c9;
    }

    public static final class Drawable2 {
        public static final int didi_info_icon = 0x7f020088;
        public static final int didi_loading_icon = 0x7f020089;
    }
}
