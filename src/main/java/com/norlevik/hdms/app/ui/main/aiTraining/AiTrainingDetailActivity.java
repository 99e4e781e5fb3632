/*
 * Shows one AI practice session, named by an eid from the intent: its cover, title, time window,
 * status, description and past attempts. Every onResume reloads the detail, and a successful
 * result stored in practice drives render. render computes the status, enables or disables the
 * start button through workable, and rebuilds the attempt rows. Tapping start rechecks the time
 * window, asks the server to start a session, parses its questions and opens the learn screen.
 * Tapping an attempt opens its result, or refreshes silently while that attempt is still being
 * scored.
 */
package com.norlevik.hdms.app.ui.main.aiTraining;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseTaskActivity;
import com.norlevik.hdms.app.ui.main.aiTraining.model.AiTraining;
import com.norlevik.hdms.app.ui.main.aiTraining.model.AiTrainingQuestion;
import com.norlevik.hdms.app.ui.main.aiTraining.model.AiTrainingRecord;
import com.norlevik.hdms.app.ui.widget.HtmlBodyLayout;
import com.norlevik.hdms.app.ui.widget.TaskShareView;
import com.norlevik.hdms.app.ui.widget.TaskUnAuthorityView;
import com.norlevik.hdms.app.util.ButtonUtil;
import com.norlevik.hdms.app.util.DateUtil;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AiTrainingDetailActivity extends BaseTaskActivity {

    /**
     * Intent extra key for the practice eid, read in onCreate into the inherited eid field.
     */
    public static final String Intent_AiTrainingDetailActivity_eid = "Intent_AiTrainingDetailActivity_eid";

    /**
     * Last successfully loaded detail. It stays null until the first success, and render,
     * onActionTap, the attempt rows and enterLearn all read it.
     */
    private AiTraining practice;

    private ImageView coverView;
    private TextView titleView;
    private TextView timeView;
    private TextView infoView;
    private TextView contentLabelView;
    private HtmlBodyLayout contentView;
    private TextView actionButton;
    private LinearLayout recordsLayout;

    /**
     * Mirrors canStart from the latest render, so onActionTap refuses to start whenever render
     * disabled the button.
     */
    private boolean workable;
    /** 防重复点击，避免连续触发多次 Activity */
    private long lastRecordClickMs;

    @Override
    protected int getLayoutResource() {
        return R.layout.ai_training_detail_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty or missing extra is not rejected here; each loadDetail call then shows a toast
        // and makes no request.
        eid = getIntent().getStringExtra(Intent_AiTrainingDetailActivity_eid);
        Toolbar toolbar = findViewById(R.id.cobo_toolbar);
        setTitle("AI陪练", toolbar);

        hiddenFavBtn = true;
        rightViewHidden = true;

        bindViews();
    }

    @Override
    protected void onResume() {
        // Reloading on every resume refreshes the attempt list and scoring states after returning
        // from the learn or result screens.
        super.onResume();
        loadDetail();
    }

    private void bindViews() {
        // shareView and unAuthorityView are inherited fields assigned from this layout.
        shareView = findViewById(R.id.ai_training_detail_share_bbg);
        unAuthorityView = findViewById(R.id.ai_training_detail_un_authority_bbg);
        coverView = findViewById(R.id.ai_training_detail_cover);
        titleView = findViewById(R.id.ai_training_detail_title);
        timeView = findViewById(R.id.ai_training_detail_time);
        infoView = findViewById(R.id.ai_training_detail_info);
        contentLabelView = findViewById(R.id.ai_training_detail_content_label);
        contentView = findViewById(R.id.ai_training_detail_content);
        actionButton = findViewById(R.id.ai_training_detail_action);
        recordsLayout = findViewById(R.id.ai_training_detail_records);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionTap();
            }
        });
    }

    private void loadDetail() {
        loadDetail(true);
    }

    /**
     * With showLoading false the reload is silent: there is no progress dialog, and a failure is
     * neither shown nor closes the screen, so the last render stays.
     */
    private void loadDetail(final boolean showLoading) {
        if (TextUtils.isEmpty(eid)) {
            ToastUtil.showShortToast("缺少陪练 ID");
            return;
        }
        if (showLoading) {
            startProgressDialog("加载中", false);
        }
        ApiManager.getInstance().getAiTrainingDetail(eid, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                if (showLoading) {
                    dismissProgressDialog();
                }
                // Success alone is not enough; the object must also be an AiTraining, otherwise
                // the status-code branches decide.
                if (netResult.isSuccess() && netResult.getObject() instanceof AiTraining) {
                    practice = (AiTraining) netResult.getObject();
                    render();
                } else if (netResult.getStatusCode() == -20) {
                    AiTraining p = null;
                    if (netResult.getObject() instanceof AiTraining) {
                        p = (AiTraining) netResult.getObject();
                    }
                    if (p != null) {
                        showUnAuthorityView(p.getImageUrl(), p.getTitle());
                    } else {
                        showUnAuthorityView("", "");
                    }
                } else {
                    // A visible load that fails shows the error and closes the screen.
                    if (showLoading) {
                        ToastUtil.showErrorMsg(netResult.getObject());
                        finish();
                    }
                }
            }
        });
    }

    private void render() {
        if (practice == null) return;
        // Hiding the no-authority view first lets a later successful reload replace an earlier -20
        // result.
        if (unAuthorityView != null) {
            unAuthorityView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(practice.getName())) {
            Toolbar toolbar = findViewById(R.id.cobo_toolbar);
            setTitle(practice.getName(), toolbar);
        }

        if (TextUtils.isEmpty(practice.getImageUrl())) {
            coverView.setImageResource(R.drawable.default_load);
        } else {
            ImageLoaderUtil.sx_displayImage(practice.getImageUrl(), coverView);
        }

        titleView.setText(practice.getName());
        timeView.setText("时间：" + practice.getBegin() + " - " + practice.getEnd());

        // The begin check wins over the end check. If begin is after now, the status is not
        // started even if end is also past. If either date fails to parse it is skipped, and if
        // both fail the status is in progress and starting is allowed.
        Date now = resolveNowFromPractice();
        Date begin = DateUtil.stringToDate(practice.getBegin());
        Date end = DateUtil.stringToDate(practice.getEnd());

        boolean canStart = true;
        StringBuilder statusText = new StringBuilder();
        if (begin != null && now != null && begin.after(now)) {
            canStart = false;
            statusText.append("状态：未开始");
        } else if (end != null && now != null && end.before(now)) {
            canStart = false;
            statusText.append("状态：已结束");
        } else {
            statusText.append("状态：进行中");
        }
        // With three attempts the line reads "状态：进行中  |  已练：3次". With no attempts the count is
        // left out.
        if (practice.getRecords() != null && !practice.getRecords().isEmpty()) {
            statusText.append("  |  已练：").append(practice.getRecords().size()).append("次");
        }
        infoView.setText(statusText.toString());

        // An empty description shows the label with a dash and hides the HTML body entirely.
        if (TextUtils.isEmpty(practice.getDes1())) {
            contentLabelView.setText("说明：-");
            contentView.setVisibility(View.GONE);
        } else {
            contentLabelView.setText("说明：");
            contentView.setVisibility(View.VISIBLE);
            contentView.setBody(practice.getDes1Arr(), practice.getDes1ImageArr());
        }

        actionButton.setText("开始陪练");
        // Enabled look, clickability and workable all come from the same canStart, so they cannot
        // disagree after a render.
        ButtonUtil.setInputButtonState(actionButton, canStart);
        actionButton.setClickable(canStart);
        workable = canStart;

        renderRecords();
    }

    /**
     * A missing badge view is ignored. When show is false the badge is hidden and the text, colour
     * and background arguments are unused.
     */
    private void applyRecordBadge(TextView badge, boolean show, String text, int textColor, int bgResId) {
        if (badge == null) {
            return;
        }
        if (!show) {
            badge.setVisibility(View.GONE);
            return;
        }
        badge.setVisibility(View.VISIBLE);
        badge.setText(text);
        badge.setTextColor(textColor);
        badge.setBackgroundResource(bgResId);
    }

    private void renderRecords() {
        // Clearing first is needed because render runs on every reload; without it the rows would
        // be appended again each time.
        recordsLayout.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        List<AiTrainingRecord> records = practice.getRecords();
        if (records == null) {
            return;
        }
        for (int i = 0; i < records.size(); i++) {
            final AiTrainingRecord record = records.get(i);
            View itemView = inflater.inflate(R.layout.ai_training_record_item, recordsLayout, false);

            TextView scoreView = itemView.findViewById(R.id.ai_training_record_score);
            TextView badge = itemView.findViewById(R.id.ai_training_record_scoring);
            TextView durationView = itemView.findViewById(R.id.ai_training_record_duration);
            TextView timeTextView = itemView.findViewById(R.id.ai_training_record_time);
            ImageView arrowView = itemView.findViewById(R.id.ai_training_record_arrow);

            // Dashes become slashes, so a missing time shows the dash placeholder as "/".
            String timeText = TextUtils.isEmpty(record.getCompletionTime()) ? "-" : record.getCompletionTime();
            timeTextView.setText("时间：" + timeText.replace("-", "/"));
            durationView.setText("用时：" + record.durationText());
            // Three states. Scoring shows a placeholder score, an orange badge and a dimmed arrow.
            // Score-ready shows the score to one decimal with a green badge, e.g. 92 as
            // "分数：92.0分". Any other record shows the score with no badge.
            if (record.isScoring()) {
                scoreView.setText("分数：--");
                scoreView.setTextColor(0xFF999999);
                applyRecordBadge(badge, true, "AI评分中", 0xFFF5A623, R.drawable.ai_training_scoring_badge_bg);
                if (arrowView != null) {
                    arrowView.setAlpha(0.35f);
                }
            } else if (record.isScoreReady()) {
                scoreView.setText(String.format("分数：%.1f分", record.getScore()));
                scoreView.setTextColor(0xFF666666);
                applyRecordBadge(badge, true, "AI已评分", 0xFF2BA245, R.drawable.ai_training_scored_badge_bg);
                if (arrowView != null) {
                    arrowView.setAlpha(1f);
                }
            } else {
                scoreView.setText(String.format("分数：%.1f分", record.getScore()));
                scoreView.setTextColor(0xFF666666);
                applyRecordBadge(badge, false, null, 0, 0);
                if (arrowView != null) {
                    arrowView.setAlpha(1f);
                }
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows without an eid do nothing. lastRecordClickMs is shared by all rows, so
                    // any two taps within 800 ms count as one.
                    if (TextUtils.isEmpty(record.getEid())) {
                        return;
                    }
                    long now = System.currentTimeMillis();
                    if (now - lastRecordClickMs < 800) {
                        return;
                    }
                    // The timestamp is recorded before the scoring check, so a tap on a scoring
                    // row also starts the 800 ms window. That tap triggers a silent reload instead
                    // of opening the result.
                    lastRecordClickMs = now;
                    if (record.isScoring()) {
                        ToastUtil.showShortToast("AI评分中，请稍后再看");
                        loadDetail(false);
                        return;
                    }
                    Intent intent = new Intent(AiTrainingDetailActivity.this, AiTrainingResultActivity.class);
                    intent.putExtra("Intent_AiTrainingResultActivity_eid", record.getEid());
                    intent.putExtra("Intent_AiTrainingResultActivity_title", practice.getName());
                    startActivity(intent);
                }
            });
            recordsLayout.addView(itemView);
        }
    }

    private void onActionTap() {
        if (practice == null) return;

        // The time window is checked again at tap time with explanatory toasts. now needs no null
        // check because resolveNowFromPractice always returns a date.
        Date now = resolveNowFromPractice();
        Date begin = DateUtil.stringToDate(practice.getBegin());
        Date end = DateUtil.stringToDate(practice.getEnd());

        if (begin != null && begin.after(now)) {
            ToastUtil.showShortToast("陪练尚未开始");
            return;
        }
        if (end != null && end.before(now)) {
            ToastUtil.showShortToast("陪练已结束");
            return;
        }
        if (!workable) {
            return;
        }

        // The dialog is dismissed first in the callback, whatever the outcome.
        startProgressDialog("准备中", false);
        ApiManager.getInstance().startAiTraining(eid, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                dismissProgressDialog();
                // The start succeeds only with an org.json object carrying a non-empty record eid
                // and at least one parsed question; anything else shows a failure toast and stays
                // on this screen.
                if (netResult.isSuccess() && netResult.getObject() instanceof JSONObject) {
                    JSONObject object = (JSONObject) netResult.getObject();
                    String recordEid = object.optString("eid");
                    String background = object.optString("background");
                    JSONArray arr = object.optJSONArray("ques");
                    List<AiTrainingQuestion> ques = parseQuestions(arr);
                    if (TextUtils.isEmpty(recordEid) || ques == null || ques.isEmpty()) {
                        ToastUtil.showShortToast("开始失败：题目为空");
                        return;
                    }
                    enterLearn(recordEid, ques, background);
                } else {
                    ToastUtil.showShortToast("开始失败，请稍后重试");
                }
            }
        });
    }

    /**
     * Returns null for a missing array. Entries that are not objects, or that fastjson cannot map,
     * are skipped. An empty question or userAnswer falls back to the description and user_answer
     * keys, which optString turns into an empty string when they are absent.
     */
    private List<AiTrainingQuestion> parseQuestions(JSONArray arr) {
        if (arr == null) return null;
        List<AiTrainingQuestion> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            JSONObject object = arr.optJSONObject(i);
            if (object == null) continue;
            AiTrainingQuestion q = JSON.parseObject(object.toString(), AiTrainingQuestion.class);
            if (q == null) continue;
            if (TextUtils.isEmpty(q.getQuestion())) {
                q.setQuestion(object.optString("description"));
            }
            if (TextUtils.isEmpty(q.getUserAnswer())) {
                q.setUserAnswer(object.optString("user_answer"));
            }
            list.add(q);
        }
        return list;
    }

    /**
     * Passes both the practice eid and the new attempt's recordEid. The questions are copied into
     * an ArrayList so they go through the Serializable putExtra overload.
     */
    private void enterLearn(String recordEid, List<AiTrainingQuestion> questions, String background) {
        Intent intent = new Intent(this, AiTrainingLearnActivity.class);
        intent.putExtra("Intent_AiTrainingLearnActivity_eid", eid);
        intent.putExtra("Intent_AiTrainingLearnActivity_recordEid", recordEid);
        intent.putExtra("Intent_AiTrainingLearnActivity_title", practice != null ? practice.getName() : "");
        intent.putExtra("Intent_AiTrainingLearnActivity_background", background);
        intent.putExtra("Intent_AiTrainingLearnActivity_questions", new ArrayList<>(questions));
        startActivity(intent);
    }

    /**
     * Prefers the server's currentTime so status checks do not depend on the device clock. It
     * falls back to the device time when that value is missing or unparseable, so it never returns
     * null.
     */
    private Date resolveNowFromPractice() {
        if (practice != null && !TextUtils.isEmpty(practice.getCurrentTime())) {
            Date parsed = DateUtil.stringToDate(practice.getCurrentTime());
            if (parsed != null) {
                return parsed;
            }
        }
        return new Date();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
