/*
 * Binds each TrainPhase to a row with the course name, a status label chosen from the phase's
 * flags, and a highlighted or plain label style depending on isBest.
 */
package com.norlevik.hdms.app.ui.main.train.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.train.TrainPhase;
import com.norlevik.hdms.app.util.fontsize.FontScaleQuickAdapter;

import java.util.List;

/**
 * 需要签到的课程：名称和签到状态，当前应签到的课程突出显示
 */
public class TrainSign2Adapter extends FontScaleQuickAdapter<TrainPhase> {

    public TrainSign2Adapter(Context context, int layoutResId, List<TrainPhase> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, TrainPhase item) {
        helper.setText(R.id.train_sign2_item_name, item.getName());
        // The checks run in a fixed order and the first match wins. A phase that is both signed in
        // and best shows 已签到, yet the background and colour below still highlight it because they
        // test isBest alone. 未签到 is left for a phase that has begun, has not ended, is not signed
        // and is not best.
        String state;
        if (item.isHasQd()) {
            state = "已签到";
        } else if (item.isBest()) {
            state = "去签到";
        } else if (item.isEnd()) {
            state = "已结束";
        } else if (!item.isBegin()) {
            state = "未开始";
        } else {
            state = "未签到";
        }
        helper.setText(R.id.train_sign2_item_state, state);
        helper.setBackgroundRes(R.id.train_sign2_item_state, item.isBest() ? R.drawable.train_sign2_state_best : R.drawable.train_sign2_state_normal);
        helper.setTextColorRes(R.id.train_sign2_item_state, item.isBest() ? R.color.white : R.color.text_gray);
    }
}
