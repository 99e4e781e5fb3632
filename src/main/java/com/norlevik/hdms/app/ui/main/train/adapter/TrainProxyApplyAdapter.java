/*
 * Binds one person in a proxy sign-up list: the name, a state note, and a check image. In the
 * candidate mode (applied false), people already enrolled or not enrollable are dimmed and
 * labelled. Enrolled people show a checked box, and people who are not enrollable and not enrolled
 * get no box. In the applied mode every row is full strength with a box reflecting its checked
 * flag. An optional click listener is wired to the check image.
 */
package com.norlevik.hdms.app.ui.main.train.adapter;

import android.content.Context;
import android.view.View;

import com.joanzapata.android.BaseAdapterHelper;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.train.TrainSub;
import com.norlevik.hdms.app.util.fontsize.FontScaleQuickAdapter;

import java.util.List;

/**
 * 代报名的人员：姓名和勾选。applied 为 false 时是可代报名的人员，已报名和不可报名的置灰并注明；
 * 为 true 时是我代报名的人员，都可勾选（取消报名）
 */
public class TrainProxyApplyAdapter extends FontScaleQuickAdapter<TrainSub> {

    private boolean applied;
    private View.OnClickListener onCheckClickListener;

    /**
     * @param onCheckClickListener 勾选框的点击（view 的 tag 为该人员）；为 null 时由列表的点击勾选
     */
    public TrainProxyApplyAdapter(Context context, int layoutResId, List<TrainSub> data, boolean applied,
                                  View.OnClickListener onCheckClickListener) {
        super(context, layoutResId, data);
        this.applied = applied;
        this.onCheckClickListener = onCheckClickListener;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, TrainSub item) {
        helper.setText(R.id.train_proxy_apply_item_name, item.getName());
        // Rows are dimmed only in candidate mode. For example, an enrolled person, or one who is
        // not enrollable, is drawn at 40% alpha.
        boolean disabled = !applied && (item.isEnrolled() || !item.isEnrollable());
        String state = "";
        if (!applied) {
            // "已报名" takes precedence over "不可报名". An enrollable, unenrolled person gets no note,
            // and the note view is then hidden.
            state = item.isEnrolled() ? "已报名" : (item.isEnrollable() ? "" : "不可报名");
        }
        helper.setText(R.id.train_proxy_apply_item_state, state);
        helper.setVisible(R.id.train_proxy_apply_item_state, state.length() > 0);
        helper.setAlpha(R.id.train_proxy_apply_item_name, disabled ? 0.4f : 1f);
        helper.setImageResource(R.id.train_proxy_apply_item_check,
                item.isChecked() || (!applied && item.isEnrolled()) ? R.drawable.train_check_on : R.drawable.train_check_off);
        // The box is hidden only in candidate mode for someone neither enrolled nor enrollable.
        helper.setVisible(R.id.train_proxy_apply_item_check, applied || item.isEnrolled() || item.isEnrollable());
        if (onCheckClickListener != null) {
            // The tag is set on every bind so that a recycled row's box always refers to the
            // person currently shown.
            helper.getView(R.id.train_proxy_apply_item_check).setTag(item);
            helper.setOnClickListener(R.id.train_proxy_apply_item_check, onCheckClickListener);
        }
    }
}
