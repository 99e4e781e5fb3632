/*
 * onCreate reads the launch extras and adds the study fragment, or reuses the one restored after
 * recreation. onPostCreate then prepares the views, and loadData takes the course from the stored
 * offline copy or from playOnLineCourse. Both paths go through showTaskDetail, which fills gaps
 * from the extras, splits the saved record into the current page and per-node entries, and hands
 * everything to the fragment. The fragment then calls back through the listener methods, which
 * update the shared recordMap. Back or Home goes through quit, which saves the record and finishes
 * the activity.
 */
package com.norlevik.hdms.app.ui.main.task;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.db.OfflineCourseDaoImpl;
import com.norlevik.hdms.app.db.RecordDaoImpl;
import com.norlevik.hdms.app.model.PassCheck;
import com.norlevik.hdms.app.model.TaskDetail;
import com.norlevik.hdms.app.model.course.OfflineCourse;
import com.norlevik.hdms.app.model.course.Record;
import com.norlevik.hdms.app.model.eva.Eva;
import com.norlevik.hdms.app.model.exam.Exam;
import com.norlevik.hdms.app.model.store.CourseNode;
import com.norlevik.hdms.app.model.store.CourseType;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.CoboJsonHttpResponseHandler;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.network.manager.RosterHttpManager;
import com.norlevik.hdms.app.network.request.task.EasyRecordRequest;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.task.fragment.OnLineStudyFragment;
import com.norlevik.hdms.app.util.NetworkUtils;
import com.norlevik.hdms.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 在线学习：按 roster eid 载入课程（无网络时用离线副本），由 OnLineStudyFragment 逐页显示节点。学习记录按节点序号
 * 记为 "状态;播放位置;停留秒数"（状态 2 为已通过）；翻页时用 EasyRecordRequest 上报，离开时 quitCourse 保存，
 * 离线时存为 Record 并写回离线课程
 */
public class OnLineStudyActivity extends BaseActivity implements OnLineStudyFragment.OnReadContentAtIndexLinstener {

    /**
     * Key for the offline copy lookup and for every server call made here.
     */
    private String eid;
    private boolean open;
    private boolean flag;
    /**
     * When set, showTaskDetail turns off the course's learn-in-order setting.
     */
    private boolean ignoreLearnInOrder;
    private boolean fromApprovePreview;
    private boolean isOffStandard;
    /**
     * Exam, eva and passchecks from the extras are used only where the loaded detail has none.
     */
    private Exam exam;
    private Eva eva;
    private ArrayList<PassCheck> passchecks;

