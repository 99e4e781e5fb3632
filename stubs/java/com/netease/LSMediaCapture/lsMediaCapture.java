/*
 * Stand-in for the NetEase live-streaming capture (com.netease.LSMediaCapture.lsMediaCapture, LSMediaCapture SDK): the
 * camera, the encoders and the push can't be had here. It accepts the calls and reports the status codes the app waits
 * for to its lsMessageHandler, on the main thread: 23 when the preview has started, 24 when streaming (or recording)
 * has started, 25 when it has stopped. initLiveStream succeeds for an RTMP address, or for MP4 with a record path.
 * Nothing is captured, pushed or written; the getters of camera figures answer 0.
 */
package com.netease.LSMediaCapture;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.vcloud.video.effect.VideoEffect;
import com.netease.vcloud.video.render.NeteaseView;

/**
 * The initialised flag, set by initLiveStream, gates startLiveStreaming and stopLiveStreaming;
 * stopping and uninitLsMediaCapture clear it, so a second stop, or a start after a stop without a
 * new init, reports nothing.
 */
public class lsMediaCapture {

    public enum StreamType {
        AV, VIDEO, AUDIO
    }

    public enum FormatType {
        RTMP, MP4
    }

    public enum VideoQuality {
        MEDIUM, HIGH, SUPER, SUPER_HIGH
    }

    public static class LsMediaCapturePara {
        private Context context;
        private lsMessageHandler messageHandler;
        private lsLogUtil.LogLevel logLevel;
        private boolean uploadLog;

        public void setContext(Context context) {
            this.context = context;
        }

        public void setMessageHandler(lsMessageHandler messageHandler) {
            this.messageHandler = messageHandler;
        }

        public void setLogLevel(lsLogUtil.LogLevel logLevel) {
            this.logLevel = logLevel;
        }

        public void setUploadLog(boolean uploadLog) {
            this.uploadLog = uploadLog;
        }
    }

    public static class LiveStreamingPara {
        private StreamType streamType = StreamType.AV;
        private FormatType formatType = FormatType.RTMP;
        private String recordPath;
        private boolean autoRecord;
        private boolean qosOn;

        public StreamType getStreamType() {
            return streamType;
        }

        public void setStreamType(StreamType streamType) {
            this.streamType = streamType;
        }

        public void setFormatType(FormatType formatType) {
            this.formatType = formatType;
        }

        public void setRecordPath(String recordPath) {
            this.recordPath = recordPath;
        }

        public void setAutoRecord(boolean autoRecord) {
            this.autoRecord = autoRecord;
        }

        public void setQosOn(boolean qosOn) {
            this.qosOn = qosOn;
        }
    }

    private final lsMessageHandler handler;
    private boolean initialised;

    /**
     * Only the message handler is kept; the context, log level and upload flag are ignored.
     */
    public lsMediaCapture(LsMediaCapturePara para) {
        this.handler = para.messageHandler;
    }

    private void report(final int msg) {
        if (handler == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The info argument is always null.
                handler.handleMessage(msg, null);
            }
        });
    }

    public void startVideoPreview(NeteaseView view, boolean frontCamera, boolean useFilter, VideoQuality quality, boolean scale16x9) {
        report(23);
    }

    public boolean initLiveStream(LiveStreamingPara para, String url) {
        if (para.formatType == FormatType.MP4) {
            // For MP4 the url is not looked at; otherwise any url beginning with "rtmp" passes,
            // and no connection is tried.
            initialised = !TextUtils.isEmpty(para.recordPath);
        } else {
            initialised = url != null && url.startsWith("rtmp");
        }
        return initialised;
    }

    public void startLiveStreaming() {
        if (initialised) {
            report(24);
        }
    }

    public void stopLiveStreaming() {
        if (initialised) {
            initialised = false;
            report(25);
        }
    }

    public void pauseAudioLiveStream() {
    }

    public void pauseVideoLiveStream() {
    }

    public void resumeAudioLiveStream() {
    }

    public void resumeVideoLiveStream() {
    }

    public void switchCamera() {
    }

    public void enableScreenShot() {
    }

    public void changeCaptureFormat(VideoQuality quality, boolean keepRatio) {
    }

    public void backgroundVideoEncode() {
    }

    public void backgroundAudioEncode() {
    }

    public void resumeVideoEncode() {
    }

    public void resumeAudioEncode() {
    }

    public void onConfigurationChanged() {
    }

    public void setBeautyLevel(int level) {
    }

    public void setFilterStrength(float strength) {
    }

    public void setFilterType(VideoEffect.FilterType filterType) {
    }

    public void stopVideoPreview() {
    }

    public void destroyVideoPreview() {
    }

    public void uninitLsMediaCapture(boolean stopPreview) {
        initialised = false;
    }

    public int getCameraWidth() {
        return 0;
    }

    public int getCameraHeight() {
        return 0;
    }

    public int getCameraFps() {
        return 0;
    }

    public int getDecimatedFps() {
        return 0;
    }

    public int getRenderFps() {
        return 0;
    }
}
