/*
 * RelativeLayout that clips its children, not its own background, to a rounded rectangle with
 * Utils.dp2px(4) as the radius. The path is rebuilt from the current size on every draw.
 */
package com.norlevik.hdms.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.norlevik.hdms.app.util.Utils;

/**
 * 圆角的 RelativeLayout：子视图按圆角裁剪
 */
public class RoundRelateLayout extends RelativeLayout {

    private final Path path = new Path();

    public RoundRelateLayout(Context context) {
        super(context);
    }

    public RoundRelateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        float radius = Utils.dp2px(4);
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // save and restore wrap the children's drawing so the clip ends with them.
        canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
