/*
 * Binds discussion comments into list rows and handles the actions a row offers: liking, replying,
 * and editing or deleting the user's own comment. Each bind resets the row's visibility, indents
 * it by its layer unless layering is turned off, and picks between an error notice and the comment
 * body. Liking and deleting call ApiManager and report through an IFeedBack callback, wrapped in
 * the host activity's progress dialog, so the host context must be a BaseActivity. Replies and
 * edits are opened as DiscussCreateActivity intents, with answerEid deciding which parent a reply
 * is attached to.
 */
package com.norlevik.hdms.app.ui.main.discuss.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.ThreadMessage;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.discuss.DiscussCreateActivity;
import com.norlevik.hdms.app.ui.main.discuss.util.DiscussUtil;
import com.norlevik.hdms.app.ui.widget.DiscussRoundImageView;
import com.norlevik.hdms.app.ui.widget.HtmlBodyLayout;
import com.norlevik.hdms.app.ui.widget.TTActionSheet;
import com.norlevik.hdms.app.ui.widget.TTNoMoreDataLayout;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.StrUtils;
import com.norlevik.hdms.app.util.ToastUtil;
import com.norlevik.hdms.app.util.Utils;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class DiscussCommentAdapter extends QuickAdapter<ThreadMessage> {

    /**
     * When true, every row is drawn flush left with a full-width divider, whatever its layer.
     */
    private boolean ingnoreLayer;

    private boolean showNoMoreData;
    private String noMoreDataText;
    /**
     * Set from outside; when non-empty, replies are attached to this id instead of the comment's
     * thread.
     */
    private String answerEid;

    public void setAnswerEid(String answerEid) {
        this.answerEid = answerEid;
    }

    public DiscussCommentAdapter(Context context, int layoutRes, List<ThreadMessage> messages) {
        super(context, layoutRes, messages);
    }

    public DiscussCommentAdapter(Context context, int layoutRes, List<ThreadMessage> messages, boolean ingnoreLayer) {
        super(context, layoutRes, messages);
        this.ingnoreLayer = ingnoreLayer;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, final ThreadMessage item) {

        // A lone placeholder item turns the row into the empty-state view; a placeholder in a
        // longer list falls through and is drawn like a normal comment.
        if (item.isEmpty() && data.size() == 1) {
            helper.setVisible(R.id.discuss_comment_item_empty_layout, true);
            helper.setVisible(R.id.discuss_comment_item_bbg, false);
            helper.setVisible(R.id.discuss_comment_item_no_more_data_layout, false);
            return;
        }

        // Rows are recycled, so parts hidden by the empty case or the own-comment case are
        // switched back to their defaults before anything else.
        helper.setVisible(R.id.discuss_comment_item_bbg, true);

        helper.setVisible(R.id.discuss_comment_item_empty_layout, false);
        helper.setVisible(R.id.discuss_comment_item_more_icon, false);

        ThreadMessage nextItem = null;
        // The neighbour is found with indexOf, so the position used is that of the first element
        // equal to item; the last row has no neighbour.
        int index = data.indexOf(item);
        if (index < data.size() - 1) {
            nextItem = data.get(index + 1);
        }

        DiscussRoundImageView iconView = helper.getView(R.id.discuss_comment_item_icon);
        iconView.setData(context, item.getCreator_eid(), item.getThread_eid());
        iconView.setCircle();
        ImageLoaderUtil.sx_displayAvatarImage(item.getImage(), iconView);

        helper.setText(R.id.discuss_comment_item_date_textview, item.getCreation());
        helper.setText(R.id.discuss_comment_item_like_textview, StrUtils.pareseKWStr(item.getLiked()));

        // The divider under a row is indented 36dp when the next row is a nested reply (layer
        // above 0), so it lines up with that reply; it spans the full width before a top-level
        // comment or at the end of the list.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) helper.getView(R.id.discuss_comment_item_line).getLayoutParams();
        if (ingnoreLayer || nextItem == null || nextItem.getLayer() <= 0) {
            lp.leftMargin = 0;
        } else {
            lp.leftMargin = Utils.dp2px(36);
        }

        LinearLayout.LayoutParams bbgLP = (LinearLayout.LayoutParams) helper.getView(R.id.discuss_comment_item_bbg).getLayoutParams();
        // Nested comments are shifted 24dp to the right; layer 0 or below stays flush.
        if (ingnoreLayer || item.getLayer() <= 0) {
            bbgLP.leftMargin = 0;
        } else {
            bbgLP.leftMargin = Utils.dp2px(24);
        }

        if (item.getReply().length() > 0) {
            TextView nameTextView = helper.getView(R.id.discuss_comment_item_name_textview);
            // The text is cleared before append so a recycled row does not keep the previous name.
            nameTextView.setText("");
            String fullStr = String.format("%s 回复 %s", item.getCreator_name(), item.getReply());
            // grey out and shrink the " 回复" part between the two names
            SpannableString ss = new SpannableString(fullStr);
            // For a creator name of length 2, as in "ab 回复 cd", the spans cover characters 3 to 6,
            // that is the two reply characters and the space after them, leaving both names in
            // normal style.
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),
                    item.getCreator_name().length() + 1,
                    item.getCreator_name().length() + 1 + 3,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            ss.setSpan(new AbsoluteSizeSpan(12, true),
                    item.getCreator_name().length() + 1,
                    item.getCreator_name().length() + 1 + 3,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            nameTextView.append(ss);
        } else {
            helper.setText(R.id.discuss_comment_item_name_textview, item.getCreator_name());
        }

        // Limited and deleted comments show only a notice, with body, like count and reply button
        // hidden; when both flags are set, the deleted text wins.
        if (item.isLimited() || item.isDeleted()) {
            helper.setVisible(R.id.discuss_comment_item_error_textview, true);
            helper.setVisible(R.id.discuss_comment_item_body_layout, false);
            helper.setVisible(R.id.discuss_comment_item_like_textview, false);
            helper.setVisible(R.id.discuss_comment_item_reply_icon, false);
            if (item.isDeleted()) {
                helper.setText(R.id.discuss_comment_item_error_textview, "评论已被删除");
            } else {
                helper.setText(R.id.discuss_comment_item_error_textview, "该作者被禁言，评论暂不可见");
            }
        } else {
            helper.setVisible(R.id.discuss_comment_item_error_textview, false);
            // The body area is shown only when there is first-body text.
            helper.setVisible(R.id.discuss_comment_item_body_layout, !TextUtils.isEmpty(item.getBody1()));

            helper.setVisible(R.id.discuss_comment_item_like_textview, true);
            helper.setVisible(R.id.discuss_comment_item_reply_icon, true);
            TextView likeTextView = helper.getView(R.id.discuss_comment_item_like_textview);
            Drawable drawable;
            if (item.isMyLike()) {
                drawable = context.getResources().getDrawable(R.drawable.icon_discuss_like_able_16);
            } else {
                drawable = context.getResources().getDrawable(R.drawable.icon_discuss_like_disable_16);
            }
            // setCompoundDrawables needs explicit bounds, so the drawable is sized to its own
            // minimum size before being placed at the left.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            likeTextView.setCompoundDrawables(drawable, null, null, null);
            helper.setOnClickListener(R.id.discuss_comment_item_like_textview, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    likeRequest(helper, item);
                }
            });

            helper.setOnClickListener(R.id.discuss_comment_item_reply_icon, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Users that DiscussUtil flags as blocked are stopped before the compose
                    // screen opens.
                    if (DiscussUtil.checkLoginerIsBlock(context)) {
                        return;
                    }

                    Intent intent = new Intent(context, DiscussCreateActivity.class);
                    intent.putExtra("Intent_DiscussCreateActivity_tag", 3);
                    intent.putExtra("Intent_DiscussCreateActivity_creator", item.getCreator_name());
                    intent.putExtra("Intent_DiscussCreateActivity_param", item.getEid());

                    // With an answer id set, the reply is sent as type 1 under that answer;
                    // otherwise it is sent as type 0 under the comment's thread.
                    if (answerEid != null && answerEid.length() > 0) {
                        intent.putExtra("Intent_DiscussCreateActivity_type", 1);
                        intent.putExtra("Intent_DiscussCreateActivity_eparent_id", answerEid);
                    } else {
                        intent.putExtra("Intent_DiscussCreateActivity_type", 0);
                        intent.putExtra("Intent_DiscussCreateActivity_eparent_id", item.getThread_eid());
                    }
                    context.startActivity(intent);
                }
            });

            // The edit/delete menu is offered only on the user's own comments; other rows keep it
            // hidden from the reset above.
            if (item.isByMe() && !item.isLimited() && !item.isDeleted()) {
                helper.setVisible(R.id.discuss_comment_item_more_icon, true);
                helper.setOnClickListener(R.id.discuss_comment_item_more_icon, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        more(item);
                    }
                });
            }

            if (!TextUtils.isEmpty(item.getBody1())) {
                HtmlBodyLayout bodyLayout = helper.getView(R.id.discuss_comment_item_body_layout);
                bodyLayout.setBody(item.getBody1Arr(), item.getBody1ImgaeArr());
            }
        }

        // The footer appears only on the item marked as bottom, and only while the adapter is told
        // to show it; a blank custom text leaves the layout's existing text in place.
        boolean showR = item.isBottom() && showNoMoreData;
        helper.setVisible(R.id.discuss_comment_item_no_more_data_layout, showR);
        if (showR) {
            if (noMoreDataText != null && noMoreDataText.trim().length() > 0) {
                TTNoMoreDataLayout layout = helper.getView(R.id.discuss_comment_item_no_more_data_layout);
                layout.setNoMoreDataText(noMoreDataText);
            }
        }
    }

    /**
     * Toggles the like on one comment through the server and, on success, updates the count, icon
     * and flag in place without rebinding the list.
     */
    private void likeRequest(final BaseAdapterHelper helper, final ThreadMessage item) {

        // Liking one's own comment is refused, but un-liking it still goes through, so an own like
        // already set can be removed.
        if (item.isByMe() && !item.isMyLike()) {
            ToastUtil.showShortToast("您不可以给自己点赞哦～");
            return;
        }

        final BaseActivity activity = (BaseActivity) context;
        activity.startProgressDialog();

        // The requested state is the inverse of the current one, so true asks to add a like.
        ApiManager.getInstance().discussSetFlag(item.getEid(), 1, "message",
                !item.isMyLike(), new IFeedBack() {
                    @Override
                    public void feedBack(NetResult result) {

                        activity.dismissProgressDialog();

                        if (result.isSuccess()) {
                            TextView likeTextView = helper.getView(R.id.discuss_comment_item_like_textview);
                            Drawable drawable;
                            // isMyLike still holds the old state here, which sets the direction: a
                            // liked comment with count 5 drops to 4 and gets the empty icon.
                            if (item.isMyLike()) {
                                ToastUtil.showShortToast(context, "已取消点赞");
                                item.setLiked(item.getLiked() - 1);
                                drawable = context.getResources().getDrawable(R.drawable.icon_discuss_like_disable_16);
                            } else {
                                ToastUtil.showShortToast(context, "点赞成功");
                                item.setLiked(item.getLiked() + 1);
                                drawable = context.getResources().getDrawable(R.drawable.icon_discuss_like_able_16);
                            }

                            likeTextView.setText(StrUtils.pareseKWStr((item.getLiked())));

                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            likeTextView.setCompoundDrawables(drawable, null, null, null);

                            // Flipped last because the branch above reads the old value to choose
                            // the count change and icon; flipping it earlier would reverse both.
                            item.setMyLike(!item.isMyLike());

                        } else {
                            ToastUtil.showErrorShortToast2(context, result.getErrorMessage());
                        }
                    }
                });
    }

    /**
     * Opens an action sheet with edit at position 0 and delete at position 1; other positions do
     * nothing.
     */
    private void more(final ThreadMessage item) {
        if (item.isByMe()) {
            List<String> ls = new ArrayList<>();
            ls.add("修改");
            ls.add("删除");
            new TTActionSheet(context)
                    .builder()
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .setTitles(ls, new TTActionSheet.OnTitleClickListener() {
                        @Override
                        public void onTitleClick(int position) {
                            if (position == 0) {
                                Intent intent = new Intent(context, DiscussCreateActivity.class);
                                // Tag 7 together with the comment id opens the compose screen on
                                // this existing comment.
                                intent.putExtra("Intent_DiscussCreateActivity_tag", 7);
                                intent.putExtra("Intent_DiscussCreateActivity_eid", item.getEid());
                                context.startActivity(intent);
                            } else if (position == 1) {
                                deleteCommentConfirm(item.getEid());
                            }
                        }
                    })
                    .show();
        }
    }

    private void deleteCommentConfirm(final String commentEid) {
        // Deletion runs from the negative button, which carries the confirm label; the positive
        // button carries the cancel label and has no callback.
        new MaterialDialog.Builder(context)
                .title("确定删除评论？")
                .positiveText("取消")
                .negativeText("确定")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        deleteComment(commentEid);
                    }
                })
                .build()
                .show();
    }

    /**
     * On success the host activity reloads its data rather than the adapter removing the row
     * itself.
     */
    private void deleteComment(final String commentEid) {

        final BaseActivity activity = (BaseActivity) context;
        activity.startProgressDialog();
        ApiManager.getInstance().discussDeleteInfo(commentEid, "deleteComment", new IFeedBack() {
            @Override
            public void feedBack(NetResult result) {
                activity.dismissProgressDialog();
                if (result.isSuccess()) {
                    ToastUtil.showShortToast(context, "删除成功");
                    activity.reloadData();
                } else {
                    ToastUtil.showErrorShortToast(context, result.getErrorMessage());
                }
            }
        });
    }

    /**
     * Read during bind, so a change affects rows only when they are next drawn, for example after
     * notifyDataSetChanged.
     */
    public void setShowNoMoreData(boolean showNoMoreData) {
        this.showNoMoreData = showNoMoreData;
    }

    public void setNoMoreDataText(String noMoreDataText) {
        this.noMoreDataText = noMoreDataText;
    }
}
