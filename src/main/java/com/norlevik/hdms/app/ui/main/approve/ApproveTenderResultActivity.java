/*
 * Shows the result of one tender approval: the detail request fills the header, file, winner and
 * record sections, and the evaluation request fills the per-supplier scoring section. The id comes
 * from the launching intent. Without it the screen closes before any request is made. loadData
 * sends both requests back to back with one progress dialog, and only the detail callback closes
 * that dialog. The description view is first laid out at full height. After that it is collapsed
 * to three lines if it runs longer, and toggleDescription later switches between the two states.
 */
package com.norlevik.hdms.app.ui.main.approve;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.approve.model.TenderDetail;
import com.norlevik.hdms.app.ui.main.approve.model.TenderFile;
import com.norlevik.hdms.app.ui.main.approve.model.TenderQuestion;
import com.norlevik.hdms.app.ui.main.approve.model.TenderRater;
import com.norlevik.hdms.app.ui.main.approve.model.TenderResult;
import com.norlevik.hdms.app.ui.main.approve.model.TenderSupplier;
import com.norlevik.hdms.app.util.FileUtil;
import com.norlevik.hdms.app.util.StrUtils;
import com.norlevik.hdms.app.util.ToastUtil;

import org.json.JSONObject;

/**
 * 审批-招标结果页
 */
public class ApproveTenderResultActivity extends BaseActivity {

    /**
     * Intent extra key for the tender id. The value must be a non-empty string, or onCreate shows
     * an error toast and finishes.
     */
    public static final String Intent_ApproveTenderResultActivity_Eid = "Intent_ApproveTenderResultActivity_Eid";

    private TextView nameTextView;
    private TextView beginTextView;
    private TextView endTextView;
    private TextView desTextView;
    /**
     * Expand/collapse control under the description. It is made visible only when the measured
     * description needs more than three lines.
     */
    private TextView expandTextView;
    private TextView statusTextView;
    private LinearLayout filesLayout;

    private TextView winnersTextView;
    private TextView winnerTextView;
    private TextView winnerTeacherTextView;
    private TextView feeTextView;
    private TextView commentTextView;

    private LinearLayout evaluationLayout;

    private TextView creatorNameTextView;
    private TextView modifiedNameTextView;
    private TextView creationTextView;
    private TextView modifiedTextView;

    private String eid;
    /**
     * Starts false to match the collapsed state that bindBasicInfo applies. bindBasicInfo never
     * resets it.
     */
    private boolean isDescriptionExpanded = false;
    /**
     * Holds the converted description so toggleDescription can re-set the same full text in either
     * state. It stays empty if the detail has no description.
     */
    private String fullDescription = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        eid = getIntent().getStringExtra(Intent_ApproveTenderResultActivity_Eid);
        // The return after finish() keeps setTitle and initView from running, so no request is
        // ever sent with an empty id.
        if (TextUtils.isEmpty(eid)) {
            ToastUtil.showShortToast("参数错误");
            finish();
            return;
        }

        setTitle("招标结果");

