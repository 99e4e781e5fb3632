/*
 * Shows the detail of one finished training session. The record id and an optional title come from
 * intent extras, and the title falls back to a fixed string when it is empty. onCreate binds the
 * views and calls loadRecord, which fetches the record with a progress dialog showing. On success
 * the callback stores the result in the record field, and render reads it to fill in the score,
 * stars and duration, then adds one inflated detail row per question.
 */
package com.norlevik.hdms.app.ui.main.aiTraining;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.aiTraining.model.AiTrainingQuestion;
import com.norlevik.hdms.app.ui.main.aiTraining.model.AiTrainingRecord;
import com.norlevik.hdms.app.util.ToastUtil;

import java.util.Locale;

public class AiTrainingResultActivity extends BaseActivity {

    /**
     * These are the intent extra keys callers use for the record eid and the optional page title.
     */
    public static final String Intent_AiTrainingResultActivity_eid = "Intent_AiTrainingResultActivity_eid";
    public static final String Intent_AiTrainingResultActivity_title = "Intent_AiTrainingResultActivity_title";

    private String recordEid;
    private String practiceTitle;
    private TextView scoreLabel;
    private TextView starLabel;
    private TextView durationLabel;
    private TextView statusLabel;
    private LinearLayout moduleContainer;
    /**
     * Stays null until the detail request succeeds, and render returns early while it is null.
     */
    private AiTrainingRecord record;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored without any check, so a missing extra passes null straight to the API call.
        recordEid = getIntent().getStringExtra(Intent_AiTrainingResultActivity_eid);
        practiceTitle = getIntent().getStringExtra(Intent_AiTrainingResultActivity_title);
        Toolbar toolbar = findViewById(R.id.cobo_toolbar);
        setTitle(TextUtils.isEmpty(practiceTitle) ? "陪练纪录" : practiceTitle, toolbar);

        scoreLabel = findViewById(R.id.ai_training_result_score);
        starLabel = findViewById(R.id.ai_training_result_star);
        durationLabel = findViewById(R.id.ai_training_result_duration);
        statusLabel = findViewById(R.id.ai_training_result_status);
        moduleContainer = findViewById(R.id.ai_training_result_modules);

