/*
 * Binds each small-image row through TileItems.bind, then applies the hide and align settings held
 * by the adapter.
 */
package com.norlevik.hdms.app.ui.main.home.widget.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.norlevik.hdms.app.R;

import java.util.List;

/**
 * 小图竖向列表的行：左边小图，右边名称和置顶标记；名称按卡片的设置隐藏或对齐
 */
public class SmallImageVerticalAdapter extends QuickAdapter<Object> {

    private int type;
    /**
     * Set once by the card and applied to every row alike.
     */
    private boolean hideSubName;
    private int alignSubName;

    public SmallImageVerticalAdapter(Context context, int layoutResId, List<Object> data) {
        super(context, layoutResId, data);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setHideSubName(boolean hideSubName) {
        this.hideSubName = hideSubName;
    }

    public void setAlignSubName(int alignSubName) {
        this.alignSubName = alignSubName;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Object item) {
        TextView name = helper.getView(R.id.small_image_vert_item_name);
        TileItems.bind(item, (ImageView) helper.getView(R.id.small_image_vert_item_icon), name,
                helper.getView(R.id.small_image_vert_item_ontop_icon));
        // Runs after bind, so the adapter's settings replace the ones bind took from the item; the
        // defaults, false and 0, show the name aligned to the start.
        name.setVisibility(hideSubName ? TextView.GONE : TextView.VISIBLE);
        name.setGravity(TileItems.gravityOf(alignSubName));
    }
}
