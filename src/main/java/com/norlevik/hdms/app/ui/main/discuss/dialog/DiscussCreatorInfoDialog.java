/*
 * Shows a bottom sheet about a thread's creator and lets the viewer open that person's answers,
 * threads and comments, contact them, or ban and unban them. builder inflates the layout, routes
 * every clickable view to this object and starts loadData. loadData fetches the thread first and
 * then the creator summary, so the thread's monitor flag is known before the contact rows are
 * drawn. The summary and discuss fields are filled only by those callbacks, and the click paths
 * check them for null, so taps made before loading finishes do nothing. Banning asks for a reason
 * and duration through showLimitedDialog, then limit sends the change and posts a refresh event.
 */
package com.norlevik.hdms.app.ui.main.discuss.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.Discuss;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.discuss.DiscussSomeoneAnswerActivity;
import com.norlevik.hdms.app.ui.main.discuss.DiscussSomeoneCommentActivity;
import com.norlevik.hdms.app.ui.main.discuss.DiscussSomeoneThreadActivity;
import com.norlevik.hdms.app.ui.main.discuss.event.RefreshDiscussSummaryEvent;
import com.norlevik.hdms.app.ui.main.discuss.model.CreatorSummary;
import com.norlevik.hdms.app.ui.widget.InputDialog;
import com.norlevik.hdms.app.ui.widget.RoundImageView;
import com.norlevik.hdms.app.ui.widget.TTShowMoreViewDialog;
import com.norlevik.hdms.app.ui.widget.TextViewBorder;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.IntentUtils;
import com.norlevik.hdms.app.util.ToastUtil;
import com.norlevik.hdms.app.util.Utils;

import org.greenrobot.eventbus.EventBus;

/**
 * The dialog acts as the single click listener for its own views, and onClick picks the action by
 * view id.
 */
public class DiscussCreatorInfoDialog implements View.OnClickListener {

    private Context mContext;
    private Dialog dialog;
    private ImageView closeIcon;
    private RoundImageView icon;
    private TextView nameTextView;
    private TextView deptTextView;
    private TextViewBorder limitedTextView;
    private TextView answersTextView;
    private TextView releasesTextView;
    private TextView commentsTextView;
    private LinearLayout contactLayout;
    private TextView mobileContactTextView;
    private TextView phoneContactTextView;
    private TextView emailContactTextView;

    private TTShowMoreViewDialog showMoreViewDialog;  // 更多信息dialog

    /**
     * summary stays null until toLimitUser succeeds, and discuss stays null until viewThread
     * succeeds.
     */
    private CreatorSummary summary;
    private String eid;
    private String threadEid;
    private Discuss discuss;

    // 禁言相关
    private int timeline = 2;  // 禁言时间

    /**
     * Only stores the context; builder must run before show, setCancelable or
     * setCanceledOnTouchOutside, because the Dialog is created there and a call made earlier would
     * throw NullPointerException.
     */
    public DiscussCreatorInfoDialog(Context context) {
        mContext = context;
    }

