/*
 * White overlay that shows either a loading animation or a state panel with an icon and message,
 * switched by setErrorType. It inflates its children into itself and starts hidden. Taps on the
 * layout or on the state panel reach the listener given to setOnLayoutClickListener only while the
 * current state allows clicks: the retry states do, the loading and no-data states do not. The
 * loading drawable is held only while it runs, and the setVisibility override records TYPE_HIDDEN
 * whenever the layout goes away.
 */
package com.albelio.lifon.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albelio.lifon.R;

import unnamed.Logger;
import unnamed.NetworkUtils2;

public class EmptyLayout extends LinearLayout implements View.OnClickListener{
    private Context context;

    //is the class clickable?
    private boolean clickable = true;

    //listener for this class
    private OnClickListener layoutClickListener;

    //error message type value
    private int errorType;
    /**
     * Text for the message view; cleared at the start of each setErrorType call and shown only
     * through setTvNoDataContent.
     */
    private String errorMessage;

    //loading container
    private View loadingContainer;
    //the icon of loading animation
    private ImageView loadingImage;
    //the loading animation drawable
    private AnimationDrawable loadingDrawable;

    //state container
    private View stateContainer;
    //the description of state contianer
    private TextView messageView;
    //state icon
    private ImageView iconView;
    //the show animation of the icon
    private Animation showAnimation;

    /**
     * State codes accepted by setErrorType; any other value only makes the layout visible and
     * resets errorMessage, changing nothing else.
     */
    public static final int TYPE_NETWORK_ERROR = 1;
    public static final int TYPE_LOADING = 2;
    public static final int TYPE_NO_DATA = 3;
    public static final int TYPE_HIDDEN = 4;
    public static final int TYPE_LOAD_FAILED = 5;
    public static final int TYPE_NO_LOCATION = 6;

