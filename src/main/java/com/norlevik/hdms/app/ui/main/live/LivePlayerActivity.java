/*
 * Runs a live-lesson screen that plays a pulled video stream, hosts an IM chatroom beside it and
 * lets viewers apply for a seat in the host's NERtc channel. refreshData fetches the live record,
 * then loginIM, enterChatroom and initChatroomAdapter follow in callbacks, after which history is
 * loaded, the player or the end panel is shown, the tab bar is chosen by role and the message
 * observer is registered. Incoming messages are split into a host-only list and a full list, while
 * RtcAttachment messages from hosts drive rtcState (normal, applying, connected), which both the
 * bottom and the full-screen seat controls display. finish tears down the timers, RTC, chatroom
 * and IM login.
 */
package com.norlevik.hdms.app.ui.main.live;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.db.ProfileDaoImpl;
import com.norlevik.hdms.app.model.ImageData;
import com.norlevik.hdms.app.model.Profile;
import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.model.event.OnWechatShareSuccessEvent;
import com.norlevik.hdms.app.model.livestreaming.ImagesAttachment;
import com.norlevik.hdms.app.model.livestreaming.LiveAttendEvaluation;
import com.norlevik.hdms.app.model.livestreaming.LiveAttendLive;
import com.norlevik.hdms.app.model.livestreaming.LiveChannelMember;
import com.norlevik.hdms.app.model.livestreaming.LiveEndAttachment;
import com.norlevik.hdms.app.model.livestreaming.LiveGetLiveStatus;
import com.norlevik.hdms.app.model.livestreaming.LiveGift;
import com.norlevik.hdms.app.model.livestreaming.LiveGifts;
import com.norlevik.hdms.app.model.livestreaming.ReplyAttachment;
import com.norlevik.hdms.app.model.livestreaming.ReplyAttachmentModel;
import com.norlevik.hdms.app.model.livestreaming.RtcAttachment;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.StateApplication;
import com.norlevik.hdms.app.ui.main.customer.adapter.PhotoAdapter;
import com.norlevik.hdms.app.ui.main.live.Adapter.LivePlayerChatroomAdapter;
import com.norlevik.hdms.app.ui.main.live.Adapter.LivePlayerChatroomJoinAdapter;
import com.norlevik.hdms.app.ui.main.live.Adapter.LivePlayerEvaAdapter;
import com.norlevik.hdms.app.ui.main.live.Adapter.LivePlayerGiftAdapter;
import com.norlevik.hdms.app.ui.main.live.WYPlayer.media.NEMediaController;
import com.norlevik.hdms.app.ui.main.live.WYPlayer.media.NEVideoView;
import com.norlevik.hdms.app.ui.main.live.WYPlayer.receiver.NEScreenStateObserver;
import com.norlevik.hdms.app.ui.main.live.kit.LivePlayerKit;
import com.norlevik.hdms.app.ui.main.live.widget.ChatRoomJoinPullToRefreshListView;
import com.norlevik.hdms.app.ui.main.live.widget.LiveSeatApplyListView;
import com.norlevik.hdms.app.util.BitmapUtil;
import com.norlevik.hdms.app.util.ImageUtilActivity;
import com.norlevik.hdms.app.util.ListUtil;
import com.norlevik.hdms.app.util.OnGetImagePathListener;
import com.norlevik.hdms.app.util.PermissionUtil;
import com.norlevik.hdms.app.util.ToastUtil;
import com.norlevik.hdms.app.util.Utils;
import com.norlevik.hdms.app.util.server.HttpServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.joanzapata.android.QuickAdapter;
import com.netease.lava.nertc.sdk.video.NERtcVideoView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.NotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.orhanobut.logger.Logger;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements OnGetImagePathListener to receive picked or captured photos for upload,
 * View.OnClickListener because PhotoAdapter is given this activity in initView and onClick here
 * removes the photo whose grid position is stored in the tapped view's tag, and IWXAPIEventHandler
 * so the WeChat API created in onCreate can report share results to onResp.
 */
public class LivePlayerActivity extends ImageUtilActivity implements OnGetImagePathListener, View.OnClickListener, IWXAPIEventHandler {
    private static final String TAG = "LivePlayerActivity";
    public static final String Intent_LivePlayActivity_Eid = "Intent_LivePlayActivity_Eid";//直播场次的Eid
    /**
     * All five extras are read once in initView; the status extra decides in enterChatroom between
     * the end panel (value "9") and starting the player, and the plan id, name and description
     * feed the WeChat share built by req.
     */
    public static final String Intent_LivePlayActivity_status = "Intent_LivePlayActivity_status";
    public static final String Intent_LivePlayActivity_livePlanEid = "Intent_LivePlayActivity_livePlanEid";
    public static final String Intent_LivePlayActivity_livePlanName = "Intent_LivePlayActivity_livePlanName";
    public static final String Intent_LivePlayActivity_livePlanDes = "Intent_LivePlayActivity_livePlanDes";

    /**
     * Upper bound checked by applySeat against joinPtr's RTC channel member list: with the default
     * of 6, an application made while 6 members are already in the channel is refused locally
     * before any message is sent.
     */
    private int maxSeatCount = 6; // 默认最大连麦数

    private IWXAPI api;
    private RelativeLayout livePlayerShareLayout;
    private View livePlayerStreamingBtnLine;
    private View livePlayerChatroomBtnLine;
    private Button hostStreamBtn;
    private RelativeLayout hostStreamBtnLine;
    private Button hostChatroomBtn;
    private RelativeLayout hostChatroomBtnLine;
    private Button hostJoinBtn;
    private RelativeLayout hostJoinBtnLine;
    private LinearLayout joinPtrBBg;
    private TextView joinUserNum;
    private GridView gridView;
    private PhotoAdapter photoAdapter;
    private RelativeLayout inputKeyboard;
    private EditText msgEditText;
    private PullToRefreshListView giftPtr;
    private LivePlayerGiftAdapter giftAdapter;
    private PullToRefreshListView evaPtr;
    private LivePlayerEvaAdapter evaAdapter;
    private RelativeLayout giftsView;
    private RelativeLayout evaView;
    private ListView teacherPtr;
    private ListView studentPtr;
    private ChatRoomJoinPullToRefreshListView joinPtr;
    private LivePlayerChatroomAdapter teacherAdapter;
    private LivePlayerChatroomAdapter studentAdapter;
    private LivePlayerChatroomJoinAdapter joinAdapter;
    private RelativeLayout segmentedLayout;
    private RelativeLayout segmentedHostLayout;
    private Button streamingBtn;
    private Button chatRoomBtn;
    private LiveAttendLive attendLive;
    private HttpServer server;
    /**
     * Backing lists for the two chat tabs: studentsDataList receives every text or custom message
     * that is not an RTC control message, teacherDataList only the subset whose sender is in the
     * live record's host list. Both are handed to their adapters in initChatroomAdapter and are
     * then mutated in place followed by notifyDataSetChanged; receiveNewMsgs passes each to
     * ListUtil once it reaches 500 entries.
     */
    private ArrayList<ChatRoomMessage> studentsDataList = new ArrayList<ChatRoomMessage>();
    private ArrayList<ChatRoomMessage> teacherDataList = new ArrayList<ChatRoomMessage>();
    /**
     * Members shown on the join tab. fetchRoomMembers clears and refills it with guest then normal
     * members, enterPerson inserts newcomers at the front and exitPerson removes leavers; after
     * each change the list is pushed to joinPtr with setMembers.
     */
    private ArrayList<ChatRoomMember> joinDataList = new ArrayList<>();
    private TextView onlineCount;
    private ChatRoomMessage chatRoomMessage;
    private Observer<List<ChatRoomMessage>> incomingChatRoomMsgObserver;//订阅接收消息
    /**
     * Stays null until enterChatroom succeeds; createAttachment returns null while it is null, so
     * a seat request made before the room is entered ends in the failure toast.
     */
    private ChatRoomMember chatRoomMe;//本人的信息
    private List<LiveGift> giftDataList = new ArrayList<>();
    private List<LiveAttendEvaluation> evaDataList = new ArrayList<>();
    /**
     * mImageUrls feeds the photo grid and starts with a fixed drawable entry that the grid treats
     * as the add-photo tile at position 0; mImages (upload ids) and uploadImages (download URLs)
     * hold only real uploads. An upload shown at grid position p therefore sits at index p-1 in
     * the other two lists: after two uploads mImageUrls has 3 entries, and removing grid position
     * 2 removes index 1 from mImages and uploadImages.
     */
    private List<String> mImageUrls = new ArrayList<String>();
    private List<String> mImages = new ArrayList<String>();
    private List<String> uploadImages = new ArrayList<String>();
    private LinearLayout rtcApplyingLayout;
    private TextView rtcCountdown;
    private TextView rtcCancel;
    private ProgressBar rtcProgress;
    private ImageView rtcToggleButton;
    /**
     * Seat state machine: NORMAL to APPLYING in applySeat; APPLYING back to NORMAL on cancel,
     * rejection or countdown timeout; APPLYING to CONNECTED when a host accept reaches enterSeat
     * and joinChannel returns 0; CONNECTED back to NORMAL in leaveSeat. updateRtcButtonState maps
     * each value onto both the bottom and the full-screen controls.
     */
    private static final int RTC_STATE_NORMAL = 0;
    private static final int RTC_STATE_APPLYING = 1;
    private static final int RTC_STATE_CONNECTED = 2;
    private int rtcState = RTC_STATE_NORMAL;
    /**
     * Set by state-19 switch messages from a host in handleRtcMessage; while false, applySeat and
     * the bottom toggle refuse with a toast instead of sending a request.
     */
    private boolean seatEnabled = true;
    private boolean seatMute = false;
    private Timer rtcCountdownTimer;
    /**
     * Seconds left on a pending application; it is also used directly as the progress value of
     * both progress bars, whose maximum is set to 60. stopRtcCountdown resets it to 60, so the
     * next application starts with a full bar.
     */
    private int rtcCountdownSeconds = 60;
    private int chatroomShowingType;  //0:主播，1:学员， 2：参与者列表
    /**
     * Set when enterPerson adds a newcomer and cleared once refreshAttendSize has fetched a new
     * attendance figure, so the 10-second task only calls the server after someone has joined.
     */
    private boolean hasEnterNewPerson;
    Timer heartbeatTimer = new Timer();  //3分钟一次
    /**
     * Runs on the Timer's own background thread, not the UI thread; it is scheduled in
     * enterChatroom with a three-minute delay and period and cancelled in finish and onDestroy.
     */
    TimerTask heartbeatTask = new TimerTask() {
        @Override
        public void run() {
            livePhaseHeartbeat();
        }
    };

    Timer attendSizeTimer = new Timer();  //10s
    /**
     * Scheduled in enterChatroom only when the logged-in user is a host, with a 10-second delay
     * and period; it also runs off the UI thread, so refreshAttendSize posts its request to the
     * main looper.
     */
    TimerTask attendSizeTask = new TimerTask() {
        @Override
        public void run() {
            refreshAttendSize();
        }
    };
    private int attendSize;
    /**
     * Both counters are clamped to zero by syncUserNum before display: onlineCountNum comes from
     * fetchRoomInfo and is then adjusted by one per member-in or member-exit notification, while
     * attendSize comes from the server's live status.
     */
    private int onlineCountNum;
    private String livePlanEid;
    private String livePlanName;
    private String livePlanDes;

    /**
     * Viewer tabs: the streaming tab shows the host-only list and the chatroom tab the full list.
     * chatroomShowingType records the visible tab so sendMessage can move a viewer to the full
     * list, and hideAllToolView closes the input, gift and evaluation overlays on every tab
     * change.
     */
    public void streamingBtnClick() {
        chatRoomBtn.setTextColor(getResources().getColor(R.color._999999));
        streamingBtn.setTextColor(Color.BLUE);
        livePlayerStreamingBtnLine.setVisibility(View.VISIBLE);
        livePlayerChatroomBtnLine.setVisibility(View.GONE);
        teacherPtr.setVisibility(View.VISIBLE);
        studentPtr.setVisibility(View.GONE);
        chatroomShowingType = 0;
        hideAllToolView();
    }

