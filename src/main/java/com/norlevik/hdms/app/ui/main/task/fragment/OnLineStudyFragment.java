package com.norlevik.hdms.app.ui.main.task.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.alibaba.fastjson.JSON;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.CPaper;
import com.norlevik.hdms.app.model.PassCheck;
import com.norlevik.hdms.app.model.Question;
import com.norlevik.hdms.app.model.TaskDetail;
import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.model.edoc.Edoc;
import com.norlevik.hdms.app.model.eva.Eva;
import com.norlevik.hdms.app.model.exam.Exam;
import com.norlevik.hdms.app.model.store.Course;
import com.norlevik.hdms.app.model.store.CourseNode;
import com.norlevik.hdms.app.model.store.CourseType;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.CoboJsonHttpResponseHandler;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.network.request.task.EasyRecordRequest;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.BaseFragment;
import com.norlevik.hdms.app.ui.StateApplication;
import com.norlevik.hdms.app.ui.adapter.ViewPagerAdapter;
import com.norlevik.hdms.app.ui.common.SerializableMap;
import com.norlevik.hdms.app.ui.common.TTViewPager;
import com.norlevik.hdms.app.ui.main.eva.AnswerEvaActivity;
import com.norlevik.hdms.app.ui.main.exam.AnswerExamActivity;
import com.norlevik.hdms.app.ui.main.h5Editer.H5EditerActivity;
import com.norlevik.hdms.app.ui.main.h5Editer.constant.H5EditerType;
import com.norlevik.hdms.app.ui.main.task.MixWebView;
import com.norlevik.hdms.app.ui.main.task.fragment.subviews.OnlineStudyAudioView;
import com.norlevik.hdms.app.ui.main.task.onlinetask.OnLineExamActivity;
import com.norlevik.hdms.app.ui.main.task.onlinetask.OnlineStudyCommentActivity;
import com.norlevik.hdms.app.ui.main.task.onlinetask.OnlineStudyMenuActivity;
import com.norlevik.hdms.app.ui.widget.ActivityScoreWidget;
import com.norlevik.hdms.app.ui.widget.ExamResultListView;
import com.norlevik.hdms.app.ui.widget.MixWebClient;
import com.norlevik.hdms.app.ui.widget.PhotoViewActivity;
import com.norlevik.hdms.app.ui.widget.RoundTextView;
import com.norlevik.hdms.app.ui.widget.TTVideoPlayerStandard;
import com.norlevik.hdms.app.ui.widget.VideoEnabledWebChromeClient;
import com.norlevik.hdms.app.ui.widget.VideoEnabledWebView;
import com.norlevik.hdms.app.util.FileUtil;
import com.norlevik.hdms.app.util.MD5;
import com.norlevik.hdms.app.util.NetworkUtils;
import com.norlevik.hdms.app.util.PermissionUtil;
import com.norlevik.hdms.app.util.StrUtils;
import com.norlevik.hdms.app.util.ThemeConfigUtil;
import com.norlevik.hdms.app.util.ThemeUtil;
import com.norlevik.hdms.app.util.ToastUtil;
import com.norlevik.hdms.app.util.ViewUtil;
import com.norlevik.hdms.app.util.downloadmanager.DownloadIntentService;
import com.norlevik.hdms.app.util.downloadmanager.FailEvent;
import com.norlevik.hdms.app.util.downloadmanager.OnResultInterface;
import com.norlevik.hdms.app.util.downloadmanager.PauseEvent;
import com.norlevik.hdms.app.util.downloadmanager.ProgressEvent;
import com.norlevik.hdms.app.util.downloadmanager.StartEvent;
import com.norlevik.hdms.app.util.downloadmanager.SuccessEvent;
import com.loopj.android.http.PersistentCookieStore;

