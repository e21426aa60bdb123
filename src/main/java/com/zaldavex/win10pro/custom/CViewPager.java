/*
 * Stops a ViewPager from paging while a flag is off, by refusing both touch interception and touch
 * handling.
 */
package com.zaldavex.win10pro.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be switched off; setPagingEnabled(true) restores it.
 */
public class CViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public CViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When paging is off, the short-circuit skips the parent's handler, so the pager never
        // claims the gesture and its children receive the touches.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here also means the pager does not consume a touch sent to it directly.
        return pagingEnabled && super.onTouchEvent(event);
    }
}
