/*
 * Binds each TopShowItem to a leaderboard row. Two flags set by the owner decide, for every row
 * bound after they change, whether credits show and whether the row marked last shows the
 * no-more-data footer. The flags are read only in convert, so rows already on screen keep their
 * old look until they are bound again.
 */
package com.norlevik.hdms.app.ui.main.profile.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.main.profile.model.TopShowItem;
import com.norlevik.hdms.app.ui.widget.RoundImageView;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.StrUtils;

import java.util.List;

/**
 * 学习达人榜的行：名次、头像、姓名、部门，mShowCredits 时显示学分；最后一行下显示“没有更多了”
 */
public class LearnTalentAdapter extends QuickAdapter<TopShowItem> {

    /**
     * The footer shows only on the item marked last, and only while this is true.
     */
    private boolean showNoMoreData;

    /**
     * Set from the page's credit flag; the credit text is always filled but shown only while this
     * is true.
     */
    private boolean mShowCredits;

    public LearnTalentAdapter(Context context, int layoutResId, List<TopShowItem> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, TopShowItem item) {
        helper.setText(R.id.learn_talent_item_rank, String.valueOf(item.getRank()));
        RoundImageView imageView = helper.getView(R.id.learn_talent_item_icon);
        imageView.setCircle();
        ImageLoaderUtil.sx_displayAvatarImage(item.getImage(), imageView);
        helper.setText(R.id.learn_talent_item_name, item.getName());
        helper.setText(R.id.learn_talent_item_dept, item.getDept());
        // The text is set even when hidden, so turning the flag on later needs only a rebind.
        helper.setText(R.id.learn_talent_item_credit, StrUtils.stringStandardByFloat(item.getCredit()) + "学分");
        helper.setVisible(R.id.learn_talent_item_credit, mShowCredits);
        // Both conditions are needed, so a last item gets no footer while more pages may still
        // load.
        helper.setVisible(R.id.learn_talent_item_no_more_data_layout, item.isLast() && showNoMoreData);
    }

    public void setShowNoMoreData(boolean showNoMoreData) {
        this.showNoMoreData = showNoMoreData;
    }

    public void setmShowCredits(boolean mShowCredits) {
        this.mShowCredits = mShowCredits;
    }
}
