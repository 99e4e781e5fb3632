/*
 * Binds users who have been muted in the discussion area into list rows showing avatar, name,
 * department, mute duration and post counts, with a button that lifts the mute. Lifting calls
 * ApiManager.limitUser and, on success, asks the host DiscussMyLimitedActivity to refresh, so the
 * context passed in must be that activity.
 */
package com.norlevik.hdms.app.ui.main.discuss.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.main.discuss.DiscussMyLimitedActivity;
import com.norlevik.hdms.app.ui.main.discuss.model.LimitedUser;
import com.norlevik.hdms.app.ui.widget.RoundImageView;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.ToastUtil;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;
import java.util.Locale;

public class DiscussMylimitedAdapter extends QuickAdapter<LimitedUser> {

    private boolean showNoMoreData;

    public DiscussMylimitedAdapter(Context context, int layoutId, List<LimitedUser> reports) {
        super(context, layoutId, reports);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final LimitedUser item) {
        RoundImageView imageView = helper.getView(R.id.discuss_my_limited_item_icon);
        imageView.setCircle();
        ImageLoaderUtil.sx_displayAvatarImage(item.getImage(), imageView);

        helper.setText(R.id.discuss_my_limited_item_name_textview, item.getParty_name());
        helper.setText(R.id.discuss_my_limited_item_dept_textview, item.getDept());

        String text = "禁言时间：<font color=#FF8383>";
        // Timeline 1 shows one month and 2 one week; every other value, including 0, is shown as
        // permanent.
        if (item.getTimeline() == 1) {
            text += "一月";
        } else if (item.getTimeline() == 2) {
            text += "一周";
        } else {
            text += "永久";
        }
        text += "</font>";
        TextView timelineTextView = helper.getView(R.id.discuss_my_limited_item_timeline_textview);
        // The duration sits inside a font tag, so Html.fromHtml colours only that part of the
        // label.
        timelineTextView.setText(Html.fromHtml(text));

        // The three counts appear in thread, answer, message order; Locale.CHINA fixes how the %d
        // numbers are formatted regardless of the device locale.
        helper.setText(R.id.discuss_my_limited_item_count_textview,
                String.format(Locale.CHINA, "帖子%d  |  回答%d  |  评论%d", item.getThread_size(),
                        item.getAnswer_size(), item.getMessage_size()));
        helper.setOnClickListener(R.id.discuss_my_limited_item_limit_textview, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelLimited(item);
            }
        });
        // The footer appears only on the item marked bottom and while showNoMoreData is set.
        helper.setVisible(R.id.discuss_my_limited_item_no_more_data_layout,
                item.isBottom() && showNoMoreData);
    }

    private void cancelLimited(LimitedUser user) {
        if (user != null) {
            // Sends false with an empty string and -1 for this user's party id; on success a toast
            // shows and the activity reloads the list, while a failed result shows nothing.
            ApiManager.getInstance().limitUser(user.getParty_eid(), "", false, -1, new IFeedBack() {
                @Override
                public void feedBack(NetResult result) {
                    if (result.isSuccess()) {
                        ToastUtil.showShortToast(context, "取消成功");
                        DiscussMyLimitedActivity activity = (DiscussMyLimitedActivity) context;
                        activity.refreshData();
                    }
                }
            });
        }
    }

    public void setShowNoMoreData(boolean showNoMoreData) {
        this.showNoMoreData = showNoMoreData;
    }
}
