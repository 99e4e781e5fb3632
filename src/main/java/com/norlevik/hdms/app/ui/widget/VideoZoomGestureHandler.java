/*
 * Adds pinch zoom, panning and a double-tap reset to a TextureView by building a transform Matrix
 * and applying it with setTransform. Each touch event goes through a ScaleGestureDetector and a
 * GestureDetector first. Pinches scale between 1x and 4x around the focus point, and one-finger
 * drags pan only while zoomed, with the translation clamped so the scaled video keeps covering the
 * view. The owner calls onTouchEvent and then reads isZoomed and wasSingleTap to decide whether to
 * act on the event itself.
 */
package com.norlevik.hdms.app.ui.widget;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.TextureView;
import android.view.ViewConfiguration;
import android.view.ViewParent;

public class VideoZoomGestureHandler {

    private static final float MIN_SCALE = 1.0f;
    private static final float MAX_SCALE = 4.0f;
    /**
     * A scale must be above 1.01 to count as zoomed, so a value that drifts just above 1 does not
     * lock normal touches into panning.
     */
    private static final float ZOOM_THRESHOLD = 0.01f;

    private final ScaleGestureDetector scaleGestureDetector;
    private final GestureDetector gestureDetector;
    private final int touchSlop;

    private final Matrix matrix = new Matrix();
    private TextureView textureView;

    /**
     * onScale and constrainMatrix keep this in step with the matrix scale.
     */
    private float currentScale = MIN_SCALE;
    private float lastTouchX;
    private float lastTouchY;
    private float downX;
    private float downY;

    private boolean isTracking;
    private boolean movedBeyondSlop;
    private boolean scaledThisGesture;
    /**
     * Set on ACTION_UP. It is cleared on down, on cancel, during a pinch, on a double tap and by
     * reset.
     */
    private boolean lastGestureWasSingleTap;