        loadRecord();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.ai_training_result_layout;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items and without calling the superclass, so this screen
        // adds no menu entries of its own.
        return true;
    }

    /**
     * The dialog is dismissed on both branches. A result is accepted only when it is successful
     * and its object is an AiTrainingRecord, and anything else just shows a short toast.
     */
    private void loadRecord() {
        startProgressDialog();
        ApiManager.getInstance().getAiTrainingRecordDetail(recordEid, new IFeedBack() {
            @Override
            public void feedBack(NetResult result) {
                dismissProgressDialog();
                if (result.isSuccess() && result.getObject() instanceof AiTrainingRecord) {
                    record = (AiTrainingRecord) result.getObject();
                    render();
                } else {
                    ToastUtil.showShortToast("加载失败");
                }
            }
        });
    }

    private void render() {
        if (record == null) {
            return;
        }

        // Total achievable score is the sum of each question's full score
        float maxScore = 0f;
        for (AiTrainingQuestion question : record.getQues()) {
            maxScore = maxScore + question.getScore();
        }

        // With question full scores of 10 and 15 and a record score of 20, the label reads
        // "20/25". If there are no questions, or all full scores are zero, only the earned score
        // is shown.
        if (maxScore > 0f) {
            scoreLabel.setText(formatScore(record.getScore()) + "/" + formatScore(maxScore));
        } else {
            scoreLabel.setText(formatScore(record.getScore()));
        }
        durationLabel.setText(record.resultDurationText());
        // The status view may be absent from the layout, hence the null check. When present it is
        // always hidden.
        if (statusLabel != null) {
            statusLabel.setVisibility(View.GONE);
        }
        StringBuilder stars = new StringBuilder();
        // Always five symbols. Three stars gives three filled and two hollow, any count of 5 or
        // more fills all five, and zero or less fills none.
        for (int i = 0; i < 5; i++) {
            stars.append(i < record.getStars() ? "★" : "☆");
        }
        String text = record.getStarText() != null ? record.getStarText() : "";

        // The star text is appended after two spaces, and only when it is non-empty.
        starLabel.setText(stars + (TextUtils.isEmpty(text) ? "" : "  " + text));

        // Clears rows from any earlier render so they are not duplicated.
        moduleContainer.removeAllViews();
        if (record.getQues().isEmpty()) {
            TextView empty = new TextView(this);
            empty.setText("暂无答题详情");
            empty.setTextSize(13);
            empty.setTextColor(0xFF999999);
            moduleContainer.addView(empty);
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        for (AiTrainingQuestion question : record.getQues()) {
            // Inflated with attachToRoot false so the container supplies the layout params. The
            // item is then added explicitly at the end of the loop.
            View item = inflater.inflate(R.layout.ai_training_answer_detail_item, moduleContainer, false);
            TextView indexView = item.findViewById(R.id.ai_training_answer_index);
            TextView mineView = item.findViewById(R.id.ai_training_answer_mine);
            TextView correctView = item.findViewById(R.id.ai_training_answer_correct);
            TextView aiView = item.findViewById(R.id.ai_training_answer_ai);

            String questionTitle = TextUtils.isEmpty(question.getQuestion()) ? "-" : question.getQuestion();

            // Prefer the AI score; fall back to the user score when no AI score is set
            float displayedScore = question.getAiScore() > 0 ? question.getAiScore() : question.getUserScore();
            indexView.setText(questionTitle + " ("
                    + formatScore(displayedScore) + "/" + formatScore(question.getScore()) + ")");
            mineView.setText(TextUtils.isEmpty(question.getUserAnswer()) ? "\uFF08未作答\uFF09" : question.getUserAnswer());
            correctView.setText(TextUtils.isEmpty(question.getAnswer()) ? "-" : question.getAnswer());
            aiView.setText(TextUtils.isEmpty(question.getAiComment()) ? "暂无点评" : question.getAiComment());

            bindMetric(item.findViewById(R.id.ai_training_metric_keyword), "关键词", question.getAi_keyword_score());
            bindMetric(item.findViewById(R.id.ai_training_metric_precision), "精确度", question.getAi_precision_score());
            bindMetric(item.findViewById(R.id.ai_training_metric_completeness), "完整度", question.getAi_completeness_score());
            moduleContainer.addView(item);
        }
    }

    /**
     * A metric block missing from the item layout is skipped. Each child view is null-checked
     * separately, and INVISIBLE keeps the badge's space so the labels stay aligned.
     */
    private void bindMetric(View metricRoot, String label, float score) {
        if (metricRoot == null) {
            return;
        }
        TextView badge = metricRoot.findViewById(R.id.ai_training_metric_badge);
        TextView valueView = metricRoot.findViewById(R.id.ai_training_metric_score);
        TextView labelView = metricRoot.findViewById(R.id.ai_training_metric_label);
        if (valueView != null) {
            valueView.setText(formatDimensionScore(score));
        }
        if (labelView != null) {
            labelView.setText(label);
        }
        if (badge != null) {
            badge.setVisibility(isFullScore(score) ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * A score counts as full within 0.05 of 100, so 99.96 shows the badge but 99.9 does not.
     */
    private boolean isFullScore(float score) {
        return Math.abs(score - 100f) < 0.05f;
    }

    /**
     * Always uses one decimal, and Locale.US keeps a dot as the separator on any device locale.
     * For example, 85 becomes "85.0".
     */
    private String formatDimensionScore(float score) {
        return String.format(Locale.US, "%.1f", score);
    }

    // Whole numbers are shown without decimals, others with one decimal place
    private String formatScore(float score) {
        // 8.0 becomes "8", 7.5 stays "7.5", and 7.46 rounds to "7.5". The 0.0001 tolerance absorbs
        // float error around whole numbers.
        if (Math.abs(score - Math.round(score)) < 0.0001f) {
            return String.valueOf(Math.round(score));
        }
        return String.format(Locale.US, "%.1f", score);
    }
}
