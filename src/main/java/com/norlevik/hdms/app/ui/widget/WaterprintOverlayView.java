/*
 * Draws a string over and over across the view, tilted, in faint white, as a watermark; it is not
 * clickable.
 */
package com.norlevik.hdms.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.norlevik.hdms.app.util.Utils;

/**
 * 视频上的水印层：把文字斜着铺满整个视图，不接收触摸
 */
public class WaterprintOverlayView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String waterprintText = "";

    public WaterprintOverlayView(Context context) {
        super(context);
        // Alpha 60 of 255, about a quarter opaque.
        paint.setColor(Color.argb(60, 255, 255, 255));
        paint.setTextSize(Utils.dp2px(14));
        setClickable(false);
    }

    public void setWaterprintText(String text) {
        waterprintText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (waterprintText.isEmpty()) {
            return;
        }
        // Each copy is followed by a 40 dp gap, and rows are 80 dp apart.
        float stepX = paint.measureText(waterprintText) + Utils.dp2px(40);
        float stepY = Utils.dp2px(80);
        canvas.save();
        // The canvas is rotated -20 degrees about the center. The loops run from minus one view
        // size to twice the view size, so the tilted rows still reach every corner.
        canvas.rotate(-20, getWidth() / 2f, getHeight() / 2f);
        for (float y = -getHeight(); y < getHeight() * 2; y += stepY) {
            for (float x = -getWidth(); x < getWidth() * 2; x += stepX) {
                canvas.drawText(waterprintText, x, y, paint);
            }
        }
        canvas.restore();
    }
}