    private void chatRoomBtnClick() {
        streamingBtn.setTextColor(getResources().getColor(R.color._999999));
        chatRoomBtn.setTextColor(Color.BLUE);
        livePlayerStreamingBtnLine.setVisibility(View.GONE);
        livePlayerChatroomBtnLine.setVisibility(View.VISIBLE);
        teacherPtr.setVisibility(View.GONE);
        studentPtr.setVisibility(View.VISIBLE);
        chatroomShowingType = 1;
        hideAllToolView();
    }

    /**
     * Host tab bar, also reused by viewers of an RTC-enabled live: each of these three handlers
     * highlights one button, dims the other two and shows exactly one of the host-only list, the
     * full list or the join panel, recording 0, 1 or 2 in chatroomShowingType.
     */
    private void hostStreamBtnClick() {
        hostChatroomBtn.setTextColor(getResources().getColor(R.color._999999));
        hostChatroomBtnLine.setVisibility(View.INVISIBLE);
        hostJoinBtn.setTextColor(getResources().getColor(R.color._999999));
        hostJoinBtnLine.setVisibility(View.INVISIBLE);
        hostStreamBtn.setTextColor(Color.BLUE);
        hostStreamBtnLine.setVisibility(View.VISIBLE);
        teacherPtr.setVisibility(View.VISIBLE);
        studentPtr.setVisibility(View.GONE);
        joinPtrBBg.setVisibility(View.GONE);
        chatroomShowingType = 0;
        hideAllToolView();
    }

    private void hostChatroomBtnClick() {
        hostStreamBtn.setTextColor(getResources().getColor(R.color._999999));
        hostStreamBtnLine.setVisibility(View.INVISIBLE);
        hostJoinBtn.setTextColor(getResources().getColor(R.color._999999));
        hostJoinBtnLine.setVisibility(View.INVISIBLE);
        hostChatroomBtn.setTextColor(Color.BLUE);
        hostChatroomBtnLine.setVisibility(View.VISIBLE);
        teacherPtr.setVisibility(View.GONE);
        studentPtr.setVisibility(View.VISIBLE);
        joinPtrBBg.setVisibility(View.GONE);
        chatroomShowingType = 1;
        hideAllToolView();
    }

    /**
     * Join tab; handleRtcMessage also calls this when a host accepts the current user's
     * application, so the seat list is in front when the RTC channel is joined.
     */
    private void hostJoinBtnClick() {
        hostStreamBtn.setTextColor(getResources().getColor(R.color._999999));
        hostStreamBtnLine.setVisibility(View.INVISIBLE);
        hostChatroomBtn.setTextColor(getResources().getColor(R.color._999999));
        hostChatroomBtnLine.setVisibility(View.INVISIBLE);
        hostJoinBtn.setTextColor(Color.BLUE);
        hostJoinBtnLine.setVisibility(View.VISIBLE);
        teacherPtr.setVisibility(View.GONE);
        studentPtr.setVisibility(View.GONE);
        joinPtrBBg.setVisibility(View.VISIBLE);
        chatroomShowingType = 2;
        hideAllToolView();
    }


    private ChatRoomMessage askMsg;
    private int inputViewType; // 0发送消息 1回复消息
    /**
     * Opens the composer in plain-send mode and refreshes the photo grid from mImageUrls; the
     * reply path in the student list's item click sets inputViewType 1 instead and shows the
     * keyboard directly.
     */
    private void showInputView() {
        // 显示键盘
        inputViewType = 0;
        inputKeyboard.setVisibility(View.VISIBLE);
        photoAdapter.replaceAll(mImageUrls);
    }

    /**
     * 连麦申请逻辑
     */
    private void applySeat() {
        // Each failing check returns early: host switch, channel capacity, audio permission, then
        // an already pending application or an existing connection. Only when all pass is a
        // state-11 attachment built and sent.
        if (!seatEnabled) {
            ToastUtil.showShortToast("主播已关闭连麦功能");
            return;
        }
        
        // 检查连麦人数限制
        if (joinPtr != null && joinPtr.getRtcChannelMembers().size() >= maxSeatCount) {
            ToastUtil.showShortToast("已达到最大连麦数");
            return;
        }
        
        if (!PermissionUtil.checkPermissionAudio(this)) {
            return;
        }

        if (rtcState == RTC_STATE_APPLYING) {
            ToastUtil.showShortToast("已申请连麦，请等待主播处理");
            return;
        }

        if (rtcState == RTC_STATE_CONNECTED) {
            ToastUtil.showShortToast("已处于连麦中状态");
            return;
        }

        // State 11 is the application message; cancelApplySeat sends 14 with the same fields. A
        // null result means the chatroom member or the live record is not loaded yet.
        RtcAttachment rtcAttachment = createAttachment(11);
        if (rtcAttachment == null) {
            ToastUtil.showShortToast("操作失败");
            return;
        }
        
        Log.e("NERtc_", "发送连麦申请，name : " + rtcAttachment.getName());
        
        sendCustomMsg(rtcAttachment);
        // State becomes APPLYING right after the message is handed to sendMsg, without waiting for
        // the send callback, and the countdown starts from a fresh 60 seconds; if no host answer
        // arrives, the countdown returns the state to NORMAL.
        rtcState = RTC_STATE_APPLYING;
        rtcCountdownSeconds = 60;
        updateRtcButtonState();
        startRtcCountdown();
        
        ToastUtil.showShortToast("已发送连麦申请");
    }

    /**
     * Withdraws a pending application: the countdown is stopped, a state-14 attachment is sent and
     * the state drops back to NORMAL. Both cancel buttons reach this only through a confirmation
     * dialog.
     */
    private void cancelApplySeat() {
        if (rtcState != RTC_STATE_APPLYING) {
            ToastUtil.showShortToast("当前没有连麦申请");
            return;
        }

        stopRtcCountdown();

        ThemeConfigs.getThemeConfigs();
        RtcAttachment rtcAttachment = createAttachment(14);
        if (rtcAttachment == null) {
            ToastUtil.showShortToast("操作失败");
            return;
        }

        sendCustomMsg(rtcAttachment);
        rtcState = RTC_STATE_NORMAL;
        updateRtcButtonState();
        
        ToastUtil.showShortToast("已取消连麦申请");
    }

    /**
     * Joins the host's RTC channel after an accept addressed to this user. The pulled stream is
     * stopped first because the remote view takes over the player's place; the remote view goes
     * into the full-screen layout or replaces the player depending on the player's current mode,
     * and the join uses the token, channel name and uid from the live record.
     */
    private void enterSeat() {
        if (rtcState == RTC_STATE_CONNECTED) {
            return;
        }

        mVideoView.stopPlayWithBackground();

        if (mVideoView.isFullScreen) {
            if (mFullRemoteView != null) {
                mFullRemoteView.setVisibility(View.VISIBLE);
            }
            LivePlayerKit.getInstance().setRemoteView(mFullRemoteView);
        } else {
            mRemoteView.setVisibility(View.VISIBLE);
            mVideoView.setVisibility(View.GONE);
            LivePlayerKit.getInstance().setRemoteView(mRemoteView);
        }

        LivePlayerKit.getInstance().setupNERtc(this);

        int ret = LivePlayerKit.getInstance().joinChannel(attendLive.getRtcToken(),
                attendLive.getChannelName(),
                attendLive.getUid());
        // joinChannel's return value is the only success signal used: 0 marks the seat CONNECTED,
        // any other value is shown in the toast and the state returns to NORMAL.
        if (ret == 0) {
            rtcState = RTC_STATE_CONNECTED;
            ToastUtil.showShortToast("连麦成功");
        } else {
            rtcState = RTC_STATE_NORMAL;
            ToastUtil.showShortToast("连麦失败，错误码" + ret);
        }

        updateRtcButtonState();
    }

    /**
     * Leaves the RTC channel and restores the normal player. seatMute is reset so a later seat
     * starts unmuted, the current user's entry is removed from the join panel by account, and
     * initPlayer rebuilds and restarts the pulled stream that enterSeat stopped.
     */
    private void leaveSeat() {
        leaveChannel();
        rtcState = RTC_STATE_NORMAL;
        seatMute = false;
        updateRtcButtonState();

        mRemoteView.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);
        if (mFullRemoteView != null) {
            mFullRemoteView.setVisibility(View.GONE);
        }

        if (joinPtr != null && chatRoomMe != null && !TextUtils.isEmpty(chatRoomMe.getAccount())) {
            joinPtr.removeEnterSeatForAcceptTo(chatRoomMe.getAccount());
        }

