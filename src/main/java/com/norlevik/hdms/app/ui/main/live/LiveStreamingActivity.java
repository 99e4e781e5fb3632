/*
 * Runs the host side of a live broadcast, or of a local MP4 recording, from one screen. onCreate
 * reads the session from intent extras. Recording always goes through the lsMediaCapture engine.
 * Live mode sets up LiveStreamingKit, joins its RTC channel, and later pushes the stream URL as a
 * live-stream task. Start, pause and stop go through confirmation dialogs, and completion arrives
 * through handleMessage or the kit callbacks and ends in stopLiveSuccess, which reports a status
 * to the server and finishes once it answers. In live mode initView logs into chat and enters the
 * room, then timers poll the online count and send heartbeats while incoming messages become
 * danmaku or co-host seat requests.
 */
package com.norlevik.hdms.app.ui.main.live;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.db.ProfileDaoImpl;
import com.norlevik.hdms.app.model.Profile;
import com.norlevik.hdms.app.model.livestreaming.DirectDrawAttachment;
import com.norlevik.hdms.app.model.livestreaming.EvaAttachment;
import com.norlevik.hdms.app.model.livestreaming.ImagesAttachment;
import com.norlevik.hdms.app.model.livestreaming.LiveChannelMember;
import com.norlevik.hdms.app.model.livestreaming.LiveEndAttachment;
import com.norlevik.hdms.app.model.livestreaming.LiveUpdateLiveStatus;
import com.norlevik.hdms.app.model.livestreaming.ReplyAttachment;
import com.norlevik.hdms.app.model.livestreaming.RtcAttachment;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.StateApplication;
import com.norlevik.hdms.app.ui.main.live.kit.LiveStreamingKit;
import com.norlevik.hdms.app.ui.main.live.widget.LiveSeatApplyListView;
import com.norlevik.hdms.app.ui.widget.danmuku.DanMuView;
import com.norlevik.hdms.app.ui.widget.danmuku.model.DanMuModel;
import com.norlevik.hdms.app.ui.widget.danmuku.model.utils.DimensionUtil;
import com.norlevik.hdms.app.util.ToastUtil;
import com.norlevik.hdms.app.util.Utils;
import com.netease.LSMediaCapture.Statistics;
import com.netease.LSMediaCapture.lsLogUtil;
import com.netease.LSMediaCapture.lsMediaCapture;
import com.netease.LSMediaCapture.lsMessageHandler;
import com.netease.lava.nertc.sdk.NERtcUserJoinExtraInfo;
import com.netease.lava.nertc.sdk.NERtcUserLeaveExtraInfo;
import com.netease.lava.nertc.sdk.video.NERtcBeautyEffectType;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.render.NeteaseView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements lsMessageHandler to get the capture engine's numeric events, TTNERtcCallback for the
 * kit's channel and push-task results, and UncaughtExceptionHandler so it can log a crash before
 * passing it on. Most state lives in plain fields that are shared by UI click handlers,
 * java.util.Timer tasks and SDK callbacks, so the order in which those fire decides which flags
 * are already set.
 */
public class LiveStreamingActivity extends BaseActivity implements View.OnClickListener, lsMessageHandler, Thread.UncaughtExceptionHandler, LiveStreamingKit.TTNERtcCallback {

    /**
     * Intent extra keys read once in onCreate, so a caller must fill them before starting the
     * activity. Hosts is a String ArrayList, OnlyRecord and RtcAble are booleans that default to
     * false, and RtcUid is a long that defaults to 0.
     */
    public static final String Intent_LiveStreamingActive_StreamUrl = "Intent_LiveStreamingActive_StreamUrl";
    public static final String Intent_LiveStreamingActive_Accid = "Intent_LiveStreamingActive_Accid";
    public static final String Intent_LiveStreamingActive_Token = "Intent_LiveStreamingActive_Token";
    public static final String Intent_LiveStreamingActive_ChatroomId = "Intent_LiveStreamingActive_ChatroomId";
    public static final String Intent_LiveStreamingActive_StreamEid = "Intent_LiveStreamingActive_StreamEid";
    public static final String Intent_LiveStreamingActive_Hosts = "Intent_LiveStreamingActive_Hosts";
    public static final String Intent_LiveStreamingActive_OnlyRecord = "Intent_LiveStreamingActive_OnlyRecord";
    /**
     * Never read from the incoming intent; finish writes the saved recording path under this key
     * into the result intent in recording mode.
     */
    public static final String Intent_LiveStreamingActive_RecordPath = "Intent_LiveStreamingActive_RecordPath";
    public static final String Intent_LiveStreamingActive_RtcAble = "Intent_LiveStreamingActive_RtcAble";
    public static final String Intent_LiveStreamingActive_RtcToken = "Intent_LiveStreamingActive_RtcToken";
    public static final String Intent_LiveStreamingActive_RtcChannelName = "Intent_LiveStreamingActive_RtcChannelName";
    public static final String Intent_LiveStreamingActive_RtcUid = "Intent_LiveStreamingActive_RtcUid";
    public static final int RequestCode_LiveStreamingActivity = 101;

    private static final String TAG = "liveStreamingActive";
    /**
     * Message code for the self-rescheduling FPS readout in staticsHandle; it shares mHandler with
     * the forwarded engine codes 35, 44 and 45, so it must not equal any of them.
     */
    private final int MSG_FPS = 1000;

    /**
     * Filled from the intent in onCreate and then only read; the URL is what startAction hands to
     * the kit or the old engine.
     */
    private String mliveStreamingURL = null;
    private String mIMAccid = null;
    private String mIMToken = null;
    private String mChatroomId = null;
    private String mStreamEid = null;
    private ArrayList<String> hosts;
    private boolean rtcAble = false;
    private String mRtcToken = null;
    private String mRtcChannelName = null;
    private long mRtcUid;

    private String curName;
    private String curAvatar;

    /**
     * Set true by startOldAV, engine event 24 or onAddLiveStreamTask with errCode 0, and cleared
     * by stopLiveSuccess or onDestroy; it decides whether the main button starts or pauses and
     * whether quitting first asks for confirmation.
     */
    private boolean m_liveStreamingOn = false;
    /**
     * Flipped only by pauseAV and reStartAV; while true the stream stays up but local audio and
     * video are muted or paused.
     */
    private boolean m_liveStreamingIsPause = false;
    private boolean m_liveStreamingInitFinished = false;
    /**
     * Set by onBackPressed so that onPause stops moving encoding to the background while the host
     * is leaving the screen.
     */
    private boolean m_tryToStopLivestreaming = false;
    /**
     * Set only on the recording path once preview has started; onDestroy uses it to know the
     * preview must be stopped and destroyed.
     */
    private boolean m_startVideoCamera = false;
    /**
     * One intent reused for every stop broadcast; its LiveStreamingStopFinished extra is 2 when
     * onDestroy tears down a running stream and 1 in every other case.
     */
    private Intent mIntentLiveStreamingStopFinished = new Intent("LiveStreamingStopFinished");
    /**
     * Timestamps that throttle the engine's audio and video processing-error toasts to one per 10
     * seconds each, tracked separately.
     */
    private long mLastVideoProcessErrorAlertTime = 0;
    private long mLastAudioProcessErrorAlertTime = 0;
    private int mMaxZoomValue = 0;
    private int mCurrentZoomValue = 0;
    private float mLastDistance = -1;

    //--- MISC
    private boolean mNeedWater = false;
    private boolean mNeedGraffiti = false;
    /**
     * Worker that runs startOldAV; while it is non-null a start is in progress and startAction
     * refuses another. The live path never sets it.
     */
    private Thread mThread;
    private Thread mGraffitiThread;
    /**
     * Capture and push engine, created only on the recording path; it stays null in live mode,
     * which the null checks in onPause, onResume, switchCamera and onConfigurationChanged rely on.
     */
    private lsMediaCapture mLSMediaCapture = null;
    /**
     * Push settings built in onCreate on the recording path; its stream type gates the quality
     * buttons and the background and resume encode calls.
     */
    private lsMediaCapture.LiveStreamingPara mLiveStreamingPara;
    private boolean mVideoCallback = false;
    private boolean mAudioCallback = false;
    private boolean mUseFilter;
    private Toast mToast;

    // -- VIEW
    private NeteaseView videoView;
    private ImageView startOrPause;
    private LinearLayout filterLayout;
    private ImageView liveStreamToolViewBarrageText;
    private LinearLayout liveStreamModeView;
    private RelativeLayout liveStreamLiveStatusBBg;
    private ImageView liveStreamToolViewMode;
    private RelativeLayout liveStreamToolViewMode2;
    private TextView liveStreamToolViewMode2Text;

    private RelativeLayout onlineCountBBg;
    private TextView onlineCount;
    private TextView mFpsView;
    private AudioManager mAudioManager;

    /**
     * Created by staticsHandle on the recording path only, so it stays null in live mode;
     * handleMessage forwards statistics and speed-test events through it.
     */
    private Handler mHandler;
    private Intent mNetInfoIntent = new Intent("com.netease.netInfo");
    /**
     * The tasks given here are replaced in enterChatroom before any scheduling, because a
     * java.util.TimerTask that was cancelled or already scheduled cannot be scheduled again.
     */
    Timer onlineCountTimer = new Timer();
    TimerTask onlineCountTask = new TimerTask() {
        @Override
        public void run() {
            refreshOnlineUserCount();
        }
    };
    Timer heartbeatTimer = new Timer();
    TimerTask heartbeatTask = new TimerTask() {
        @Override
        public void run() {
            livePhaseHeartbeat();
        }
    };

    /**
     * startLiveNotDebug lets a start report status 2; endLiveNotDebug makes stopLiveSuccess report
     * 9 instead of 1. Both stay false for the debug start and for the temporary-leave option.
     */
    private Boolean endLiveNotDebug = false;
    private Boolean startLiveNotDebug = false;
    private float mCurrentDistance;

    private DanMuView mDanMuContainerBroadcast;

    private boolean onlyRecord = false;
    private String recordSavePath;
    /**
     * Reassigned in onCreate to the negation of onlyRecord, so live mode always uses
     * LiveStreamingKit and recording always uses lsMediaCapture.
     */
    private boolean isNewLiveSDK = true;

