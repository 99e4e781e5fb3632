/*
 * Shows one exam's detail screen. It reloads the exam and its attempt records from the server on
 * every resume, then fills the labels, the record list and the start button. It also merges
 * submission state kept in local storage, which decides whether the button starts, continues or
 * re-submits a paper. refreshData sets paperType, and both setTip and startExam read it. The
 * button stays disabled from onResumeFragments until setTip enables it, so a click only acts on
 * loaded data. A click checks the deadline against server time, then opens AnswerExamActivity or
 * re-uploads stored answers, and tapping a record opens its result in ResultExamActivity.
 */
package com.norlevik.hdms.app.ui.main.exam;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.db.LocalDataDaoImpl;
import com.norlevik.hdms.app.model.LocalData;
import com.norlevik.hdms.app.model.Question;
import com.norlevik.hdms.app.model.Task;
import com.norlevik.hdms.app.model.exam.Exam;
import com.norlevik.hdms.app.model.exam.ExamRecord;
import com.norlevik.hdms.app.model.exam.ExamResult;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseTaskActivity;
import com.norlevik.hdms.app.ui.main.coursepackage.event.CoursePackageDetailRefreshEvent;
import com.norlevik.hdms.app.ui.main.exam.adapter.ExamDetailRecordAdapter;
import com.norlevik.hdms.app.ui.widget.NoScrollListView;
import com.norlevik.hdms.app.ui.widget.RoundTextView;
import com.norlevik.hdms.app.ui.widget.TaskShareView;
import com.norlevik.hdms.app.ui.widget.TaskUnAuthorityView;
import com.norlevik.hdms.app.util.ButtonUtil;
import com.norlevik.hdms.app.util.DateUtil;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.NetworkUtils;
import com.norlevik.hdms.app.util.StrUtils;
import com.norlevik.hdms.app.util.ThemeAnotation;
import com.norlevik.hdms.app.util.ThemeType;
import com.norlevik.hdms.app.util.ToastUtil;
import com.norlevik.hdms.app.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields such as shareView, unAuthorityView, favTaskLinktype and the share and favorite fields are
 * inherited from BaseTaskActivity and filled in here.
 */
public class ExamDetailActivity extends BaseTaskActivity {

    /**
     * Keys for launch extras. onCreate reads the eid, Task and course-package flag, and initView
     * reads the title.
     */
    public static final String Intent_ExamDetailActivity_eid = "Intent_ExamDetailActivity_eid";
    public static final String Intent_ExamDetailActivity_title = "Intent_ExamDetailActivity_title";
    public static final String Intent_ExamDetailActivity_Task = "Intent_ExamDetailActivity_Task";
    public static final String Intent_ExamDetailActivity_BigExam = "Intent_ExamDetailActivity_BigExam";
    public static final String Intent_ExamDetailActivity_FromCoursePackage = "Intent_ExamDetailActivity_FromCoursePackage";

    private RelativeLayout examBBg;
    private LinearLayout warnBBg;
    private NoScrollListView examDetailRecordListview;

    private ImageView icon;
    private TextView examTitleTextView; // 考试名称
    private TextView examDetailDesText; // 考试描述

    private TextView beginTimeLable; // 开始日期
    private TextView endTimeLabel; // 截止日期
    private TextView limitTimeLabel; // 考试时间
    private TextView passRuleLabel; // 通过规则
    private TextView warnLabel; // 提示
    private TextView timesLabel; // 考试次数
    private TextView lastSubmitLabel; // 强制交卷时间

    @ThemeAnotation(needApplyTheme = ThemeType.ThemeTypeButtonTitle)
    private RoundTextView mExamStartTextView;
    /**
     * Replaced in onCreate by the Task extra, or by a fresh Task when none is passed, so
     * task.getNoticeURL() in refreshData always has an object to call.
     */
    private Task task = new Task();
    /**
     * Reassigned to exam.getRecords() on every successful load; the adapter is refilled from it
     * through replaceAll.
     */
    private List<ExamRecord> mRecordArray = new ArrayList<ExamRecord>();
    private Exam exam;
    private String eid;
    private ExamDetailRecordAdapter adapter;
    private boolean fromCoursePackage;
    /**
     * Paper eid of an unsent attempt, read from local storage in refreshData and passed to
     * makeupSubmitExam. It is only reassigned when a local record exists for the exam.
     */
    private String unSubmitPaperEid;

