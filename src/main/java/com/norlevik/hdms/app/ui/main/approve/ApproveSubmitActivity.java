package com.norlevik.hdms.app.ui.main.approve;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.model.approve.ApproveDetail;
import com.norlevik.hdms.app.network.CoboJsonHttpResponseHandler;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.network.request.approval.ApprovalActionRequest;
import com.norlevik.hdms.app.network.request.approval.GetApprovalDetailRequest;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.login.model.UserTag;
import com.norlevik.hdms.app.ui.main.approve.adapter.ApproveRefuseTagAdapter;
import com.norlevik.hdms.app.ui.widget.mulChoiceTag.FlowTagLayout;
import com.norlevik.hdms.app.ui.widget.mulChoiceTag.OnTagSelectListener;
import com.norlevik.hdms.app.util.StrUtils;
import com.norlevik.hdms.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen where the user types an opinion for one approval action and submits it. The intent's type
 * decides the title, which suggested reasons are offered and whether the opinion may be empty.
 */
public class ApproveSubmitActivity extends BaseActivity {

    /**
     * Used to start the pre-release screens. A RESULT_OK coming back with this code closes this
     * screen too.
     */
    public static final int RequestCode_ApproveSubmitActivity_Approval = 686;

    public static final String Intent_ApproveSubmitActivity_Eid = "Intent_ApproveSubmitActivity_Eid";

    /*
     *  1: approve, 2: refuse, 3: send back
     */
    public static final String Intent_ApproveSubmitActivity_Type = "Intent_ApproveSubmitActivity_Type";

    /**
     * When true, approving (type 1) needs a non-empty opinion. Defaults to false when the extra is
     * absent.
     */
    public static final String Intent_ApproveSubmitActivity_RequireOpinion = "Intent_ApproveSubmitActivity_RequireOpinion";

    private RelativeLayout toolBarView;
    private RelativeLayout backView;
    private TextView titleTextView;
    private TextView submitTextView;
    private EditText editText;
    private FlowTagLayout tagLayout;

    private ApproveRefuseTagAdapter tagAdapter;
    private List<UserTag> tags = new ArrayList<>();
    private ApproveDetail detail;

    private String eid;
    private int type;
    private boolean requireOpinionForApprove;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView sets text on titleTextView and wires tagLayout, so bindView must already have
        // found those views.
        initView();

