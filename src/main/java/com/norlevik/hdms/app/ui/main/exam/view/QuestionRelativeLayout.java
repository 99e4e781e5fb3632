/*
 * Base layout for question views, holding a shared read-only flag that subclasses set and check.
 */
package com.norlevik.hdms.app.ui.main.exam.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 试题视图的基类。disable 为真时试题只读，视图回填已有的作答
 */
public class QuestionRelativeLayout extends RelativeLayout {

    /**
     * Subclasses read this flag. When it is true the view shows existing answers instead of taking
     * input.
     */
    protected boolean disable;

    public QuestionRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
