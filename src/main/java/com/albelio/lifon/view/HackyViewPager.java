/*
 * A ViewPager whose paging can be switched off: while locked is true, neither intercept nor touch
 * handling reaches ViewPager, so children get the touches. When unlocked, an
 * IllegalArgumentException from ViewPager's intercept logic is printed and treated as not
 * intercepting.
 */
package com.albelio.lifon.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可锁定滑动的ViewPager，并忽略拦截触摸事件时抛出的IllegalArgumentException
 *
 */


public class HackyViewPager extends ViewPager {

    private boolean locked;

    public HackyViewPager(Context context) {
        super(context);
        locked = false;
    }


    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        locked = false;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        if (!locked) {

            try {

                return super.onInterceptTouchEvent(event);

            } catch (IllegalArgumentException e) {

                e.printStackTrace();
                return false;

            }

        }

        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Short-circuits so a locked pager consumes nothing and never calls into ViewPager.
        return !locked && super.onTouchEvent(event);

    }

    public void toggleLock() {

        locked = !locked;
    }

    public void setLocked(boolean isLocked) {

        locked = isLocked;
    }

    public boolean isLocked() {

        return locked;
    }

}
