/*
 * Stand-in for the NetEase IM SDK's NotificationType (com.netease.nimlib.sdk.msg.constant): a member entering or
 * leaving a room; see NIMClient.
 */
package com.netease.nimlib.sdk.msg.constant;

public enum NotificationType {
    ChatRoomMemberIn,
    ChatRoomMemberExit
}
