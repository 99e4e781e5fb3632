/*
 * Shows an evaluation questionnaire. A CPaper passed in the intent is shown at once; otherwise it
 * is downloaded by evaId and shown on success. showPaper rebuilds the question area from scratch
 * with one view per question. It hands the same scoreMap instance to every QuestionScoreView, and
 * getScoreMap returns that instance to callers.
 */
package com.norlevik.hdms.app.ui.main.eva;

import android.os.Bundle;
import android.util.SparseArray;
import android.widget.LinearLayout;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.CPaper;
import com.norlevik.hdms.app.model.Question;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.exam.view.QuestionScoreView;
import com.norlevik.hdms.app.ui.widget.question.QuestionCustomHeadLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 回答调查评估：显示传入的问卷（没有传入时按 evaId 下载），评分题（有小题的题）用 QuestionScoreView
 * 打星或填分，其余的题只显示题头。各评分题的分数记在 scoreMap 的 "data(题目eid)" 下。
 */
public class AnswerEvaActivity extends BaseActivity {

    /**
     * Public extra keys: evaId selects the questionnaire to download, evaName becomes the title,
     * and result carries an already loaded CPaper.
     */
    public static final String Intent_AnswerEvaActivity_evaId = "Intent_AnswerEvaActivity_evaId";
    public static final String Intent_AnswerEvaActivity_evaName = "Intent_AnswerEvaActivity_evaName";
    public static final String Intent_AnswerEvaActivity_result = "Intent_AnswerEvaActivity_result";

    private LinearLayout questionLayout;
    private String evaId;
    /**
     * One map shared by all score views of the current paper; it is cleared whenever a paper is
     * shown.
     */
    private Map<String, SparseArray<String>> scoreMap = new HashMap<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.answer_eva_layout;
    }

    @Override
    protected void bindView() {
        questionLayout = (LinearLayout) findViewById(R.id.answer_eva_question_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(Intent_AnswerEvaActivity_evaName));
        evaId = getIntent().getStringExtra(Intent_AnswerEvaActivity_evaId);
        CPaper paper = (CPaper) getIntent().getSerializableExtra(Intent_AnswerEvaActivity_result);
        if (paper != null) {
            showPaper(paper);
        } else {
            downloadPaper();
        }
    }

    private void downloadPaper() {
        startProgressDialog("下载问卷中", false);
        ApiManager.getInstance().answerEva(evaId, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                dismissProgressDialog();
                // Only a result that checkNetWork accepts is cast to CPaper and shown; otherwise
                // nothing is drawn here.
                if (checkNetWork(netResult)) {
                    showPaper((CPaper) netResult.getObject());
                }
            }
        });
    }

    private void showPaper(CPaper paper) {
        // Clearing the views and scoreMap first stops a second call from stacking questions or
        // keeping the old paper's scores.
        questionLayout.removeAllViews();
        scoreMap.clear();
        // Numbering counts every question, scored or not. If question 2 has no items, it still
        // shows as 2 with only its header, and the next one shows as 3.
        int index = 1;
        for (Question question : paper.getQuestions()) {
            // A question with at least one item gets the scoring view; a question with none gets
            // only its header.
            if (question.getItems().size() > 0) {
                QuestionScoreView scoreView = new QuestionScoreView(this);
                scoreView.setQuestion(question, false, index, new HashMap<String, String>(), false, false,
                        true, false, scoreMap);
                questionLayout.addView(scoreView);
            } else {
                QuestionCustomHeadLayout headLayout = new QuestionCustomHeadLayout(this);
                headLayout.setQuestion(question, false, index);
                questionLayout.addView(headLayout);
            }
            index++;
        }
    }

    /**
     * 各评分题的分数：键为 "data(题目eid)"，值按小题位置存选项 label 或 "分数|@|@|说明"
     */
    public Map<String, SparseArray<String>> getScoreMap() {
        return scoreMap;
    }
}
