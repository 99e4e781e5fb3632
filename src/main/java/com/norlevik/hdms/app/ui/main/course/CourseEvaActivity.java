/*
 * Shows the evaluation state of one course entry within a task and lets the user open the
 * evaluation form. onCreate reads a TaskDetail, an index and a flag from the Intent and reports
 * playback through ApiManager. Each onResume refetches the record through EasyRecordRequest,
 * replaces taskDetail while keeping the local record JSON, and builds the view on the main thread
 * when the status is 0. Both back and the home button go through back(), which marks the index as
 * visited in the record JSON, reports it with quitCourse, and finishes only after that call
 * answers.
 */
package com.norlevik.hdms.app.ui.main.course;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.TaskDetail;
import com.norlevik.hdms.app.model.eva.Eva;
import com.norlevik.hdms.app.model.exam.Exam;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.CoboJsonHttpResponseHandler;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.network.request.task.EasyRecordRequest;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.eva.AnswerEvaActivity;
import com.norlevik.hdms.app.ui.widget.ActivityScoreWidget;
import com.norlevik.hdms.app.ui.widget.RoundTextView;
import com.norlevik.hdms.app.util.NetworkUtils;
import com.norlevik.hdms.app.util.StrUtils;
import com.norlevik.hdms.app.util.ThemeUtil;
import com.norlevik.hdms.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class CourseEvaActivity extends BaseActivity {

    /**
     * Extra keys for starting this activity. The TaskDetail extra is needed, because its roster is
     * read at once in onCreate.
     */
    public static final String Intent_CourseEvaActivity_TaskDetail = "Intent_CourseEvaActivity_TaskDetail";
    public static final String Intent_CourseEvaActivity_Index = "Intent_CourseEvaActivity_Index";
    public static final String Intent_CourseEvaActivity_Flag = "Intent_CourseEvaActivity_Flag";

    private TaskDetail taskDetail;
    private int position;
    private boolean flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskDetail = (TaskDetail) getIntent().getSerializableExtra(Intent_CourseEvaActivity_TaskDetail);
        // With no index extra, position is -1, and back() then records the key "-1".
        position = getIntent().getIntExtra(Intent_CourseEvaActivity_Index, -1);
        flag = getIntent().getBooleanExtra(Intent_CourseEvaActivity_Flag, false);
        setTitle("评估");
        // Runs once per creation. Its callback is empty, so the result, success or failure, is
        // ignored.
        ApiManager.getInstance().playOnLineCourse(taskDetail.getRoster().getEid(), false, flag, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from AnswerEvaActivity reloads the record and redraws
        // the evaluation state.
        easyRecord();
    }

    private void easyRecord() {
        // The dialog cannot be cancelled by the user and is dismissed first in the callback,
        // whatever the outcome.
        startProgressDialog("加载中", false);
        EasyRecordRequest easyRecordRequest = new EasyRecordRequest();
        easyRecordRequest.setRosterEid(taskDetail.getRoster().getEid());
        easyRecordRequest.doRequest(new CoboJsonHttpResponseHandler(new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                dismissProgressDialog();
                if (netResult.getObject() != null) {
                    // The record JSON currently held is saved and put back onto the parsed object,
                    // so back() still merges into this local value.
                    String recordJson = taskDetail.getRecordJson();
                    // The response arrives as an org.json JSONObject. It is turned into a string
                    // and parsed again with fastjson into a TaskDetail.
                    taskDetail = JSON.parseObject(((JSONObject)netResult.getObject()).toString(), TaskDetail.class);
                    taskDetail.setRecordJson(recordJson);
                }
                netResult.setObject(taskDetail);
                Looper mainLooper = Looper.getMainLooper();
                final TaskDetail finalTaskDetail = taskDetail;
                // Posting to the main looper keeps initView and its view changes on the UI thread.
                new Handler(mainLooper).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only a status of 0 builds the view. Any other status leaves the layout
                        // without its listeners and texts.
                        if (finalTaskDetail.getStatus() == 0) {
                            taskDetail.setExam(finalTaskDetail.getExam());
                            taskDetail.setEva(finalTaskDetail.getEva());
                            initView();
                        }
                    }
                });
            }
        }));
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            back();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Marks the current position as visited in the record JSON and reports it when leaving the course
    private void back() {
        // Starts from the keys already in the record JSON. If parsing fails, the error is printed,
        // any entries read before it stay in the map, and the new entries are still added.
        Map<String, String> recordJsonMap = new HashMap<>();
        if (!TextUtils.isEmpty(taskDetail.getRecordJson())) {
            String recordStr = taskDetail.getRecordJson();
            JSONObject obj;
            try {
                obj = new JSONObject(recordStr);

                Iterator<String> iterator = obj.keys();
                String key = null;
                String value = null;

                while (iterator.hasNext()) {

                    key = iterator.next();
                    value = obj.getString(key);
                    recordJsonMap.put(key, value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Example: the record {"0":"1","curr":"0"} with position 2 becomes
        // {"0":"1","2":"1","curr":"2"}, so visited entries pile up and "curr" always holds the
        // last one.
        recordJsonMap.put(String.valueOf(position), "1");

        recordJsonMap.put("curr", String.valueOf(position));
        String recordJson = JSON.toJSONString(recordJsonMap);
        // The activity stays open until this callback runs. The server message is shown only on
        // success, but finish is called in either case.
        ApiManager.getInstance().quitCourse(taskDetail.getRoster().getEid(), recordJson, 0, false, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                if (netResult.isSuccess()) {
                    ToastUtil.showShortToast(netResult.getObject().toString());
                }
                finish();
            }
        });
    }

    @Override
    protected void initView() {

        // The eva object is used without a null check, so the TaskDetail must carry one. The exam
        // is checked before use.
        final Eva eva = taskDetail.getEva();
        final Exam exam = taskDetail.getExam();
        RoundTextView evaAction = (RoundTextView) findViewById(R.id.task_eva_item_action);
        ThemeUtil.applyButtonColorWithStatus(evaAction);
        evaAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network, the click does nothing and shows no message.
                if (NetworkUtils.isNetWorkAvailable(CourseEvaActivity.this)) {
                    Intent intent = new Intent(CourseEvaActivity.this, AnswerEvaActivity.class);
                    intent.putExtra("Intent_AnswerEvaActivity_evaId", eva.getEid());
                    intent.putExtra("Intent_AnswerEvaActivity_evaName", eva.getName());
                    startActivity(intent);
                }
            }
        });
        // The button is enabled only when the evaluation is valid, so a done or blocked evaluation
        // cannot be opened from here.
        evaAction.setEnabled(eva.isValid());

        TextView evaResult = (TextView) findViewById(R.id.task_eva_item_result);
        // The message is chosen in order: done first; then, if not valid, one of two messages
        // depending on whether a valid exam exists; otherwise the not-yet-evaluated message.
        if (eva.isDone()) {
            evaResult.setText("感谢您已对该课程评估");
            evaResult.setTextColor(getResources().getColor(R.color._009A3D));
        } else if (!eva.isValid()) {
            if (exam != null && exam.isValid()) {
                evaResult.setText("您未通过课后测验，不能参加");
                evaResult.setTextColor(getResources().getColor(R.color._E50011));
            } else {
                evaResult.setText("您未达到课时要求，不能参加");
                evaResult.setTextColor(getResources().getColor(R.color._E50011));
            }
        } else {
            evaResult.setText("尚未评估");
            evaResult.setTextColor(getResources().getColor(R.color._221814));
        }

        TextView taskEvaScore = (TextView) findViewById(R.id.task_eva_item_score);
        // A score of exactly 0 shows a dash instead of a number; any other score is formatted by
        // StrUtils.m2.
        if (eva.getScore() == 0) {
            taskEvaScore.setText("您对该课程的综合评分：-");
        } else {
            taskEvaScore.setText("您对该课程的综合评分：" + StrUtils.m2((float) eva.getScore()));
        }
        ActivityScoreWidget evaProgress = (ActivityScoreWidget) findViewById(R.id.task_eva_item_score_star);
        // The widget receives twice the score, for example 4.5 becomes 9.0.
        evaProgress.setScore((float) (eva.getScore() * 2));
        super.initView();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.course_eva_layout;
    }
}
