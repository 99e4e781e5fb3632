/*
 * Stand-in for the NetEase NERtc engine's AddLiveTaskCallback (com.netease.lava.nertc.sdk.live); see NERtcEx.
 */
package com.netease.lava.nertc.sdk.live;

public interface AddLiveTaskCallback {

    void onAddLiveStreamTask(String taskId, int errCode);
}
