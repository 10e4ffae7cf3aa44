/*
 * A ViewPager whose touch handling is cut off when enableScroll is false. Both touch overrides
 * short-circuit before calling the superclass, so the pager neither steals touches from its pages
 * nor drags.
 */
package com.evvinix.common.lib.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off; pages then change only through setCurrentItem.
 */
public class ViewPagerFixed extends ViewPager {

    public boolean enableScroll = true;

    public ViewPagerFixed(Context context) {
        super(context);
    }

    public ViewPagerFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false lets the touch go on to the child page.
        return enableScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When swiping is off, the event is never passed to the superclass, so the pager's drag
        // state is not updated.
        return enableScroll && super.onTouchEvent(ev);
    }
}
