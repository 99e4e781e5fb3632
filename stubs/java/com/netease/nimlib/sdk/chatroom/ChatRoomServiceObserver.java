/*
 * Stand-in for the NetEase IM SDK's ChatRoomServiceObserver (com.netease.nimlib.sdk.chatroom): registers the observer
 * that gets the messages others send to the rooms the app is in (see ChatRoomCloud); see NIMClient.
 */
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.List;

public class ChatRoomServiceObserver {

    public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
        ChatRoomCloud.observe(observer, register);
    }
}
