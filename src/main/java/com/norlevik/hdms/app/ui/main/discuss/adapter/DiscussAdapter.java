/*
 * Binds one thread row of a discussion list: avatar, title with an optional pinned prefix and
 * highlighted search words, creator line, time and counts. The setters only change flags that the
 * next convert reads, so a caller sets them and then refreshes the list. showNoMoreData takes
 * effect only on a row whose bottom flag is set.
 */
package com.norlevik.hdms.app.ui.main.discuss.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.Discuss;
import com.norlevik.hdms.app.ui.widget.DiscussRoundImageView;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.fontsize.FontScaleQuickAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论列表：发帖人头像（点开发帖人信息）、标题（置顶标记，搜索词高亮）、发帖人和时间（可带所属话题）、点赞数和评论数；
 * 最后一项下可显示“没有更多了”
 */
public class DiscussAdapter extends FontScaleQuickAdapter<Discuss> {

    /**
     * Search words to highlight. The second constructor stores the caller's list object itself, so
     * changes the caller makes show up on the next refresh.
     */
    private List<String> keys = new ArrayList<>();
    private boolean showForum;
    private boolean topedEnable = true;
    private boolean iconClickDisable;
    private boolean showNoMoreData;

    public DiscussAdapter(Context context, int layoutResId, List<Discuss> data) {
        super(context, layoutResId, data);
    }

    /**
     * keys 为要高亮的搜索词（同一个列表，页面改它后刷新即可），showForum 时显示帖子所属的话题
     */
    public DiscussAdapter(Context context, int layoutResId, List<Discuss> data, List<String> keys, boolean showForum) {
        super(context, layoutResId, data);
        this.keys = keys;
        this.showForum = showForum;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, Discuss item) {
        DiscussRoundImageView icon = helper.getView(R.id.discuss_item_icon);
        icon.setCircle();
        icon.setData(iconClickDisable ? null : context, item.getCreator_eid(), item.getEid());
        ImageLoaderUtil.sx_displayAvatarImage(item.getImage(), icon);

        String prefix = topedEnable && item.isTop() ? "[置顶] " : "";
        String name = prefix + (item.getName() == null ? "" : item.getName());
        SpannableString title = new SpannableString(name);
        // Each key is searched from the end of the prefix, so text inside "[置顶] " is never
        // coloured. Each search resumes after the previous match, so matches never overlap.
        // Example: for name "[置顶] ab ab" and key "ab", the prefix length is 5, the spans are 5–7
        // and 8–10, and then indexOf returns -1.
        for (String key : keys) {
            int index = name.indexOf(key, prefix.length());
            // The length check skips an empty key, which would otherwise match at the same index
            // forever.
            while (key.length() > 0 && index >= 0) {
                title.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.discuss_key)),
                        index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                index = name.indexOf(key, index + key.length());
            }
        }
        ((TextView) helper.getView(R.id.discuss_item_name)).setText(title);
        helper.setText(R.id.discuss_item_creator, item.getCreator_name()
                + (showForum && item.getForum_name() != null ? "  #" + item.getForum_name() : ""));
        helper.setText(R.id.discuss_item_time, item.getCreation());
        helper.setText(R.id.discuss_item_count, "赞 " + item.getLiked() + "  评论 " + item.getSizeStr());
        helper.setVisible(R.id.discuss_item_no_more_data_layout, item.isBottom() && showNoMoreData);
    }

    public void setTopedEnable(boolean topedEnable) {
        this.topedEnable = topedEnable;
    }

    /**
     * 为 true 时点头像不弹出发帖人信息
     */
    public void setIconClickDisable(boolean iconClickDisable) {
        this.iconClickDisable = iconClickDisable;
    }

    public void setShowNoMoreData(boolean showNoMoreData) {
        this.showNoMoreData = showNoMoreData;
    }
}
