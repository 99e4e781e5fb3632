/*
 * Binds each answer of a discussion thread to a list row. A row shows a best-answer or helpful
 * badge, the author's avatar and name, body text built from the answer's parts with at most one
 * image or video preview, a posted/comments/likes line, and an optional no-more-data footer.
 * convert drives each row and delegates the content area to setBody, and a video preview starts
 * playback through play. The two setters only store values that convert reads on every bind, so
 * they affect rows bound after they are called. When the list holds one empty answer, the row
 * shows only the empty-state layout.
 */
package com.norlevik.hdms.app.ui.main.discuss.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.ThreadDetailReplyAndPost;
import com.norlevik.hdms.app.ui.main.course.VideoPlayActivity;
import com.norlevik.hdms.app.ui.main.discuss.model.DiscussAnswer;
import com.norlevik.hdms.app.ui.widget.DiscussRoundImageView;
import com.norlevik.hdms.app.ui.widget.TTNoMoreDataLayout;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.Utils;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.List;
import java.util.Locale;

public class DiscussThreadDetailAnswerAdapter extends QuickAdapter<DiscussAnswer> {

    private boolean showNoMoreData;
    private String noMoreDataText;

    public DiscussThreadDetailAnswerAdapter(Context context, int resId, List<DiscussAnswer> items) {
        super(context, resId, items);
    }

    /**
     * Rows are recycled, so each path sets the visibility of the empty, content and footer layouts
     * itself rather than relying on what an earlier binding left behind.
     */
    @Override
    protected void convert(BaseAdapterHelper helper, DiscussAnswer model) {

        // The empty placeholder is used only when it is the sole item; an empty answer in a longer
        // list falls through and is bound like a normal answer.
        if (model.isEmpty() && data.size() == 1){
            helper.setVisible(R.id.discuss_thread_detail_answer_item_empty_layout,true);
            helper.setVisible(R.id.discuss_thread_detail_answer_item_bbg,false);
            helper.setVisible(R.id.discuss_thread_detail_answer_item_no_more_data_layout,false);
            return;
        }

        // 最佳回答 有帮助
        TextView tv = helper.getView(R.id.discuss_thread_detail_answer_item_state_textview);
        // An answer that is both correct and professional gets only the best-answer badge, because
        // isCorrect is tested first.
        if (model.isCorrect() || model.isProfessional()) {
            tv.setVisibility(View.VISIBLE);
            if (model.isCorrect()) {
                tv.setText("最佳回答");
                tv.setTextColor(context.getResources().getColor(R.color._F8AA49));
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_discuss_answer_correct);
                // setCompoundDrawables draws with the drawable's own bounds, so they must be set
                // here or the icon would not appear.
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                tv.setCompoundDrawables(drawable,null,null,null);
            }else {
                tv.setText("有帮助");
                tv.setTextColor(context.getResources().getColor(R.color._6ACDCF));
                Drawable drawable = context.getResources().getDrawable(R.drawable.icon_discuss_answer_professional);
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                tv.setCompoundDrawables(drawable,null,null,null);
            }
        }else {
            tv.setVisibility(View.GONE);
        }

        helper.setVisible(R.id.discuss_thread_detail_answer_item_bbg,true);
        helper.setVisible(R.id.discuss_thread_detail_answer_item_empty_layout,false);

        DiscussRoundImageView iconIv = (DiscussRoundImageView) helper.getView(R.id.discuss_thread_detail_answer_item_icon);
        iconIv.setData(context,model.getCreator_eid(),model.getThread_eid());
        iconIv.setCircle();
        ImageLoaderUtil.sx_displayAvatarImage(model.getImage(),iconIv);

        helper.setText(R.id.discuss_thread_detail_answer_item_name_textview, model.getCreator_name());

        setBody(helper, model);

        helper.setText(R.id.discuss_thread_detail_answer_item_info_textview,
                String.format(Locale.CHINA, "发布于%s  |  评论%d  |  喜欢%d", model.getCreation(), model.getSize(), model.getLiked()));
        // The footer appears only on the answer flagged as bottom, and only while the owner has
        // enabled it through setShowNoMoreData.
        boolean noMoreData = false;
        if (model.isBottom() && showNoMoreData){
            noMoreData = true;
        }

