/*
 * Robolectric tests of the live room player, covering chat tabs, playback, heartbeats, leaving,
 * image and reply messages, link-mic and the host's panels. A test starts a stub server as a
 * learner or a host. It then seeds room "room2" through `ChatRoomCloud` with members and messages,
 * and calls `enter`, which builds the activity from the study-list intent. `enter` waits until the
 * activity reports its own chat-room member and the loading dialog has closed. Later messages sent
 * through `ChatRoomCloud` reach the open activity asynchronously, so assertions on them run inside
 * `TestServer.waitFor` polls. `controller` and `server` are shared with `tearDown`, which finishes
 * the last built activity and then stops the server.
 */
package com.norlevik.hdms.app.ui.main.live;

import static com.norlevik.hdms.app.ui.main.live.LiveTests.click;
import static com.norlevik.hdms.app.ui.main.live.LiveTests.last;
import static com.norlevik.hdms.app.ui.main.live.LiveTests.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.netease.lava.nertc.sdk.NERtcEx;
import com.netease.nimlib.sdk.chatroom.ChatRoomCloud;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.model.livestreaming.EvaAttachment;
import com.norlevik.hdms.app.model.livestreaming.ImagesAttachment;
import com.norlevik.hdms.app.model.livestreaming.LiveChannelMember;
import com.norlevik.hdms.app.model.livestreaming.LiveEndAttachment;
import com.norlevik.hdms.app.model.livestreaming.ReplyAttachment;
import com.norlevik.hdms.app.model.livestreaming.RtcAttachment;
import com.norlevik.hdms.app.ui.main.live.WYPlayer.media.NEVideoView;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerActivityTest {

    /**
     * `STUDENT` is the discussion list, `TEACHER` is the host-only list, `TOGGLE` is the link-mic
     * button and `NAME` is the sender name in a chat row.
     */
    private static final int STUDENT = R.id.live_player_student_listview, TEACHER = R.id.live_player_teacher_listview,
            TOGGLE = R.id.live_player_chat_room_bottom_rtc_toggle, NAME = R.id.live_player_chatroom_teacher_item_name;

    private StubServer server;
    /**
     * Reassigned by each `enter`, so `tearDown` finishes only the most recently built activity.
     */
    private ActivityController<LivePlayerActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.get().finish();
        if (server != null) TestServer.stop(server);
    }

    /** The live room of phase 1 (ended) or 2 (live) as the study list opens it, once in its chat room with its history. */
    private LivePlayerActivity enter(int phase) throws Exception {
        // `fromStudyList(phase)` builds the intent the detail screen sends for that phase.
        controller = Robolectric.buildActivity(LivePlayerActivity.class, LiveTests.fromStudyList(phase));
        LivePlayerActivity activity = controller.setup().get();
        // This assumes a loading dialog was shown during setup, because `getLatestDialog()` would
        // otherwise be null here.
        TestServer.waitFor(() -> activity.getChatRoomMe() != null && !ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    /** The texts the chat list shows, in order (rows with no text content as the attachment class name). */
    private static List<String> texts(LivePlayerActivity activity, int listId) {
        ListView list = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only chat messages are collected, so non-message items such as the spacer row below
            // the chat are skipped.
            if (item instanceof ChatRoomMessage) {
                ChatRoomMessage message = (ChatRoomMessage) item;
                // A message without text is listed by its attachment class, for example
                // "LiveEndAttachment".
                texts.add(message.getContent() != null ? message.getContent() : message.getAttachment().getClass().getSimpleName());
            }
        }
        return texts;
    }

    private static String shown(LivePlayerActivity activity, int listId, int position, int textId) {
        ListView list = activity.findViewById(listId);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    @Test
    public void watchesALivePhaseWithItsChatRoom() throws Exception {
        server = LiveTests.start("learner-01", 1001);
        // Messages sent before `enter` form the history the room loads on entry.
        ChatRoomCloud.enter("room2", "teacher-01", "李老师", null);
        ChatRoomCloud.send("room2", "teacher-01", "欢迎");
        ChatRoomCloud.enter("room2", "learner-02", "王五", null);
        ChatRoomCloud.send("room2", "learner-02", "老师好");
        LivePlayerActivity activity = enter(2);

        // The host tab holds only the host's message, while the discussion tab holds both.
        assertEquals("[欢迎]", texts(activity, TEACHER).toString());
        assertEquals("[欢迎, 老师好]", texts(activity, STUDENT).toString());
        // The host's name is shown with a "主持人-" prefix. Other senders show their plain nickname.
        assertEquals("主持人-李老师", shown(activity, STUDENT, 0, NAME));
        assertEquals("王五", shown(activity, STUDENT, 1, NAME));
        NEVideoView video = activity.findViewById(R.id.live_player_play);
        assertEquals("http://pull/ph2", shadowOf(video).getVideoPath());
        assertTrue(video.isPlaying());
        // The user enters after the two seeded members, so it is member 2.
        assertEquals("张三", ChatRoomCloud.getMembers("room2").get(2).getNick());
        // Entering records one more attendance, so `attendTimes` goes up to 2.
        assertEquals(2, LiveTests.plan(server).getJSONObject("learningRecord").getIntValue("attendTimes"));

        // The host's later messages reach the host tab and the discussion tab, the others' only the discussion.
        ChatRoomCloud.send("room2", "teacher-01", "开始上课");
        ChatRoomCloud.send("room2", "learner-02", "收到");
        // There are four discussion rows: two from the history and the two just sent.
        TestServer.waitFor(() -> texts(activity, STUDENT).size() == 4);
        assertEquals("[欢迎, 开始上课]", texts(activity, TEACHER).toString());

        // Every 3 minutes the phase reports that the user is still in it.
        activity.heartbeatTask.run();
        TestServer.waitFor(() -> server.getData().getJSONArray("liveHeartbeats") != null);
        assertEquals("[\"ph2\"]", server.getData().getJSONArray("liveHeartbeats").toJSONString());

        // Leaving tells the server, then leaves the chat room and the IM login.
        server.getData().put("now", "2030-06-08 09:45:00");
        click(activity, R.id.live_player_play_back);
        TestServer.waitFor(() -> activity.isFinishing());
        assertEquals("[\"ph2\"]", server.getData().getJSONArray("liveQuits").toJSONString());
        assertEquals(135, LiveTests.plan(server).getJSONObject("learningRecord").getIntValue("totalTime"));
        // The room is back to its two seeded members, and a null account means the IM login has
        // ended too.
        assertEquals(2, ChatRoomCloud.getMembers("room2").size());
        assertNull(ChatRoomCloud.getAccount());
    }

    @Test
    public void anEndedPhaseShowsTheEndViewAndTheHostsEndMessageEndsAWatchedOne() throws Exception {
        server = LiveTests.start("learner-01", 1001);
        LivePlayerActivity activity = enter(1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_player_end_state_bbg).getVisibility());
        // An ended phase shows its title and the end text on two lines and never sets a video
        // path.
        assertEquals("第一讲\n直播已经结束", ((TextView) activity.findViewById(R.id.live_player_end_state_text)).getText().toString());
        assertNull(shadowOf((NEVideoView) activity.findViewById(R.id.live_player_play)).getVideoPath());
        // The first activity is finished by hand because `enter(2)` replaces `controller`.
        controller.get().finish();

        activity = enter(2);
        ChatRoomCloud.enter("room2", "teacher-01", "李老师", null);
        // The host's end message switches a watched phase to the end view and appears in the host
        // tab as its only row.
        ChatRoomCloud.send("room2", "teacher-01", new LiveEndAttachment(""));
        // This is an effectively final copy for the lambdas, since `activity` was reassigned.
        LivePlayerActivity watching = activity;
        TestServer.waitFor(() -> watching.findViewById(R.id.live_player_end_state_bbg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.live_player_player_bbg).getVisibility());
        assertEquals("直播已经结束", shown(activity, TEACHER, 0, R.id.live_player_attachment_live_end_item_content));

        // Sharing: WeChat's answer closes the player.
        click(activity, R.id.live_player_chat_room_bottom_share);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_player_share_layout).getVisibility());
        // The WeChat share answer finishes the activity, which the poll waits for.
        click(activity, R.id.live_player_share_wechat_tv);
        TestServer.waitFor(watching::isFinishing);
    }

    @Test
    public void aPhaseTheServerDoesNotKnowKeepsTheScreenOpenAndBackLeavesAfterTheServerAnswers() throws Exception {
        server = LiveTests.start("learner-01", 1001);
        // "ph9" is a phase the server does not know.
        Intent intent = LiveTests.intent(LivePlayerActivity.class).putExtra(LivePlayerActivity.Intent_LivePlayActivity_Eid, "ph9");
        controller = Robolectric.buildActivity(LivePlayerActivity.class, intent);
        LivePlayerActivity activity = controller.setup().get();
        // There is no member to wait for, only for the loading dialog to close, and the screen
        // stays open.
        TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // Back does not finish at once. It sends the quit call and finishes only after the server
        // answers.
        assertFalse(activity.isFinishing());
        TestServer.waitFor(activity::isFinishing);
        assertTrue(server.getCalls().contains("/m/tms/plan/LivePhase/BO.cobo#quit"));
    }

    @Test
    public void theHostsTapOnTheSpacerBelowTheChatDoesNothing() throws Exception {
        server = LiveTests.start("teacher-01", 9);
        ChatRoomCloud.enter("room2", "learner-02", "王五", null);
        ChatRoomCloud.send("room2", "learner-02", "老师好");
        LivePlayerActivity activity = enter(2);
        ListView students = activity.findViewById(STUDENT);
        // The last adapter row is the spacer below the chat. The host tapping it leaves the input
        // panel hidden.
        LiveTests.clickRow(students, students.getAdapter().getCount() - 1);
        assertEquals(View.GONE, activity.findViewById(R.id.live_player_keyboard).getVisibility());
    }

    /** Types a message in the input panel and sends it. */
    private static void send(LivePlayerActivity activity, String text) {
        // The write button opens the input panel whose edit box and send button are used next.
        click(activity, R.id.live_player_chat_room_bottom_write);
        ((EditText) activity.findViewById(R.id.live_player_keyboard_edit)).setText(text);
        click(activity, R.id.live_player_keyboard_send);
    }

    /** Confirms the latest "提示" dialog (its "确定" runs the action). */
    private static void confirm() {
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
    }

    private static RtcAttachment lastRtc() {
        ChatRoomMessage message = last("room2");
        // Returns null when the room's last message is not a link-mic control message, so polls
        // can test it.
        return message.getAttachment() instanceof RtcAttachment ? (RtcAttachment) message.getAttachment() : null;
    }

    private static int count(Activity activity, int ptrId) {
        ListAdapter adapter = ((PullToRefreshListView) activity.findViewById(ptrId)).getRefreshableView().getAdapter();
        // The pull-to-refresh list wraps its adapter with header views. Unwrapping counts only the
        // data rows.
        return ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount();
    }

    @Test
    public void sendsATextAndTellsWhenSendingFails() throws Exception {
        server = LiveTests.start("learner-01", 1001);
        ChatRoomCloud.enter("room2", "teacher-01", "李老师", null);
        LivePlayerActivity activity = enter(2);
        send(activity, "大家好");
        TestServer.waitFor(() -> texts(activity, STUDENT).contains("大家好"));
        // The message goes out from the user's account with the typed text.
        assertEquals("learner-01", last("room2").getFromAccount());
        assertEquals("大家好", last("room2").getContent());
        assertEquals(View.VISIBLE, activity.findViewById(STUDENT).getVisibility());
        // The user's own row shows its nickname without the host prefix.
        assertEquals("张三", shown(activity, STUDENT, 0, NAME));

        // The room no longer has the user (e.g. put out of it): the message is refused.
        ChatRoomCloud.exit("room2", "learner-01");
        send(activity, "还在吗");
        TestServer.waitFor(() -> "发送失败".equals(toast()));
        assertEquals("[大家好]", texts(activity, STUDENT).toString());
    }

    @Test
    public void theHostSendsAnImageWithTextAndRepliesToALearner() throws Exception {
        server = LiveTests.start("teacher-01", 9);
        ChatRoomCloud.enter("room2", "learner-02", "王五", null);
        LivePlayerActivity activity = enter(2);
        click(activity, R.id.live_player_chat_room_bottom_write);
        GridView grid = activity.findViewById(R.id.live_player_keyboard_gridview);
        for (int n = 1; n <= 2; n++) {
            // Cell 0 is the add cell. Its dialog's `POSITIVE` choice starts an `ACTION_PICK` for
            // an image.
            grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo" + n + ".jpg");
            // Picture n is n + 4 bytes long, so the first is 5 bytes and the second is 6, which is
            // how the upload size identifies the first file.
            Files.write(image.toPath(), new byte[n + 4]);
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
            int count = n + 1;
            // The grid holds the add cell plus one cell per picture, giving 2 and then 3 cells.
            TestServer.waitFor(() -> grid.getAdapter().getCount() == count);
        }
        assertEquals(5, server.getData().getJSONArray("uploadedImages").getJSONObject(0).getIntValue("size"));
        // Deleting the first picture keeps the second one to send.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.customer_upload_image_delete).performClick();
        assertEquals(2, grid.getAdapter().getCount());
        ((EditText) activity.findViewById(R.id.live_player_keyboard_edit)).setText("看图");
        click(activity, R.id.live_player_keyboard_send);
        TestServer.waitFor(() -> last("room2").getAttachment() instanceof ImagesAttachment);
        ImagesAttachment images = (ImagesAttachment) last("room2").getAttachment();
        assertEquals("看图", images.getInputText());
        assertEquals(1, images.getUploadImages().size());
        // Only the second picture is sent, under its uploaded path, and sending empties the grid
        // back to the add cell.
        assertTrue(images.getUploadImages().get(0).contains("/files/uploads/img2-"));
        assertEquals(1, grid.getAdapter().getCount());

        // A learner asks; the host taps the question and answers it.
        ChatRoomCloud.send("room2", "learner-02", "几点下课");
        TestServer.waitFor(() -> texts(activity, STUDENT).contains("几点下课"));
        // The question sits at row 1, after the host's image message. Tapping it opens the input
        // panel in reply mode.
        LiveTests.clickRow(activity.findViewById(STUDENT), 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_player_keyboard).getVisibility());
        ((EditText) activity.findViewById(R.id.live_player_keyboard_edit)).setText("十点");
        click(activity, R.id.live_player_keyboard_send);
        TestServer.waitFor(() -> last("room2").getAttachment() instanceof ReplyAttachment);
        ReplyAttachment reply = (ReplyAttachment) last("room2").getAttachment();
        // The reply carries the asker's name, the question and the answer. The host tab shows the
        // answer at row 1, after the image message.
        assertEquals("王五: 几点下课 -> 十点", reply.getName() + ": " + reply.getText() + " -> " + reply.getReplyText());
        assertEquals("十点", shown(activity, TEACHER, 1, R.id.live_player_chatroom_teacher_item_content));
    }

    @Test
    public void appliesForLinkMicAndFollowsTheHostsAnswers() throws Exception {
        server = LiveTests.start("learner-01", 1001);
        // These audio permissions are granted so applying for link-mic needs no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        ChatRoomCloud.enter("room2", "teacher-01", "李老师", null);
        LivePlayerActivity activity = enter(2);
        View card = activity.findViewById(R.id.live_player_rtc_status_card);

        click(activity, TOGGLE);
        confirm();
        assertEquals("已发送连麦申请", toast());
        // Applying sends a state-11 message carrying the user's id, nickname and account. It also
        // shows the status card with a 60 s countdown.
        assertEquals("11 1001 张三 learner-01", lastRtc().getState() + " " + lastRtc().getUid() + " " + lastRtc().getName() + " " + lastRtc().getAcceptTo());
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("60s", ((TextView) activity.findViewById(R.id.live_player_chat_room_bottom_rtc_countdown)).getText().toString());
        click(activity, TOGGLE);
        // A second tap while the application is pending only toasts.
        assertEquals("已申请连麦，请等待主播处理", toast());

        // 12: the host takes the user on: the stream stops and the RTC channel is joined.
        ChatRoomCloud.send("room2", "teacher-01", new RtcAttachment(12, 1001, "张三", null, "learner-01"));
        TestServer.waitFor(() -> "连麦成功".equals(toast()));
        assertEquals("ch2", NERtcEx.getInstance().getChannelName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_player_remoteView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.live_player_play).getVisibility());
        // 17: the host ends it: the channel is left and the stream plays again.
        ChatRoomCloud.send("room2", "teacher-01", new RtcAttachment(17, 1001, "张三", null, "learner-01"));
        TestServer.waitFor(() -> "断开连麦".equals(toast()));
        assertNull(NERtcEx.getInstance().getChannelName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_player_play).getVisibility());

        // 13: refused.
        click(activity, TOGGLE);
        confirm();
        ChatRoomCloud.send("room2", "teacher-01", new RtcAttachment(13, 1001, "张三", null, "learner-01"));
        TestServer.waitFor(() -> "连麦被拒".equals(toast()));
        // A refusal hides the status card.
        assertEquals(View.GONE, card.getVisibility());
        // Cancelling an application tells the host (14).
        click(activity, TOGGLE);
        confirm();
        // Cancelling needs a pending application, so the test applies first and then confirms the
        // cancel.
        click(activity, R.id.live_player_chat_room_bottom_rtc_cancel);
        confirm();
        assertEquals("已取消连麦申请", toast());
        TestServer.waitFor(() -> lastRtc() != null && lastRtc().getState() == 14);
        assertEquals(View.GONE, card.getVisibility());
    }

    @Test
    public void linkMicIsRefusedWhenClosedOrFullAndTakesOnlyTheHostsAnswers() throws Exception {
        server = LiveTests.start("learner-01", 1001);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        ChatRoomCloud.enter("room2", "teacher-01", "李老师", null);
        ChatRoomCloud.enter("room2", "learner-02", "王五", null);
        LivePlayerActivity activity = enter(2);
        // This is the message count before the test's own messages. It is used below to show the
        // user sends nothing more.
        int sent = ChatRoomCloud.getMessages("room2").size();

        // 19: the host closes link-mic.
        ChatRoomCloud.send("room2", "teacher-01", new RtcAttachment(19, false, "learner-01"));
        // The click is retried until the closing message has arrived and the refusal toast
        // appears.
        TestServer.waitFor(() -> {
            click(activity, TOGGLE);
            return "主播已关闭连麦功能".equals(toast());
        });
        // 18: the seats the host has taken, sent to the user who came in: six, the most there can be.
        ChatRoomCloud.send("room2", "teacher-01", new RtcAttachment(19, true, "learner-01"));
        List<LiveChannelMember> seated = new ArrayList<>();
        for (long uid = 1; uid <= 6; uid++) {
            seated.add(new LiveChannelMember(uid, "学员" + uid, null, "seat-" + uid));
        }
        // The message lists six taken seats, so a new application is refused.
        ChatRoomCloud.send("room2", "teacher-01", new RtcAttachment(18, "learner-05||*|*||learner-01", seated));
        TestServer.waitFor(() -> {
            click(activity, TOGGLE);
            confirm();
            return "已达到最大连麦数".equals(toast());
        });
        // Another learner's control message is not the host's answer.
        ChatRoomCloud.send("room2", "learner-02", new RtcAttachment(12, 1001, "张三", null, "learner-01"));
        // Four messages were added in this test: two state-19 messages, the seat list and this
        // one. None came from the refused taps.
        TestServer.waitFor(() -> ChatRoomCloud.getMessages("room2").size() == sent + 4);
        // Runs any pending main-thread work, so the other learner's message has been handled
        // before the checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(NERtcEx.getInstance().getChannelName());
        // The count has not grown, so the message sent by the other learner drew no reply, and the
        // channel stayed unjoined.
        assertEquals(sent + 4, ChatRoomCloud.getMessages("room2").size());
    }

    /** Touches the screen at the view's place: the touch goes to whatever lies on top there. */
    private static void touch(Activity activity, int id) {
        View view = activity.findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Down and up are dispatched at the view's centre in window coordinates through the decor
        // view. This way the topmost view there gets the touch, unlike `performClick` on the view
        // itself.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            activity.getWindow().getDecorView().dispatchTouchEvent(
                    MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
        }
        // Runs the click handling the touch posted to the main looper.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void theHostSeesTheParticipantsAndGiftsAndPublishesAnEvaluation() throws Exception {
        server = LiveTests.start("teacher-01", 9);
        // Phase index 1 gets two attendees. Once the host is in, the header reads three attended
        // users.
        LiveTests.phase(server, 1).put("attendees", new JSONArray().fluentAdd("learner-02").fluentAdd("learner-03"));
        ChatRoomCloud.enter("room2", "learner-02", "王五", null);
        LivePlayerActivity activity = enter(2);
        TextView users = activity.findViewById(R.id.live_player_join_userNum);
        // Online users are the host and learner-02. The header is updated asynchronously.
        TestServer.waitFor(() -> "在线用户:2  |  参加用户:3".equals(users.getText().toString()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_player_segmented_host_layout).getVisibility());
        // The join button is touched through the window because another view may lie over it.
        touch(activity, R.id.live_player_segmented_host_join_btn);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_player_join_BBg).getVisibility());
        assertEquals(2, count(activity, R.id.live_player_join_listView));
        ChatRoomCloud.enter("room2", "learner-04", "赵六", null);
        // The online count follows enters and exits in the room, and the join list grows with
        // them, while the attended count stays at 3.
        TestServer.waitFor(() -> "在线用户:3  |  参加用户:3".equals(users.getText().toString()));
        assertEquals(3, count(activity, R.id.live_player_join_listView));
        ChatRoomCloud.exit("room2", "learner-02");
        TestServer.waitFor(() -> "在线用户:2  |  参加用户:3".equals(users.getText().toString()));

        click(activity, R.id.live_player_chat_room_bottom_gift);
        // The gift list loads asynchronously and holds one entry.
        TestServer.waitFor(() -> count(activity, R.id.live_player_gift_listview) == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_player_gifts).getVisibility());

        click(activity, R.id.live_player_chat_room_bottom_eva);
        ListView evas = ((PullToRefreshListView) activity.findViewById(R.id.live_player_eva_listview)).getRefreshableView();
        // Skips the header views to reach the first evaluation row.
        View row = evas.getAdapter().getView(evas.getHeaderViewsCount(), null, evas);
        assertEquals("演练评估", ((TextView) row.findViewById(R.id.live_player_eva_item_name)).getText().toString());
        row.findViewById(R.id.live_player_eva_item_send).performClick();
        TestServer.waitFor(() -> last("room2").getAttachment() instanceof EvaAttachment);
        assertEquals("v1", ((EvaAttachment) last("room2").getAttachment()).getEid());
        // Sending publishes an evaluation message with eid "v1" and closes the evaluation panel.
        assertEquals(View.GONE, activity.findViewById(R.id.live_player_evas).getVisibility());
    }
}
