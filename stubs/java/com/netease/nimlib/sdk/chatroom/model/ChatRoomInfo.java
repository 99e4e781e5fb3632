/*
 * Stand-in for the NetEase IM SDK's ChatRoomInfo (com.netease.nimlib.sdk.chatroom.model): how many members a room
 * has; see NIMClient.
 */
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class ChatRoomInfo implements Serializable {

    private final int onlineUserCount;

    public ChatRoomInfo(int onlineUserCount) {
        this.onlineUserCount = onlineUserCount;
    }

    public int getOnlineUserCount() {
        return onlineUserCount;
    }
}
