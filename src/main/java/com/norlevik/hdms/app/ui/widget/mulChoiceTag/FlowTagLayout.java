/*
 * Lays out tag views built by an adapter from left to right, starting a new row when the next tag
 * would pass the width. It also tracks which positions are selected. setAdapter registers an
 * observer, so each data change rebuilds every child and clears the selection. A tap goes through
 * select, which applies the mode (none, single or multi), flips the view's selected state and
 * reports a copy of the selected positions. onMeasure and onLayout run the same wrapping walk: one
 * totals the height and the other places the children.
 */
package com.norlevik.hdms.app.ui.widget.mulChoiceTag;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式排列的标签：子 View 由 adapter 给出，一行放不下就换行；adapter 的数据变化时重建。
 * 选择方式：FLOW_TAG_CHECKED_NONE 不可选，FLOW_TAG_CHECKED_SINGLE 单选，FLOW_TAG_CHECKED_MULTI 多选。
 */
public class FlowTagLayout extends ViewGroup {

    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private ListAdapter adapter;
    private int tagCheckedMode = FLOW_TAG_CHECKED_NONE;
    private OnTagSelectListener onTagSelectListener;
    /**
     * Selected adapter positions, in the order they were tapped; cleared on each reload.
     */
    private final List<Integer> selected = new ArrayList<>();

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }
    };

    public FlowTagLayout(Context context) {
        super(context);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTagCheckedMode(int tagCheckedMode) {
        this.tagCheckedMode = tagCheckedMode;
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        this.onTagSelectListener = onTagSelectListener;
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the previous adapter first, so its changes no longer rebuild this
        // layout.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        reloadData();
    }

    private void reloadData() {
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // No views are reused; each reload asks the adapter for fresh ones.
            final View child = adapter.getView(i, null, this);
            addView(child);
            // The position is captured per child, so a tap reports the index as of the last
            // reload.
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position, child);
                }
            });
        }
    }

    private void select(int position, View child) {
        if (tagCheckedMode == FLOW_TAG_CHECKED_NONE) {
            return;
        }
        // In both modes, tapping a selected position unselects it.
        boolean checked = !selected.contains(position);
        if (tagCheckedMode == FLOW_TAG_CHECKED_SINGLE) {
            // Single mode clears every child and the list first, then re-adds the tapped position
            // only if it was not already selected, so tapping the sole selected tag leaves none
            // selected.
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setSelected(false);
            }
            selected.clear();
        }
        if (checked) {
            selected.add(position);
        } else {
            selected.remove(Integer.valueOf(position));
        }
        child.setSelected(checked);
        if (onTagSelectListener != null) {
            // The listener gets a copy, so it cannot change this layout's list.
            onTagSelectListener.onItemSelect(this, position, new ArrayList<>(selected));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Usable row width; a 360 px spec with 16 px padding on each side gives 328.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // A row wraps only if it already holds a child, so an over-wide child sits alone on
            // its row with no empty row before it. With a usable width of 328, widths of 150, 150
            // and 100 put the first two on one row (300), and 400 exceeds 328, so the third starts
            // a new row.
            if (lineWidth + child.getMeasuredWidth() > maxWidth && lineWidth > 0) {
                height += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += child.getMeasuredWidth();
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // Adds the last, unfinished row and the vertical padding; with no children the height is
        // the padding alone.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // Width always takes the full spec size, while height is limited by the parent through
        // resolveSize.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // x already includes the left padding, so this right limit wraps at the same point as
        // onMeasure's row width.
        int maxWidth = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x + child.getMeasuredWidth() > maxWidth && x > getPaddingLeft()) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