    public VideoZoomGestureHandler(TextureView textureView) {
        this.textureView = textureView;
        touchSlop = ViewConfiguration.get(textureView.getContext()).getScaledTouchSlop();
        scaleGestureDetector = new ScaleGestureDetector(textureView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        scaledThisGesture = true;
                        lastGestureWasSingleTap = false;
                        float scaleFactor = detector.getScaleFactor();
                        // Example: at 3.5x, a factor of 1.5 asks for 5.25x, which is clamped to
                        // 4x, so the matrix is scaled by 4 / 3.5 ≈ 1.14. Pinching in below 1x
                        // clears all zoom instead of shrinking the video.
                        float targetScale = currentScale * scaleFactor;
                        if (targetScale < MIN_SCALE) {
                            reset();
                            return true;
                        }
                        if (targetScale > MAX_SCALE) {
                            targetScale = MAX_SCALE;
                        }
                        float finalScaleFactor = targetScale / currentScale;
                        // When the scale is already 4x and the user keeps pinching out, the factor
                        // is exactly 1, and nothing is applied.
                        if (finalScaleFactor == 1f) {
                            return true;
                        }
                        matrix.postScale(finalScaleFactor, finalScaleFactor, detector.getFocusX(),
                                detector.getFocusY());
                        currentScale = targetScale;
                        constrainMatrix();
                        applyMatrix();
                        return true;
                    }
                });
        gestureDetector = new GestureDetector(textureView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap only undoes zoom. At 1x it is left unhandled.
                if (isZoomed()) {
                    lastGestureWasSingleTap = false;
                    reset();
                    return true;
                }
                return false;
            }
        });
    }

    public void setTextureView(TextureView textureView) {
        // A new view gets a fresh matrix, because the old offsets were clamped against the old
        // view's size.
        if (this.textureView != textureView) {
            this.textureView = textureView;
            reset();
        }
    }

    public boolean isZoomed() {
        return currentScale > MIN_SCALE + ZOOM_THRESHOLD;
    }

    public boolean wasSingleTap() {
        return lastGestureWasSingleTap;
    }

    public void reset() {
        currentScale = MIN_SCALE;
        isTracking = false;
        movedBeyondSlop = false;
        scaledThisGesture = false;
        lastGestureWasSingleTap = false;
        matrix.reset();
        applyMatrix();
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (textureView == null) {
            return false;
        }

        boolean scaledHandled = scaleGestureDetector.onTouchEvent(event);
        boolean tappedOrSlopped = gestureDetector.onTouchEvent(event);
        ViewParent parent = textureView.getParent();
        // While zoomed or pinching, the parent is asked not to intercept, so a scrolling container
        // cannot take over the drag.
        if ((event.getPointerCount() > 1 || isZoomed()) && parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }

        if (event.getPointerCount() > 1) {
            isTracking = false;
            // Marking movement ensures a finger lifted after a pinch is not taken as a tap.
            // Because isTracking is cleared, panning resumes only after a new ACTION_DOWN.
            movedBeyondSlop = true;
            lastGestureWasSingleTap = false;
            return true;
        }

        if (!isZoomed()) {
            // At 1x, panning is off and the result only reports whether either detector used the
            // event.
            return scaledHandled || tappedOrSlopped;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastTouchX = event.getX();
                downY = lastTouchY = event.getY();
                isTracking = true;
                movedBeyondSlop = false;
                scaledThisGesture = false;
                lastGestureWasSingleTap = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (isTracking) {
                    float deltaX = event.getX() - downX;
                    float deltaY = event.getY() - downY;
                    // Slop is measured from the down point. Once it is crossed, each move pans by
                    // the distance since the last event; the first pan starts from the down point,
                    // so the slop distance is not lost.
                    if (!movedBeyondSlop && (Math.abs(deltaX) > touchSlop || Math.abs(deltaY) > touchSlop)) {
                        movedBeyondSlop = true;
                    }
                    if (movedBeyondSlop) {
                        float x = event.getX();
                        float y = event.getY();
                        float translateX = x - lastTouchX;
                        float translateY = y - lastTouchY;
                        matrix.postTranslate(translateX, translateY);
                        constrainMatrix();
                        applyMatrix();
                        lastTouchX = x;
                        lastTouchY = y;
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A tap is an up that follows a tracked down, with no move beyond the slop and no
                // pinch in the same gesture.
                lastGestureWasSingleTap = isTracking && !movedBeyondSlop && !scaledThisGesture;
                isTracking = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                lastGestureWasSingleTap = false;
                isTracking = false;
                return true;
            default:
                return true;
        }
    }

    private void constrainMatrix() {
        // Before the view is laid out there is no size to clamp against, so the matrix is left
        // unchanged.
        if (textureView.getWidth() == 0 || textureView.getHeight() == 0) {
            return;
        }
        float[] values = new float[9];
        matrix.getValues(values);
        float scaleX = values[Matrix.MSCALE_X];
        float scaleY = values[Matrix.MSCALE_Y];
        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];

        // Translation is kept between the width minus the scaled width and 0. At width 1000 and
        // 2x, transX is held within -1000..0, so -1200 becomes -1000 and 50 becomes 0.
        float maxTransX = scaleX <= MIN_SCALE ? 0 : Math
                .max(textureView.getWidth() - textureView.getWidth() * scaleX, Math.min(0, transX));
        float maxTransY = scaleY <= MIN_SCALE ? 0 : Math
                .max(textureView.getHeight() - textureView.getHeight() * scaleY, Math.min(0, transY));

        values[Matrix.MTRANS_X] = maxTransX;
        values[Matrix.MTRANS_Y] = maxTransY;
        matrix.setValues(values);
        // currentScale is read back from the matrix and floored at 1.
        currentScale = scaleX;

        if (currentScale < MIN_SCALE) {
            currentScale = MIN_SCALE;
        }
    }

    private void applyMatrix() {
        if (textureView != null) {
            textureView.setTransform(matrix);
        }
    }
}
