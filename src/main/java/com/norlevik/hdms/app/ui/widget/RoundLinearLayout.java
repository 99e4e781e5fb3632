/*
 * Vertical LinearLayout whose children are clipped to an 8dp rounded rectangle. Only dispatchDraw
 * is clipped, so the layout's own background is drawn unclipped.
 */
package com.norlevik.hdms.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 圆角的竖向 LinearLayout（首页卡片）：内容按 8dp 圆角矩形裁剪
 */
public class RoundLinearLayout extends LinearLayout {

    private final Path clipPath = new Path();

    private final RectF rect = new RectF();

    public RoundLinearLayout(Context context) {
        this(context, null);
    }

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // With no size yet there is nothing to clip to, so the children draw normally.
        if (w == 0 || h == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        float radius = 8 * getResources().getDisplayMetrics().density;
        clipPath.reset();
        rect.set(0, 0, w, h);
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // The save count is restored after the children draw, so the clip does not leak into later
        // drawing.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
