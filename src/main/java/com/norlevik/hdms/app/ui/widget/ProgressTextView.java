/*
 * Draws a thin horizontal bar with the finished share filled in the reach color over a track in
 * R.color.line. The rounded percentage is right-aligned after the bar. setProgress clamps the
 * value and redraws.
 */
package com.norlevik.hdms.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.norlevik.hdms.app.R;

/**
 * 进度条：已完成的部分用 setReachBarColorId 的颜色，其余为灰色，右侧写百分比。进度为 0 到 1 的小数
 */
public class ProgressTextView extends View {

    private float progress;
    private int reachColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressTextView(Context context) {
        this(context, null);
    }

    public ProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        reachColor = ContextCompat.getColor(context, R.color.colorPrimary);
        // An 11sp text size, converted with scaledDensity so it follows the user's font scale.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(float progress) {
        // Clamped to 0..1: for example, 1.3 becomes 1 and -0.2 becomes 0.
        this.progress = Math.max(0, Math.min(1, progress));
        invalidate();
    }

    public void setReachBarColorId(int colorId) {
        reachColor = ContextCompat.getColor(getContext(), colorId);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For example, 0.456 rounds to 46%.
        String text = Math.round(progress * 100) + "%";
        // The text width plus an 8dp gap is reserved on the right, and the bar gets the rest of
        // the width inside the padding.
        float textWidth = paint.measureText(text) + 8 * getResources().getDisplayMetrics().density;
        float barWidth = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth;
        float barHeight = 3 * getResources().getDisplayMetrics().density;
        float top = (getHeight() - barHeight) / 2;
        float left = getPaddingLeft();
        paint.setColor(ContextCompat.getColor(getContext(), R.color.line));
        canvas.drawRect(left, top, left + barWidth, top + barHeight, paint);
        paint.setColor(reachColor);
        canvas.drawRect(left, top, left + barWidth * progress, top + barHeight, paint);
        // The text's right edge lands at the width minus the right padding. The baseline offset
        // centers the glyphs vertically.
        canvas.drawText(text, left + barWidth + textWidth - paint.measureText(text),
                getHeight() / 2 - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