    /**
     * 0 means start a new attempt, 15 means continue an unsent attempt, 16 means re-submit a
     * failed one. It is reset to 0 at the top of each refreshData response.
     */
    private int paperType = 0;

    /**
     * Re-checks the deadline against the server clock before acting, so a screen left open past
     * the end cannot start the exam. Runs only after setTip has enabled the button, so exam is
     * already loaded.
     */
    private void startExam() {
        DateUtil.curBeijingDate(new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                Date currentServerTime = null;
                String dateString = null;
                try {
                    JSONObject dateObject = (JSONObject) netResult.getObject();

                    // Any failure here (a non-JSON object, a missing key) leaves dateString null,
                    // and the device clock is used below.
                    dateString = dateObject.getString("now");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (dateString != null) {
                    currentServerTime = DateUtil.stringToDate(dateString);
                } else {
                    currentServerTime = new Date();
                }
                // The end time plus one day, as setTip shows it, is compared with the server's
                // "now". If that field is missing or the response cannot be read, the device clock
                // is used instead.
                Calendar endCalendar = new GregorianCalendar();
                endCalendar.setTime(DateUtil.stringToDate(exam.getEnd()));
                endCalendar.add(Calendar.DATE, 1);
                if (endCalendar.getTime().before(currentServerTime)) {


                    // Shows the deadline and reloads, so the warning banner and disabled button
                    // replace the stale state.
                    showAlert(ExamDetailActivity.this,"考试截止日期：" + exam.getEnd());
                    refreshData();
                } else {

                    // Continue (15) and start (0) both open the same answer screen; only a pending
                    // failed submission (16) takes the re-upload path.
                    if (paperType == 15) { // 继续作答

                        beginExam();
                    } else if (paperType == 16) { // 提交试卷

                        makeupSubmitAnswer();
                    } else { // 开始考试

                        beginExam();
                    }

                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("考试");

        eid = getIntent().getStringExtra(Intent_ExamDetailActivity_eid);
        // A missing or null Task extra is replaced below, because refreshData dereferences task.
        task = (Task) getIntent().getSerializableExtra(Intent_ExamDetailActivity_Task);
        fromCoursePackage = getIntent().getBooleanExtra(Intent_ExamDetailActivity_FromCoursePackage, false);
        if (task == null) {
            task = new Task();
        }
        initView();
    }

    @Override
    protected void bindView() {
        icon = (ImageView) findViewById(R.id.exam_detail_icon);
        examTitleTextView = (TextView) findViewById(R.id.exam_detail_title_textview);
        examDetailDesText = (TextView) findViewById(R.id.exam_detail_des_text);
        examBBg = (RelativeLayout) findViewById(R.id.exam_detail_bbg);

        beginTimeLable = (TextView) findViewById(R.id.exam_detail_begin_time_label);
        endTimeLabel = (TextView) findViewById(R.id.exam_detail_end_time_label);
        limitTimeLabel = (TextView) findViewById(R.id.exam_detail_limit_time_label);
        passRuleLabel = (TextView) findViewById(R.id.exam_detail_pass_rule_label);

        warnBBg = (LinearLayout) findViewById(R.id.exam_detail_warn_bbg);
        warnLabel = (TextView) findViewById(R.id.exam_detail_warn_label);
        timesLabel = (TextView) findViewById(R.id.exam_detail_times_textview);
        examDetailRecordListview = (NoScrollListView) findViewById(R.id.exam_detail_record_listview);
        lastSubmitLabel = (TextView) findViewById(R.id.exam_detail_last_submit);

        shareView = (TaskShareView) findViewById(R.id.exam_detail_share_bbg);
        unAuthorityView = (TaskUnAuthorityView) findViewById(R.id.exam_detail_un_authority_bbg);


        mExamStartTextView = (RoundTextView) findViewById(R.id.exam_detail_study2_layout);
        // Clicks go through startExam rather than directly to beginExam, so every click gets the
        // server-time deadline check.
        mExamStartTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startExam();
            }
        });
    }

