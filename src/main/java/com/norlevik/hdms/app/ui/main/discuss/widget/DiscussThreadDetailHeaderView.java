/*
 * Shows the header of a discussion thread's detail screen and handles its actions. setDiscuss
 * fills every sub-view from one Discuss object and keeps it in a field; the click handler, like,
 * collect, the answers button and tag taps all read that field afterwards, so setDiscuss must run
 * before the header is used. Like and collect send a request through ApiManager and only update
 * the icon, text and the Discuss object when the callback reports success. The view's Context is
 * cast to BaseActivity for progress dialogs and for finishing the screen, so the header must live
 * inside a BaseActivity.
 */
package com.norlevik.hdms.app.ui.main.discuss.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.Discuss;
import com.norlevik.hdms.app.model.store.CourseTag;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.discuss.DiscussForumActivity;
import com.norlevik.hdms.app.ui.main.discuss.DiscussTagActivity;
import com.norlevik.hdms.app.ui.main.discuss.DiscussThreadDetailActivity;
import com.norlevik.hdms.app.ui.main.discuss.DiscussThreadDetailCommentActivity;
import com.norlevik.hdms.app.ui.widget.DiscussRoundImageView;
import com.norlevik.hdms.app.ui.widget.HtmlBodyLayout;
import com.norlevik.hdms.app.ui.widget.TagGroup;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.StrUtils;
import com.norlevik.hdms.app.util.ToastUtil;
import com.norlevik.hdms.app.util.Utils;
import com.norlevik.hdms.app.util.fontsize.FontSizeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 讨论帖子详情 header
 */

public class DiscussThreadDetailHeaderView extends LinearLayout implements View.OnClickListener {

    private Context mContext;

    private TextView forumNameTextView;
    private TextView eliteNameTextView;
    private DiscussTypeTextView typeNameTextView;
    private LinearLayout helpLayout;
    private TextView commentTextView;
    private TextView likeTextView;
    private TextView collectTextView;
    private TextView nameTextView;
    private TextView creatorNameTextView;
    private DiscussRoundImageView creatorIcon;
    private HtmlBodyLayout bodyLayout;
    private TextView dateTextView;
    private TextView viewAllAnswersTextView;
    private LinearLayout creatorInfoLayout;
    private Discuss discuss;
    private View tagLayout;
    private TagGroup tagGroup;
    /**
     * Tags whose names are shown in tagGroup, kept so a tapped name can be mapped back to its
     * CourseTag and eid.
     */
    private List<CourseTag> displayTags = new ArrayList<>();

    private boolean isAnswerDetail = false;

    /**
     * Chooses what the view-all-answers button does: true opens a new thread detail screen, false
     * finishes the hosting activity. Set through setFlag.
     */
    private boolean flag = false;

    public DiscussThreadDetailHeaderView(Context context, AttributeSet attrs) {
        // Both shorter constructors pass a default style of 0 down to the three-argument one.
        this(context,attrs,0);
    }

    public DiscussThreadDetailHeaderView(Context context) {
        this(context, null);
    }

    public DiscussThreadDetailHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        inflate(context, R.layout.discuss_thread_detail_header_layout, this);

        // bindView must run before setCircle, because creatorIcon is null until findViewById has
        // assigned it.
        bindView();

