/*
 * A ViewPager whose swiping can be turned off. When scrollAble is false, both touch methods return
 * false without calling the superclass, so children keep their touches and the pager does not
 * move.
 */
package com.norlevik.hdms.app.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可关闭手势滑动的 ViewPager（关闭后只能用 setCurrentItem 翻页）
 */
public class TTViewPager extends ViewPager {

    private boolean scrollAble = true;

    public TTViewPager(Context context) {
        super(context);
    }

    public TTViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollAble(boolean scrollAble) {
        this.scrollAble = scrollAble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit evaluation skips the superclass entirely while disabled, so it records no
        // drag state.
        return scrollAble && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollAble && super.onTouchEvent(ev);
    }
}
