/*
 * Shows bullet-comment lines stacked vertically. Each add builds a TextView from a DanMuModel and
 * appends it at the bottom. It drops the oldest line once five are shown, and posts a removal
 * eight seconds later on a main-thread handler. prepare cancels every pending removal and clears
 * the views. Hiding only toggles visibility, so the timers keep running while the view is hidden.
 */
package com.norlevik.hdms.app.ui.widget.danmuku;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.ui.widget.danmuku.model.DanMuModel;

/**
 * 弹幕：新的一条排在最下面，最多显示 MAX_COUNT 条，每条显示 SHOW_TIME 后消失；可以整体隐藏
 */
public class DanMuView extends LinearLayout {

    private static final int MAX_COUNT = 5;
    private static final long SHOW_TIME = 8000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public DanMuView(Context context) {
        this(context, null);
    }

    public DanMuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * 开始显示：清掉还在的弹幕
     */
    public void prepare() {
        // A null token removes all posted removals, so none of them fire after the reset.
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }

    public void add(DanMuModel model) {
        final TextView textView = new TextView(getContext());
        textView.setText(model.text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, model.textSize);
        textView.setTextColor(model.textColor);
        textView.setBackground(model.textBackground);
        // Left padding comes from textMarginLeft; the other paddings come from the background
        // fields.
        textView.setPadding(model.textMarginLeft, model.textBackgroundPaddingTop, model.textBackgroundPaddingRight, model.textBackgroundPaddingBottom);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The left margin adds the overall offset to the background's left margin; the top margin
        // reuses the background's top padding.
        params.leftMargin = model.marginLeft + model.textBackgroundMarginLeft;
        params.topMargin = model.textBackgroundPaddingTop;
        // Index 0 is the oldest line. Its pending removal later calls removeView on a detached
        // view, which has no effect.
        if (getChildCount() >= MAX_COUNT) {
            removeViewAt(0);
        }
        addView(textView, params);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeView(textView);
            }
        }, SHOW_TIME);
    }

    public void hideAllDanMuView(boolean hide) {
        setVisibility(hide ? View.INVISIBLE : View.VISIBLE);
    }
}