    /**
     * eid is the creator whose summary is loaded and who gets banned; thread is the thread eid
     * whose monitor flag and contact fields are read. The requests start here, before show is
     * called.
     */
    public DiscussCreatorInfoDialog builder(String eid, String thread) {
        this.eid = eid;
        this.threadEid = thread;
        View view = View.inflate(mContext, R.layout.discuss_creator_info_layout, null);
        // Together with the bottom, fill-horizontal gravity set below, a minimum width equal to
        // the screen width lets the sheet span the full width at the bottom edge.
        view.setMinimumWidth(Utils.getScreenWidth(mContext));

        dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle);
        //将布局设置给Dialog
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        //获得window窗口的属性
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM|Gravity.FILL_HORIZONTAL);
        // Zero offsets keep the window flush against the edge chosen by the gravity.
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);

        closeIcon = (ImageView) view.findViewById(R.id.discuss_creator_info_close_icon);
        icon = (RoundImageView) view.findViewById(R.id.discuss_creator_info_icon);
        nameTextView = (TextView) view.findViewById(R.id.discuss_creator_info_name_textview);
        deptTextView = (TextView) view.findViewById(R.id.discuss_creator_info_dept_textview);
        limitedTextView = (TextViewBorder) view.findViewById(R.id.discuss_creator_info_limited_textview);
        answersTextView = (TextView) view.findViewById(R.id.discuss_creator_info_answers_textview);
        releasesTextView = (TextView) view.findViewById(R.id.discuss_creator_info_releases_textview);
        commentsTextView = (TextView) view.findViewById(R.id.discuss_creator_info_comments_textview);
        contactLayout = (LinearLayout) view.findViewById(R.id.discuss_creator_info_contact_layout);
        mobileContactTextView = (TextView) view.findViewById(R.id.discuss_creator_info_mobile_textview);
        phoneContactTextView = (TextView) view.findViewById(R.id.discuss_creator_info_phone_textview);
        emailContactTextView = (TextView) view.findViewById(R.id.discuss_creator_info_email_textview);
        showMoreViewDialog = new TTShowMoreViewDialog(mContext);

        icon.setCircle();

        // These views all share this listener, so any new clickable view also needs a matching
        // case in onClick.
        closeIcon.setOnClickListener(this);
        limitedTextView.setOnClickListener(this);
        deptTextView.setOnClickListener(this);
        mobileContactTextView.setOnClickListener(this);
        phoneContactTextView.setOnClickListener(this);
        emailContactTextView.setOnClickListener(this);
        view.findViewById(R.id.discuss_creator_info_answers_layout).setOnClickListener(this);
        view.findViewById(R.id.discuss_creator_info_releases_layout).setOnClickListener(this);
        view.findViewById(R.id.discuss_creator_info_comments_layout).setOnClickListener(this);

        loadData();

        return this;
    }

    public DiscussCreatorInfoDialog show() {
        dialog.show();
        return this;
    }

    private void loadData() {

        // Requires the context to be a BaseActivity; any other Context makes this cast throw
        // ClassCastException.
        final BaseActivity activity = (BaseActivity) mContext;
        activity.startProgressDialog();

        // The thread is fetched first so that discuss is set before the summary callback calls
        // updateContactDisplay.
        ApiManager.getInstance().viewThread(threadEid, new IFeedBack() {

            @Override
            public void feedBack(NetResult ret) {
                if (ret.isSuccess()) {
                    discuss = (Discuss) ret.getObject();
                    if (discuss != null) {
                        // The ban control is shown only when the thread's monitor flag is on; if
                        // discuss is null, the control keeps its layout visibility.
                        limitedTextView.setVisibility(discuss.isMonitor()?View.VISIBLE:View.GONE);
                    }

                    // The summary request runs even when discuss came back null, and in that case
                    // the contact rows stay hidden.
                    ApiManager.getInstance().toLimitUser(eid, new IFeedBack() {

                        @Override
                        public void feedBack(NetResult ret) {

                            // The progress dialog closes here whether the second request succeeds
                            // or fails; the outer else closes it when the first request fails.
                            activity.dismissProgressDialog();

                            if (ret.isSuccess()) {
                                summary = (CreatorSummary) ret.getObject();
                                if (summary != null) {
                                    ImageLoaderUtil.sx_displayAvatarImage(summary.getImage(), icon);
                                    nameTextView.setText(summary.getName());
                                    deptTextView.setText(summary.getDept());
                                    // Appending an empty string turns each count into its text.
                                    answersTextView.setText(summary.getAnswers()+"");
                                    releasesTextView.setText(summary.getThreads()+"");
                                    commentsTextView.setText(summary.getMessages()+"");
                                    // The label shows the action that is available: a banned user
                                    // gets the lift-ban text and anyone else gets the ban text.
                                    if (summary.isLimtied()) {
                                        limitedTextView.setText("取消禁言");
                                    } else {
                                        limitedTextView.setText("禁言");
                                    }

                                    updateContactDisplay();
                                }
                            } else {
                                ToastUtil.showErrorShortToast2(mContext, ret.getErrorMessage());
                            }

                        }

                    });

                } else {
                    activity.dismissProgressDialog();
                    ToastUtil.showErrorShortToast2(mContext, ret.getErrorMessage());
                }
            }

        });
    }

    public DiscussCreatorInfoDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public DiscussCreatorInfoDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Contact rows depend only on the thread's monitor flag, not on the summary; with no thread
     * loaded they stay hidden.
     */
    private void updateContactDisplay() {
        if (discuss == null || !discuss.isMonitor()) {  // 未开启
            contactLayout.setVisibility(View.GONE);
        } else {
            contactLayout.setVisibility(View.VISIBLE);
            configureContactTextView(mobileContactTextView, discuss.getMobile());
            configureContactTextView(phoneContactTextView, discuss.getPhone());
            configureContactTextView(emailContactTextView, discuss.getEmail());
        }
    }

    /**
     * Null or empty info shows "-" in the _CCCCCC color and makes the view unclickable. A value
     * such as "123" is shown as is, in the _5390F5 color, and the view stays clickable.
     */
    private void configureContactTextView(TextView textView, String displayInfo) {
        boolean notEmpty = !TextUtils.isEmpty(displayInfo);
        textView.setText(notEmpty? displayInfo : "-");
        textView.setTextColor(mContext.getResources().getColor(notEmpty? R.color._5390F5 : R.color._CCCCCC));
        textView.setClickable(notEmpty);
    }

    @Override
    public void onClick(View v) {

        Intent intent;

        switch (v.getId()) {
            case R.id.discuss_creator_info_close_icon: {
                dialog.dismiss();
                break;
            }
            case R.id.discuss_creator_info_answers_layout: {
                // 查看答疑帖子
                if (summary == null) break;
                // The sheet is dismissed before the next screen starts, so it is gone when the
                // user comes back.
                dialog.dismiss();

                intent = new Intent(mContext, DiscussSomeoneAnswerActivity.class);
                // The creator eid and the loaded name are passed under keys specific to the target
                // activity; the two other list cases follow the same pattern.
                intent.putExtra("Intent_DiscussSomeoneAnswerActivity_SomeoneEid", eid);
                intent.putExtra("Intent_DiscussSomeoneAnswerActivity_SomeoneName", summary.getName());
                mContext.startActivity(intent);
                break;
            }
            case R.id.discuss_creator_info_releases_layout: {
                // 查看发布帖子
                if (summary == null) break;
                dialog.dismiss();

                intent = new Intent(mContext, DiscussSomeoneThreadActivity.class);
                intent.putExtra("Intent_DiscussSomeoneThreadActivity_SomeoneEid", eid);
                intent.putExtra("Intent_DiscussSomeoneThreadActivity_SomeoneName", summary.getName());
                mContext.startActivity(intent);
                break;
            }
            case R.id.discuss_creator_info_comments_layout: {
                // 查看回复帖子
                if (summary == null) break;
                dialog.dismiss();

                intent = new Intent(mContext, DiscussSomeoneCommentActivity.class);
                intent.putExtra("Intent_DiscussSomeoneCommentActivity_SomeoneEid", eid);
                intent.putExtra("Intent_DiscussSomeoneCommentActivity_SomeoneName", summary.getName());
                mContext.startActivity(intent);
                break;
            }
            case R.id.discuss_creator_info_limited_textview: {
                if (summary == null) break;
                // The sheet closes on both paths. Lifting a ban goes straight to limit with an
                // empty reason, while banning first asks for a reason and a duration.
                dialog.dismiss();

                if (summary.isLimtied()) {
                    limit();
                } else {
                    showLimitedDialog();
                }
                break;
            }
            case R.id.discuss_creator_info_dept_textview: {
                // 查看部门信息
                if (summary != null && !TextUtils.isEmpty(summary.getDept())) {
                    // Opens the full department text in a separate dialog and only does so when
                    // there is text to show.
                    showMoreViewDialog.show("部门", summary.getDept());
                }
                break;
            }
            case R.id.discuss_creator_info_mobile_textview: {
                // 拨打电话
                if (discuss == null || !discuss.isMonitor() || TextUtils.isEmpty(discuss.getMobile())) return;
                IntentUtils.callPhone(mContext, discuss.getMobile());
                break;
            }
            case R.id.discuss_creator_info_phone_textview: {
                // 拨打电话
                if (discuss == null || !discuss.isMonitor() || TextUtils.isEmpty(discuss.getPhone())) return;
                IntentUtils.callPhone(mContext, discuss.getPhone());
                break;
            }
            case R.id.discuss_creator_info_email_textview: {
                // 发送邮件
                if (discuss == null || !discuss.isMonitor() || TextUtils.isEmpty(discuss.getEmail())) return;
                mContext.startActivity(IntentUtils.sendEmail(discuss.getEmail(), "", ""));
                break;
            }
            default:break;
        }

    }

    /**
     * The duration picked in the timeline section is written to the timeline field each time it
     * changes. On confirm, a non-empty reason is required before limit runs, and cancelling sends
     * nothing.
     */
    private void showLimitedDialog() {
        new InputDialog(mContext).builder()
                .setTitle("提示")
                .setTimelineLayoutVisible(View.VISIBLE)
                .setOnTimelineListener(new InputDialog.OnTimelineListener() {

                    @Override
                    public void onTimeline(int timeline) {
                        // Writes to the outer field, which starts at 2, so limit sends the last
                        // duration picked, or 2 if none was picked.
                        DiscussCreatorInfoDialog.this.timeline = timeline;
                    }
                })
                .setMessage("被禁言后该成员将无法在论坛发言，且之前发布的内容将被隐藏，确定要禁言吗？")
                .setMessageTextViewGravity(Gravity.LEFT)
                .setInputHint("请输入禁言理由")
                .setOnComletionListener(new InputDialog.OnComletionListener() {
                    @Override
                    public void onCompletion(boolean cancled, String message) {
                        // 请求禁言
                        if (!cancled) {
                            // An empty reason only shows a toast and no request is sent, but the
                            // input dialog's own handling decides whether it stays open.
                            if (TextUtils.isEmpty(message)) {
                                ToastUtil.showShortToast("禁言理由不能为空");
                            } else {
                                limit(message);
                            }
                        }
                    }
                })
                .show();
    }

    /**
     * Used to lift a ban, and it sends an empty reason.
     */
    private void limit() {
        limit("");
    }

    private void limit(String reason) {
        // Requests the opposite of the current state: a banned summary sends false and an unbanned
        // one sends true, together with the current timeline. Callers reach this only after
        // onClick has checked that summary is non-null.
        ApiManager.getInstance().limitUser(eid, reason, !summary.isLimtied(), timeline, new IFeedBack() {
            @Override
            public void feedBack(NetResult ret) {
                if (ret.isSuccess()) {
                    // summary is not updated by this call, so isLimtied still reports the state
                    // from before the request and picks the matching toast and new label.
                    if (summary.isLimtied()) {
                        ToastUtil.showShortToast(mContext, "已取消禁言");
                        limitedTextView.setText("禁言");
                    } else {
                        ToastUtil.showShortToast(mContext, "禁言成功");
                        limitedTextView.setText("取消禁言");
                    }
                    // 通知刷新讨论汇总
                    EventBus.getDefault().post(new RefreshDiscussSummaryEvent());
                } else {
                    ToastUtil.showErrorShortToast2(mContext, ret.getErrorMessage());
                }
                // This runs on both success and failure; onClick has already dismissed the sheet
                // before the request.
                dialog.dismiss();
            }
        });
    }
}
