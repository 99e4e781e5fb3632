/*
 * Keeps one process-wide audience connection to the live RTC channel. setupNERtc starts the engine
 * with the shared callback, and joinChannel joins with the microphone on. The callback tracks the
 * last remote user who joined, so that user's video is drawn on whichever view setRemoteView
 * supplied last. release shuts the engine down and clears both pieces of state.
 */
package com.norlevik.hdms.app.ui.main.live.kit;

import android.content.Context;

import com.netease.lava.nertc.sdk.NERtcCallback;
import com.netease.lava.nertc.sdk.NERtcEx;
import com.netease.lava.nertc.sdk.NERtcUserJoinExtraInfo;
import com.netease.lava.nertc.sdk.NERtcUserLeaveExtraInfo;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;

/**
 * 观众连麦：加入直播的 RTC 频道，主播的画面显示在 setRemoteView 给的视图上
 */
public class LivePlayerKit {

    /**
     * Also used by LiveStreamingKit, so both kits start the engine with the same key.
     */
    static final String APP_KEY = "YOUR_NERTC_APP_KEY";

    private static LivePlayerKit instance;

    private NERtcVideoView remoteView;
    /**
     * 0 means no remote user is known.
     */
    private long remoteUid;

    private final NERtcCallback callback = new NERtcCallback() {
        @Override
        public void onJoinChannel(int result, long channelId, long elapsed, long uid) {
        }

        @Override
        public void onLeaveChannel(int result) {
            remoteUid = 0;
        }

        @Override
        public void onUserJoined(long uid, NERtcUserJoinExtraInfo joinExtraInfo) {
            // The most recent joiner becomes the displayed remote, so with several users in the
            // channel only the last one is shown.
            remoteUid = uid;
            if (remoteView != null) {
                NERtcEx.getInstance().setupRemoteVideoCanvas(remoteView, uid);
            }
        }

        @Override
        public void onUserLeave(long uid, int reason, NERtcUserLeaveExtraInfo leaveExtraInfo) {
            // Only the tracked user's departure clears it; others leaving change nothing.
            if (uid == remoteUid) {
                remoteUid = 0;
            }
        }
    };

    public static synchronized LivePlayerKit getInstance() {
        if (instance == null) {
            instance = new LivePlayerKit();
        }
        return instance;
    }

    /**
     * 换一个显示主播画面的视图（全屏、退出全屏时）
     */
    public void setRemoteView(NERtcVideoView view) {
        remoteView = view;
        // Binds at once when a remote user is already known; otherwise onUserJoined binds when the
        // user arrives. Passing null only clears the stored view.
        if (view != null && remoteUid != 0) {
            NERtcEx.getInstance().setupRemoteVideoCanvas(view, remoteUid);
        }
    }

    public void setupNERtc(Context context) {
        NERtcEx.getInstance().init(context.getApplicationContext(), APP_KEY, callback, null);
    }

    /**
     * 带着麦克风加入频道；0 为成功，其他为错误码
     */
    public int joinChannel(String token, String channelName, long uid) {
        // Audio is enabled before joining, so the viewer can speak as soon as the join succeeds.
        NERtcEx.getInstance().enableLocalAudio(true);
        return NERtcEx.getInstance().joinChannel(token, channelName, uid);
    }

    public void setLocalAudioEnable(boolean enable) {
        NERtcEx.getInstance().enableLocalAudio(enable);
    }

    public void leaveChannel() {
        NERtcEx.getInstance().leaveChannel();
    }

    public void release() {
        NERtcEx.getInstance().release();
        remoteView = null;
        remoteUid = 0;
    }
}
