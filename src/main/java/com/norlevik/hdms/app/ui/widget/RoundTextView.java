/*
 * Replaces a solid background with one GradientDrawable in the same color and keeps its corner
 * radius in step: 4dp by default, or half the height after setCircle. applyRadius runs from
 * setCircle, setBackgroundColor and onSizeChanged, because the half-height radius depends on the
 * measured size.
 */
package com.norlevik.hdms.app.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 圆角文字（按钮、角标）：纯色背景画成圆角矩形，默认圆角 4dp；setCircle 后圆角为高度的一半，两端是半圆。
 * setBackgroundColor 只换颜色，不丢圆角。
 */
public class RoundTextView extends AppCompatTextView {

    private GradientDrawable roundDrawable;

    private boolean circle;

    public RoundTextView(Context context) {
        this(context, null);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 布局里给的纯色背景换成同色的圆角背景
        Drawable background = getBackground();
        if (background instanceof ColorDrawable) {
            setBackgroundColor(((ColorDrawable) background).getColor());
        }
    }

    /**
     * 圆角为高度的一半
     */
    public void setCircle() {
        circle = true;
        applyRadius();
    }

    @Override
    public void setBackgroundColor(int color) {
        // One drawable is reused, so later color changes keep the radius already set.
        if (roundDrawable == null) {
            roundDrawable = new GradientDrawable();
        }
        roundDrawable.setColor(color);
        setBackground(roundDrawable);
        applyRadius();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        applyRadius();
    }

    private void applyRadius() {
        Drawable background = getBackground();
        // Any other background, such as one set with setBackground, is left as it is.
        if (!(background instanceof GradientDrawable)) return;
        // For example, a height of 36 in circle mode gives a radius of 18.
        float radius = circle ? getHeight() / 2f : 4 * getResources().getDisplayMetrics().density;
        // 高度还没量出来时先不改，onSizeChanged 时再设
        if (circle && getHeight() == 0) return;
        ((GradientDrawable) background.mutate()).setCornerRadius(radius);
    }
}
