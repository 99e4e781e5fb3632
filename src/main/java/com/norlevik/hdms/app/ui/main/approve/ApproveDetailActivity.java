/*
 * Shows one approval request and lets the viewer act on it: the current checker agrees, refuses or
 * sends it back, and the requester of an enrollment or leave request cancels it. initView copies
 * eid, param and class_name from the Intent, and every onResume reloads through refreshData.
 * refreshData parses the reply into the shared detail field, sets button states from status and
 * role, and fills the target section by target type. It then flattens records through
 * handleRecords for the timeline and lists files and contracts that download into a cache on tap.
 * Decisions are submitted in ApproveSubmitActivity or the pre-release screens the buttons open.
 */
package com.norlevik.hdms.app.ui.main.approve;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.PassCheck;
import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.model.approve.ApproveDetail;
import com.norlevik.hdms.app.model.approve.ApproveEstFees;
import com.norlevik.hdms.app.model.approve.ApprovePhase;
import com.norlevik.hdms.app.model.approve.ApproveProgram;
import com.norlevik.hdms.app.model.approve.ApproveRecord;
import com.norlevik.hdms.app.model.approve.ApproveTarget;
import com.norlevik.hdms.app.model.approve.EnrollOutField;
import com.norlevik.hdms.app.model.train.TrainContract;
import com.norlevik.hdms.app.model.train.TrainFile;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.CoboJsonHttpResponseHandler;
import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.network.request.approval.GetApprovalDetailRequest;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.course.CourseDetailActivity;
import com.norlevik.hdms.app.ui.main.order.OrderDetailActivity;
import com.norlevik.hdms.app.ui.main.order.OrderDetailActivityType;
import com.norlevik.hdms.app.ui.widget.CustomItemLayout;
import com.norlevik.hdms.app.ui.widget.EmailTextView;
import com.norlevik.hdms.app.ui.widget.PhoneTextView;
import com.norlevik.hdms.app.ui.widget.RoundImageView;
import com.norlevik.hdms.app.ui.widget.RoundTextView;
import com.norlevik.hdms.app.ui.widget.TTShowMoreViewDialog;
import com.norlevik.hdms.app.util.ButtonUtil;
import com.norlevik.hdms.app.util.FileUtil;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.MD5;
import com.norlevik.hdms.app.util.PermissionUtil;
import com.norlevik.hdms.app.util.StrUtils;
import com.norlevik.hdms.app.util.ThemeUtil;
import com.norlevik.hdms.app.util.ToastUtil;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * Overrides the BaseActivity hooks getLayoutResource, bindView, initView and refreshData. onCreate
 * calls initView itself after super.onCreate, and onResume calls refreshData. All loaded state
 * lives in detail and records, so every click handler below reads whatever the most recent
 * successful load left there.
 */
public class ApproveDetailActivity extends BaseActivity {

    /**
     * Keys of the Intent extras read in initView: the approval eid, the first title, the param and
     * class name forwarded to GetApprovalDetailRequest, and a boolean that makes finish report
     * RESULT_OK. An absent string extra leaves its field null, and an absent boolean leaves
     * fromManage false.
     */
    public final static String Intent_ApproveDetailActivity_EID = "Intent_ApproveDetailActivity_EID";
    public final static String Intent_ApproveDetailActivity_name = "Intent_ApproveDetailActivity_name";
    public final static String Intent_ApproveDetailActivity_param = "Intent_ApproveDetailActivity_param";
    public final static String Intent_ApproveDetailActivity_class_name = "Intent_ApproveDetailActivity_class_name";
    public final static String Intent_ApproveDetailActivity_from_manage = "Intent_ApproveDetailActivity_from_manage";


    public final static int RequestCode_ApproveDetailActivity_Approved = 401;


    /**
     * Compared case-insensitively with param in updateBottomLayout. Only when param matches does
     * the bottom action bar follow detail.isAllowCheck(); for any other param, or a null one, that
     * method leaves the bar alone.
     */
    public final static String Requesting = "requesting";//请求中

    /**
     * Null until the first reply parses; each later refresh replaces it. cancel, approve and
     * preView dereference it and its target without checks, so they rely on the buttons being
     * clicked only after a load has filled it.
     */
    private ApproveDetail detail;

    private String eid;
    /**
     * Holds the title from the Intent. refreshData swaps the title for the target name when that
     * name is non-empty, and an order awaiting decision gets a fixed title instead.
     */
    private String name;//审批对象的名称
    private String param;
    private String class_name;

    private View approvalDetailEstfeesExistLine;//收费项
    private RoundImageView approveDetailRequesterAvatar;//申请人头像
    private TextView approveDetailRequesterUserTextview;//申请人真实姓名
    private TextView approveDetailRequesterDeptTextview;//申请人部门名称
    private PhoneTextView approveDetailRequesterMobileTextview;//申请人电话号码
    private EmailTextView approveDetailRequesterEmailTextview;//申请人邮件
    private TextView approveDetailRequesterDateTextview;//申请时间
    private TextView approveDetailTargetFirstTextview;//申请目标信息第一行，因为申请目标不同字段不同
    private TextView approveDetailTargetSecondTextview;//申请目标信息第二行，因为申请目标不同字段不同
    private ExpandableTextView approveDetailTargetDesTextview;//申请目标信息描述，因为申请目标不同字段不同
    private TextView approveDetailTargetThirdTextview;//申请目标信息第三行，因为申请目标不同字段不同
    private LinearLayout estFeeSumLayout;
    private TextView estFeeSumTextview;//预估费用总和
    private TextView approveDetailTargetForthtextview;//申请目标信息第四行，因为申请目标不同字段不同
    private TextView approveDetailTargetFivetextview;
    private RoundTextView approveDetailTargetActiontextview;//申请目标对应的操作
    private TextView approveDetailTargetRemindTextview;//剩余预算
    private TextView approveDetailTargetTotalTextview;//总预算
    private CustomItemLayout approveDetailTargetTitle;//申请标题
    private CustomItemLayout approveDetailRequesterInfoTitle;//申请人信息标题

    private TextView approvalDetailBack;//退回
    private TextView approvalDetailRefuse;//拒绝
    private TextView approvalDetailApprove;//同意，发布
    private TextView cancelDetailApprove;//取消申请
    private RelativeLayout approvalDetailResultView;//审批结果展示View
    private ImageView approvalDetailResultTipIcon;//审批结果icon
    private TextView approvalDetailResultTipTextView;//审批结果文字
    private LinearLayout approvalDetailBottom;//审批同意或拒绝布局
    private View approvalDetailBottomMarginLeft;//审批同意或拒绝布局，用于显示间隔
    private LinearLayout approveDetailProgramHeaderLayout;//培训计划头部布局
    private TextView approveDetailProgramDeptTextview;//部门名称
    private LinearLayout approvalDetailRecordLayout;//审批记录
    private LinearLayout programsLayout;//培训计划项目列表
    private LinearLayout approvalDetailEstFeesLayout;//预估费用
    private LinearLayout approvalDetailFileLayout;//相关文档
    private CustomItemLayout approvalDetailFilesTitleLayout;//相关文档
    private LinearLayout approvalDetailFilesLayout;//相关文档
    private ScrollView approvalScrollView;
    private RelativeLayout requesterLayout; //申请人信息
    private RelativeLayout infoLayout; //申请相关信息
    private TextView tipsTextView; //提示信息

    private LinearLayout enrollmentExternalLayout;//使用外部单据 审批使用

    private LinearLayout fiveLayout;// 审批内容布局
    private TextView usedTextView;// 已发生费用
    private TextView estUsedTextView;// 预估费用
    private TextView estRemainsTextView;// 预估剩余
    private TextView scheduledTextView;// 计划内外 审批使用
    private TextView tenderTextView;// 查看招标结果 审批使用
    private LinearLayout phaseLayout; // 课程阶段
    private LinearLayout phaseContentLayout; // 课程阶段内容

    /**
     * Flattened timeline rows rebuilt by handleRecords on every load. It is cleared first, so
     * repeated onResume reloads do not append duplicates. For team checks it also holds the
     * sub-items of each record, inserted right after their parent.
     */
    private List<ApproveRecord> records = new ArrayList<>();//展开后的审批记录
    //为true时退出返回RESULT_OK
    private boolean fromManage = false;

    /**
     * Sets the result before super.finish(), because a result set after finishing is not delivered
     * to the caller. With fromManage true, every way out of this screen reports RESULT_OK with an
     * empty Intent: a successful cancel, the deleted or missing approval cases, and the system
     * back button, whose default handling also calls finish.
     */
    @Override
    public void finish() {
        if (fromManage) {
            setResult(RESULT_OK, new Intent());
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and before the first onResume, so eid, class_name and param
        // are already filled when refreshData builds its request.
        initView();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.approval_detail_layout;
    }

    /**
     * Caches every view that the refresh callback writes to and wires the five action listeners.
     * The cached fields must be set before refreshData's callback runs, because the callback uses
     * them without null checks.
     */
    @Override
    protected void bindView() {

        tipsTextView = (TextView) findViewById(R.id.approval_detail_tips_textview);
        approvalDetailBack = (TextView) findViewById(R.id.approval_detail_back);
        approvalDetailRefuse = (TextView) findViewById(R.id.approval_detail_refuse);
        approvalDetailApprove = (TextView) findViewById(R.id.approval_detail_approve);
        cancelDetailApprove = (TextView) findViewById(R.id.approval_detail_cancel);
        approvalDetailResultView = (RelativeLayout) findViewById(R.id.approval_detail_result_view);
        approvalDetailResultTipIcon = (ImageView) findViewById(R.id.approval_detail_result_tip_icon);
        approvalDetailResultTipTextView = (TextView) findViewById(R.id.approval_detail_result_tip_textview);
        approvalDetailBottom = (LinearLayout) findViewById(R.id.approval_detail_bottom);
        approvalDetailBottomMarginLeft = findViewById(R.id.approval_detail_bottom_margin_left);
        approveDetailRequesterAvatar = (RoundImageView) findViewById(R.id.approve_detail_requester_avatar);
        approveDetailRequesterUserTextview = (TextView) findViewById(R.id.approve_detail_requester_user_textview);
        approveDetailRequesterDateTextview = (TextView) findViewById(R.id.approve_detail_requester_date_textview);
        approveDetailRequesterDeptTextview = (TextView) findViewById(R.id.approve_detail_requester_dept_textview);
        approveDetailRequesterMobileTextview = (PhoneTextView) findViewById(R.id.approve_detail_requester_mobile_textview);
        approveDetailRequesterEmailTextview = (EmailTextView) findViewById(R.id.approve_detail_requester_email_textview);
        approveDetailTargetFirstTextview = (TextView) findViewById(R.id.approve_detail_target_first_textview);
        approveDetailTargetSecondTextview = (TextView) findViewById(R.id.approve_detail_target_second_textview);
        approveDetailTargetTotalTextview = (TextView) findViewById(R.id.approve_detail_target_total_textview);
        approveDetailTargetRemindTextview = (TextView) findViewById(R.id.approve_detail_target_remind_textview);
        approveDetailTargetThirdTextview = (TextView) findViewById(R.id.approve_detail_target_third_textview);
        estFeeSumLayout = (LinearLayout) findViewById(R.id.approval_detail_estFee_sum_layout);
        estFeeSumTextview = (TextView) findViewById(R.id.approval_detail_estFee_sum_textview);
        approveDetailTargetForthtextview = (TextView) findViewById(R.id.approve_detail_target_forthtextview);
        approveDetailTargetFivetextview = (TextView) findViewById(R.id.approve_detail_target_fivetextview);
        approvalDetailEstfeesExistLine = findViewById(R.id.approval_detail_estfees_exist_line);
        approveDetailTargetTitle = (CustomItemLayout) findViewById(R.id.approve_detail_target_title);
        approveDetailRequesterInfoTitle = (CustomItemLayout) findViewById(R.id.approve_detail_requester_info_title);
        approveDetailProgramHeaderLayout = (LinearLayout) findViewById(R.id.approve_detail_program_header_layout);
        approveDetailProgramDeptTextview = (TextView) findViewById(R.id.approve_detail_program_dept_textview);

        approvalDetailRecordLayout = (LinearLayout) findViewById(R.id.approval_detail_record_layout);
        programsLayout = (LinearLayout) findViewById(R.id.approval_detail_programs_layout);
        approvalDetailEstFeesLayout = (LinearLayout) findViewById(R.id.approval_detail_estFees_layout);
        approvalDetailFileLayout = (LinearLayout) findViewById(R.id.approval_detail_file_layout);
        approvalDetailFilesTitleLayout = (CustomItemLayout) findViewById(R.id.approval_detail_files_title_layout);
        approvalDetailFilesLayout = (LinearLayout) findViewById(R.id.approval_detail_files_layout);
        approveDetailTargetDesTextview = (ExpandableTextView) findViewById(R.id.approve_detail_target_des_textview);
        approveDetailTargetActiontextview = (RoundTextView) findViewById(R.id.approve_detail_target_actiontextview);
        approvalScrollView = (ScrollView) findViewById(R.id.approval_detail_scrollview);
        fiveLayout = (LinearLayout) findViewById(R.id.approve_detail_target_fiveLayout);
        usedTextView = (TextView) findViewById(R.id.approve_detail_target_used_textview);
        estUsedTextView = (TextView) findViewById(R.id.approve_detail_target_estUsed_textview);
        estRemainsTextView = (TextView) findViewById(R.id.approve_detail_target_estRemains_textview);
        enrollmentExternalLayout = (LinearLayout) findViewById(R.id.approve_detail_enrollment_external_layout);
        requesterLayout = (RelativeLayout) findViewById(R.id.approve_detail_requester_layout);
        infoLayout = (RelativeLayout) findViewById(R.id.approve_detail_info_layout);
        phaseLayout = (LinearLayout) findViewById(R.id.approval_detail_phase_layout);
        phaseContentLayout = (LinearLayout) findViewById(R.id.approval_detail_phase_content_layout);
        scheduledTextView = (TextView) findViewById(R.id.approve_detail_target_scheduled_textview);
        tenderTextView = (TextView) findViewById(R.id.approve_detail_target_tender_textview);


        // The cancel, back and refuse buttons are looked up again by id rather than through the
        // cached fields. Both refer to the same views in the inflated layout.
        findViewById(R.id.approval_detail_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cancel();
            }
        });