    /**
     * Each constructor keeps the context for string and resource lookups and builds the children
     * through initView.
     */
    public EmptyLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * initialize view
     * 初始化视图
     */
    private void initView() {
        // Attaches the inflated layout to this view, so the findViewById calls below search its
        // children.
        View.inflate(context, R.layout.v2_view_error_layout, this);
        setBackgroundColor(Color.WHITE);
        setOnClickListener(this);

        loadingContainer = findViewById(R.id.rl_loading_container);
        loadingImage = (ImageView) findViewById(R.id.iv_loading_inner);
        iconView = (ImageView) findViewById(R.id.iv_icon);

        stateContainer = findViewById(R.id.rl_state_container);
        // The state panel gets its own listener with the same clickable check, so taps on it are
        // forwarded with the panel as the clicked view.
        stateContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickable && layoutClickListener != null){
                    layoutClickListener.onClick(v);
                }
            }
        });

        messageView = (TextView) findViewById(R.id.tv_empty_message);
        //load the show animation of icon
        showAnimation = AnimationUtils.loadAnimation(context.getApplicationContext(), R.anim.anim_empty_icon_show);

        // Starting gone also sets errorType to TYPE_HIDDEN through the setVisibility override.
        setVisibility(View.GONE);
    }


    @Override
    public void onClick(View view) {
        // Taps are dropped while loading or showing no data, and when no listener is set.
        if(clickable && layoutClickListener != null){
            layoutClickListener.onClick(view);
        }
    }

    /**
     * set the error message type of the view
     * 设置错误消息类型
     * @param what:
     *          TYPE_NETWORK_ERROR 加载错误,可能是网络问题，可能是服务端问题. 点击重新加载
     *          TYPE_NO_DATA 无数据
     *          TYPE_LOADING 正在加载..
     *          TYPE_HIDDEN 隐藏
     *          TYPE_LOAD_FAILED 加载失败, 点击重新加载
     *          TYPE_NO_LOCATION 给用户提示，当前定位失败,点击重新定位.
     *
     */
    public void setErrorType(int what){
        //reset the error message
        errorMessage = null;
        // Made visible first for every value, even TYPE_HIDDEN, which sets it gone again below.
        setVisibility(VISIBLE);
        switch(what){
            // load data error
            case TYPE_NETWORK_ERROR:
                stopLoadingAnimation();
                errorType = TYPE_NETWORK_ERROR;
                clickable = true;

                // Connectivity is checked at call time to choose between a load-failed and a
                // network-error icon and message; both accept a retry tap.
                if (NetworkUtils2.isConnected(getContext())) {
                    iconView.setImageResource(R.drawable.ic_load_failed);
                    errorMessage = context.getString(R.string.error_view_load_error_click_to_refresh);
                    showStateContainer();
                    setTvNoDataContent();
                } else {//网络连接断开
                    iconView.setImageResource(R.drawable.ic_net_error);
                    errorMessage = context.getString(R.string.error_view_network_error_click_to_refresh);
                    showStateContainer();
                    setTvNoDataContent();
                }
                break;

            //if loading, show loading container
            case TYPE_LOADING:
                errorType = TYPE_LOADING;
                // Taps are ignored while loading.
                clickable = false;
                setVisibility(VISIBLE);
                hideStateContainer();
                // Started after hideStateContainer, which stops the animation.
                startLoadingAnimation();
                loadingContainer.setVisibility(View.VISIBLE);
                break;

            //load no data
            case TYPE_NO_DATA:
                stopLoadingAnimation();
                errorType = TYPE_NO_DATA;
                // Unlike the failure states, no data accepts no retry tap.
                clickable = false;
                errorMessage = context.getString(R.string.error_view_no_data);
                iconView.setImageResource(R.drawable.ic_no_data);
                setTvNoDataContent();
                showStateContainer();
                break;

            //hide layout
            case TYPE_HIDDEN:
                stopLoadingAnimation();
                // Goes through the override, so errorType becomes TYPE_HIDDEN here too.
                setVisibility(GONE);
                break;

            //when the data loaded failed,show ErrorMessage View
            case TYPE_LOAD_FAILED:
                stopLoadingAnimation();
                errorType = TYPE_LOAD_FAILED;
                errorMessage = context.getString(R.string.error_view_load_error_click_to_refresh);
                iconView.setImageResource(R.drawable.ic_load_failed);
                setTvNoDataContent();
                showStateContainer();
                clickable = true;
                break;

            case TYPE_NO_LOCATION:
                stopLoadingAnimation();
                errorType = TYPE_NO_LOCATION;
                errorMessage = context.getString(R.string.location_error_click_retry);
                iconView.setImageResource(R.drawable.ic_no_location);
                setTvNoDataContent();
                showStateContainer();
                clickable = true;
                break;
        }

    }

    /**
     * Acts only while the loading panel is showing, so calling it from showStateContainer does
     * nothing when nothing is loading.
     */
    private void hideLoading(){
        if(loadingContainer.getVisibility() == View.VISIBLE){
            stopLoadingAnimation();
            loadingContainer.setVisibility(View.GONE);
        }
    }

    /**
     * start the loading animation
     */
    void startLoadingAnimation(){
        Logger.d("animationDrawable", "startAnimateDrawable");
        // The cast needs loading_anim to be an animation-list drawable, or it throws
        // ClassCastException; the drawable is kept so stopLoadingAnimation can stop it.
        loadingImage.setImageResource(R.drawable.loading_anim);
        loadingDrawable = (AnimationDrawable) loadingImage.getDrawable();
        loadingDrawable.start();
    }

    /**
     * stop the loading animation and reset it to the first frame
     */
    void stopLoadingAnimation(){
        Logger.d("animationDrawable", "endAnimationDrawable");
        // Null after a stop, so repeated calls, as from hide right after hideStateContainer, do
        // nothing.
        if(loadingDrawable != null){
            loadingDrawable.stop();
            // Rewinding to frame 0 leaves the image on its first frame once stopped.
            loadingDrawable.selectDrawable(0);
            loadingDrawable = null;
        }
    }

    /**
     * Does nothing when the panel is already hidden; otherwise it also stops any loading animation
     * before hiding the panel.
     */
    private void hideStateContainer(){
        //若之前已经隐藏，则返回
        if(stateContainer.getVisibility() == View.VISIBLE){
            //结束动画
            stopLoadingAnimation();
            //隐藏错误状态页面
            stateContainer.setVisibility(View.GONE);
        }
    }


    /**
     * hide the view
     */
    public void hide(){
        Logger.d("emptylayout hide1");
        // A layout that is already gone or invisible is left untouched.
        if(getVisibility() == View.VISIBLE){
            Logger.d("emptylayout hide2");
            //结束动画
            hideStateContainer();
            stopLoadingAnimation();
            Logger.d("emptylayout hide3");
            setVisibility(View.GONE);
        }
    }

    /**
     * Used by every message state: makes the layout visible, removes the loading panel if shown,
     * and clears any animation left on the state panel.
     */
    private void showStateContainer(){
        //显示布局
        setVisibility(View.VISIBLE);
        //结束载入布局
        hideLoading();
        //显示状态布局
        stateContainer.setVisibility(View.VISIBLE);
        //清除之前的动画
        stateContainer.clearAnimation();
    }

    /**
     * set the click listener of the view
     */
    public void setOnLayoutClickListener(OnClickListener listener){
        // Only stored; whether a tap reaches it depends on clickable at the time of the tap.
        layoutClickListener = listener;
    }

    /**
     * show the error message, or hide the message view when there is none
     */
    public void setTvNoDataContent() {
        // Null or empty text hides the message view instead of showing a blank line; the old text
        // stays in the view.
        if (!TextUtils.isEmpty(errorMessage)) {
            messageView.setVisibility(VISIBLE);
            messageView.setText(errorMessage);
        } else {
            messageView.setVisibility(GONE);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Only GONE changes the recorded state; VISIBLE and INVISIBLE keep errorType as it was.
        if (visibility == GONE) {
            errorType = TYPE_HIDDEN;
        }
        super.setVisibility(visibility);
    }

    public String getEmptyMessage() {
        // Returns the view's current text even when the view is hidden, so it can still hold the
        // last message shown.
        if (messageView != null) {
            return messageView.getText().toString();
        }
        return "";
    }

    public void setErrorMessage(String msg) {
        // Changes the text but not its visibility, so a message view hidden by setTvNoDataContent
        // stays hidden; the next setErrorType call clears errorMessage again.
        errorMessage = msg;
        messageView.setText(msg);
    }
}
