/*
 * Renders one course in a growth path's detail list: its image, its title and a source label
 * chosen by domain_id, plus the no-more-data footer on the bottom item once it is enabled.
 */
package com.norlevik.hdms.app.ui.main.growthPath.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.main.growthPath.model.GrowthPathResult;
import com.norlevik.hdms.app.ui.widget.RoundImageView;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;

public class GrowthPathDetailAdapter extends QuickAdapter<GrowthPathResult> {

    private boolean showNoMoreData;

    /**
     * The list is raw-typed, so its elements must be GrowthPathResult, or binding them fails with
     * a ClassCastException.
     */
    public GrowthPathDetailAdapter(Context context, int layoutResId, List data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, GrowthPathResult item) {
        RoundImageView imageView = helper.getView(R.id.growth_path_detail_item_icon);
        ImageLoaderUtil.sx_displayImage(item.getImg(), imageView);

        helper.setText(R.id.growth_path_detail_item_name_textview, item.getTitle());

        TextView courseTypeTextView = helper.getView(R.id.growth_path_detail_item_course_type_textview);
        // Only domain_id 1 and 2 have a label, and any other value hides the view. Every branch
        // sets the visibility, so a recycled row does not keep an old label.
        if (item.getDomain_id() == 1) {
            courseTypeTextView.setVisibility(View.VISIBLE);
            courseTypeTextView.setText("课程商店");
        } else if (item.getDomain_id() == 2) {
            courseTypeTextView.setVisibility(View.VISIBLE);
            courseTypeTextView.setText("公司课程");
        } else {
            courseTypeTextView.setVisibility(View.GONE);
        }

        // The footer needs both the bottom flag on the item and a prior setShowNoMoreData(true).
        helper.setVisible(R.id.growth_path_detail_item_no_more_data_layout, item.isBottom() && showNoMoreData);
    }

    public void setShowNoMoreData(boolean showNoMoreData) {
        this.showNoMoreData = showNoMoreData;
    }
}