        helper.setVisible(R.id.discuss_thread_detail_answer_item_no_more_data_layout,noMoreData);
        if (noMoreData){
            // A null or whitespace-only text leaves the layout's current text untouched.
            if (noMoreDataText != null && noMoreDataText.trim().length() > 0){
                TTNoMoreDataLayout layout = (TTNoMoreDataLayout) helper.getView(R.id.discuss_thread_detail_answer_item_no_more_data_layout);
                layout.setNoMoreDataText(noMoreDataText);
            }
        }
    }

    /**
     * Builds the body in one pass over the parts. Text parts are concatenated in order, and only
     * the first picture and the first video are kept. When both kinds are present, the video is
     * the one previewed.
     */
    private void setBody(BaseAdapterHelper helper, DiscussAnswer model) {
        String body = "";

        ThreadDetailReplyAndPost imageInfo = null;
        ThreadDetailReplyAndPost vidioInfo = null;

        boolean hasImage = false;
        boolean hasVidio = false;
        for (ThreadDetailReplyAndPost item : model.getBody1Arr()) {
            if (item.getType().equalsIgnoreCase("pic")) {
                if (imageInfo == null) {
                    imageInfo = item;
                }
                hasImage = true;
            } else if (item.getType().equalsIgnoreCase("video")) {
                if (vidioInfo == null) {
                    vidioInfo = item;
                }
                hasVidio = true;
            } else if (item.getType().equalsIgnoreCase("text")) {
                body = String.format(Locale.CHINA,"%s%s",body,item.getText());
            }
        }

        // 配图区域高度
        RelativeLayout bodyIconLayout = helper.getView(R.id.discuss_thread_detail_answer_item_body_icon_view);
        // Preview height is half the screen width minus two 10dp margins; e.g. a 1080 px screen
        // with Utils.dp2px(10) returning 30 gives (1080 - 60) / 2 = 510 px. It is set on every
        // bind, before visibility is decided.
        bodyIconLayout.getLayoutParams().height = (Utils.getScreenWidth(context) - Utils.dp2px(10) * 2) / 2;
        // 配图
        if (hasImage || hasVidio) {
            bodyIconLayout.setVisibility(View.VISIBLE);
            ImageView imageView = helper.getView(R.id.discuss_thread_detail_answer_item_body_icon);
            // The video part is stored as the layout's tag and the click handler reads it back
            // from the clicked view, so a recycled row plays the answer currently bound to it.
            if (hasVidio) {
                // 视频
                bodyIconLayout.setTag(vidioInfo);
                helper.setVisible(R.id.discuss_thread_detail_answer_item_play_icon,true);
                // The thumbnail is loaded from getUrl, while playback in play uses getVideoUrl.
                ImageLoaderUtil.sx_displayImage(vidioInfo.getUrl(), imageView);
                bodyIconLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 播放
                        play((ThreadDetailReplyAndPost) view.getTag());
                    }
                });
            } else {
                // 普通图片
                helper.setVisible(R.id.discuss_thread_detail_answer_item_play_icon,false);
                // Clearing the listener stops a recycled row from launching a video left from an
                // earlier binding.
                bodyIconLayout.setOnClickListener(null);
                ImageLoaderUtil.sx_displayImage(imageInfo.getUrl(), imageView);
            }
        } else {
            bodyIconLayout.setVisibility(View.GONE);
        }
        if (body == null){
            body = "";
        } else {
            // CRLF becomes LF, then doubled LFs are collapsed in a single non-overlapping pass, so
            // three consecutive newlines end up as two, not one.
            body = body.replace("\r\n","\n").replace("\n\n","\n");
        }
        helper.setText(R.id.discuss_thread_detail_answer_item_body_textview, body);
    }

    private void play(ThreadDetailReplyAndPost model) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        // Passes the part's video URL, not its thumbnail URL, as the only extra.
        intent.putExtra("Intent_VideoPlayActivity_Url", model.getVideoUrl());
        context.startActivity(intent);
    }

    public void setShowNoMoreData(boolean showNoMoreData) {
        this.showNoMoreData = showNoMoreData;
    }

    /**
     * The text is applied during convert to the bottom row only, so rows already on screen show it
     * only after they are rebound.
     */
    public void setNoMoreDataText(String noMoreDataText) {
        this.noMoreDataText = noMoreDataText;
    }
}
