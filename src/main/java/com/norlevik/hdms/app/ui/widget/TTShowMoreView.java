/*
 * Builds a full-screen overlay that shows a title and a body text. The body has its HTML tags
 * removed through StrUtils.delHTMLTag2. The overlay starts hidden, setContent fills it and makes
 * it visible, and taps on the mask or the close view hide it again.
 */
package com.norlevik.hdms.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.util.StrUtils;

/**
 * 查看全部：盖在页面上的半透明层，中间是标题和可滚动的全文（去掉 HTML 标签）。
 * 平时隐藏，setContent 时显示；点关闭或半透明处收起。
 */
public class TTShowMoreView extends FrameLayout {

    private TextView titleTextView;

    private TextView contentTextView;

    public TTShowMoreView(Context context) {
        this(context, null);
    }

    public TTShowMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the layout into this view, so the findViewById calls below look up ids inside
        // it.
        inflate(context, R.layout.tt_show_more_view_layout, this);
        titleTextView = (TextView) findViewById(R.id.tt_show_more_view_title);
        contentTextView = (TextView) findViewById(R.id.tt_show_more_view_content);
        OnClickListener dismissListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        };
        findViewById(R.id.tt_show_more_view_mask).setOnClickListener(dismissListener);
        findViewById(R.id.tt_show_more_view_close).setOnClickListener(dismissListener);
        // Hidden until setContent is called.
        setVisibility(GONE);
    }

    public void setContent(String title, String content) {
        titleTextView.setText(title == null ? "" : title);
        // Null title or content becomes an empty string; only non-null content goes through the
        // tag stripping.
        contentTextView.setText(content == null ? "" : StrUtils.delHTMLTag2(content));
        setVisibility(VISIBLE);
    }
}
