/*
 * Stand-in for the NetEase NERtc engine's NERtcUserJoinExtraInfo (com.netease.lava.nertc.sdk): extra data of a user
 * joining, none here; see NERtcEx.
 */
package com.netease.lava.nertc.sdk;

public class NERtcUserJoinExtraInfo {
}
