/*
 * Stand-in for the NetEase IM SDK's ChatRoomService (com.netease.nimlib.sdk.chatroom): enters, leaves and sends to the
 * in-memory rooms of ChatRoomCloud as the logged-in account, and answers history, room and member queries from them.
 * Entering needs a login (else 1000); sending needs the account to be in the room (else 13002, as for a member the
 * room no longer has). The rooms have no fixed members, so everyone in a room is a guest: a NORMAL member query
 * answers none. See NIMClient.
 */
package com.netease.nimlib.sdk.chatroom;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomService {

    public InvocationFuture<EnterChatRoomResultData> enterChatRoomEx(EnterChatRoomData data, int retryCount) {
        String account = ChatRoomCloud.getAccount();
        if (account == null) {
            return InvocationFuture.failure(1000);
        }
        ChatRoomMember member = ChatRoomCloud.enter(data.getRoomId(), account, data.getNick(), data.getAvatar());
        return InvocationFuture.success(new EnterChatRoomResultData(member));
    }

    public void exitChatRoom(String roomId) {
        String account = ChatRoomCloud.getAccount();
        if (account != null) {
            ChatRoomCloud.exit(roomId, account);
        }
    }

    public InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        if (ChatRoomCloud.getAccount() == null || !ChatRoomCloud.getAccount().equals(message.getFromAccount())
                || !ChatRoomCloud.post(message.getSessionId(), message)) {
            return InvocationFuture.failure(13002);
        }
        return InvocationFuture.success(null);
    }

    public InvocationFuture<List<ChatRoomMessage>> pullMessageHistoryExType(String roomId, long startTime, int limit,
                                                                            QueryDirectionEnum direction, MsgTypeEnum[] types) {
        return InvocationFuture.success(ChatRoomCloud.history(roomId, startTime, limit, types));
    }

    public InvocationFuture<ChatRoomInfo> fetchRoomInfo(String roomId) {
        return InvocationFuture.success(new ChatRoomInfo(ChatRoomCloud.getMembers(roomId).size()));
    }

    public InvocationFuture<List<ChatRoomMember>> fetchRoomMembers(String roomId, MemberQueryType type, long time, int limit) {
        List<ChatRoomMember> members = new ArrayList<>();
        if (type == MemberQueryType.GUEST) {
            for (ChatRoomMember member : ChatRoomCloud.getMembers(roomId)) {
                if (members.size() < limit) {
                    members.add(member);
                }
            }
        }
        return InvocationFuture.success(members);
    }

    public InvocationFuture<List<ChatRoomMember>> fetchRoomMembersByIds(String roomId, List<String> accounts) {
        List<ChatRoomMember> members = new ArrayList<>();
        for (String account : accounts) {
            ChatRoomMember member = ChatRoomCloud.member(roomId, account);
            if (member != null) {
                members.add(member);
            }
        }
        return InvocationFuture.success(members);
    }
}
