/*
 * Lists the members of a live-player chat room and marks those who are on the mic seat. Data
 * arrives either through the inherited list or through setRtcChannelMembers, which converts RTC
 * channel members into chat room members. In RTC mode every row is drawn as seated. Otherwise
 * convert asks the attached list view whether the account holds a seat. Only the row matching the
 * activity's own chat room account shows a mute toggle, which reads and writes the seat mute state
 * on the hosting LivePlayerActivity.
 */
package com.norlevik.hdms.app.ui.main.live.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.livestreaming.LiveChannelMember;
import com.norlevik.hdms.app.ui.main.live.LivePlayerActivity;
import com.norlevik.hdms.app.ui.main.live.widget.ChatRoomJoinPullToRefreshListView;
import com.norlevik.hdms.app.ui.widget.RoundImageView;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.ArrayList;
import java.util.List;

public class LivePlayerChatroomJoinAdapter extends QuickAdapter<ChatRoomMember> {
	/**
	 * Stays null unless the adapter was built with a LivePlayerActivity context; then no row
	 * counts as the user's own, and no mute button is shown.
	 */
	private LivePlayerActivity activity;
	/**
	 * Optional; when unset and not in RTC mode, every row is drawn as not seated.
	 */
	private ChatRoomJoinPullToRefreshListView chatRoomJoinListView;
	private boolean isRtcMode = false;

	public LivePlayerChatroomJoinAdapter(Context context, int layoutResId, List<ChatRoomMember> data) {
		super(context, layoutResId, data);
		if(context instanceof LivePlayerActivity){
			activity = (LivePlayerActivity) context;
		}
	}

	public void setChatRoomJoinListView(ChatRoomJoinPullToRefreshListView listView){
		this.chatRoomJoinListView = listView;
	}

	/**
	 * 设置是否为RTC模式，RTC模式下所有成员都显示在麦上状态
	 */
	public void setRtcMode(boolean isRtc){
		this.isRtcMode = isRtc;
	}

	/**
	 * 设置RTC频道成员列表（转换为ChatRoomMember）
	 */
	public void setRtcChannelMembers(List<LiveChannelMember> members){
		// A null list clears the adapter instead of keeping the old rows.
		if(members == null){
			replaceAll(new ArrayList<ChatRoomMember>());
			return;
		}
		List<ChatRoomMember> chatRoomMembers = new ArrayList<>();
		for(LiveChannelMember member : members){
			ChatRoomMember chatRoomMember = new ChatRoomMember();
			// The member's acceptTo value becomes the account, which convert later compares with
			// seat holders and with the user's own account.
			chatRoomMember.setAccount(member.getAcceptTo());
			chatRoomMember.setAvatar(member.getAvatar());
			chatRoomMember.setNick(member.getName());
			chatRoomMembers.add(chatRoomMember);
		}
		replaceAll(chatRoomMembers);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, ChatRoomMember item) {
		RoundImageView icon = helper.getView(R.id.live_player_chatroom_join_item_icon);
		TextView nameLabel = helper.getView(R.id.live_player_chatroom_join_item_name);
		TextView enterSeatLabel = helper.getView(R.id.live_player_chatroom_join_item_enter_seat_label);
		final ImageButton muteBtn = helper.getView(R.id.live_player_chatroom_join_item_mute_btn);
		LinearLayout layout = (LinearLayout)helper.getView();

		// The views are looked up before this check, so a null item leaves the recycled row
		// exactly as it was last drawn.
		if(item == null){
			return;
		}

		// RTC模式下所有成员都显示在麦上状态，否则检查是否在麦上
		final boolean showDetail = isRtcMode ? true : (chatRoomJoinListView != null && !TextUtils.isEmpty(item.getAccount()) ? chatRoomJoinListView.isUserInSeat(item.getAccount()) : false);
		// The account is compared with the activity's own chat room member; any missing piece
		// makes the row count as someone else's.
		boolean isMine = activity != null && activity.getChatRoomMe() != null && item.getAccount() != null ? item.getAccount().equals(activity.getChatRoomMe().getAccount()) : false;
		ImageLoaderUtil.displayImage(item.getAvatar(), icon);
		nameLabel.setText(item.getNick() != null ? item.getNick() : "未知用户");
		if (icon != null) {
			icon.setCircle();
		}
		if(showDetail){
			if(enterSeatLabel != null){
				enterSeatLabel.setVisibility(View.VISIBLE);
			}
			if(muteBtn != null) {
				muteBtn.setVisibility(isMine ? View.VISIBLE : View.GONE);
				//判断是否为自己，只能显示自己的静音按钮
				if (isMine) {
					// Selected means unmuted, so the button shows the inverse of the activity's
					// current mute flag.
					boolean isSelected = !(activity != null && activity.isSeatMuted());
					muteBtn.setSelected(isSelected);
					muteBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (activity != null) {
								// The new state is read from the activity at click time, not
								// captured when the row was bound, so repeated clicks keep
								// toggling correctly.
								boolean isSeatMuted = !activity.isSeatMuted();
								
								activity.setSeatMute(isSeatMuted);
								muteBtn.setSelected(!isSeatMuted);
							}
						}
					});
				}
			}
			if(layout != null){
				layout.setBackgroundColor(Color.parseColor("#F2F7FF"));
			}
		}
		else {
			if(enterSeatLabel != null){
				enterSeatLabel.setVisibility(View.GONE);
			}
			if(muteBtn != null) {
				muteBtn.setVisibility(View.GONE);
			}
			if(layout != null){
				layout.setBackgroundColor(Color.WHITE);
			}
		}
	}
}
