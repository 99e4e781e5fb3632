/*
 * Fills QuickAdapter rows where each row is a list of one or two items, shown side by side through
 * TileItems.bind with no pinned mark. The left and right halves get separate click listeners that
 * pass back the item of their own half.
 */
package com.norlevik.hdms.app.ui.main.home.widget.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.norlevik.hdms.app.R;

import java.util.List;

/**
 * 一行两个的列表：每行为一个或两个条目，只有一个时右半边留空；点左、右条目分别交给各自的监听
 */
public class HomeHorTwoAdapter extends QuickAdapter<List> {

    public interface OnLeftItemClickListener {
        void onLeftItemClick(Object item);
    }

    public interface OnRightItemClickListener {
        void onRightItemClick(Object item);
    }

    private OnLeftItemClickListener onLeftItemClickListener;
    private OnRightItemClickListener onRightItemClickListener;

    public HomeHorTwoAdapter(Context context, int layoutResId, List<List> data) {
        super(context, layoutResId, data);
    }

    public void setOnLeftItemClickListener(OnLeftItemClickListener onLeftItemClickListener) {
        this.onLeftItemClickListener = onLeftItemClickListener;
    }

    public void setOnRightItemClickListener(OnRightItemClickListener onRightItemClickListener) {
        this.onRightItemClickListener = onRightItemClickListener;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, List row) {
        // A row must hold at least one item, since an empty row throws on get(0).
        final Object left = row.get(0);
        // Any item after the second is ignored.
        final Object right = row.size() > 1 ? row.get(1) : null;
        TileItems.bind(left, (ImageView) helper.getView(R.id.home_hor_two_item_left_icon),
                (TextView) helper.getView(R.id.home_hor_two_item_left_name), null);
        helper.setOnClickListener(R.id.home_hor_two_item_left, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a listener set later still applies to rows already drawn.
                if (onLeftItemClickListener != null) {
                    onLeftItemClickListener.onLeftItemClick(left);
                }
            }
        });
        View rightView = helper.getView(R.id.home_hor_two_item_right);
        // INVISIBLE keeps the right half's space, so a lone left item keeps half the width. The
        // listener is cleared because the helper's views are recycled and may still hold the
        // previous row's right item.
        if (right == null) {
            rightView.setVisibility(View.INVISIBLE);
            rightView.setOnClickListener(null);
            return;
        }
        // Shown again in case this recycled view was hidden for an earlier one-item row.
        rightView.setVisibility(View.VISIBLE);
        TileItems.bind(right, (ImageView) helper.getView(R.id.home_hor_two_item_right_icon),
                (TextView) helper.getView(R.id.home_hor_two_item_right_name), null);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRightItemClickListener != null) {
                    onRightItemClickListener.onRightItemClick(right);
                }
            }
        });
    }
}
