/*
 * Stand-in for the NetEase NERtc engine's NERtcLiveStreamTaskInfo (com.netease.lava.nertc.sdk.live): a push of the
 * channel to a live-stream address; see NERtcEx.
 */
package com.netease.lava.nertc.sdk.live;

public class NERtcLiveStreamTaskInfo {

    public String taskId;

    public String url;
}
