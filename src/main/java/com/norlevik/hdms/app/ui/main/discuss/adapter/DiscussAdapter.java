package com.norlevik.hdms.app.ui.main.discuss.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.Discuss;
import com.norlevik.hdms.app.util.fontsize.FontScaleQuickAdapter;

import java.util.List;

/**
 * 讨论列表：标题、发帖人和时间、点赞数和评论数
 */
public class DiscussAdapter extends FontScaleQuickAdapter<Discuss> {

    public DiscussAdapter(Context context, int layoutResId, List<Discuss> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Discuss item) {
        helper.setText(R.id.discuss_item_name, item.getName());
        helper.setText(R.id.discuss_item_creator, item.getCreator_name());
        helper.setText(R.id.discuss_item_time, item.getCreation());
        helper.setText(R.id.discuss_item_count, "赞 " + item.getLiked() + "  评论 " + item.getSizeStr());
    }
}
