/*
 * Stand-in for the NetEase NERtc engine's callback (com.netease.lava.nertc.sdk.NERtcCallback): the channel events the
 * app's kits take; see NERtcEx.
 */
package com.netease.lava.nertc.sdk;

public interface NERtcCallback {

    void onJoinChannel(int result, long channelId, long elapsed, long uid);

    void onLeaveChannel(int result);

    void onUserJoined(long uid, NERtcUserJoinExtraInfo joinExtraInfo);

    void onUserLeave(long uid, int reason, NERtcUserLeaveExtraInfo leaveExtraInfo);
}
