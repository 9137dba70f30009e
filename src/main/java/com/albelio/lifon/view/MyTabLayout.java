/*
 * Shows tabs of equal weight in a container and slides an indicator under the selected one. The
 * container and indicator come from a layout inflated in onFinishInflate, so addTab and
 * removeAllTabs need inflation to have happened. Tab clicks and ViewPager page changes both go
 * through moveIndicator, which animates the indicator, updates selectedPosition and notifies the
 * listener; ViewPagerTabListener turns that notification into a page change.
 */
package com.albelio.lifon.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.albelio.lifon.R;

import java.lang.ref.WeakReference;

/**
 * 简单的带下方动画的Tab导航显示控件
 *
 */
public class MyTabLayout extends LinearLayout {

    private Context context;
    // tab项的容器
    private LinearLayout tabsContainer;
    // 选中提示器
    private View indicator;
    // 布局参数
    private LinearLayout.LayoutParams tabLayoutParams;

    // 当前选中项的标识位置
    private int selectedPosition;
    // 每个TabItem的宽
    private int tabWidth;
    // 监听器
    private OnTabSelectedListener tabSelectedListener;

    public MyTabLayout(Context context) {
        super(context);

        this.context = context;
        initTabParams();
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initTabParams();
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context = context;
        initTabParams();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);

        this.context = context;
        initTabParams();
    }

    /**
     * tabWidth is one third of the screen width whatever the tab count, and it sets the
     * indicator's offsets; the tabs themselves share the container width through weight 1 and zero
     * width.
     */
    private void initTabParams() {

        // 获取TabItem要求的宽度为屏幕宽度的1/3
        tabWidth = context.getResources().getDisplayMetrics().widthPixels / 3;

        // 创建布局参数
        tabLayoutParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        tabLayoutParams.weight = 1;
        tabLayoutParams.gravity = Gravity.CENTER;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // 初始化控件，添加TabContainer容器
        inflate(context, R.layout.view_my_tablayout, this);
        tabsContainer = (LinearLayout) findViewById(R.id.tabs_container);
        indicator = findViewById(R.id.tab_indicator);
    }

    public void removeAllTabs() {
        tabsContainer.removeAllViews();
    }

    public void setupWithViewPager(ViewPager pager) {
        pager.addOnPageChangeListener(new TabPageChangeListener(this));
    }

    // 添加TabItem
    public void addTab(View tabView, final int index) {

        // 添加view，并指定布局参数
        tabsContainer.addView(tabView, tabLayoutParams);

        // 绑定监听器
        tabView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                moveIndicator(index);
            }
        });
    }

    // 右移/左移指示器
    protected void moveIndicator(int position) {
        // 设置动画起始与结束点
        float startX = selectedPosition * tabWidth;
        // Offsets are measured from the indicator's laid-out place, e.g. a 1080-pixel screen gives
        // tabWidth 360, and moving from tab 0 to tab 2 slides from 0 to 720.
        float endX = position * tabWidth;

        // 设置动画相关参数
        TranslateAnimation translateAnimation = new TranslateAnimation(startX, endX, 0, 0);
        translateAnimation.setInterpolator(new FastOutSlowInInterpolator());
        translateAnimation.setDuration(500);
        // Keeps the indicator drawn at endX after the animation, since its laid-out position does
        // not change.
        translateAnimation.setFillAfter(true);

        // 执行动画
        indicator.startAnimation(translateAnimation);

        // 切换标识位
        selectedPosition = position;

        // 监听器
        if (tabSelectedListener != null) {
            // With a ViewPagerTabListener, the pager's onPageSelected then finds selectedPosition
            // already equal to the position and does not move the indicator again.
            tabSelectedListener.onTabSelected(position);
        }
    }

    /**
     * Tab切换监听器
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        tabSelectedListener = listener;
    }

    /**
     * ViewPager页面切换时移动指示器
     */
    public static class TabPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Weak, so a pager holding this listener does not keep the tab layout alive; once it is
         * collected, page changes are ignored.
         */
        private final WeakReference<MyTabLayout> layoutRef;
        private int scrollState;

        public TabPageChangeListener(MyTabLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            MyTabLayout layout = layoutRef.get();
            // Skips positions the indicator already shows, which includes page changes that a tab
            // click started.
            if (layout != null && layout.selectedPosition != position) {
                layout.moveIndicator(position);
            }
        }
    }

    public static class ViewPagerTabListener implements OnTabSelectedListener {

        private final ViewPager pager;

        public ViewPagerTabListener(ViewPager pager) {
            this.pager = pager;
        }

        @Override
        public void onTabSelected(int position) {
            pager.setCurrentItem(position);
        }
    }


}
