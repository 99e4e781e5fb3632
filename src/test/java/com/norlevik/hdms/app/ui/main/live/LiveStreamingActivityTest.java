/*
 * Drives the live-class host screen under Robolectric against a stub server, the in-memory chat
 * rooms and the RTC engine that LiveTests resets. Each test launches the screen, often with the
 * intent the study list itself starts for the third phase. It then clicks tool buttons, answers
 * the latest dialog, and waits for the server's phase status, chat-room messages or toasts to
 * change. The helpers share the server field and the list of launched controllers. host() or
 * LiveTests.start must run first, since phaseStatus reads that server, and tearDown destroys every
 * launched screen before stopping the server.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.netease.lava.nertc.sdk.NERtcEx;
import com.netease.nimlib.sdk.chatroom.ChatRoomCloud;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.model.livestreaming.LiveEndAttachment;
import com.norlevik.hdms.app.model.livestreaming.RtcAttachment;
import com.norlevik.hdms.app.ui.main.live.widget.LiveSeatApplyListView;
import com.norlevik.hdms.app.ui.widget.danmuku.DanMuView;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class LiveStreamingActivityTest {

    /**
     * Set by host() or by the recording test; tearDown only stops it when a test started one.
     */
    private StubServer server;
    /**
     * Every controller that launch() builds is kept here, so tearDown can destroy each screen a
     * test opened, including a second one in the same test.
     */
    private final List<ActivityController<LiveStreamingActivity>> launched = new ArrayList<>();

    @After
    public void tearDown() {
        // Destroying stops the screens' timers (online count, seat batches).
        for (ActivityController<LiveStreamingActivity> controller : launched) controller.destroy();
        if (server != null) TestServer.stop(server);
    }

    private LiveStreamingActivity launch(Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the test clicks them.
        ActivityController<LiveStreamingActivity> controller = Robolectric.buildActivity(LiveStreamingActivity.class, intent);
        launched.add(controller);
        return controller.setup().get();
    }

    /** The host screen as the study list starts it for phase 3, with the permissions granted, once in its room. */
    private LiveStreamingActivity host() throws Exception {
        // The account and uid fill the shared data template; learner-01 matches the hosts entry of
        // the third phase, the phase marked hostable there.
        server = LiveTests.start("learner-01", 1001);
        grant();
        // Row 3 of the study list is the third phase, so the screen gets the intent the detail
        // screen really starts, not one built by hand.
        Intent intent = LiveTests.fromStudyList(3);
        LiveStreamingActivity activity = launch(intent);
        // A count of 1 means the host's own presence in the room is shown, so the later steps act
        // on a joined room.
        TestServer.waitFor(() -> "在线：1".equals(text(activity, R.id.live_stream_online_count)));
        return activity;
    }

    private static void grant() {
        // All four permissions are granted to the application before launch, so the test runs as a
        // user who has already allowed them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_NUMBERS);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Presses a button of the latest dialog. */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper runs the work the click posted, so callers can assert right after
        // answering.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String phaseStatus() {
        // Index 2 is zero-based, so this reads the third phase (ph3), the one the host screen
        // runs: the tests expect "1" before starting, "2" once live and "9" after ending.
        return LiveTests.phase(server, 2).getString("status");
    }

    /** Taps start/pause as a user does, a second or more after the last tap (a quicker tap is ignored). */
    private static void startOrPause(LiveStreamingActivity activity) {
        // Moving the recorded tap time back by 1000 ms makes this tap look at least a second after
        // the previous one, even when the test taps at once, so the one-second guard lets it
        // through.
        activity.clickTime -= 1000;
        click(activity, R.id.live_stream_tool_view_start_or_pause);
    }

    /** Starts the live with the dialog's "开始直播". */
    private void start(LiveStreamingActivity activity) throws Exception {
        click(activity, R.id.live_stream_tool_view_start_or_pause);
        // The positive button publishes the start, unlike the neutral debug start used in the
        // second test.
        answer(DialogInterface.BUTTON_POSITIVE);
        // Waiting on the server status confirms that the start was recorded, not just shown.
        TestServer.waitFor(() -> "2".equals(phaseStatus()));
    }

    /** The latest link-mic message of the room in the state, or null. */
    private static RtcAttachment rtc(int state) {
        // Every message is scanned and each match overwrites found, so the last match in the
        // room's order wins; null is returned when no message carries that state.
        RtcAttachment found = null;
        for (ChatRoomMessage message : ChatRoomCloud.getMessages("room3")) {
            if (message.getAttachment() instanceof RtcAttachment && ((RtcAttachment) message.getAttachment()).getState() == state) {
                found = (RtcAttachment) message.getAttachment();
            }
        }
        return found;
    }

    private static LiveSeatApplyListView seats(Activity activity) {
        // The content frame's first child is the inflated layout root; only its direct children
        // are searched, and null is returned if no seat list is among them.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof LiveSeatApplyListView) return (LiveSeatApplyListView) root.getChildAt(i);
        }
        return null;
    }

    private static View seatRow(Activity activity, int index) {
        // Rows are the children of the rows container in display order, so index 0 is the first
        // applicant; getChildAt gives null past the end, which the wait for a second row relies
        // on.
        return ((LinearLayout) seats(activity).findViewById(R.id.live_seat_apply_list_rows)).getChildAt(index);
    }

    /** Someone enters the room and applies for link-mic. */
    private static void apply(String account, long uid, String name) {
        // Entering first makes the account a room member before its application message, state 11
        // with its uid and name, is sent.
        ChatRoomCloud.enter("room3", account, name, null);
        ChatRoomCloud.send("room3", account, new RtcAttachment(11, uid, name, null, account));
    }

    @Test
    public void goesLiveShowsTheRoomAndEndsTheLive() throws Exception {
        LiveStreamingActivity activity = host();
        // Before anything is started, the engine is already on the third phase's channel, ch3 in
        // the shared data.
        assertEquals("ch3", NERtcEx.getInstance().getChannelName());
        start(activity);
        assertEquals("直播开始", toast());
        assertTrue(NERtcEx.getInstance().isLocalVideoEnabled());

        ChatRoomCloud.enter("room3", "learner-02", "王五", null);
        // A viewer's plain text message should appear as one danmaku line, formed as name, colon,
        // text.
        ChatRoomCloud.send("room3", "learner-02", "老师好");
        DanMuView danmu = activity.findViewById(R.id.live_danmaku_container_broadcast);
        TestServer.waitFor(() -> danmu.getChildCount() == 1);
        assertEquals("王五: 老师好", ((TextView) danmu.getChildAt(0)).getText().toString());
        // The online count now includes both the host and the new viewer.
        TestServer.waitFor(() -> "在线：2".equals(text(activity, R.id.live_stream_online_count)));

        // Ending: the room is told the live has ended and the phase is marked ended.
        click(activity, R.id.live_stream_tool_view_close);
        // The wait makes sure the latest dialog is an AlertDialog and is showing, so answer()
        // presses a button of the close dialog.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        answer(DialogInterface.BUTTON_POSITIVE);
        TestServer.waitFor(activity::isFinishing);
        // Ending publishes three things: phase status "9", a LiveEndAttachment as the room's last
        // message, and one recorded quit of ph3 by the host in the server's liveQuits.
        assertEquals("9", phaseStatus());
        assertTrue(last("room3").getAttachment() instanceof LiveEndAttachment);
        assertEquals("[\"ph3:host\"]", server.getData().getJSONArray("liveQuits").toJSONString());
    }

    @Test
    public void aDebugStartIsNotPublishedAndLeavingForNowKeepsThePhaseNotStarted() throws Exception {
        LiveStreamingActivity activity = host();
        click(activity, R.id.live_stream_tool_view_start_or_pause);
        // The neutral button is the debug start, which shows the same toast as a real start.
        answer(DialogInterface.BUTTON_NEUTRAL);
        TestServer.waitFor(() -> "直播开始".equals(toast()));
        click(activity, R.id.live_stream_tool_view_close);
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // Neutral on the close dialog leaves for now instead of ending the live.
        answer(DialogInterface.BUTTON_NEUTRAL);
        TestServer.waitFor(activity::isFinishing);
        // The status stays "1", updateStatus was called exactly once, and the room gets no end
        // notice.
        assertEquals("1", phaseStatus());
        assertEquals(1, Collections.frequency(server.getCalls(), "/m/tms/plan/LivePhase/BO.cobo#updateStatus"));
        assertFalse(last("room3").getAttachment() instanceof LiveEndAttachment);
    }

    @Test
    public void pausesSwitchesBeautyAndDanmuAndClosesLinkMic() throws Exception {
        LiveStreamingActivity activity = host();
        start(activity);
        // startOrPause is needed because this tap follows start() at once and would otherwise fall
        // inside the one-second guard.
        startOrPause(activity);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("直播暂停", toast());
        // Pausing must turn off both local audio and local video; the assertion fails if either
        // stays on.
        assertFalse(NERtcEx.getInstance().isLocalAudioEnabled() || NERtcEx.getInstance().isLocalVideoEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.live_stream_live_status_bbg).getVisibility());
        startOrPause(activity);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Resuming needs both back on, along with the live status badge.
        assertTrue(NERtcEx.getInstance().isLocalAudioEnabled() && NERtcEx.getInstance().isLocalVideoEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_stream_live_status_bbg).getVisibility());

        click(activity, R.id.live_stream_tool_view_filiter);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.live_player_play_filter2_layout).getVisibility());
        click(activity, R.id.smooth2);
        // Robolectric records which drawable resource each background came from, so the selected
        // smooth2 and the unselected whiten2 are told apart by resource id.
        assertEquals(R.drawable.live_filiter_select_bbg, shadowOf(activity.findViewById(R.id.smooth2).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.live_filiter_normal_bbg, shadowOf(activity.findViewById(R.id.whiten2).getBackground()).getCreatedFromResId());

        click(activity, R.id.live_stream_tool_view_barrage);
        assertEquals("弹幕已关闭", toast());
        // The danmaku container is expected to be INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.live_danmaku_container_broadcast).getVisibility());

        click(activity, R.id.live_stream_tool_view_mode);
        assertEquals("连麦功能已关闭", toast());
        // Turning link-mic off sends a state-19 message whose enabled flag is false; the applicant
        // test later waits for one with the flag true.
        TestServer.waitFor(() -> rtc(19) != null);
        assertEquals(false, rtc(19).getEnabled());
    }

    @Test
    public void takesApplicantsOnRejectsAndDisconnectsThemAndTellsNewcomersWhoIsSeated() throws Exception {
        LiveStreamingActivity activity = host();
        start(activity);
        apply("learner-02", 2002, "王五");
        ChatRoomCloud.enter("room3", "learner-03", "赵六", null);
        // learner-03 only enters, so the list fills from learner-02's application alone.
        TestServer.waitFor(() -> seats(activity).hasContent());
        assertEquals(View.VISIBLE, seats(activity).getVisibility());
        seatRow(activity, 0).findViewById(R.id.live_seat_apply_item_accept).performClick();
        TestServer.waitFor(() -> rtc(12) != null);
        // The state-12 message names the accepted account through acceptTo, and the accepted row's
        // state text becomes "连麦中".
        assertEquals("learner-02", rtc(12).getAcceptTo());
        assertEquals("连麦中", ((TextView) seatRow(activity, 0).findViewById(R.id.live_seat_apply_item_state)).getText().toString());

        // Those who came in within 5 seconds are told, in one message, who is seated, and whether link-mic is open.
        TestServer.waitFor(() -> rtc(18) != null);
        // The enter id string and the seated-member list are compared verbatim, as the screen
        // formats them.
        assertEquals("learner-02||*|*||learner-03", rtc(18).getEnterId());
        assertEquals("[王五(2002)]", rtc(18).getSeatedMembers().toString());
        // Link-mic is never switched off in this test, so the state-19 message reports it enabled.
        TestServer.waitFor(() -> rtc(19) != null && rtc(19).getEnabled());

        ChatRoomCloud.send("room3", "learner-03", new RtcAttachment(11, 2003, "赵六", null, "learner-03"));
        // learner-03 now applies too; before clicking, the wait needs the first applicant still
        // seated and a second row present.
        TestServer.waitFor(() -> seats(activity).getSeatedList().size() == 1 && seatRow(activity, 1) != null);
        seatRow(activity, 1).findViewById(R.id.live_seat_apply_item_reject).performClick();
        // Rejecting the second row produces a state-13 message addressed to learner-03.
        TestServer.waitFor(() -> rtc(13) != null);
        assertEquals("learner-03", rtc(13).getAcceptTo());
        seatRow(activity, 0).findViewById(R.id.live_seat_apply_item_disconnect).performClick();
        // Disconnecting the seated first row sends state 17 to learner-02, and once both
        // applicants are dealt with the seat list is hidden.
        TestServer.waitFor(() -> rtc(17) != null);
        assertEquals("learner-02", rtc(17).getAcceptTo());
        assertEquals(View.GONE, seats(activity).getVisibility());
    }

    @Test
    public void refusesToTakeOnASeventhApplicant() throws Exception {
        LiveStreamingActivity activity = host();
        // Seven applicants, seat-1 to seat-7 with uids 1 to 7; start() is never called in this
        // test.
        for (int i = 1; i <= 7; i++) {
            apply("seat-" + i, i, "学员" + i);
        }
        TestServer.waitFor(() -> ((LinearLayout) seats(activity).findViewById(R.id.live_seat_apply_list_rows)).getChildCount() == 7);
        for (int i = 0; i < 7; i++) {
            // Accept is pressed on all seven rows one after another; the seventh press is refused
            // with the maximum-seats toast.
            seatRow(activity, i).findViewById(R.id.live_seat_apply_item_accept).performClick();
        }
        assertEquals("已达到最大连麦数", toast());
        // The screen stops at six seats, and the seventh row keeps its "申请连麦" state.
        assertEquals(6, seats(activity).getCurrentSeatCount());
        // Every state-12 message is counted, not just the latest, because six separate acceptances
        // must each be sent.
        TestServer.waitFor(() -> {
            int taken = 0;
            for (ChatRoomMessage message : ChatRoomCloud.getMessages("room3")) {
                if (message.getAttachment() instanceof RtcAttachment && ((RtcAttachment) message.getAttachment()).getState() == 12) taken++;
            }
            return taken == 6;
        });
        assertEquals("申请连麦", ((TextView) seatRow(activity, 6).findViewById(R.id.live_seat_apply_item_state)).getText().toString());
    }

    @Test
    public void recordsALessonAndReturnsItsPath() throws Exception {
        server = LiveTests.start("learner-01", 1001);
        grant();
        // A bare intent with only the record-only flag carries no study-list extras.
        Intent intent = LiveTests.intent(LiveStreamingActivity.class).putExtra("Intent_LiveStreamingActive_OnlyRecord", true);
        LiveStreamingActivity activity = launch(intent);
        // In record-only mode the landscape prompt is shown as soon as the screen opens.
        assertEquals("请横向录制", toast());
        click(activity, R.id.live_stream_tool_view_start_or_pause);
        answer(DialogInterface.BUTTON_POSITIVE);
        TestServer.waitFor(() -> "录制开始".equals(toast()));
        // The second tap stops recording; it comes right after the first, hence startOrPause.
        startOrPause(activity);
        answer(DialogInterface.BUTTON_POSITIVE);
        TestServer.waitFor(activity::isFinishing);
        assertEquals("停止录制已完成", toast());
        // The screen finishes with RESULT_OK and returns the recorded file's path, an .mp4, under
        // the record-path extra.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("Intent_LiveStreamingActive_RecordPath").endsWith(".mp4"));

        // Closed before recording: no file goes back.
        activity = launch(intent);
        click(activity, R.id.live_stream_tool_view_close);
        LiveStreamingActivity closed = activity;
        TestServer.waitFor(closed::isFinishing);
        // When nothing was recorded, no record path comes back.
        assertNull(shadowOf(activity).getResultIntent().getStringExtra("Intent_LiveStreamingActive_RecordPath"));
    }
}
