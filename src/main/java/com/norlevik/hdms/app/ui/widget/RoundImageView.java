/*
 * Clips the whole view, both background and image, to a rounded rectangle with a fixed 4dp radius,
 * or after setCircle to a centered circle. The clip path is rebuilt from the current size on each
 * draw.
 */
package com.norlevik.hdms.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角图片（头像、封面）：按圆角矩形裁剪，默认圆角 4dp；setCircle 后裁成圆形。
 */
public class RoundImageView extends AppCompatImageView {

    private final Path clipPath = new Path();

    private final RectF rect = new RectF();

    private boolean circle;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 裁成圆形（以较短的边为直径）
     */
    public void setCircle() {
        circle = true;
        invalidate();
    }

    /**
     * 背景和图片一起裁剪
     */
    @Override
    public void draw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Before layout there is no size to build a path from, so drawing goes unclipped.
        if (w == 0 || h == 0) {
            super.draw(canvas);
            return;
        }
        clipPath.reset();
        if (circle) {
            // For example, a 100x60 view gives a circle at (50, 30) with radius 30.
            clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        } else {
            float radius = 4 * getResources().getDisplayMetrics().density;
            rect.set(0, 0, w, h);
            clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        }
        // restoreToCount drops the clip, so drawing after this view is not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
