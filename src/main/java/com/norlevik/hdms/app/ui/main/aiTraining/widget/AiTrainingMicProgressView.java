/*
 * Draws a circular progress ring. A faint full circle forms the track, and a second arc starts at
 * the top and sweeps clockwise in proportion to the current progress. Callers set the progress
 * with setProgressRatio and switch the arc to the warning color with setWarning. reset clears
 * both. Each setter requests a redraw only when its value actually changes, and onDraw rebuilds
 * the ring from the view's current size.
 */
package com.norlevik.hdms.app.ui.main.aiTraining.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class AiTrainingMicProgressView extends View {

    private static final int COLOR_TRACK = 0x38000000;
    private static final int COLOR_PROGRESS = 0xFF4CD964;
    private static final int COLOR_WARN = 0xFFFF3B30;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    private float strokeWidthPx;
    private float progress;
    private boolean warning;

    public AiTrainingMicProgressView(Context context) {
        super(context);
        init(context);
    }

    public AiTrainingMicProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AiTrainingMicProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The stroke is 4dp converted to pixels, so a density of 2 gives an 8px stroke for both
        // the track and the progress arc.
        this.strokeWidthPx = 4f * context.getResources().getDisplayMetrics().density;

        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidthPx);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(COLOR_TRACK);

        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidthPx);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(COLOR_PROGRESS);

        // Clears the skip-drawing flag so that onDraw is called for this view.
        setWillNotDraw(false);
    }

    public void setProgressRatio(float ratio) {
        // Out-of-range ratios are clamped, so 1.4 becomes 1 and -0.2 becomes 0. A change smaller
        // than 0.001 is ignored to avoid redundant invalidations.
        float clamped = Math.max(0f, Math.min(1f, ratio));
        if (Math.abs(clamped - progress) < 0.001f) {
            return;
        }
        progress = clamped;
        invalidate();
    }

    public void setWarning(boolean warning) {
        if (this.warning == warning) {
            return;
        }
        this.warning = warning;
        progressPaint.setColor(warning ? COLOR_WARN : COLOR_PROGRESS);
        invalidate();
    }

    public void reset() {
        progress = 0f;
        warning = false;
        progressPaint.setColor(COLOR_PROGRESS);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insets the arc by half the stroke plus 1px so the stroke is not clipped at the view
        // edges. With an 8px stroke the inset is 5px.
        float pad = strokeWidthPx / 2f + 1f;
        arcRect.set(pad, pad, getWidth() - pad, getHeight() - pad);
        // -90 degrees is the 12 o'clock position. The progress arc below sweeps 360 × progress, so
        // 0.25 ends at 3 o'clock.
        canvas.drawArc(arcRect, -90f, 360f, false, trackPaint);
        if (progress > 0f) {
            canvas.drawArc(arcRect, -90f, 360f * progress, false, progressPaint);
        }
    }
}