        initPlayer();
    }

    /**
     * Builds an RtcAttachment with the given state, the live record's RTC uid, the profile name
     * and avatar read in onCreate, and the chatroom account as acceptTo, which handleRtcMessage
     * compares with the local account to tell whether a host message concerns this user.
     */
    private RtcAttachment createAttachment(int state) {
        if (chatRoomMe == null || attendLive == null) {
            return null;
        }
        return new RtcAttachment(state,
                attendLive.getUid(),
                curName,
                curAvatar,
                chatRoomMe.getAccount());
    }

    /**
     * The null checks let this run when the status card is absent from the layout; bindView calls
     * it right after looking the views up. The toggle shows the apply image in NORMAL and APPLYING
     * and the end-seat image in CONNECTED, and the full-screen controls are updated on every call
     * as well.
     */
    private void updateRtcButtonState() {
        if (rtcContainer != null && rtcApplyingLayout != null) {
            switch (rtcState) {
                case RTC_STATE_NORMAL:
                    rtcContainer.setVisibility(View.GONE);
                    rtcApplyingLayout.setVisibility(View.GONE);
                    rtcToggleButton.setImageResource(R.drawable.chat_apply_rtc);
                    break;
                case RTC_STATE_APPLYING:
                    rtcContainer.setVisibility(View.VISIBLE);
                    rtcApplyingLayout.setVisibility(View.VISIBLE);
                    updateCountdownText();
                    updateProgressBar();
                    rtcToggleButton.setImageResource(R.drawable.chat_apply_rtc);
                    break;
                case RTC_STATE_CONNECTED:
                    rtcContainer.setVisibility(View.VISIBLE);
                    rtcApplyingLayout.setVisibility(View.GONE);
                    rtcToggleButton.setImageResource(R.drawable.chat_unapply_rtc);
                    break;
            }
        }
        
        updateFullScreenRtcButtonState();
    }

    private RelativeLayout fsRtcContainer;
    private LinearLayout fsRtcApplyingLayout;
    private LinearLayout fsRtcConnectedLayout;
    private TextView fsRtcCountdown;
    private TextView fsRtcCancel;
    private TextView fsRtcDisconnect;
    private ProgressBar fsRtcProgress;
    private ImageView fsRtcToggleButton;
    private LiveSeatApplyListView fsRtcSeatList;
    private NERtcVideoView mFullRemoteView;

    /**
     * Full-screen counterpart; its fields are set only by initFullScreenRtcUI, so until that has
     * run with a parent view every call changes nothing. Unlike the bottom card it switches a
     * separate connected layout, which carries the disconnect button.
     */
    private void updateFullScreenRtcButtonState() {
        if (fsRtcContainer != null && fsRtcApplyingLayout != null && fsRtcConnectedLayout != null) {
            switch (rtcState) {
                case RTC_STATE_NORMAL:
                    fsRtcContainer.setVisibility(View.GONE);
                    fsRtcApplyingLayout.setVisibility(View.GONE);
                    fsRtcConnectedLayout.setVisibility(View.GONE);
                    break;
                case RTC_STATE_APPLYING:
                    fsRtcContainer.setVisibility(View.VISIBLE);
                    fsRtcApplyingLayout.setVisibility(View.VISIBLE);
                    fsRtcConnectedLayout.setVisibility(View.GONE);
                    updateFullScreenCountdownText();
                    updateFullScreenProgressBar();
                    break;
                case RTC_STATE_CONNECTED:
                    fsRtcContainer.setVisibility(View.VISIBLE);
                    fsRtcApplyingLayout.setVisibility(View.GONE);
                    fsRtcConnectedLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private void updateFullScreenCountdownText() {
        if (fsRtcCountdown != null) {
            fsRtcCountdown.setText(rtcCountdownSeconds + "s");
        }
    }

    private void updateFullScreenProgressBar() {
        if (fsRtcProgress != null) {
            fsRtcProgress.setProgress(rtcCountdownSeconds);
        }
    }

    /**
     * Each of these two updaters also refreshes its full-screen copy, so countdown ticks keep both
     * displays in step.
     */
    private void updateCountdownText() {
        if (rtcCountdown != null) {
            rtcCountdown.setText(rtcCountdownSeconds + "s");
        }
        updateFullScreenCountdownText();
    }
    
    private void updateProgressBar() {
        if (rtcProgress != null) {
            rtcProgress.setProgress(rtcCountdownSeconds);
        }
        updateFullScreenProgressBar();
    }
    
    /**
     * Ticks once a second after a one-second delay. Timer threads must not touch views, so each
     * tick posts to the UI thread, where the counter is decremented: starting at 60, ticks 1 to 59
     * show 59s down to 1s, and tick 60 reaches 0, stops the timer, returns to NORMAL and shows the
     * timeout toast, about 60 seconds after applying.
     */
    private void startRtcCountdown() {
        // Cancels any earlier timer so two countdowns never decrement the same counter; this also
        // resets the counter to 60.
        stopRtcCountdown();
        
        rtcCountdownTimer = new Timer();
        rtcCountdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rtcCountdownSeconds--;
                        if (rtcCountdownSeconds > 0) {
                            updateCountdownText();
                            updateProgressBar();
                        } else {
                            stopRtcCountdown();
                            rtcState = RTC_STATE_NORMAL;
                            updateRtcButtonState();
                            ToastUtil.showShortToast("连麦申请已超时");
                        }
                    }
                });
            }
        }, 1000, 1000);
    }
    
    /**
     * A cancelled java.util.Timer ends its thread and cannot be scheduled again, which is why
     * startRtcCountdown creates a new one each time. With no timer running this only resets the
     * counter.
     */
    private void stopRtcCountdown() {
        if (rtcCountdownTimer != null) {
            rtcCountdownTimer.cancel();
            rtcCountdownTimer = null;
        }
        rtcCountdownSeconds = 60;
    }

    /**
     * Binds the full-screen seat controls from a layout supplied by the caller and gives them the
     * same behaviour as the bottom controls: confirmation dialogs before applying, cancelling or
     * disconnecting. A null parentView returns at once, leaving every fs field null and the
     * full-screen updaters inert.
     */
    public void initFullScreenRtcUI(View parentView) {
        if (parentView == null) {
            return;
        }
        
        mFullRemoteView = parentView.findViewById(R.id.live_player_full_screen_player_remoteView);
        fsRtcContainer = parentView.findViewById(R.id.live_player_full_screen_rtc_status_card);
        fsRtcApplyingLayout = parentView.findViewById(R.id.live_player_full_screen_rtc_applying_layout);
        fsRtcConnectedLayout = parentView.findViewById(R.id.live_player_full_screen_rtc_connected_layout);
        fsRtcCountdown = parentView.findViewById(R.id.live_player_full_screen_rtc_countdown);
        fsRtcCancel = parentView.findViewById(R.id.live_player_full_screen_rtc_cancel);
        fsRtcDisconnect = parentView.findViewById(R.id.live_player_full_screen_rtc_disconnect);
        fsRtcProgress = parentView.findViewById(R.id.live_player_full_screen_rtc_progress);
        fsRtcToggleButton = parentView.findViewById(R.id.live_player_full_screen_rtc_toggle);
        fsRtcSeatList = parentView.findViewById(R.id.live_player_full_screen_rtc_seat_list);
        
        // Same 60-step scale as the bottom bar, since both take rtcCountdownSeconds as their
        // progress.
        if (fsRtcProgress != null) {
            fsRtcProgress.setMax(60);
            fsRtcProgress.setProgress(60);
        }
        
        // 全屏状态隐藏连麦申请按钮
        fsRtcToggleButton.setVisibility(View.GONE);
        
        // 设置全屏连麦申请按钮点击事件
        if (fsRtcToggleButton != null) {
            // Only NORMAL opens the confirmation; this path does not pre-check seatEnabled, but
            // applySeat checks it after the dialog.
            fsRtcToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rtcState == RTC_STATE_NORMAL) {
                        showAlert(LivePlayerActivity.this, "是否申请连麦？", new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                applySeat();
                            }
                        });
                    } else if (rtcState == RTC_STATE_APPLYING) {
                        ToastUtil.showShortToast("已申请连麦，请等待主播处理");
                    } else if (rtcState == RTC_STATE_CONNECTED) {
                        ToastUtil.showShortToast("已处于连麦中状态");
                    }
                }
            });
        }
        
        // 设置全屏取消连麦申请按钮点击事件
        if (fsRtcCancel != null) {
            // Cancel and disconnect both require confirmation before cancelApplySeat or leaveSeat
            // runs.
            fsRtcCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlert(LivePlayerActivity.this, "是否取消连麦申请？", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            cancelApplySeat();
                        }
                    });
                }
            });
        }
        
        // 设置全屏断开连麦按钮点击事件
        if (fsRtcDisconnect != null) {
            fsRtcDisconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAlert(LivePlayerActivity.this, "是否断开连麦？", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            leaveSeat();
                        }
                    });
                }
            });
        }
        
        // 设置全屏连麦列表监听
        if (fsRtcSeatList != null) {
            fsRtcSeatList.setListener(new LiveSeatApplyListView.OnSeatApplyListener() {
                @Override
                public void onAccept(RtcAttachment attachment) {
                    RtcAttachment acceptAttachment = new RtcAttachment();
                    sendCustomMsg(acceptAttachment);
                }
                
                @Override
                public void onReject(RtcAttachment attachment) {
                    RtcAttachment rejectAttachment = new RtcAttachment();
                    sendCustomMsg(rejectAttachment);
                }
                
                @Override
                public void onDisconnect(RtcAttachment attachment) {
                    RtcAttachment disconnectAttachment = new RtcAttachment();
                    sendCustomMsg(disconnectAttachment);
                }
                
                @Override
                public void onTimeout(RtcAttachment attachment) {
                }
                
                @Override
                public void onMaxLimitReached(RtcAttachment attachment) {
                    RtcAttachment rejectAttachment = new RtcAttachment();
                    sendCustomMsg(rejectAttachment);
                }
            });
        }
        
        // 初始化状态
        updateFullScreenRtcButtonState();
        syncFullScreenRtcSeatList();
    }
    
    private void syncFullScreenRtcSeatList() {
    }
    
    /**
     * 收到新连麦消息时更新全屏连麦列表
     */
    private void updateFullScreenRtcSeatList(RtcAttachment attachment) {
        if (fsRtcSeatList == null || attachment == null) {
            return;
        }
        
        int state = attachment.getState();
        long uid = attachment.getUid();
        
        if (currentLoginerIsHost()) {
            // 主播处理连麦申请
            if (state == 11) {
                // 收到连麦申请，添加到列表
                fsRtcSeatList.addSeatApply(attachment);
                fsRtcSeatList.setVisibility(View.VISIBLE);
            } else if (state == 12) {
                // 连麦成功，更新状态为已连麦
                fsRtcSeatList.updateSeatState(state, uid);
                fsRtcSeatList.setVisibility(View.VISIBLE);
            } else if (state == 13 ||
                       state == 15 ||
                       state == 14) {
                // 移除连麦申请
                fsRtcSeatList.removeSeatApply(uid);
            } else if (state == 17) {
                fsRtcSeatList.updateSeatState(state, uid);
            }
        } else {
            // 观众处理连麦申请反馈
            if (state == 12 && 
                uid != attendLive.getUid()) {
                // 其他观众连麦成功，显示在连麦列表中
                fsRtcSeatList.updateSeatState(state, uid);
                fsRtcSeatList.setVisibility(View.VISIBLE);
            } else if (state == 17) {
                fsRtcSeatList.updateSeatState(state, uid);
            }
        }
    }
    

    /**
     * Shows the overlay at once and fills it when getLiveGifts returns; the gift list is fetched
     * again on every open.
     */
    private void showGiftList() {
        giftsView.setVisibility(View.VISIBLE);

        getLiveGifts();
    }

    /**
     * Evaluations are not fetched here: they are whatever refreshData copied from the live record,
     * so an empty or null list only shows a toast over the still-visible overlay.
     */
    private void showEvaList() {
        evaView.setVisibility(View.VISIBLE);

        if (evaDataList != null && evaDataList.size() > 0) {
            evaAdapter.replaceAll(evaDataList);
        } else {
            ToastUtil.showShortToast("暂无评估");
        }

    }

    private void share() {
        livePlayerShareLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Dismisses the composer and discards typed text and pending upload URLs, then restores the
     * add-photo tile at index 0 so the grid's position-0 click still opens the picker.
     */
    private void hideInputView() {
        msgEditText.setText("");
        mImageUrls.clear();
        uploadImages.clear();
        mImageUrls.add("drawable://2131165936");

        inputKeyboard.setVisibility(View.GONE);
    }

    /**
     * 发送消息
     */
    private void sendMessage() {
        // Reply mode wraps the host's answer together with the original question's sender nick,
        // time, uuid and text in a ReplyAttachment; plain mode sends an ImagesAttachment when
        // photos were uploaded and a text message otherwise.
        Log.e(TAG, msgEditText.getText().toString());
        if (inputViewType == 1) {
            ReplyAttachmentModel askReplyModel = new ReplyAttachmentModel();
            askReplyModel.setAskName(askMsg.getChatRoomMessageExtension().getSenderNick());
            askReplyModel.setAskTime(askMsg.getTime());
            askReplyModel.setAskMessageId(askMsg.getUuid());
            askReplyModel.setAskText(askMsg.getContent());

            askReplyModel.setReplyName(chatRoomMe.getNick());
            askReplyModel.setReplyImage(chatRoomMe.getAvatar());
            askReplyModel.setReplyText(msgEditText.getText().toString());
            askReplyModel.setImages(uploadImages);
            ReplyAttachment attachment = new ReplyAttachment(askReplyModel);

            sendCustomMsg(attachment);
        } else {
            // 发送消息
            if (uploadImages.size() > 0) {
                sendCustomMsg(new ImagesAttachment(msgEditText.getText().toString(), uploadImages));
            } else {
                sendMsg(msgEditText.getText().toString());
            }
        }

        // The composer is reset right after handing the message to the SDK, before the send
        // callback; a failed send only shows a toast and the typed text is not restored.
        msgEditText.setText("");
        mImages.clear();
        uploadImages.clear();
        mImageUrls.clear();
        mImageUrls.add("drawable://2131165936");
        photoAdapter.replaceAll(mImageUrls);

        // Viewers are moved to the full chat tab because their own messages, not being from a
        // host, appear only in studentsDataList; a host stays on the current tab.
        if (!currentLoginerIsHost() && chatroomShowingType != 1) {

            chatRoomBtnClick();
        }


        inputKeyboard.setVisibility(View.GONE);
    }

    public void setGiftListViewHidden() {
        giftsView.setVisibility(View.GONE);
    }

    public void setEvaListViewHidden() {
        evaView.setVisibility(View.GONE);
    }

    /**
     * 返回事件处理
     */
    void playBack() {
        backAction();
    }

    void endStateBack() {
        backAction();
    }

    /**
     * Shows a blocking progress dialog, reports the exit to the server with the phase id and host
     * flag, and finishes once the server answers; the callback does not look at success, so the
     * activity closes whenever a response arrives.
     */
    private void backAction() {
        //通知服务器退出
        startProgressDialog("正在退出...", false);
        ApiManager.getInstance().quitLive(phaseEid, currentLoginerIsHost(), new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                dismissProgressDialog();
                finish();
            }
        });
    }

    /**
     * 全屏幕
     */
    private void fullScreen() {
        // Does nothing unless the stream is playing. Entering full screen also moves RTC remote
        // rendering to mFullRemoteView; onBackPressed moves it back to mRemoteView when leaving
        // full screen.
        if (mVideoView.isPlaying()) {
            mVideoView.startWindowFullscreen();

            LivePlayerKit.getInstance().setRemoteView(mFullRemoteView);
        }

    }

    /**
     * 设置聊天窗底部按钮状态
     */
    private void setChatroomBottomViewState() {
        // Gift and evaluation buttons are shown only to hosts, and viewers also lose the online
        // count. attendLive must be loaded before this runs, which refreshData ensures, because
        // both the host test and the RTC switch read it.
        ImageView giftIv = findViewById(R.id.live_player_chat_room_bottom_gift);
        ImageView evaIv = findViewById(R.id.live_player_chat_room_bottom_eva);
        if (currentLoginerIsHost()) {
            giftIv.setVisibility(View.VISIBLE);
            evaIv.setVisibility(View.VISIBLE);

        } else {
            giftIv.setVisibility(View.GONE);
            evaIv.setVisibility(View.GONE);
            onlineCount.setVisibility(View.GONE);
        }
        // 根据主播是否勾选连麦能力，控制学员是否显示连麦按钮
        if (attendLive.isRtcAble()) {
            rtcToggleButton.setVisibility(View.VISIBLE);
        } else {
            rtcToggleButton.setVisibility(View.GONE);
        }
    }

    /**
     * Closes the three overlays that sit above the lists; the share layout is opened and closed
     * separately.
     */
    private void hideAllToolView() {
        inputKeyboard.setVisibility(View.GONE);
        giftsView.setVisibility(View.GONE);
        evaView.setVisibility(View.GONE);
    }

    private NEVideoView mVideoView;//直播播放器
    private RelativeLayout mTopView;//顶部的导航栏
    private RelativeLayout mToolView;//底部的按键
    private View mBuffer;//缓冲提示
    private TextView mLiveStatus;//直播状态
    private NEMediaController mMediaController;
    private ViewGroup mLivePlayerSurfaceContainer;//view容器，包括layout_top和layout_bottom
    private boolean mBackPressed;//记录是否是按的返回键
    private boolean isBackground;//标记播放位置
    private boolean isScreenOff;//记录应用返回前台是否是因为解锁
    private String phaseEid;//直播期数id
    private String phaseStatus;//直播状态，用于判断直播是否开始
    private String curName;
    private String curAvatar;
    private NERtcVideoView mRemoteView;
    private RelativeLayout rtcContainer;
    private RelativeLayout playerBBg;
    private RelativeLayout endStateBBg;
    private TextView endStateText;
    private Button mPlayBack;


    /**
     * Reads the current user's profile once and caches its name and avatar in curName and
     * curAvatar for seat attachments, creates the player controller and screen observer, and
     * builds the static parts of the page in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the base onCreate already sees false.
        setStatusBar = false;
        super.onCreate(savedInstanceState);
        Profile profile = ProfileDaoImpl.getInstance().queryByEid(StateApplication.getUserEid());
        curName = profile.getName();
        curAvatar = profile.getImg();
        setListener(this);
        chatroomShowingType = 0;
        //监听锁屏、解屏
        createMediaAndObserver();
        // Registers with WeChat and passes the launching intent to handleIntent, so a callback
        // delivered to this activity reaches onReq or onResp.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
        initView();//创建聊天室收发页面
    }

    private void createMediaAndObserver() {
        mMediaController = new NEMediaController(this);
        mScreenStateObserver = new NEScreenStateObserver(this);
    }

    /**
     * Looks up views and wires click handlers only; setup that needs the live record or the
     * chatroom member (chat adapters, player, tab layout) waits until enterChatroom succeeds.
     */
    @Override
    protected void bindView() {
        mVideoView = findViewById(R.id.live_player_play);//播放直播视屏
        mRemoteView = findViewById(R.id.live_player_remoteView);//联麦时新添加的视屏
        onlineCount = findViewById(R.id.live_player_play_online_count);//观看人数
        livePlayerShareLayout = findViewById(R.id.live_player_share_layout);
        playerBBg = findViewById(R.id.live_player_player_bbg);
        endStateBBg = findViewById(R.id.live_player_end_state_bbg);
        endStateText = findViewById(R.id.live_player_end_state_text);
        segmentedLayout = findViewById(R.id.live_player_segmented_layout);
        streamingBtn = findViewById(R.id.live_player_streaming_btn);//看直播播放页面按钮
        livePlayerStreamingBtnLine = findViewById(R.id.live_player_streaming_btn_line);
        chatRoomBtn = findViewById(R.id.live_player_chatroom_btn);//看讨论聊天页面
        livePlayerChatroomBtnLine = findViewById(R.id.live_player_chatroom_btn_line);
        segmentedHostLayout = findViewById(R.id.live_player_segmented_host_layout);//切换按钮布局，主播和连麦状态显示
        teacherPtr = findViewById(R.id.live_player_teacher_listview);//主播聊天页面
        studentPtr = findViewById(R.id.live_player_student_listview);//学员聊天页面
        joinPtr = findViewById(R.id.live_player_join_listView);//在线名单
        hostStreamBtn = findViewById(R.id.live_player_segmented_host_streaming_btn);//主播视角-看直播播放页面按钮
        hostStreamBtnLine = findViewById(R.id.live_player_segmented_host_streaming_btn_line);
        hostChatroomBtn = findViewById(R.id.live_player_segmented_host_chatroom_btn);//主播视角-看讨论聊天页面
        hostChatroomBtnLine = findViewById(R.id.live_player_segmented_host_chatroom_btn_line);
        hostJoinBtn = findViewById(R.id.live_player_segmented_host_join_btn);//主播视角-看参与列表
        hostJoinBtnLine = findViewById(R.id.live_player_segmented_host_join_btn_line);
        joinPtrBBg = findViewById(R.id.live_player_join_BBg);
        joinUserNum = findViewById(R.id.live_player_join_userNum);//主播视角-看在线用户数量
        gridView = findViewById(R.id.live_player_keyboard_gridview);//图片列表
        inputKeyboard = findViewById(R.id.live_player_keyboard);//键盘
        msgEditText = findViewById(R.id.live_player_keyboard_edit);
        giftsView = findViewById(R.id.live_player_gifts);//礼物列表
        evaView = findViewById(R.id.live_player_evas);//课程评估

        mBuffer = findViewById(R.id.buffering_prompt);
        mLiveStatus = findViewById(R.id.on_living);
        mTopView = findViewById(R.id.layout_top);
        mToolView = findViewById(R.id.layout_bottom);
        mLivePlayerSurfaceContainer = findViewById(R.id.live_player_surface_container);
        rtcContainer = findViewById(R.id.live_player_rtc_status_card);
        rtcApplyingLayout = findViewById(R.id.live_player_rtc_applying_layout);
        rtcCountdown = findViewById(R.id.live_player_chat_room_bottom_rtc_countdown);
        rtcCancel = findViewById(R.id.live_player_chat_room_bottom_rtc_cancel);
        rtcProgress = findViewById(R.id.live_player_rtc_progress);
        // The bar counts down from 60 together with rtcCountdownSeconds.
        if (rtcProgress != null) {
            rtcProgress.setMax(60);
            rtcProgress.setProgress(60);
        }
        rtcToggleButton = findViewById(R.id.live_player_chat_room_bottom_rtc_toggle);
        
        updateRtcButtonState();
        
        if (rtcToggleButton != null) {
            rtcToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bottom toggle has one meaning per state: apply (after the seatEnabled
                    // check and a confirmation), a reminder that an application is pending, or end
                    // the seat after confirmation.
                    if (rtcState == RTC_STATE_NORMAL) {
                        if (!seatEnabled) {
                            ToastUtil.showShortToast("主播已关闭连麦功能");
                            return;
                        }
                        showAlert(LivePlayerActivity.this, "是否申请连麦？", new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                applySeat();
                            }
                        });
                    } else if (rtcState == RTC_STATE_APPLYING) {
                        ToastUtil.showShortToast("已申请连麦，请等待主播处理");
                    } else if (rtcState == RTC_STATE_CONNECTED) {
                        showAlert(LivePlayerActivity.this, "是否确定结束连麦？", new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                leaveSeat();
                            }
                        });
                    }
                }
            });
        }


        streamingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                streamingBtnClick();
            }
        });

        chatRoomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatRoomBtnClick();
            }
        });

        hostStreamBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostStreamBtnClick();
            }
        });

        hostChatroomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostChatroomBtnClick();
            }
        });


        hostJoinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hostJoinBtnClick();
            }
        });

        // Both the write icon and the text hint open the composer in plain-send mode.
        findViewById(R.id.live_player_chat_room_bottom_write).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputView(); //发布按钮
            }
        });
        findViewById(R.id.live_player_chat_room_bottom_write_txet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputView(); //发布文本框
            }
        });
        // 连麦取消按钮（底部）
        rtcCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert(LivePlayerActivity.this, "是否取消连麦申请？", new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        cancelApplySeat();
                    }
                });
            }
        });
        findViewById(R.id.live_player_chat_room_bottom_gift).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftList();
            }
        });
        findViewById(R.id.live_player_chat_room_bottom_eva).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEvaList();
            }
        });
        findViewById(R.id.live_player_chat_room_bottom_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               share();
            }
        });
        findViewById(R.id.live_player_keyboard_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputView();
            }
        });
        findViewById(R.id.live_player_keyboard_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        findViewById(R.id.live_player_gift_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGiftListViewHidden();
            }
        });
        findViewById(R.id.live_player_eva_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEvaListViewHidden();
            }
        });
        findViewById(R.id.live_player_play_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playBack();
            }
        });
        findViewById(R.id.live_player_end_state_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endStateBack();
            }
        });
        findViewById(R.id.live_player_fullscreen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullScreen();
            }
        });

        findViewById(R.id.live_player_share_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                livePlayerShareLayout.setVisibility(View.GONE);
            }
        });

        // The WeChat button shares to a chat session with req(false) and the friends button to the
        // timeline with req(true); onResp finishes this activity whenever WeChat reports back.
        findViewById(R.id.live_player_share_wechat_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                api.sendReq(req(false));
            }
        });

        findViewById(R.id.live_player_share_friend_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                api.sendReq(req(true));
            }
        });

        findViewById(R.id.live_player_share_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                livePlayerShareLayout.setVisibility(View.GONE);
            }
        });
    }

    /*
     * 初始化聊天界面adapter
     */
    private void initChatroomAdapter() {
        // Runs from enterChatroom's success callback because the adapters are given chatRoomMe,
        // which is null before that. The 10dp footers leave space below the last message, and the
        // student list starts hidden behind the host-only list.
        View studentFooterView = new View(this);
        studentFooterView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(10)));
        studentPtr.addFooterView(studentFooterView);
        studentAdapter = new LivePlayerChatroomAdapter(this, studentsDataList, chatRoomMe);
        studentPtr.setAdapter(studentAdapter);
        studentPtr.setVisibility(View.GONE);
        studentPtr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only hosts can reply, and only to non-host messages. The position check skips
                // the footer row: with 3 messages the footer is position 3, equal to the list
                // size, and is ignored. Reply mode keeps the question in askMsg and shows the
                // composer without refreshing the photo grid.
                if (currentLoginerIsHost()) {
                    //如果是主播，则回复
                    if (position >= studentsDataList.size()) {
                        return;
                    }
                    ChatRoomMessage message = studentsDataList.get(position);
                    if (!currentMsgSenderIsHost(message)) {
                        askMsg = message;
                        inputViewType = 1;
                        inputKeyboard.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // 每个列表需要各自的底部占位视图，同一个View不能同时挂在两个列表上
        View teacherFooterView = new View(this);
        teacherFooterView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(10)));
        teacherPtr.addFooterView(teacherFooterView);
        teacherAdapter = new LivePlayerChatroomAdapter(this, teacherDataList, chatRoomMe);
        teacherPtr.setAdapter(teacherAdapter);

        // joinPtr receives both the adapter and the joinDataList instance, and later code passes
        // that same list back through setMembers after each change.
        joinAdapter = new LivePlayerChatroomJoinAdapter(this, R.layout.live_player_chatroom_join_item_layout, joinDataList);
        joinPtr.setAdapterAndMembers(joinAdapter, joinDataList);
        joinPtrBBg.setVisibility(View.GONE);
        if (currentLoginerIsHost() && !attendLive.isRtcAble()) {  //如果是主播并且不是连麦模式的直播 就开启下拉刷新
            joinPtr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    refreshOnlineUserCount();
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    joinPtr.onRefreshComplete();
                }
            });
        }
    }

    /**
     * Reads all intent extras first, since later callbacks depend on phaseEid and phaseStatus,
     * sets up the gift and evaluation lists and seeds the photo grid before delegating to the base
     * initView.
     */
    @Override
    protected void initView() {
        //先获取基本资料
        phaseEid = getIntent().getStringExtra(Intent_LivePlayActivity_Eid);
        phaseStatus = getIntent().getStringExtra(Intent_LivePlayActivity_status);
        livePlanEid = getIntent().getStringExtra(Intent_LivePlayActivity_livePlanEid);
        livePlanName = getIntent().getStringExtra(Intent_LivePlayActivity_livePlanName);
        livePlanDes = getIntent().getStringExtra(Intent_LivePlayActivity_livePlanDes);

        giftPtr = findViewById(R.id.live_player_gift_listview);
        // Gift and evaluation lists are display-only, so pull-to-refresh is disabled and their
        // contents change only through replaceAll.
        giftPtr.setMode(PullToRefreshBase.Mode.DISABLED);
        giftAdapter = new LivePlayerGiftAdapter(this, R.layout.live_player_gift_item_layout, giftDataList);
        giftPtr.setAdapter(giftAdapter);

        evaPtr = findViewById(R.id.live_player_eva_listview);
        evaPtr.setMode(PullToRefreshBase.Mode.DISABLED);
        evaAdapter = new LivePlayerEvaAdapter(this, R.layout.live_player_eva_item_layout, evaDataList);
        evaPtr.setAdapter(evaAdapter);

        //添加第一张图片
        mImageUrls.add("drawable://2131165936");
        // PhotoAdapter gets this activity as its last argument; removal is handled by onClick and
        // adding by the grid's item listener below.
        photoAdapter = new PhotoAdapter(this, R.layout.customer_upload_image, mImageUrls,
                true, this);
        gridView.setAdapter(photoAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first tile, the add-photo entry, reacts: positive opens the gallery,
                // negative the camera, and the chosen path comes back through onGetImagePath.
                if (position == 0) {
                    //添加照片
                    new MaterialDialog.Builder(LivePlayerActivity.this)
                            .title("提示")
                            .content("选择方式")
                            .positiveText("来自相册")
                            .negativeText("照相")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                    doPickPhotoFromGallery(false);
                                }
                            })
                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    dialog.dismiss();
                                    doTakePhoto(false);
                                }
                            })
                            .neutralText("取消")
                            .show();
                }
            }
        });

        super.initView();
    }

    /**
     * Uploads one picked image; an empty path stops with a toast. On success the id and URL are
     * appended to the three photo lists together, keeping the offset of one described at
     * mImageUrls; on failure a dialog asks the user to retry and the lists stay unchanged.
     */
    @Override
    public void onGetImagePath(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            ToastUtil.showShortToast("选择图片失败");
            return;
        }

        startProgressDialog("上传附件照片", false);
        ApiManager.getInstance().uploadImageFile(imgPath, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                dismissProgressDialog();

                if (netResult.isSuccess()) {
                    ImageData image = (ImageData) netResult.getObject();
                    mImages.add(image.getId());
                    mImageUrls.add(image.getDownloadUri());
                    uploadImages.add(image.getDownloadUri());
                    photoAdapter.replaceAll(mImageUrls);
                } else {
                    SimpleDialogFragment.createBuilder(
                            LivePlayerActivity.this,
                            getSupportFragmentManager()).setTitle("提示")
                            .setMessage("上传图片失败,请重新再试")
                            .setNegativeButtonText("确认").show();
                }
            }
        });
    }

    @Override
    public void onGetImagePath(String imgPath, Object tag) {

    }

    /**
     * Removes the photo at the grid position stored in the tapped view's tag. Position 0 is the
     * add tile and is ignored; for position p the parallel lists lose index p-1 and mImageUrls
     * loses index p, so position 1 removes the first upload from all three.
     */
    @Override
    public void onClick(View v) {
        Log.e(TAG, "delete pic");
        int position = (int) v.getTag();
        if (position > 0) {
            mImages.remove(position - 1);
            mImageUrls.remove(position);
            uploadImages.remove(position - 1);
            photoAdapter.replaceAll(mImageUrls);
        }
    }

    /**
     * Entry to the network chain: the live record for phaseEid is fetched, then loginIM,
     * enterChatroom and loadHistoryMsgs follow in callbacks. The loading dialog opened here is
     * dismissed by the history callback or by a failure along the way.
     */
    @Override
    protected void refreshData() {
        super.refreshData();
        startProgressDialog("加载中", false);
        //获取直播信息
        ApiManager.getInstance().getAttendLive(phaseEid, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                // A failed request or a null object both leave attendLive null and only close the
                // dialog, so no login, player or chat setup follows.
                attendLive = netResult.isSuccess() ? (LiveAttendLive) netResult.getObject() : null;
                if (attendLive != null) {
                    evaDataList = attendLive.getEvaluations();
                    // The photo grid is hidden for anyone not in the host list, so only hosts can
                    // attach images.
                    if (!currentLoginerIsHost()) {
                        gridView.setVisibility(View.GONE);
                    }
                    setChatroomBottomViewState();  //设置底部工具的显示
                    loginIM();  //登陆IM
                } else {
                    dismissProgressDialog();
                }
            }
        });
    }

    /**
     * 获取礼品列表
     */
    private void getLiveGifts() {
        // Gifts are fetched by the live record's parent id.
        ApiManager.getInstance().getGiftsLive(attendLive.getParent_id(), new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                if (netResult.isSuccess()) {
                    try {
                        LiveGifts gifts = (LiveGifts) netResult.getObject();
                        giftDataList = gifts.getGifts();
                        if (giftDataList != null && giftDataList.size() > 0) {
                            giftAdapter.replaceAll(giftDataList);
                        } else {
                            ToastUtil.showShortToast("暂无奖品");
                        }
                    } catch (Exception ex) {
                        // A cast or access error on a successful response is shown as the failure
                        // toast, and the result object's status code is set to -1.
                        netResult.setStatusCode(-1);
                        ToastUtil.showShortToast("获取奖品失败");
                    }
                } else {
                    String errorMsg = null;
                    // For status -1 the error body is read as a JSON object whose msgs array holds
                    // objects with a msg field; the first msg becomes the toast, so
                    // msgs:[{msg:'Closed'}] shows Closed. A parse failure falls back to the
                    // generic text.
                    if (netResult.getStatusCode() == -1) {
                        try {
                            errorMsg = ((JSONObject) netResult.getObject()).getJSONArray("msgs")
                                    .getJSONObject(0).getString("msg");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        netResult.setErrorMessage(errorMsg);
                    }
                    ToastUtil.showShortToast(TextUtils.isEmpty(errorMsg) ? "获取奖品失败" : errorMsg);
                }
            }
        });
    }

    private NEScreenStateObserver mScreenStateObserver;

    /*
     * 锁屏、解屏时控制播放
     */
    Observer<NEScreenStateObserver.ScreenStateEnum> screenStateObserver = new Observer<NEScreenStateObserver.ScreenStateEnum>() {
        @Override
        public void onEvent(NEScreenStateObserver.ScreenStateEnum screenState) {
            if (screenState == NEScreenStateObserver.ScreenStateEnum.SCREEN_ON) {
                Log.i(TAG, "onScreenOn ");
                if (isScreenOff) {
                    mVideoView.restorePlayWithForeground();
                }
                isScreenOff = false;
            } else if (screenState == NEScreenStateObserver.ScreenStateEnum.SCREEN_OFF) {
                Log.i(TAG, "onScreenOff ");
                isScreenOff = true;
                if (!isBackground) {
                    mVideoView.stopPlayWithBackground();
                }
            } else {
                Log.i(TAG, "onUserPresent ");
            }
        }
    };

    /*
     * 设置内容显示到view上，初始化相关数据
     */
    private void initPlayer() {
        // Rebuilds the player on the layout's video view each time; enterChatroom calls it for a
        // live that has not ended and leaveSeat calls it to resume the pulled stream after an RTC
        // session. setToolView receives the host flag, so attendLive must be loaded.
        mVideoView = findViewById(R.id.live_player_play);//初始化播放器控件
        mVideoView.setBufferStrategy(1);//直播低延迟,点播抗抖动
        mVideoView.setMediaController(mMediaController);
        mVideoView.setBufferingIndicator(mBuffer);
        mVideoView.setLiveStatus(mLiveStatus);
        mVideoView.setToolView(this,
                mToolView,
                mTopView,
                mLivePlayerSurfaceContainer,
                mVideoView,
                currentLoginerIsHost());
        mVideoView.setMediaType("livestream");//直播流
        mVideoView.setHardwareDecoder(true);//硬解码
        mVideoView.setEnableBackgroundPlay(false);//不开启后台播放
        // Plays the HTTP pull URL from the live record as a live stream with hardware decoding and
        // no background playback.
        mVideoView.setVideoPath(attendLive.getHttpPullUrl());
        mVideoView.setVideoScalingMode(1);    //设置尺寸
        mVideoView.requestFocus();
        //启动播放
        mVideoView.start();
        // Controller listeners are attached after start; onShown forces the video view to redraw
        // and onHidden does nothing.
        mMediaController.setOnShownListener(mOnShowListener);
        mMediaController.setOnHiddenListener(mOnHiddenListener);
    }

    /*
     * 直播状态的逻辑，控制界面显示
     */
    NEMediaController.OnShownListener mOnShowListener = new NEMediaController.OnShownListener() {
        @Override
        public void onShown() {
            mVideoView.invalidate();
        }
    };
    NEMediaController.OnHiddenListener mOnHiddenListener =
            new NEMediaController.OnHiddenListener() {
                @Override
                public void onHidden() {
                }
            };

    /*
     * IM方法，
     */
    private void loginIM() {
        // 登录
        LoginInfo info = new LoginInfo(attendLive.getAccid(), attendLive.getToken());
        // Logs into IM with the account and token from the live record. Success continues to
        // enterChatroom; failure or exception shows a toast and calls finish, which runs its full
        // teardown.
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        Log.e(TAG, "登陆成功");
                        enterChatroom();
                    }

                    @Override
                    public void onFailed(int code) {
                        ToastUtil.showShortToast("进入聊天室失败");
                        finish();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        dismissProgressDialog();
                        ToastUtil.showShortToast("进入聊天室失败");
                        finish();
                    }
                };
        NIMClient.getService(AuthService.class).login(info).setCallback(callback);
    }

    public boolean isSeatMuted() {
        return seatMute;
    }

    /**
     * Toggles the local microphone in the RTC session and notifies joinAdapter so its rows redraw;
     * isSeatMuted exposes the flag. leaveSeat resets the flag to false without calling this
     * method.
     */
    public void setSeatMute(boolean mute) {
        seatMute = mute;
        LivePlayerKit.getInstance().setLocalAudioEnable(!mute);
        if (mute) {
            ToastUtil.showShortToast("已静音");
        } else {
            ToastUtil.showShortToast("已取消静音");
        }
        if (joinAdapter != null) {
            joinAdapter.notifyDataSetChanged();
        }
    }

    public ChatRoomMember getChatRoomMe() {
        return chatRoomMe;
    }

    private void enterChatroom() {
        // Enters the chatroom with the profile's name and avatar. On success the order matters:
        // chatRoomMe is stored before initChatroomAdapter needs it, history is pulled, the player
        // or end panel is chosen, the tab layout is picked by role, and only then is the
        // live-message observer registered. Failures only close the dialog.
        EnterChatRoomData data = new EnterChatRoomData(attendLive.getChatroomId());
        Profile profile = ProfileDaoImpl.getInstance().queryByEid(StateApplication.getUserEid());
        data.setNick(profile.getName());
        // 带入头像
        data.setAvatar(profile.getImg());
        NIMClient.getService(ChatRoomService.class).
                        enterChatRoomEx(data, 1).setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData enterChatRoomResultData) {
                Log.e(TAG, "进入聊天室成功");
                chatRoomMe = enterChatRoomResultData.getMember();
                initChatroomAdapter();

                // The heartbeat starts after three minutes and repeats every three minutes until
                // finish or onDestroy cancels the timer.
                heartbeatTimer.schedule(heartbeatTask, 3 * 60 * 1000, 3 * 60 * 1000);
                //获取最近的历史记录
                loadHistoryMsgs();
                // Status "9" shows the end panel instead of starting the player.
                if (phaseStatus.equalsIgnoreCase("9")) {
                    setEndState();
                } else {
                    //播放录播 / 直播
                    initPlayer();
                }

                // 根据登陆者是否是主播设置UI
                if (currentLoginerIsHost()) {
                    // Hosts get the three-tab bar, an immediate count and member fetch, and the
                    // 10-second attendance task.
                    segmentedHostLayout.setVisibility(View.VISIBLE);
                    segmentedLayout.setVisibility(View.GONE);
                    refreshOnlineUserCount();  //如果是主播，就拉去房间所有人的信息
                    attendSizeTimer.schedule(attendSizeTask, 10 * 1000, 10 * 1000);

                } else {
                    //观察者界面，有连麦权限
                    if (attendLive.isRtcAble()) {
                        // RTC-enabled viewers reuse the host tab bar with the third tab relabelled
                        // for seats and the count line hidden; setRtcMode(true) switches joinPtr
                        // to the seat list that handleRtcMessage updates.
                        segmentedHostLayout.setVisibility(View.VISIBLE);
                        segmentedLayout.setVisibility(View.GONE);

                        joinUserNum.setVisibility(View.GONE);
                        hostJoinBtn.setText("连麦");
                        joinPtr.setRtcMode(true);  //将下拉刷新改为监听连麦变化
                    } else {
                        //纯粹的观看者界面
                        segmentedHostLayout.setVisibility(View.GONE);
                        segmentedLayout.setVisibility(View.VISIBLE);
                    }

                }
                // 监听消息状态刷新UI
                observeReceiveMessage(true);
            }

            @Override
            public void onFailed(int i) {
                dismissProgressDialog();
            }

            @Override
            public void onException(Throwable throwable) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * 设置结束界面状态
     */
    private void setEndState() {
        // Hides the player area and shows the end panel with the live's name; reached on entry
        // with status "9" and whenever a LiveEndAttachment arrives. The player itself is not
        // stopped here.
        playerBBg.setVisibility(View.GONE);
        endStateBBg.setVisibility(View.VISIBLE);
        endStateText.setText(attendLive.getName() + "\n直播已经结束");
    }

    /**
     * 直播心跳
     */
    private void livePhaseHeartbeat() {
        // Runs on the heartbeat Timer thread; the phase id is stored in the static livingPhaseEid
        // before the static heartbeat is sent, so the heartbeat reports this activity's phase.
        StateApplication.livingPhaseEid = phaseEid;
        StateApplication.livePhaseHeartbeat();
    }

    /**
     * 刷新参与直播人数
     */
    private void refreshAttendSize() {

        // Called on the attendance Timer thread every 10 seconds and does nothing unless someone
        // joined since the last fetch. The flag is cleared only after a successful response, so a
        // failed fetch is tried again on the next tick.
        if (hasEnterNewPerson) {
            Looper looper = Looper.getMainLooper();// 主线程的Looper对象
            // 这里不可以直接new Handler(),必须传一个looper,因为线程中默认是没有looper，问题就出在这
            Handler handler = new Handler(looper);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ApiManager.getInstance().getLiveStatus(phaseEid, "", true, new IFeedBack() {
                        @Override
                        public void feedBack(NetResult netResult) {
                            if (!netResult.isSuccess()) {
                                return;
                            }
                            LiveGetLiveStatus liveStatus = (LiveGetLiveStatus) netResult.getObject();
                            attendSize = liveStatus.getAttendSize();
                            syncUserNum();
                            hasEnterNewPerson = false;
                        }
                    });
                }
            });
        }
    }

    /**
     * Result handler for the history pull: messages are sorted into the two lists, both adapters
     * refreshed, both lists jumped rather than scrolled to the bottom, and the loading dialog from
     * refreshData closed. The code and exception are not examined; dealMsg returns early on a null
     * list.
     */
    private RequestCallback<List<ChatRoomMessage>> callback = new RequestCallbackWrapper<List<ChatRoomMessage>>() {
        @Override
        public void onResult(int code, List<ChatRoomMessage> result, Throwable exception) {
            dealMsg(result);
            studentAdapter.notifyDataSetChanged();
            teacherAdapter.notifyDataSetChanged();
            scrollToBottomListView(studentPtr, studentAdapter, false);
            scrollToBottomListView(teacherPtr, teacherAdapter, false);
            dismissProgressDialog();
        }
    };

    /**
     * 获取聊天记录
     */
    private void loadHistoryMsgs() {
        //获取当前时间
        long currentTime = System.currentTimeMillis();
        // Pulls up to 100 text and custom messages older than now; notifications are not
        // requested.
        MsgTypeEnum[] msgTypeEnum = new MsgTypeEnum[]{
                MsgTypeEnum.text, MsgTypeEnum.custom
        };
        NIMClient.getService(ChatRoomService.class).
                pullMessageHistoryExType(attendLive.getChatroomId(), currentTime, 100, QueryDirectionEnum.QUERY_OLD, msgTypeEnum)
                .setCallback(callback);
    }

    /**
     * 进入人员
     *
     * @param msg
     */
    private void enterPerson(ChatRoomMessage msg) {
        // Accounts already in joinDataList, compared case-insensitively, are skipped so repeated
        // member-in notifications don't duplicate rows or inflate the count. A new member is
        // fetched by id and inserted at the front; failures are ignored.
        Boolean disContain = true;
        for (ChatRoomMember member : joinDataList) {
            //element 是list中每个对象的引用.进行循环遍历，
            if (member.getAccount().equalsIgnoreCase(msg.getFromAccount())) {
                disContain = false;
                break;
            }
        }
        if (disContain) {
            List<String> ids = new ArrayList<String>();
            ids.add(msg.getFromAccount());
            NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(attendLive.getChatroomId(), ids).setCallback(new RequestCallback<List<ChatRoomMember>>() {
                @Override
                public void onSuccess(List<ChatRoomMember> param) {
                    if (param != null && param.size() > 0) {
                        // The online count is adjusted by one instead of refetched, and
                        // hasEnterNewPerson lets the next attendance tick fetch the new attend
                        // size.
                        joinDataList.add(0, param.get(0));
                        onlineCountNum++;
                        syncUserNum();
                        if (joinPtr != null) {
                            joinPtr.setMembers(joinDataList);
                        }
                        hasEnterNewPerson = true;
                    }
                }

                @Override
                public void onFailed(int code) {

                }

                @Override
                public void onException(Throwable exception) {

                }
            });
        }
    }

    /**
     * 退出某人
     *
     * @param msg
     */
    private void exitPerson(ChatRoomMessage msg) {
        // Removes the first member whose account matches case-insensitively and decrements the
        // count; an unknown account changes nothing.
        for (ChatRoomMember member : joinDataList) {
            if (member.getAccount().equalsIgnoreCase(msg.getFromAccount())) {
                joinDataList.remove(member);
                onlineCountNum--;
                syncUserNum();
                if (joinPtr != null) {
                    joinPtr.setMembers(joinDataList);
                }
                // Leaving the loop right after remove is required: continuing a for-each over an
                // ArrayList after removing from it would throw ConcurrentModificationException.
                break;
            }
        }
    }

    /**
     * 加载聊天信息
     *
     * @param msgs
     */
    private void dealMsg(List<ChatRoomMessage> msgs) {

        // Sorts history into the chat lists. RTC control messages are dropped; every other message
        // with text or a custom attachment goes into the full list, and host messages also into
        // the host list. Each is inserted at index 0, which reverses the order the history arrives
        // in, while receiveNewMsgs appends live messages at the end.
        if (msgs == null || msgs.size() <= 0) {
            return;
        }

        for (ChatRoomMessage msg : msgs) {
            Log.e(TAG, msg.getContent() + "");

            if (msg.getMsgType() == MsgTypeEnum.custom && msg.getAttachment() instanceof RtcAttachment) {
                continue;
            }

            if (currentMsgSenderIsHost(msg)) {
                if (!TextUtils.isEmpty(msg.getContent()) ||
                        msg.getMsgType() == MsgTypeEnum.custom) {
                    teacherDataList.add(0, msg);
                }
            }
            if (!TextUtils.isEmpty(msg.getContent()) || msg.getMsgType() == MsgTypeEnum.custom) {
                studentsDataList.add(0, msg);
            }
        }
    }

    /**
     * 处理连麦相关消息
     */
    private void handleRtcMessage(RtcAttachment attachment, ChatRoomMessage message) {
        // Applies a seat control message to local state. Messages whose sender is not in the host
        // list are ignored. isMyEvent is true only when acceptTo and the local account are both
        // non-empty and equal, so nothing matches before chatRoomMe is known.
        if (attachment == null || message == null) {
            return;
        }

        // 连麦控制消息只接受主播发出的
        if (!currentMsgSenderIsHost(message)) {
            return;
        }

        String myAccountId = chatRoomMe != null ? chatRoomMe.getAccount() : null;
        boolean isMyEvent = !TextUtils.isEmpty(attachment.getAcceptTo()) &&
                !TextUtils.isEmpty(myAccountId) &&
                attachment.getAcceptTo().equals(myAccountId);
        
        int state = attachment.getState();
        // States handled: 18 seat update, 12 accepted, 13 rejected, 17 disconnected by a host, 19
        // seat switch; any other value is ignored.
        switch (state) {
            case 18:
                // 连麦状态更新：与当前用户相关才处理
                String enterIds = attachment.getEnterId();
                if (TextUtils.isEmpty(enterIds)) {
                    break;
                }

                boolean containsMine = false;
                // enterIds carries one account or several joined by the literal separator ||*|*||,
                // which the regex escapes. With enterIds a||*|*||b and local account b the split
                // gives a and b and b matches; the update is applied only when the local account
                // is listed.
                if (enterIds.contains("||*|*||")) {
                    String[] ids = enterIds.split("\\|\\|\\*\\|\\*\\|\\|");
                    for (String id : ids) {
                        String cleanId = id != null ? id.trim() : "";
                        if (!TextUtils.isEmpty(cleanId) && cleanId.equals(myAccountId)) {
                            containsMine = true;
                            Log.e(TAG, "NERtc_ 收到连麦更新消息（多个新进），匹配到当前用户 : " + cleanId);
                            break;
                        }
                    }
                } else if (enterIds.equals(myAccountId)) {
                    containsMine = true;
                    Log.e(TAG, "NERtc_ 收到连麦更新消息（单个新进），匹配到当前用户 : " + enterIds);
                }

                if (!containsMine) {
                    break;
                }

                // Before the roster goes to joinPtr, the first entry whose acceptTo is the local
                // account is flagged with setMe(true).
                List<LiveChannelMember> members = attachment.getSeatedMembers();
                if (members != null) {
                    for (LiveChannelMember member : members) {
                        if (member != null && !TextUtils.isEmpty(member.getAcceptTo()) && member.getAcceptTo().equals(myAccountId)) {
                            member.setMe(true);
                            break;
                        }
                    }
                }

                if (joinPtr != null) {
                    joinPtr.updateEnterSeatForMembers(attachment.getSeatedMembers());
                }
                break;

            case 12:
                // 连麦状态：已连麦
                Log.e(TAG, "NERtc_ 收到主播同意连麦消息 userID : " + attachment.getAcceptTo());
                // For this user's accept the countdown is stopped and the join tab brought forward
                // before enterSeat sets the final state; for anyone else a toast names the user
                // who started the seat.
                if (isMyEvent) {
                    stopRtcCountdown();
                    updateRtcButtonState();

                    hostJoinBtnClick();
                    enterSeat();
                } else {
                    ToastUtil.showShortToast((attachment.getName() != null ? attachment.getName() : "未知用户") + " 开启连麦");
                }

                // Every accept, for this user or another, is added to the seat list, with
                // isMyEvent passed along.
                if (joinPtr != null && message != null) {
                    joinPtr.addEnterSeatForMessage(message, isMyEvent);
                }
                break;
                
            case 13:
                // 连麦状态：被拒绝
                Log.e(TAG, "NERtc_ 收到主播拒绝连麦消息 : " + attachment.getAcceptTo());
                // A rejection only affects the applicant: the countdown ends and the state returns
                // to NORMAL.
                if (isMyEvent) {
                    stopRtcCountdown();
                    rtcState = RTC_STATE_NORMAL;
                    updateRtcButtonState();
                    ToastUtil.showShortToast("连麦被拒");
                }
                break;
                
            case 17:
                // 连麦状态：主播断开
                Log.e(TAG, "NERtc_ 收到主播断开连麦消息 : " + attachment.getAcceptTo());
                // A host disconnect of this user runs the full leaveSeat path, which restores the
                // pulled stream; for others only their seat entry is removed.
                if (isMyEvent) {
                    leaveSeat();
                    ToastUtil.showShortToast("断开连麦");
                } else {
                    if (joinPtr != null && message != null) {
                        joinPtr.removeEnterSeatForMessage(message);
                    }
                }
                break;
            // A null enabled value leaves seatEnabled unchanged; the switch does not end an
            // existing application or seat.
            case 19:
                Boolean enabled = attachment.getEnabled();
                if (enabled != null) {
                    seatEnabled = enabled;
                    Log.e(TAG, "NERtc_ 收到连麦开关消息 : " + (enabled ? "开启" : "关闭"));
                }
                break;
        }
    }
    
    /**
     * 从连麦用户列表更新连麦列表
     */
    private void updateRtcSeatListFromSeatedMembers(List<LiveChannelMember> members) {
        if (fsRtcSeatList == null) {
            return;
        }
        
        // 获取当前列表中所有连麦用户的UID
        List<RtcAttachment> currentList = fsRtcSeatList.getSeatedList();
        List<Long> currentUids = new ArrayList<>();
        if (members != null) {
            for (LiveChannelMember member : members) {
                if (member != null && member.getUid() > 0) {
                    currentUids.add(member.getUid());
                }
            }
        }
        
        // 将不在members列表中的UID移除之前的连麦列表
        if (currentList != null) {
            for (RtcAttachment attachment : currentList) {
                if (attachment != null && attachment.getUid() > 0 && !currentUids.contains(attachment.getUid())) {
                    // 目前被连麦的uid 不在上现在members中，将已经退出的用户则执行移除
                    fsRtcSeatList.updateSeatState(17, attachment.getUid());
                }
            }
        }
        
        // 将members列表中的用户添加到连麦列表（如果不存在）
        if (members != null) {
            for (LiveChannelMember member : members) {
                if (member != null && member.getUid() > 0) {
                    boolean exists = false;
                    if (currentList != null) {
                        for (RtcAttachment existing : currentList) {
                            if (existing != null && existing.getUid() == member.getUid()) {
                                exists = true;
                                break;
                            }
                        }
                    }
                    
                    if (!exists) {
                        // 创建新的RtcAttachment并添加到列表
                        RtcAttachment attachment = new RtcAttachment(
                                11,
                                member.getUid(),
                                member.getName() != null ? member.getName() : "未知用户",
                                member.getAvatar(),
                                member.getAcceptTo()
                        );
                        fsRtcSeatList.addSeatApply(attachment);
                        fsRtcSeatList.updateSeatState(12, member.getUid());
                    }
                }
            }
        }
    }
    
    /**
     * 接收新消息
     *
     * @param msgs
     */
    private void receiveNewMsgs(List<ChatRoomMessage> msgs) {
        // Live messages arrive in batches. RTC control messages go to handleRtcMessage and nowhere
        // else, member in/out notifications update the join list on a host's device only, a
        // LiveEndAttachment switches to the end panel, and text or custom messages are appended to
        // the chat lists. Adapters are notified once per batch, only for lists that changed.
        if (msgs == null || msgs.size() == 0) {
            return;  //空消息不处理
        }
        // 记录是否有新消息到达，统一UI响应
        boolean teacherScroll = false;
        boolean studentScroll = false;
        for (ChatRoomMessage msg : msgs) {
            // RTC 自定义附件不进入聊天列表，只更新连麦名单
            if (msg.getMsgType() == MsgTypeEnum.custom && msg.getAttachment() instanceof RtcAttachment) {
                RtcAttachment rtcAttachment = (RtcAttachment) msg.getAttachment();
                handleRtcMessage(rtcAttachment, msg);
                continue;
            }

            if (currentLoginerIsHost()) {
                if (msg.getMsgType() == MsgTypeEnum.notification && msg.getAttachment() instanceof NotificationAttachment) {
                    NotificationAttachment notiticationAttachment = (NotificationAttachment) msg.getAttachment();
                    if (notiticationAttachment.getType() == NotificationType.ChatRoomMemberExit) {
                        exitPerson(msg);
                    } else if (notiticationAttachment.getType() == NotificationType.ChatRoomMemberIn) {
                        enterPerson(msg);
                    }

                }
            }

            // The end marker is a custom message, so it also reaches the chat lists below.
            if (msg.getMsgType() == MsgTypeEnum.custom && msg.getAttachment() instanceof LiveEndAttachment) {
                setEndState();
            }

            if (currentMsgSenderIsHost(msg)) {
                if (!TextUtils.isEmpty(msg.getContent()) ||
                        msg.getMsgType() == MsgTypeEnum.custom) {
                    if (msg == null) {
                        Log.e("liveplayer", "获得为空的对象222");
                    } else {
                        teacherDataList.add(msg);
                        teacherScroll = true;
                    }
                }
            }
            if (!TextUtils.isEmpty(msg.getContent()) || msg.getMsgType() == MsgTypeEnum.custom) {
                if (msg == null) {
                    Log.e("liveplayer", "获得为空的对象333");
                } else {
                    studentsDataList.add(msg);

                    studentScroll = true;
                }
            }


        }

        // 控制list的界变得很大的时候性能不好。
        if (teacherDataList.size() >= 500) {
            // A list holding 500 or more entries is passed to ListUtil with a count of 500; the
            // oldest messages are at the start of each list because live messages are appended.
            ListUtil.removeObjectFromBeginUntilIsCount(teacherDataList, 500);
        }
        if (studentsDataList.size() >= 500) {
            ListUtil.removeObjectFromBeginUntilIsCount(studentsDataList, 500);
        }

        // Live updates scroll smoothly, unlike the history load, which jumps.
        if (teacherScroll) {
            teacherAdapter.notifyDataSetChanged();
            scrollToBottomListView(teacherPtr, teacherAdapter, true);
        }

        if (studentScroll) {
            studentAdapter.notifyDataSetChanged();
            scrollToBottomListView(studentPtr, studentAdapter, true);
        }


    }

    /**
     * 增加封装的发送成功消息，主播消息单独处理
     *
     * @param msg
     */
    private void addSendSuccessMsg(ChatRoomMessage msg) {
        // RTC 自定义附件不进入聊天列表
        if (msg.getMsgType() == MsgTypeEnum.custom && msg.getAttachment() instanceof RtcAttachment) {
            // Echoes a confirmed outgoing message into the lists, using the same host test as
            // incoming messages. RTC control messages are not shown; otherwise the full list is
            // refreshed and scrolled every time and the host list only for host senders.
            return;
        }

        boolean isScrollA = false;
        if (currentMsgSenderIsHost(msg)) {
            teacherDataList.add(msg);
            isScrollA = true;
        }
        studentsDataList.add(msg);
        if (isScrollA) {
            teacherAdapter.notifyDataSetChanged();
            scrollToBottomListView(teacherPtr, teacherAdapter, true);
        }

        studentAdapter.notifyDataSetChanged();
        scrollToBottomListView(studentPtr, studentAdapter, true);
    }

    /**
     * 当前聊天信息是否由主播发出
     *
     * @param msg
     * @return
     */
    public Boolean currentMsgSenderIsHost(ChatRoomMessage msg) {
        // Host test by sender account against the live record's host list; returns false while the
        // record or list is missing, so messages handled before refreshData completes count as
        // non-host.
        if (attendLive == null || attendLive.getHosts() == null) {
            return false;
        }
        return attendLive.getHosts().contains(msg.getFromAccount());
    }

    /**
     * 当前登录者是否是主播
     *
     * @return
     */
    private Boolean currentLoginerIsHost() {
        // The live record's accid is the account used for the IM login, so this asks whether the
        // current user is in the host list; false before the record loads.
        if (attendLive == null || attendLive.getHosts() == null) {
            return false;
        }
        return attendLive.getHosts().contains(attendLive.getAccid());
    }

    /**
     * 滚动列表到底部
     *
     * @param list
     * @param adapter
     * @param isRefresh
     */
    private void scrollToBottomListView(ListView list, final BaseAdapter adapter, final Boolean isRefresh) {
        // Scrolls only when judgeListViewCanScrollToBottom reports the content as tall enough. The
        // target is getCount() - 1, which with the footer is the footer row, so the spacer ends up
        // in view; smooth scrolling is used for live updates and an instant jump for history.
        if (judgeListViewCanScrollToBottom(list, adapter)) {
            if (isRefresh) {  //平滑移动
                list.smoothScrollToPosition(list.getCount() - 1);
            } else {
                list.setSelection(list.getCount() - 1);
            }
        }
    }

    /**
     * 滚动列表到底部 ptr
     *
     * @param refreshableView
     * @param isRefresh
     */
    private void scrollToBottomPullRefreshListView(PullToRefreshListView refreshableView, QuickAdapter arrayListAdapter, final Boolean isRefresh) {
        if (judgePullRefreshListViewCanScrollToBottom(refreshableView, arrayListAdapter)) {
            refreshableView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            int count = refreshableView.getRefreshableView().getAdapter().getCount() - 1;
            refreshableView.getRefreshableView().setSelection(count);
        }
    }

    /**
     * 判断listView是否达到一定高度需要滚动到底
     *
     * @param listView
     * @param adapter
     * @return
     */
    private Boolean judgeListViewCanScrollToBottom(ListView listView, BaseAdapter adapter) {
        // listView.getAdapter() returns the footer-wrapping adapter, so its count includes the
        // footer: more than 4 rows, such as 4 messages plus the footer, answers true at once.
        // Otherwise each message row is built and measured unconstrained, dividers added, and the
        // sum compared with the list's maximum scroll amount: three rows of 100px with 1px
        // dividers give 303, which against a maximum of 400 means no scroll.
        int totalHeight = 0;
        ListAdapter listAdapter = listView.getAdapter();// 得到adapter
        if (listAdapter.getCount() > 4)
            return true;
        //下面的for循环式累加listview每行的高度
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
            totalHeight += listView.getDividerHeight();
        }
        if (listView.getMaxScrollAmount() > totalHeight)
            return false;
        return true;
    }

    /**
     * 判断PullRefresh，listView是否达到一定高度需要滚动到底
     *
     * @param listView
     * @param adapter
     * @return
     */
    private Boolean judgePullRefreshListViewCanScrollToBottom(PullToRefreshListView listView, QuickAdapter adapter) {
        int totalHeight = 0;
        ListAdapter listAdapter = listView.getRefreshableView().getAdapter();
        if (listAdapter.getCount() > 4)
            return true;
        //下面的for循环式累加listview每行的高度
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
            totalHeight += listView.getRefreshableView().getDividerHeight();
        }
        if (listView.getRefreshableView().getMaxScrollAmount() > totalHeight)
            return false;
        return true;
    }

    /**
     * 发送文字消息，
     *
     * @param msgTxt
     */
    private void sendMsg(String msgTxt) {
        // Text messages are built for the live record's chatroom id and go through the shared
        // sendMsg.
        sendMsg(ChatRoomMessageBuilder.createChatRoomTextMessage(attendLive.getChatroomId(), msgTxt));
    }

    /**
     * The message reaches the lists only after the SDK reports success; failure and exception only
     * toast.
     */
    private void sendMsg(ChatRoomMessage msg) {
        //定义msg是为了发送成功后，更新UI
        chatRoomMessage = msg;
        NIMClient.getService(ChatRoomService.class).
                sendMessage(msg, false).
                setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        addSendSuccessMsg(msg);//发出成功以后，自己也显示在界面上
                    }

                    @Override
                    public void onFailed(int i) {
                        ToastUtil.showShortToast("发送失败");
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        ToastUtil.showShortToast("发送失败");
                        Log.e(TAG, "onException");
                    }
                });
    }

    /**
     * 发送自定义消息，如图片或者图片和文本
     */
    public void sendCustomMsg(MsgAttachment attachment) {
        // Every attachment, RTC control messages included, goes through the same send path;
        // addSendSuccessMsg then keeps RTC ones out of the lists.
        sendMsg(ChatRoomMessageBuilder.createChatRoomCustomMessage(attendLive.getChatroomId(), attachment));
    }

    /**
     * 注册/注销聊天室消息接收观察者
     *
     * @param register
     */
    private void observeReceiveMessage(boolean register) {
        // The observer is created once and reused on later registrations; unregistering nulls it,
        // so the second call from onDestroy after finish returns without touching the SDK.
        if (register) {
            if (incomingChatRoomMsgObserver == null) {
                incomingChatRoomMsgObserver = new Observer<List<ChatRoomMessage>>() {
                    @Override
                    public void onEvent(List<ChatRoomMessage> messages) {
                        receiveNewMsgs(messages);//收到新的消息
                    }
                };
            }
            NIMClient.getService(ChatRoomServiceObserver.class)
                    .observeReceiveMessage(incomingChatRoomMsgObserver, true);
        } else {
            if (incomingChatRoomMsgObserver != null) {
                NIMClient.getService(ChatRoomServiceObserver.class)
                        .observeReceiveMessage(incomingChatRoomMsgObserver, false);
                incomingChatRoomMsgObserver = null;
            }
        }
    }

    private void syncUserNum() {
        // Negative values are clamped to 0 before display, so an onlineCountNum of -1 shows as 0.
        if (onlineCountNum <= 0) {
            onlineCountNum = 0;
        }
        if (attendSize <= 0) {
            attendSize = 0;
        }
        joinUserNum.setText("在线用户:" + String.valueOf(onlineCountNum) + "  |  参加用户:" + String.valueOf(attendSize));
    }

    /**
     * 刷新当前聊天室的在线用户数量
     */
    private void refreshOnlineUserCount() {
        // Host refresh chain: room info gives the online count, getLiveAttendSize the attend size
        // and fetchRoomMembers the member list. The progress dialog stays up until the last step
        // or a failure; the later steps also end joinPtr's pull-to-refresh.
        startProgressDialog("", false);
        NIMClient.getService(ChatRoomService.class).
                fetchRoomInfo(attendLive.getChatroomId()).
                setCallback(new RequestCallback<ChatRoomInfo>() {
                    @Override
                    public void onSuccess(ChatRoomInfo param) {
                        onlineCountNum = param.getOnlineUserCount();
                        syncUserNum();
                        getLiveAttendSize();
                    }

                    @Override
                    public void onFailed(int code) {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        dismissProgressDialog();
                    }
                });
    }

    /**
     * 获取直播参加人数
     */
    private void getLiveAttendSize() {
        ApiManager.getInstance().getLiveStatus(phaseEid, "", true, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                if (!netResult.isSuccess()) {
                    joinPtr.onRefreshComplete();
                    dismissProgressDialog();
                    return;
                }
                LiveGetLiveStatus liveStatus = (LiveGetLiveStatus) netResult.getObject();
                attendSize = liveStatus.getAttendSize();
                syncUserNum();
                fetchRoomMembers();
            }
        });
    }

    /**
     * 获取房间列表 用于刷新房间列表信息
     */
    private void fetchRoomMembers() {
        // Cleared before the asynchronous fetches so a refresh replaces rather than appends.
        // Guests are fetched first and normal members appended in a nested call, each with offset
        // 0 and limit 10000, and joinPtr gets the combined list only after both succeed.
        joinDataList.clear();
        NIMClient.getService(ChatRoomService.class).fetchRoomMembers(attendLive.getChatroomId(),
                MemberQueryType.GUEST, 0, 10000).setCallback(new RequestCallback<List<ChatRoomMember>>() {
            @Override
            public void onSuccess(List<ChatRoomMember> param) {
                if (param != null && param.size() > 0) {
                    joinDataList.addAll(param);
                }
                NIMClient.getService(ChatRoomService.class).fetchRoomMembers(attendLive.getChatroomId(),
                        MemberQueryType.NORMAL, 0, 10000).setCallback(new RequestCallback<List<ChatRoomMember>>() {
                    @Override
                    public void onSuccess(List<ChatRoomMember> param) {
                        dismissProgressDialog();
                        joinPtr.onRefreshComplete();
                        if (param != null && param.size() > 0) {
                            joinDataList.addAll(param);
                        }
                        if (joinPtr != null) {
                            joinPtr.setMembers(joinDataList);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        joinPtr.onRefreshComplete();
                        dismissProgressDialog();
                    }

                    @Override
                    public void onException(Throwable exception) {
                        joinPtr.onRefreshComplete();
                        dismissProgressDialog();
                    }
                });
            }

            @Override
            public void onFailed(int code) {
                joinPtr.onRefreshComplete();
                dismissProgressDialog();
            }

            @Override
            public void onException(Throwable exception) {
                joinPtr.onRefreshComplete();
                dismissProgressDialog();
            }
        });

    }

    /**
     * 过滤/处理接收到的消息
     *
     * @param msgs
     * @return
     */
    private List<ChatRoomMessage> dealReceiveMsg(List<ChatRoomMessage> msgs) {
        Log.e(TAG, "收到信息了");
        return msgs;
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.d("onReq");
    }

    /**
     * Any response from WeChat finishes this activity; only ERR_OK also posts
     * OnWechatShareSuccessEvent on the default EventBus.
     */
    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new OnWechatShareSuccessEvent());
        }
        Logger.d("onResp");
        finish();
    }

    private SendMessageToWX.Req req(boolean isTImeLine) {
        // Builds a webpage share for the live plan: the URL carries a random value from 0 to 99 in
        // its query string and livePlanEid in its fragment, with the plan's name and description
        // as title and text and the app icon as thumbnail.
        WXWebpageObject webpageObject = new WXWebpageObject();

        webpageObject.webpageUrl = "https://share.example/m/index.jsp?v=" + String.valueOf(new Random().nextInt(100)) + "#/home/liveplan/" + livePlanEid;

        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.title = livePlanName;
        mediaMessage.description = livePlanDes;
        mediaMessage.setThumbImage(BitmapUtil.convertDrawableToBitmap(getResources().getDrawable(R.drawable.icon)));

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = mediaMessage;

        // true selects the WeChat timeline, false a chat session.
        req.scene = isTImeLine? SendMessageToWX.Req.WXSceneTimeline: SendMessageToWX.Req.WXSceneSession;

        return req;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // mBackPressed is set first so onStop does not treat the exit as backgrounding. In full
        // screen, Back only leaves full screen, moves RTC rendering back to mRemoteView and clears
        // the flag again so later backgrounding still pauses playback; otherwise backAction
        // reports the exit to the server.
        mBackPressed = true;
        if (mVideoView.isFullScreen) {
            mVideoView.quitFullScreen();

            LivePlayerKit.getInstance().setRemoteView(mRemoteView);
            mBackPressed = false;
            return;
        }
        backAction();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mBackPressed && !isScreenOff && isBackground) {
            isBackground = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!mBackPressed && !isScreenOff) {
            mVideoView.stopPlayWithBackground();
            isBackground = true;
        }
    }

    /**
     * Releases the player controller and video view; onDestroy calls this after stopping the
     * countdown, observer and timers.
     */
    private void fireResource() {
        mMediaController.destroy();
        mVideoView.destroy();
        mScreenStateObserver = null;
    }

    /**
     * Mutes the local microphone before leaving the RTC channel; used by leaveSeat and finish.
     */
    private void leaveChannel() {
        LivePlayerKit.getInstance().setLocalAudioEnable(false);
        LivePlayerKit.getInstance().leaveChannel();
    }

    @Override
    protected void onDestroy() {
        // Repeats part of finish's cleanup for destruction that does not go through finish; the
        // null checks and the nulled observer make a second run skip the timers and the message
        // observer.
        stopRtcCountdown();
        observeReceiveMessage(false);
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if (attendSizeTimer != null) {
            attendSizeTimer.cancel();
            attendSizeTimer = null;
        }
        fireResource();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Full teardown: flags Back so onStop won't stop playback as backgrounding, cancels both
        // timers, leaves and releases RTC, stops message delivery, exits the chatroom when the
        // live record exists, and logs out of IM before the base finish.
        mBackPressed = true;
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        if (attendSizeTimer != null) {
            attendSizeTimer.cancel();
            attendSizeTimer = null;
        }
        leaveChannel();
        LivePlayerKit.getInstance().release();

        observeReceiveMessage(false);
        //退出聊天室
        if (attendLive != null) {
            NIMClient.getService(ChatRoomService.class).exitChatRoom(attendLive.getChatroomId());
        }
        NIMClient.getService(AuthService.class).logout(); //登出
        super.finish();
    }

    /**
     * 键盘弹出顶起输入框的设置
     * WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN: 当用户进入该 Activity 时，软件盘总是被隐藏。
     * WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN: 当软件盘弹出时，Activity 的主窗口将被调整，以使当前焦点始终对用户可见
     *
     * @return
     */
    @Override
    protected int getLayoutResource() {
        // The soft-input mode is set as a side effect of supplying the layout id, so it is in
        // place whenever the base class asks for the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return R.layout.live_stream_and_player_live_player;
    }

}
