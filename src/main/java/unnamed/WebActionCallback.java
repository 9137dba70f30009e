package unnamed;

import com.albelio.lifon.widget.webview.CustomWebView;

public interface WebActionCallback {

    /** Action of start loading */
    public static final int ACTION_START = 1;
    /** Action of none */
    public static final int ACTION_NONE = 0;
    /** Action of share */
    public static final int ACTION_SHARE = 2;
    /** Action of refresh */
    public static final int ACTION_REFRESH = 3;
    /** Action of scroll */
    public static final int ACTION_SCROLL = 4;
    /** Action of Back */
    public static final int ACTION_BACK = 5;
    /** Action of Load */
    public static final int ACTION_LOAD = 6;
    /** Action of Close */
    public static final int ACTION_CLOSE = 7;
    /** Action of Error */
    public static final int ACTION_ERROR = 8;

    /**
     * action takes one of the ACTION_ values above. data is untyped, so a receiver has to cast it
     * according to the action.
     */
    public void onWebAction(CustomWebView wv, int action, Object data);

}
