/*
 * Custom view that draws five stars in a row for a score from 0 to 10 and fills each star from the
 * left according to the score. setScore and setMinHalf store state and call invalidate. onDraw
 * turns the score into whole stars plus a fraction, which can be snapped to a half or to nothing.
 * For each slot it rebuilds the shared starPath, draws it in the off colour, then clips and
 * redraws it in the on colour.
 */
package com.norlevik.hdms.app.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.norlevik.hdms.app.R;

/**
 * 评分星星：5 颗星，满分 10 分，每颗星 2 分（调用方传入 5 分制分数的两倍）。
 * 一颗星的零头按比例点亮；setMinHalf(true, 0.4f) 后零头不小于 0.4 颗星时点亮半颗，否则不亮。
 */
public class ActivityScoreWidget extends View {

    private static final int STAR_COUNT = 5;

    private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();

    private float score;
    private boolean minHalf;
    private float minHalfValue;

    private final float starSize;
    private final float starSpace;

    public ActivityScoreWidget(Context context) {
        this(context, null);
    }

    public ActivityScoreWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        starSize = 14 * density;
        starSpace = 3 * density;
        onPaint.setColor(getResources().getColor(R.color.widget_score_star_on));
        offPaint.setColor(getResources().getColor(R.color.widget_score_star_off));
    }

    /**
     * @param score 0 到 10 分
     */
    public void setScore(float score) {
        // Out-of-range input is clamped: 12 becomes 10 and -1 becomes 0.
        this.score = Math.max(0f, Math.min(10f, score));
        invalidate();
    }

    /**
     * @param minHalf      零头是否按半颗星显示
     * @param minHalfValue 零头（以颗计）达到这个值才显示半颗
     */
    public void setMinHalf(boolean minHalf, float minHalfValue) {
        this.minHalf = minHalf;
        this.minHalfValue = minHalfValue;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The desired width is 5 stars of 14dp plus 4 gaps of 3dp, which is 82dp, and the height
        // is 14dp, each plus padding. resolveSize then respects the parent's exact or at-most
        // limit.
        int width = (int) (STAR_COUNT * starSize + (STAR_COUNT - 1) * starSpace) + getPaddingLeft() + getPaddingRight();
        int height = (int) starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stars = score / 2f;
        int full = (int) stars;
        // Example: score 7 gives 3.5 stars, so slots 0 to 2 are full, slot 3 is half lit and slot
        // 4 is off. With minHalf and 0.4, score 6.6 leaves 0.3, which snaps to 0, while 6.9 leaves
        // 0.45, which snaps to 0.5.
        float part = stars - full;
        if (minHalf) {
            part = part >= minHalfValue ? 0.5f : 0f;
        }
        float top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + starSpace);
            buildStar(left, top);
            canvas.drawPath(starPath, offPaint);
            // At score 10 full is 5, so no slot index equals full and the fraction is never used.
            float lit = i < full ? 1f : (i == full ? part : 0f);
            if (lit > 0f) {
                // The clip limits the lit redraw to the lit fraction at the left of the star's
                // box, and restoring afterwards leaves the next slot unclipped.
                int save = canvas.save();
                canvas.clipRect(left, top, left + starSize * lit, top + starSize);
                canvas.drawPath(starPath, onPaint);
                canvas.restoreToCount(save);
            }
        }
    }

    private void buildStar(float left, float top) {
        starPath.reset();
        float cx = left + starSize / 2f;
        float cy = top + starSize / 2f;
        float outer = starSize / 2f;
        float inner = outer * 0.4f;
        // Ten vertices alternate between the outer radius and an inner radius of 0.4 of it, 36
        // degrees apart, starting straight up at -90 degrees.
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float r = i % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }
}
