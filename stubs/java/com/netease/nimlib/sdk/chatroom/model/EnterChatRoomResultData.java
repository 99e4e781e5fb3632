/*
 * Stand-in for the NetEase IM SDK's EnterChatRoomResultData (com.netease.nimlib.sdk.chatroom.model): the member the
 * user is in the room entered; see NIMClient.
 */
package com.netease.nimlib.sdk.chatroom.model;

import java.io.Serializable;

public class EnterChatRoomResultData implements Serializable {

    private final ChatRoomMember member;

    public EnterChatRoomResultData(ChatRoomMember member) {
        this.member = member;
    }

    public ChatRoomMember getMember() {
        return member;
    }
}
