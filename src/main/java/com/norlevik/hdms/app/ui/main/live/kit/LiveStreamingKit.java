/*
 * Drives the anchor side of a broadcast through the shared engine. setupNERtc stores the listener
 * and the user id and starts the engine with video on, and setupLocalVideoCanvas binds the camera
 * view. Then joinChannel and addLiveStreamTask push the channel to a streaming URL. Engine events
 * and the push result are forwarded to the TTNERtcCallback set at setup. removeLiveStreamTask
 * stops the latest push, and release shuts the engine down and forgets the listener, the task and
 * the beauty state.
 */
package com.norlevik.hdms.app.ui.main.live.kit;

import android.content.Context;
import android.util.Log;

import com.netease.lava.nertc.sdk.NERtcCallback;
import com.netease.lava.nertc.sdk.NERtcEx;
import com.netease.lava.nertc.sdk.NERtcUserJoinExtraInfo;
import com.netease.lava.nertc.sdk.NERtcUserLeaveExtraInfo;
import com.netease.lava.nertc.sdk.live.AddLiveTaskCallback;
import com.netease.lava.nertc.sdk.live.DeleteLiveTaskCallback;
import com.netease.lava.nertc.sdk.live.NERtcLiveStreamTaskInfo;
import com.netease.lava.nertc.sdk.video.NERtcBeautyEffectType;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;

/**
 * 主播开播：主播进 RTC 频道，频道再推到直播的推流地址（推流任务）；频道的事件交给 TTNERtcCallback
 */
public class LiveStreamingKit {

    private static final String TAG = "NERtc_";

    /**
     * Listener for channel events and push results. onAddLiveStreamTask also reports an add call
     * that is refused at once.
     */
    public interface TTNERtcCallback {

        void onJoinChannel(int result, long channelId, long elapsed, long uid);

        void onUserJoined(long uid, NERtcUserJoinExtraInfo joinExtraInfo);

        void onLeaveChannel(int result);

        void onUserLeave(long uid, int reason, NERtcUserLeaveExtraInfo leaveExtraInfo);

        void onAddLiveStreamTask(String taskId, int errCode);
    }

    private static LiveStreamingKit instance;

    /**
     * Null before setup and after release. Every forward checks it, so events in those windows are
     * dropped.
     */
    private TTNERtcCallback ttCallback;
    /**
     * User id from setup, used as the prefix of push task ids.
     */
    private long uid;
    /**
     * Id of the push task started last, or null when there is none. A second add overwrites it, so
     * only the latest task can be removed.
     */
    private String taskId;
    /**
     * Whether startBeauty has succeeded since the last release.
     */
    private boolean beautyStarted;

    private final NERtcCallback callback = new NERtcCallback() {
        @Override
        public void onJoinChannel(int result, long channelId, long elapsed, long uid) {
            if (ttCallback != null) {
                ttCallback.onJoinChannel(result, channelId, elapsed, uid);
            }
        }

        @Override
        public void onLeaveChannel(int result) {
            if (ttCallback != null) {
                ttCallback.onLeaveChannel(result);
            }
        }

        @Override
        public void onUserJoined(long uid, NERtcUserJoinExtraInfo joinExtraInfo) {
            if (ttCallback != null) {
                ttCallback.onUserJoined(uid, joinExtraInfo);
            }
        }

        @Override
        public void onUserLeave(long uid, int reason, NERtcUserLeaveExtraInfo leaveExtraInfo) {
            if (ttCallback != null) {
                ttCallback.onUserLeave(uid, reason, leaveExtraInfo);
            }
        }
    };

    public static synchronized LiveStreamingKit getInstance() {
        if (instance == null) {
            instance = new LiveStreamingKit();
        }
        return instance;
    }

    public void log(String msg) {
        Log.i(TAG, msg);
    }

    public void setupNERtc(Context context, long uid, TTNERtcCallback callback) {
        this.ttCallback = callback;
        this.uid = uid;
        // The engine gets this class's callback, which forwards to ttCallback, and the same key as
        // LivePlayerKit.
        NERtcEx.getInstance().init(context.getApplicationContext(), LivePlayerKit.APP_KEY, this.callback, null);
        NERtcEx.getInstance().enableLocalVideo(true);
    }

    public void setupLocalVideoCanvas(NERtcVideoView view) {
        NERtcEx.getInstance().setupLocalVideoCanvas(view);
    }

    public int joinChannel(String token, String channelName, long uid) {
        // Returns the engine's code, where 0 means the call was accepted.
        return NERtcEx.getInstance().joinChannel(token, channelName, uid);
    }

    public void leaveChannel() {
        NERtcEx.getInstance().leaveChannel();
    }

    /**
     * 开播前打开麦克风和摄像头
     */
    public void prepareForStartLive() {
        NERtcEx.getInstance().enableLocalAudio(true);
        NERtcEx.getInstance().enableLocalVideo(true);
    }

    /**
     * 把频道推到 url；结果（errCode 0 为成功）由 onAddLiveStreamTask 回来
     */
    public void addLiveStreamTask(String url) {
        NERtcLiveStreamTaskInfo taskInfo = new NERtcLiveStreamTaskInfo();
        // The task id is the user id followed by the current time in milliseconds, so uid 42 at
        // time 1000 gives "421000" and each add gets a fresh id.
        taskInfo.taskId = String.valueOf(uid) + System.currentTimeMillis();
        taskInfo.url = url;
        // Saved before the call, so removeLiveStreamTask can find it even if the add fails.
        taskId = taskInfo.taskId;
        int ret = NERtcEx.getInstance().addLiveStreamTask(taskInfo, new AddLiveTaskCallback() {
            @Override
            public void onAddLiveStreamTask(String taskId, int errCode) {
                log("添加推流任务 : " + taskId + " errCode : " + errCode);
                if (ttCallback != null) {
                    ttCallback.onAddLiveStreamTask(taskId, errCode);
                }
            }
        });
        // A non-zero return means the add was refused at once. The listener then gets that code as
        // errCode, so one handler sees both immediate and later failures.
        if (ret != 0 && ttCallback != null) {
            ttCallback.onAddLiveStreamTask(taskInfo.taskId, ret);
        }
    }

    public void removeLiveStreamTask() {
        // Nothing to do when no task was started or it was already removed.
        if (taskId == null) {
            return;
        }
        NERtcEx.getInstance().removeLiveStreamTask(taskId, new DeleteLiveTaskCallback() {
            @Override
            public void onDeleteLiveStreamTask(String taskId, int errCode) {
                log("删除推流任务 : " + taskId + " errCode : " + errCode);
            }
        });
        // Cleared at once without waiting for the delete result, so a second call does nothing;
        // the result is only logged.
        taskId = null;
    }

    public void setLocalAudioEnable(boolean enable) {
        NERtcEx.getInstance().enableLocalAudio(enable);
    }

    public void setLocalVideoEnable(boolean enable) {
        NERtcEx.getInstance().enableLocalVideo(enable);
    }

    public void switchCamera() {
        NERtcEx.getInstance().switchCamera();
    }

    public void setBeautyEffect(NERtcBeautyEffectType type, float level) {
        if (!beautyStarted) {
            // startBeauty is retried on each call until it returns 0, and the effect is set
            // whether or not it started.
            beautyStarted = NERtcEx.getInstance().startBeauty() == 0;
        }
        NERtcEx.getInstance().setBeautyEffect(type, level);
    }

    public void release() {
        // Resets the kit so the next setup starts fresh; uid is kept until setup replaces it.
        NERtcEx.getInstance().release();
        ttCallback = null;
        taskId = null;
        beautyStarted = false;
    }
}
