/*
 * Draws a ring in viewColor and, while loading, a 90-degree arc in barColor whose start angle
 * comes from a repeating ValueAnimator running from 0 to 360. startAnim creates that animator, and
 * each update stores the angle in startAngle and invalidates, so onDraw repaints the arc at its
 * new position. loadSuccess and loadFail both go through showResult, which cancels the animator,
 * clears loading and repaints the whole ring in the given color. Detaching from the window also
 * cancels the animator.
 */
package com.norlevik.hdms.app.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环加载动画：startAnim 时一段弧绕圈转；loadSuccess / loadFail 停下，整圈换成结果的颜色
 */
public class TTCircularLoadingView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Default track color. showResult overwrites it, so a later startAnim spins over the result
     * color unless setViewColor resets it first.
     */
    private int viewColor = 0xffe5e5e5;
    private int barColor = 0xffffff00;
    private float startAngle;
    /**
     * Set by startAnim and cleared by showResult; onDraw draws the moving arc only while this is
     * true.
     */
    private boolean loading;
    private ValueAnimator animator;

    public TTCircularLoadingView(Context context) {
        this(context, null);
    }

    public TTCircularLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setViewColor(int viewColor) {
        this.viewColor = viewColor;
        invalidate();
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        invalidate();
    }

    /**
     * 转一圈用 duration 毫秒，一直转到有结果
     */
    public void startAnim(int duration) {
        // Cancels any earlier animator first, so repeated calls never leave two animators writing
        // startAngle.
        stopAnim();
        loading = true;
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(duration);
        // With infinite repeats the arc keeps turning until showResult or detaching from the
        // window cancels it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                startAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void loadSuccess(int color) {
        showResult(color);
    }

    public void loadFail(int color) {
        showResult(color);
    }

    private void showResult(int color) {
        stopAnim();
        loading = false;
        viewColor = color;
        invalidate();
    }

    private void stopAnim() {
        if (animator != null) {
            animator.cancel();
            // Clearing the reference makes a second stopAnim a no-op.
            animator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stroke width is a twentieth of the shorter side; for example, a 200 by 100 view gets a 5
        // px stroke.
        float stroke = Math.min(getWidth(), getHeight()) / 20f;
        paint.setStrokeWidth(stroke);
        // Insets the oval by the stroke width so the stroke, which is centred on the oval's edge,
        // stays inside the view bounds.
        rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(viewColor);
        canvas.drawArc(rect, 0, 360, false, paint);
        if (loading) {
            paint.setColor(barColor);
            // Sweeps 90 degrees from the animated start angle, giving a quarter-ring bar on top of
            // the track.
            canvas.drawArc(rect, startAngle, 90, false, paint);
        }
    }
}
