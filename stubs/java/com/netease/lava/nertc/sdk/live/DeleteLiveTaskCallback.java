/*
 * Stand-in for the NetEase NERtc engine's DeleteLiveTaskCallback (com.netease.lava.nertc.sdk.live); see NERtcEx.
 */
package com.netease.lava.nertc.sdk.live;

public interface DeleteLiveTaskCallback {

    void onDeleteLiveStreamTask(String taskId, int errCode);
}
