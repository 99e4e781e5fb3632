/*
 * Part of the NetEase IM SDK stand-in (see NIMClient), with no counterpart in the SDK: the IM cloud's chat rooms, kept
 * in memory. A room is made when someone first enters it and keeps its members (in the order they entered) and its
 * messages. The app's client is logged in as one account; the other people in a room (a host, other learners) are
 * played through enter / send / exit here, which is how a run or a test brings the other side. Messages from others
 * and their member notifications go to the observers the app registered, on the main thread, while the app's account
 * is in the room; the app's own messages are kept but not handed back to it, as the SDK does.
 */
package com.netease.nimlib.sdk.chatroom;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessageExtension;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomCloud {

    private static class Room {
        final Map<String, ChatRoomMember> members = new LinkedHashMap<>();
        final List<ChatRoomMessage> messages = new ArrayList<>();
    }

    private static final Map<String, Room> rooms = new HashMap<>();
    private static final List<Observer<List<ChatRoomMessage>>> observers = new ArrayList<>();
    private static String account;

    /** Empties every room and logs the app out: a run or a test starts from nothing. */
    public static synchronized void reset() {
        rooms.clear();
        observers.clear();
        account = null;
    }

    /** The account the app is logged in as, or null. */
    public static synchronized String getAccount() {
        return account;
    }

    public static synchronized void login(String account) {
        ChatRoomCloud.account = account;
    }

    public static synchronized void logout() {
        account = null;
    }

    /** Someone enters a room (made if new): the others in it get a member-in notification. */
    public static synchronized ChatRoomMember enter(String roomId, String account, String nick, String avatar) {
        Room room = rooms.get(roomId);
        if (room == null) {
            room = new Room();
            rooms.put(roomId, room);
        }
        ChatRoomMember member = new ChatRoomMember();
        member.setAccount(account);
        member.setNick(nick);
        member.setAvatar(avatar);
        boolean isNew = !room.members.containsKey(account);
        room.members.put(account, member);
        if (isNew) {
            post(roomId, new ChatRoomMessage(roomId, MsgTypeEnum.notification, account, null,
                    new NotificationAttachment(NotificationType.ChatRoomMemberIn)));
        }
        return member;
    }

    /** Someone leaves a room: the others in it get a member-exit notification. */
    public static synchronized void exit(String roomId, String account) {
        Room room = rooms.get(roomId);
        if (room != null && room.members.remove(account) != null) {
            post(roomId, new ChatRoomMessage(roomId, MsgTypeEnum.notification, account, null,
                    new NotificationAttachment(NotificationType.ChatRoomMemberExit)));
        }
    }

    /** A member of the room sends a text message. */
    public static ChatRoomMessage send(String roomId, String account, String text) {
        ChatRoomMessage message = new ChatRoomMessage(roomId, MsgTypeEnum.text, account, text, null);
        return post(roomId, message) ? message : null;
    }

    /** A member of the room sends a custom message with the attachment. */
    public static ChatRoomMessage send(String roomId, String account, MsgAttachment attachment) {
        ChatRoomMessage message = new ChatRoomMessage(roomId, MsgTypeEnum.custom, account, null, attachment);
        return post(roomId, message) ? message : null;
    }

    /** The room's members, in the order they entered. */
    public static synchronized List<ChatRoomMember> getMembers(String roomId) {
        Room room = rooms.get(roomId);
        return room == null ? new ArrayList<ChatRoomMember>() : new ArrayList<>(room.members.values());
    }

    /** The room's messages, oldest first (member notifications included). */
    public static synchronized List<ChatRoomMessage> getMessages(String roomId) {
        Room room = rooms.get(roomId);
        return room == null ? new ArrayList<ChatRoomMessage>() : new ArrayList<>(room.messages);
    }

    /**
     * Takes a message into its room when the sender is a member (a notification always), with the sender's nick and
     * avatar; others' messages go to the app's observers while the app is in the room. False when refused.
     */
    static synchronized boolean post(String roomId, final ChatRoomMessage message) {
        Room room = rooms.get(roomId);
        if (room == null) {
            return false;
        }
        ChatRoomMember sender = room.members.get(message.getFromAccount());
        if (message.getMsgType() != MsgTypeEnum.notification) {
            if (sender == null) {
                return false;
            }
            message.setChatRoomMessageExtension(new ChatRoomMessageExtension(sender.getNick(), sender.getAvatar()));
        }
        room.messages.add(message);
        if (account != null && !account.equals(message.getFromAccount()) && room.members.containsKey(account)) {
            final List<Observer<List<ChatRoomMessage>>> targets = new ArrayList<>(observers);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (Observer<List<ChatRoomMessage>> observer : targets) {
                        synchronized (ChatRoomCloud.class) {
                            if (!observers.contains(observer)) {
                                continue;
                            }
                        }
                        observer.onEvent(new ArrayList<>(Collections.singletonList(message)));
                    }
                }
            });
        }
        return true;
    }

    static synchronized void observe(Observer<List<ChatRoomMessage>> observer, boolean register) {
        observers.remove(observer);
        if (register) {
            observers.add(observer);
        }
    }

    /** Up to limit messages of the types at or before time, newest first. */
    static synchronized List<ChatRoomMessage> history(String roomId, long time, int limit, MsgTypeEnum[] types) {
        List<ChatRoomMessage> result = new ArrayList<>();
        Room room = rooms.get(roomId);
        if (room == null) {
            return result;
        }
        for (int i = room.messages.size() - 1; i >= 0 && result.size() < limit; i--) {
            ChatRoomMessage message = room.messages.get(i);
            boolean wanted = false;
            for (MsgTypeEnum type : types) {
                wanted |= type == message.getMsgType();
            }
            if (wanted && message.getTime() <= time) {
                result.add(message);
            }
        }
        return result;
    }

    static synchronized ChatRoomMember member(String roomId, String account) {
        Room room = rooms.get(roomId);
        return room == null ? null : room.members.get(account);
    }
}
