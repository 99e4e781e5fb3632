/*
 * Fills rows of signed-in people with an avatar loaded through ImageLoaderUtil, a name and a
 * sign-in time, and hides the time when the adapter is built in simple mode.
 */
package com.norlevik.hdms.app.ui.main.train.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.joanzapata.android.BaseAdapterHelper;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.train.TrainQianDao;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.fontsize.FontScaleQuickAdapter;

import java.util.List;

/**
 * 已签到的人员：头像和姓名；simple 为 false 时还显示签到时间
 */
public class TrainSigned2Adapter extends FontScaleQuickAdapter<TrainQianDao> {

    /**
     * Set once at construction, so it applies to every row: true hides the time.
     */
    private boolean simple;

    public TrainSigned2Adapter(Context context, int layoutResId, List<TrainQianDao> data, boolean simple) {
        super(context, layoutResId, data);
        this.simple = simple;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, TrainQianDao item) {
        ImageLoaderUtil.displayAvatarImage(item.getImage(), (ImageView) helper.getView(R.id.train_signed2_item_avatar));
        helper.setText(R.id.train_signed2_item_name, item.getName());
        // The time text is set even when it is hidden; only its visibility depends on simple.
        helper.setText(R.id.train_signed2_item_time, item.getTime());
        helper.setVisible(R.id.train_signed2_item_time, !simple);
    }
}