    private OnLineStudyFragment fragment;
    private TextView progressTextView;
    /**
     * Stays null until a detail arrives; quit then finishes without saving anything.
     */
    private TaskDetail taskDetail;
    /**
     * Stays EasyCourse unless the course's class_name matches another CourseType; LingdaiCourse
     * sets a flag in quitCourse.
     */
    private CourseType type;
    /**
     * True only when the detail came from the offline copy; then nothing is reported while
     * studying and quit writes the record locally.
     */
    private boolean isOfflineCourse;
    /**
     * This one map is handed to the fragment and returned from onStaySecondChangeAtIndex. Its
     * insertion order fixes the key order of the JSON that recordJson writes.
     */
    private final Map<String, String> recordMap = new LinkedHashMap<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.online_study_layout;
    }

    @Override
    protected void bindView() {
        progressTextView = (TextView) findViewById(R.id.online_study_progress_textview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        eid = intent.getStringExtra("Intent_OnLineStudyActivity_eid");
        open = intent.getBooleanExtra("Intent_OnLineStudyActivity_open", false);
        flag = intent.getBooleanExtra("Intent_OnLineStudyActivity_Flag", false);
        ignoreLearnInOrder = intent.getBooleanExtra("Intent_OnLineStudyActivity_IgnoreLearnInOrder", false);
        fromApprovePreview = intent.getBooleanExtra("Intent_OnLineStudyActivity_FromApprovePreview", false);
        isOffStandard = intent.getBooleanExtra("Intent_OnLineStudyActivity_IsOffStandard", false);
        exam = (Exam) intent.getSerializableExtra("Intent_OnLineStudyActivity_Exam");
        eva = (Eva) intent.getSerializableExtra("Intent_OnLineStudyActivity_Eva");
        passchecks = (ArrayList<PassCheck>) intent.getSerializableExtra("Intent_OnLineStudyActivity_Passchecks");
        setTitle(intent.getStringExtra("Intent_OnLineStudyActivity_name"));

        // After recreation the fragment manager has already restored the fragment; reusing it
        // keeps a second one out of the container.
        if (savedInstanceState != null) {
            fragment = (OnLineStudyFragment) getSupportFragmentManager().findFragmentById(R.id.online_study_content);
        }
        if (fragment == null) {
            fragment = new OnLineStudyFragment(fromApprovePreview);
            getSupportFragmentManager().beginTransaction().add(R.id.online_study_content, fragment).commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The fragment's views exist once the activity has started.
        initView();
    }

    @Override
    protected void loadData() {
        // The offline copy is used only when there is no network and the copy has JSON; with a
        // network the server is asked even if a copy exists.
        OfflineCourse offlineCourse = OfflineCourseDaoImpl.getInstance().queryByPK(eid);
        if (!NetworkUtils.isNetWorkAvailable(this) && offlineCourse != null && !TextUtils.isEmpty(offlineCourse.getJsonFile())) {
            isOfflineCourse = true;
            showTaskDetail(JSON.parseObject(offlineCourse.getJsonFile(), TaskDetail.class));
            return;
        }
        startProgressDialog("加载数据", false);
        ApiManager.getInstance().playOnLineCourse(eid, open, flag, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                dismissProgressDialog();
                // On failure no detail is set, so a later quit finishes without saving.
                if (netResult.isSuccess()) {
                    showTaskDetail((TaskDetail) netResult.getObject());
                } else if (!TextUtils.isEmpty(netResult.getErrorMessage())) {
                    ToastUtil.showShortToast(netResult.getErrorMessage());
                } else {
                    ToastUtil.showShortToast(R.string.net_error);
                }
            }
        });
    }

    private void showTaskDetail(TaskDetail detail) {
        // This is assigned before the course check, so a detail without a course still counts as
        // loaded.
        taskDetail = detail;
        if (detail.getCourse() == null) {
            ToastUtil.showShortToast("数据异常");
            return;
        }
        if (ignoreLearnInOrder) {
            detail.getCourse().setLearnInOrder(false);
        }
        if (detail.getExam() == null) {
            detail.setExam(exam);
        }
        if (detail.getEva() == null) {
            detail.setEva(eva);
        }
        // Passchecks from the extras replace only an empty list, never a filled one.
        if (detail.getPasschecks().isEmpty() && passchecks != null) {
            detail.setPasschecks(passchecks);
        }
        int curPage = 0;
        recordMap.clear();
        if (!TextUtils.isEmpty(detail.getRecordJson())) {
            try {
                JSONObject record = JSON.parseObject(detail.getRecordJson());
                // For example {"curr":3,"0":"2;0;120","1":"1;35;40"} gives page 3 and two node
                // entries. If parsing fails, entries read before the failure stay and the page
                // stays as far as it was read.
                for (String key : record.keySet()) {
                    if ("curr".equals(key)) {
                        curPage = record.getIntValue(key);
                    } else {
                        recordMap.put(key, record.getString(key));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The comparison ignores case, so "easycourse" matches EasyCourse; a null or unknown
        // class_name keeps the default.
        type = CourseType.EasyCourse;
        for (CourseType courseType : CourseType.values()) {
            if (courseType.name().equalsIgnoreCase(detail.getCourse().getClass_name())) {
                type = courseType;
            }
        }
        fragment.notifactionDataChange(detail, type, curPage, detail.getExam(), detail.getEva(), eid, isOfflineCourse, isOffStandard, recordMap);
    }

    /**
     * 节点序号为键的学习记录，curr 为当前页
     */
    private String recordJson() {
        // The work is done on a copy, so curr never enters recordMap. For example {"0":"2;0;120"}
        // on page 1 gives {"0":"2;0;120","curr":"1"}.
        Map<String, String> json = new LinkedHashMap<>(recordMap);
        json.put("curr", String.valueOf(fragment.getCurPage()));
        return JSON.toJSONString(json);
    }

    private static boolean isQuizNode(CourseNode node) {
        String type = node.getType();
        // These four node types are quizzes; their status is kept as already recorded, not derived
        // from time spent.
        return type.equalsIgnoreCase("exam") || type.equalsIgnoreCase("easy-exam")
                || type.equalsIgnoreCase("eva") || type.equalsIgnoreCase("easy-eva");
    }

    @Override
    public Map<String, String> onStaySecondChangeAtIndex(int index, int stayTime, CourseNode node) {
        String key = String.valueOf(index);
        String old = recordMap.get(key);
        int status = 0;
        // The old status is the text before the first ';'. A missing entry, one without ';', or
        // one that is not a number gives 0.
        if (old != null && old.contains(";")) {
            try {
                status = Integer.parseInt(old.substring(0, old.indexOf(';')));
            } catch (NumberFormatException e) {
                status = 0;
            }
        }
        // 测验、评估的状态由页面按结果记下；内容节点停留够了掌握时间（不显示掌握进度时停留过）即通过
        if (!isQuizNode(node)) {
            if (taskDetail.getCourse().isShowMaster()) {
                // For example, masterMins 5 with stayTime 3 gives 1, stayTime 5 gives 2, and
                // stayTime 0 gives 0. When masterMins is 0 or less, the node passes even with no
                // stay.
                status = node.getMasterMins() <= 0 || stayTime >= node.getMasterMins() ? 2 : (stayTime > 0 ? 1 : 0);
            } else {
                status = stayTime > 0 ? 2 : 0;
            }
        }
        // For example, status 1, media record 35 and stay 3 are stored as "1;35;3", replacing the
        // node's earlier entry.
        recordMap.put(key, status + ";" + node.getMediaRecord() + ";" + stayTime);
        return recordMap;
    }

    @Override
    public void onProgressUpdate(float progress, CourseNode node) {
        progressTextView.setVisibility(View.VISIBLE);
        // The fraction is scaled to percent and truncated: 0.456 shows 45%, and anything from 1.0
        // up shows 100%.
        progressTextView.setText("本节掌握进度：" + Math.min(100, (int) (progress * 100)) + "%");
    }

    @Override
    public void contentViewDidScroll(CourseNode courseNode) {
        // When this returns early, the progress stays only in recordMap until quit.
        if (isOfflineCourse || !NetworkUtils.isNetWorkAvailable(this)) {
            return;
        }
        EasyRecordRequest request = new EasyRecordRequest();
        request.setRosterEid(eid);
        // Every call sends the whole record, all nodes plus the current page, so a report that is
        // lost is covered by the next one. The reply is ignored.
        request.setParam(recordJson());
        request.setParam2(fragment.getTotalSeconds());
        request.doRequest(new CoboJsonHttpResponseHandler(new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
            }
        }));
    }

    @Override
    public void onReadContentAtIndex(int index, boolean isKKT) {
    }

    @Override
    public void onSaveVideoRecordAtIndex(CourseNode node) {
    }

    @Override
    public void onBackPressed() {
        // super is not called, so finishing happens only inside quit, after the record has been
        // handed off.
        quit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            quit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void quit() {
        if (taskDetail == null) {
            finish();
            return;
        }
        String record = recordJson();
        int seconds = fragment.getTotalSeconds();
        if (isOfflineCourse) {
            // This rewrites the stored copy rather than serialising taskDetail, so changes made in
            // showTaskDetail are not persisted. The next offline open resumes from this record and
            // its curr page.
            OfflineCourse offlineCourse = OfflineCourseDaoImpl.getInstance().queryByPK(eid);
            TaskDetail detail = JSON.parseObject(offlineCourse.getJsonFile(), TaskDetail.class);
            detail.setRecordJson(record);
            offlineCourse.setJsonFile(JSON.toJSONString(detail));
            OfflineCourseDaoImpl.getInstance().updateByEid(offlineCourse);
            // For example, 3725 seconds gives "01:02:05"; hours do not wrap, so 360000 gives
            // "100:00:00".
            String time = String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
            if (NetworkUtils.isNetWorkAvailable(this)) {
                new RosterHttpManager().quitOffLineRosterRequest(eid, record, time, new IFeedBack() {
                    @Override
                    public void feedBack(NetResult netResult) {
                    }
                });
            } else {
                Record rec = new Record();
                // The current time in milliseconds serves as the record's key.
                rec.setEid(String.valueOf(System.currentTimeMillis()));
                rec.setRosterEid(eid);
                rec.setRecordJson(record);
                rec.setTime(time);
                RecordDaoImpl.getInstance().createOrUpdate(rec);
            }
            // The offline path finishes at once, without waiting for the server reply.
            finish();
            return;
        }
        startProgressDialog();
        // On this path the activity finishes only when the reply comes back, whether it succeeded
        // or not. A successful reply with non-empty text is shown as a toast.
        ApiManager.getInstance().quitCourse(eid, record, seconds, type == CourseType.LingdaiCourse, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                dismissProgressDialog();
                if (netResult.isSuccess() && !TextUtils.isEmpty(netResult.getObject().toString())) {
                    ToastUtil.showShortToast(netResult.getObject().toString());
                }
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 课中练习由页面所在的 activity 打开，结果交回页面
        if (requestCode == OnLineStudyFragment.Intent_Action_OnLineStudyFragment_exam) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
