/*
 * Tests for the live plan's detail screen, which lists a study record, the plan's phases, its
 * exams and its evaluations. `open` starts a stub server for one user, lets the test change the
 * served plan JSON, starts the activity for plan "lp1" and waits for its study list. Each test
 * then taps rows and checks the started intent or the toast shown instead. Every `open` starts a
 * new server and replaces `activity`, so a test that opens the screen again stops the previous
 * server first.
 */
package com.norlevik.hdms.app.ui.main.live;

import static com.norlevik.hdms.app.ui.main.live.LiveTests.clickRow;
import static com.norlevik.hdms.app.ui.main.live.LiveTests.row;
import static com.norlevik.hdms.app.ui.main.live.LiveTests.toast;
import static com.norlevik.hdms.app.ui.main.live.LiveTests.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.ui.main.eva.EvaDetailActivity;
import com.norlevik.hdms.app.ui.main.exam.ExamDetailActivity;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class LiveDetailActivityTest {

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) TestServer.stop(server);
    }

    /** The plan's detail screen as the task list starts it, with the plan changed first; its study list once loaded. */
    private ListView open(Consumer<JSONObject> change) throws Exception {
        // Starts the server as account "learner-01" with numeric id 1001. The player tests use the
        // same id in link-mic messages.
        server = LiveTests.start("learner-01", 1001);
        // `plan(server)` is the JSON the server will serve, so edits made here are what the
        // activity loads.
        change.accept(LiveTests.plan(server));
        Intent intent = LiveTests.intent(LiveDetailActivity.class).putExtra("Intent_LiveDetail_Eid", "lp1");
        activity = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
        // The list view or its adapter may not exist until the detail response is handled, so both
        // are checked in the poll.
        TestServer.waitFor(() -> LiveTests.studyList(activity) != null && LiveTests.studyList(activity).getAdapter() != null);
        return LiveTests.studyList(activity);
    }

    /**
     * Set by `open` and read by the tests for the toolbar and the activities it starts.
     */
    private LiveDetailActivity activity;

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheRecordPhasesExamsAndEvaluationsAndOpensThem() throws Exception {
        ListView list = open(plan -> { });
        assertEquals("安全直播课", ((TextView) activity.findViewById(R.id.cobo_toolbar_title)).getText().toString());
        // There are six rows: the record at 0, three phases at 1 to 3, an exam at 4 and an
        // evaluation at 5.
        assertEquals(6, list.getAdapter().getCount());
        View record = row(list, 0);
        assertEquals("首次进入时间：2030-06-01 09:00:00", text(record, R.id.live_study_record_first_time));
        assertEquals("参加总时间：1小时30分", text(record, R.id.live_study_record_total_time));
        assertEquals("进入次数：1", text(record, R.id.live_study_record_attend_times));
        View ended = row(list, 1);
        assertEquals("第一讲", text(ended, R.id.live_study_item_title));
        assertEquals("直播时间：2030-06-01 09:00-10:00", text(ended, R.id.live_study_item_time));
        // The ended phase at row 1 uses the second state label. The not-yet-started phase at row 3
        // uses the first.
        assertEquals(View.VISIBLE, ended.findViewById(R.id.live_study_item_state_textview2).getVisibility());
        assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.live_study_item_state_textview).getVisibility());
        assertEquals("考试时间：2030/06/20 09:00-2030/06/30 18:00", text(row(list, 4), R.id.live_study_item_exam_time));
        assertEquals("满意度", text(row(list, 5), R.id.live_study_item_eva_title));

        // Row 2 is the live phase "ph2". The player gets its id and its status "2".
        clickRow(list, 2);
        Intent player = waitForStarted(activity);
        assertEquals(LivePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("ph2", player.getStringExtra("Intent_LivePlayActivity_Eid"));
        assertEquals("2", player.getStringExtra("Intent_LivePlayActivity_status"));
        clickRow(list, 4);
        Intent exam = waitForStarted(activity);
        assertEquals(ExamDetailActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals("ex1", exam.getStringExtra("Intent_ExamDetailActivity_eid"));
        clickRow(list, 5);
        Intent eva = waitForStarted(activity);
        assertEquals(EvaDetailActivity.class.getName(), eva.getComponent().getClassName());
        assertEquals("满意度", eva.getStringExtra("Intent_EvaDetailActivity_title"));
    }

    @Test
    public void aHostablePhaseThatHasNotStartedOpensTheHostScreenWithTheRoomAndChannel() throws Exception {
        ListView list = open(plan -> { });
        // Row 3 is phase "ph3", which the user can host and which has not started. The host screen
        // gets its push URL, host list and channel.
        clickRow(list, 3);
        Intent host = waitForStarted(activity);
        assertEquals(LiveStreamingActivity.class.getName(), host.getComponent().getClassName());
        assertEquals("rtmp://push/ph3", host.getStringExtra("Intent_LiveStreamingActive_StreamUrl"));
        // The host screen reads these too (LiveStreamingActivityTest runs it with this intent).
        assertEquals("[learner-01] ch3", host.getStringArrayListExtra("Intent_LiveStreamingActive_Hosts") + " "
                + host.getStringExtra("Intent_LiveStreamingActive_RtcChannelName"));
    }

    @Test
    public void aHostablePhaseIsCheckedAgainstItsCurrentStatus() throws Exception {
        ListView list = open(plan -> { });
        // The host went live elsewhere after the list was loaded: the current label is shown instead.
        LiveTests.phase(server, 2).fluentPut("status", "2").put("statusLabel", "直播中");
        clickRow(list, 3);
        TestServer.waitFor(() -> "直播中".equals(toast()));
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }

    @Test
    public void aPlanNotYetPublishedBlocksItsPhasesButNotItsExams() throws Exception {
        // Each of these `livePlanStatus` values counts as not published. The loop opens a fresh
        // screen for each value.
        for (int status : new int[]{1, 5, 6, 70, 90, 99, 101}) {
            ListView list = open(plan -> plan.put("livePlanStatus", status));
            // Clears the toast left by the previous value so `toast()` reflects only this click.
            ShadowToast.reset();
            clickRow(list, 2);
            assertEquals("直播尚未发布", toast());
            assertNull(shadowOf(activity).peekNextStartedActivity());
            // Stops this server so the next `open` can start its own.
            TestServer.stop(server);
        }
        // Under the same unpublished status 5, the exam at row 4 still opens.
        ListView list = open(plan -> plan.put("livePlanStatus", 5));
        clickRow(list, 4);
        assertEquals(ExamDetailActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
    }

    @Test
    public void enrolmentDecidesWhoMayEnterAPhase() throws Exception {
        // Enrolment types 0 and 1 need an enrolment: without one the phase's status is shown.
        ListView list = open(plan -> plan.put("en", null));
        // With `en` null there is no enrolment, so tapping live phase 2 only toasts its status
        // label.
        clickRow(list, 2);
        assertEquals("直播中", toast());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        TestServer.stop(server);
        // Type 3 lets only the plan's creator in; type 2 lets everyone in.
        list = open(plan -> plan.fluentPut("enrollType", 3).put("creator", false));
        // Clears the earlier toast. Type 3 with a non-creator starts no activity.
        ShadowToast.reset();
        clickRow(list, 2);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        TestServer.stop(server);
        list = open(plan -> plan.fluentPut("enrollType", 3).put("creator", true));
        clickRow(list, 2);
        assertEquals("ph2", waitForStarted(activity).getStringExtra("Intent_LivePlayActivity_Eid"));
        TestServer.stop(server);
        // Enrolment type 2 needs no enrolment, so the same tap opens the player for "ph2".
        list = open(plan -> plan.put("enrollType", 2));
        clickRow(list, 2);
        assertEquals("ph2", waitForStarted(activity).getStringExtra("Intent_LivePlayActivity_Eid"));
    }
}