        initView();
    }

    @Override
    protected void bindView() {
        super.bindView();

        nameTextView = (TextView) findViewById(R.id.tender_result_name_textview);
        beginTextView = (TextView) findViewById(R.id.tender_result_begin_textview);
        endTextView = (TextView) findViewById(R.id.tender_result_end_textview);
        desTextView = (TextView) findViewById(R.id.tender_result_des_textview);
        expandTextView = (TextView) findViewById(R.id.tender_result_expand_textview);
        statusTextView = (TextView) findViewById(R.id.tender_result_status_textview);
        filesLayout = (LinearLayout) findViewById(R.id.tender_result_files_layout);

        winnersTextView = (TextView) findViewById(R.id.tender_result_winners_textview);
        winnerTextView = (TextView) findViewById(R.id.tender_result_winner_textview);
        winnerTeacherTextView = (TextView) findViewById(R.id.tender_result_winner_teacher_textview);
        feeTextView = (TextView) findViewById(R.id.tender_result_fee_textview);
        commentTextView = (TextView) findViewById(R.id.tender_result_comment_textview);

        creatorNameTextView = (TextView) findViewById(R.id.tender_result_creator_name_textview);
        modifiedNameTextView = (TextView) findViewById(R.id.tender_result_modified_name_textview);
        creationTextView = (TextView) findViewById(R.id.tender_result_creation_textview);
        modifiedTextView = (TextView) findViewById(R.id.tender_result_modified_textview);

        evaluationLayout = (LinearLayout) findViewById(R.id.tender_result_evaluation_layout);

        // Every tap flips the description state, even when the control is hidden, because a hidden
        // view receives no taps.
        expandTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDescription();
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();

        // The dialog is dismissed only in the detail callback, on success, failure or a parse
        // error. It does not wait for the evaluation response.
        startProgressDialog();

        loadTenderDetail();
        // Each request binds a separate part of the layout, so the two callbacks can arrive in
        // either order.
        loadTenderEvaluation();
    }

    private void loadTenderDetail() {
        ApiManager.getInstance().getTenderDetail(eid, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                if (netResult.isSuccess()) {
                    try {
                        JSONObject object = (JSONObject) netResult.getObject();
                        // Only the "data" member is parsed. If it is absent, nothing is bound and
                        // the dialog still closes below.
                        if (object.has("data")) {
                            TenderDetail detail = JSON.parseObject(object.getJSONObject("data").toString(), TenderDetail.class);
                            bindBasicInfo(detail);
                        }
                    } catch (Exception e) {
                        // The catch covers both the JSON parse and bindBasicInfo. Any exception
                        // thrown while filling the views therefore also shows the parse-failure
                        // toast.
                        e.printStackTrace();
                        ToastUtil.showShortToast("数据解析失败");
                    }
                } else {
                    ToastUtil.showShortToast(netResult.getErrorMessage());
                }

                dismissProgressDialog();
            }
        });
    }

    private void loadTenderEvaluation() {
        // Unlike the detail request, a failed evaluation response shows no message and leaves the
        // evaluation section untouched.
        ApiManager.getInstance().getTenderEvaluation(eid, 0, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                if (netResult.isSuccess()) {
                    try {
                        JSONObject object = (JSONObject) netResult.getObject();
                        // The whole response object is mapped to TenderResult, not a "data"
                        // member. bindResults then reads the supplier list from it.
                        TenderResult result = JSON.parseObject(object.toString(), TenderResult.class);
                        bindResults(result);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShortToast("评估结果解析失败");
                    }
                }
            }
        });
    }

    private void bindBasicInfo(TenderDetail detail) {
        nameTextView.setText(detail.getName());

        if (!TextUtils.isEmpty(detail.getBegin())) {
            beginTextView.setText(detail.getBegin());
        }
        if (!TextUtils.isEmpty(detail.getEnd())) {
            endTextView.setText(detail.getEnd());
        }

        // Falls back to des1 when des is empty. If both are empty, the description view and the
        // expand control keep whatever the layout gave them.
        String des = !TextUtils.isEmpty(detail.getDes()) ? detail.getDes() : detail.getDes1();
        if (!TextUtils.isEmpty(des)) {
            fullDescription = StrUtils.htmlsmtl(des);
            // Clears any limit so the first layout pass measures the full line count of the text.
            desTextView.setMaxLines(Integer.MAX_VALUE);
            desTextView.setEllipsize(null);
            desTextView.setText(fullDescription);

            // The line count is only known after layout, so the check is deferred to the next
            // global layout pass.
            desTextView.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the check runs once per bind. Otherwise every later layout,
                    // including those caused by toggling, would collapse the text again.
                    desTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // Example: five measured lines become three with a trailing ellipsis and a
                    // visible control. Two lines leave the text whole and hide the control.
                    if (desTextView.getLineCount() > 3) {
                        desTextView.setMaxLines(3);
                        desTextView.setEllipsize(android.text.TextUtils.TruncateAt.END);
                        expandTextView.setVisibility(View.VISIBLE);
                    } else {
                        expandTextView.setVisibility(View.GONE);
                    }
                }
            });
        }

        statusTextView.setText(detail.getStatusLabel());

        // 附件列表
        filesLayout.removeAllViews();
        // The list is cleared first so that a repeated bind does not duplicate rows. One row is
        // inflated per file, using the container's layout params, and attached explicitly below.
        for (TenderFile file : detail.getFiles()) {
            View fileView = LayoutInflater.from(this).inflate(R.layout.tender_file_item_layout, filesLayout, false);
            TextView fileNameView = (TextView) fileView.findViewById(R.id.tender_file_name_textview);

            String sizeString = "";
            // The size suffix is added only when known, giving for example "plan.pdf （1.2 MB）".
            // Otherwise just the name is shown.
            if (!TextUtils.isEmpty(file.getReadableFileSize())) {
                sizeString = " （" + file.getReadableFileSize() + "）";
            }
            fileNameView.setText(file.getFileName() + sizeString);

            // Copied into final locals so each row's click listener opens its own file.
            final String fileName = file.getFileName();
            final String download = file.getDownload();

            fileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileUtil.viewFile(ApproveTenderResultActivity.this, download, fileName);
                }
            });

            filesLayout.addView(fileView);
        }

        // 中标信息
        StringBuilder sb = new StringBuilder();
        // Winner entries are joined one per line, so ["A", "B"] becomes "A\nB" and an empty list
        // gives an empty text.
        for (int i = 0; i < detail.getWinners().size(); i ++) {
            if (i > 0) {
                sb.append("\n");
            }
            sb.append(detail.getWinners().get(i));
        }
        winnersTextView.setText(sb.toString());
        winnerTextView.setText(detail.getWinner());
        winnerTeacherTextView.setText(detail.getWinnerTeacher());

        // An empty fee leaves the layout's default text instead of showing a bare "¥ ".
        if (!TextUtils.isEmpty(detail.getFee())) {
            feeTextView.setText("¥ " + detail.getFee());
        }
        commentTextView.setText(detail.getComment());

        // 创建信息
        creatorNameTextView.setText(detail.getCreatorName());
        modifiedNameTextView.setText(detail.getModifiedName());

        // Empty timestamps keep the current text rather than blanking the field.
        if (!TextUtils.isEmpty(detail.getCreation())) {
            creationTextView.setText(detail.getCreation());
        }
        if (!TextUtils.isEmpty(detail.getModified())) {
            modifiedTextView.setText(detail.getModified());
        }
    }

    private void bindResults(TenderResult result) {
        // Clearing here makes each evaluation bind replace the previous supplier blocks.
        evaluationLayout.removeAllViews();

        // Each supplier gets one inflated block, and its questions are inflated into that block's
        // own nested container.
        for (TenderSupplier supplier : result.getData()) {
            View supplierView = LayoutInflater.from(this).inflate(R.layout.tender_supplier_item_layout, evaluationLayout, false);

            TextView supplierNameView = (TextView) supplierView.findViewById(R.id.tender_supplier_name_textview);
            LinearLayout quesLayout = (LinearLayout) supplierView.findViewById(R.id.tender_supplier_questions_layout);

            supplierNameView.setText("投标供应商：" + supplier.getTenderName());

            for (int i = 0; i < supplier.getQues().size(); i ++) {
                TenderQuestion ques = supplier.getQues().get(i);

                View quesView = LayoutInflater.from(this).inflate(R.layout.tender_question_item_layout, quesLayout, false);
                TextView quesDescView = (TextView) quesView.findViewById(R.id.tender_question_desc_textview);
                TextView ratersView = (TextView) quesView.findViewById(R.id.tender_question_raters_textview);
                TextView avgScoreView = (TextView) quesView.findViewById(R.id.tender_question_avg_score_textview);
                View dividerView = quesView.findViewById(R.id.tender_question_divider);

                // The divider is only ever switched on, so the first question keeps the layout's
                // default divider visibility and the later ones show it.
                if (i > 0) {
                    dividerView.setVisibility(View.VISIBLE);
                }

                quesDescView.setText("评估问题：" + ques.getQues_desc());

                // Each rater becomes "name：answer" on its own line. For example, two raters give
                // two lines with no trailing newline.
                StringBuilder ratersSb = new StringBuilder();
                for (int j = 0; j < ques.getRaters().size(); j ++) {
                    TenderRater rater = ques.getRaters().get(j);
                    if (j > 0) {
                        ratersSb.append("\n");
                    }
                    ratersSb.append(rater.getPartyName()).append("：").append(rater.getAnswerString());
                }
                ratersView.setText(ratersSb.toString());

                // An empty average hides the score row entirely instead of showing the bare "平均分："
                // label.
                if (!TextUtils.isEmpty(ques.getAvgScore())) {
                    avgScoreView.setText("平均分：" + ques.getAvgScore());
                    avgScoreView.setVisibility(View.VISIBLE);
                } else {
                    avgScoreView.setVisibility(View.GONE);
                }

                quesLayout.addView(quesView);
            }

            evaluationLayout.addView(supplierView);
        }
    }

    private void toggleDescription() {
        // Flipped before branching, so the first tap (false to true) takes the expanded branch.
        isDescriptionExpanded = !isDescriptionExpanded;

        // Expanded: no line limit or ellipsis, and the control reads "收起". Collapsed: three lines
        // with an end ellipsis, and the control reads "展开". The same full text is set in both
        // cases.
        if (isDescriptionExpanded) {
            desTextView.setMaxLines(Integer.MAX_VALUE);
            desTextView.setEllipsize(null);
            desTextView.setText(fullDescription);
            expandTextView.setText("收起");
        } else {
            desTextView.setMaxLines(3);
            desTextView.setEllipsize(android.text.TextUtils.TruncateAt.END);
            desTextView.setText(fullDescription);
            expandTextView.setText("展开");
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.approve_tender_result_layout;
    }
}
