/*
 * Lists an exam's attempt records under one header row and opens a chosen attempt's answer sheet.
 * setExam copies the records, puts a blank header record in front, stamps each with the exam's
 * answer-display flags, wires the click handler and builds the adapter, so it must run before
 * notifyDataChange. A click on a viewable attempt fetches its detail through ApiManager, rewrites
 * each question's stored answer into one string by question type, and starts ResultExamActivity
 * with the result. The records list is shared by the adapter and the click handler, so list
 * positions index it directly.
 */
package com.norlevik.hdms.app.ui.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.Question;
import com.norlevik.hdms.app.model.exam.Exam;
import com.norlevik.hdms.app.model.exam.ExamRecord;
import com.norlevik.hdms.app.model.exam.ExamResult;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.course.adapter.CourseExamAdapter;
import com.norlevik.hdms.app.ui.main.exam.ResultExamActivity;
import com.norlevik.hdms.app.util.StrUtils;
import com.norlevik.hdms.app.util.ToastUtil;
import com.norlevik.hdms.app.util.fontsize.widget.FontScaleListView;

import java.util.ArrayList;
import java.util.List;

public class ExamResultListView extends FontScaleListView {

    private Context mContext;

    private CourseExamAdapter mAdapter;
    private Exam exam;
    /**
     * After setRecords, index 0 is the header and the rest follow exam.getRecords() in order.
     */
    private List<ExamRecord> records = new ArrayList<>();

    private BaseActivity mActivity;

    public ExamResultListView(Context context) {
        this(context, null);
    }

    public ExamResultListView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ExamResultListView(Context context, AttributeSet attributeSet, int defaultStyleAttr) {
        super(context, attributeSet, defaultStyleAttr);
        mContext = context;
    }

    /**
     * Expects a non-null exam with a non-null record list; the activity is kept for the progress
     * dialog shown while a record loads.
     */
    public void setExam(Exam exam, BaseActivity baseActivity) {
        this.exam = exam;
        this.mActivity = baseActivity;
        setRecords();

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The paper permission is checked before the position, so with it off even a tap
                // on the header shows the toast.
                if (!exam.isShowPaper()) {
                    ToastUtil.showShortToast("该试卷学员无权查看！");
                    return;
                }
                ExamRecord examRecord = records.get(position);
                if (examRecord.isheader()) return;

                if (examRecord != null) {
                    // Only status values 1 and 3 open the answer sheet; any other status shows a
                    // toast instead.
                    if (examRecord.getPaper_status_v4() == 3 || examRecord.getPaper_status_v4() == 1) {
                        showExamAnswerActivity(examRecord);
                    } else {
                        ToastUtil.showShortToast("该记录暂无法查看");
                    }
                }
            }
        });

        mAdapter = new CourseExamAdapter(mContext, R.layout.course_exam_result_item_layout, records,
                exam.isShowPassed(), exam.isShowScore(), exam.getMastery());
        setAdapter(mAdapter);
    }

    /**
     * Integer.MAX_VALUE >> 2 is 536870911, which fits the 30 size bits a MeasureSpec keeps beside
     * its two mode bits, so AT_MOST with it lets the list measure every row at full height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 放在课程页的 ScrollView 里：高度按全部条目展开（同 NoScrollListView）
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    /**
     * Hands the current records to the adapter; records is rebuilt only by setExam, so setExam
     * must run again to pick up a changed exam.
     */
    public void notifyDataChange() {
        mAdapter.replaceAll(records);
    }

    /**
     * For an exam with three records the list ends with four entries, the header first; the loop
     * runs after the insert, so the header gets the flags too.
     */
    private void setRecords() {
        records.clear();
        records.addAll(exam.getRecords());

        ExamRecord header = new ExamRecord();
        header.setIsheader(true);
        records.add(0, header);

        for (ExamRecord record : records) {
            record.setCorrectAnswer(exam.getCorrectAnswer());
            record.setRightOrWrong(exam.getRightOrWrong());
        }
    }

    /**
     * The progress dialog is dismissed first on every reply, success or failure.
     */
    private void showExamAnswerActivity(ExamRecord record) {
        mActivity.startProgressDialog("", false);
        ApiManager.getInstance().requestForExamRecordDetail(record.getEid(), new IFeedBack() {
            @Override
            public void feedBack(NetResult result) {
                mActivity.dismissProgressDialog();
                if (result.isSuccess()) {
                    ExamResult examResult = (ExamResult) result.getObject();
                    examResult.setQuestions(examResult.getQues());

                    for (Question question : examResult.getQues()) {
                        question.setCorrectAnswer(question.getCorrectAnswer1());
                        question.setYourAnswer(question.getYourAnswer1());
                        // Type "4" answers keep their quotes and spaces: brackets are dropped, the
                        // text is split on commas, an entry that is exactly two double quotes
                        // becomes empty, and the parts are joined with "||*|*||", so ["x",""]
                        // becomes "x"||*|*||.
                        if (question.getType().equalsIgnoreCase("4")) {
                            // A null or empty answer keeps the raw value copied just above.
                            if (question.getYourAnswer1() != null && !TextUtils.isEmpty(question.getYourAnswer1())) {
                                String yourAnswer = "";
                                String[] arr = question.getYourAnswer1().replace("[", "").replace("]", "").split(",");
                                int count = 0;
                                for (String temp : arr) {
                                    String temp1 = temp.equalsIgnoreCase("\"\"") ? "" : temp;
                                    yourAnswer += temp1;
                                    count++;
                                    if (count < arr.length) {
                                        yourAnswer += "||*|*||";
                                    }
                                }
                                question.setYourAnswer(yourAnswer);
                            }
                        } else if (question.getType().equalsIgnoreCase("5")) {
                            if (question.getYourAnswer1() != null && !TextUtils.isEmpty(question.getYourAnswer1())) {
                                String yourAnswer = "";
                                // Here spaces are also removed and the parts are joined with
                                // nothing, so [1, 3] becomes 13.
                                String[] arr = question.getYourAnswer1().replace("[", "").replace("]", "").replace(" ", "").split(",");
                                for (String temp : arr) {
                                    yourAnswer += temp;
                                }
                                question.setYourAnswer(yourAnswer);
                            }
                        } else {
                            if (question.getYourAnswer1() != null && !TextUtils.isEmpty(question.getYourAnswer1())) {
                                String yourAnswer = "";
                                // Each comma-separated entry is passed through
                                // StrUtils.string123ToABC and the results are concatenated.
                                String[] arr = question.getYourAnswer1().replace("[", "").replace("]", "").replace(" ", "").split(",");
                                for (String temp : arr) {
                                    yourAnswer += StrUtils.string123ToABC(temp);
                                }
                                question.setYourAnswer(yourAnswer);
                            }
                        }
                    }
                    // Whether the answer page shows answers and marks is taken from the clicked
                    // record.
                    examResult.setShowAnswer(record.isShowAnswer());
                    examResult.setShowRightOrWrong(record.isShowRightOrWrong());
                    Intent intent = new Intent(mContext, ResultExamActivity.class);
                    intent.putExtra("Intent_ResultExamActivity_examName", exam.getName());
                    intent.putExtra("Intent_ResultExamActivity_model", examResult);
                    mContext.startActivity(intent);
                } else {
                    // Only a status code of -1 shows the error text; other failures close the
                    // dialog without a message.
                    if (result.getStatusCode() == -1) {
                        ToastUtil.showShortToast(result.getErrorMessage());
                    }
                }
            }
        });
    }

}
