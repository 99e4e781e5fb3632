/*
 * A text view that outlines its whole bounds with a rounded stroke, one dp thick with a two dp
 * corner radius. The stroke takes the current text color, so the border follows any change of text
 * color.
 */
package com.norlevik.hdms.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 带边框的文字（边框为文字的颜色）
 */
public class TextViewBorder extends AppCompatTextView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextViewBorder(Context context) {
        this(context, null);
    }

    public TextViewBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read on every draw, so a color-state change such as pressed also recolors the border.
        paint.setColor(getCurrentTextColor());
        // A stroke is centered on its path, so insetting by half its width keeps the whole line
        // inside the view; at density 3 the 3 px stroke is inset 1.5 px.
        float half = paint.getStrokeWidth() / 2;
        float radius = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRoundRect(half, half, getWidth() - half, getHeight() - half, radius, radius, paint);
    }
}
