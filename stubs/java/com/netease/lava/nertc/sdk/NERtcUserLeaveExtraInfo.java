/*
 * Stand-in for the NetEase NERtc engine's NERtcUserLeaveExtraInfo (com.netease.lava.nertc.sdk): extra data of a user
 * leaving, none here; see NERtcEx.
 */
package com.netease.lava.nertc.sdk;

public class NERtcUserLeaveExtraInfo {
}
