/*
 * Lays out tag labels left to right and wraps to a new line when the next tag does not fit.
 * setTags only stores a copy of the strings; submitTag then rebuilds one styled TextView per tag,
 * and a click reports that tag's text. onMeasure and onLayout apply the same wrap rule with the
 * same spacing, so children are placed on the lines they were measured on.
 */
package com.norlevik.hdms.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlevik.hdms.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 标签组：一行放不下就换行。setTags 设标签，submitTag 按它们重建标签；点标签回调 OnTagClickListener。
 */
public class TagGroup extends ViewGroup {

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    private List<String> tags = new ArrayList<>();

    private OnTagClickListener onTagClickListener;

    /**
     * 8 dp gap used both between tags on a line and between lines.
     */
    private final int spacing;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setTags(List<String> tags) {
        // Keeps its own copy, so later changes to the caller's list have no effect. A null list
        // becomes empty. Views change only at the next submitTag.
        this.tags = tags == null ? new ArrayList<String>() : new ArrayList<>(tags);
    }

    public void setTags(String... tags) {
        setTags(Arrays.asList(tags));
    }

    /**
     * 按 setTags 设的标签重建
     */
    public void submitTag() {
        // Drops all existing tag views before rebuilding, so calling this twice does not duplicate
        // tags.
        removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (final String tag : tags) {
            TextView textView = new TextView(getContext());
            textView.setText(tag);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTextColor(getResources().getColor(R.color.widget_tag_text));
            textView.setBackgroundResource(R.drawable.tag_group_item_bg);
            textView.setPadding((int) (10 * density), (int) (4 * density), (int) (10 * density), (int) (4 * density));
            textView.setSingleLine(true);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        // Reports the captured string of this tag, not the TextView's current
                        // text.
                        onTagClickListener.onTagClick(tag);
                    }
                }
            });
            addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width, lines have no limit and every tag stays on one line.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // Wraps only when the line already holds a tag, so a tag wider than the limit sits
            // alone on its own line. With a limit of 200 and tags 90, 90 and 30 wide, the second
            // gives 90+8+90=188, and the third would make 226, so it starts a new line.
            if (lineWidth > 0 && lineWidth + spacing + cw > maxWidth) {
                // 换行
                height += lineHeight + spacing;
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth += (lineWidth > 0 ? spacing : 0) + cw;
                lineHeight = Math.max(lineHeight, ch);
            }
            // Tracks the widest line, which sets the wrap-content width.
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // Adds the last line's height, which no wrap has counted yet; with no visible children the
        // height stays 0.
        height += lineHeight;

        // Exact mode keeps the given width; otherwise the widest line plus padding is used, and
        // resolveSize caps it under an at-most limit.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right edge in the view's own coordinates, so it matches the limit used in onMeasure.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // x already includes the spacing after the previous tag, so this test matches the wrap
            // rule in onMeasure.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw + spacing;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}
