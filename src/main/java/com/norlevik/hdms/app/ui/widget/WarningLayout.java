/*
 * Shows a single line of notice text. The layout is inflated into this LinearLayout, and
 * setContent replaces its text.
 */
package com.norlevik.hdms.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;

/**
 * 提示栏：一行提示文字
 */
public class WarningLayout extends LinearLayout {

    private TextView contentTextView;

    public WarningLayout(Context context) {
        this(context, null);
    }

    public WarningLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The id lookup below relies on the inflated layout containing that text view.
        View.inflate(context, R.layout.warning_layout, this);
        contentTextView = findViewById(R.id.warning_layout_content);
    }

    public void setContent(String content) {
        contentTextView.setText(content);
    }
}