        creatorIcon.setCircle();
    }

    private void bindView() {
        forumNameTextView = findViewById(R.id.discuss_thread_detail_header_forum_name_textview);
        eliteNameTextView = findViewById(R.id.discuss_thread_detail_header_elite_textview);
        typeNameTextView = findViewById(R.id.discuss_thread_detail_header_type_textview);
        nameTextView = findViewById(R.id.discuss_thread_detail_header_name_textview);
        creatorNameTextView = findViewById(R.id.discuss_thread_detail_header_creator_textview);
        dateTextView = findViewById(R.id.discuss_thread_detail_header_date_textview);
        creatorIcon = findViewById(R.id.discuss_thread_detail_header_creator_icon);
        helpLayout = findViewById(R.id.discuss_thread_detail_header_help_layout);
        commentTextView = findViewById(R.id.discuss_thread_detail_header_comment_textview);
        likeTextView = findViewById(R.id.discuss_thread_detail_header_like_textview);
        collectTextView = findViewById(R.id.discuss_thread_detail_header_collect_textview);
        bodyLayout = findViewById(R.id.discuss_thread_detail_header_body_layout);
        viewAllAnswersTextView = findViewById(R.id.discuss_thread_detail_header_view_all_answers_textview);
        creatorInfoLayout = findViewById(R.id.discuss_thread_detail_header_creator_info_layout);
        tagLayout = findViewById(R.id.discuss_thread_detail_header_tag_layout);

        tagGroup = (TagGroup) findViewById(R.id.discuss_thread_detail_header_tag_group);
        // Tag taps come back as the tag's display name only; onTagTapped resolves that name to a
        // CourseTag.
        tagGroup.setOnTagClickListener(new TagGroup.OnTagClickListener() {
            @Override
            public void onTagClick(String tag) {
                onTagTapped(tag);
            }
        });

        // All five clickable views share this view's onClick, which tells them apart by view id.
        commentTextView.setOnClickListener(this);
        likeTextView.setOnClickListener(this);
        collectTextView.setOnClickListener(this);
        viewAllAnswersTextView.setOnClickListener(this);
        forumNameTextView.setOnClickListener(this);
    }

    /**
     * A null Discuss is ignored, so the header keeps showing whatever the previous call set.
     */
    public void setDiscuss(final Discuss discuss) {
        if (discuss == null) {
            return;
        }
        this.discuss = discuss;
        creatorIcon.setData(mContext, discuss.getCreator_eid(), discuss.getEid());
        forumNameTextView.setText("#" + discuss.getForum_name());
        nameTextView.setText(discuss.getName());
        creatorNameTextView.setText(discuss.getCreator_name());
        // Caps the creator name width at screen width minus 31dp and 130dp; for example with
        // dp2px(31)=93 and dp2px(130)=390 on a 1080-pixel screen the name is limited to 597
        // pixels.
        creatorNameTextView.setMaxWidth(Utils.getScreenWidth(mContext) - Utils.dp2px(31) - Utils.dp2px(130));
        dateTextView.setText("发布于" + discuss.getCreation());

        ImageLoaderUtil.sx_displayAvatarImage(discuss.getImage(), creatorIcon);

        // Only the icon reflects the favorite state here; the collect label text is changed only
        // after a collect request succeeds.
        if (discuss.isFavorited()) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_discuss_collect_able_16);
            // setCompoundDrawables draws nothing for a drawable without bounds, so each icon gets
            // its intrinsic minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            collectTextView.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_discuss_collect_disable_16);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            collectTextView.setCompoundDrawables(drawable, null, null, null);
        }
        if (discuss.isMyLike()) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_discuss_like_able_16);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            likeTextView.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_discuss_like_disable_16);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            likeTextView.setCompoundDrawables(drawable, null, null, null);
        }

        // A count above zero is formatted through StrUtils.pareseKWStr; zero or a negative count
        // shows the plain label instead.
        if (discuss.getLiked() > 0) {
            likeTextView.setText(StrUtils.pareseKWStr(discuss.getLiked()));
        } else {
            likeTextView.setText("喜欢");
        }

        if (discuss.isElite()) {
            eliteNameTextView.setVisibility(VISIBLE);
        } else {
            eliteNameTextView.setVisibility(GONE);
        }

        // When type is null or empty, neither typeNameTextView nor helpLayout changes visibility,
        // so both keep their state from the layout or an earlier call.
        if (discuss.getType() != null && discuss.getType().length() > 0) {
            typeNameTextView.setUI(discuss.getType(), discuss.hasProAnswer());
            // Types "0", "1" and "2" show the type badge but hide the like/collect/comment row;
            // "3" shows both; any other value hides both.
            if (discuss.getType().equalsIgnoreCase("0") || discuss.getType().equalsIgnoreCase("1") || discuss.getType().equalsIgnoreCase("2")) {
                typeNameTextView.setVisibility(VISIBLE);
                helpLayout.setVisibility(GONE);
            } else if (discuss.getType().equalsIgnoreCase("3")){
                typeNameTextView.setVisibility(VISIBLE);
                helpLayout.setVisibility(VISIBLE);
                // The comment label is updated only in the "3" branch, the one branch that shows
                // helpLayout.
                if (discuss.getSize() <= 0) {
                    commentTextView.setText("开始评论");
                } else {
                    commentTextView.setText(discuss.getSizeStr() + "条评论");
                }
            } else {
                typeNameTextView.setVisibility(GONE);
                helpLayout.setVisibility(GONE);
            }
        }

        // The fourth argument is true only when the thread reports attachments visible and has not
        // been replied to.
        bodyLayout.setBody(discuss.getBody1Arr(), discuss.getBody1ImgaeArr(), true, (discuss.isAttVisible() && !discuss.isReplied()), true, true);

        updateTagsView();
        // Called after every sub-view has its new content, so the font-size pass sees the final
        // text.
        FontSizeUtil.onDynamicContentUpdated(this);
    }


    /**
     * Rebuilds displayTags and the shown names together, skipping null tags and tags with empty
     * names, so both lists stay in the same order. If nothing remains, the tag row is hidden and
     * the group is given an empty tag set; submitTag is called in both branches to apply the new
     * set.
     */
    private void updateTagsView(){
        displayTags.clear();
        List<String> temp = new ArrayList<>();
        for (CourseTag tag : discuss.getTags()) {
            if (tag != null && tag.getName().length() != 0) {
                displayTags.add(tag);
                temp.add(tag.getName());
            }
        }
        if (temp.isEmpty()) {
            tagLayout.setVisibility(GONE);
            tagGroup.setTags();
            tagGroup.submitTag();
        } else {
            tagLayout.setVisibility(VISIBLE);
            tagGroup.setTags(temp);
            tagGroup.submitTag();
        }
    }

    /**
     * Empty or null names are ignored. The first displayed tag with an equal name wins when names
     * repeat, and a match without an eid opens nothing.
     */
    private void onTagTapped(String tag) {
        if (tag == null || tag.length() == 0) {
            return;
        }

        CourseTag t = null;
        for (CourseTag tag1 : displayTags) {
            if (tag.equals(tag1.getName())) {
                t = tag1;
                break;
            }
        }

        if (t != null && t.getEid().length() != 0) {
            Intent intent = new Intent(mContext, DiscussTagActivity.class);
            intent.putExtra("Intent_DiscussTagActivity_Eid", t.getEid());
            intent.putExtra("Intent_DiscussTagActivity_Name", t.getName());
            mContext.startActivity(intent);
        }
    }

    /**
     * Like, collect and comment clicks are dropped unless the thread is a help thread; the forum
     * link and view-all button work on every thread. discuss must be set before any
     * click, because it is read here without a null check.
     */
    @Override
    public void onClick(View v) {

        // A non-help thread returns here for any view other than the forum name and the view-all
        // button.
        if (!discuss.isHelp()
                && v.getId() != R.id.discuss_thread_detail_header_forum_name_textview
                && v.getId() != R.id.discuss_thread_detail_header_view_all_answers_textview) {
            return;
        }

        switch (v.getId()) {
            case R.id.discuss_thread_detail_header_forum_name_textview:
                showForumActivity();
                break;
            case R.id.discuss_thread_detail_header_like_textview:
                like();
                break;
            case R.id.discuss_thread_detail_header_collect_textview:
                collect();
                break;
            // The comment screen gets the thread eid and its no-comment flag as extras.
            case R.id.discuss_thread_detail_header_comment_textview: {
                Intent intent = new Intent(mContext, DiscussThreadDetailCommentActivity.class);
                intent.putExtra("Intent_DiscussHelpThreadCommentsActivity_Eid", discuss.getEid());
                intent.putExtra("Intent_DiscussHelpThreadCommentsActivity_NoComment", discuss.isNocomment());
                mContext.startActivity(intent);
            }
            break;
            case R.id.discuss_thread_detail_header_view_all_answers_textview:
                viewAllAnswer();
                break;
            default:
                break;
        }
    }

    /**
     * Which branch runs depends on the flag given to setFlag; the false branch ends the hosting
     * screen instead of opening a new one.
     */
    private void viewAllAnswer() {
       if(flag) {
           Intent intent = new Intent(mContext,DiscussThreadDetailActivity.class);
           intent.putExtra("Intent_DiscussThreadDetailActivity_Eid",discuss.getEid());
           mContext.startActivity(intent);
       }else {
           ((BaseActivity)mContext).finish();
       }
    }

    private void showForumActivity() {
        Intent intent = new Intent(mContext, DiscussForumActivity.class);
        // The forum screen receives the forum eid and the monitor flag from the current Discuss.
        intent.putExtra("Intent_DiscussFolderDetailActivity_eid", discuss.getForum_eid());
        intent.putExtra("Intent_DiscussFolderDetailActivity_IsMonitor", discuss.isMonitor());
        mContext.startActivity(intent);
    }

    private void like() {
        if (this.discuss == null) {
            return;
        }

        // The owner of a thread cannot add a like, but can still remove one that is already set.
        if (discuss.isMine() && !discuss.isMyLike()) {
            ToastUtil.showShortToast("您不可以给自己点赞哦～");
            return;
        }

        // The local flag is the requested new state, the inverse of the current like state, and is
        // what gets sent to the server.
        final boolean flag = !discuss.isMyLike();
        final BaseActivity activity = (BaseActivity) mContext;
        activity.startProgressDialog();
        // The progress dialog is started before the request and dismissed first in the callback,
        // whether the result succeeds or fails.
        ApiManager.getInstance().discussSetFlag(discuss.getEid(), 1, "thread", flag, new IFeedBack() {
            @Override
            public void feedBack(NetResult result) {
                activity.dismissProgressDialog();
                if (result.isSuccess()) {
                    Drawable drawable ;
                    // discuss.isMyLike() still holds the old state here because it is flipped only
                    // at the end of this block. For example, with liked=5 and not yet liked, the
                    // else branch runs, the count becomes 6, the filled icon is shown and then
                    // myLike becomes true.
                    if (discuss.isMyLike()) {
                        ToastUtil.showShortToast(mContext, "已取消点赞");
                        drawable = mContext.getResources().getDrawable(R.drawable.icon_discuss_like_disable_16);
                        discuss.setLiked(discuss.getLiked() - 1);
                    } else {
                        ToastUtil.showShortToast(mContext, "点赞成功");
                        drawable = mContext.getResources().getDrawable(R.drawable.icon_discuss_like_able_16);
                        discuss.setLiked(discuss.getLiked() + 1);
                    }

                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    likeTextView.setCompoundDrawables(drawable, null, null, null);
                    // Uses the same display rule as setDiscuss, so removing the last like brings
                    // back the plain label.
                    if (discuss.getLiked() > 0) {
                        likeTextView.setText(StrUtils.pareseKWStr(discuss.getLiked()));
                    } else {
                        likeTextView.setText("喜欢");
                    }


                    // Flipped last, so the branch above could read the state from before the
                    // request.
                    discuss.setMyLike(!discuss.isMyLike());
                } else {
                    ToastUtil.showErrorShortToast2(mContext, result.getErrorMessage());
                }
            }
        });

    }

    private void collect() {
        if (this.discuss == null) {
            return;
        }

        final BaseActivity activity = (BaseActivity) mContext;
        activity.startProgressDialog();
        // The operation depends on the current state: "delete" when already favorited, "save"
        // otherwise.
        String oper = discuss.isFavorited() ? "delete" : "save";
        ApiManager.getInstance().requestForFavCourseList(oper, this.discuss.getEid(), "thread","" , new IFeedBack() {
            @Override
            public void feedBack(NetResult result) {
                activity.dismissProgressDialog();
                if (result.isSuccess()) {
                    Drawable drawable ;
                    // isFavorited() still returns the state from before the request, which decides
                    // the toast, icon and label, and it is inverted only after the UI is updated.
                    if (discuss.isFavorited()) {
                        ToastUtil.showShortToast(mContext, "已取消收藏");
                        drawable = mContext.getResources().getDrawable(R.drawable.icon_discuss_collect_disable_16);
                        collectTextView.setText("收藏");
                    } else {
                        ToastUtil.showShortToast(mContext, "收藏成功");
                        drawable = mContext.getResources().getDrawable(R.drawable.icon_discuss_collect_able_16);
                        collectTextView.setText("已收藏");
                    }

                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    collectTextView.setCompoundDrawables(drawable, null, null, null);

                    discuss.setFavorited(!discuss.isFavorited());
                } else {
                    // On failure the icon, label and Discuss object are left unchanged and the
                    // server's error message is shown.
                    ToastUtil.showErrorShortToast2(mContext, result.getErrorMessage());
                }
            }
        });

    }

    /**
     * Turning answer mode on hides the help row, body, creator info and tags and shows the
     * view-all button. Passing false hides or shows nothing again. Because the button text reads
     * discuss.getAnswers(), setDiscuss must have run before this is called with true.
     */
    public void setAnswerDetail(boolean answerDetail) {
        isAnswerDetail = answerDetail;
        if (answerDetail) {
            helpLayout.setVisibility(GONE);
            bodyLayout.setVisibility(GONE);
            creatorInfoLayout.setVisibility(GONE);
            tagLayout.setVisibility(GONE);
            viewAllAnswersTextView.setVisibility(VISIBLE);
            // Locale.CHINA fixes how %d is formatted, so the answer count is rendered the same
            // whatever the device locale.
            viewAllAnswersTextView.setText(String.format(Locale.CHINA, "查看全部 %d 条回答 >", discuss.getAnswers()));
        }
    }

    /**
     * Only stores the value; viewAllAnswer reads it when the button is tapped, so it can be set at
     * any time before the tap.
     */
    public void setFlag(boolean flag){
        this.flag = flag;
    }


}
