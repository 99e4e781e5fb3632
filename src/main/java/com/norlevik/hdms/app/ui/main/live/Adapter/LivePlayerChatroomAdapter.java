/*
 * Reuses the anchor-side chat row for the classroom chat. For each message whose sender the player
 * activity does not treat as the host, it strips the host prefix from the displayed name.
 */
package com.norlevik.hdms.app.ui.main.live.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.ui.main.live.LivePlayerActivity;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;

import java.util.ArrayList;

/**
 * 直播教室的聊天列表：行和主播消息的一样，学员发的消息名字前不加“主持人-”
 */
public class LivePlayerChatroomAdapter extends LivePlayerChatroomTeacherAdapter {

    public LivePlayerChatroomAdapter(Context context, ArrayList<ChatRoomMessage> messages, ChatRoomMember chatRoomMe) {
        super(context, messages, chatRoomMe);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = super.getView(i, convertView, viewGroup);
        // The check runs only when the context is the player activity. In any other context every
        // row keeps the parent's text, prefix included.
        if (mContext instanceof LivePlayerActivity && !((LivePlayerActivity) mContext).currentMsgSenderIsHost(ls.get(i))) {
            TextView name = view.findViewById(R.id.live_player_chatroom_teacher_item_name);
            // The name view may be absent, so it is null-checked. startsWith guards the substring,
            // so a name without the prefix is left as it is; for example "主持人-A" becomes "A".
            if (name != null && name.getText().toString().startsWith("主持人-")) {
                name.setText(name.getText().toString().substring("主持人-".length()));
            }
        }
        return view;
    }
}
