/*
 * Inflates a SegmentedGroup and fills it with one RadioButton per title. When a button becomes
 * checked, its child index is passed to the listener. setTitles rebuilds the buttons and checks
 * the first one, and check and setTitle address buttons by the same index.
 */
package com.norlevik.hdms.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.util.ThemeUtil;

import java.util.List;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * 分段选择：每个标题一段，选中一段时按序号回调
 */
public class SegmentedChoiceLayout extends LinearLayout {

    private SegmentedGroup segmentedGroup;

    private OnCheckedChangeListener onCheckedChangeListener;

    public SegmentedChoiceLayout(Context context) {
        this(context, null);
    }

    public SegmentedChoiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View.inflate(context, R.layout.segmented_choice_layout, this);
        segmentedGroup = findViewById(R.id.segmented_choice_group);
        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The group reports ids. This guard skips ids with no matching view and buttons
                // that are no longer checked.
                View button = group.findViewById(checkedId);
                if (button != null && ((RadioButton) button).isChecked() && onCheckedChangeListener != null) {
                    // The index among the group's children matches the title's position, because
                    // setTitles clears the group and then adds buttons in order.
                    onCheckedChangeListener.onCheckedChanged(group.indexOfChild(button));
                }
            }
        });
    }

    /**
     * 换成这些标题，选中第一段
     */
    public void setTitles(List<String> titles) {
        segmentedGroup.removeAllViews();
        for (String title : titles) {
            RadioButton button = (RadioButton) View.inflate(getContext(), R.layout.segmented_choice_item, null);
            // Each button needs a unique id because the group checks buttons by id.
            button.setId(View.generateViewId());
            button.setText(title);
            // Zero width with weight 1 splits the row evenly across the segments.
            segmentedGroup.addView(button, new RadioGroup.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Backgrounds and theme colors are applied once all buttons are in place.
        segmentedGroup.updateBackground();
        ThemeUtil.applySegmentColor(segmentedGroup);
        if (!titles.isEmpty()) {
            // Checking the first segment also reaches the listener with index 0 if one is already
            // set.
            check(0);
        }
    }

    /**
     * 改第 index 段的标题
     */
    public void setTitle(int index, String title) {
        if (index >= 0 && index < segmentedGroup.getChildCount()) {
            ((RadioButton) segmentedGroup.getChildAt(index)).setText(title);
        }
    }

    public void check(int index) {
        // Out-of-range indexes are ignored here, as in setTitle.
        if (index >= 0 && index < segmentedGroup.getChildCount()) {
            segmentedGroup.check(segmentedGroup.getChildAt(index).getId());
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(int index);
    }
}
