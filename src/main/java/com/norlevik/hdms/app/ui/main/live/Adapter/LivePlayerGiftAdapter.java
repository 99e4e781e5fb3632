/*
 * Fills each prize row with three things: the image, loaded through the shared image loader, the
 * name, and the count after a quantity label.
 */
package com.norlevik.hdms.app.ui.main.live.Adapter;

import android.content.Context;
import android.widget.ImageView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.livestreaming.LiveGift;
import com.norlevik.hdms.app.util.ImageLoaderUtil;

import java.util.List;

/**
 * 直播计划的奖品：图片、名称和数量
 */
public class LivePlayerGiftAdapter extends QuickAdapter<LiveGift> {

    public LivePlayerGiftAdapter(Context context, int layoutResId, List<LiveGift> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, LiveGift item) {
        ImageLoaderUtil.displayImage(item.getImage(), (ImageView) helper.getView(R.id.live_player_gift_item_image));
        helper.setText(R.id.live_player_gift_item_name, item.getName());
        // String concatenation turns the count into text, so a count of 3 shows as "数量：3".
        helper.setText(R.id.live_player_gift_item_count, "数量：" + item.getCount());
    }
}