    @Override
    protected String getFavTaskEid() {
        return eid;
    }

    @Override
    protected void initView() {
        String title = getIntent().getStringExtra(Intent_ExamDetailActivity_title);
        if (title == null) {
            title = "";
        }
        examTitleTextView.setText(title);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) icon.getLayoutParams();
        int screenWidth = Utils.getScreenWidth(this);
        // Keeps the cover image at a 2:1 ratio, for example 540 px high on a 1080 px wide screen.
        lp.height = screenWidth / 2;
        icon.setLayoutParams(lp);

        favTaskLinktype = "exam";
        adapter = new ExamDetailRecordAdapter(this, R.layout.exam_detail_record_item_layout,
                mRecordArray);
        examDetailRecordListview.setAdapter(adapter);
        examDetailRecordListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The record list is empty until the first load fills exam, so exam is set by the
                // time a row can be tapped.
                if (!exam.isShowPaper()) {
                    ToastUtil.showShortToast("该试卷学员无权查看！");
                } else {
                    ExamRecord currentRecord = mRecordArray.get(position);
                    if (currentRecord != null) {
                        // paper_status_v4 drives the action. 4 is under review, 6 and 5 are values
                        // refreshData writes for a failed or unfinished local attempt, and 3 or 1
                        // open the stored answer sheet.
                        if (currentRecord.getPaper_status_v4() == 4) {
                            ToastUtil.showShortToast("该试卷正在批阅中");
                        } else if (currentRecord.getPaper_status_v4() == 6) {
                            makeupSubmitAnswer();
                        } else if (currentRecord.getPaper_status_v4() == 5) {
                            beginExam();
                        } else if (currentRecord.getPaper_status_v4() == 3 || currentRecord.getPaper_status_v4() == 1) {
                            showExamAnswerActivity(currentRecord);
                        } else {
                            ToastUtil.showShortToast("该记录暂无法查看");
                        }
                    }

                }
            }
        });
        super.initView();
    }

    @Override
    protected void setNavigationRightViewData() {
        // Called from refreshData after exam is loaded, so the favorite state and share text
        // always match the latest response.
        favorited = exam.isFavorited();
        supportInvalidateOptionsMenu();

        shareIsEqualOnTwoPlant = true;
        shareSessionImageString = "";
        shareSessionTitle = exam.getName();
        shareSessionDes = exam.getDes();
        // The share link embeds the exam eid from the response, not the eid extra.
        shareSessionLink = "https://elearning.example/static/ng/index.html#/exam/details;type=exam;eid="+exam.getEid();
        super.setNavigationRightViewData();
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // Disables the button before reloading so it cannot be clicked with stale paperType;
        // setTip turns it back on.
        ButtonUtil.setInputButtonState(mExamStartTextView, false);

        refreshData();
    }


    @Override
    protected void refreshData() {
        super.refreshData();

        // The dialog is dismissed first thing in the callback on every outcome, including the
        // early return on a null exam.
        startProgressDialog("加载中", false);
        ApiManager.getInstance().noticeExam(eid, task.getNoticeURL(), new IFeedBack() {
            @Override
            public void feedBack(NetResult response) {
                dismissProgressDialog();

                // Resets the button state before checking success, so an error or unauthorized
                // response leaves the default label and a hidden warning.
                paperType = 0;
                mExamStartTextView.setText("开始考试");
                hideWarBBg();


                if (response.isSuccess()) {
                    exam = (Exam) response.getObject();
                    if (exam == null)
                        return;

					mRecordArray = exam.getRecords();
					// Copies the exam-level answer and right/wrong visibility onto each record;
					// showExamAnswerActivity later reads these flags from the record.
					for (ExamRecord record : mRecordArray) {
						record.setCorrectAnswer(exam.getCorrectAnswer());
						record.setRightOrWrong(exam.getRightOrWrong());
					}

                    // Only status 0 fills the screen; any other status keeps the reset state and
                    // the disabled button from onResumeFragments.
                    if (exam.getStatus() == 0) {
                        // The remaining count is wrapped in a font tag and rendered through
                        // Html.fromHtml so it shows in red.
                        timesLabel.setText(Html.fromHtml(String.format("您可以参加考试%s次，剩余<font color=\"#d8001f\">%s</font>次", exam.getMax_times(),
                                exam.getRemain_times())));
                        // Pass or fail is shown per record only when the exam has a real pass mark
                        // (the pass score is not the "not counted" text) and the server allows it.
                        adapter.setmShowPassed(!exam.getPass_score().equalsIgnoreCase("不计是否通过") && exam.isShowPassed());


                        if (exam.getEid() != null) {
                            // Local data under the exam eid holds a JSON map whose "submitFail" is
                            // stored as a string and whose "unSubmitPaperEid" names the attempt
                            // that was not sent.
                            LocalData lastFailData = LocalDataDaoImpl.getInstance().findByEid(exam.getEid());
                            if (lastFailData != null) {
                                boolean lastFailed = false;
                                HashMap map = JSON.parseObject(lastFailData.getJsonStr(), HashMap.class);
                                if (map != null) {
                                    // Boolean.parseBoolean yields true only for "true" in any
                                    // case; a missing key gives null and therefore false.
                                    lastFailed = Boolean.parseBoolean((String) map.get("submitFail"));
                                    unSubmitPaperEid = (String) map.get("unSubmitPaperEid");
                                }

                                // Normalized to empty so the equalsIgnoreCase call on it in the
                                // loop cannot throw.
                                if (unSubmitPaperEid == null) {
                                    unSubmitPaperEid = "";
                                }

                                for (ExamRecord record : mRecordArray) {
                                    // Only records in status 2 are candidates for continue or
                                    // re-submit; all other records keep their server status.
                                    if (record.getPaper_status_v4() == 2) {
                                        // timeout ends true when there is no time limit, or when
                                        // both the limit and the record's available time are
                                        // positive. For example, limit 30 with available 120 stays
                                        // true, limit 30 with available 0 becomes false, and a
                                        // limit of 0 keeps true.
                                        boolean timeout = true;

                                        if (exam.getTime_limit() != 0) {
                                            if (exam.getTime_limit() > 0 && record.getAvailable_time() > 0) {

                                            } else {
                                                timeout = false;
                                            }
                                        }

                                        if (record.getEid().equalsIgnoreCase(unSubmitPaperEid)) {
                                            // Example: timeout true and submitFail "false" gives
                                            // paperType 15 and row status 5, so both the button
                                            // and a row tap resume through beginExam.
                                            if (timeout && !lastFailed) {

                                                paperType = 15;
                                                record.setPaper_status_v4(5);
                                            } else if (!unSubmitPaperEid.equalsIgnoreCase(exam.getPaper_eid()) || lastFailed) {

                                                paperType = 16;
                                                record.setPaper_status_v4(6);
                                            }
                                        }
                                    }
                                    record.setRightOrWrong(exam.getRightOrWrong());
                                    record.setCorrectAnswer(exam.getCorrectAnswer());
                                }
                            }
                        }


                        // setTip runs only after this loop, because its button label depends on
                        // the final paperType.
                        adapter.replaceAll(mRecordArray);

                        setTip();

                        setNavigationRightViewData();
                    }
                } else if (response.getStatusCode() == -1) {
                    showAlert(ExamDetailActivity.this, response.getErrorMessage());
                } else if (response.getStatusCode() == -20) { //非授权


                    // For code -20 the response still carries an Exam, whose image and title fill
                    // the unauthorized view.
                    exam = (Exam) response.getObject();
                    if (exam != null) {
                        showUnAuthorityView(exam.getImageUrl(), exam.getTitle());
                    }
                }
            }
        });
    }

    private void setTip() {
        // An empty description is shown as a placeholder; a null description would throw here.
        examDetailDesText.setText(exam.getDes().equalsIgnoreCase("") ? "考前须知：-" : exam.getDes());

        ImageLoaderUtil.sx_displayImage(exam.getImageUrl(), icon);

        // A first availability state that the time checks below may override.
        ButtonUtil.setInputButtonState(mExamStartTextView, exam.isAvailable());

        // The server's current time from the same response is compared, not the device clock, so
        // device time settings do not change the banner.
        Date serverTimeDate = DateUtil.stringToDate(exam.getCurrentTime());
		Date startTimeDate = DateUtil.stringToDate(exam.getBegin());
		Date endTimeDate = DateUtil.stringToDate(exam.getEnd());
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(endTimeDate);
		calendar.add(Calendar.DATE,1);//把日期往后增加一天.整数往后推,负数往前移动
		endTimeDate = calendar.getTime(); //这个时间就是日期往后推一天的结果

		// Three cases: not started yet (countdown, button disabled), past end plus one day (ended,
		// button disabled), or open (label and state from paperType).
		if (startTimeDate.after(serverTimeDate)) {
			showWarnBBg("距离考试开始还有" + DateUtil.getDayHourMinuteSinceNow(exam.getBegin()),
					false);
		} else if (endTimeDate.before(serverTimeDate)) {
			// The ended message differs only by whether the user has any attempt records.
			if (exam.getRecords().size() == 0) {
				showWarnBBg("本次考试已结束，您没有参加本次考试！", false);
			}else{
				showWarnBBg("本次考试已结束！", false);
			}
		} else {

			if (paperType == 15) {
				mExamStartTextView.setText("继续考试");
			} else if (paperType == 16) {
				mExamStartTextView.setText("提交试卷");
				// The warning is shown with the button left enabled, because the user must press
				// it to re-submit.
				showWarnBBg("上一次考试有失败的交卷记录，请先提交", true);
			} else {
				mExamStartTextView.setText("开始考试");

				// No attempts left disables the button even when the exam is reported available.
				if (exam.getRemain_times() == 0) {
                    ButtonUtil.setInputButtonState(mExamStartTextView, false);

				} else if (!exam.isAvailable()) { // 不可用

					ButtonUtil.setInputButtonState(mExamStartTextView, false);
				} else {

					ButtonUtil.setInputButtonState(mExamStartTextView, true);
				}

			}
		}

		// Dates are shown with "/" in place of "-", for example "a-b-c" becomes "a/b/c".
		beginTimeLable.setText("开始日期:" + exam.getBegin().replace("-", "/"));
		endTimeLabel.setText("截止日期:" + exam.getEnd().replace("-", "/"));
		limitTimeLabel.setText("考试时间：" + exam.getTimeLimitText());
		passRuleLabel.setText("通过百分制：" + exam.getPass_score() + "分");
        // The forced submission time row is hidden when the server sends null or an empty string.
        if (exam.getLast_submit() != null && exam.getLast_submit().length() > 0) {
            lastSubmitLabel.setVisibility(View.VISIBLE);
            lastSubmitLabel.setText("强制交卷时间：" + exam.getLast_submit().replace("-", "/"));
        } else {
            lastSubmitLabel.setVisibility(View.GONE);
        }

    }

    /**
     * Showing a warning also sets the button state, so callers choose whether the user may still
     * act.
     */
    private void showWarnBBg(String warn, boolean startTextViewEnable) {

        // Null becomes empty text so the label is cleared instead of left with old text.
        if (warn == null) {
            warn = "";
        }
		warnBBg.setVisibility(View.VISIBLE);
		warnLabel.setText(warn);
		ButtonUtil.setInputButtonState(mExamStartTextView, startTextViewEnable);
	}

	/**
	 * Only hides the banner; refreshData calls it before each response is applied.
	 */
	private void hideWarBBg() {
		warnBBg.setVisibility(View.GONE);
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		super.onPositiveButtonClicked(requestCode);
		// Dialogs confirmed with request code 100 start the exam directly, with no further
		// deadline check.
		if (requestCode == 100) {
			beginExam();
		}
	}

    /**
     * 查看考试记录的答卷详情
     */
    private void showExamAnswerActivity(final ExamRecord record) {

        startProgressDialog("", false);

        ApiManager.getInstance().requestForExamRecordDetail(record.getEid(), new IFeedBack() {

            @Override
            public void feedBack(NetResult response) {
                dismissProgressDialog();
                if (response.isSuccess()) {
                    ExamResult model = (ExamResult) response.getObject();
                    // The questions come back under getQues() and are copied into the field the
                    // result screen reads.
                    model.setQuestions(model.getQues());

                    // The detail's remaining attempts are copied onto the record.
                    record.setRemain_times(model.getRemain_times());

                    for (Question question : model.getQues()) {
                        question.setCorrectAnswer(question.getCorrectAnswer1());
                        question.setYourAnswer(question.getYourAnswer1());

                        // Type "4" answers keep one entry per slot. For ["x,y"], stripping the
                        // bracket-quote pairs gives x,y, which is split and joined as x||*|*||y.
                        if (question.getType().equalsIgnoreCase("4")) {
                            if (question.getYourAnswer1() != null
                                    && !TextUtils.isEmpty(question.getYourAnswer1())) {
                                String[] yourAnswerArr = question.getYourAnswer1().replace("[\"", "")
                                        .replace("\"]", "").split(",");
                                int j = 0;
                                String yourAnswerStr = "";
                                for (String yourAnswer : yourAnswerArr) {
                                    // A slot that is exactly two quote marks becomes empty but
                                    // keeps its separator, so slot positions are kept.
                                    if (yourAnswer.equalsIgnoreCase("\"\"")) {
                                        yourAnswer = "";
                                    }
                                    yourAnswerStr += yourAnswer;
                                    j++;
                                    if (j < yourAnswerArr.length) {
                                        yourAnswerStr += "||*|*||";
                                    }
                                }

                                question.setYourAnswer(yourAnswerStr);
                            }
                        } else if (question.getType().equalsIgnoreCase("5")) {
                            if (question.getYourAnswer1() != null
                                    && !TextUtils.isEmpty(question.getYourAnswer1())) {
                                // Type "5" drops spaces and commas and concatenates the pieces, so
                                // ["x, y"] becomes xy.
                                String[] yourAnswerArr = question.getYourAnswer1().replace("[\"", "")
                                        .replace("\"]", "").replace(" ", "").split(",");
                                String yourAnswerStr = "";
                                for (String yourAnswer : yourAnswerArr) {
                                    yourAnswerStr += yourAnswer;
                                }

                                question.setYourAnswer(yourAnswerStr);
                            }
                        } else {
                            if (question.getYourAnswer1() != null
                                    && !TextUtils.isEmpty(question.getYourAnswer1())) {
                                // All other types strip every bracket form and space, then pass
                                // each comma piece through StrUtils.string123ToABC and concatenate
                                // the results with no separator.
                                String[] yourAnswerArr = question.getYourAnswer1().replace("[\"", "")
                                        .replace("\"]", "").replace("\"[", "").replace("]\"", "")
                                        .replace("[", "").replace("]", "").replace(" ", "")
                                        .split(",");
                                String yourAnswerStr = "";
                                for (String yourAnswer : yourAnswerArr) {
                                    yourAnswerStr += StrUtils.string123ToABC(yourAnswer);
                                }

                                question.setYourAnswer(yourAnswerStr);
                            }
                        }

                    }

                    // Visibility of answers and right/wrong marks comes from the record flags set
                    // in refreshData.
                    model.setShowAnswer(record.isShowAnswer());
                    model.setShowRightOrWrong(record.isShowRightOrWrong());
                    Intent intent = new Intent(ExamDetailActivity.this, ResultExamActivity.class);

                    intent.putExtra("Intent_ResultExamActivity_examName",
                            exam.getName());
                    intent.putExtra("Intent_ResultExamActivity_model", model);
                    startActivity(intent);
                } else if (response.getStatusCode() == -1) {
                    ToastUtil.showShortToast(response.getErrorMessage());
                }
            }
        });
    }

    /**
     * Continue and start both open the answer screen with the exam's token, server and current
     * paper eid; the answer screen works from these extras.
     */
    private void beginExam() {
        Intent intent = new Intent(this, AnswerExamActivity.class);
        intent.putExtra("Intent_AnswerExamActivity_examType", "quiz");
        intent.putExtra("Intent_AnswerExamActivity_examName", exam.getName());
        intent.putExtra("Intent_AnswerExamActivity_examId", exam.getEid());
        intent.putExtra("Intent_AnswerExamActivity_Token", exam.getToken());
        intent.putExtra("Intent_AnswerExamActivity_Api_server", exam.getApi_server());
        intent.putExtra("Intent_AnswerExamActivity_Paper_eid", exam.getPaper_eid());
        intent.putExtra("Intent_AnswerExamActivity_AutoPage", exam.isAutoPage());
        startActivity(intent);

    }

    /**
     * Re-uploads stored answers for a failed submission. It does nothing when the exam eid is
     * null.
     */
    private void makeupSubmitAnswer() {
        if (exam.getEid() != null) {
            // Stored answers sit under "SUBMIT_" plus the exam's current paper eid, but the upload
            // below is made for unSubmitPaperEid.
            LocalData obj = LocalDataDaoImpl.getInstance().findByEid("SUBMIT_"
                    + exam.getPaper_eid());
            if (obj != null) {
                HashMap params = JSON.parseObject(obj.getJsonStr(), HashMap.class);

                if (params != null) {
                    startProgressDialog("", false);
                    // Network is checked after the dialog opens, so the dialog is dismissed before
                    // returning.
                    if (!NetworkUtils.isNetWorkAvailable(this)) {
                        dismissProgressDialog();
                        ToastUtil.showLongToast("请检查网络，再重试");
                        return;
                    }

                    // The upload carries the parsed stored map as request parameters.
                    ApiManager.getInstance().makeupSubmitExam(unSubmitPaperEid, params,
                            new IFeedBack() {

                                @Override
                                public void feedBack(NetResult response) {
                                    dismissProgressDialog();
                                    try {
                                        // A status of 0 means accepted; any other status shows the
                                        // server's "msg" when it is non-empty.
                                        int status = ((JSONObject) response.getObject())
                                                .getInt("status");
                                        if (status == 0) {
                                            Log.e(TAG, "交卷成功");
                                            ToastUtil.showShortToast("交卷成功");
                                        } else {
                                            Log.e(TAG, "交卷失败");

                                            String msg = ((JSONObject) response.getObject())
                                                    .getString("msg");
                                            if (msg != null && !msg.equalsIgnoreCase("")) {
                                                ToastUtil.showShortToast(msg);
                                            }
                                        }

                                        // 清空考试相关数据

                                        clearExamData();
                                        // Local data is cleared and the screen reloaded whether
                                        // the server accepted or rejected the paper, so the failed
                                        // state is not offered again.
                                        refreshData();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ToastUtil.showShortToast("交卷失败，请重试");
                                    }
                                }

                            });
                } else {
                    // Stored data that does not parse is treated as already submitted, and local
                    // state is cleared.
                    ToastUtil.showShortToast("交卷成功");
                    clearExamData();
                    refreshData();
                }
            } else {
                // With nothing stored under the submit key, the submission is reported as done and
                // local state is reset.
                ToastUtil.showShortToast("交卷成功");
                clearExamData();
                refreshData();
            }
        }
    }

    /**
     * Deletes the five local records for this exam and paper. After this, the next refreshData
     * finds no local record, so paperType stays 0.
     */
    private void clearExamData() {
        // 清空考试相关数据
        LocalDataDaoImpl.getInstance().deleteByEid(eid);
        LocalDataDaoImpl.getInstance().deleteByEid("result_" + eid);
        LocalDataDaoImpl.getInstance().deleteByEid(
                "ANSWERS_" + exam.getPaper_eid());
        LocalDataDaoImpl.getInstance().deleteByEid(
                "ANSWERS_FILL_" + exam.getPaper_eid());
        LocalDataDaoImpl.getInstance().deleteByEid(
                "SUBMIT_" + exam.getPaper_eid());
    }

    @Override
	protected void onResume() {
		super.onResume();
        // Along with onResumeFragments, each return to the screen reloads the exam so attempts
        // made in AnswerExamActivity show up.
        refreshData();


        // When the screen was opened from a course package, the event tells that screen to reload
        // on each resume here.
        if (fromCoursePackage) {
            EventBus.getDefault().post(new CoursePackageDetailRefreshEvent());
        }
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.exam_detail_layout;
	}

}
