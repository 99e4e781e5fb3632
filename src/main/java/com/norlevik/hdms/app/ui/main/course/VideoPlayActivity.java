/*
 * Plays one course video full screen, resumes it from a saved position and reports study progress
 * for a roster entry. onCreate reads the intent extras, sets up the player and, one second later,
 * starts playback and applies the resume point. While a roster id is present, a timer saves the
 * current position every three minutes. A one-second counter of study time runs either while the
 * video plays (record mode 1) or while the activity is in the foreground (record mode 2). finish
 * stops the timers and the local file server, then sends or stores an exit record that carries the
 * final position.
 */
package com.norlevik.hdms.app.ui.main.course;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import cn.jzvd.JZDataSource;
import cn.jzvd.Jzvd;

import com.alibaba.fastjson.JSON;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.db.OfflineCourseDaoImpl;
import com.norlevik.hdms.app.db.RecordDaoImpl;
import com.norlevik.hdms.app.model.TaskDetail;
import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.model.ThemeConfigsSingleton;
import com.norlevik.hdms.app.model.course.OfflineCourse;
import com.norlevik.hdms.app.model.course.Record;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.CoboJsonHttpResponseHandler;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.network.manager.RosterHttpManager;
import com.norlevik.hdms.app.network.request.task.EasyRecordRequest;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.widget.TTVideoPlayerStandard;
import com.norlevik.hdms.app.util.NetworkUtils;
import com.norlevik.hdms.app.util.StrUtils;
import com.norlevik.hdms.app.util.ToastUtil;
import com.norlevik.hdms.app.util.Utils;
import com.norlevik.hdms.app.util.server.HttpServer;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayActivity extends BaseActivity implements TTVideoPlayerStandard.TTVideoPlayerStandardListener {

    private TTVideoPlayerStandard videoPlay;
    private HttpServer server; //本地服务

    public static final String Intent_VideoPlayActivity_Portrait = "Intent_VideoPlayActivity_Portrait";
    public static final String Intent_VideoPlayActivity_SpeedUp = "Intent_VideoPlayActivity_SpeedUp";
    public static final String Intent_VideoPlayActivity_Title = "Intent_VideoPlayActivity_Title";//标题
    public static final String Intent_VideoPlayActivity_Url = "Intent_VideoPlayActivity_Url";//URL
    public static final String Intent_VideoPlayActivity_RosterId = "Intent_VideoPlayActivity_RosterId";//rosterId
    public static final String Intent_VideoPlayActivity_PlayRecord= "Intent_VideoPlayActivity_PlayRecord";//播放记录

    public static final String Intent_VideoPlayActivity_isOffLineStudy = "Intent_VideoPlayActivity_isOffLineStudy";//离线学习的task

    public static final String Intent_VideoPlayActivity_isLiveStreaming = "Intent_VideoPlayActivity_isLiveStreaming";

    private boolean portrait = false; //是否已竖屏模式进行播放，默认为false，即横屏模式播放视频
    private String title;//标题
    private String url;//URL
    /**
     * Roster id from the intent; when it is null, no periodic sync starts and finish sends no exit
     * record.
     */
    private String eid;//eid
    /**
     * Either a bare number of seconds or a semicolon list whose second field holds the seconds;
     * parsed in the delayed runnable in onCreate.
     */
    private String playRecord; //播放记录
    private boolean speedup;
    private int recordOnLearn; //记录方式：1为视频播放记录方式，2为在线学习记录方式

    private Timer recordTimer;
    /**
     * Never scheduled as it stands; startTimer cancels it and schedules a new task in its place.
     */
    private TimerTask recordTask = new TimerTask() {
        @Override
        public void run() {
            synVideoRecord();
        }
    };

    /**
     * Raised once per second on the main thread by the total timer and sent as param2 by
     * saveRecord; nothing resets it while the activity lives.
     */
    private int totalSeconds = 0; //总共学习的秒数
    private Timer totalTimer;
    /**
     * Only ever cancelled; resumeTotalTimer builds a new task each time, because a cancelled
     * TimerTask cannot be scheduled again.
     */
    private TimerTask totalTask = new TimerTask() {
        @Override
        public void run() {
            totalTimerAction();
        }
    };

    private boolean isLiveStreaming;//是否为直播
    private boolean isOffLineStudy;//是否为离线学习

    private long startTime; //启动时间

    @Override
    protected int getLayoutResource() {
        return R.layout.course_video_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar = false;
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);  //设置全屏
        Utils.hideNavBar(this); //隐藏虚拟按键

        recordOnLearn = ThemeConfigs.getThemeConfigs().getRecordOnLearn();//获取记录方式

        portrait = getIntent().getBooleanExtra(Intent_VideoPlayActivity_Portrait, false);//默认值为false
        //倍速可控
        speedup = getIntent().getBooleanExtra(Intent_VideoPlayActivity_SpeedUp, false);
        // Landscape is forced only when the device is in portrait at the moment; with the portrait
        // extra set to true, the orientation is left as it is.
        if (!portrait) {//如果为横屏模式进行播放
            //判断是否是竖屏模式，如果是改为横屏模式
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            }
        }

        isLiveStreaming = false;

        title = getIntent().getStringExtra(Intent_VideoPlayActivity_Title);//标题
        url = getIntent().getStringExtra(Intent_VideoPlayActivity_Url);//URL
        eid = getIntent().getStringExtra(Intent_VideoPlayActivity_RosterId);//rosterId
        playRecord = getIntent().getStringExtra(Intent_VideoPlayActivity_PlayRecord);//播放记录

        isOffLineStudy = getIntent().getBooleanExtra(Intent_VideoPlayActivity_isOffLineStudy, false);//获取是否为离线学习

        isLiveStreaming = getIntent().getBooleanExtra(Intent_VideoPlayActivity_isLiveStreaming, false);

        startTime = System.currentTimeMillis();

        if (TextUtils.isEmpty(title)) {
            title = "";
        }

        // The empty-title fallback above keeps the data source from getting a null title.
        JZDataSource jzDataSource =
                new JZDataSource(this.url, title);
        jzDataSource.headerMap.put("referer", "https://video-host.example");

        videoPlay.setListener(this);//添加监听
        videoPlay.setUp(jzDataSource, Jzvd.SCREEN_NORMAL);
        videoPlay.setKeepScreenOn(true);//视频播放过程中屏幕不变暗
        //倍速可控
        videoPlay.setSpeedup(speedup);

        // The dialog stays up until the delayed runnable below dismisses it one second later.
        startProgressDialog("视频加载中",false);
        videoPlay.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog();
                // Clicking the poster view is what starts playback; the resume point is set right
                // after it.
                videoPlay.posterImageView.performClick();
                try {
                    if(!TextUtils.isEmpty(playRecord)) {
                        int playOnSeconds = 0;
                        // For "a;120;b" the second field gives 120 seconds; a semicolon record
                        // with fewer than three fields leaves the value at 0.
                        if (playRecord.contains(";")) {
                            String[] playOnRecord = playRecord.split(";");
                            if (playOnRecord.length >= 3) {
                                playOnSeconds = Integer.valueOf(playOnRecord[1]);
                            }
                        } else {
                            playOnSeconds = Integer.valueOf(playRecord);
                        }
                        // The player takes milliseconds, so 120 seconds becomes 120000; a
                        // non-numeric record throws, is caught below, and playback starts from the
                        // beginning.
                        videoPlay.seekToInAdvance = playOnSeconds * 1000;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000);

        if (eid != null) {
            //3分钟进行一次记录
            startTimer();
        }
    }

    @Override
    protected void bindView() {
        videoPlay = (TTVideoPlayerStandard) findViewById(R.id.video_play);
    }

    /**
     * Keeps a single Timer and swaps in a new task on each call, so at most one periodic sync is
     * scheduled; the first save runs 180000 ms after the call and then every 180000 ms.
     */
    private void startTimer() {
        if (recordTimer == null) {
            recordTimer = new Timer();
        }

        if (recordTask != null) {
            recordTask.cancel();
        }

        recordTask = new TimerTask() {
            @Override
            public void run() {
                synVideoRecord();
            }
        };
        //延迟180秒开始
        recordTimer.schedule(recordTask, 3 * 60 * 1000, 3 * 60 * 1000);
    }

    @Override
    public void onBackPressed() {
        // Jzvd.backPress returns true when the player handled the press itself, for example by
        // leaving full screen, and then the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Players are released on every pause, and the local server is stopped so that onResume
        // can start it again.
        Jzvd.releaseAllVideos();

        if (server != null)
            server.stop();

        // In mode 2 the study time counts only while the activity is in the foreground.
        if (recordOnCourse()) {
            pauseTotalTimer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The server is built only once, and only for URLs that point at localhost port 4000; it
        // serves files from the offline course folder on external storage.
        if (server == null) {
            //只有这个视频是从本地存储中，才会利用本地服务
            if (url != null && url.startsWith("http://localhost:4000")) {
                server = new HttpServer(getAssets(), 4000,
                        new File(Environment.getExternalStorageDirectory()
                                + "/cobo/offlinecourse/"));
            }
        }

        // Start failures are only logged, so playback goes on even if the local server is not
        // running.
        try {
            if (server != null) {
                server.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (recordOnCourse()) {
            resumeTotalTimer();
        }
    }

    /**
     * Runs on the Timer thread, so the save is posted to the main looper because saveRecord reads
     * the player's time TextView.
     */
    private void synVideoRecord() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                saveRecord();
            }
        });
    }

    /**
     * Teardown runs first in every case: release players, clear the learn-info-hidden flag in the
     * shared theme config, cancel both timers and stop the server; only a non-live session with a
     * roster id then reports progress.
     */
    @Override
    public void finish() {
        super.finish();
        Jzvd.releaseAllVideos();
        ThemeConfigs themeConfigs = ThemeConfigsSingleton.getInstance().getThemeConfigs();
        if (themeConfigs != null) {
            themeConfigs.setLearnInfoLayoutHidden(false);
            ThemeConfigsSingleton.getInstance().setThemeConfigs(themeConfigs);
        }

        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer.purge();
            recordTimer = null;
        }

        pauseTotalTimer(); //关闭总计时

        if (server != null) {
            server.stop();
        }

        if (isLiveStreaming) {
            return;
        }

        if (eid == null) {
            return;
        }

        // The position is parsed from the player's time label; 95 seconds gives
        // {"curr":"0","0":"95"}, and zero gives "1" instead of "0".
        long currSeconds = StrUtils.getSeconds(videoPlay.currentTimeTextView.getText().toString());
        String record = null;
        if (currSeconds > 0) {
            record = "{\"curr\":\"0\",\"0\":\"" + String.valueOf(currSeconds) + "\"}";
        } else {
            record = "{\"curr\":\"0\",\"0\":\"1\"}";
        }

        // For an offline task the stored TaskDetail JSON is rewritten with the new record before
        // the upload is tried, so the local copy is updated even when there is no network.
        if (isOffLineStudy) {//实现本地播放记录的记录
            OfflineCourse offlineCourse = OfflineCourseDaoImpl.getInstance().queryByPK(eid);
            TaskDetail taskDetail = JSON.parseObject(offlineCourse.getJsonFile(), TaskDetail.class);
            taskDetail.setRecordJson(record);
            offlineCourse.setJsonFile(JSON.toJSONString(taskDetail));
            OfflineCourseDaoImpl.getInstance().updateByEid(offlineCourse);//保存至数据库

            //计算用时
            long value = System.currentTimeMillis();
            // Elapsed time since onCreate: 3725 s gives min 62.08, hour 1 and minute 62; then
            // second becomes 5 and minute becomes 2, so the string is "01:02:05".
            int second = (int) ((value - startTime) / 1000);
            float min = second / 60.f;
            double hour = Math.floor(min / 60.f);


            double minute = Math.floor(min);

            second -= minute * 60;
            minute -= hour * 60;

            // Each part is zero-padded to two digits to build the hh:mm:ss string passed as the
            // study time.
            String hourS = hour < 10 ? "0" + (int) hour : String.valueOf((int) hour);
            String minS = minute < 10 ? "0" + (int) minute : String.valueOf((int) minute);
            String secondS = second < 10 ? "0" + second : String.valueOf(second);

            if(NetworkUtils.isNetWorkAvailable(this)){
                new RosterHttpManager().quitOffLineRosterRequest(eid, record, hourS + ":" + minS + ":" + secondS, new IFeedBack() {
                    @Override
                    public void feedBack(NetResult result) {
                        if (result.isSuccess()) {
                            ToastUtil.showShortToast(result.getObject().toString());
                        }
                    }
                });
            }else{
                // With no network, the record is queued locally under a new eid made from the
                // current millisecond time, so each offline exit makes its own row.
                Record rec = new Record();
                rec.setTime(hourS + ":" + minS + ":" + secondS);
                rec.setRecordJson(record);
                rec.setRosterEid(eid);
                rec.setEid(String.valueOf(System.currentTimeMillis()));
                RecordDaoImpl.getInstance().createOrUpdate(rec);
            }

        } else {
            // Online courses report only the position record; the elapsed time is not sent on this
            // path.
            ApiManager.getInstance().quitCourse(eid, record, 0, false, new IFeedBack() {
                @Override
                public void feedBack(NetResult result) {
                    if (result.isSuccess()) {
                        ToastUtil.showShortToast(result.getObject().toString());
                    }
                }
            });
        }

    }

    /**
     * Periodic sync: sends the same position JSON as finish plus the accumulated totalSeconds; the
     * response is ignored.
     */
    private void saveRecord() {
        long currSeconds = StrUtils.getSeconds(videoPlay.currentTimeTextView.getText().toString());
        String record = null;
        if (currSeconds > 0) {
            record = "{\"curr\":\"0\",\"0\":\"" + String.valueOf(currSeconds) + "\"}";
        } else {
            record = "{\"curr\":\"0\",\"0\":\"1\"}";
        }

        EasyRecordRequest request = new EasyRecordRequest();
        request.setRosterEid(eid);
        request.setParam(record);

        request.setParam2(totalSeconds);

        request.doRequest(new CoboJsonHttpResponseHandler(new IFeedBack() {
            @Override
            public void feedBack(NetResult result) {

            }
        }));
    }

    /**
     * Runs once per tick; the log tag names another screen but is only used for logging.
     */
    private void totalTimerAction() {
        totalSeconds++;
        Log.e("OnLineStudyFragment", "总计时器: " + totalSeconds);
    }

    /**
     * Can be called repeatedly; it nulls the timer so that resumeTotalTimer always creates a new
     * one.
     */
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

    private void resumeTotalTimer() {
        // Calling pause first keeps at most one counting timer alive, so seconds are never counted
        // twice.
        pauseTotalTimer();

        totalTimer = new Timer();

        if (totalTask != null) {
            totalTask.cancel();
        }

        totalTask = new TimerTask() {
            @Override
            public void run() {
                // The increment is posted to the main thread, so totalSeconds is only changed on
                // the thread where saveRecord reads it.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        totalTimerAction();
                    }
                });
            }
        };

        // Zero delay means the first tick counts at once, so each resume adds one second right
        // away.
        totalTimer.schedule(totalTask, 0, 1000);
    }

    /**
     * Mode 1 counts study time only during actual playback, driven by the player state callbacks
     * below.
     */
    private boolean recordOnPlay() {
        return recordOnLearn == 1;
    }

    private boolean recordOnCourse() {
        return recordOnLearn == 2;
    }

    /**
     * Reaching the end of the video stops the counter in mode 1, the same as a pause.
     */
    @Override
    public void onStateAutoComplete() {
        if (recordOnPlay()) {
            pauseTotalTimer();
        }
    }

    @Override
    public void onStateStartPlaying() {
        if (recordOnPlay()) {
            resumeTotalTimer();
        }
    }

    @Override
    public void onStatePause() {
        if (recordOnPlay()) {
            pauseTotalTimer();
        }
    }
}
