/*
 * Shows one centred line of 12 sp grey text with 15 dp of padding above and below. It marks the
 * end of a list, and its default text can be replaced through setNoMoreDataText.
 */
package com.norlevik.hdms.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;

/**
 * 列表底部的“没有更多了”
 */
public class TTNoMoreDataLayout extends LinearLayout {

    private final TextView textView;

    public TTNoMoreDataLayout(Context context) {
        this(context, null);
    }

    public TTNoMoreDataLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // 15 dp in pixels, applied only to the top and bottom; at density 2 that is 30 px on each
        // side.
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(getResources().getColor(R.color._999999));
        textView.setText("没有更多了");
        addView(textView);
    }

    public void setNoMoreDataText(String text) {
        textView.setText(text);
    }
}
