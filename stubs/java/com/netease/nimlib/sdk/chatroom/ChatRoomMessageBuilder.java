/*
 * Stand-in for the NetEase IM SDK's ChatRoomMessageBuilder (com.netease.nimlib.sdk.chatroom): builds a text or custom
 * message to a room from the logged-in account; see NIMClient.
 */
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public class ChatRoomMessageBuilder {

    public static ChatRoomMessage createChatRoomTextMessage(String roomId, String text) {
        return new ChatRoomMessage(roomId, MsgTypeEnum.text, ChatRoomCloud.getAccount(), text, null);
    }

    public static ChatRoomMessage createChatRoomCustomMessage(String roomId, MsgAttachment attachment) {
        return new ChatRoomMessage(roomId, MsgTypeEnum.custom, ChatRoomCloud.getAccount(), null, attachment);
    }
}