        findViewById(R.id.approval_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });
        findViewById(R.id.approval_detail_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refuse();
            }
        });
        approvalDetailApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the button itself so approve can branch on its current label. refreshData
                // may change that label from "同 意" to "发 布", which turns the same button into a
                // publish action.
                approve(approvalDetailApprove);
            }
        });

        // The action text view doubles as a preview button. Among the type branches in
        // refreshData, only easycourse, edoc and order make it visible, labelling it "预览课程",
        // "预览文档" and "查看订单详情".
        approveDetailTargetActiontextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                preView();
            }
        });

    }

    /**
     * Asks for confirmation and then calls the cancel endpoint that matches the target type,
     * passing the target's own eid. refreshData shows the cancel button only to non-checkers
     * viewing an enrollment or leave request, which is why only those two types are branched here.
     * On success the activity finishes; on failure the server's message is toasted and the screen
     * stays.
     */
    private void cancel() {
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setPositiveButton("是", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                startProgressDialog("取消中", false);
                // Type strings are compared ignoring case throughout this class, so "Enrollment"
                // and "enrollment" take the same path.
                if (detail.getTarget().getType().equalsIgnoreCase("enrollment")) {
                    ApiManager.getInstance().cancelApprove(detail.getTarget().getTarget_eid(), new IFeedBack() {
                        @Override
                        public void feedBack(NetResult netResult) {
                            dismissProgressDialog();
                            if (netResult.isSuccess()) {
                                // finish() also sets RESULT_OK when fromManage is true, so a
                                // managing caller learns that the request was withdrawn.
                                finish();
                            } else {
                                ToastUtil.showErrorShortToast2(ApproveDetailActivity.this, netResult.getErrorMessage());
                            }
                        }
                    });
                } else if (detail.getTarget().getType().equalsIgnoreCase("leave")) {
                    ApiManager.getInstance().cancelLeaveApprove(detail.getTarget().getTarget_eid(), new IFeedBack() {
                        @Override
                        public void feedBack(NetResult netResult) {
                            dismissProgressDialog();
                            if (netResult.isSuccess()) {
                                finish();
                            } else {
                                ToastUtil.showErrorShortToast2(ApproveDetailActivity.this, netResult.getErrorMessage());
                            }
                        }
                    });
                }
            }
        });
        dialog.setNegativeButton("否", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.setMessage("取消之后不可再次申请，是否取消申请？");
        dialog.show();
    }

    /**
     * Opens the shared submit form with type 3. refuse uses 2 and approve uses 1, the same numbers
     * the record timeline labels as returned, refused and agreed. The form is started without
     * waiting for a result; onResume reloads this screen when the user comes back.
     */
    private void back() {
        Intent intent = new Intent(this, ApproveSubmitActivity.class);
        intent.putExtra("Intent_ApproveSubmitActivity_Eid", eid);
        intent.putExtra("Intent_ApproveSubmitActivity_Type", 3);
        startActivity(intent);
    }

    private void refuse() {
        Intent intent = new Intent(this, ApproveSubmitActivity.class);
        intent.putExtra("Intent_ApproveSubmitActivity_Eid", eid);
        intent.putExtra("Intent_ApproveSubmitActivity_Type", 2);
        startActivity(intent);
    }

    /**
     * For a checker on an order, the price and the company balance arrive as strings and are
     * parsed with Float.valueOf, which throws on null or non-numeric text. Example: price "120.50"
     * and balance "100" give 120.5 > 100, so an alert is shown and nothing opens; equal values
     * pass. The same comparison drives the tip text in refreshData.
     */
    private void approve(TextView textView) {
        if (detail.isChecker() && detail.getTarget().getType().equalsIgnoreCase("order")) {
            float price = Float.valueOf(detail.getTarget().getPrice());
            float balance = Float.valueOf(detail.getTarget().getBalance());
            if (price > balance) {
                showAlert(this, "提示：公司账户余额不足，如需审批同意，请联系培训管理员充值。");
                return;
            }
        }
        // The label picks the route. "同 意" (with the space) opens the agree form. Any other label,
        // which refreshData sets to "发 布" only for an approved, unreleased easycourse with a base
        // eid when the viewer is the last checker, goes to a pre-release screen: edoc targets by
        // target eid, everything else by base eid plus the whole target.
        if (textView.getText().toString().equalsIgnoreCase("同 意")) {
            Intent intent = new Intent(this, ApproveSubmitActivity.class);
            intent.putExtra("Intent_ApproveSubmitActivity_Eid", eid);
            intent.putExtra("Intent_ApproveSubmitActivity_Type", 1);
            // A department program request asks the form to require an opinion only when theme
            // configs exist and enable yearly definitions; a null config simply skips the extra.
            if ("deptprogram_request".equalsIgnoreCase(detail.getTarget().getType())) {
                ThemeConfigs configs = ThemeConfigs.getThemeConfigs();
                if (configs != null) {
                    if (configs.isEnableYearlyDefined()) {
                        intent.putExtra("Intent_ApproveSubmitActivity_RequireOpinion", true);
                    }
                }
            }
            startActivity(intent);
        } else if (detail.getTarget().getType().equalsIgnoreCase("edoc")) {
            Intent intent = new Intent(this, ApprovePreReleaseEDataActivity.class);
            intent.putExtra("Intent_ApprovePreReleaseEDataActivity_Eid", detail.getTarget().getTarget_eid());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ApprovePreReleaseCourseActivity.class);
            intent.putExtra("Intent_ApprovePreReleaseCourseActivity_cp_eid", detail.getTarget().getBase_eid());
            intent.putExtra("Intent_ApprovePreReleaseCourseActivity_Target", detail.getTarget());
            startActivity(intent);
        }
    }

    /**
     * Chooses a viewer by target type: an order opens its detail in view mode, identified by the
     * enum ordinal; an edoc opens the target URL directly; anything else opens the course detail
     * with the target eid as roster id.
     */
    private void preView() {
        if (detail.getTarget().getType().equalsIgnoreCase("order")) {
            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtra("Intent_OrderDetailActivity_EID", detail.getTarget().getEid());
            intent.putExtra("Intent_OrderDetailActivity_Type", OrderDetailActivityType.OrderDetailActivityTypeView.ordinal());
            startActivity(intent);
        } else if (detail.getTarget().getType().equalsIgnoreCase("edoc")) {
            FileUtil.viewFile(this, detail.getTarget().getUrl(), detail.getTarget().getName());
        } else {
            Intent intent = new Intent(this, CourseDetailActivity.class);
            intent.putExtra("Intent_CourseDetailActivity_RosterId", detail.getTarget().getEid());
            intent.putExtra("Intent_CourseDetailActivity_Open", true);
            intent.putExtra("Intent_CourseDetailActivity_Type", 3);

            // Only checkers get the two extra flags, so the course screen opened from an approval
            // ignores learning order and knows it came from an approval preview.
            if (detail.isChecker()) {
                intent.putExtra("Intent_CourseDetailActivity_IgnoreLearnInOrder", true);
                intent.putExtra("Intent_CourseDetailActivity_FromApprovePreview", true);
            }

            startActivity(intent);
        }
    }

    @Override
    protected void initView() {
        // Each read returns null when the extra is missing. refreshData passes eid, class_name and
        // param to the request unchanged.
        eid = getIntent().getStringExtra(Intent_ApproveDetailActivity_EID);
        name = getIntent().getStringExtra(Intent_ApproveDetailActivity_name);
        param = getIntent().getStringExtra(Intent_ApproveDetailActivity_param);
        class_name = getIntent().getStringExtra(Intent_ApproveDetailActivity_class_name);
        fromManage = getIntent().getBooleanExtra(Intent_ApproveDetailActivity_from_manage, false);
        setTitle(name);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume is what refreshes this screen after ApproveSubmitActivity or a
        // pre-release screen closes, so the buttons and timeline show the new decision without any
        // result handling.
        refreshData();
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // The loading dialog stays up until the callback's first action dismisses it, on every
        // outcome including a null result.
        startProgressDialog("加载中", true);
        GetApprovalDetailRequest getApprovalDetailRequest = new GetApprovalDetailRequest(eid,class_name,param);
        // The reply is posted to a Handler on the main Looper, so every view update below runs on
        // the UI thread whichever thread delivers feedBack.
        getApprovalDetailRequest.doRequest(new CoboJsonHttpResponseHandler(new IFeedBack() {
            @Override
            public void feedBack(final NetResult netResult) {
                Handler han = new Handler(Looper.getMainLooper());
                han.post(new Runnable() {
                    @Override
                    public void run() {

                        dismissProgressDialog();

                        // Order of checks: a null result shows the retry view; status -1 means the
                        // approval was deleted and -2 that its target is missing, and both toast
                        // and finish; a null payload shows the retry view; only a payload with
                        // neither status continues to showContent and parsing.
                        if (netResult != null) {
                            if (netResult.getStatusCode() == -1) {
                                ToastUtil.showLongToast("对应的审批已经删除，不用审批");
                                finish();
                                updateBottomLayout();
                                return;
                            } else if (netResult.getStatusCode() == -2) {
                                ToastUtil.showLongToast("审批对象为空或找不到审批对象");
                                finish();
                                updateBottomLayout();
                                return;
                            } else if (netResult.getObject() != null) {
                                showContent();
                            } else {
                                showRetryView(approvalScrollView);
                                updateBottomLayout();
                                return;
                            }
                        } else {
                            showRetryView(approvalScrollView);
                            return;
                        }

                        try {
                            // The payload is turned back into JSON text and parsed with fastjson
                            // into ApproveDetail. If parsing throws, the assignment never happens,
                            // so detail keeps the previous load's value while the retry view is
                            // shown.
                            detail = JSON.parseObject(netResult.getObject().toString(), ApproveDetail.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showErrorShortToast("数据获取出错，请重试");
                            showRetryView(approvalScrollView);
                            return;
                        }

                        // A null parse result stops rendering after a toast but, unlike the
                        // branches above, does not show the retry view.
                        if (detail == null) {
                            ToastUtil.showErrorShortToast("数据获取出错，请重试");
                            return;
                        }
                        // An empty or null target name keeps the title from the Intent.
                        if (!TextUtils.isEmpty(detail.getTarget().getName())) {
                            setTitle(detail.getTarget().getName());
                        }


                        // A positive status means the request has already been decided or is in
                        // progress, so approve and refuse start disabled. The per-type blocks that
                        // follow run in order and later ones override earlier ones. Example,
                        // easycourse with status 1: the catch-all else hides back, the easycourse
                        // block shows it, and the rosterrequest/easycourse block enables it and
                        // hides refuse.
                        if (detail.getStatus() > 0) {
                            approvalDetailApprove.setEnabled(false);
                            approvalDetailRefuse.setEnabled(false);
                            //只有有返回状态，状态不为待审批的时候处理
                            if (detail.getTarget().getType().equalsIgnoreCase("assignable")) {
                                approvalDetailBack.setVisibility(View.VISIBLE);
                                approvalDetailBack.setEnabled(false);
                                //针对不同的审批目标做不同的处理
                            } else if (detail.getTarget().getType().equalsIgnoreCase("deptprogram_request")) {
                                approvalDetailBack.setVisibility(View.VISIBLE);
                                approvalDetailBack.setEnabled(false);
                                approvalDetailRefuse.setVisibility(View.GONE);
                            } else {//其他类型不需要退回
                                approvalDetailBack.setVisibility(View.GONE);
                            }

                            if (detail.getTarget().getType().equalsIgnoreCase("easycourse")) {
                                approvalDetailRefuse.setVisibility(View.GONE);
                                approvalDetailBack.setVisibility(View.VISIBLE);
                            }

                            // Publishing is offered only when the course has passed, is not yet
                            // released, has a base eid, and the viewer is the last checker.
                            // Re-enabling approve here undoes its disabling above, and its label
                            // becomes "发 布" for approve() to branch on.
                            if (detail.getTarget().getType().equalsIgnoreCase("easycourse")) {
                                if (detail.getTarget().isPassed()
                                        && !detail.getTarget().isReleased()
                                        && !TextUtils.isEmpty(detail.getTarget().getBase_eid())) {
                                    if (detail.isLastChecker()) {
                                        approvalDetailApprove.setText("发 布");
                                        approvalDetailApprove.setEnabled(true);
                                    }
                                }
                            }

                            if (detail.getTarget().getType().equalsIgnoreCase("rosterrequest") || detail.getTarget().getType().equalsIgnoreCase("easycourse")) {
                                approvalDetailBack.setVisibility(View.VISIBLE);
                                approvalDetailBack.setEnabled(true);

                                approvalDetailRefuse.setVisibility(View.GONE);
                            }

                        } else if (detail.getStatus() == 0) {

                            // Status 0 means awaiting decision. Back appears for assignable,
                            // deptprogram_request and easycourse only; department programs and
                            // easycourse hide refuse, and orders hide back but show refuse.
                            if (detail.getTarget().getType().equalsIgnoreCase("assignable")) {
                                approvalDetailBack.setVisibility(View.VISIBLE);
                                approvalDetailBack.setEnabled(true);
                                //针对不同的审批目标做不同的处理
                            } else if (detail.getTarget().getType().equalsIgnoreCase("deptprogram_request")) {
                                approvalDetailBack.setVisibility(View.VISIBLE);
                                approvalDetailBack.setEnabled(true);
                                approvalDetailRefuse.setVisibility(View.GONE);
                            } else {//其他类型不需要退回
                                approvalDetailBack.setVisibility(View.GONE);
                            }

                            if (detail.getTarget().getType().equalsIgnoreCase("easycourse")) {
                                approvalDetailBack.setVisibility(View.VISIBLE);
                                approvalDetailBack.setEnabled(true);
                                approvalDetailRefuse.setVisibility(View.GONE);
                            }

                            if (detail.getTarget().getType().equalsIgnoreCase("order")) {
                                approvalDetailBack.setVisibility(View.GONE);
                                approvalDetailRefuse.setVisibility(View.VISIBLE);
                                setTitle("公司申请付费");
                            }
                            // In a team step, only the team's decision maker gets enabled buttons
                            // here. The checker block below runs afterwards and can change these
                            // states again.
                            if (detail.isTeamCheck() && detail.isCurrentIsTeamCheck()) {
                                if (detail.isDecisionMakerIsMe()) {
                                    approvalDetailApprove.setEnabled(true);
                                    approvalDetailRefuse.setEnabled(true);
                                    approvalDetailBack.setEnabled(true);
                                } else {
                                    approvalDetailApprove.setEnabled(false);
                                    approvalDetailRefuse.setEnabled(false);
                                    approvalDetailBack.setEnabled(false);
                                }
                            } else {
                                approvalDetailApprove.setEnabled(true);
                                approvalDetailRefuse.setEnabled(true);
                                approvalDetailBack.setEnabled(true);
                            }
                        }

                        // Runs after the status blocks for every status. A checker who is not the
                        // current approver loses back and refuse, and loses approve only while it
                        // reads "同 意", so a "发 布" publish button set above stays usable.
                        if (detail.isChecker()) {
                            //自己是审批者
                            if (!detail.isCurrent()) {//自己不是当前的审批人
                                approvalDetailBack.setEnabled(false);
                                approvalDetailRefuse.setEnabled(false);
                                if (approvalDetailApprove.getText().toString().equalsIgnoreCase("同 意")) {
                                    approvalDetailApprove.setEnabled(false);
                                }
                            }
                            // A checker in a current team step who is not the decision maker ends
                            // with all three buttons enabled, because this assignment comes after
                            // the status-0 branch that disabled them.
                            if (detail.isTeamCheck() && !detail.isDecisionMakerIsMe() && detail.isCurrentIsTeamCheck()) {
                                approvalDetailApprove.setEnabled(true);
                                approvalDetailRefuse.setEnabled(true);
                                approvalDetailBack.setEnabled(true);
                            }
                            // Uses the same Float parse and price-over-balance rule as approve();
                            // it only shows the tip text and leaves the buttons as they are.
                            if (detail.getTarget().getType().equalsIgnoreCase("order")) {
                                float price = Float.valueOf(detail.getTarget().getPrice());
                                float balance = Float.valueOf(detail.getTarget().getBalance());
                                if (price > balance) {
                                    tipsTextView.setVisibility(View.VISIBLE);
                                    tipsTextView.setText("提示：公司账户余额不足，如需审批同意，请联系培训管理员充值。");
                                }
                            }
                        } else {
                            //自己不是审批者
                            approvalDetailBottom.setVisibility(View.GONE);
                            // Non-checkers lose the action bar here, though updateBottomLayout,
                            // called at the very end, can show it again for a "requesting" param
                            // when detail allows checking.
                            approvalDetailBottomMarginLeft.setVisibility(View.GONE);
                            if (detail.getTarget().getType().equalsIgnoreCase("enrollment") || detail.getTarget().getType().equalsIgnoreCase("leave")) {
                                cancelDetailApprove.setVisibility(View.VISIBLE);
                                if (detail.getTarget().getType().equalsIgnoreCase("leave")) {
                                    tipsTextView.setVisibility(View.GONE);
                                } else {
                                    if (detail.getTarget().getType().equalsIgnoreCase("enrollment")) {
                                        tipsTextView.setVisibility(View.VISIBLE);
                                        tipsTextView.setText("提示：在培训开始日期之前，您可以取消当前的培训申请，取消之后不可再次申请。已开始或失效的培训不可取消报名申请。");
                                    }
                                }

                                // The cancel button is shown for both enrollment and leave, but
                                // its enabled look follows isEnrollCancelable() of the target in
                                // both cases.
                                ButtonUtil.setInputButtonStateNormal(cancelDetailApprove, detail.getTarget().isEnrollCancelable());

                            } else {
                                cancelDetailApprove.setVisibility(View.GONE);
                                tipsTextView.setVisibility(View.GONE);
                            }
                        }


                        // Each status picks its icon; any other value leaves the icon as it was
                        // from the layout or an earlier load. The label text beside it always
                        // comes from the server's status label.
                        switch (detail.getStatus()) {
                            case 0:
                                approvalDetailResultTipIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_v4_approve_wait));
                                break;
                            case 1:
                                approvalDetailResultTipIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_v4_approve_pass));
                                break;
                            case 2:
                                approvalDetailResultTipIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_v4_approve_fail));
                                break;
                            case 11:
                                approvalDetailResultTipIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_v4_approve_ing));
                                break;
                            case 3:
                                approvalDetailResultTipIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_v4_approve_reject));
                                break;
                        }

                        approvalDetailResultTipTextView.setText(detail.getStatusLabel());

                        // External enrollments with content type 1 replace the requester block
                        // with one "label：content" row per out field. removeAllViews runs first so
                        // a reload does not stack rows from the previous load.
                        if (detail.getTarget().getType().equalsIgnoreCase("enrollment") && detail.getTarget().isExternal() && detail.getTarget().getContentType() == 1) {
                            enrollmentExternalLayout.setVisibility(View.VISIBLE);
                            requesterLayout.setVisibility(View.GONE);
                            enrollmentExternalLayout.removeAllViews();
                            for (EnrollOutField field : detail.getTarget().getEnrollOutFields()) {
                                View viewTemp = View.inflate(ApproveDetailActivity.this, R.layout.enrollment_external_item_layout, null);
                                TextView desText = (TextView) viewTemp.findViewById(R.id.enrollment_external_item_des_textview);
                                desText.setText(field.getLabel()+ "：" +field.getContent());
                                enrollmentExternalLayout.addView(viewTemp);
                            }
                        } else {
                            enrollmentExternalLayout.setVisibility(View.GONE);
                            requesterLayout.setVisibility(View.VISIBLE);

                            // Phone and email text are set before the null checks below, and each
                            // view is enabled only when its string is non-empty, so an empty value
                            // shows a disabled view.
                            ImageLoaderUtil.displayAvatarImage(detail.getRequester().getImage(), approveDetailRequesterAvatar);
                            approveDetailRequesterAvatar.setCircle();
                            approveDetailRequesterMobileTextview.setPhone(detail.getRequester().getPhone());
                            approveDetailRequesterEmailTextview.setEmail(detail.getRequester().getEmail());

                            if (detail.getRequester() != null && !detail.getRequester().getPhone().isEmpty()) {
                                approveDetailRequesterMobileTextview.setEnabled(true);
                            } else {
                                approveDetailRequesterMobileTextview.setEnabled(false);
                            }

                            if (detail.getRequester() != null && !detail.getRequester().getEmail().isEmpty()) {
                                approveDetailRequesterEmailTextview.setEnabled(true);
                            } else {
                                approveDetailRequesterEmailTextview.setEnabled(false);
                            }

                        }

                        // Filled on every load, even when the requester block is hidden. Dashes in
                        // the creation time become slashes, so a YYYY-MM-DD value shows as
                        // YYYY/MM/DD.
                        approveDetailRequesterUserTextview.setText(detail.getRequester().getName());
                        approveDetailRequesterDeptTextview.setText(detail.getRequester().getDept());
                        approveDetailRequesterDateTextview.setText(detail.getTarget().getCreation().replace("-", "/"));

                        // Each target type below fills the same generic rows (first to fifth,
                        // description, action) with its own labels and hides the ones it does not
                        // use. A type that matches none of these branches leaves those rows as the
                        // layout or an earlier load left them.
                        if (detail.getTarget().getType().equalsIgnoreCase("assignable")) {
                            approveDetailTargetTitle.getCustomItemTextview().setText("培训基本信息");
                            approveDetailTargetFirstTextview.setText("培训名称：" + detail.getTarget().getName());
                            approveDetailTargetSecondTextview.setText("培训日期：" + detail.getTarget().getBegin().replace("-", "/"));

                            // The budget's valid flag is a string; only "false", in any case,
                            // hides the total and remaining rows. Any other value, including an
                            // empty one, shows them.
                            if (detail.getTarget().getBudget().getValid().equalsIgnoreCase("false")) {
                                approveDetailTargetTotalTextview.setVisibility(View.GONE);
                                approveDetailTargetRemindTextview.setVisibility(View.GONE);
                            } else {
                                approveDetailTargetTotalTextview.setVisibility(View.VISIBLE);
                                approveDetailTargetRemindTextview.setVisibility(View.VISIBLE);
                                //部门总预算
                                String title1 = "部门总预算：<font color=#ce0000>￥" + detail.getTarget().getBudget().getTotal() + "</font>";
                                // Html.fromHtml renders the font tag, so the amount appears in the
                                // given colour after the plain label.
                                approveDetailTargetTotalTextview.setText(Html.fromHtml(title1));
                            }

                            approvalDetailEstFeesLayout.removeAllViews();
                            // The estimated-fee container is emptied once before the branch, so
                            // both the internal and the external paths rebuild their fee rows from
                            // scratch.
                            if (!detail.getTarget().isExternal()) {
                                //剩余预算
                                String title2 = "实际剩余预算：<font color=#ce0000>￥" + detail.getTarget().getBudget().getRemains() + "</font>";

                                approveDetailTargetForthtextview.setText("培训学员：" + detail.getTarget().getStudents());

                                fiveLayout.setVisibility(View.VISIBLE);

                                String title3 = "实际发生费用：<font color=#ce0000>￥" + detail.getTarget().getBudget().getUsed() + "</font>";
                                usedTextView.setText(Html.fromHtml(title2));
                                approveDetailTargetRemindTextview.setText(Html.fromHtml(title3));

                                //其它培训预估费用
                                String title4 = "其它培训预估费用：<font color=#ce0000>￥" + detail.getTarget().getBudget().getEstUsed() + "</font>";
                                estUsedTextView.setText(Html.fromHtml(title4));

                                //预估剩余预算
                                String title5 = "预估剩余预算：<font color=#036EB7>￥" + detail.getTarget().getBudget().getEstRemains() + "</font>";
                                estRemainsTextView.setText(Html.fromHtml(title5));

                                //本次培训预估费用
                                String title6 = "本次培训预估费用：<font color=#036EB7>￥" + detail.getTarget().getEst_fee() + "</font>";
                                estFeeSumLayout.setVisibility(View.VISIBLE);
                                estFeeSumTextview.setText(Html.fromHtml(title6));

                                approveDetailTargetThirdTextview.setVisibility(View.GONE);

                                // The separator above the fee list is shown only when there is at
                                // least one estimated fee; this branch never hides it.
                                if (!detail.getTarget().getEstFees().isEmpty()) {
                                    approvalDetailEstfeesExistLine.setVisibility(View.VISIBLE);
                                }

                                fiveLayout.setVisibility(View.VISIBLE);

                                // One inflated row per estimated fee, with the cost formatted by
                                // StrUtils.m2. The underline is hidden on every row except the
                                // last. Example: with three fees, rows 0 and 1 hide it and row 2
                                // keeps it.
                                for (int i = 0; i < detail.getTarget().getEstFees().size(); i++) {
                                    ApproveEstFees sortlistnew = detail.getTarget().getEstFees().get(i);
                                    View viewTemp = View.inflate(ApproveDetailActivity.this, R.layout.approve_detail_estfee_layout, null);

                                    TextView approvalDetailFees_Fee = (TextView) viewTemp.findViewById(R.id.approval_detail_estfees_fee);
                                    TextView approvalDetailFees_FeeInfo = (TextView) viewTemp.findViewById(R.id.approval_detail_estfees_feeInfo);
                                    View approvalDetailFees_UnderView = (View) viewTemp.findViewById(R.id.approval_detail_estfees_underView);

                                    approvalDetailFees_Fee.setText(sortlistnew.getName() + "：￥" + StrUtils.m2(sortlistnew.getCost()));
                                    approvalDetailFees_FeeInfo.setText(sortlistnew.getName() + "说明：" + sortlistnew.getDesc());

                                    if (i != detail.getTarget().getEstFees().size()-1) {
                                        approvalDetailFees_UnderView.setVisibility(View.GONE);
                                    }

                                    approvalDetailEstFeesLayout.addView(viewTemp);
                                }
                                // Repeats the valid-flag rule for all five budget rows, because
                                // this branch made several of them visible above. A "false" flag
                                // hides them all again.
                                if (detail.getTarget().getBudget().getValid().equalsIgnoreCase("false")) {
                                    //剩余预算
                                    approveDetailTargetTotalTextview.setVisibility(View.GONE);
                                    usedTextView.setVisibility(View.GONE);
                                    approveDetailTargetRemindTextview.setVisibility(View.GONE);
                                    estUsedTextView.setVisibility(View.GONE);
                                    estRemainsTextView.setVisibility(View.GONE);
                                } else {
                                    //剩余预算
                                    approveDetailTargetTotalTextview.setVisibility(View.VISIBLE);
                                    usedTextView.setVisibility(View.VISIBLE);
                                    approveDetailTargetRemindTextview.setVisibility(View.VISIBLE);
                                    estUsedTextView.setVisibility(View.VISIBLE);
                                    estRemainsTextView.setVisibility(View.VISIBLE);
                                }
                                //招标结果
                                if (detail.getTarget().getTender_link_eid() != null && detail.getTarget().getTender_link_eid().length() > 0) {
                                    // The tender row appears only for a non-null, non-empty tender
                                    // link eid, and its click opens the tender result screen with
                                    // that eid.
                                    tenderTextView.setVisibility(View.VISIBLE);
                                    tenderTextView.setText(Html.fromHtml("招标结果：<font color=#5DB1F7>查看 ></font>"));
                                    tenderTextView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(ApproveDetailActivity.this, ApproveTenderResultActivity.class);
                                            intent.putExtra("Intent_ApproveTenderResultActivity_Eid", detail.getTarget().getTender_link_eid());
                                            startActivity(intent);
                                        }
                                    });
                                } else {
                                    tenderTextView.setVisibility(View.GONE);
                                }
                            } else {
                                //剩余预算
                                String title2 = "剩余预算：<font color=#ce0000>￥" + detail.getTarget().getBudget().getRemains() + "</font>";
                                // Externally held trainings show remaining budget, the enrollment
                                // fee formatted by StrUtils.m2 and the head count, and build their
                                // rows from training fees instead of estimated fees.
                                approveDetailTargetRemindTextview.setText(Html.fromHtml(title2));

                                //培训费用
                                String title3 = "培训费用：<font color=#0047FF>￥" + StrUtils.m2(detail.getTarget().getEnrollmentFee()) + "</font>";
                                approveDetailTargetThirdTextview.setText(Html.fromHtml(title3));

                                approveDetailTargetForthtextview.setText("参加人数：" + detail.getTarget().getStudents());


                                if (!detail.getTarget().getTrainingFees().isEmpty()) {
                                    approvalDetailEstfeesExistLine.setVisibility(View.VISIBLE);
                                }

                                fiveLayout.setVisibility(View.GONE);

                                // Same row building and last-row underline rule as the
                                // estimated-fee loop above, drawn into the same container.
                                for (int i = 0; i < detail.getTarget().getTrainingFees().size(); i++) {
                                    ApproveEstFees sortlistnew = detail.getTarget().getTrainingFees().get(i);
                                    View viewTemp = View.inflate(ApproveDetailActivity.this, R.layout.approve_detail_estfee_layout, null);

                                    TextView approvalDetailFees_Fee = (TextView) viewTemp.findViewById(R.id.approval_detail_estfees_fee);
                                    TextView approvalDetailFees_FeeInfo = (TextView) viewTemp.findViewById(R.id.approval_detail_estfees_feeInfo);
                                    View approvalDetailFees_UnderView = (View) viewTemp.findViewById(R.id.approval_detail_estfees_underView);

                                    approvalDetailFees_Fee.setText(sortlistnew.getName() + "：￥" + StrUtils.m2(sortlistnew.getCost()));
                                    approvalDetailFees_FeeInfo.setText(sortlistnew.getName() + "说明：" + sortlistnew.getDesc());

                                    if (i != detail.getTarget().getTrainingFees().size()-1) {
                                        approvalDetailFees_UnderView.setVisibility(View.GONE);
                                    }

                                    approvalDetailEstFeesLayout.addView(viewTemp);
                                }
                            }

                            // Phases are drawn only when the list is non-null and non-empty. Each
                            // row shows the name, then "时间：" with the begin value, a space, and
                            // the bbh and eeh values joined by a dash, then the tags.
                            if (detail.getTarget().getPhases() != null && detail.getTarget().getPhases().size() > 0) {
                                phaseLayout.setVisibility(View.VISIBLE);
                                phaseContentLayout.removeAllViews();
                                for (int i = 0; i < detail.getTarget().getPhases().size(); i++) {

                                    ApprovePhase phaseVO = detail.getTarget().getPhases().get(i);
                                    View viewTemp = View.inflate(ApproveDetailActivity.this, R.layout.approve_detail_phase_layout, null);

                                    TextView nameTextView = (TextView) viewTemp.findViewById(R.id.approval_detail_phase_name_textview);
                                    TextView timeTextView = (TextView) viewTemp.findViewById(R.id.approval_detail_phase_time_textview);
                                    TextView lecturesTextView = (TextView) viewTemp.findViewById(R.id.approval_detail_phase_lectures_textview);

                                    nameTextView.setText(phaseVO.getName());
                                    timeTextView.setText("时间：" + phaseVO.getBegin() + " " + phaseVO.getBbh() + "-" + phaseVO.getEeh());
                                    lecturesTextView.setText(phaseVO.getTags());

                                    phaseContentLayout.addView(viewTemp);
                                }
                            }

                            approveDetailTargetDesTextview.setVisibility(View.GONE);
                            approveDetailTargetActiontextview.setVisibility(View.GONE);
                            scheduledTextView.setVisibility(View.VISIBLE);
                            scheduledTextView.setText(String.format(Locale.CHINA, "计划内外：%s", detail.getTarget().getScheduled()));
                            // Only type ids 1 and 2 have labels; any other positive id shows the
                            // level row with an empty label, and zero or a negative id hides the
                            // row.
                            if (detail.getTarget().getType_id() > 0) {
                                approveDetailTargetFivetextview.setVisibility(View.VISIBLE);
                                String typeLabel = "";
                                if (detail.getTarget().getType_id() == 1) {
                                    typeLabel = "一级培训";
                                } else if (detail.getTarget().getType_id() == 2) {
                                    typeLabel = "二级培训";
                                }
                                approveDetailTargetFivetextview.setText(String.format(Locale.CHINA, "培训级别：%s", typeLabel));
                            } else {
                                approveDetailTargetFivetextview.setVisibility(View.GONE);
                            }
                        } else if (detail.getTarget().getType().equalsIgnoreCase("rosterrequest")) {

                            // A roster request shows the course name and a description with HTML
                            // tags stripped by StrUtils.delHTMLTag, and hides every other generic
                            // row.
                            approveDetailTargetTotalTextview.setVisibility(View.GONE);
                            approveDetailTargetRemindTextview.setVisibility(View.GONE);

                            approveDetailTargetTitle.getCustomItemTextview().setText("申请在线课程信息");
                            approveDetailTargetFirstTextview.setText("课程名称：" + detail.getTarget().getName());
                            approveDetailTargetDesTextview.setText("课程简介：" + StrUtils.delHTMLTag(detail.getTarget().getDes()));

                            approveDetailTargetSecondTextview.setVisibility(View.GONE);
                            approveDetailTargetThirdTextview.setVisibility(View.GONE);
                            approveDetailTargetForthtextview.setVisibility(View.GONE);
                            approveDetailTargetActiontextview.setVisibility(View.GONE);
                            fiveLayout.setVisibility(View.GONE);

                        } else if (detail.getTarget().getType().equalsIgnoreCase("enrollment")) {

                            // Enrollment hides the budget, description and action rows. Content
                            // type 1 then shows the seat data: with limited seats the third row
                            // shows the seat cap and the fourth the candidates; without a limit
                            // only the "无限制" text appears.
                            approveDetailTargetTotalTextview.setVisibility(View.GONE);
                            approveDetailTargetRemindTextview.setVisibility(View.GONE);
                            approveDetailTargetDesTextview.setVisibility(View.GONE);
                            approveDetailTargetActiontextview.setVisibility(View.GONE);

                            if (detail.getTarget().getContentType() == 1) {
                                approveDetailTargetTitle.getCustomItemTextview().setText("报名申请信息");
                                approveDetailTargetFirstTextview.setText("报名名称：" + detail.getTarget().getName());
                                approveDetailTargetSecondTextview.setText("申请时间：" + detail.getTarget().getTime());
                                if (detail.getTarget().isLimitSeats()) {
                                    approveDetailTargetForthtextview.setVisibility(View.VISIBLE);
                                    approveDetailTargetThirdTextview.setText("报名人数上限：" + detail.getTarget().getSeats());
                                    approveDetailTargetForthtextview.setText("候补人数：" + detail.getTarget().getCandidates());
                                } else {
                                    approveDetailTargetForthtextview.setVisibility(View.GONE);
                                    approveDetailTargetThirdTextview.setText("报名人数上限：无限制");
                                }
                                approveDetailTargetFivetextview.setText("当前已同意人数：" + detail.getTarget().getEnrolledSize());
                                approveDetailTargetFivetextview.setVisibility(View.VISIBLE);
                            } else {
                                // Other content types pick labels by plan type, compared ignoring
                                // case. A plan type outside the three listed leaves the rows as
                                // they were.
                                if (detail.getTarget().getPlan_type().equalsIgnoreCase("Assignable")) {
                                    approveDetailTargetTitle.getCustomItemTextview().setText("培训基本信息");
                                    approveDetailTargetFirstTextview.setText("培训名称：" + detail.getTarget().getName());
                                    approveDetailTargetSecondTextview.setText("培训日期：" + detail.getTarget().getBegin().replace("-", "/"));
                                    approveDetailTargetThirdTextview.setVisibility(View.GONE);
                                    approveDetailTargetForthtextview.setVisibility(View.GONE);
                                } else if (detail.getTarget().getPlan_type().equalsIgnoreCase("EnrollProj")) {
                                    approveDetailTargetTitle.getCustomItemTextview().setText("报名项目基本信息");
                                    approveDetailTargetFirstTextview.setText("课程名称：" + detail.getTarget().getName());
                                    approveDetailTargetSecondTextview.setText("报名开始日期：" + detail.getTarget().getEnroll_begin().replace("-", "/"));
                                    approveDetailTargetThirdTextview.setText("报名结束日期：" + detail.getTarget().getEnroll_end().replace("-", "/"));
                                    approveDetailTargetForthtextview.setVisibility(View.GONE);
                                } else if (detail.getTarget().getPlan_type().equalsIgnoreCase("LivePlan")) {
                                    approveDetailTargetTitle.getCustomItemTextview().setText("报名项目基本信息");
                                    approveDetailTargetFirstTextview.setText("培训名称：" + detail.getTarget().getName());
                                    approveDetailTargetSecondTextview.setText("报名开始日期：" + detail.getTarget().getEnroll_begin().replace("-", "/"));
                                    approveDetailTargetThirdTextview.setText("报名结束日期：" + detail.getTarget().getEnroll_end().replace("-", "/"));
                                    approveDetailTargetForthtextview.setVisibility(View.GONE);
                                }
                            }


                        } else if (detail.getTarget().getType().equalsIgnoreCase("cert")) {

                            // Certificate requests show the name, the certificate type and the
                            // linked training plans joined into one line.
                            approveDetailTargetTotalTextview.setVisibility(View.GONE);
                            approveDetailTargetRemindTextview.setVisibility(View.GONE);

                            approveDetailTargetTitle.getCustomItemTextview().setText("证书申请基本信息");
                            approveDetailTargetFirstTextview.setText("证书名称：" + detail.getTarget().getName());
                            approveDetailTargetSecondTextview.setText("证书类型：" + detail.getTarget().getCerttype());
                            // A full-width comma is appended after each linked name unless that
                            // name equals the last one ignoring case. Example: ["A", "B", "C"]
                            // gives "A，B，C".
                            StringBuffer stringBuffer = new StringBuffer();
                            for (String str : detail.getTarget().getLinked()) {
                                if (str.equalsIgnoreCase(detail.getTarget().getLinked().get(detail.getTarget().getLinked().size() - 1))) {
                                    stringBuffer.append(str);
                                } else {
                                    stringBuffer.append(str).append("，");
                                }

                            }
                            approveDetailTargetThirdTextview.setText("关联的培训计划：" + stringBuffer.toString());

                            approveDetailTargetForthtextview.setVisibility(View.GONE);
                            approveDetailTargetDesTextview.setVisibility(View.GONE);
                            approveDetailTargetActiontextview.setVisibility(View.GONE);
                            fiveLayout.setVisibility(View.GONE);
                        } else if (detail.getTarget().getType().equalsIgnoreCase("leave")) {

                            // Leave requests show begin, expected end, leave type and reason in
                            // the four generic rows, with begin and end shown as received.
                            approveDetailTargetTotalTextview.setVisibility(View.GONE);
                            approveDetailTargetRemindTextview.setVisibility(View.GONE);

                            approveDetailTargetTitle.getCustomItemTextview().setText("请假与外出基本信息");
                            approveDetailTargetFirstTextview.setText("开始时间：" + detail.getTarget().getBegin());
                            approveDetailTargetSecondTextview.setText("预计结束时间：" + detail.getTarget().getEnd());

                            approveDetailTargetThirdTextview.setText("类型：" + detail.getTarget().getLeave_type());
                            approveDetailTargetForthtextview.setText("理由：" + detail.getTarget().getReason());

                            approveDetailTargetDesTextview.setVisibility(View.GONE);
                            approveDetailTargetActiontextview.setVisibility(View.GONE);
                            fiveLayout.setVisibility(View.GONE);
                        } else if (detail.getTarget().getType().equalsIgnoreCase("easycourse")) {
                            approveDetailTargetTotalTextview.setVisibility(View.GONE);
                            approveDetailTargetRemindTextview.setVisibility(View.GONE);
                            approveDetailTargetTitle.getCustomItemTextview().setText("微课程申请基本信息");
                            approveDetailTargetFirstTextview.setVisibility(View.GONE);
                            approveDetailTargetSecondTextview.setVisibility(View.GONE);
                            approveDetailTargetThirdTextview.setVisibility(View.GONE);
                            approveDetailTargetForthtextview.setVisibility(View.GONE);
                            approveDetailTargetDesTextview.setVisibility(View.GONE);
                            fiveLayout.setVisibility(View.GONE);
                            fiveLayout.setVisibility(View.GONE);
                            infoLayout.removeAllViews();
                            View courseLayout = LayoutInflater.from(ApproveDetailActivity.this).inflate(R.layout.approve_target_course_layout, infoLayout, false);
                            infoLayout.addView(courseLayout);
                            TextView courseNameTV = (TextView) courseLayout.findViewById(R.id.approve_target_course_name_textview);
                            TextView typeTV = (TextView) courseLayout.findViewById(R.id.approve_target_course_type_textview);
                            TextView courseTargetTV = (TextView) courseLayout.findViewById(R.id.approve_target_course_target_textview);
                            TextView deptNameTV = (TextView) courseLayout.findViewById(R.id.approve_target_course_dept_name_textview);
                            LinearLayout euTagsLayout = (LinearLayout) courseLayout.findViewById(R.id.approve_target_course_eu_tags_layout);
                            TextView euTagsTV = (TextView) courseLayout.findViewById(R.id.approve_target_course_eu_tags_textview);
                            LinearLayout deptTagsLayout = (LinearLayout) courseLayout.findViewById(R.id.approve_target_course_dept_tags_layout);
                            TextView deptTagsTV = (TextView) courseLayout.findViewById(R.id.approve_target_course_dept_tags_textview);
                            TextView masterMinsTV = (TextView) courseLayout.findViewById(R.id.approve_target_course_master_mins_textview);
                            TextView timeTV = (TextView) courseLayout.findViewById(R.id.approve_target_course_time_textview);
                            TextView expireDateTV = (TextView) courseLayout.findViewById(R.id.approve_target_course_expire_textview);
                            TextView modifyDesTV = (TextView) courseLayout.findViewById(R.id.approve_target_course_commnent_textview);
                            LinearLayout examLayout = (LinearLayout) courseLayout.findViewById(R.id.approve_target_course_exam_layout);

                            ApproveTarget target = detail.getTarget();

                            // 如果是考试，则继续显示考试信息
                            if (target.getCourse_type() == 5) {
                                // Course type 5 opens the exam section. Pass checks are joined
                                // with " | ", so names X and Y show as "X | Y", and an empty list
                                // leaves that text view as inflated.
                                examLayout.setVisibility(View.VISIBLE);
                                TextView courseExamCheckTV = (TextView) courseLayout.findViewById(R.id.approve_target_course_passcheck_textview);
                                TextView courseExamPassScoreTV = (TextView) courseLayout.findViewById(R.id.approve_target_course_pass_score_textview);
                                TextView courseExamTimeLimitTV = (TextView) courseLayout.findViewById(R.id.approve_target_course_time_limit_textview);
                                TextView courseExamShowScoreTV = (TextView) courseLayout.findViewById(R.id.approve_target_course_show_score_textview);
                                TextView courseExamTimeTV = (TextView) courseLayout.findViewById(R.id.approve_target_course_join_time_textview);
                                TextView courseExamJoinTimesTV = (TextView) courseLayout.findViewById(R.id.approve_target_course_max_times_textview);
                                TextView courseExamShowQScoreTV = (TextView) courseLayout.findViewById(R.id.approve_target_course_show_question_score_textview);
                                TextView candomChoicesTV = (TextView) courseLayout.findViewById(R.id.approve_target_course_random_choices_textview);
                                TextView showRowTV = (TextView) courseLayout.findViewById(R.id.approve_target_course_show_row_textview);
                                TextView correctAnswerTV = (TextView) courseLayout.findViewById(R.id.approve_target_course_correct_answer_textview);
                                TextView showKpointTV = (TextView) courseLayout.findViewById(R.id.approve_target_course_show_kpoint_textview);
                                TextView autoPageTV = (TextView) courseLayout.findViewById(R.id.approve_target_course_auto_page_textview);

                                if (!target.getPassCheckList().isEmpty()) {
                                    StringBuilder checkStr = new StringBuilder();
                                    for (int i = 0; i < target.getPassCheckList().size(); i++) {
                                        PassCheck check = target.getPassCheckList().get(i);
                                        if (i > 0) {
                                            checkStr.append(" | ");
                                        }
                                        checkStr.append(check.getName());
                                    }
                                    courseExamCheckTV.setText(checkStr);
                                }
                                courseExamPassScoreTV.setText(String.format(Locale.CHINA, "要求通过百分数：%d", target.getPass_score()));
                                courseExamTimeLimitTV.setText(String.format(Locale.CHINA, "测验时间：%s", target.getTime_limit()));
                                courseExamShowScoreTV.setText(String.format(Locale.CHINA, "对学员公开成绩：%s", target.isShowScore() ? "公开" : "不公开成绩，仅显示是否通过"));
                                if (target.isShowTime()) {
                                    courseExamTimeTV.setVisibility(View.VISIBLE);
                                    courseExamTimeTV.setText(String.format(Locale.CHINA, "参加时间：%s 至 %s", target.getBeginn(), target.getEndd()));
                                } else {
                                    courseExamTimeTV.setVisibility(View.GONE);
                                }
                                // A maximum of 0 attempts means unlimited; any other value is
                                // printed as a number.
                                if (target.getMaxTimes() == 0) {
                                    courseExamJoinTimesTV.setText("允许参加次数：无限制");
                                } else {
                                    courseExamJoinTimesTV.setText(String.format(Locale.CHINA, "允许参加次数：%d", target.getMaxTimes()));
                                }
                                courseExamShowQScoreTV.setText(String.format(Locale.CHINA, "回答时显示题目分数：%s", target.isShowQuestionScore() ? "显示" : "不显示"));
                                candomChoicesTV.setText(String.format(Locale.CHINA, "客观题选项随机排列：%s", target.isRandomChoices() ? "是" : "否"));
                                showRowTV.setText(String.format(Locale.CHINA, "显示题目回答是否正确：%s", target.getShowRightOrWrong()));
                                correctAnswerTV.setText(String.format(Locale.CHINA, "显示题目标准答案：%s", target.getCorrectAnswer()));
                                showKpointTV.setText(String.format(Locale.CHINA, "显示题目知识点：%s", target.isShowKpoint() ? "是" : "否"));
                                autoPageTV.setText(String.format(Locale.CHINA, "单选题与对错题自动翻页：%s", target.isAutoPage() ? "是" : "否"));
                            } else {
                                examLayout.setVisibility(View.GONE);
                            }

                            courseNameTV.setText("课程名称：" + detail.getTarget().getName());
                            // Likewise, 0 required minutes reads as no requirement.
                            if (detail.getTarget().getMasterMins() == 0) {
                                masterMinsTV.setText("课程要求时长（分钟）：无要求");
                            } else {
                                masterMinsTV.setText("课程要求时长（分钟）：" + detail.getTarget().getMasterMins());
                            }

                            modifyDesTV.setText(StrUtils.delHTMLTag2(detail.getTarget().getComment()));
                            // The comment row shows tag-stripped text, and tapping it opens a
                            // dialog with the full stripped comment, for text too long for the
                            // row.
                            modifyDesTV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    new TTShowMoreViewDialog(ApproveDetailActivity.this).builder().setTitle("修改说明").setMessage(StrUtils.delHTMLTag2(detail.getTarget().getComment())).show();
                                }
                            });

                            typeTV.setText(String.format("课程类型：%s", detail.getTarget().getEasyTypeLabel()));

                            timeTV.setText(String.format("申请时间：%s", detail.getTarget().getTime()));

                            ThemeConfigs configs = ThemeConfigs.getThemeConfigs();
                            // The expiry row needs three things: theme configs present, expiry
                            // dates required by them, and a non-empty date on the target.
                            if (configs != null && configs.isRequireExpireDate() && !StrUtils.isEmpty(detail.getTarget().getExpiredDate())) {
                                expireDateTV.setVisibility(View.VISIBLE);
                                expireDateTV.setText(String.format("课程停用日期：%s", detail.getTarget().getExpiredDate()));
                            } else {
                                expireDateTV.setVisibility(View.GONE);
                            }

                            // Builds the publish-location line from the prefix. A semicolon is
                            // added only if something already follows the prefix. Example: both
                            // libraries give "发布位置：公司课程库;部门课程库", and neither leaves just the
                            // prefix.
                            StringBuilder builder = new StringBuilder("发布位置：");
                            //公司课程库
                            if (detail.getTarget().isEuCourse()) {
                                builder.append("公司课程库");
                                euTagsLayout.setVisibility(View.VISIBLE);
                                euTagsTV.setText(detail.getTarget().getKeywords());
                            } else {
                                euTagsLayout.setVisibility(View.GONE);
                            }

                            //部门课程库
                            if (detail.getTarget().isDeptCourse()) {
                                if (!"发布位置：".equalsIgnoreCase(builder.toString())) {
                                    builder.append(";");
                                }
                                builder.append("部门课程库");
                                deptNameTV.setVisibility(View.VISIBLE);
                                deptTagsLayout.setVisibility(View.VISIBLE);
                                deptNameTV.setText(String.format("部门名称：%s", detail.getTarget().getDepName()));
                                deptTagsTV.setText(detail.getTarget().getDeptTags());
                            } else {
                                deptNameTV.setVisibility(View.GONE);
                                deptTagsLayout.setVisibility(View.GONE);
                            }

                            courseTargetTV.setText(builder.toString());


                            approveDetailTargetActiontextview.setVisibility(View.VISIBLE);
                            approveDetailTargetActiontextview.setText("预览课程");

                            fiveLayout.setVisibility(View.GONE);

                            // The preview button gets its colour from ThemeUtil after it is made
                            // visible.
                            ThemeUtil.applyButtonColorWithStatus(approveDetailTargetActiontextview);
                        } else if (detail.getTarget().getType().equalsIgnoreCase("liveplan")) {
                            approveDetailTargetTotalTextview.setVisibility(View.GONE);
                            approveDetailTargetRemindTextview.setVisibility(View.GONE);

                            approveDetailTargetTitle.getCustomItemTextview().setText("直播申请基本信息");
                            approveDetailTargetFirstTextview.setText("直播名称：" + detail.getTarget().getName());
                            approveDetailTargetSecondTextview.setText("直播简介：" + detail.getTarget().getDesc());
                            approveDetailTargetThirdTextview.setText("直播开始时间：" + detail.getTarget().getBegin());
                            // A duration of "-1" is shown as unknown; any other string is printed
                            // as received.
                            if (detail.getTarget().getDuration().equalsIgnoreCase("-1")) {
                                approveDetailTargetForthtextview.setText("预计时长：未知");
                            } else {
                                approveDetailTargetForthtextview.setText("预计时长：" + detail.getTarget().getDuration());
                            }
                            approveDetailTargetDesTextview.setVisibility(View.GONE);
                            fiveLayout.setVisibility(View.GONE);

                            approveDetailTargetActiontextview.setVisibility(View.GONE);
                            fiveLayout.setVisibility(View.GONE);

                        } else if (detail.getTarget().getType().equalsIgnoreCase("enrollmentLeave")) {

                            // Enrollment leave shows the training name, the applicant's party
                            // name, the leave period and the reason.
                            approveDetailTargetTotalTextview.setVisibility(View.GONE);
                            approveDetailTargetRemindTextview.setVisibility(View.GONE);

                            approveDetailTargetTitle.getCustomItemTextview().setText("请假基本信息");
                            approveDetailTargetFirstTextview.setText("培训名称：" + detail.getTarget().getName());
                            approveDetailTargetSecondTextview.setText("申请人：" + detail.getTarget().getParty_name());
                            approveDetailTargetThirdTextview.setText(String.format(Locale.CHINA, "请假时段：%s 至 %s", detail.getTarget().getBegin(), detail.getTarget().getEnd()));
                            approveDetailTargetForthtextview.setText("请假理由：" + detail.getTarget().getReason());
                            approveDetailTargetDesTextview.setVisibility(View.GONE);
                            fiveLayout.setVisibility(View.GONE);

                            approveDetailTargetActiontextview.setVisibility(View.GONE);
                            fiveLayout.setVisibility(View.GONE);

                        } else if (detail.getTarget().getType().equalsIgnoreCase("coursetask_request")) {
                            approveDetailTargetTotalTextview.setVisibility(View.GONE);
                            approveDetailTargetRemindTextview.setVisibility(View.GONE);

                            approveDetailTargetTitle.getCustomItemTextview().setText("非公开课程任务申请基本信息");
                            // Null course name, serial or description is shown as an empty string
                            // after the label instead of the text "null".
                            approveDetailTargetFirstTextview.setText("课程名称：" + (detail.getTarget()
                                    .getCourse_name() != null ? detail.getTarget().getCourse_name() : ""));
                            approveDetailTargetSecondTextview.setText("课程编号：" + (detail.getTarget()
                                    .getCourse_serial() != null ? detail.getTarget().getCourse_serial() : ""));
                            approveDetailTargetThirdTextview.setText("课程简介：" + (detail.getTarget().getDes() != null ?
                                    detail.getTarget().getDes() : ""));

                            approveDetailTargetForthtextview.setVisibility(View.GONE);
                            approveDetailTargetDesTextview.setVisibility(View.GONE);
                            fiveLayout.setVisibility(View.GONE);

                            approveDetailTargetActiontextview.setVisibility(View.GONE);
                        } else if (detail.getTarget().getType().equalsIgnoreCase("edoc")) {
                            approveDetailTargetTotalTextview.setVisibility(View.GONE);
                            approveDetailTargetRemindTextview.setVisibility(View.GONE);
                            approveDetailTargetTitle.getCustomItemTextview().setText("文档申请信息");
                            approveDetailTargetFirstTextview.setVisibility(View.GONE);
                            approveDetailTargetSecondTextview.setVisibility(View.GONE);
                            approveDetailTargetThirdTextview.setVisibility(View.GONE);
                            approveDetailTargetForthtextview.setVisibility(View.GONE);
                            approveDetailTargetDesTextview.setVisibility(View.GONE);
                            fiveLayout.setVisibility(View.GONE);
                            fiveLayout.setVisibility(View.GONE);
                            infoLayout.removeAllViews();

                            View edocLayout = View.inflate(ApproveDetailActivity.this, R.layout.approve_target_edoc_layout, null);
                            infoLayout.addView(edocLayout);
                            TextView nameTV = (TextView) edocLayout.findViewById(R.id.approve_target_edoc_name_textview);
                            TextView typeTV = (TextView) edocLayout.findViewById(R.id.approve_target_edoc_type_textview);
                            TextView sizeTV = (TextView) edocLayout.findViewById(R.id.approve_target_edoc_file_size_textview);
                            TextView desTV = (TextView) edocLayout.findViewById(R.id.approve_target_edoc_des_textview);
                            TextView commentTV = (TextView) edocLayout.findViewById(R.id.approve_target_edoc_sub_commnent_textview);
                            LinearLayout commentLayout = (LinearLayout) edocLayout.findViewById(R.id.approve_target_edoc_sub_commnent_layout);
                            TextView dateTV = (TextView) edocLayout.findViewById(R.id.approve_target_edoc_date_textview);

                            nameTV.setText("文档名称：" + detail.getTarget().getName());
                            typeTV.setText("文档类型：" + detail.getTarget().getFileType());
                            sizeTV.setText("文档大小：" + detail.getTarget().getSize());
                            desTV.setText(StrUtils.delHTMLTag2(detail.getTarget().getDes()));
                            // The row shows tag-stripped text, and tapping it opens a dialog with
                            // the description as received.
                            desTV.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    new TTShowMoreViewDialog(ApproveDetailActivity.this).builder().setTitle("文档说明").setMessage(detail.getTarget().getDes()).show();
                                }
                            });

                            // The revision comment section appears only when the sub comment is
                            // non-empty; it has its own tap-to-expand dialog with tag-stripped
                            // text.
                            if (detail.getTarget().getSub_comment().length() > 0) {
                                commentLayout.setVisibility(View.VISIBLE);
                                commentTV.setText(StrUtils.delHTMLTag2(detail.getTarget().getSub_comment()));
                                commentLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        new TTShowMoreViewDialog(ApproveDetailActivity.this).builder().setTitle("修改说明").setMessage(StrUtils.delHTMLTag2(detail.getTarget().getSub_comment())).show();
                                    }
                                });
                            } else {
                                commentLayout.setVisibility(View.GONE);
                            }

                            dateTV.setText("申请时间：" + detail.getTarget().getCreation());
                            approveDetailTargetActiontextview.setVisibility(View.VISIBLE);
                            approveDetailTargetActiontextview.setText("预览文档");
                        } else if (detail.getTarget().getType().equalsIgnoreCase("order")) {

                            // Order requests show the creation time, the price and the order
                            // number, which comes from the target name, plus a button that opens
                            // the order detail.
                            approveDetailTargetTotalTextview.setVisibility(View.GONE);
                            approveDetailTargetRemindTextview.setVisibility(View.GONE);

                            approveDetailTargetTitle.getCustomItemTextview().setText("分配课程申请公司付费信息");
                            approveDetailTargetFirstTextview.setText("申请时间：" + detail.getTarget().getCreation());
                            approveDetailTargetSecondTextview.setText("申请费用：¥" + detail.getTarget().getPrice());
                            approveDetailTargetForthtextview.setText("订单编号：" + detail.getTarget().getName());
                            approveDetailTargetDesTextview.setVisibility(View.GONE);
                            fiveLayout.setVisibility(View.GONE);


                            approveDetailTargetActiontextview.setVisibility(View.VISIBLE);
                            approveDetailTargetActiontextview.setText("查看订单详情");

                            fiveLayout.setVisibility(View.GONE);

                            // Only checkers see the company balance, the same figure approve()
                            // compares against the price.
                            if (detail.isChecker()) {
                                approveDetailTargetThirdTextview.setVisibility(View.VISIBLE);
                                approveDetailTargetThirdTextview.setText("公司余额：¥" + detail.getTarget().getBalance());
                            } else {
                                approveDetailTargetThirdTextview.setVisibility(View.GONE);
                            }

                        } else if (detail.getTarget().getType().equalsIgnoreCase("deptprogram_request")) {
                            // Department programs retitle the requester and file sections, hide
                            // the requester block and show a department header. The header uses
                            // the target's department tags, falls back to the requester's
                            // department, and is empty when both are missing.
                            approveDetailRequesterInfoTitle.getCustomItemTextview().setText("单位信息");
                            approvalDetailFilesTitleLayout.getCustomItemTextview().setText("文档");
                            requesterLayout.setVisibility(View.GONE);
                            approveDetailProgramHeaderLayout.setVisibility(View.VISIBLE);
                            String dept = "";
                            if (detail.getTarget().getDeptTags() != null && !detail.getTarget().getDeptTags().isEmpty()) {
                                dept = detail.getTarget().getDeptTags();
                            } else if (detail.getRequester() != null && detail.getRequester().getDept() != null && !detail.getRequester().getDept().isEmpty()) {
                                dept = detail.getRequester().getDept();
                            }
                            approveDetailProgramDeptTextview.setText(dept);

                            approveDetailTargetTotalTextview.setVisibility(View.GONE);
                            approveDetailTargetRemindTextview.setVisibility(View.GONE);

                            approveDetailTargetTitle.getCustomItemTextview().setText("培训计划");
                            approveDetailTargetFirstTextview.setText("名称：" + (detail.getTarget()
                                    .getName() != null ? detail.getTarget().getName() : ""));
                            approveDetailTargetSecondTextview.setVisibility(View.GONE);
                            approveDetailTargetThirdTextview.setVisibility(View.GONE);
                            approveDetailTargetForthtextview.setVisibility(View.GONE);
                            approveDetailTargetDesTextview.setVisibility(View.GONE);
                            fiveLayout.setVisibility(View.GONE);

                            approveDetailTargetActiontextview.setVisibility(View.GONE);
                            programsLayout.setVisibility(View.VISIBLE);

                            programsLayout.removeAllViews();

                            // One row per program. The first row gets a 10-pixel top margin and
                            // the last a 10-pixel bottom margin; a single program counts as the
                            // first, so it only gets the top margin. Even indexes use the striped
                            // background and odd ones are transparent. Example with four: 0 top
                            // margin and striped, 1 plain, 2 striped, 3 bottom margin and
                            // transparent.
                            if (detail.getTarget().getPrograms() != null && detail.getTarget().getPrograms().size() > 0) {
                                int count = detail.getTarget().getPrograms().size();
                                for (int i = 0; i < count; i++) {
                                    ApproveProgram approveProgram = detail.getTarget().getPrograms().get(i);
                                    View viewTemp = View.inflate(ApproveDetailActivity.this, R.layout.approve_target_program_item_layout, null);
                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                    if (i == 0) {
                                        params.setMargins(0, 10, 0, 0);
                                    } else if (i == count - 1) {
                                        params.setMargins(0, 0, 0, 10);
                                    } else {
                                        params.setMargins(0, 0, 0, 0);
                                    }
                                    viewTemp.setLayoutParams(params);
                                    if (i % 2 == 0) {
                                        viewTemp.setBackgroundResource(R.drawable.approve_target_program_item_bg);
                                    } else {
                                        viewTemp.setBackgroundResource(android.R.color.transparent);
                                    }

                                    TextView objectiveTextView = (TextView) viewTemp.findViewById(R.id.approve_target_program_objective_textview);
                                    TextView reasonTextView = (TextView) viewTemp.findViewById(R.id.approve_target_program_reason_textview);
                                    TextView commentTextView = (TextView) viewTemp.findViewById(R.id.approve_target_program_comment_textview);
                                    TextView creationTextView = (TextView) viewTemp.findViewById(R.id.approve_target_program_creation_textview);
                                    TextView desTextView = (TextView) viewTemp.findViewById(R.id.approve_target_program_des_textview);
                                    TextView tagsTextView = (TextView) viewTemp.findViewById(R.id.approve_target_program_tags_textview);
                                    TextView targetTextView = (TextView) viewTemp.findViewById(R.id.approve_target_program_target_textview);

                                    // Each label is followed by the matching getter's value, or by
                                    // an empty string when that value is null.
                                    objectiveTextView.setText("培训时间：" + (approveProgram.getComment() != null ? approveProgram.getComment() : ""));
                                    reasonTextView.setText("主题：" + (approveProgram.getDes() != null ? approveProgram.getDes() : ""));
                                    commentTextView.setText("培训类型：" + (approveProgram.getTags() != null ? approveProgram.getTags() : ""));
                                    creationTextView.setText("培训对象：" + (approveProgram.getTarget() != null ? approveProgram.getTarget() : ""));
                                    desTextView.setText("培训方式：" + (approveProgram.getReason() != null ? approveProgram.getReason() : ""));
                                    tagsTextView.setText("讲师：" + (approveProgram.getObjective() != null ? approveProgram.getObjective() : ""));
                                    programsLayout.addView(viewTemp);
                                }
                            }


                        }

                        //处理审批顺序
                        handleRecords();

                        // The timeline is rebuilt from records after handleRecords runs, so for
                        // team checks the sub-items appear as their own rows right after their
                        // parent.
                        approvalDetailRecordLayout.removeAllViews();
                        int index = 0;
                        for (ApproveRecord record : records) {
                            View viewTemp = View.inflate(ApproveDetailActivity.this, R.layout.approve_record_item_layout, null);
                            TextView contentTextView = (TextView) viewTemp.findViewById(R.id.approve_record_item_content);
                            TextView dateTextView = (TextView) viewTemp.findViewById(R.id.approve_record_item_date);
                            TextView rightStatusView = (TextView) viewTemp.findViewById(R.id.approve_record_item_right_status_label);
                            View approve_pint = (View) viewTemp.findViewById(R.id.approve_record_item_point);
                            View approve_record_item_top_line = (View) viewTemp.findViewById(R.id.approve_record_item_top_line);
                            View approve_record_item_bottom_line = (View) viewTemp.findViewById(R.id.approve_record_item_bottom_line);
                            RelativeLayout approve_record_item_error_view = (RelativeLayout) viewTemp.findViewById(R.id.approve_record_item_error_view);
                            TextView approve_record_item_error_textview = (TextView) viewTemp.findViewById(R.id.approve_record_item_error_textview);
                            // Decision-maker rows show the decision maker's name; all other rows
                            // show the record name.
                            if (record.isDecisionMaker()) {
                                contentTextView.setText(record.getDecisionMakerName());
                            } else {
                                if (record.isDecisionItem()) {
                                    contentTextView.setText(record.getName());
                                } else {
                                    contentTextView.setText(record.getName() + "");
                                }
                            }


                            // An empty time means the step has not been decided: grey point, "待审批"
                            // label, and the reason box hidden. A time switches to the approved
                            // point and lets status_no choose the label: 1 agreed, with a green
                            // box only if a reason exists; 2 refused; 3 returned, both with a red
                            // reason box. Other numbers leave the label as inflated.
                            if (TextUtils.isEmpty(record.getTime())) {
                                dateTextView.setText("");
                                approve_pint.setBackground(getResources().getDrawable(R.drawable.approve_item_point_waiting));
                                rightStatusView.setTextColor(getResources().getColor(R.color._DEDEDE));
                                rightStatusView.setText("待审批");
                                approve_record_item_error_view.setVisibility(View.GONE);
                            } else {
                                dateTextView.setText(record.getTime().replace("-", "/"));
                                approve_pint.setBackground(getResources().getDrawable(R.drawable.approve_item_point_approved));
                                if (record.getStatus_no() == 1) {
                                    rightStatusView.setTextColor(getResources().getColor(R.color._4BB148));
                                    rightStatusView.setText("已同意");
                                    if (StrUtils.isNotEmpty(record.getDesc())) {
                                        approve_record_item_error_view.setVisibility(View.VISIBLE);
                                        approve_record_item_error_view.setBackgroundColor(getResources().getColor(R.color._C7E5C2));
                                        approve_record_item_error_textview.setTextColor(getResources().getColor(R.color._227C1A));
                                        approve_record_item_error_textview.setText(String.format("同意原因：%s", record.getDesc()));
                                    } else {
                                        approve_record_item_error_view.setVisibility(View.GONE);
                                    }

                                } else if (record.getStatus_no() == 2) {
                                    rightStatusView.setTextColor(getResources().getColor(R.color._FB5858));
                                    rightStatusView.setText("已拒绝");
                                    approve_record_item_error_view.setVisibility(View.VISIBLE);
                                    approve_record_item_error_view.setBackgroundColor(getResources().getColor(R.color._FFEFEF));
                                    approve_record_item_error_textview.setTextColor(getResources().getColor(R.color._BE7C7C));
                                    approve_record_item_error_textview.setText(String.format("拒绝原因：%s", record.getDesc()));
                                } else if (record.getStatus_no() == 3) {
                                    rightStatusView.setTextColor(getResources().getColor(R.color._FB5858));
                                    rightStatusView.setText("已退回");
                                    approve_record_item_error_view.setVisibility(View.VISIBLE);
                                    approve_record_item_error_view.setBackgroundColor(getResources().getColor(R.color._FFEFEF));
                                    approve_record_item_error_textview.setTextColor(getResources().getColor(R.color._BE7C7C));
                                    approve_record_item_error_textview.setText(String.format("退回原因：%s", record.getDesc()));
                                }
                            }

                            // INVISIBLE rather than GONE keeps the point's space, so sub-item text
                            // stays aligned with its parent's.
                            approve_pint.setVisibility(record.isDecisionItem() ? View.INVISIBLE : View.VISIBLE);
                            // Team checks draw their connector lines from the flags and colours
                            // stored by handleRecords. Otherwise they are computed here from the
                            // record's position in detail.getRecords(), which in that case holds
                            // the same list as records.
                            if (detail.isTeamCheck()) {
                                approve_record_item_top_line.setVisibility(record.isHiddenTopLine() ? View.INVISIBLE : View.VISIBLE);
                                approve_record_item_bottom_line.setVisibility(record.isHiddenBottomLine() ? View.INVISIBLE : View.VISIBLE);
                                // Zero means handleRecords assigned no colour to that line, for
                                // example the first record's top line. Any positive value is a
                                // colour resource id passed to getColor.
                                if (record.getTopLineColor() > 0) {
                                    approve_record_item_top_line.setBackgroundColor(getResources().getColor(record.getTopLineColor()));
                                }
                                if (record.getBottomLineColor() > 0) {
                                    approve_record_item_bottom_line.setBackgroundColor(getResources().getColor(record.getBottomLineColor()));
                                }
                            } else {
                                // Outside team checks, a lone record has no lines. Otherwise the
                                // bottom line of a row is blue when the next record has a time,
                                // and its top line is blue when it has a time itself. Example with
                                // times [t, t, empty]: row 0 bottom blue, row 1 top blue and
                                // bottom grey, row 2 top grey.
                                if (detail.getRecords().size() == 1) {
                                    approve_record_item_top_line.setVisibility(View.INVISIBLE);
                                    approve_record_item_bottom_line.setVisibility(View.INVISIBLE);
                                } else {
                                    if (index == 0) {
                                        approve_record_item_top_line.setVisibility(View.INVISIBLE);
                                        approve_record_item_bottom_line.setVisibility(View.VISIBLE);
                                        if (TextUtils.isEmpty(detail.getRecords().get(index + 1).getTime())) {
                                            approve_record_item_bottom_line.setBackgroundColor(getResources().getColor(R.color._DEDEDE));
                                        } else {
                                            approve_record_item_bottom_line.setBackgroundColor(getResources().getColor(R.color._41A5FF));
                                        }
                                    } else if (index == detail.getRecords().size() - 1) {
                                        approve_record_item_top_line.setVisibility(View.VISIBLE);
                                        approve_record_item_bottom_line.setVisibility(View.INVISIBLE);
                                        if (TextUtils.isEmpty(record.getTime())) {
                                            approve_record_item_top_line.setBackgroundColor(getResources().getColor(R.color._DEDEDE));
                                        } else {
                                            approve_record_item_top_line.setBackgroundColor(getResources().getColor(R.color._41A5FF));
                                        }
                                    } else {
                                        approve_record_item_top_line.setVisibility(View.VISIBLE);
                                        approve_record_item_bottom_line.setVisibility(View.VISIBLE);
                                        if (TextUtils.isEmpty(detail.getRecords().get(index + 1).getTime())) {
                                            approve_record_item_bottom_line.setBackgroundColor(getResources().getColor(R.color._DEDEDE));
                                        } else {
                                            approve_record_item_bottom_line.setBackgroundColor(getResources().getColor(R.color._41A5FF));
                                        }

                                        if (TextUtils.isEmpty(record.getTime())) {
                                            approve_record_item_top_line.setBackgroundColor(getResources().getColor(R.color._DEDEDE));
                                        } else {
                                            approve_record_item_top_line.setBackgroundColor(getResources().getColor(R.color._41A5FF));
                                        }
                                    }
                                }
                            }
                            index++;
                            approvalDetailRecordLayout.addView(viewTemp);
                        }


                        // The document section is hidden only when there are neither files nor
                        // contracts; otherwise both lists fill the same container, files first.
                        if (detail.getTarget().getFiles().isEmpty() && detail.getTarget().getContracts().isEmpty()) {
                            approvalDetailFileLayout.setVisibility(View.GONE);
                        } else {
                            approvalDetailFileLayout.setVisibility(View.VISIBLE);
                            approvalDetailFilesLayout.removeAllViews();
                            for (final TrainFile item : detail.getTarget().getFiles()) {
                                View viewTemp = View.inflate(ApproveDetailActivity.this, R.layout.approve_file_item_layout, null);
                                TextView contentTextView = (TextView) viewTemp.findViewById(R.id.approve_file_item_content);
                                contentTextView.setText(item.getName());
                                viewTemp.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Returns without any download when storage permission is
                                        // not granted, and before the progress dialog is shown, so
                                        // no dialog is left open.
                                        if (!PermissionUtil.checkPermissionStorage(ApproveDetailActivity.this)) {
                                            return;
                                        }

                                        startProgressDialog("加载中", false);
                                        // Cached copies live under FileUtil's save path in
                                        // "cache", named by the MD5 hex of the item name plus its
                                        // extension. Example: "plan.pdf" becomes the name's digest
                                        // followed by ".pdf". The key depends only on the name,
                                        // not the URL.
                                        final String path = FileUtil.getSavePath().getAbsolutePath() + "/cache";
                                        final String fileName = MD5.hex(item.getName()) + fileExtension(item.getName());

                                        File file = new File(path + "/" + fileName);

                                        // An existing cache file is opened at once; openFile
                                        // dismisses the progress dialog started above.
                                        if (file.exists()) {
                                            openFile(item, path, fileName);
                                        } else {
                                            // This anonymous HttpRequest is only used for its
                                            // downloadFile call with the item URL, so its
                                            // request-building overrides return null or do
                                            // nothing.
                                            HttpRequest httpRequest = new HttpRequest() {
                                                @Override
                                                protected HttpResponse jsonResponseHandler() {
                                                    return null;
                                                }

                                                @Override
                                                protected String toHttpMethod() {
                                                    return null;
                                                }

                                                @Override
                                                protected void toHttpRequestHeader(Map<String, String> header) {

                                                }

                                                @Override
                                                protected void toHttpRequestParams(Map<String, Object> params) {

                                                }

                                                @Override
                                                protected String toHttpType() {
                                                    return null;
                                                }

                                                @Override
                                                protected String toRequestURL() {
                                                    return null;
                                                }
                                            };
                                            httpRequest.downloadFile(new FileAsyncHttpResponseHandler(ApproveDetailActivity.this) {
                                                @Override
                                                public void onSuccess(int i, Header[] headers, File file) {
                                                    // The downloaded file is saved into the cache before
                                                    // opening, so the next tap on an item with the same
                                                    // name skips the download.
                                                    FileUtil.saveFile(file, path, fileName);
                                                    openFile(item, path, fileName);
                                                }

                                                @Override
                                                public void onFailure(int i, Header[] headers, Throwable throwable, File file) {
                                                    // A failed download only closes the dialog and
                                                    // toasts; nothing is written to the cache, so the
                                                    // next tap tries again.
                                                    dismissProgressDialog();
                                                    ToastUtil.showErrorShortToast("文件下载失败，请重试");
                                                }

                                                @Override
                                                public void onProgress(long bytesWritten, long totalSize) {
                                                    super.onProgress(bytesWritten, totalSize);
                                                }
                                            }, item.getUrl());
                                        }

                                    }
                                });
                                approvalDetailFilesLayout.addView(viewTemp);
                            }
                            //相关合同
                            for (final TrainContract item : detail.getTarget().getContracts()) {
                                // Contracts follow the same permission check, cache naming and
                                // download flow as files, but open through openContract.
                                View viewTemp = View.inflate(ApproveDetailActivity.this, R.layout.approve_file_item_layout, null);
                                TextView contentTextView = (TextView) viewTemp.findViewById(R.id.approve_file_item_content);
                                contentTextView.setText(item.getName());
                                viewTemp.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (!PermissionUtil.checkPermissionStorage(ApproveDetailActivity.this)) {
                                            return;
                                        }

                                        startProgressDialog("加载中", false);

                                        final String path = FileUtil.getSavePath().getAbsolutePath() + "/cache";
                                        final String fileName = MD5.hex(item.getName()) + fileExtension(item.getName());

                                        File file = new File(path + "/" + fileName);

                                        if (file.exists()) {
                                            openContract(item, path, fileName);
                                        } else {
                                            HttpRequest httpRequest = new HttpRequest() {
                                                @Override
                                                protected HttpResponse jsonResponseHandler() {
                                                    return null;
                                                }

                                                @Override
                                                protected String toHttpMethod() {
                                                    return null;
                                                }

                                                @Override
                                                protected void toHttpRequestHeader(Map<String, String> header) {

                                                }

                                                @Override
                                                protected void toHttpRequestParams(Map<String, Object> params) {

                                                }

                                                @Override
                                                protected String toHttpType() {
                                                    return null;
                                                }

                                                @Override
                                                protected String toRequestURL() {
                                                    return null;
                                                }
                                            };
                                            httpRequest.downloadFile(new FileAsyncHttpResponseHandler(ApproveDetailActivity.this) {
                                                @Override
                                                public void onSuccess(int i, Header[] headers, File file) {
                                                    FileUtil.saveFile(file, path, fileName);
                                                    openContract(item, path, fileName);
                                                }

                                                @Override
                                                public void onFailure(int i, Header[] headers, Throwable throwable, File file) {
                                                    dismissProgressDialog();
                                                    ToastUtil.showErrorShortToast("文件下载失败，请重试");
                                                }

                                                @Override
                                                public void onProgress(long bytesWritten, long totalSize) {
                                                    super.onProgress(bytesWritten, totalSize);
                                                }
                                            }, item.getUrl());
                                        }

                                    }
                                });
                                approvalDetailFilesLayout.addView(viewTemp);
                            }

                        }

                        // Called last so its bar visibility wins over the non-checker hide above.
                        updateBottomLayout();


                    }
                });
            }
        }));
    }

    // 申请中页面按是否可审批显示底部按钮
    private void updateBottomLayout() {
        // Acts only on the "requesting" param. A null detail, as in the early-return paths of the
        // callback before any parse, counts as not allowed and hides the bar.
        if (param != null) {
            if (param.equalsIgnoreCase(Requesting)) {
                if (detail != null && detail.isAllowCheck()) {
                    //可以审批（申请中页面）
                    approvalDetailBottom.setVisibility(View.VISIBLE);
                    approvalDetailBottomMarginLeft.setVisibility(View.VISIBLE);
                } else {
                    approvalDetailBottom.setVisibility(View.GONE);
                    approvalDetailBottomMarginLeft.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Copies detail's records into records; for team checks it also sets each record's line flags
     * and colours and appends its sub-items right after it.
     */
    private void handleRecords() {
        records.clear();
        if (detail.isTeamCheck()) {
            int count = detail.getRecords().size();
            int index = 0;
            // Each record's bottom line is blue when it has a time itself, and its top line is
            // blue when the previous record has one. Example with times [t, empty]: record 0 has
            // its top hidden and a blue bottom, record 1 a blue top and its bottom hidden. A lone
            // record hides both lines.
            for (ApproveRecord record : detail.getRecords()) {
                if (count == 1) {
                    record.setHiddenTopLine(true);
                    record.setHiddenBottomLine(true);
                } else {
                    if (index == 0) {
                        record.setHiddenTopLine(true);
                        record.setHiddenBottomLine(false);
                        if (TextUtils.isEmpty(record.getTime())) {
                            record.setBottomLineColor(R.color._DEDEDE);
                        } else {
                            record.setBottomLineColor(R.color._41A5FF);
                        }
                    } else {
                        if (index == count - 1) {
                            record.setHiddenTopLine(false);
                            record.setHiddenBottomLine(true);
                            if (TextUtils.isEmpty(detail.getRecords().get(index - 1).getTime())) {
                                record.setTopLineColor(R.color._DEDEDE);
                            } else {
                                record.setTopLineColor(R.color._41A5FF);
                            }
                        } else {
                            record.setHiddenTopLine(false);
                            record.setHiddenBottomLine(false);
                            if (TextUtils.isEmpty(detail.getRecords().get(index - 1).getTime())) {
                                record.setTopLineColor(R.color._DEDEDE);
                            } else {
                                record.setTopLineColor(R.color._41A5FF);
                            }

                            if (TextUtils.isEmpty(record.getTime())) {
                                record.setBottomLineColor(R.color._DEDEDE);
                            } else {
                                record.setBottomLineColor(R.color._41A5FF);
                            }
                        }
                    }
                }
                records.add(record);
                // Sub-items inherit the parent's decision-maker flag as their item flag, the
                // parent's time, and the parent's bottom-line colour and hidden flag for both of
                // their own lines, so they continue the parent's lower connector.
                if (record.getItems() != null && record.getItems().size() > 0) {
                    for (ApproveRecord tmp : record.getItems()) {
                        tmp.setDecisionItem(record.isDecisionMaker());
                        tmp.setDecisionTime(record.getTime());
                        tmp.setTopLineColor(record.getBottomLineColor());
                        tmp.setBottomLineColor(record.getBottomLineColor());
                        tmp.setHiddenTopLine(record.isHiddenBottomLine());
                        tmp.setHiddenBottomLine(record.isHiddenBottomLine());
                        records.add(tmp);
                    }
                }
                index++;
            }
        } else {
            // Without team checks the server's records are shown as they are, and refreshData
            // computes their lines from their positions.
            records.addAll(detail.getRecords());
        }
    }


    /**
     * Closes the progress dialog left open by the click handler, then hands the item's type and
     * the full cached path to FileUtil.viewFile.
     */
    private void openFile(TrainFile item, String path, String fileName) {
        dismissProgressDialog();
        FileUtil.viewFile(item.getType(), path + "/" + fileName, fileName, this);
    }

    /**
     * Takes everything from the last dot on. Examples: "a.b.pdf" gives ".pdf", "name." gives ".",
     * and a name without a dot gives an empty string, so the cached file then has no extension.
     */
    private static String fileExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot) : "";
    }

    /**
     * Same as openFile, but takes the type from a contract.
     */
    private void openContract(TrainContract item, String path, String fileName) {
        dismissProgressDialog();
        FileUtil.viewFile(item.getType(), path + "/" + fileName, fileName, this);
    }
}
