/*
 * Binds a growth path's tags into list rows that show the tag name. A "no more data" footer
 * appears under the row flagged as bottom, but only while showNoMoreData is set.
 */
package com.norlevik.hdms.app.ui.main.growthPath.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.store.CourseTag;

import java.util.List;

/**
 * 成长路径的标签行：标签名；最后一行下显示“没有更多了”
 */
public class GrowthPathDetailTagAdapter extends QuickAdapter<CourseTag> {

    /**
     * The caller sets this when the last page has been loaded.
     */
    private boolean showNoMoreData;

    public GrowthPathDetailTagAdapter(Context context, int layoutResId, List<CourseTag> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, CourseTag item) {
        helper.setText(R.id.growth_path_detail_tag_item_name_textview, item.getName());
        // Both conditions must hold. A bottom row with more pages still to come shows no footer.
        helper.setVisible(R.id.growth_path_detail_tag_item_no_more_data_layout, item.isBottom() && showNoMoreData);
    }

    /**
     * This does not rebind any rows. The change shows the next time rows are bound, for example
     * after the data is replaced.
     */
    public void setShowNoMoreData(boolean showNoMoreData) {
        this.showNoMoreData = showNoMoreData;
    }
}
