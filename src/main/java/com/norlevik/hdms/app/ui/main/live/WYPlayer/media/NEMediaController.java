/*
 * Keeps the player's tool bars visible for three seconds after each show and then hides them, with
 * the timer run on the main thread. The player hands over the bars through setToolViews and
 * toggles show and hide on taps, and the listeners hear about each change.
 */
package com.norlevik.hdms.app.ui.main.live.WYPlayer.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * 播放器的控制栏：点播放画面时显示顶部和底部的工具栏，3 秒后自动隐藏
 */
public class NEMediaController {

    /**
     * Delay in milliseconds before the automatic hide.
     */
    private static final int sDefaultTimeout = 3000;

    public interface OnShownListener {
        void onShown();
    }

    public interface OnHiddenListener {
        void onHidden();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private View[] mToolViews = new View[0];
    /**
     * Starts true to match bars that are visible when first attached, so the first tap hides them.
     */
    private boolean mShowing = true;
    private OnShownListener mShownListener;
    private OnHiddenListener mHiddenListener;

    private final Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public NEMediaController(Context context) {
    }

    /**
     * 由播放器交来要控制的工具栏
     */
    void setToolViews(View... toolViews) {
        // Null entries are allowed, since show and hide skip them.
        mToolViews = toolViews;
    }

    public void show() {
        for (View view : mToolViews) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
        mShowing = true;
        if (mShownListener != null) {
            mShownListener.onShown();
        }
        // Removing the pending hide first restarts the timer, so repeated taps within 3 s extend
        // the visible time and do not stack up hides.
        mHandler.removeCallbacks(mHideRunnable);
        mHandler.postDelayed(mHideRunnable, sDefaultTimeout);
    }

    public void hide() {
        for (View view : mToolViews) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        mShowing = false;
        // Cancels the timer on a manual hide, so a stale hide does not fire later.
        mHandler.removeCallbacks(mHideRunnable);
        if (mHiddenListener != null) {
            mHiddenListener.onHidden();
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void setOnShownListener(OnShownListener listener) {
        mShownListener = listener;
    }

    public void setOnHiddenListener(OnHiddenListener listener) {
        mHiddenListener = listener;
    }

    /**
     * Stops the pending hide and drops both listeners; the tool views stay referenced.
     */
    public void destroy() {
        mHandler.removeCallbacks(mHideRunnable);
        mShownListener = null;
        mHiddenListener = null;
    }
}