        setToolbarTop(toolBarView);
    }

    @Override
    protected void bindView() {
        super.bindView();

        toolBarView = (RelativeLayout) findViewById(R.id.approve_submit_toolbar);
        backView = (RelativeLayout) findViewById(R.id.approve_submit_back_view);
        titleTextView = (TextView) findViewById(R.id.approve_submit_title_textview);
        submitTextView = (TextView) findViewById(R.id.approve_submit_submit_textview);
        editText = (EditText) findViewById(R.id.approve_submit_edittext);
        tagLayout = (FlowTagLayout) findViewById(R.id.approve_submit_tagview);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        submitTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    protected void initView() {
        eid = getIntent().getStringExtra(Intent_ApproveSubmitActivity_Eid);
        // With no type extra this is 0. No title is set, no suggestions load, and submit treats it
        // like a refusal, so an opinion is required.
        type = getIntent().getIntExtra(Intent_ApproveSubmitActivity_Type, 0);
        requireOpinionForApprove = getIntent().getBooleanExtra(Intent_ApproveSubmitActivity_RequireOpinion, false);

        if (type == 3) {
            titleTextView.setText("驳回理由");
        }
        else if (type == 2) {
            titleTextView.setText("拒绝理由");
        }
        else if (type == 1) {
            titleTextView.setText("同意理由");
        }

        tagAdapter = new ApproveRefuseTagAdapter(this, tags);
        tagLayout.setTagCheckedMode(FlowTagLayout.FLOW_TAG_CHECKED_MULTI);
        tagLayout.setAdapter(tagAdapter);
        tagLayout.setOnTagSelectListener(new OnTagSelectListener() {
            @Override
            public void onItemSelect(FlowTagLayout parent, int positon, List<Integer> selectedList) {
                // Picking a suggestion replaces everything typed so far with the tag's name; it
                // does not append.
                UserTag tag = tags.get(positon);
                editText.setText(tag.getName());
            }
        });

        super.initView();
    }

    @Override
    protected void refreshData() {
        super.refreshData();

        // With no eid, nothing is requested and only an error toast shows.
        if (StrUtils.isNotEmpty(eid)) {
            GetApprovalDetailRequest request = new GetApprovalDetailRequest(eid, "", "");
            request.doRequest(new CoboJsonHttpResponseHandler(new IFeedBack() {
                @Override
                public void feedBack(final NetResult netResult) {
                    // The response is handed to the main thread because the handling below touches
                    // views.
                    final Looper mainLooper = Looper.getMainLooper();
                    final Handler handler = new Handler(mainLooper);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            // A null result or object is ignored with no toast. A parse failure
                            // leaves detail as it was, which is null on the first load, and then
                            // the error toast shows.
                            if (netResult != null && netResult.getObject() != null) {
                                try {
                                    detail = JSON.parseObject(netResult.getObject().toString(), ApproveDetail.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (detail != null) {
                                    dealData();
                                } else {
                                    ToastUtil.showErrorShortToast("数据获取出错，请重试");
                                }
                            }
                        }
                    });
                }
            }));
        } else {
            ToastUtil.showErrorShortToast("请求数据出错，请重试");
        }
    }

    /**
     * Rebuilds the suggestion tags from the comment list matching type: 3 uses pause comments, 2
     * refuse, 1 approval. Any other type leaves the list empty, which hides the tag layout.
     */
    private void dealData() {
        tags.clear();

        if (type == 3) {
            for (String comment : detail.getCommentsPause()) {
                UserTag userTag = new UserTag();
                userTag.setName(comment);
                tags.add(userTag);
            }
        }
        else if (type == 2) {
            for (String comment : detail.getCommentsRefuse()) {
                UserTag userTag = new UserTag();
                userTag.setName(comment);
                tags.add(userTag);
            }
        }
        else if (type == 1) {
            for (String comment : detail.getCommentsApproval()) {
                UserTag userTag = new UserTag();
                userTag.setName(comment);
                tags.add(userTag);
            }
        }

        if (tags.size() > 0) {
            tagLayout.setVisibility(View.VISIBLE);
            tagAdapter.notifyDataSetChanged();
        }
        else {
            tagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opinion rules: types other than 1 always need text. Approve needs text only if the intent
     * flag is set, or if the loaded target is a "deptprogram_request" and the theme config enables
     * yearly-defined. Text is trimmed first, so whitespace alone counts as empty.
     */
    private void submit() {
        final String opinion = editText.getText().toString().trim();
        boolean requireOpinion = false;

        if (type == 1) {
            if (requireOpinionForApprove) {
                requireOpinion = true;
            }
            else {
                // If the detail has not loaded yet, this second condition cannot make approval
                // require text.
                if (detail != null
                        && "deptprogram_request".equalsIgnoreCase(detail.getTarget().getType())
                        && ThemeConfigs.getThemeConfigs() != null
                        && ThemeConfigs.getThemeConfigs().isEnableYearlyDefined()) {
                    requireOpinion = true;
                }
            }
        }

        // For example, type 2 with "  " shows the reason-empty tip, while type 1 with the flag set
        // and no text shows the approval-needs-opinion tip.
        if (TextUtils.isEmpty(opinion) && (type != 1 || requireOpinion)) {
            String errorTip = requireOpinion ? "同意必须填写意见" : "理由不能为空";
            ToastUtil.showShortToast(errorTip);
            return;
        }

        startProgressDialog("确认中", false);
        // The numeric type is sent as its string form, e.g. "1".
        ApprovalActionRequest request = new ApprovalActionRequest(eid, String.valueOf(type), opinion);
        request.doRequest(new CoboJsonHttpResponseHandler(new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                dismissProgressDialog();
                // Only an approval response is parsed for an updated detail. Refusals, send-backs
                // and unparsable replies just close the screen.
                if (type == 1 && netResult.getObject() != null) {
                    ApproveDetail approveDetail = null;
                    try {
                        approveDetail = JSON.parseObject(netResult.getObject().toString(), ApproveDetail.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (approveDetail != null) {
                        detail = approveDetail;
                        // When the target must show its release step, an easycourse or edoc target
                        // opens its pre-release screen for a result and this screen stays open.
                        // Any other target type opens nothing and also stays open.
                        if (detail.getTarget().isShowReleased()) {
                            if (detail.getTarget().getType().equalsIgnoreCase("easycourse")) {
                                Intent intent = new Intent(ApproveSubmitActivity.this, ApprovePreReleaseCourseActivity.class);
                                intent.putExtra("Intent_ApprovePreReleaseCourseActivity_cp_eid", detail.getTarget().getBase_eid());
                                intent.putExtra("Intent_ApprovePreReleaseCourseActivity_Target", detail.getTarget());
                                intent.putExtra("Finish_C_To_A", true);
                                startActivityForResult(intent, RequestCode_ApproveSubmitActivity_Approval);
                            }
                            else if (detail.getTarget().getType().equalsIgnoreCase("edoc")) {
                                Intent intent = new Intent(ApproveSubmitActivity.this, ApprovePreReleaseEDataActivity.class);
                                intent.putExtra("Intent_ApprovePreReleaseEDataActivity_Eid", detail.getTarget().getTarget_eid());
                                intent.putExtra("Finish_C_To_A", true);
                                startActivityForResult(intent, RequestCode_ApproveSubmitActivity_Approval);
                            }

                            return;
                        }
                    }
                }

                finish();
            }
        }));
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.approve_submit_layout;
    }

    /**
     * Only a RESULT_OK for the approval request closes this screen. Backing out of the pre-release
     * screen returns here with the typed opinion kept.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RequestCode_ApproveSubmitActivity_Approval) {
                finish();
            }
        }
    }

    private void back() {
        finish();
    }
}
