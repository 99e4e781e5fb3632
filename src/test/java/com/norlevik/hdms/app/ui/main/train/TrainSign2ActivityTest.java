/*
 * Tests the sign-in session list and detail screens against the stub. training() returns the first
 * training record, which tests edit in place before launching a screen, so the next request
 * answers differently. list() and detail() launch the two screens, and error() opens the detail
 * and returns its error text once the state shows failure. The tests cover which session is marked
 * and which can be opened, a successful sign-in and the signed lists, the list's permission and
 * enrolment messages, each failure branch, a retry, and a failed request.
 */
package com.norlevik.hdms.app.ui.main.train;

import static com.norlevik.hdms.app.ui.main.train.TrainTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.model.train.TrainDetail;
import com.norlevik.hdms.app.model.train.TrainPhase;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrainSign2ActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(TrainTestSupport.DATA);
    }

    @After
    public void tearDown() {
        TestServer.stop(server);
    }

    /**
     * Returns the live record, not a copy made by the test, so a put or remove here changes what
     * later requests receive.
     */
    private JSONObject training() {
        return server.getData().getJSONArray("trainings").getJSONObject(0);
    }

    private TrainSign2Activity list() {
        return launch(TrainSign2Activity.class, new Intent()
                .putExtra(TrainSign2Activity.Intent_TrainSign2Activity_train, TrainTestSupport.detail(server)));
    }

    private TrainSign2DetailActivity detail(String phaseEid, TrainDetail detail) {
        return launch(TrainSign2DetailActivity.class, new Intent()
                .putExtra(TrainSign2DetailActivity.Intent_TrainSign2DetailActivity_train, detail)
                .putExtra(TrainSign2DetailActivity.Intent_TrainSign2DetailActivity_phaseEid, phaseEid));
    }

    private String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the failure state before reading the description, because the description is
     * filled by the same answer.
     */
    private String error(String phaseEid, TrainDetail detail) throws Exception {
        TrainSign2DetailActivity activity = detail(phaseEid, detail);
        TestServer.waitFor(() -> "签到失败".equals(text(activity, R.id.train_sign_detail_state)));
        return text(activity, R.id.train_sign_detail_error_desc);
    }

    @Test
    public void listsTheSessionsAndSignsInToTheOpenOne() throws Exception {
        TrainSign2Activity activity = list();
        ListView listView = activity.findViewById(R.id.train_sign2_listview);
        // Four sessions are listed.
        TestServer.waitFor(() -> listView.getAdapter().getCount() == 4);
        // Position 1 is the session marked as the best one to sign in to.
        TrainPhase open = (TrainPhase) listView.getAdapter().getItem(1);
        assertTrue(open.isBest());
        // the open session after the marked one counts as not begun
        assertEquals(false, ((TrainPhase) listView.getAdapter().getItem(3)).isBegin());
        // Position 2 is not open yet, so tapping it only shows a toast and starts nothing.
        listView.performItemClick(null, 2, 2);
        assertEquals("该课程还未开始签到！", ShadowToast.getTextOfLatestToast());
        listView.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Tapping the marked session opens the detail for phase p2.
        assertEquals("p2", intent.getStringExtra(TrainSign2DetailActivity.Intent_TrainSign2DetailActivity_phaseEid));

        TrainSign2DetailActivity sign = launch(TrainSign2DetailActivity.class, intent);
        // The stub starts with six sign-in records (asserted in a later test), so signing in here
        // makes 7.
        TestServer.waitFor(() -> "已签到7人".equals(text(sign, R.id.train_sign_detail_has_sign)));
        assertEquals("签到成功", text(sign, R.id.train_sign_detail_state));
        assertEquals("进入培训", text(sign, R.id.train_sign_detail_mul_action));
        // The new record is appended as the seventh, at index 6.
        assertEquals("赵磊", server.getData().getJSONArray("trainQiandaos").getJSONObject(6).getString("name"));
        GridView grid = sign.findViewById(R.id.train_sign_detail_signed_person_bbg);
        // The grid shows five cells although seven have signed; tapping index 4, the last cell,
        // opens the full list, which shows all seven.
        assertEquals(5, grid.getAdapter().getCount());
        grid.performItemClick(null, 4, 4);
        Intent all = shadowOf(sign).getNextStartedActivity();
        TrainSigned2Activity signed = launch(TrainSigned2Activity.class, all);
        GridView everyone = signed.findViewById(R.id.train_signed2_gridview);
        TestServer.waitFor(() -> everyone.getAdapter().getCount() == 7);

        // back on the list the session shows as signed and the next open one is marked
        activity.onResume();
        TestServer.waitFor(() -> ((TrainPhase) listView.getAdapter().getItem(1)).isHasQd());
        assertTrue(((TrainPhase) listView.getAdapter().getItem(3)).isBest());
    }

    @Test
    public void theListShowsThePermissionAndEnrolmentMessages() throws Exception {
        // Each row gives a training field, the value to set on it, and the message the empty list
        // must then show.
        String[][] cases = {
                {"noPermission", "true", "你没有权限！"},
                {"enrollType", "0", "您不在分配名单内！"},
                {"enrollType", "1", "您不在参加名单内！"}};
        // Every case runs with the user not enrolled.
        training().put("hasEnroll", false);
        for (String[] c : cases) {
            training().put(c[0], c[1]);
            TrainSign2Activity activity = list();
            TestServer.waitFor(() -> activity.findViewById(R.id.train_sign2_empty_layout).getVisibility() == View.VISIBLE);
            assertEquals(c[2], text(activity, R.id.train_sign2_empty_tips_textview));
            // Removed after each case so the later cases reach the enrolment checks; enrollType is
            // simply overwritten by the next put.
            training().remove("noPermission");
        }
        // no enrolment needed: the sessions show; none needing sign-in: its message
        training().put("enrollType", 2);
        TrainSign2Activity open = list();
        ListView listView = open.findViewById(R.id.train_sign2_listview);
        TestServer.waitFor(() -> listView.getAdapter().getCount() == 4);
        // Every phase in the stub is marked as not needing sign-in, so the next load shows the
        // no-sign-in-course message.
        for (Object phase : server.getData().getJSONArray("trainPhases")) {
            ((JSONObject) phase).put("needQd", false);
        }
        TrainSign2Activity none = list();
        TestServer.waitFor(() -> none.findViewById(R.id.train_sign2_empty_layout).getVisibility() == View.VISIBLE);
        assertEquals("该培训不含签到课程！", text(none, R.id.train_sign2_empty_tips_textview));
    }

    @Test
    public void theSignInBranches() throws Exception {
        TrainDetail detail = TrainTestSupport.detail(server);
        // Each phase takes a different failure branch; the leading space in the expected text is
        // part of the shown description.
        assertEquals(" 不在签到时间内", error("p3", detail));
        assertEquals(" 该课程已过期！", error("p1", detail));
        assertEquals(" 不需要签到", error("p5", detail));
        training().put("hasEnroll", false);
        // p2 is the open session, so with hasEnroll false it fails only on the enrolment check.
        assertEquals(" 不在参加名单内", error("p2", detail));
        // No failed attempt adds a record: the count is still the stub's six.
        assertEquals(6, server.getData().getJSONArray("trainQiandaos").size());
        // after the plan's last day only the closed message shows, with no retry
        detail.getPlan().setEnd("2020-01-01");
        TrainSign2DetailActivity closed = detail("p3", detail);
        TestServer.waitFor(() -> "签到失败".equals(text(closed, R.id.train_sign_detail_state)));
        assertEquals("该培训已于2020-01-01结束签到", text(closed, R.id.train_sign_detail_error_desc));
        assertEquals(View.GONE, closed.findViewById(R.id.train_sign_detail_mul_action_layout).getVisibility());
    }

    @Test
    public void aRetryChecksAgainAndASignedSessionShowsItsTime() throws Exception {
        TrainDetail detail = TrainTestSupport.detail(server);
        training().put("hasEnroll", false);
        TrainSign2DetailActivity activity = detail("p2", detail);
        TestServer.waitFor(() -> "签到失败".equals(text(activity, R.id.train_sign_detail_state)));
        // Enrolment is switched on between the failure and the click, so the retry only succeeds
        // if it asks the server again.
        training().put("hasEnroll", true);
        activity.findViewById(R.id.train_sign_detail_mul_action).performClick();
        TestServer.waitFor(() -> "签到成功".equals(text(activity, R.id.train_sign_detail_state)));
        assertEquals(View.GONE, activity.findViewById(R.id.train_sign_detail_error_desc).getVisibility());
        String time = server.getData().getJSONArray("trainQiandaos").getJSONObject(6).getString("time");
        TrainSign2DetailActivity again = detail("p2", detail);
        // Reopening the signed session shows the stored sign-in time instead of signing again; the
        // record count stays at 7 and nothing is started.
        TestServer.waitFor(() -> time.equals(text(again, R.id.train_sign_detail_cur_time)));
        assertEquals(7, server.getData().getJSONArray("trainQiandaos").size());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aFailedSignInRequestOffersARetry() throws Exception {
        // Replaces the stub's answer for this path and the qiandao call with a handler returning
        // null, so the detail shows the request-failed description.
        server.on("/m/tms/qiandao/Qiandao/BO.cobo", "qiandao", request -> null);
        assertEquals(" 签到请求失败", error("p2", TrainTestSupport.detail(server)));
    }
}
