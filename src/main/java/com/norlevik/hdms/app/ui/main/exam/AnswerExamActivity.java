/*
 * Opens the answer-sheet screen on the simple title layout and sets its title from the examName
 * extra.
 */
package com.norlevik.hdms.app.ui.main.exam;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.BaseActivity;

/**
 * 答卷页（最简形式：标题为考试名称）。
 * 调用方给的 extra：examType（quiz 考试、exer 课中练习）、examName、examId、Token、Api_server、
 * Paper_eid、AutoPage、FromApprovePreview。
 */
public class AnswerExamActivity extends BaseActivity {

    /**
     * Public extra keys shared with callers; each value must be put under exactly these strings.
     * onCreate reads examName for the title.
     */
    public static final String Intent_AnswerExamActivity_examType = "Intent_AnswerExamActivity_examType";
    public static final String Intent_AnswerExamActivity_examName = "Intent_AnswerExamActivity_examName";
    public static final String Intent_AnswerExamActivity_examId = "Intent_AnswerExamActivity_examId";
    public static final String Intent_AnswerExamActivity_Token = "Intent_AnswerExamActivity_Token";
    public static final String Intent_AnswerExamActivity_Api_server = "Intent_AnswerExamActivity_Api_server";
    public static final String Intent_AnswerExamActivity_Paper_eid = "Intent_AnswerExamActivity_Paper_eid";
    public static final String Intent_AnswerExamActivity_AutoPage = "Intent_AnswerExamActivity_AutoPage";
    public static final String Intent_AnswerExamActivity_FromApprovePreview = "Intent_AnswerExamActivity_FromApprovePreview";

    @Override
    protected int getLayoutResource() {
        return R.layout.simple_title_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra(Intent_AnswerExamActivity_examName));
    }
}
