/*
 * Turns each exam attempt into one list row: its attempt number, submission time, score, pass
 * result and a status label. The pass label is shown only while mShowPassed is set. That flag can
 * change after the adapter is built, and changing it rebinds the rows.
 */
package com.norlevik.hdms.app.ui.main.exam.adapter;

import android.content.Context;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.exam.ExamRecord;
import com.norlevik.hdms.app.util.StrUtils;

import java.util.List;

/**
 * 考试详情里的考试记录：第几次、交卷时间、得分、是否通过（mShowPassed 时）和记录的状态
 */
public class ExamDetailRecordAdapter extends QuickAdapter<ExamRecord> {

    /**
     * Controls only whether the pass label is visible. The label text is still filled in for every
     * row.
     */
    private boolean mShowPassed;

    public ExamDetailRecordAdapter(Context context, int layoutResId, List<ExamRecord> data) {
        super(context, layoutResId, data);
    }

    public void setmShowPassed(boolean mShowPassed) {
        this.mShowPassed = mShowPassed;
        // Rows already on screen rebind and pick up the new visibility without the data being
        // replaced.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseAdapterHelper helper, ExamRecord item) {
        // The position is zero-based, so the row at position 0 reads 第1次 and the row at position 4
        // reads 第5次.
        helper.setText(R.id.exam_detail_record_item_index, "第" + (helper.getPosition() + 1) + "次");
        // An empty or missing time shows "-". Otherwise every hyphen in the time becomes a slash,
        // so a value of the form a-b-c is shown as a/b/c.
        helper.setText(R.id.exam_detail_record_item_time, "交卷时间：" + (StrUtils.isEmpty(item.getSubmitTime()) ? "-" : item.getSubmitTime().replace("-", "/")));
        helper.setText(R.id.exam_detail_record_item_score, "得分：" + (StrUtils.isEmpty(item.getScore()) ? "-" : item.getScore()));
        helper.setVisible(R.id.exam_detail_record_item_passed, mShowPassed);
        // This is set even when the label is hidden, so turning mShowPassed on later needs no new
        // data.
        helper.setText(R.id.exam_detail_record_item_passed, item.isPassed() ? "通过" : "未通过");
        helper.setText(R.id.exam_detail_record_item_status, statusText(item.getPaper_status_v4()));
    }

    /**
     * 1、3 可查看答卷，2 未交卷，4 批阅中，5 继续作答，6 重新交卷
     */
    private String statusText(int status) {
        // Codes 1 and 3 share one label. Any code not listed, including 0, gives an empty string,
        // which leaves the status view blank.
        switch (status) {
            case 1:
            case 3:
                return "查看答卷";
            case 2:
                return "未交卷";
            case 4:
                return "批阅中";
            case 5:
                return "继续作答";
            case 6:
                return "重新交卷";
            default:
                return "";
        }
    }
}
