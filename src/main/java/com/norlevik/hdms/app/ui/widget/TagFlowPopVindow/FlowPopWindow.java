/*
 * Builds a drop-down filter window from a list of FiltrateBean groups. Each group becomes a title
 * and a grid of tags. A tapped tag becomes the only selected option in its group, and the flags
 * are written straight onto the caller's Children objects. The confirm button closes the window
 * and then calls the listener, which reads the selections from the same list it passed in.
 */
package com.norlevik.hdms.app.ui.widget.TagFlowPopVindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norlevik.hdms.app.R;

import java.util.List;

/**
 * 下拉的筛选窗：每组一个标题和一格格选项，每组单选（点一项即选中它、取消同组的其他项）。
 * 选中状态直接写在传入的 FiltrateBean 上，点“确定”后关闭并回调，调用方再从列表里读选中项。
 */
public class FlowPopWindow extends PopupWindow {

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    private OnConfirmClickListener onConfirmClickListener;

    public FlowPopWindow(Context context, List<FiltrateBean> dictList) {
        // The final argument makes the window focusable, so it takes input while shown.
        super(LayoutInflater.from(context).inflate(R.layout.flow_pop_window_layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
        setOutsideTouchable(true);
        View view = getContentView();
        LinearLayout groups = (LinearLayout) view.findViewById(R.id.flow_pop_groups);
        LayoutInflater inflater = LayoutInflater.from(context);
        // One group view per bean, in list order; an empty list leaves only the confirm button.
        for (FiltrateBean bean : dictList) {
            View group = inflater.inflate(R.layout.flow_pop_group_layout, groups, false);
            ((TextView) group.findViewById(R.id.flow_pop_group_title)).setText(bean.getTypeName());
            GridView grid = (GridView) group.findViewById(R.id.flow_pop_group_grid);
            grid.setAdapter(new TagAdapter(context, bean.getChildren()));
            // The adapter and this handler share the same list object, so selection changes show
            // up once the adapter is notified.
            final List<FiltrateBean.Children> children = bean.getChildren();
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    // Single choice per group: with three options, tapping position 1 sets false,
                    // true, false. Tapping the selected option again keeps it selected.
                    for (int i = 0; i < children.size(); i++) {
                        children.get(i).setSelected(i == position);
                    }
                    ((TagAdapter) parent.getAdapter()).notifyDataSetChanged();
                }
            });
            groups.addView(group);
        }
        view.findViewById(R.id.flow_pop_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The window is dismissed before the callback runs, so the listener sees it
                // already closed.
                dismiss();
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onConfirmClick();
                }
            }
        });
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        this.onConfirmClickListener = listener;
    }

    private static class TagAdapter extends ArrayAdapter<FiltrateBean.Children> {

        TagAdapter(Context context, List<FiltrateBean.Children> children) {
            super(context, R.layout.flow_pop_tag_item, children);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled tag view when the grid offers one, and inflates a new one
            // otherwise.
            TextView tag = convertView != null ? (TextView) convertView
                    : (TextView) LayoutInflater.from(getContext()).inflate(R.layout.flow_pop_tag_item, parent, false);
            FiltrateBean.Children child = getItem(position);
            tag.setText(child.getValue());
            // Mirrors the option's flag onto the view's selected state, so the item layout can
            // style the chosen tag.
            tag.setSelected(child.isSelected());
            return tag;
        }
    }
}