    // 递增计算当前主播在线成员，避免每次进入成员都发送消息
    private StringBuilder pendingFromAccounts = new StringBuilder();
    /**
     * One-shot batching timer for member-join notices; it is non-null only while a 5-second window
     * is open, see handleNewMemberIn.
     */
    private Timer seatUpdateTimer = null;

    /**
     * Whether co-host seat requests are open; sendSeatSwitchMessage broadcasts it with state 19,
     * and the mode button toggles it in RTC live mode.
     */
    private boolean seatEnabled = true;

    /**
     * Its clickable flag is cleared on each accepted start or pause press and is restored only by
     * engine event 24 or by stopLiveSuccess.
     */
    private ImageView startPauseResumeBtn;

    private NERtcVideoView videoView2;

    private int onlineCountNum;

    private boolean mGraffitiOn = false;

    int count = 0;
    private View liveStreamToolBackgroundView;
    private LinearLayout liveStreamToolView;

    private final int WRITE_PERMISSION_REQ_CODE = 100;
    private boolean bPermission = false; // 是否已获得推流所需的权限

    private NetWorkInfoDialog netWorkInfoDialog;

    private LinearLayout filterLayout2;

    private TextView mSpeedResultTxt = null;
    private boolean mSpeedCalcRunning = false;

    private LiveSeatApplyListView seatApplyListView;

    /**
     * Set only in stopLiveSuccess; it makes the updateLiveState callback finish the activity once
     * the server has answered.
     */
    private boolean liveHasFinish = false;
    /**
     * Time of the last accepted start or pause press, used for the one-second debounce in
     * startOrPauseAction.
     */
    long clickTime = 0;

    /**
     * The process-wide handler that was installed before onCreate replaced it; uncaughtException
     * forwards every crash to it.
     */
    private Thread.UncaughtExceptionHandler mDefaultUncaughtHandler;

    /**
     * Set when recording really starts on engine event 24; without it finish returns a null path
     * instead of the prepared file name.
     */
    private boolean hasRecorded = false;

    /**
     * Default publish settings. onCreate builds a fresh instance and reads streamType, formatType,
     * qosEnable, useFilter, frontCamera, isScale_16x9 and filterType from it.
     */
    public static class PublishParam implements Serializable {
        lsMediaCapture.StreamType streamType = lsMediaCapture.StreamType.AV;     //推流的流类型AV,VIDEO,AUDIO
        lsMediaCapture.FormatType  formatType  = lsMediaCapture.FormatType.RTMP;
        String                     recordPath = "";
        lsMediaCapture.VideoQuality videoQuality = lsMediaCapture.VideoQuality.HIGH;   //清晰度
        boolean                 isScale_16x9 = false;                //长宽类型 true：16x9
        boolean                     useFilter = true;                   //是否使用滤镜
        VideoEffect.FilterType      filterType = VideoEffect.FilterType.clean;   //滤镜类型
        boolean                     frontCamera = true;                 //预览摄像头方向
        boolean                     watermark = false;
        boolean                     qosEnable = true;
        boolean                     graffitiOn = false;
        boolean                     uploadLog = true;
    }

    /**
     * The close button and the back press both land here, so the server quit call runs before any
     * confirmation dialog is shown.
     */
    private void closeAction() {
        quitRequest();
    }

