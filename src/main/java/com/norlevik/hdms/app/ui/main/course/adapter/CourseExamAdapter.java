/*
 * QuickAdapter that turns ExamRecord rows into a three-column table. A record marked as header
 * fills in the column titles. Every other record shows its attempt number, taken from its row
 * position, its score and its pass state. Three flags fixed at construction decide which of these
 * appear.
 */
package com.norlevik.hdms.app.ui.main.course.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.exam.ExamRecord;
import com.norlevik.hdms.app.util.StrUtils;

import java.util.List;

/**
 * 课程里考试的成绩表：第 0 行是表头，其后每次考试一行（第几次、得分、是否通过）。
 * 不显示分数时得分为“-”，不显示通过时没有通过一列。
 */
public class CourseExamAdapter extends QuickAdapter<ExamRecord> {

    /**
     * Hides or shows the pass column on every row, the header included.
     */
    private boolean showPassed;
    private boolean showScore;
    /**
     * Text put into the score header; null or empty leaves the header as plain "得分".
     */
    private String mastery;

    public CourseExamAdapter(Context context, int layoutResId, List<ExamRecord> data,
                             boolean showPassed, boolean showScore, String mastery) {
        super(context, layoutResId, data);
        this.showPassed = showPassed;
        this.showScore = showScore;
        this.mastery = mastery;
    }

    @Override
    protected void convert(BaseAdapterHelper helper, ExamRecord item) {
        // Set before the header check so header and data rows always agree on the column.
        helper.setVisible(R.id.course_exam_result_item_passed, showPassed);
        if (item.isheader()) {
            helper.setText(R.id.course_exam_result_item_index, "次数");
            helper.setText(R.id.course_exam_result_item_score,
                    StrUtils.isEmpty(mastery) ? "得分" : "得分（通过百分数" + mastery + "）");
            helper.setText(R.id.course_exam_result_item_passed, "是否通过");
            return;
        }
        // 第 0 行是表头，所以行号就是第几次
        helper.setText(R.id.course_exam_result_item_index, "第" + helper.getPosition() + "次");
        helper.setText(R.id.course_exam_result_item_score,
                showScore && !StrUtils.isEmpty(item.getScore()) ? item.getScore() : "-");
        helper.setText(R.id.course_exam_result_item_passed, item.isPassed() ? "通过" : "未通过");
    }
}
