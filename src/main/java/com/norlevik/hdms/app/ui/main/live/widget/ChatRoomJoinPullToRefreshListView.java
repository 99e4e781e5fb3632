/*
 * Pull-to-refresh list that shows either the chat room members or the people currently on the mic,
 * depending on rtcMode. It keeps both lists and updates the on-mic list from chat room messages:
 * seat granted, seat removed and the full list. After each change it pushes the list that matches
 * the current mode to the adapter. Nothing reaches the adapter until setAdapterAndMembers has been
 * called.
 */
package com.norlevik.hdms.app.ui.main.live.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.norlevik.hdms.app.model.livestreaming.LiveChannelMember;
import com.norlevik.hdms.app.model.livestreaming.RtcAttachment;
import com.norlevik.hdms.app.ui.main.live.Adapter.LivePlayerChatroomJoinAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播教室的参与者列表。平时列出聊天室的成员，连麦中的人高亮；
 * RTC 模式（可连麦的观众）下列出连麦频道里的人
 */
public class ChatRoomJoinPullToRefreshListView extends PullToRefreshListView {

    private LivePlayerChatroomJoinAdapter adapter;
    /**
     * Replaced by a copy on each set, so later changes to the caller's list are not shown.
     */
    private List<ChatRoomMember> members = new ArrayList<>();
    private List<LiveChannelMember> rtcChannelMembers = new ArrayList<>();
    private boolean rtcMode;

    public ChatRoomJoinPullToRefreshListView(Context context) {
        super(context);
    }

    public ChatRoomJoinPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapterAndMembers(LivePlayerChatroomJoinAdapter adapter, List<ChatRoomMember> members) {
        this.adapter = adapter;
        // The adapter gets a back reference to this view before it is attached and before the
        // first refresh.
        adapter.setChatRoomJoinListView(this);
        setAdapter(adapter);
        // Fills the adapter at once through refresh.
        setMembers(members);
    }

    public void setMembers(List<ChatRoomMember> members) {
        this.members = new ArrayList<>(members);
        refresh();
    }

    /**
     * Switching the mode re-pushes the matching list, so the rows change right away.
     */
    public void setRtcMode(boolean rtcMode) {
        this.rtcMode = rtcMode;
        if (adapter != null) {
            adapter.setRtcMode(rtcMode);
        }
        refresh();
    }

    /**
     * 连麦频道里的人
     */
    public List<LiveChannelMember> getRtcChannelMembers() {
        // Returns the live list, not a copy; changes made by the caller show on the next refresh.
        return rtcChannelMembers;
    }

    /**
     * account must be non-null, since equals is called on it; it is matched against the acceptTo
     * of every entry.
     */
    public boolean isUserInSeat(String account) {
        for (LiveChannelMember member : rtcChannelMembers) {
            if (account.equals(member.getAcceptTo())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 主播同意了某人连麦（消息 12）
     */
    public void addEnterSeatForMessage(ChatRoomMessage message, boolean isMine) {
        RtcAttachment attachment = (RtcAttachment) message.getAttachment();
        // Skips attachments without an acceptTo account and accounts already on the mic, so a
        // repeated message adds no duplicate.
        if (attachment.getAcceptTo() == null || isUserInSeat(attachment.getAcceptTo())) {
            return;
        }
        LiveChannelMember member = new LiveChannelMember(attachment.getUid(), attachment.getName(), attachment.getAvatar(), attachment.getAcceptTo());
        // isMine marks the row that belongs to the current user.
        member.setMe(isMine);
        rtcChannelMembers.add(member);
        refresh();
    }

    /**
     * 主播断开了某人的连麦（消息 17）
     */
    public void removeEnterSeatForMessage(ChatRoomMessage message) {
        removeEnterSeatForAcceptTo(((RtcAttachment) message.getAttachment()).getAcceptTo());
    }

    public void removeEnterSeatForAcceptTo(String account) {
        // Iterates over a copy so that removing from the real list does not break the loop. Every
        // entry for the account is removed, and a null account matches none.
        for (LiveChannelMember member : new ArrayList<>(rtcChannelMembers)) {
            if (member.getAcceptTo() != null && member.getAcceptTo().equals(account)) {
                rtcChannelMembers.remove(member);
            }
        }
        // Refreshes even when nothing was removed.
        refresh();
    }

    /**
     * 主播发来的当前连麦的人（消息 18）
     */
    public void updateEnterSeatForMembers(List<LiveChannelMember> members) {
        // Replaces the whole list with a copy, and null gives an empty list.
        rtcChannelMembers = members == null ? new ArrayList<LiveChannelMember>() : new ArrayList<>(members);
        refresh();
    }

    private void refresh() {
        if (adapter == null) {
            return;
        }
        // In RTC mode the chat members are kept but not shown; switching back replaces the
        // adapter's rows with them.
        if (rtcMode) {
            adapter.setRtcChannelMembers(rtcChannelMembers);
        } else {
            adapter.replaceAll(members);
        }
    }
}