import cz.msebera.android.httpclient.cookie.Cookie;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class OnLineStudyFragment extends BaseFragment implements View.OnClickListener, VideoEnabledWebChromeClient.ToggledFullscreenCallback,
        OnResultInterface, TTVideoPlayerStandard.TTVideoPlayerStandardListener, OnlineStudyAudioView.OnAudioViewListener{

    public static int Intent_Action_OnLineStudyFragment_exam = 1;
    public static int Intent_Action_OnLineStudyFragment_Nodes = 2;
    public static String Intent_OnLineStudyFragment_easy_exerice_paper = "Intent_OnLineStudyFragment_easy_exerice_paper";
    public static String Intent_OnLineStudyFragment_easy_exerice_result = "Intent_OnLineStudyFragment_easy_exerice_result";
    static final String encoding = "utf-8";
    static final String mimeType = "text/html";

    private List<View> mListViews = new ArrayList<>();
    private List<CourseNode> list = new ArrayList<>();
    private TTViewPager mViewPager;
    private RelativeLayout videoLayout;
    private RelativeLayout mBottomLayout;
    private TextView mNoteTextView, mLeftTextView, mRightTextView, mCommentTextView, mCatataryTextView;
    private ViewPagerAdapter mPagerAdapter;
    private int curPage = 0;
    private int prePage = 0;
    private int totalPage = 0;
    private CourseType type;
    private Eva eva;
    private Exam exam;
    private View evaView;
    private Course course;
    private List<PassCheck> passChecks;
    private boolean isOfflineCourse;
    private CPaper paper;
    private boolean speedup;
    //easy storage
    private Map<String, String> recordMap;
    private RelativeLayout rootView;

    private DownloadIntentService.IMyBinder iMyBinder;
    private Intent serviceCall;
    private ServiceConnection connection;
    private boolean fromApprovePreview;

    private OnReadContentAtIndexLinstener onReadContentAtIndexLinstener;
    private String taskId;
    private TaskDetail mTaskDetail;
    private ThemeConfigs themeConfigs;

    public OnLineStudyFragment() {
        this(false);
    }

    public OnLineStudyFragment(boolean fromApprovePreview) {
        this.fromApprovePreview = fromApprovePreview;
        recordOnLearn = ThemeConfigs.getThemeConfigs().getRecordOnLearn();
        Bundle args = new Bundle();
        args.putBoolean("fromApprovePreview", fromApprovePreview);
        setArguments(args);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        fromApprovePreview = getArguments().getBoolean("fromApprovePreview");
        if (activity instanceof OnReadContentAtIndexLinstener) {
            onReadContentAtIndexLinstener = (OnReadContentAtIndexLinstener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (RelativeLayout) inflater.inflate(R.layout.onlinestudy_content_layout, null);
        videoLayout = (RelativeLayout) rootView.findViewById(R.id.videoLayout);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        clearCookieCache(getActivity());
        initView();
    }

    @Override
    protected void initView() {
        mViewPager = (TTViewPager) findViewById(R.id.online_content_viewpager);
        mPagerAdapter = new ViewPagerAdapter(mListViews);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int i1) {
                releasePlayingMedias();
            }

            @Override
            public void onPageSelected(int i) {
                prePage = curPage;
                saveRecordAtIndex(curPage);
                invaliateStayTimer();
                curPage = i;
                //开始新的Appear
                startNewAppearNodeAtIndex(curPage);
                setWebViewUrl(i);
                if (list.size() > curPage) {
                    onReadContentAtIndexLinstener.contentViewDidScroll(list.get(curPage));
                }
                updateLeftRightBtnsStatus();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        mBottomLayout = (RelativeLayout) findViewById(R.id.online_content_bottom_layout);
        mNoteTextView = (TextView) findViewById(R.id.online_content_note_textview);
        mCommentTextView = (TextView) findViewById(R.id.online_content_comment_textview);
        mLeftTextView = (TextView) findViewById(R.id.online_content_left_textview);
        mRightTextView = (TextView) findViewById(R.id.online_content_right_textview);
        mCatataryTextView = (TextView) findViewById(R.id.online_content_menu_textview);

        mNoteTextView.setOnClickListener(this);
        mCommentTextView.setOnClickListener(this);
        mLeftTextView.setOnClickListener(this);
        mRightTextView.setOnClickListener(this);
        mCatataryTextView.setOnClickListener(this);
        super.initView();
    }

    /**
     * 保存指定node的stay时间
     */
    private void saveRecordAtIndex(int index) {
        if (list.size() > index && index >= 0) {
            CourseNode node = list.get(index);
            if (node != null) {
                Log.e("OnlineStudyFragment", "saveRecordAtIndex   index:" + index + "   staySeconds:" + staySeconds);
                recordMap = onReadContentAtIndexLinstener.onStaySecondChangeAtIndex(index, staySeconds, node);
            }
        }
    }

    private int recordOnLearn; //1:记录播放时间；2：记录上课时间
    private boolean ignoreRecordOnCourse;
    private boolean recordOnPlay;


    private boolean recordOnPlay() {
        return recordOnLearn == 1;
    }


    private boolean recordOnCourse() {
        return recordOnLearn == 2;
    }

    private boolean curNodeIsAV() {
        if (list.size() > curPage && curPage >= 0) {
            CourseNode node = list.get(curPage);
            if ("easy-content".equalsIgnoreCase(node.getType())
                    && (node.getCourseType() == 1 || node.getCourseType() == 2)) {
                return true;
            }
        }
        return false;
    }


    private void invaliateStayTimer() {
        if (stayTimer != null) {
            stayTimer.cancel();
            stayTimer.purge();
            stayTimer = null;
        }

        if (stayTask != null) {
            stayTask.cancel();
        }

    }

    private void pauseTotalTimer() {
        if (totalTimer != null) {
            totalTimer.cancel();
            totalTimer.purge();
            totalTimer = null;
        }
        if (totalTask != null) {
            totalTask.cancel();
        }
    }

    private void validateStayTimer() {
        invaliateStayTimer();
        stayTimer = new Timer();
        if (stayTask != null) {
            stayTask.cancel();
        }
        stayTask = new TimerTask() {
            @Override
            public void run() {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stayTimerAction();
                    }
                });
            }
        };
        stayTimer.schedule(stayTask, 0, 1000);
    }

    private void resumeTotalTimer() {
        pauseTotalTimer();
        totalTimer = new Timer();
        if (totalTask != null) {
            totalTask.cancel();
        }
        totalTask = new TimerTask() {
            @Override
            public void run() {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        totalTimerAction();
                    }
                });
            }
        };
        totalTimer.schedule(totalTask, 0, 1000);
    }

    /**
     * 显示新的页面时开启stay的计时器
     */
    private void startNewAppearNodeAtIndex(int index) {
        if (list.size() > index && index >= 0) {
            CourseNode node = list.get(index);

            if (recordMap.containsKey(String.valueOf(index)) && recordMap.get(String.valueOf(index)) != null) {
                String record = recordMap.get(String.valueOf(index));
                if (record != null) {
                    if (record.contains(";")) {
                        String[] as = record.split(";");
                        if (as.length >= 3) {
                            staySeconds = (int) Double.parseDouble(as[2]);
                        }
                    } else {
                        staySeconds = (int) Double.parseDouble(record);
                    }
                }
            } else {
                staySeconds = 0;
            }

            //1.记录播放时间 开启计时器
            if (!recordOnPlay() || !curNodeIsAV())
                validateStayTimer();

            //2.记录上课时间 开启计时器
            if (recordOnCourse()) {
                if (node.getType().equalsIgnoreCase("easy-exam")
                        || node.getType().equalsIgnoreCase("exam")
                        || node.getType().equalsIgnoreCase("easy-eva")
                        || node.getType().equalsIgnoreCase("eva")) {
                    pauseTotalTimer();
                } else if (node.getType().equalsIgnoreCase("easy-content")) {
                    resumeTotalTimer();
                }

            }

            //3.音频，视频，文本 开启计时器
            if (recordOnPlay()) {
                if (node.getType().equalsIgnoreCase("easy-exam")
                        || node.getType().equalsIgnoreCase("exam")
                        || node.getType().equalsIgnoreCase("easy-eva")
                        || node.getType().equalsIgnoreCase("eva")) {
                    pauseTotalTimer();
                } else if (node.getType().equalsIgnoreCase("easy-content") && !curNodeIsAV()) {
                    resumeTotalTimer();
                }
            }
            setProgressViewProgress(node);
        }
    }

    private TimerTask videoRecordTask = new TimerTask() {
        @Override
        public void run() {
            synVideoRecord();
        }
    };

    private Timer videoRecordTimer;

    private int staySeconds = 0;
    private Timer stayTimer;
    private TimerTask stayTask = new TimerTask() {
        @Override
        public void run() {
            stayTimerAction();
        }
    };
    private boolean stopStayTimerEnable = false;


    private void stayTimerAction() {
        staySeconds += 1;
        Log.e("OnLineStudyFragment", "计时器: " + staySeconds);
        if (list.size() > curPage) {
            setProgressViewProgress(list.get(curPage));
        }
    }

    private int totalSeconds = 0;
    private Timer totalTimer;
    private TimerTask totalTask = new TimerTask() {
        @Override
        public void run() {
            totalTimerAction();
        }
    };

    private void totalTimerAction() {
        totalSeconds += 1;
        Log.e("OnLineStudyFragment", "总计时器: " + totalSeconds);
    }

    private boolean progressViewEnable() {
        return mTaskDetail.getCourse().isShowMaster();
    }

    private void setProgressViewProgress(CourseNode node) {
        saveRecordAtIndex(curPage);
        updateNodes(); //在bottomMenu里更新状态 和进度
        if (progressViewEnable()) {
            float progress = 1;
            if (node.getMasterMins() <= 0) {
                progress = 1;
            } else {
                progress = (float) staySeconds / (float) node.getMasterMins();
            }
            onReadContentAtIndexLinstener.onProgressUpdate(progress, node);
            if (progress >= 1) {
                invaliateStayTimer();
            }
        }
    }

    private void rightAction() {
        if (nextNodeEnable()) {
            if (curPage < totalPage - 1) {
                mViewPager.setCurrentItem(curPage + 1);
            } else {
                ToastUtil.showShortToast("已经是最后一页");
            }
        } else {
            ToastUtil.showShortToast("通过当前小节后才能学习下一节！");
            return;
        }
        updateLeftRightBtnsStatus();
        checkOpenPlay();
    }

    private void updateNodes() {
        if (recordMap == null) {
            return;
        }
        int index = 0;
        for (CourseNode node : list) {

            if (node.getType().equalsIgnoreCase("easy-content")) {
                node.setCourseType(course.getCourseType());
                if (recordMap.containsKey(String.valueOf(index)) && recordMap.get(String.valueOf(index)) != null) {
                    String record = recordMap.get(String.valueOf(index));
                    if (!progressViewEnable()) {
                        if (record != null) {
                            if (record.contains(";")) {
                                String[] as = record.split(";");
                                if (as.length >= 3) {
                                    if (Integer.valueOf(as[2]) > 0) {
                                        node.setStatus(2);
                                    } else {
                                        node.setStatus(0);
                                    }
                                }
                                try {
                                    node.setMediaRecord(Integer.valueOf(StrUtils.getInteger(as[1])));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                int intRecord = Integer.valueOf(StrUtils.getInteger(record));
                                if (intRecord > 0) {
                                    node.setStatus(2);
                                } else {
                                    node.setStatus(0);
                                }
                                node.setMediaRecord(intRecord);
                            }
                        } else {
                            node.setStatus(0);
                        }
                    } else {
                        if (record != null) {
                            if (record.contains(";")) {
                                String[] as = record.split(";");
                                if (as.length >= 3) {
                                    int pro = Integer.valueOf(as[2]);
                                    if (pro == 0) {
                                        if (node.getMasterMins() <= 0) {
                                            node.setStatus(2);
                                        } else {
                                            node.setStatus(0);
                                        }
                                    } else {
                                        if (pro < node.getMasterMins()) {
                                            node.setStatus(1);
                                        } else {
                                            node.setStatus(2);
                                        }
                                    }
                                }
                                try {
                                    node.setMediaRecord(Integer.valueOf(StrUtils.getInteger(as[1])));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                int intRecord = Integer.valueOf(StrUtils.getInteger(record));
                                if (intRecord > 0) {
                                    node.setStatus(1);
                                } else {
                                    node.setStatus(0);
                                }
                                node.setMediaRecord(intRecord);
                            }
                        } else {
                            node.setStatus(0);
                        }
                    }
                } else {
                    node.setStatus(0);
                }
            }
            index++;
        }
    }

    private void updateLeftRightBtnsStatus() {
        if (curPage == list.size() - 1) {
            mRightTextView.setTextColor(getResources().getColor(R.color._999999));
            Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_v4_next_disable);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            mRightTextView.setCompoundDrawables(null, rightDrawable, null, null);
        } else {
            mRightTextView.setTextColor(getResources().getColor(R.color._666666));
            Drawable rightDrawable = getResources().getDrawable(R.drawable.icon_v4_next);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            mRightTextView.setCompoundDrawables(null, rightDrawable, null, null);
        }
        if (curPage == 0) {
            mLeftTextView.setTextColor(getResources().getColor(R.color._999999));
            Drawable leftDrawable = getResources().getDrawable(R.drawable.icon_v4_previous_disable);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            mLeftTextView.setCompoundDrawables(null, leftDrawable, null, null);
        } else {
            mLeftTextView.setTextColor(getResources().getColor(R.color._666666));
            Drawable leftDrawable = getResources().getDrawable(R.drawable.icon_v4_previous);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            mLeftTextView.setCompoundDrawables(null, leftDrawable, null, null);
        }
    }

    private VideoEnabledWebView mWebView = null;

    private void setWebViewUrl(int i) {
        if ((type != null && (type == CourseType.EasyCourse || type == CourseType.EasyCourseBranch || type == CourseType.OpenCourse)) && mListViews.size() > i && mListViews.get(i) instanceof WebView) {
            try {
                for (int z = 0; z < mListViews.size(); z++) {
                    View view = mListViews.get(z);
                    if (view instanceof VideoEnabledWebView && z == i) {
                        mWebView = (VideoEnabledWebView) view;
                        String url = view.getContentDescription().toString();
                        synCookies(getActivity(), url);
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", "https://learning.example");
                        ((VideoEnabledWebView) view).loadUrl(url, extraHeaders);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (list.size() > i) {
            CourseNode node = list.get(i);
            if (node.getType().equalsIgnoreCase("easy-exam")
                    || node.getType().equalsIgnoreCase("exam")
                    || node.getType().equalsIgnoreCase("easy-eva")
                    || node.getType().equalsIgnoreCase("eva")) {
                easyRecord();
            }
        }
    }

    /**
     * 同步当前页视频的播放位置
     */
    private void synVideoRecord() {
        if (mListViews == null || mListViews.size() <= curPage || list.size() <= curPage) {
            return;
        }
        View view = mListViews.get(curPage);
        CourseNode node = list.get(curPage);
        if (view != null && node != null && view instanceof MixWebView) {
            MixWebView webView = (MixWebView) view;
            if (webView.contailVideo(node.getContent())) {
                long position = webView.getPosition();
                if (position > 0) {
                    node.setMediaRecord(position);
                }
            }
        }
    }

    private void releasePlayingMedias() {
        try {
            for (int i = 0; i < mListViews.size(); i++) {
                View view = mListViews.get(i);
                if (view instanceof MixWebView) {
                    if (((MixWebView) view).getCurPlayer().state == Jzvd.STATE_PLAYING) {
                        ((MixWebView) view).getCurPlayer().mediaInterface.release();
                    }
                } else if (view instanceof OnlineStudyAudioView) {
                    OnlineStudyAudioView audioView = (OnlineStudyAudioView) view;
                    if (audioView.isPlaying()) {
                        audioView.onPause();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void easyRecord() {
        if (NetworkUtils.isNetWorkAvailable(getActivity())) {
            EasyRecordRequest request = new EasyRecordRequest();
            request.setRosterEid(taskId);
            if (list.size() > curPage) {
                CourseNode node = list.get(curPage);
                if (node != null) {
                    request.setTest_id(node.getTest_id());
                }
            }
            request.doRequest(new CoboJsonHttpResponseHandler(new IFeedBack() {
                @Override
                public void feedBack(NetResult netResult) {
                    dismissProgressDialog();
                    TaskDetail taskDetail = new TaskDetail();
                    taskDetail.setExam(exam);
                    taskDetail.setEva(eva);
                    if (netResult.getObject() != null) {
                        taskDetail = JSON.parseObject(((JSONObject) netResult.getObject()).toString(), TaskDetail.class);
                    }
                    netResult.setObject(taskDetail);
                    Handler hd = new Handler(Looper.getMainLooper());
                    TaskDetail taskDetail1 = taskDetail;
                    hd.post(new Runnable() {
                        @Override
                        public void run() {
                            if (taskDetail1.getStatus() == 0) {
                                exam = taskDetail1.getExam();
                                eva = taskDetail1.getEva();
                                updateExamView();
                                updateEvaView();
                            } else if (taskDetail1.getStatus() == -1) {
                                ApiManager.getInstance().getTaskDetail(taskId, false, new IFeedBack() {
                                    @Override
                                    public void feedBack(NetResult netResult) {
                                        if (netResult.isSuccess()) {
                                            TaskDetail taskDetail = (TaskDetail) netResult.getObject();
                                            exam = taskDetail.getExam();
                                            eva = taskDetail.getEva();
                                            updateExamView();
                                            updateEvaView();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }));
        }
    }

    @Override
    protected void refreshData() {
        super.refreshData();
    }

    public void notifactionDataChange(TaskDetail taskDetail, CourseType type, int curPage, Exam exam, Eva eva, String taskId, boolean isOfflineCourse, boolean isOffStandard, Map<String, String> recordMap) {
        mTaskDetail = taskDetail;
        notifactionDataChange(taskDetail.getCourse().getNodes(), type, taskDetail.getCourse(), curPage, exam, eva, taskId, isOfflineCourse, isOffStandard, recordMap, taskDetail.getPasschecks(), taskDetail.isSpeedup());
    }

    public void notifactionDataChange(List<CourseNode> list, CourseType type, Course course, int curPage, Exam exam, Eva eva, String taskId, boolean isOfflineCourse, boolean isOffStandard, Map<String, String> recordMap, List<PassCheck> passChecks, boolean speedup) {
        this.taskId = taskId;
        this.list = list;
        this.course = course;
        this.passChecks = passChecks;
        this.type = type;
        this.exam = exam;
        this.eva = eva;
        this.recordMap = recordMap;
        this.isOfflineCourse = isOfflineCourse;
        this.speedup = speedup;
        this.curPage = curPage;
        if (curPage >= list.size() && list.size() > 0) {
            this.curPage = list.size() - 1;
        }
        this.prePage = curPage;

        mBottomLayout.setVisibility(View.GONE);
        mViewPager.setScrollAble(!course.isLearnInOrder());
        mListViews.clear();

        switch (type) {
            case EasyCourse:
            case EasyCourseBranch:
                if (list != null) {
                    for (CourseNode node : list) {
                        if (node.getType().equalsIgnoreCase("easy-content")) {
                            if (node.getCourseType() == 2) {
                                OnlineStudyAudioView audioView = new OnlineStudyAudioView(getActivity());
                                audioView.setOnAudioViewListener(this);
                                audioView.setNode(node);
                                audioView.setSpeedup(speedup);
                                mListViews.add(audioView);
                            } else if (node.getCourseType() == 5) {
                                // 类型5的节点不生成页面
                            } else if (node.getContent().contains("cobo_video") || node.getContent().contains("<video class=\"video-js")) {
                                MixWebView webView = new MixWebView(getActivity());
                                webView.setOnMixWebViewOpenFileListen(new MixWebView.OnMixWebViewOpenFileListen() {
                                    @Override
                                    public void viewFile(String type, String url, String endString) {
                                        viewFiles(type, url, endString);
                                    }
                                });
                                webView.setSpeedup(speedup);
                                webView.setBodyHtml(node.getContent(), node.getCourseType(), OnLineStudyFragment.this);
                                webView.setPlayRecord(String.valueOf(node.getMediaRecord()));
                                webView.setPage(this.curPage);
                                mListViews.add(webView);
                            } else {
                                VideoEnabledWebView mWebView = new VideoEnabledWebView(getActivity());
                                mWebView.getSettings().setBuiltInZoomControls(true);
                                mWebView.getSettings().setJavaScriptEnabled(true);
                                mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                                mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
                                mWebView.setHorizontalScrollBarEnabled(false);
                                mWebView.setVerticalScrollBarEnabled(false);
                                mWebView.getSettings().setSupportZoom(false);
                                mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                                mWebView.getSettings().setLoadWithOverviewMode(true);

                                mWebView.addJavascriptInterface(new Object() {
                                    @JavascriptInterface
                                    public void playing() {
                                        // 页面脚本在后台线程调用，转到主线程
                                        mViewPager.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                toggledFullscreen(true);
                                            }
                                        });
                                    }
                                }, "local_obj");

                                mWebView.getSettings().setDefaultTextEncodingName("utf-8");
                                mWebView.getSettings().setDomStorageEnabled(true);

                                MixWebClient webClient = new MixWebClient((BaseActivity) getActivity());

                                webClient.setOnOpenFileListen(new MixWebClient.OnWebClientOpenFileListen() {
                                    @Override
                                    public void viewFile(String type, String url, String endString) {
                                        viewFiles(type, url, endString);
                                    }
                                });
                                mWebView.setWebViewClient(webClient);

                                VideoEnabledWebChromeClient webChromeClient = new VideoEnabledWebChromeClient(mViewPager, videoLayout, null, mWebView);
                                webChromeClient.setOnToggledFullscreen(OnLineStudyFragment.this);
                                mWebView.setWebChromeClient(webChromeClient);

                                if (node.getCourseType() == 3) {
                                    mWebView.loadDataWithBaseURL(null, String.format("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n\t<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n\t<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=0\" />\n\t<meta name=\"format-detection\" content=\"telephone=no\"><link rel=\"stylesheet\" type=\"text/css\" href=\"%s/static/ec-lib.min.css\"><script src=\"%s/static/ec-lib.min.js\"></script></head><body><img src=\"%s\" style=\"width:100%%\" alt=\"\"></body></html>", "https://learning.example", "https://learning.example", StrUtils.getHostImg(node.getImage())), "text/html", "utf-8", null);
                                } else {
                                    if (!node.getUrl().startsWith("http://") && !node.getUrl().startsWith("https://")) {
                                        String url = String.format("%s%s", "https://learning.example", node.getUrl());
                                        mWebView.setContentDescription(url);
                                    } else {
                                        mWebView.setContentDescription(node.getUrl());
                                    }
                                }
                                mListViews.add(mWebView);
                            }
                        } else if (node.getType().equalsIgnoreCase("exam") || node.getType().equalsIgnoreCase("easy-exam")) {
                            View mExamView = View.inflate(getActivity(), R.layout.task_exam_item_layout, null);
                            updateExamView();
                            mListViews.add(mExamView);
                        } else if (node.getType().equalsIgnoreCase("eva") || node.getType().equalsIgnoreCase("easy-eva")) {
                            evaView = View.inflate(getActivity(), R.layout.task_eva_item_layout, null);
                            updateEvaView();
                            mListViews.add(evaView);
                        } else if (node.getType().equalsIgnoreCase("easy-exercise")) {
                            View mExamView = View.inflate(getActivity(), R.layout.easy_exam_item_layout, null);
                            TextView actionTextView = (TextView) mExamView.findViewById(R.id.easy_exam_item_action);
                            ThemeUtil.applyButtonColor(actionTextView);

                            actionTextView.setHint(node.getTest_id());
                            actionTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    TextView tv = (TextView) view;
                                    if (!TextUtils.isEmpty(tv.getHint()) && NetworkUtils.isNetWorkAvailable(getActivity())) {
                                        Intent intent = new Intent(getActivity(), OnLineExamActivity.class);
                                        intent.putExtra("Intent_OnLineExamActivity_examId", tv.getHint().toString());
                                        getmActivity().startActivityForResult(intent, Intent_Action_OnLineStudyFragment_exam);
                                    }
                                }
                            });
                            mListViews.add(mExamView);
                        } else {
                            WebView webView = new WebView(getActivity());
                            webView.loadData("<html><head><meta http-equiv=\\\"Content-Type\\\" content=\\\"text/html; charset=utf-8\\\"><meta http-equiv=\\\"X-UA-Compatible\\\" content=\\\"IE=edge\\\"><meta name=\\\"viewport\\\" content=\\\"width=device-width,initial-scale=1.0,maximum-scale=1.0,user-scalable=0\\\" /><meta name=\\\"format-detection\\\" content=\\\"telephone=no\\\"><link rel=\\\"stylesheet\\\" type=\\\"text/css\\\" href=\\\"%@/static/ec-lib.min.css\\\"><script src=\\\"%@/static/ec-lib.min.js\\\"></script></head><body>敬请期待</body></html>",
                                    "text/html; charset=UTF-8", null);
                            mListViews.add(webView);
                        }
                    }
                    totalPage = list.size();
                }
                mBottomLayout.setVisibility(View.VISIBLE);
                break;
            case CoboCourse:
                if (list != null) {
                    for (CourseNode node : list) {
                        if (node.getType().equalsIgnoreCase("cobo-course") || node.getType().equalsIgnoreCase("LingdaiCourse")) {
                            mWebView = new VideoEnabledWebView(getActivity());
                            mWebView.getSettings().setJavaScriptEnabled(true);

                            MixWebClient webClient = new MixWebClient((BaseActivity) getActivity());

                            webClient.setOnOpenFileListen(new MixWebClient.OnWebClientOpenFileListen() {
                                @Override
                                public void viewFile(String type, String url, String endString) {
                                    viewFiles(type, url, endString);
                                }
                            });
                            mWebView.setWebViewClient(webClient);
                            mWebView.getSettings().setBuiltInZoomControls(true);
                            mWebView.loadUrl(node.getUrl());
                            mWebView.setContentDescription(node.getUrl());
                            mWebView.getSettings().getUserAgentString();
                            mListViews.add(mWebView);

                        } else if (node.getType().equalsIgnoreCase("exam") || node.getType().equalsIgnoreCase("easy-exam")) {
                            View mExamView = View.inflate(getActivity(), R.layout.task_exam_item_layout, null);
                            updateExamView();
                            mListViews.add(mExamView);
                        } else if (node.getType().equalsIgnoreCase("eva") || node.getType().equalsIgnoreCase("easy-eva")) {
                            evaView = View.inflate(getActivity(), R.layout.task_eva_item_layout, null);
                            updateEvaView();
                            mListViews.add(evaView);
                        }
                    }
                    totalPage = list.size();
                    mBottomLayout.setVisibility(View.VISIBLE);
                }
                break;
            case LingdaiCourse:
                if (list != null) {
                    for (CourseNode node : list) {
                        if (node.getType().equalsIgnoreCase("cobo-course") || node.getType().equalsIgnoreCase("LingdaiCourse")) {
                            mWebView = new VideoEnabledWebView(getActivity());
                            mWebView.getSettings().setJavaScriptEnabled(true);

                            MixWebClient webClient = new MixWebClient((BaseActivity) getActivity());

                            webClient.setOnOpenFileListen(new MixWebClient.OnWebClientOpenFileListen() {
                                @Override
                                public void viewFile(String type, String url, String endString) {
                                    viewFiles(type, url, endString);
                                }
                            });
                            mWebView.setWebViewClient(webClient);
                            mWebView.getSettings().setBuiltInZoomControls(true);
                            String ua = mWebView.getSettings().getUserAgentString();
                            mWebView.getSettings().setUserAgentString("coboelafs" + ua);
                            String url = StrUtils.getHostImg(node.getUrl());
                            synCookies(getActivity(), url);
                            mWebView.loadUrl(url);
                            mWebView.setContentDescription(url);
                            mListViews.add(mWebView);

                        } else if (node.getType().equalsIgnoreCase("exam") || node.getType().equalsIgnoreCase("easy-exam")) {
                            View mExamView = View.inflate(getActivity(), R.layout.task_exam_item_layout, null);
                            updateExamView();
                            mListViews.add(mExamView);
                        } else if (node.getType().equalsIgnoreCase("eva") || node.getType().equalsIgnoreCase("easy-eva")) {
                            evaView = View.inflate(getActivity(), R.layout.task_eva_item_layout, null);
                            updateEvaView();
                            mListViews.add(evaView);
                        }
                    }
                    totalPage = list.size();
                    mBottomLayout.setVisibility(View.VISIBLE);
                }
                break;
            case OpenCourse:
                mWebView = new VideoEnabledWebView(getActivity());

                mWebView.getSettings().setBuiltInZoomControls(true);
                mWebView.getSettings().setJavaScriptEnabled(true);
                mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

                mWebView.setHorizontalScrollBarEnabled(false);
                mWebView.setVerticalScrollBarEnabled(false);
                mWebView.getSettings().setSupportZoom(false);
                mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
                mWebView.getSettings().setLoadWithOverviewMode(true);

                MixWebClient webClient = new MixWebClient((BaseActivity) getActivity());

                webClient.setOnOpenFileListen(new MixWebClient.OnWebClientOpenFileListen() {
                    @Override
                    public void viewFile(String type, String url, String endString) {
                        viewFiles(type, url, endString);
                    }
                });

                mWebView.setWebViewClient(webClient);

                VideoEnabledWebChromeClient webChromeClient = new VideoEnabledWebChromeClient(mViewPager, videoLayout, null, mWebView);
                mWebView.setWebChromeClient(webChromeClient);
                webChromeClient.setOnToggledFullscreen(this);

                String url = String.format("%s/m/ajax/jwplayer.cobo?eid=%s", "https://learning.example", course.getEid());
                System.out.println(url);

                synCookies(getActivity(), url);
                mWebView.loadUrl(url);
                mWebView.setContentDescription(url);
                mListViews.add(mWebView);
                break;

        }

        //更新当前node的stayTime
        updateStaySecondsAtIndex(curPage);
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(this.curPage);

        checkOpenPlay();
        setWebViewUrl(this.curPage);
        if (isOffStandard) {
            mBottomLayout.setVisibility(View.GONE);
        }

        if (videoRecordTimer == null) {
            videoRecordTimer = new Timer();
        }
        if (videoRecordTask != null) {
            videoRecordTask.cancel();
        }
        videoRecordTask = new TimerTask() {
            @Override
            public void run() {
                synVideoRecord();
            }
        };
        videoRecordTimer.schedule(videoRecordTask, 0, 3 * 1000);

        validateStayTimer();

        //1.记录播放时间 开启计时器
        if (recordOnPlay()) {
            if (curNodeIsAV()) {
                invaliateStayTimer();
            }
            if (list.size() > this.curPage && this.curPage >= 0) {
                CourseNode node = list.get(this.curPage);
                if (node.getType().equalsIgnoreCase("easy-exam")
                        || node.getType().equalsIgnoreCase("exam")
                        || node.getType().equalsIgnoreCase("easy-eva")
                        || node.getType().equalsIgnoreCase("eva")) {
                    pauseTotalTimer();
                } else if (node.getType().equalsIgnoreCase("easy-content") && !curNodeIsAV()) {
                    resumeTotalTimer();
                }
            }
        }

        //2.记录上课时间 开启计时器
        if (recordOnCourse()) {
            if (list.size() > this.curPage) {
                CourseNode node = list.get(this.curPage);
                //exam、eva不开启计时器，其余开启计时器
                if (node.getType().equalsIgnoreCase("easy-exam")
                        || node.getType().equalsIgnoreCase("exam")
                        || node.getType().equalsIgnoreCase("easy-eva")
                        || node.getType().equalsIgnoreCase("eva")) {

                } else {
                    resumeTotalTimer();
                }
            }
        }

        updateLeftRightBtnsStatus();

        if (course.isEnable_comment()) {
            mCommentTextView.setTextColor(StateApplication.getContext().getResources().getColor(R.color._333333));
            Drawable commentDrawable = getResources().getDrawable(R.drawable.icon_v4_course_comment);
            commentDrawable.setBounds(0, 0, commentDrawable.getMinimumWidth(), commentDrawable.getMinimumHeight());
            mCommentTextView.setCompoundDrawables(null, commentDrawable, null, null);
        } else {
            mCommentTextView.setTextColor(StateApplication.getContext().getResources().getColor(R.color._999999));
            Drawable commentDrawable = getResources().getDrawable(R.drawable.icon_v4_course_comment_disable);
            commentDrawable.setBounds(0, 0, commentDrawable.getMinimumWidth(), commentDrawable.getMinimumHeight());
            mCommentTextView.setCompoundDrawables(null, commentDrawable, null, null);
        }
    }


    private void updateStaySecondsAtIndex(int index) {
        if (list.size() > index && index >= 0) {
            if (recordMap != null && recordMap.containsKey(String.valueOf(index)) && recordMap.get(String.valueOf(index)) != null) {
                String record = recordMap.get(String.valueOf(index));
                if (record != null) {
                    if (record.contains(";")) {
                        String[] as = record.split(";");
                        if (as.length >= 3) {
                            staySeconds = Integer.valueOf(as[2]);
                        }
                    } else {
                        staySeconds = (int) Double.parseDouble(record);
                    }
                }
            } else {
                staySeconds = 0;
            }
        }
    }

    public int getTotalSeconds() {
        return totalSeconds;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.online_content_left_textview:
                if (curPage > 0) {
                    mViewPager.setCurrentItem(curPage - 1);
                } else {
                    ToastUtil.showShortToast("已经是第一页");
                }
                updateLeftRightBtnsStatus();
                checkOpenPlay();
                break;
            case R.id.online_content_right_textview:
                rightAction();
                break;
            case R.id.online_content_note_textview: {
                stopStayTimerEnable = true;
                Intent intent = new Intent(getmActivity(), H5EditerActivity.class);
                intent.putExtra("Intent_H5EditerActivity_Eid", course.getEid());
                intent.putExtra("Intent_H5EditerActivity_Type", H5EditerType.H5EditerTypeCourseNote);
                getmActivity().startActivity(intent);
                break;
            }
            case R.id.online_content_comment_textview: {
                if (ThemeConfigUtil.configIsFR()) {
                    ToastUtil.showShortToast("您当前为免费版，如需使用讨论功能请升级为付费版！");
                    return;
                }
                if (!course.isEnable_comment()) {
                    ToastUtil.showShortToast("该课程未开启讨论！");
                    return;
                }
                stopStayTimerEnable = true;
                Intent intent = new Intent(getmActivity(), OnlineStudyCommentActivity.class);
                intent.putExtra("Intent_OnlineStudyCommentActivity_Eid", course.getEid());
                getmActivity().startActivity(intent);
                break;
            }
            case R.id.online_content_menu_textview:
                stopStayTimerEnable = true;
                boolean isEnoughLearningTimeInRoster = false;
                if (passChecks != null && passChecks.size() > 0) {
                    for (PassCheck passCheck : passChecks) {
                        if (passCheck.getType().equalsIgnoreCase("EnoughLearningTimeInRoster")) {
                            isEnoughLearningTimeInRoster = true;
                            break;
                        }
                    }
                }
                Intent intent = new Intent(getmActivity(), OnlineStudyMenuActivity.class);
                ArrayList list1 = new ArrayList();
                list1.addAll(list);
                SerializableMap serializableMap = new SerializableMap();
                serializableMap.setMap(recordMap);
                intent.putExtra("Intent_LeftRosterNodeActivity_Nodes", list1);
                intent.putExtra("Intent_LeftRosterNodeActivity_RecordMap", serializableMap);
                intent.putExtra("Intent_LeftRosterNodeActivity_IsShowMaster", course.isShowMaster());

                if (course != null) {
                    intent.putExtra("Intent_LeftRosterNodeActivity_Course", course);
                    intent.putExtra("Intent_LeftRosterNodeActivity_LearnInOrder", course.isLearnInOrder());
                    intent.putExtra("Intent_LeftRosterNodeActivity_Class_name", course.getClass_name());
                }
                intent.putExtra("Intent_LeftRosterNodeActivity_EnoughLearningTimeInRoster", isEnoughLearningTimeInRoster);
                try {
                    startActivityForResult(intent, Intent_Action_OnLineStudyFragment_Nodes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void checkOpenPlay() {
        ThemeConfigs themeConfigs = ThemeConfigs.getThemeConfigs();
        if (themeConfigs != null && themeConfigs.isOpenPlay()) {
            if (mListViews == null || mListViews.size() <= curPage) {
                return;
            }
            View view = mListViews.get(curPage);
            if (view != null) {
                if (view instanceof MixWebView) {
                    MixWebView webView = (MixWebView) view;
                    webView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            webView.getCurPlayer().posterImageView.performClick();
                        }
                    }, 1000);
                }
            }
        }
    }

    /**
     * 是否能下一个node
     */
    private boolean nextNodeEnable() {
        boolean cur_enable = false;
        if (!course.isLearnInOrder()) {
            cur_enable = true;
        } else {
            if (list.size() > curPage && recordMap.containsKey(String.valueOf(curPage)) && recordMap.get(String.valueOf(curPage)) != null) {
                String record = recordMap.get(String.valueOf(curPage));
                if (record != null && record.contains(";")) {
                    String[] as = record.split(";");
                    if (as.length >= 3) {
                        if (Integer.valueOf(as[0]) == 2) {
                            cur_enable = true;
                        }
                    }
                }
            }
        }
        return cur_enable;
    }

    public void showContentAtIndex(int index) {
        mViewPager.setCurrentItem(index);
        this.curPage = index;
    }

    @Override
    public void toggledFullscreen(boolean fullscreen) {
        if (fullscreen) {
            if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            getmActivity().getSupportActionBar().hide();
        } else {
            try {
                if (getActivity() != null && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                mViewPager.setVisibility(View.VISIBLE);
                getmActivity().getSupportActionBar().show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onStateStartPlaying() {
        mediaOnStatePlay();
    }

    @Override
    public void onStatePause() {
        mediaOnStatePause();
    }

    @Override
    public void onStateAutoComplete() {
        mediaOnStateAutoComplete();
        ThemeConfigs themeConfigs = ThemeConfigs.getThemeConfigs();
        if (themeConfigs != null && themeConfigs.isEndPlay()) {
            if (nextNodeEnable() && curPage < totalPage - 1) {
                ToastUtil.showShortToast("视频播放结束，将自动翻页");
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 可进入下一节且不是最后一页时自动翻页
                    if (nextNodeEnable() && curPage < totalPage - 1) {
                        rightAction();
                    }
                }
            }, 2000);
        }
    }

    @Override
    public void onAudioStateStartPlaying() {
        mediaOnStatePlay();
    }

    @Override
    public void onAudioStatePause() {
        mediaOnStatePause();
    }

    @Override
    public void onAudioStateAutoComplete() {
        mediaOnStateAutoComplete();
    }

    private void mediaOnStatePlay() {
        if (recordOnPlay()) {
            validateStayTimer();
            resumeTotalTimer();
        }
    }

    private void mediaOnStatePause() {
        if (recordOnPlay()) {
            invaliateStayTimer();
            pauseTotalTimer();
        }
    }

    private void mediaOnStateAutoComplete() {
        if (recordOnPlay()) {
            invaliateStayTimer();
            pauseTotalTimer();
        }
    }

    public int getCurPage() {
        return curPage;
    }

    public int getStaySeconds() {
        return staySeconds;
    }

    public interface OnReadContentAtIndexLinstener {
        void onReadContentAtIndex(int index, boolean isKKT);

        void onProgressUpdate(float progress, CourseNode node);

        void onSaveVideoRecordAtIndex(CourseNode node);

        Map<String, String> onStaySecondChangeAtIndex(int index, int stayTime, CourseNode node);

        void contentViewDidScroll(CourseNode courseNode);
    }

    private void pauseTimers() {
        if (stayTimer != null) {
            stayTimer.cancel();
            stayTimer.purge();
            stayTimer = null;
        }

        if (stayTask != null) {
            stayTask.cancel();
        }

        if (videoRecordTimer != null) {
            videoRecordTimer.cancel();
            videoRecordTimer.purge();
            videoRecordTimer = null;
        }
        if (videoRecordTask != null) {
            videoRecordTask.cancel();
        }
    }

    private void resumeTimers() {
        pauseTimers();
        stayTimer = new Timer();
        stayTask = new TimerTask() {
            @Override
            public void run() {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        stayTimerAction();
                    }
                });
            }
        };
        stayTimer.schedule(stayTask, 0, 1000);

        videoRecordTimer = new Timer();
        videoRecordTask = new TimerTask() {
            @Override
            public void run() {
                synVideoRecord();
            }
        };
        videoRecordTimer.schedule(videoRecordTask, 0, 3 * 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        toggleWebViewState(true);
        pauseAudioView();
        if (recordOnPlay()) {
            pauseVideoView();
        }
        if (stopStayTimerEnable) {
            Log.e("OnlineStudyFragment", "onPause invalidateStayTimer");
            invaliateStayTimer();
        }
        if (recordOnCourse()) {
            if (ignoreRecordOnCourse) {
                ignoreRecordOnCourse = false;
            } else {
                pauseTotalTimer();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        toggleWebViewState(false);
        if (type == CourseType.EasyCourse) {
            easyRecord();
        }
        if (stopStayTimerEnable) {
            Log.e("OnlineStudyFragment", "onResume validateStayTimer");
            if (!recordOnPlay() || !curNodeIsAV()) {
                validateStayTimer();
            }
            stopStayTimerEnable = false;
        }
        //开启总计时器
        if (recordOnCourse()) {
            if (list.size() > curPage) {
                CourseNode node = list.get(curPage);
                if (node.getType().equalsIgnoreCase("easy-exam")
                        || node.getType().equalsIgnoreCase("exam")
                        || node.getType().equalsIgnoreCase("easy-eva")
                        || node.getType().equalsIgnoreCase("eva")) {

                } else {
                    resumeTotalTimer();
                }
            }
        }

        if (recordOnPlay()) {
            if (list.size() > curPage) {
                CourseNode node = list.get(curPage);
                if (node.getType().equalsIgnoreCase("easy-exam")
                        || node.getType().equalsIgnoreCase("exam")
                        || node.getType().equalsIgnoreCase("easy-eva")
                        || node.getType().equalsIgnoreCase("eva")) {
                    pauseTotalTimer();
                } else if (node.getType().equalsIgnoreCase("easy-content") && !curNodeIsAV()) {
                    resumeTotalTimer();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoRecordTimer != null) {
            videoRecordTimer.cancel();
            videoRecordTimer.purge();
            videoRecordTimer = null;
        }
        invaliateStayTimer();
        pauseTotalTimer();

        System.out.println("OnLineStudyFragment : onDestroy");
        try {
            for (int i = 0; i < mListViews.size(); i++) {
                View view = mListViews.get(i);
                if (view instanceof WebView) {
                    System.out.println("OnLineStudyFragment : " + view);
                    ((WebView) view).loadData("", "text/html; charset=UTF-8", null);
                    ((WebView) view).destroy();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void toggleWebViewState(boolean isPause) {
        try {
            for (int i = 0; i < mListViews.size(); i++) {
                View view = mListViews.get(i);
                if (view instanceof WebView) {
                    if (isPause) {
                        ((WebView) view).onPause();
                    } else {
                        ((WebView) view).onResume();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pauseAudioView() {
        try {
            for (int i = 0; i < mListViews.size(); i++) {
                View view = mListViews.get(i);
                if (view instanceof OnlineStudyAudioView) {
                    ((OnlineStudyAudioView) view).onPause();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pauseVideoView() {
        try {
            for (int i = 0; i < mListViews.size(); i++) {
                View view = mListViews.get(i);
                if (view instanceof MixWebView) {
                    if (((MixWebView) view).getCurPlayer().state == Jzvd.STATE_PLAYING) {
                        ((MixWebView) view).getCurPlayer().startButton.performClick();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 同步一下cookie
     */
    private void synCookies(Context context, String url) {
        List<Cookie> cookies = new PersistentCookieStore(StateApplication.getContext()).getCookies();
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (Cookie cookie : cookies) {
            System.out.println(cookie.getName() + ";domain=" + cookie.getDomain() + ";path=" + cookie.getPath());
            if (TextUtils.isEmpty(cookie.getValue())) continue;
            cookieManager.setCookie(url, cookie.getName() + "=" + cookie.getValue() + ";domain=" + cookie.getDomain() + ";path=" + cookie.getPath());
        }
        CookieSyncManager.getInstance().sync();
    }

    public class JSInterface {
        @JavascriptInterface
        public void showAnswer(String id) {
            System.out.println(id);
            if (paper != null) {
                int count = 1;
                for (Question question : paper.getQuestions()) {
                    if (String.valueOf(question.getId()).equalsIgnoreCase(id)) {
                        MaterialDialog dialog = new MaterialDialog(getActivity());
                        dialog.setPositiveButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setMessage(count + "." + question.getDes() + "\n\n\n正确答案：" + question.getCorrectAnswer() + "\n您的答案：" + question.getYourAnswer() + "\n");
                        dialog.show();
                        break;
                    }
                    count++;
                }
            }
        }

        @JavascriptInterface
        public void openImage(String img) {
            System.out.println(img);

            Intent intent = new Intent(getActivity(), PhotoViewActivity.class);
            ArrayList<String> array = new ArrayList<>();
            array.add(img);
            intent.putStringArrayListExtra("Intent_PhotoViewActivity_photos", array);
            getmActivity().startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Intent_Action_OnLineStudyFragment_exam && resultCode == Activity.RESULT_OK) {
            View mExamView = mListViews.get(mViewPager.getCurrentItem());
            if (mExamView != null) {
                WebView mWebView = (WebView) mExamView.findViewById(R.id.easy_exam_item_webview);
                if (mWebView != null) {
                    mWebView.getSettings().setJavaScriptEnabled(true);
                    mWebView.loadUrl("file:///android_asset/html/easy_exam_result.html");
                    mWebView.addJavascriptInterface(new JSInterface(), "android");
                    Map<String, String> map = (HashMap<String, String>) data.getSerializableExtra(Intent_OnLineStudyFragment_easy_exerice_result);
                    paper = (CPaper) data.getSerializableExtra(Intent_OnLineStudyFragment_easy_exerice_paper);
                    StringBuilder followString = new StringBuilder();
                    followString.append("javascript:update([");
                    for (Question question : paper.getQuestions()) {
                        followString.append("{");
                        followString.append("eid:" + toJsStringLiteral(String.valueOf(question.getId())));
                        followString.append(",");
                        followString.append("key:" + toJsStringLiteral(question.getDes()));
                        followString.append(",");
                        if (map.get("data(" + question.getId() + ")") != null && question.getCorrectAnswer().equalsIgnoreCase(map.get("data(" + question.getId() + ")"))) {
                            followString.append("value:1");
                        } else {
                            followString.append("value:0");
                        }
                        followString.append("},");
                        question.setYourAnswer(map.get("data(" + question.getId() + ")"));
                    }
                    followString.append("]);");
                    mWebView.loadUrl(followString.toString());
                    mWebView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            view.loadUrl(followString.toString());
                        }
                    });
                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == Intent_Action_OnLineStudyFragment_Nodes) {
            curPage = data.getIntExtra("Intent_OnLineStudyActivity_Sel_Node", curPage);
            updateStaySecondsAtIndex(curPage);
            mViewPager.setCurrentItem(curPage);
            checkOpenPlay();
        }
    }

    private static String toJsStringLiteral(String value) {
        return JSONObject.quote(value)
                .replace("'", "\\u0027")
                .replace("%", "\\u0025")
                .replace("\u2028", "\\u2028")
                .replace("\u2029", "\\u2029");
    }

    private void updateExamView() {
        if (mListViews.size() > curPage) {
            View mExamView = mListViews.get(curPage);
            if (exam != null && mExamView != null) {
                CourseNode node = list.get(curPage);
                LinearLayout unBeginLayout = (LinearLayout) mExamView.findViewById(R.id.task_exam_item_unbegin_layout);
                LinearLayout beginedLayout = (LinearLayout) mExamView.findViewById(R.id.task_exam_item_begined_layout);
                ImageView statusView = (ImageView) mExamView.findViewById(R.id.task_exam_item_status_icon);
                TextView remainView = (TextView) mExamView.findViewById(R.id.task_exam_item_unbegin_remain);
                TextView unBeginMsgView = (TextView) mExamView.findViewById(R.id.task_exam_item_unbegin_msg_textview);
                if (unBeginMsgView != null) {
                    if (!exam.isValid()) {
                        unBeginMsgView.setVisibility(View.VISIBLE);
                        remainView.setVisibility(View.GONE);
                        String mag = exam.getMsg();
                        unBeginMsgView.setText(mag.length() > 0 ? mag : "无法参加考试！");
                    } else {
                        remainView.setVisibility(View.VISIBLE);
                        if (exam.getAllowed() > 0) {
                            remainView.setText("剩余考试次数：" + (exam.getAllowed() - exam.getSize()));
                        } else if (exam.getAllowed() == 0) {
                            remainView.setText("剩余考试次数：无限制");
                        }
                        if (exam.isOnTime()) {
                            if (exam.getBegin() != null && exam.getBegin().length() > 0 && exam.getEnd() != null && exam.getEnd().length() > 0) {
                                unBeginMsgView.setVisibility(View.VISIBLE);
                                unBeginMsgView.setText("参加时间：" + (exam.getBegin().replace("-", "/")) + " - " + (exam.getEnd().replace("-", "/")));
                            } else {
                                unBeginMsgView.setVisibility(View.GONE);
                            }
                        } else {
                            unBeginMsgView.setVisibility(View.GONE);
                        }
                    }
                }
                TextView msgView = (TextView) mExamView.findViewById(R.id.task_exam_item_msg_textview);
                if (msgView != null) {
                    if (!exam.isValid()) {
                        msgView.setVisibility(View.VISIBLE);
                        String mag = exam.getMsg();
                        msgView.setText(mag.length() > 0 ? mag : "无法参加考试！");
                    } else if (exam.getBegin() != null && exam.getBegin().length() > 0 && exam.getEnd() != null && exam.getEnd().length() > 0) {
                        msgView.setVisibility(View.VISIBLE);
                        msgView.setText("参加时间：" + (exam.getBegin().replace("-", "/")) + " - " + (exam.getEnd().replace("-", "/")));
                    } else {
                        msgView.setVisibility(View.GONE);
                    }
                }
                RoundTextView actionTextView = (RoundTextView) mExamView.findViewById(R.id.task_exam_item_action);
                if (actionTextView != null) {
                    actionTextView.setCircle();
                    ViewUtil.setInputButtonState(actionTextView, exam.isValid());
                    actionTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!exam.isValid()) {
                                String mag = exam.getMsg();
                                ToastUtil.showShortToast(mag.length() > 0 ? mag : "无法参加考试！");
                                return;
                            }
                            if (NetworkUtils.isNetWorkAvailable(getActivity())) {
                                easyRecord();
                                Intent intent = new Intent(getActivity(), AnswerExamActivity.class);
                                intent.putExtra("Intent_AnswerExamActivity_examId", exam.getEid());
                                intent.putExtra("Intent_AnswerExamActivity_examName", exam.getName());
                                intent.putExtra("Intent_AnswerExamActivity_examType", "exer");
                                intent.putExtra("Intent_AnswerExamActivity_Token", exam.getToken());
                                intent.putExtra("Intent_AnswerExamActivity_Api_server", node.getApi_server());
                                intent.putExtra("Intent_AnswerExamActivity_AutoPage", exam.isAutoPage());
                                intent.putExtra("Intent_AnswerExamActivity_FromApprovePreview", fromApprovePreview);
                                getmActivity().startActivity(intent);
                            }
                        }
                    });
                }

                RoundTextView unBeginActionTextView = (RoundTextView) mExamView.findViewById(R.id.task_exam_item_unbegin_action);
                if (unBeginActionTextView != null) {
                    unBeginActionTextView.setCircle();
                    ViewUtil.setInputButtonState(unBeginActionTextView, exam.isValid());
                    unBeginActionTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!exam.isValid()) {
                                String mag = exam.getMsg();
                                ToastUtil.showShortToast(mag.length() > 0 ? mag : "无法参加考试！");
                                return;
                            }
                            if (NetworkUtils.isNetWorkAvailable(getActivity())) {
                                easyRecord();
                                Intent intent = new Intent(getActivity(), AnswerExamActivity.class);
                                intent.putExtra("Intent_AnswerExamActivity_examId", exam.getEid());
                                intent.putExtra("Intent_AnswerExamActivity_examName", exam.getName());
                                intent.putExtra("Intent_AnswerExamActivity_examType", "exer");
                                intent.putExtra("Intent_AnswerExamActivity_Token", exam.getToken());
                                intent.putExtra("Intent_AnswerExamActivity_Api_server", node.getApi_server());
                                intent.putExtra("Intent_AnswerExamActivity_AutoPage", exam.isAutoPage());
                                intent.putExtra("Intent_AnswerExamActivity_FromApprovePreview", fromApprovePreview);
                                getmActivity().startActivity(intent);
                            }
                        }
                    });
                }

                TextView resultView = (TextView) mExamView.findViewById(R.id.task_exam_item_result);
                TextView statusTextView = (TextView) mExamView.findViewById(R.id.task_exam_item_status);
                if (resultView != null && statusTextView != null) {
                    if (exam.isExercisePassed()) {
                        unBeginLayout.setVisibility(View.GONE);
                        beginedLayout.setVisibility(View.VISIBLE);
                        statusView.setImageDrawable(StateApplication.getContext().getResources().getDrawable(R.drawable.icon_v4_exam_course_passed));
                        if (exam.isShowScore()) {
                            statusTextView.setText("恭喜您，您已通过考试！");
                            resultView.setVisibility(View.VISIBLE);
                            resultView.setText("通过百分数：" + exam.getMastery() + "   您的得分：" + exam.getScore());
                        } else {
                            statusTextView.setText("恭喜您，您已通过考试！");
                            resultView.setVisibility(View.GONE);
                        }
                        recordMap.put(String.valueOf(curPage), "2;0;0");
                    } else {
                        if (exam.getSize() > 0) {
                            unBeginLayout.setVisibility(View.GONE);
                            beginedLayout.setVisibility(View.VISIBLE);
                            statusView.setImageDrawable(StateApplication.getContext().getResources().getDrawable(R.drawable.icon_v4_exam_course_failed));
                            if (exam.isShowScore()) {
                                statusTextView.setText("很遗憾，您未通过测验！");
                                resultView.setVisibility(View.VISIBLE);
                                resultView.setText("通过百分数：" + exam.getMastery() + "   您的得分：" + exam.getScore());
                            } else {
                                statusTextView.setText("很遗憾，您未通过测验！");
                                resultView.setVisibility(View.GONE);
                            }
                            TextView examRemainView = (TextView) mExamView.findViewById(R.id.task_exam_item_remain);
                            if (exam.getAllowed() > 0) {
                                examRemainView.setText("剩余考试次数：" + (exam.getAllowed() - exam.getSize()));
                            } else if (exam.getAllowed() == 0) {
                                examRemainView.setText("剩余考试次数：无限制");
                            }
                            recordMap.put(String.valueOf(curPage), "1;0;0");
                        } else {
                            unBeginLayout.setVisibility(View.VISIBLE);
                            beginedLayout.setVisibility(View.GONE);
                            recordMap.put(String.valueOf(curPage), "0;0;0");
                        }
                    }
                }
                ExamResultListView listView = (ExamResultListView) mExamView.findViewById(R.id.task_exam_item_listview);
                if (listView != null) {
                    listView.setExam(exam, getmActivity());
                    listView.notifyDataChange();
                }
            }
        }
    }

    private void updateEvaView() {
        if (eva != null && evaView != null) {
            RoundTextView actionTextView = (RoundTextView) evaView.findViewById(R.id.task_eva_item_action);
            ThemeUtil.applyButtonColorWithStatus(actionTextView);
            actionTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkUtils.isNetWorkAvailable(getActivity())) {
                        easyRecord();
                        Intent intent = new Intent(getActivity(), AnswerEvaActivity.class);
                        intent.putExtra("Intent_AnswerEvaActivity_evaId", eva.getEid());
                        intent.putExtra("Intent_AnswerEvaActivity_evaName", eva.getName());
                        getmActivity().startActivity(intent);
                    }
                }
            });
            actionTextView.setEnabled(eva.isValid());
            TextView resultView = (TextView) evaView.findViewById(R.id.task_eva_item_result);
            if (eva.isDone()) {
                resultView.setText("感谢您已对该课程评估");
                resultView.setTextColor(getResources().getColor(R.color._009A3D));
            } else {
                if (eva.isValid()) {
                    resultView.setText("尚未评估");
                    resultView.setTextColor(getResources().getColor(R.color._221814));
                }
            }

            TextView scoreView = (TextView) evaView.findViewById(R.id.task_eva_item_score);
            if (eva.getScore() == 0.0) {
                scoreView.setText("您对该课程的综合评分：" + "-");
            } else {
                scoreView.setText("您对该课程的综合评分：" + StrUtils.m2((float) eva.getScore()));
            }


            ActivityScoreWidget scoreWidget = (ActivityScoreWidget) evaView.findViewById(R.id.task_eva_item_score_star);
            scoreWidget.setScore((float) eva.getScore() * 2);

        }
    }

    /**
     * 清除会话cookie
     */
    @SuppressWarnings("deprecation")
    private void clearCookieCache(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
    }

    private String path;
    private Edoc edoc;


    private void viewFiles(String fileType, String filePath, String endString) {
        if (!PermissionUtil.checkPermissionStorage(getActivity())) {
            return;
        }
        getmActivity().startProgressDialog();
        edoc = new Edoc();
        edoc.setEid("" + System.currentTimeMillis());
        path = FileUtil.getSavePath().getAbsolutePath() + "/cache/" + MD5.hex(edoc.getEid());
        edoc.setUrl(filePath);
        edoc.setType(fileType);
        String nodeFullName = filePath.substring(StrUtils.getLastSearchStrRange(filePath, "/").getStart() + 1);
        nodeFullName = nodeFullName.replace(endString, "");
        edoc.setSaveFileName(nodeFullName);
        edoc.setDownloadTime(System.currentTimeMillis());
        serviceCall = new Intent(getmActivity(), DownloadIntentService.class);
        edoc.setSavePath(path);
        serviceCall.putExtra("INTENT_URL", StrUtils.getHostImg(edoc.getUrl()));
        serviceCall.putExtra("INTENT_Object", edoc);
        ServiceConnection oldConnection = connection;
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                iMyBinder = (DownloadIntentService.IMyBinder) service;
                EventBus.getDefault().post(edoc);
                EventBus.getDefault().post(new StartEvent(true));
                Log.e("edor", edoc.getFPath() + "==" + edoc.getSaveFileName());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        getmActivity().bindService(serviceCall, connection, Context.BIND_AUTO_CREATE);
        if (oldConnection != null) {
            getmActivity().unbindService(oldConnection);
        }
    }

    @Subscribe
    @Override
    public void onFailure(FailEvent event) {
        getmActivity().dismissProgressDialog();
        System.out.println("onFailure : " + event);
        ToastUtil.showShortToast("打开失败，建议在PC端查看");
    }

    @Subscribe
    @Override
    public void onSuccess(SuccessEvent event) {
        getmActivity().dismissProgressDialog();
        if (MD5.hex(StrUtils.getHostImg(edoc.getUrl())).equalsIgnoreCase(event.getRequestTag())) {
            FileUtil.viewFile(edoc.getType(), path, edoc.getSaveFileName(), getmActivity());

            getmActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    @Override
    public void onPauseDownService(PauseEvent event) {

    }

    @Override
    public void onProgress(ProgressEvent event) {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (connection != null) {
            getmActivity().unbindService(connection);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    public boolean onBackPressed() {
        return true;
    }


}
