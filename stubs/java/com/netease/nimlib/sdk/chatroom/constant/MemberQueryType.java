/*
 * Stand-in for the NetEase IM SDK's MemberQueryType (com.netease.nimlib.sdk.chatroom.constant): which members a query
 * asks for; see ChatRoomService.
 */
package com.netease.nimlib.sdk.chatroom.constant;

public enum MemberQueryType {
    NORMAL,
    GUEST
}
