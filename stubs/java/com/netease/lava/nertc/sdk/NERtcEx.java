/*
 * Stand-in for the NetEase NERtc engine (com.netease.lava.nertc.sdk.NERtcEx, NERtc SDK): its RTC cloud and the
 * camera and microphone can't be had here. It accepts the calls and reports what the app waits for, on the main thread:
 * joining a channel answers onJoinChannel with result 0, leaving answers onLeaveChannel(0), a live-stream task is
 * added with errCode 0 and removed with errCode 0. Calls before init, a join without a channel name and a push task
 * outside a channel answer -1.
 * Nothing is captured, sent or rendered; the local audio and video switches are only kept.
 */
package com.netease.lava.nertc.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.lava.nertc.sdk.live.AddLiveTaskCallback;
import com.netease.lava.nertc.sdk.live.DeleteLiveTaskCallback;
import com.netease.lava.nertc.sdk.live.NERtcLiveStreamTaskInfo;
import com.netease.lava.nertc.sdk.video.NERtcBeautyEffectType;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;

public class NERtcEx {

    private static NERtcEx instance;

    private NERtcCallback callback;
    private String channelName;
    private boolean localAudioEnabled;
    private boolean localVideoEnabled;

    public static synchronized NERtcEx getInstance() {
        if (instance == null) {
            instance = new NERtcEx();
        }
        return instance;
    }

    public void init(Context context, String appKey, NERtcCallback callback, Object options) {
        this.callback = callback;
    }

    public void release() {
        callback = null;
        channelName = null;
        localAudioEnabled = false;
        localVideoEnabled = false;
    }

    public int joinChannel(String token, final String channelName, final long uid) {
        if (callback == null || TextUtils.isEmpty(channelName)) {
            return -1;
        }
        this.channelName = channelName;
        final NERtcCallback target = callback;
        post(new Runnable() {
            @Override
            public void run() {
                target.onJoinChannel(0, channelName.hashCode(), 0, uid);
            }
        });
        return 0;
    }

    public int leaveChannel() {
        if (callback == null) {
            return -1;
        }
        channelName = null;
        final NERtcCallback target = callback;
        post(new Runnable() {
            @Override
            public void run() {
                target.onLeaveChannel(0);
            }
        });
        return 0;
    }

    public int enableLocalAudio(boolean enabled) {
        localAudioEnabled = enabled;
        return callback == null ? -1 : 0;
    }

    public int enableLocalVideo(boolean enabled) {
        localVideoEnabled = enabled;
        return callback == null ? -1 : 0;
    }

    public boolean isLocalAudioEnabled() {
        return localAudioEnabled;
    }

    public boolean isLocalVideoEnabled() {
        return localVideoEnabled;
    }

    /** The channel joined, or null. */
    public String getChannelName() {
        return channelName;
    }

    public int setupLocalVideoCanvas(NERtcVideoView view) {
        return callback == null ? -1 : 0;
    }

    public int setupRemoteVideoCanvas(NERtcVideoView view, long uid) {
        return callback == null ? -1 : 0;
    }

    public int switchCamera() {
        return callback == null ? -1 : 0;
    }

    public int startBeauty() {
        return callback == null ? -1 : 0;
    }

    public void setBeautyEffect(NERtcBeautyEffectType type, float level) {
    }

    public int addLiveStreamTask(final NERtcLiveStreamTaskInfo taskInfo, final AddLiveTaskCallback taskCallback) {
        if (callback == null || channelName == null) {
            return -1;
        }
        post(new Runnable() {
            @Override
            public void run() {
                taskCallback.onAddLiveStreamTask(taskInfo.taskId, 0);
            }
        });
        return 0;
    }

    public int removeLiveStreamTask(final String taskId, final DeleteLiveTaskCallback taskCallback) {
        if (callback == null) {
            return -1;
        }
        post(new Runnable() {
            @Override
            public void run() {
                taskCallback.onDeleteLiveStreamTask(taskId, 0);
            }
        });
        return 0;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