    /**
     * Drops a press that comes within 1000 ms of the last accepted one, e.g. a second tap 400 ms
     * later does nothing. When not streaming it checks permissions and offers a normal or a debug
     * start. When streaming it offers stop for a recording, or pause or resume for a broadcast.
     */
    private void startOrPauseAction() {
        Log.e("liveStreamingActive", "-- startOrPauseAction --");
        if(System.currentTimeMillis() - clickTime < 1000) {
            return;
        }
        clickTime = System.currentTimeMillis();

        startLiveNotDebug = false;
        // Stays unclickable until engine event 24 or stopLiveSuccess sets it back.
        startPauseResumeBtn.setClickable(false);

        if (!m_liveStreamingOn) {
            // If every permission is already granted this returns true; otherwise the system
            // dialog opens and bPermission turns true only in onRequestPermissionsResult. Either
            // way this press starts nothing and the user must press again.
            if (!bPermission) {
                Toast.makeText(getApplication(), "请先允许app所需要的权限", Toast.LENGTH_LONG).show();
                bPermission = checkPublishPermission();
                return;
            }

            if (onlyRecord) {
                new AlertDialog.Builder(this).setTitle("提示").setMessage("请确保内存充足，是否开始录制？").setPositiveButton("开始录制", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startAction();
                    }
                }).setNegativeButton("取消", null).show();
            } else {
                // Only the positive button sets startLiveNotDebug, so the neutral debug start
                // streams without reporting status 2 to the server.
                new AlertDialog.Builder(this).setTitle("提示").setMessage("是否开始直播").setPositiveButton("开始直播", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startLiveNotDebug = true;
                        startAction();
                    }
                }).setNegativeButton("取消", null).setNeutralButton("调试直播", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startAction();
                    }
                }).show();
            }
        } else {
            if (onlyRecord) {
                new AlertDialog.Builder(this).setTitle("提示").setMessage("当前正在录制，是否确定退出").setPositiveButton("结束录制", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        stopAV();
                        dismissProgressDialog();
                    }
                }).setNegativeButton("取消", null).show();
            } else {
                // Broadcast already running: the same button toggles between pause and resume,
                // depending on m_liveStreamingIsPause.
                if (m_liveStreamingIsPause) {
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("是否开始直播").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            reStartAV();
                        }
                    }).setNegativeButton("取消", null).show();
                } else {
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("是否暂停直播").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            pauseAV();
                        }
                    }).setNegativeButton("取消", null).show();
                }
            }
        }
    }

    /**
     * Shows the filter panel that belongs to the SDK in use; onTouchEvent hides both panels on the
     * next finger lift.
     */
    private void showFiliter() {
        Log.e("liveStreamingActive", "-- showFiliter --");
        if (isNewLiveSDK) {
            if (filterLayout2 != null) {
                filterLayout2.setVisibility(View.VISIBLE);
            }
        } else {
            if (filterLayout != null) {
                filterLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 连麦开关操作（主播端）
     *
     * @param enabled 开启/关闭
     */
    public void seatSwitchAction(boolean enabled) {
        if (!rtcAble) {
            return;
        }
        seatEnabled = enabled;
        LiveStreamingKit.getInstance().log("主播切换连麦开关 : " + (enabled ? "开启" : "关闭"));
        // 主播在切换开关时，向频道发送开关消息
        sendSeatSwitchMessage("");
        if (liveStreamToolViewMode != null) {
            liveStreamToolViewMode.setSelected(enabled);
        }
        ToastUtil.showShortToast(enabled ? "连麦功能已开启" : "连麦功能已关闭");
    }

    private void switchAction() {
        Log.e("liveStreamingActive", "-- switchAction --");
        switchCamera();
    }

    private void modeClick() {
        showMode();
    }

    private void modeClick2() {
        showMode();
    }

    private void showMode() {
        liveStreamModeView.setVisibility(View.VISIBLE);
    }

    /**
     * The four quality buttons map to changeFormat codes 0 to 3; each is ignored when the stream
     * type is AUDIO.
     */
    private void changeSuperHighMode() {
        if (mLiveStreamingPara.getStreamType() != lsMediaCapture.StreamType.AUDIO) {
            changeFormat(0);
        }
    }

    private void changeSuperMode() {
        if (mLiveStreamingPara.getStreamType() != lsMediaCapture.StreamType.AUDIO) {
            changeFormat(1);
        }
    }

    private void changeHighMode() {
        if (mLiveStreamingPara.getStreamType() != lsMediaCapture.StreamType.AUDIO) {
            changeFormat(2);
        }
    }

    private void changeMedioMode() {
        if (mLiveStreamingPara.getStreamType() != lsMediaCapture.StreamType.AUDIO) {
            changeFormat(3);
        }
    }

    /**
     * Toggles the barrage button; selected means hidden, so the first tap hides every danmaku and
     * the next one shows them again.
     */
    private void changeBarrage() {
        boolean selected = !liveStreamToolViewBarrageText.isSelected();
        liveStreamToolViewBarrageText.setSelected(selected);
        mDanMuContainerBroadcast.hideAllDanMuView(selected);
        ToastUtil.showShortToast(selected ? "弹幕已关闭" : "弹幕已开启");
    }

    /**
     * Tells the server the host is quitting, then runs quitLive whatever the result, so a failed
     * call still dismisses the dialog and continues to the exit flow.
     */
    private void quitRequest() {
        ApiManager.getInstance().quitLive(mStreamEid, true, new IFeedBack() {
            @Override
            public void feedBack(NetResult result) {
                dismissProgressDialog();
                quitLive();
            }
        });
    }

    /**
     * While streaming, asks how to leave. A recording only offers stop. A broadcast offers end,
     * which stops, sends the end message and later reports status 9, or temporary leave, which
     * only stops and later reports status 1. When not streaming it finishes at once.
     */
    private void quitLive() {
        Log.e("liveStreamingActive", "-- closeAction --");
        if (m_liveStreamingOn) {
            if (onlyRecord) {
                new AlertDialog.Builder(this).setTitle("提示").setMessage("当前正在录制，是否确定退出").setPositiveButton("结束录制", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        stopAV();
                        dismissProgressDialog();
                    }
                }).setNegativeButton("取消", null).show();
            } else {
                new AlertDialog.Builder(this).setTitle("提示").setMessage("当前正在直播，是否确定退出").setPositiveButton("结束直播", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // endLiveNotDebug is read when the stop completes in stopLiveSuccess,
                        // where it turns the reported status into 9 instead of 1.
                        stopAV();
                        sendLiveEndMessage();
                        endLiveNotDebug = true;
                        dismissProgressDialog();
                    }
                }).setNegativeButton("取消", null).setNeutralButton("暂时离开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissProgressDialog();
                        stopAV();
                    }
                }).show();
            }
        } else {
            dismissProgressDialog();
            finish();
        }
    }

    private void sendLiveEndMessage() {
        // 主播直播结束时，向频道发送直播结束消息
        sendCustomMsg(new LiveEndAttachment(""));
    }

    /**
     * Only one network-info popup exists at a time, because any open one is dismissed first; it
     * anchors to the start and pause icon, not to the view passed in.
     */
    private void showNetworkInfoDialog(View v) {
        disMissNetworkInfoDialog();
        netWorkInfoDialog = new NetWorkInfoDialog(this);
        netWorkInfoDialog.showAsDropDown(startOrPause);
    }

    private void disMissNetworkInfoDialog() {
        if (netWorkInfoDialog != null && netWorkInfoDialog.isShowing()) {
            netWorkInfoDialog.dismiss();
        }
        netWorkInfoDialog = null;
    }

    /**
     * Reuses one Toast so quick messages replace each other instead of queueing; the first text
     * creates it. Calls from other threads are moved to the UI thread before the text is set.
     */
    private void showToast(final String text) {
        if (mToast == null) {
            mToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
        }
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mToast.setText(text);
                    mToast.show();
                }
            });
        } else {
            mToast.setText(text);
            mToast.show();
        }
    }

    /**
     * Posts the server call to the main looper so that callers on other threads can use it. The
     * callback finishes the activity whenever liveHasFinish is set after a stop, whether or not
     * the update succeeded; after a start it only dismisses the progress dialog.
     */
    private void updateLiveState(String status) {
        Looper looper = Looper.getMainLooper();
        Handler handler = new Handler(looper);
        handler.post(new Runnable() {
            @Override
            public void run() {
                ApiManager.getInstance().updateLiveStatus(mStreamEid, status, new IFeedBack() {
                    @Override
                    public void feedBack(NetResult result) {
                        dismissProgressDialog();
                        if (liveHasFinish){
                            finish();
                        }
                        if (result.isSuccess()) {
                            LiveUpdateLiveStatus response = (LiveUpdateLiveStatus) result.getObject();
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void refreshData() {
        super.refreshData();
    }

    /**
     * Called from the start dialogs. A non-null mThread means an old-engine start is still
     * running, so a second request only gets a toast. Live mode hands the URL to the kit and waits
     * for onAddLiveStreamTask; recording runs startOldAV on a worker thread.
     */
    private void startAction() {
        if (mThread != null) {
            if (onlyRecord) {
                showToast("正在开启录制，请稍后。。。");
            } else {
                showToast("正在开启直播，请稍后。。。");
            }
            return;
        }
        // Dismissed in handleMessage on event 24, in the updateLiveState callback, or by the quit
        // flows.
        startProgressDialog("初始化中...", true);
        if (isNewLiveSDK) {
            LiveStreamingKit.getInstance().prepareForStartLive();
            LiveStreamingKit.getInstance().addLiveStreamTask(mliveStreamingURL);
        } else {
            mThread = new Thread() {
                @Override
                public void run() {
                    if (!startOldAV()) {
                        startLiveFail();
                    }
                    // Cleared on both outcomes, so a later startAction is not blocked by a
                    // finished worker.
                    mThread = null;
                }
            };
            mThread.start();

            if (!onlyRecord) {
                startOrPause.setImageResource(R.drawable.live_pause);
            }
        }
    }

    /**
     * Runs on the worker thread. It initializes the push with mLiveStreamingPara, which holds the
     * MP4 path in recording mode, starts it and marks streaming on; the returned init result
     * decides whether startLiveFail runs.
     */
    private boolean startOldAV() {
        Log.e("liveStreamingActive", mliveStreamingURL);
        m_liveStreamingInitFinished = mLSMediaCapture.initLiveStream(mLiveStreamingPara, mliveStreamingURL);//according to your url type to initial
        if ((mLSMediaCapture != null) && (m_liveStreamingInitFinished)) {
            mLSMediaCapture.startLiveStreaming();
            m_liveStreamingOn = true;
            if (onlyRecord) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startOrPause.setImageResource(R.drawable.live_record_press);
                    }
                });
            }
        }

        return m_liveStreamingInitFinished;
    }

    /**
     * Shows the failure toast at once and finishes 5000 ms later, both on the main looper.
     */
    private void startLiveFail() {
        Looper looper = Looper.getMainLooper();
        Handler handler = new Handler(looper);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onlyRecord) {
                    showToast("录制开启失败，正在退出当前界面。。。");
                } else {
                    showToast("直播开启失败，请仔细检查推流地址, 正在退出当前界面。。。");
                }
            }
        });

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 5000);
    }

    /**
     * The live path mutes local audio and video instead of removing the push task, so the stream
     * stays connected and resuming needs no new task.
     */
    private void pauseAV() {
        if (isNewLiveSDK) {
            LiveStreamingKit.getInstance().setLocalAudioEnable(false);
            LiveStreamingKit.getInstance().setLocalVideoEnable(false);
        } else {
            mLSMediaCapture.pauseAudioLiveStream();
            mLSMediaCapture.pauseVideoLiveStream();
        }

        m_liveStreamingIsPause = true;
        startOrPause.setImageResource(R.drawable.live_play);
        liveStreamLiveStatusBBg.setVisibility(View.GONE);

        showToast("直播暂停");
    }

    /**
     * Reverses pauseAV and also restores the pause icon and the live status badge.
     */
    private void reStartAV() {

        if (isNewLiveSDK) {
            LiveStreamingKit.getInstance().setLocalAudioEnable(true);
            LiveStreamingKit.getInstance().setLocalVideoEnable(true);
        } else {
            mLSMediaCapture.resumeAudioLiveStream();
            mLSMediaCapture.resumeVideoLiveStream();
        }

        m_liveStreamingIsPause = false;
        startOrPause.setImageResource(R.drawable.live_pause);
        liveStreamLiveStatusBBg.setVisibility(View.VISIBLE);
        showToast("直播开始");
    }

    /**
     * Starts a stop whose completion arrives later: the kit's onLeaveChannel with result 0, or
     * engine event 25, and both lead to stopLiveSuccess. The old path first clears mGraffitiOn and
     * joins mGraffitiThread, so that thread ends before the engine stops pushing.
     */
    private void stopAV() {
        if (isNewLiveSDK) {
            LiveStreamingKit.getInstance().removeLiveStreamTask();
            LiveStreamingKit.getInstance().leaveChannel();
        } else {
            mGraffitiOn = false;
            if (mGraffitiThread != null) {
                try {
                    mGraffitiThread.join();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            if (mLSMediaCapture != null) {
                mLSMediaCapture.stopLiveStreaming();
            }
        }
    }

    private void switchCamera() {
        if (isNewLiveSDK) {
            LiveStreamingKit.getInstance().switchCamera();
        } else {
            if (mLSMediaCapture != null) {
                mLSMediaCapture.switchCamera();
            }
        }
    }

    private void capture() {
        if (mLSMediaCapture != null) {
            mLSMediaCapture.enableScreenShot();
        }
    }

    /**
     * Codes 0, 1, 2 and 3 select SUPER_HIGH, SUPER, HIGH and MEDIUM; any other value changes
     * nothing but still closes the mode panel.
     */
    private void changeFormat(int targetFormat) {
        switch (targetFormat) {
            case 0:
                mLSMediaCapture.changeCaptureFormat(lsMediaCapture.VideoQuality.SUPER_HIGH, true);
                break;
            case 1:
                mLSMediaCapture.changeCaptureFormat(lsMediaCapture.VideoQuality.SUPER, true);
                break;
            case 2:
                mLSMediaCapture.changeCaptureFormat(lsMediaCapture.VideoQuality.HIGH, true);
                break;
            case 3:
                mLSMediaCapture.changeCaptureFormat(lsMediaCapture.VideoQuality.MEDIUM, true);
                break;
            default:
                break;
        }

        liveStreamModeView.setVisibility(View.GONE);
    }

    /**
     * Only the recording engine is moved to background encoding, and only while it is streaming
     * and no exit has started; the stream type picks video or audio encoding.
     */
    @Override
    protected void onPause() {
        Log.i(TAG, "Activity onPause");
        if (mLSMediaCapture != null && !m_tryToStopLivestreaming && m_liveStreamingOn) {
            if (mLiveStreamingPara.getStreamType() != lsMediaCapture.StreamType.AUDIO) {
                mLSMediaCapture.backgroundVideoEncode();
            } else {
                mLSMediaCapture.backgroundAudioEncode();
            }
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        m_tryToStopLivestreaming = true;
        closeAction();
    }

    /**
     * Mirrors onPause and resumes encoding whenever the engine is streaming; it does not check
     * m_tryToStopLivestreaming.
     */
    @Override
    protected void onResume() {
        Log.i(TAG, "Activity onResume");
        super.onResume();

        if (mLSMediaCapture != null && m_liveStreamingOn) {
            if (mLiveStreamingPara.getStreamType() != lsMediaCapture.StreamType.AUDIO) {
                mLSMediaCapture.resumeVideoEncode();
            } else {
                mLSMediaCapture.resumeAudioEncode();
            }
        }
    }

    /**
     * Lets the capture engine react to the new configuration; in live mode mLSMediaCapture is null
     * and nothing happens.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mLSMediaCapture != null)
            mLSMediaCapture.onConfigurationChanged();
    }

    /**
     * Logs the crash, then hands it to the previous default handler; if there was none, nothing
     * more runs here.
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("AAA", "uncaughtException   " + ex);
        if (mDefaultUncaughtHandler != null) {
            mDefaultUncaughtHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * Collects the missing permissions and requests them together under WRITE_PERMISSION_REQ_CODE.
     * It returns true only when nothing is missing or the device is below M; false means the
     * answer comes later in onRequestPermissionsResult. Storage write is asked only below TIRAMISU
     * and phone numbers only from O.
     */
    private boolean checkPublishPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<>();
            /**
             * 图片/视频/日志等内容的写入需要开通存储空间的权限
             */
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            /**
             * 开播及视频通话需要有摄像头的权限
             */
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.CAMERA);
            }
            /**
             * 开播及视频通话需要有麦克风的权限
             */
            if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.RECORD_AUDIO);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_NUMBERS);
            }

            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[0]),
                        WRITE_PERMISSION_REQ_CODE);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == WRITE_PERMISSION_REQ_CODE) {
            // Any denial leaves bPermission false. An empty grantResults, from an interrupted
            // request, also leaves it false.
            if (grantResults.length == 0) {
                return;
            }
            for (int ret : grantResults) {
                if (ret != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            bPermission = true;
        }
    }

    /**
     * The order matters here: intent flags pick the SDK before any view or engine setup, and the
     * views bound earlier must already be non-null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBar = false;
        super.onCreate(savedInstanceState);
        setTitle("直播");
        // This handler is process-wide. uncaughtException below logs and then passes the
        // exception on to the handler that was installed before.
        mDefaultUncaughtHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);

        bPermission = checkPublishPermission();

        // The profile is looked up by the logged-in user's eid, and its name and avatar are kept
        // for this session.
        Profile profile = ProfileDaoImpl.getInstance().queryByEid(StateApplication.getUserEid());
        this.curName = profile.getName();
        this.curAvatar = profile.getImg();

        mliveStreamingURL = getIntent().getStringExtra(Intent_LiveStreamingActive_StreamUrl);
        mIMAccid = getIntent().getStringExtra(Intent_LiveStreamingActive_Accid);
        mIMToken = getIntent().getStringExtra(Intent_LiveStreamingActive_Token);
        mChatroomId = getIntent().getStringExtra(Intent_LiveStreamingActive_ChatroomId);
        mStreamEid = getIntent().getStringExtra(Intent_LiveStreamingActive_StreamEid);
        // hosts must be non-null, because currentMsgSenderIsHost calls isEmpty on it for every
        // incoming message that becomes a danmaku.
        hosts = getIntent().getStringArrayListExtra(Intent_LiveStreamingActive_Hosts);

        onlyRecord = getIntent().getBooleanExtra(Intent_LiveStreamingActive_OnlyRecord, false);
        isNewLiveSDK = !onlyRecord;

        rtcAble = getIntent().getBooleanExtra(Intent_LiveStreamingActive_RtcAble, false);
        mRtcToken = getIntent().getStringExtra(Intent_LiveStreamingActive_RtcToken);
        mRtcChannelName = getIntent().getStringExtra(Intent_LiveStreamingActive_RtcChannelName);
        mRtcUid = getIntent().getLongExtra(Intent_LiveStreamingActive_RtcUid, 0L);

        if (onlyRecord) {
            ToastUtil.showShortToast("请横向录制");
        } else {
            ToastUtil.showShortToast("请横向直播");
        }

        // Fullscreen with the navigation bar hidden, matching the landscape hint shown by the
        // toast above.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Utils.hideNavBar(this);

        // Live path: show the RTC canvas, turn the mode button into the seat switch when RTC is
        // on, then set up the kit, bind the local preview and join the channel. Pushing waits
        // until startAction.
        if (isNewLiveSDK) {
            videoView.setVisibility(View.GONE);
            videoView2.setVisibility(View.VISIBLE);
            if (rtcAble) {
                liveStreamToolViewMode.setVisibility(View.VISIBLE);
                liveStreamToolViewMode2.setVisibility(View.GONE);
                liveStreamToolViewMode2Text.setVisibility(View.GONE);
                liveStreamToolViewMode.setImageResource(R.drawable.selector_live_seat_switch);
                liveStreamToolViewMode.setSelected(seatEnabled);
            } else {
                liveStreamToolViewMode.setVisibility(View.GONE);
                liveStreamToolViewMode2.setVisibility(View.GONE);
                liveStreamToolViewMode2Text.setVisibility(View.GONE);
            }
            // Setup runs first and registers this activity for the kit callbacks; then the preview
            // canvas is bound and the channel joined.
            LiveStreamingKit.getInstance().setupNERtc(this, mRtcUid, this);
            LiveStreamingKit.getInstance().setupLocalVideoCanvas(videoView2);
            LiveStreamingKit.getInstance().joinChannel(mRtcToken, mRtcChannelName, mRtcUid);
        } else {
            videoView.setVisibility(View.VISIBLE);
            videoView2.setVisibility(View.GONE);

            //--- as initial
            m_liveStreamingOn = false;
            m_startVideoCamera = true;
            //---
            lsMediaCapture.LsMediaCapturePara captureParam = new lsMediaCapture.LsMediaCapturePara();
            captureParam.setContext(getApplicationContext());
            captureParam.setMessageHandler(this);
            captureParam.setLogLevel(lsLogUtil.LogLevel.INFO);
            captureParam.setUploadLog(false);//关闭统计日志上报

            mLSMediaCapture = new lsMediaCapture(captureParam);

            PublishParam param = new PublishParam();//获取设置参数

            mLiveStreamingPara = new lsMediaCapture.LiveStreamingPara();
            mLiveStreamingPara.setStreamType(param.streamType);

            // Recording writes a local MP4 instead of pushing to the URL, and finish returns its
            // path to the caller.
            if (onlyRecord) {
                mLiveStreamingPara.setFormatType(lsMediaCapture.FormatType.MP4);

                // 初始化录制保存路径
                File videoDir;
                // From Q on, an app-specific external directory is used, falling back to the
                // public Movies folder if it is unavailable; below Q the public folder is used. If
                // mkdirs fails, the app-specific videos folder is tried instead.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    // Android 10+ 使用应用专属目录
                    File externalDir = getExternalFilesDir(null);
                    if (externalDir != null) {
                        videoDir = new File(externalDir, "Movies/cobo/videos");
                    } else {
                        // 备用方案：使用公共Movies目录
                        videoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "cobo/videos");
                    }
                } else {
                    videoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "cobo/videos");
                }

                if (!videoDir.exists()) {
                    boolean dirsCreated = videoDir.mkdirs();
                    if (!dirsCreated) {
                        Log.e(TAG, "Failed to create video directory: " + videoDir.getAbsolutePath());
                        // 如果创建失败，使用应用专属目录作为备用方案
                        File externalDir = getExternalFilesDir(null);
                        if (externalDir != null) {
                            videoDir = new File(externalDir, "videos");
                            videoDir.mkdirs();
                        }
                    }
                }
                // The file name is the current epoch time in milliseconds plus .mp4, so each
                // session gets its own file.
                File videoFile = new File(videoDir, System.currentTimeMillis() + ".mp4");
                recordSavePath = videoFile.getAbsolutePath();
                Log.d(TAG, "Record save path: " + recordSavePath);
                mLiveStreamingPara.setRecordPath(recordSavePath); //录制文件地址
                startOrPause.setImageResource(R.drawable.live_record_default);
                if (onlineCountBBg != null) {
                    onlineCountBBg.setVisibility(View.GONE);
                }
            } else {
                mLiveStreamingPara.setFormatType(param.formatType);
                mLiveStreamingPara.setAutoRecord(false);
            }

            mLiveStreamingPara.setQosOn(param.qosEnable); //推流qos功能
            mUseFilter = param.useFilter;   //是否开启滤镜功能

            // Overrides param.useFilter, so the beauty setup and the filter-button listeners below
            // apply whenever the stream type is AV or VIDEO.
            mUseFilter = true;
            if (param.streamType != lsMediaCapture.StreamType.AUDIO) {
                boolean startCamera = param.frontCamera;        //是否使用前置摄像头
                boolean isScale_16x9 = param.isScale_16x9;      //是否为16：9视频
                // Preview starts at once at HIGH quality with the front camera by default, before
                // any push begins.
                mLSMediaCapture.startVideoPreview(videoView, startCamera, mUseFilter, lsMediaCapture.VideoQuality.HIGH, isScale_16x9);
            }

            if (mUseFilter) {
                // Beauty level 5 and filter strength 0.5 are fixed starting values; the filter
                // buttons later change only the filter type.
                mLSMediaCapture.setBeautyLevel(5); //美颜度
                mLSMediaCapture.setFilterStrength(0.5f);//滤镜度
                mLSMediaCapture.setFilterType(param.filterType);//滤镜类型
            }

            mDanMuContainerBroadcast.prepare();

            // Creates mHandler, which handleMessage needs to forward statistics and speed-test
            // events.
            staticsHandle();

            if (mUseFilter && (mLiveStreamingPara.getStreamType() == lsMediaCapture.StreamType.AV || mLiveStreamingPara.getStreamType() == lsMediaCapture.StreamType.VIDEO)) {
                findViewById(R.id.brooklyn).setOnClickListener(this);
                findViewById(R.id.clean).setOnClickListener(this);
                findViewById(R.id.nature).setOnClickListener(this);
                findViewById(R.id.healthy).setOnClickListener(this);
                findViewById(R.id.pixar).setOnClickListener(this);
                findViewById(R.id.whiten).setOnClickListener(this);
            }
        }

        if (!onlyRecord) {
            initView();
        }
    }

    /**
     * Binds every view and click handler, wires the live-path filter buttons and, when the content
     * root is a RelativeLayout, adds the seat request list over it.
     */
    @Override
    protected void bindView() {
        liveStreamToolBackgroundView = findViewById(R.id.live_stream_tool_background_view);
        liveStreamToolView = findViewById(R.id.live_stream_tool_view);
        videoView = findViewById(R.id.videoview);
        videoView2 = findViewById(R.id.videoview2);

        startOrPause = findViewById(R.id.live_stream_tool_view_start_or_pause);
        filterLayout = findViewById(R.id.live_player_play_filter_layout);
        liveStreamModeView = findViewById(R.id.live_stream_mode_view);
        liveStreamLiveStatusBBg = findViewById(R.id.live_stream_live_status_bbg);
        liveStreamToolViewMode = findViewById(R.id.live_stream_tool_view_mode);
        liveStreamToolViewMode2 = findViewById(R.id.live_stream_tool_view_mode2);
        liveStreamToolViewMode2Text = findViewById(R.id.live_stream_tool_view_mode2_text);

        onlineCountBBg = findViewById(R. id.live_stream_online_count_bbg);
        onlineCount = findViewById(R. id.live_stream_online_count);
        mDanMuContainerBroadcast = findViewById(R.id.live_danmaku_container_broadcast);
        liveStreamToolViewBarrageText = findViewById(R.id.live_stream_tool_view_barrage);

        startPauseResumeBtn = findViewById(R.id.live_start_btn);

        // 另一套滤镜
        filterLayout2 = findViewById(R.id.live_player_play_filter2_layout);
        findViewById(R.id.whiten2).setOnClickListener(this);
        findViewById(R.id.smooth2).setOnClickListener(this);
        findViewById(R.id.ruddy2).setOnClickListener(this);
        findViewById(R.id.sharpen2).setOnClickListener(this);

        // 将 LiveSeatApplyListView 添加到 activity_root 中
        ViewGroup contentView = (ViewGroup) ((ViewGroup) getWindow().getDecorView()).findViewById(android.R.id.content);
        // The seat list is added only when the content root is a RelativeLayout; otherwise
        // seatApplyListView stays null and receiveNewMsgs skips seat messages.
        if (contentView != null && contentView.getChildCount() > 0) {
            ViewGroup rootView = (ViewGroup) contentView.getChildAt(0);
            if (rootView instanceof RelativeLayout) {
                RelativeLayout rootRelativeLayout = (RelativeLayout) rootView;
                // 获取屏幕尺寸
                android.util.DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                int screenWidth = displayMetrics.widthPixels;
                int screenHeight = displayMetrics.heightPixels;
                // 设置连麦列表的尺寸和位置
                int SEAT_LIST_WIDTH = (int) (200 * displayMetrics.density); // 列表宽度
                int SEAT_LIST_HEIGHT = (int) (300 * displayMetrics.density); // 列表高度
                int MIN_MARGIN_RIGHT = (int) (15 * displayMetrics.density); // 右侧最小间距
                int TOP_BAR_HEIGHT = (int) (40 * displayMetrics.density); // 顶部栏高度
                int MIN_MARGIN_BOTTOM = (int) (60 * displayMetrics.density); // 底部最小间距

                // 创建连麦申请列表
                seatApplyListView = new LiveSeatApplyListView(this);
                RelativeLayout.LayoutParams seatListLayoutParams = new RelativeLayout.LayoutParams(SEAT_LIST_WIDTH, SEAT_LIST_HEIGHT);
                // 设置位置：屏幕靠右，垂直居中
                int seatListLeft = screenWidth - SEAT_LIST_WIDTH - MIN_MARGIN_RIGHT;
                int seatListTop = (screenHeight - TOP_BAR_HEIGHT - MIN_MARGIN_BOTTOM - SEAT_LIST_HEIGHT) / 2 + TOP_BAR_HEIGHT;
                seatListLayoutParams.setMargins(seatListLeft, seatListTop, MIN_MARGIN_RIGHT, 0);
                seatApplyListView.setLayoutParams(seatListLayoutParams);
                seatApplyListView.setVisibility(View.GONE);// 默认隐藏
                // 设置最大连麦人数限制
                seatApplyListView.setMaxSeatCount(6);
                seatApplyListView.setListener(new LiveSeatApplyListView.OnSeatApplyListener() {
                    @Override
                    public void onAccept(RtcAttachment rtcAttachment) {
                        // 主播同意连麦
                        sendSeatAgreeMessage(rtcAttachment);
                    }

                    @Override
                    public void onReject(RtcAttachment rtcAttachment) {
                        // 主播拒绝连麦
                        sendSeatRejectMessage(rtcAttachment);
                    }

                    @Override
                    public void onDisconnect(RtcAttachment rtcAttachment) {
                        // 主播断开连麦
                        sendSeatDisconnectMessage(rtcAttachment);
                    }

                    @Override
                    public void onTimeout(RtcAttachment rtcAttachment) {
                        // 连麦申请超时
                        Log.e(TAG, "连麦申请超时: " + rtcAttachment.getName());
                    }

                    @Override
                    public void onMaxLimitReached(RtcAttachment rtcAttachment) {
                        // 已达到最大连麦数，轻提示
                        ToastUtil.showShortToast("已达到最大连麦数");
                    }
                });
                rootRelativeLayout.addView(seatApplyListView);
            }
        }

        findViewById(R.id.live_stream_tool_view_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAction();
            }
        });

        findViewById(R.id.live_stream_tool_view_start_or_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startOrPauseAction();
            }
        });

        findViewById(R.id.live_stream_tool_view_filiter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFiliter();
            }
        });

        findViewById(R.id.live_stream_tool_view_switch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchAction();
            }
        });

        findViewById(R.id.live_stream_tool_view_mode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button is the seat switch in RTC live mode; otherwise it opens the
                // quality panel.
                if (isNewLiveSDK && rtcAble) {
                    seatSwitchAction(!seatEnabled);
                } else {
                    modeClick();
                }
            }
        });

        findViewById(R.id.live_stream_tool_view_mode2_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeClick2();
            }
        });

        findViewById(R.id.live_stream_super_high).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSuperHighMode();
            }
        });

        findViewById(R.id.live_stream_super).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSuperMode();
            }
        });

        findViewById(R.id.live_stream_high).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeHighMode();
            }
        });

        findViewById(R.id.live_stream_medio).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMedioMode();
            }
        });

        liveStreamToolViewBarrageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeBarrage();
            }
        });
    }

    /**
     * Builds one danmaku entry. The default text is the sender nick, a colon and the content. A
     * custom message from a host gets a summary chosen by attachment type instead, e.g. an
     * ImagesAttachment with text hi and one image becomes nick：hi (并附有图片).
     */
    private DanMuModel parseDanmu(ChatRoomMessage msg) {
        DanMuModel danMuModel = new DanMuModel();
        // 弹幕显示样式
        danMuModel.setDisplayType(1);
        // 优先级
        danMuModel.setPriority(50);
        // 弹幕距离左侧的距离（单位px）
        danMuModel.marginLeft = DimensionUtil.dpToPx(this, 30);
        // 弹幕文字大小
        danMuModel.textSize = DimensionUtil.spToPx(this, 14);
        // 弹幕文字颜色
        danMuModel.textColor = ContextCompat.getColor(this, R.color.white);
        // 弹幕文字距离图片和边框的距离 (单位px)
        danMuModel.textMarginLeft = DimensionUtil.dpToPx(this, 5);
        ChatRoomMessageExtension extension = msg.getChatRoomMessageExtension();
        MsgAttachment attachment = msg.getAttachment();
        String fromAccount = extension.getSenderNick();
        String content = String.format("%s: %s", fromAccount, msg.getContent());
        // Summaries are used only for host messages; an ImagesAttachment with neither text nor
        // images keeps the default text.
        if (this.currentMsgSenderIsHost(msg) && msg.getMsgType() == MsgTypeEnum.custom && attachment != null) {
            if (attachment instanceof ImagesAttachment) {
                ImagesAttachment attach = (ImagesAttachment) attachment;
                if (!attach.getInputText().isEmpty() && attach.getUploadImages().size() > 0) {
                    content = String.format("%s：%s (并附有图片)", fromAccount, attach.getInputText());
                } else if (attach.getUploadImages().size() > 0) {
                    content = String.format("%s：发送了一条图片信息", fromAccount);
                } else if (!attach.getInputText().isEmpty()) {
                    content = String.format("%s：%s", fromAccount, attach.getInputText());
                }
            } else if (attachment instanceof ReplyAttachment) {
                ReplyAttachment attach = (ReplyAttachment) attachment;
                if (attach.getReplyImages().size() > 0) {
                    content = String.format("%s回复%s：%s (并附有图片)", fromAccount, attach.getName(), attach.getReplyText());
                } else {
                    content = String.format("%s回复%s：%s", fromAccount, attach.getName(), attach.getReplyText());
                }
            } else if (attachment instanceof DirectDrawAttachment) {
                content = String.format("%s：发送了一条抽奖信息", fromAccount);
            } else if (attachment instanceof EvaAttachment) {
                content = String.format("%s：发送了一条评估信息", fromAccount);
            }
        }
        danMuModel.text = content;
        // 弹幕背景
        danMuModel.textBackground = ContextCompat.getDrawable(this, R.drawable.corners_danmu);
        // 背景距离左侧的距离（单位px）
        danMuModel.textBackgroundMarginLeft = DimensionUtil.dpToPx(this, 10);
        // 背景边框距离文字顶部和底部的距离
        danMuModel.textBackgroundPaddingTop = DimensionUtil.dpToPx(this, 3);
        danMuModel.textBackgroundPaddingBottom = DimensionUtil.dpToPx(this, 3);
        // 背景边框距离文字右侧的距离
        danMuModel.textBackgroundPaddingRight = DimensionUtil.dpToPx(this, 10);
        return danMuModel;
    }

    /**
     * Applies the theme, then starts the chain of login, chat-room entry, timers and message
     * observer.
     */
    @Override
    protected void initView() {
        applyTheme();
        loginIM();
    }

    /**
     * Cancels every timer and any pending handler work first, so that no task runs during
     * teardown, then releases whichever SDK this session used.
     */
    @Override
    protected void onDestroy() {
        Log.i(TAG, "activity onDestroy");

        disMissNetworkInfoDialog();

        if (this.onlineCountTimer != null) {
            this.onlineCountTimer.cancel();
            this.onlineCountTimer.purge();
            this.onlineCountTimer = null;
        }

        if (this.heartbeatTimer != null) {
            this.heartbeatTimer.cancel();
            this.heartbeatTimer.purge();
            this.heartbeatTimer = null;
        }
        if (this.seatUpdateTimer != null) {
            this.seatUpdateTimer.cancel();
            this.seatUpdateTimer.purge();
            this.seatUpdateTimer = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (isNewLiveSDK) {
            LiveStreamingKit.getInstance().release();
        } else {
            // Recording engine teardown has three cases: still streaming, which stops, tears down
            // and broadcasts 2; preview only, which tears down and broadcasts 1; init never
            // finished, which broadcasts 1.
            if ((mLSMediaCapture != null) && m_liveStreamingOn) {
                stopAV();
                if (m_startVideoCamera) {
                    mLSMediaCapture.stopVideoPreview();
                    mLSMediaCapture.destroyVideoPreview();
                }
                mLSMediaCapture.uninitLsMediaCapture(false);
                mLSMediaCapture = null;

                mIntentLiveStreamingStopFinished.putExtra("LiveStreamingStopFinished", 2);
                sendBroadcast(mIntentLiveStreamingStopFinished);
            } else if ((mLSMediaCapture != null) && m_startVideoCamera) {
                mLSMediaCapture.stopVideoPreview();
                mLSMediaCapture.destroyVideoPreview();
                mLSMediaCapture.uninitLsMediaCapture(true);
                mLSMediaCapture = null;

                mIntentLiveStreamingStopFinished.putExtra("LiveStreamingStopFinished", 1);
                sendBroadcast(mIntentLiveStreamingStopFinished);
            } else if (!m_liveStreamingInitFinished) {
                mIntentLiveStreamingStopFinished.putExtra("LiveStreamingStopFinished", 1);
                sendBroadcast(mIntentLiveStreamingStopFinished);
                mLSMediaCapture.uninitLsMediaCapture(true);
            }
            if (m_liveStreamingOn) {
                m_liveStreamingOn = false;
            }
        }

        super.onDestroy();
    }

    /**
     * Handles the filter buttons of both SDKs. tmpFilterType becomes the pressed button's index
     * for highlighting, and any other view leaves the sentinel so that setFilterSelect does
     * nothing.
     */
    @Override
    public void onClick(View view) {
        // 100 表示未选中任何滤镜
        int tmpFilterType = 100;
        if (isNewLiveSDK) {
            switch (view.getId()) {
                case R.id.whiten2:
                    tmpFilterType = 0;
                    // Live-path effects use fixed strengths: whiten 0.8, smooth 0.65, ruddy 0.3
                    // and sharpen 0.1.
                    LiveStreamingKit.getInstance().setBeautyEffect(NERtcBeautyEffectType.kNERtcBeautyWhiten, 0.8f);
                    findViewById(R.id.whiten2).setBackgroundColor(0xcccccc);
                    break;
                case R.id.smooth2:
                    tmpFilterType = 1;
                    LiveStreamingKit.getInstance().setBeautyEffect(NERtcBeautyEffectType.kNERtcBeautySmooth, 0.65f);
                    break;
                case R.id.ruddy2:
                    tmpFilterType = 2;
                    LiveStreamingKit.getInstance().setBeautyEffect(NERtcBeautyEffectType.kNERtcBeautyFaceRuddy, 0.3f);
                    break;
                case R.id.sharpen2:
                    tmpFilterType = 3;
                    LiveStreamingKit.getInstance().setBeautyEffect(NERtcBeautyEffectType.kNERtcBeautyFaceSharpen, 0.1f);
                    break;
            }
        } else {
            switch (view.getId()) {
                case R.id.brooklyn:
                    tmpFilterType = 0;
                    mLSMediaCapture.setFilterType(VideoEffect.FilterType.brooklyn);//brooklyn滤镜
                    findViewById(R.id.brooklyn).setBackgroundColor(0xcccccc);
                    break;
                case R.id.clean:
                    tmpFilterType = 1;
                    mLSMediaCapture.setFilterType(VideoEffect.FilterType.clean);//清新滤镜
                    break;
                case R.id.nature:
                    tmpFilterType = 2;
                    mLSMediaCapture.setFilterType(VideoEffect.FilterType.nature);
                    break;
                case R.id.healthy:
                    tmpFilterType = 3;
                    mLSMediaCapture.setFilterType(VideoEffect.FilterType.healthy);
                    break;
                case R.id.pixar:
                    tmpFilterType = 4;
                    mLSMediaCapture.setFilterType(VideoEffect.FilterType.pixar);
                    break;
                case R.id.whiten:
                    tmpFilterType = 5;
                    mLSMediaCapture.setFilterType(VideoEffect.FilterType.whiten);
                    break;
            }
        }

        setFilterSelect(tmpFilterType);
    }

    /**
     * Highlights the Button in the active filter panel whose numeric tag equals id plus that
     * panel's offset, and resets all the others. For example smooth2 gives 1, so the button tagged
     * 17771 is selected. Each Button child needs an integer tag, or Integer.valueOf throws.
     */
    void setFilterSelect(int id) {
        if (id == 100) {
            return;
        }
        if (isNewLiveSDK) {
            for (int i = 0; i < filterLayout2.getChildCount(); i++) {
                View child = filterLayout2.getChildAt(i);
                if (child instanceof Button) {
                    if ((id + 17770) == Integer.valueOf(child.getTag().toString())) {
                        child.setBackground(StateApplication.getContext().getResources().getDrawable(R.drawable.live_filiter_select_bbg));
                    } else {
                        child.setBackground(StateApplication.getContext().getResources().getDrawable(R.drawable.live_filiter_normal_bbg));
                    }
                }
            }
        } else {
            for (int i = 0; i < filterLayout.getChildCount(); i++) {
                View child = filterLayout.getChildAt(i);
                if (child instanceof Button) {
                    if ((id + 7770) == Integer.valueOf(child.getTag().toString())) {
                        child.setBackground(StateApplication.getContext().getResources().getDrawable(R.drawable.live_filiter_select_bbg));
                    } else {
                        child.setBackground(StateApplication.getContext().getResources().getDrawable(R.drawable.live_filiter_normal_bbg));
                    }
                }
            }
        }
    }

    /**
     * Any finger lift closes the filter and quality panels and toggles the tool bar; the seat list
     * comes back with the bar only when it has entries. Always returns true, so every touch is
     * consumed here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_UP:
                if (filterLayout != null) {
                    filterLayout.setVisibility(View.GONE);
                }
                if (filterLayout2 != null) {
                    filterLayout2.setVisibility(View.GONE);
                }
                if (liveStreamModeView != null) {
                    liveStreamModeView.setVisibility(View.GONE);
                }
                if (liveStreamToolView != null) {
                    if (liveStreamToolView.getVisibility() == View.VISIBLE) {
                        liveStreamToolBackgroundView.setVisibility(View.GONE);
                        liveStreamToolView.setVisibility(View.GONE);
                        if (seatApplyListView != null) {
                            seatApplyListView.setVisibility(View.GONE);
                        }
                    } else {
                        liveStreamToolBackgroundView.setVisibility(View.VISIBLE);
                        liveStreamToolView.setVisibility(View.VISIBLE);
                        if (seatApplyListView != null && seatApplyListView.hasContent()){
                            seatApplyListView.setVisibility(View.VISIBLE);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if(event.getPointerCount() >= 2) {
                    float x0 = event.getX(0);
                    float x1 = event.getX(1);
                    float y0 = event.getY(0);
                    float y1 = event.getY(1);
                }
                break;
        }
        return true;
    }

    /**
     * Creates the handler that receives forwarded engine events and runs the FPS loop. The
     * no-argument Handler binds to the looper of the calling thread, here the one running
     * onCreate.
     */
    public void staticsHandle() {
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    // The statistics are rebroadcast as extras on mNetInfoIntent; an
                    // IllegalStateException thrown while sending is ignored.
                    case 35: { // 推流统计信息
                            Bundle bundle = msg.getData();
                            int FR = bundle.getInt("FR");
                            int VBR = bundle.getInt("VBR");
                            int ABR = bundle.getInt("ABR");
                            int TBR = bundle.getInt("TBR");
                            String resolution = bundle.getString("resolution");
                            try {
                                if (mNetInfoIntent != null) {
                                    mNetInfoIntent.putExtra("videoFrameRate", FR);
                                    mNetInfoIntent.putExtra("videoBitRate", VBR);
                                    mNetInfoIntent.putExtra("audioBitRate", ABR);
                                    mNetInfoIntent.putExtra("totalRealBitrate", TBR);
                                    mNetInfoIntent.putExtra("resolution", resolution);
                                    sendBroadcast(mNetInfoIntent);
                                }
                            } catch (IllegalStateException ex){
                            }
                        }
                        break;
                    case MSG_FPS:
                        if (mLSMediaCapture != null) {
                            mFpsView.setText("camera size: " + mLSMediaCapture.getCameraWidth() + "x" + mLSMediaCapture.getCameraHeight() +
                                    "\ncamera fps: " + mLSMediaCapture.getCameraFps() + "\n" + "target fps: " + mLSMediaCapture.getDecimatedFps() +
                                    "\n" + "render fps: " + mLSMediaCapture.getRenderFps());
                            // Reschedules itself every 2000 ms while the engine exists, so the
                            // readout refreshes until teardown sets mLSMediaCapture to null.
                            sendEmptyMessageDelayed(MSG_FPS, 2000L);
                        }
                        break;
                    case 44: // 测速成功
                        showToast("测速成功");

                        String upspeed = (String)msg.obj;
                        if (upspeed != null && mSpeedResultTxt !=null) {
                            mSpeedResultTxt.setText(upspeed);
                        }
                        break;

                    case 45: // 测速失败
                        showToast("测速失败");
                        break;
                }
            }
        };
    }

    /**
     * Logs into chat with the account and token from the intent. Only success moves on to
     * enterChatroom; a failure or an exception ends the chain without notice.
     */
    private void loginIM() {
        LoginInfo info = new LoginInfo(mIMAccid, mIMToken);
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo param) {
                        Log.e(TAG, "登陆成功");
                        enterChatroom();
                    }

                    @Override
                    public void onFailed(int code) {
                    }

                    @Override
                    public void onException(Throwable exception) {
                    }
                };

        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }

    /**
     * On entry it replaces both timer tasks: the online count runs now and then every 10 s, and
     * the heartbeat runs first after 3 minutes and then every 3 minutes, 180000 ms. After that it
     * starts listening for room messages.
     */
    private void enterChatroom() {
        EnterChatRoomData data = new EnterChatRoomData(mChatroomId);
        NIMClient.getService(ChatRoomService.class).enterChatRoomEx(data, 3).setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                Log.e(TAG, "进入聊天室成功");
                if (onlineCountTimer == null) {
                    onlineCountTimer = new Timer();
                }
                if (onlineCountTask != null) {
                    onlineCountTask.cancel();
                }
                onlineCountTask = new TimerTask() {
                    @Override
                    public void run() {
                        refreshOnlineUserCount();
                    }
                };
                onlineCountTimer.schedule(onlineCountTask, 0, 10000);

                if (heartbeatTimer == null) {
                    heartbeatTimer = new Timer();
                }
                if (heartbeatTask != null) {
                    heartbeatTask.cancel();
                }
                heartbeatTask = new TimerTask() {
                    @Override
                    public void run() {
                        livePhaseHeartbeat();
                    }
                };
                heartbeatTimer.schedule(heartbeatTask, 3 * 60 * 1000, 3 * 60 * 1000);
                observeReceiveMessage(true);
            }

            @Override
            public void onFailed(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }

    /**
     * Runs on the timer thread. The room-info request is asynchronous, and its success writes the
     * count label and onlineCountNum; failures keep the old values.
     */
    private void refreshOnlineUserCount() {
        NIMClient.getService(ChatRoomService.class).fetchRoomInfo(mChatroomId).setCallback(new RequestCallback<ChatRoomInfo>() {
            @Override
            public void onSuccess(ChatRoomInfo param) {
                Log.e(TAG, "聊天室在线人数获取成功： " + param.getOnlineUserCount());
                onlineCount.setText("在线：" + param.getOnlineUserCount());
                onlineCountNum = param.getOnlineUserCount();
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        });
    }

    private Observer<List<ChatRoomMessage>> incomingChatRoomMsgObserver;

    /**
     * true builds the observer once and subscribes it; false unsubscribes it and drops the
     * reference, so a later true builds a new one. finish calls it with false.
     */
    private void observeReceiveMessage(boolean register) {
        if (register) {
            if (this.incomingChatRoomMsgObserver == null) {
                this.incomingChatRoomMsgObserver = new Observer<List<ChatRoomMessage>>() {
                    @Override
                    public void onEvent(List<ChatRoomMessage> chatRoomMessages) {
                        receiveNewMsgs(chatRoomMessages);
                    }
                };
            }

            NIMClient.getService(ChatRoomServiceObserver.class)
                    .observeReceiveMessage(this.incomingChatRoomMsgObserver, true);
        } else {
            if (this.incomingChatRoomMsgObserver != null) {
                NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(this.incomingChatRoomMsgObserver, false);
                this.incomingChatRoomMsgObserver = null;
            }
        }
    }

    /**
     * Routes each message. RTC member-join notices go to the batching in handleNewMemberIn.
     * Non-custom messages with empty content are dropped. Custom RtcAttachment messages update the
     * seat list, and everything else becomes a danmaku.
     */
    private void receiveNewMsgs(List<ChatRoomMessage> messages) {
        if (messages == null || messages.size() == 0) {
            return;
        }

        for (ChatRoomMessage m : messages) {
            // 检测是否进入聊天室通知
            if (rtcAble && m.getMsgType() == MsgTypeEnum.notification) {
                if (m.getAttachment() instanceof NotificationAttachment) {
                    NotificationAttachment att = (NotificationAttachment) m.getAttachment();
                    if (att.getType() == NotificationType.ChatRoomMemberIn) {
                        LiveStreamingKit.getInstance().log("有新人进来 from : " + m.getFromAccount());
                        handleNewMemberIn(m.getFromAccount());
                        continue;
                    }
                }
            }
            if (TextUtils.isEmpty(m.getContent()) && m.getMsgType() != MsgTypeEnum.custom) {
                continue;
            }
            // 处理连麦消息
            if (m.getMsgType() == MsgTypeEnum.custom && m.getAttachment() instanceof RtcAttachment) {
                RtcAttachment attachment = (RtcAttachment) m.getAttachment();
                int state = attachment.getState();
                if (seatApplyListView != null) {
                    // State 11 adds a pending request and 13 to 17 remove the entry by uid; any
                    // other state is ignored here.
                    switch (state) {
                        case 11: {
                            // 收到连麦申请
                            LiveStreamingKit.getInstance().log("收到新的连麦申请 name : " + attachment.getName() + " chatroom userId : " + attachment.getAcceptTo());
                            seatApplyListView.addSeatApply(attachment);
                        }
                        break;
                        case 13: // 主播拒绝连麦申请
                        case 14: // 观众取消连麦申请
                        case 15:
                        case 16: // 当前连麦人数已满
                        case 17: { // 连麦断开
                            seatApplyListView.removeSeatApply(attachment.getUid());
                            // 处理连麦人数已满的情况
                            if (state == 16) {
                                Log.e(TAG, "连麦人数已满: " + attachment.getName());
                            } else if (state == 14) {
                                LiveStreamingKit.getInstance().log("观众取消连麦申请 name : " + attachment.getName() + " chatroom userId : " + attachment.getAcceptTo());
                                Log.e(TAG, "观众取消申请: " + attachment.getName());
                            }
                        }
                        break;
                        default:
                            break;
                    }
                }
            } else {
                DanMuModel danMuModel = parseDanmu(m);
                mDanMuContainerBroadcast.add(danMuModel);
            }
        }
    }

    /**
     * True when the sender's account is in hosts; an empty list gives false.
     */
    public Boolean currentMsgSenderIsHost(ChatRoomMessage m) {
        if (this.hosts.isEmpty()) {
            return false;
        }
        return this.hosts.contains(m.getFromAccount());
    }

    /**
     * The send outcome is only logged, so callers get no signal when a seat or end message fails.
     */
    private void sendMsg(ChatRoomMessage message) {
        NIMClient.getService(ChatRoomService.class).sendMessage(message, false)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        Log.e(TAG, "发送成功");
                    }

                    @Override
                    public void onFailed(int code) {
                        Log.e(TAG, "onFailed");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Log.e(TAG, "onException");
                    }
                });
    }

    public void sendCustomMsg(MsgAttachment attachment) {
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(
                mChatroomId, attachment);
        sendMsg(message);
    }

    /**
     * 处理新成员进入消息，递增计算当前主播在线成员
     *
     * @param fromAccount 成员 userId
     */
    private synchronized void handleNewMemberIn(String fromAccount) {
        if (TextUtils.isEmpty(fromAccount)) {
            return;
        }
        if (pendingFromAccounts.length() == 0) {
            pendingFromAccounts.append(fromAccount);
        } else {
            pendingFromAccounts.append("||*|*||").append(fromAccount);
        }
        if (seatUpdateTimer == null) {
            seatUpdateTimer = new Timer();
            TimerTask seatUpdateTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (LiveStreamingActivity.this) {
                        String fromAccount = pendingFromAccounts.toString();
                        sendSeatUpdateMessage(fromAccount);
                        if (rtcAble) {
                            // 主播在有成员进入时，向频道发送开关消息
                            sendSeatSwitchMessage(fromAccount);
                        }
                        pendingFromAccounts.setLength(0); // 清空
                        if (seatUpdateTimer != null) {
                            seatUpdateTimer.cancel();
                            seatUpdateTimer.purge();
                            seatUpdateTimer = null;
                        }
                    }
                }
            };
            seatUpdateTimer.schedule(seatUpdateTask, 5000); // 5秒后执行
        }
    }

    /**
     * 主播在有成员进入时，向频道发送当前的连麦人信息
     *
     * @param fromAccount 进入聊天室的最新成员 userId
     */
    public void sendSeatUpdateMessage(String fromAccount) {
        if (fromAccount.isEmpty()) {
            return;
        }
        if (seatApplyListView != null) {
            List<RtcAttachment> seatedList = seatApplyListView.getSeatedList();
            if (seatedList != null && seatedList.size() > 0) {
                List<LiveChannelMember> members = new ArrayList<>();
                LiveChannelMember member;
                for (RtcAttachment attachment : seatedList) {
                    member = new LiveChannelMember(attachment.getUid(), attachment.getName(), attachment.getAvatar(), attachment.getAcceptTo());
                    members.add(member);
                }
                LiveStreamingKit.getInstance().log("发送更新当前连麦人的消息 : " + members);
                RtcAttachment attachment = new RtcAttachment(18, fromAccount, members);
                sendCustomMsg(attachment);
            }
        }
    }

    /**
     * 主播在有成员进入时，向频道发送当前连麦开关状态。<br/>
     * 主播在切换连麦开关时（开启或关闭），向频道也发送相应的消息。
     *
     * @param fromAccount 进入聊天室的最新成员 userId
     */
    public void sendSeatSwitchMessage(String fromAccount) {
        if (!rtcAble) {
            return;
        }
        LiveStreamingKit.getInstance().log("发送连麦开关消息 : enabled=" + seatEnabled + ", enterId=" + fromAccount);
        RtcAttachment attachment = new RtcAttachment(19, seatEnabled, fromAccount);
        sendCustomMsg(attachment);
    }

    /**
     * 发送同意连麦消息
     */
    private void sendSeatAgreeMessage(RtcAttachment attachment) {
        // 检查是否已达到最大连麦数
        if (seatApplyListView != null && seatApplyListView.getCurrentSeatCount() >= seatApplyListView.getMaxSeatCount()) {
            LiveStreamingKit.getInstance().log("已达到最大连麦数");
            ToastUtil.showShortToast("已达到最大连麦数");
            return;
        }
        LiveStreamingKit.getInstance().log("主播同意连麦 name : " + attachment.getName() + " chatroom userId : " + attachment.getAcceptTo());
        RtcAttachment message = createAttachment(12, attachment);
        sendCustomMsg(message);
        // 更新连麦申请状态
        if (seatApplyListView != null) {
            seatApplyListView.updateSeatState(12, attachment.getUid());
        }
    }

    /**
     * Sends state 13 to the applicant, then drops the request from the list.
     */
    private void sendSeatRejectMessage(RtcAttachment attachment) {
        LiveStreamingKit.getInstance().log("主播拒绝连麦 name : " + attachment.getName() + " chatroom userId : " + attachment.getAcceptTo());
        RtcAttachment message = createAttachment(13, attachment);
        sendCustomMsg(message);
        if (seatApplyListView != null) {
            seatApplyListView.removeSeatApply(attachment.getUid());
        }
    }

    /**
     * Sends state 17, then removes the entry and sets its state to 17 in the list.
     */
    private void sendSeatDisconnectMessage(RtcAttachment attachment) {
        LiveStreamingKit.getInstance().log("主播断开连麦 name : " + attachment.getName() + " chatroom userId : " + attachment.getAcceptTo());
        RtcAttachment message = createAttachment(17, attachment);
        sendCustomMsg(message);
        if (seatApplyListView != null) {
            seatApplyListView.removeSeatApply(attachment.getUid());
            seatApplyListView.updateSeatState(17, attachment.getUid());
        }
    }

    // 创建 Attachment
    private RtcAttachment createAttachment(int state, RtcAttachment attachment) {
        // Copies uid, name, avatar and acceptTo from the stored request, so the reply carries the
        // same identity with the new state.
        return new RtcAttachment(state, attachment.getUid(), attachment.getName(), attachment.getAvatar(), attachment.getAcceptTo());
    }

    /**
     * Stores this stream's eid on StateApplication before each beat, so that the static heartbeat
     * reports this stream.
     */
    private void livePhaseHeartbeat() {
        StateApplication.livingPhaseEid = mStreamEid;
        StateApplication.livePhaseHeartbeat();
    }

    /**
     * Events from the capture engine, told apart by the integer codes below; UI messages go
     * through showToast, which moves them to the UI thread, or through mHandler.
     */
    @Override
    public void handleMessage(int msg, Object info) {
        switch (msg) {
            case 28: { //Audio capture done
                Log.i(TAG, "test: in handleMessage: MSG_STOP_AUDIO_CAPTURE_FINISHED");
            }
            break;

            case 26: { //Video capture done
                Log.i(TAG, "test: in handleMessage: MSG_STOP_VIDEO_CAPTURE_FINISHED");
            }
            break;

            case 0:
            case 1:
            case 2: {
                showToast("初始化直播出错");
            }
            break;

            case 3: {
                showToast("开始直播出错：" + info);
            }
            break;

            case 30: {
                // 该消息携带 Integer 参数
                ((Integer) info).intValue();
            }
            break;

            // The statistics are copied into a Bundle so that the handler, not this callback, does
            // the broadcast.
            case 35: {
                Message message = Message.obtain(mHandler, 35);
                Statistics statistics = (Statistics)info;
                Bundle bundle = new Bundle();
                bundle.putInt("FR", statistics.videoEncodeFrameRate);
                bundle.putInt("VBR", statistics.videoEncodeBitRate);
                bundle.putInt("ABR", statistics.audioEncodeBitRate);
                bundle.putInt("TBR", statistics.totalRealSendBitRate);
                bundle.putString("resolution", statistics.videoEncodeWidth + " x " + statistics.videoEncodeHeight);
                message.setData(bundle);
                if (mHandler != null) {
                    mHandler.sendMessage(message);
                }
            }
            break;

            // Forwards the speed-test result or failure with its payload to mHandler and clears
            // the running flag.
            case 44:
            case 45: {
                Message message = Message.obtain(mHandler, msg);
                message.obj = info;
                mHandler.sendMessage(message);
                mSpeedCalcRunning = false;
            }
            break;

            // Start confirmed: dismiss progress, mark a recording as made, report status 2 only
            // for a non-debug start, set streaming on and make the button clickable again.
            case 24: {
                Log.i(TAG, "test: MSG_START_LIVESTREAMING_FINISHED");
                dismissProgressDialog();
                if (onlyRecord) {
                    hasRecorded = true;
                    ToastUtil.showShortToast("录制开始");
                } else {
                    ToastUtil.showShortToast("直播开始");
                    liveStreamLiveStatusBBg.setVisibility(View.VISIBLE);
                }
                if (startLiveNotDebug) {
                    updateLiveState("2");
                }
                m_liveStreamingOn = true;
                startPauseResumeBtn.setClickable(true);
            }
            break;

            case 25: {
                Log.i(TAG, "test: MSG_STOP_LIVESTREAMING_FINISHED");
                stopLiveSuccess();
            }
            break;

            case 15: {
                Log.i(TAG, "test: in handleMessage, MSG_NEW_AUDIORECORD_INSTANCE_ERROR");
            }
            break;

            case 13: {
                Log.i(TAG, "test: in handleMessage, MSG_AUDIO_SAMPLE_RATE_NOT_SUPPORT_ERROR");
            }
            break;

            case 14: {
                Log.i(TAG, "test: in handleMessage, MSG_AUDIO_PARAMETER_NOT_SUPPORT_BY_HARDWARE_ERROR");
            }
            break;

            case 16: {
                Log.i(TAG, "test: in handleMessage, MSG_AUDIO_START_RECORDING_ERROR");
            }
            break;

            case 9: {
                showToast("MSG_URL_NOT_AUTH  直播地址不合法");
            }
            break;

            case 41: {
                showToast("MSG_URL_FORMAT_NOT_RIGHT");
            }
            break;

            // Shows the toast, then finishes 3000 ms later through mHandler; event 8 below uses
            // the same delay.
            case 12: {
                showToast("无法开启；录音，可能没有相关的权限");
                Log.i(TAG, "test: in handleMessage, MSG_AUDIO_RECORD_ERROR");
                mHandler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        finish();
                    }
                }, 3000);
            }
            break;

            case 7: {
                Log.i(TAG, "test: in handleMessage, MSG_START_PREVIEW_ERROR");
                showToast("无法打开相机，可能没有相关的权限或者自定义分辨率不支持");
            }
            break;

            case 4: {
                if (m_liveStreamingOn) {
                    showToast("MSG_STOP_LIVESTREAMING_ERROR  停止直播出错");
                }
            }
            break;

            // Alerts at most once per 10 s; errors at 0 s, 4 s and 11 s toast only at 0 s and 11
            // s. Event 6 keeps its own timestamp.
            case 5: {
                if (m_liveStreamingOn) {
                    if (System.currentTimeMillis() - mLastAudioProcessErrorAlertTime >= 10 * 1000) {
                        showToast("音频处理出错");
                        mLastAudioProcessErrorAlertTime = System.currentTimeMillis();
                    }
                }
            }
            break;

            case 6: {
                if (m_liveStreamingOn) {
                    if (System.currentTimeMillis() - mLastVideoProcessErrorAlertTime >= 10 * 1000) {
                        showToast("视频处理出错");
                        mLastVideoProcessErrorAlertTime = System.currentTimeMillis();
                    }
                }
            }
            break;

            case 8: {
                Log.i(TAG, "test: in handleMessage, MSG_RTMP_URL_ERROR");
                showToast("MSG_RTMP_URL_ERROR，推流已停止,正在退出当前界面");
                mHandler.postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        finish();
                    }
                }, 3000);
            }
            break;

            case 17: {
                showToast("MSG_QOS_TO_STOP_LIVESTREAMING");
                Log.i(TAG, "test: in handleMessage, MSG_QOS_TO_STOP_LIVESTREAMING");
            }
            break;

            case 23: {
                Log.i(TAG, "test: MSG_START_PREVIEW_FINISHED");
            }
            break;

            case 36: {
                showToast("MSG_BAD_NETWORK_DETECT");
            }
            break;

            case 34: {
                showToast("不支持闪光灯");
            }
            break;
        }
    }

    /**
     * Every stop ends here. liveHasFinish is set before updateLiveState so that its callback
     * finishes the activity; status 9 follows the end option and 1 any other stop. Streaming is
     * then marked off, the button made clickable and stop code 1 broadcast.
     */
    private void stopLiveSuccess() {
        if (onlyRecord) {
            ToastUtil.showShortToast("停止录制已完成");
        } else if (m_liveStreamingOn) {
            ToastUtil.showShortToast("停止直播已完成");
        }
        liveStreamLiveStatusBBg.setVisibility(View.GONE);
        if (endLiveNotDebug) {
            liveHasFinish = true;
            updateLiveState("9");
        } else {
            liveHasFinish = true;
            updateLiveState("1");
        }
        m_liveStreamingOn = false;
        startPauseResumeBtn.setClickable(true);
        mIntentLiveStreamingStopFinished.putExtra("LiveStreamingStopFinished", 1);
        sendBroadcast(mIntentLiveStreamingStopFinished);
    }

    @Override
    public void onJoinChannel(int result, long channelId, long elapsed, long uid) {

    }

    @Override
    public void onUserJoined(long uid, NERtcUserJoinExtraInfo joinExtraInfo) {

    }

    /**
     * A non-zero result leaves streaming flagged on and the activity open.
     */
    @Override
    public void onLeaveChannel(int result) {
        if (result == 0) {
            // 成功离开频道后完成停止流程
            stopLiveSuccess();
        }
    }

    /**
     * When a remote RTC user leaves and was in the seat list, viewers are told with state 17,
     * built from the stored request.
     */
    @Override
    public void onUserLeave(long uid, int reason, NERtcUserLeaveExtraInfo leaveExtraInfo) {
        RtcAttachment attachment = seatApplyListView.removeUserIfExists(uid);
        if (attachment != null) {
            // 远端连麦用户断开，chatroom 发送消息
            Log.e("NERtc_", "远端连麦用户断开，chatroom发送消息");
            sendCustomMsg(createAttachment(17, attachment));
        }
    }

    @Override
    public void onAddLiveStreamTask(String taskId, int errCode) {
        if (errCode == 0) {
            // Status "2" is sent only on the first success of a non-debug start.
            // Any errCode other than 0 ends through startLiveFail.
            if (!m_liveStreamingOn) {
                showToast("直播开始");
                if (startLiveNotDebug) {
                    updateLiveState("2");
                }
            }
            // Each successful result sets the pause icon again, whether or not it is the first
            // success.
            m_liveStreamingOn = true;
            startOrPause.setImageResource(R.drawable.live_pause);
        } else {
            startLiveFail();
        }
    }

    /**
     * In recording mode it returns RESULT_OK with the saved path, or a null path if recording
     * never started. The message observer is removed after super.finish.
     */
    @Override
    public void finish() {
        if (onlyRecord) {
            Intent result = new Intent();
            if (!hasRecorded) {
                recordSavePath = null;
            }
            result.putExtra(Intent_LiveStreamingActive_RecordPath, recordSavePath);
            setResult(RESULT_OK, result);
        }

        super.finish();
        observeReceiveMessage(false);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.live_streaming_layout;
    }
}
