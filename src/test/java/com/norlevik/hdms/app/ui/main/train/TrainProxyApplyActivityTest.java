/*
 * Covers the proxy enrolment screen, where a user ticks people to enrol in training t1 up to a
 * cap. open() launches the screen with the detail and the parent eid and waits for the five
 * candidates. tap() clicks a grid position and returns that item so its checked state can be read,
 * and left() reads the remaining-places counter. The tests cover enrolling and returning to the
 * detail screen, the cap and empty-selection dialogs, a server refusal after another enrolment
 * lands, search by name, and cancelling from the enrolled-students screen.
 */
package com.norlevik.hdms.app.ui.main.train;

import static com.norlevik.hdms.app.ui.main.train.TrainTestSupport.clickDialogButton;
import static com.norlevik.hdms.app.ui.main.train.TrainTestSupport.dialogText;
import static com.norlevik.hdms.app.ui.main.train.TrainTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.model.train.TrainSub;
import com.norlevik.hdms.app.ui.widget.HikingSearchView;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrainProxyApplyActivityTest {

    private StubServer server;
    /**
     * Set by open(); tap() and left() need open() to have run first.
     */
    private TrainProxyApplyActivity activity;
    private GridView list;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(TrainTestSupport.DATA);
    }

    @After
    public void tearDown() {
        TestServer.stop(server);
    }

    private void open() throws Exception {
        activity = launch(TrainProxyApplyActivity.class, new Intent()
                .putExtra(TrainProxyApplyActivity.Intent_TrainProxyApplyActivity_train, TrainTestSupport.detail(server))
                .putExtra(TrainProxyApplyActivity.Intent_TrainProxyApplyActivity_eparentId, "t1"));
        list = activity.findViewById(R.id.train_proxy_apply_list);
        // Blocks until the server's candidate list has filled all five grid cells.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 5);
    }

    private TrainSub tap(int position) {
        // The click passes no view and uses the position as the id; the item is read after the
        // click, so isChecked reflects how the screen handled it.
        list.performItemClick(null, position, position);
        return (TrainSub) list.getAdapter().getItem(position);
    }

    private String left() {
        return ((TextView) activity.findViewById(R.id.train_proxy_apply_size)).getText().toString();
    }

    @Test
    public void enrolsTheTickedPeopleAndReturnsToTheTraining() throws Exception {
        open();
        // The cap is 3 and the stub starts with two enrolments (one added later makes three, one
        // cancelled leaves one), so 3 − 2 = 1 place is left.
        assertEquals("1", left());
        assertEquals("报名人数上限：3", ((TextView) activity.findViewById(R.id.train_proxy_apply_limit)).getText().toString());
        assertFalse(tap(1).isChecked()); // 王芳: enrolled already
        assertFalse(tap(2).isChecked()); // 刘洋: not enrollable
        assertEquals("1", left());
        assertTrue(tap(0).isChecked());
        // Ticking one candidate takes the last place: 1 − 1 = 0.
        assertEquals("0", left());
        activity.findViewById(R.id.train_proxy_apply_bottom_right).performClick();
        assertNotNull(dialogText("您是否要确认报名?"));
        clickDialogButton("确定");
        // The new enrolment is appended after the two existing records, so it sits at index 2 and
        // carries the id of the person at position 0.
        TestServer.waitFor(() -> server.getData().getJSONArray("trainEnrolls").size() == 3);
        JSONObject enrolled = server.getData().getJSONArray("trainEnrolls").getJSONObject(2);
        assertEquals("101", enrolled.getString("id"));
        // The return screen starts only after the server answers; peek waits without consuming the
        // intent that the next line takes.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrainDetailActivity.class.getName(), back.getComponent().getClassName());
        // The return to the detail screen must carry FLAG_ACTIVITY_CLEAR_TOP.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void theLimitStopsATickAndNoneTickedIsRefused() throws Exception {
        open();
        // Submitting with nobody ticked opens a dialog instead of sending a request; the button
        // closes it.
        activity.findViewById(R.id.train_proxy_apply_bottom_right).performClick();
        assertNotNull(dialogText("请选择人员"));
        clickDialogButton("确定");
        tap(0);
        // Position 0 has taken the only place, so ticking position 3 is refused with the
        // over-limit dialog and the counter stays at 0.
        assertFalse(tap(3).isChecked());
        assertNotNull(dialogText("超出人数上限"));
        assertEquals("0", left());
        // unticking gives the place back
        assertFalse(tap(0).isChecked());
        assertEquals("1", left());
        assertTrue(tap(3).isChecked());
    }

    @Test
    public void aRefusedEnrolmentShowsTheServersMessage() throws Exception {
        open();
        tap(0);
        // someone else takes the last place meanwhile
        server.getData().getJSONArray("trainEnrolls").add(JSONObject.parseObject("{\"en_eid\":\"en901\",\"eparent_id\":\"t1\",\"id\":\"901\",\"name\":\"x\"}"));
        activity.findViewById(R.id.train_proxy_apply_bottom_right).performClick();
        clickDialogButton("确定");
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("超出报名人数上限", ShadowToast.getTextOfLatestToast());
        // Nothing is started when the enrolment is refused.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void searchesByName() throws Exception {
        open();
        shadowOf(activity).clickMenuItem(R.id.train_search_menu);
        HikingSearchView search = null;
        // The loop keeps the last HikingSearchView among the toolbar's children after the search
        // menu item is clicked.
        for (int i = 0; i < activity.getToolbar().getChildCount(); i++) {
            if (activity.getToolbar().getChildAt(i) instanceof HikingSearchView) {
                search = (HikingSearchView) activity.getToolbar().getChildAt(i);
            }
        }
        // Passing true submits the query, which triggers a fresh load filtered by the text.
        search.setQuery("张", true);
        // The filtered list has two items, and the match is at position 1.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("张敏", ((TrainSub) list.getAdapter().getItem(1)).getName());
    }

    @Test
    public void cancelsMyEnrolmentsAndRefreshes() throws Exception {
        open();
        // The bottom-left button opens the enrolled-students screen; its intent is taken from the
        // shadow and launched by hand.
        activity.findViewById(R.id.train_proxy_apply_bottom_left).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        TrainProxyApplyStudentActivity students = launch(TrainProxyApplyStudentActivity.class, intent);
        GridView mine = students.findViewById(R.id.train_proxy_apply_student_list);
        TextView total = students.findViewById(R.id.train_proxy_apply_student_limit);
        // Only the one enrolment the stub attributes to this user is listed, and the total label
        // agrees.
        TestServer.waitFor(() -> mine.getAdapter().getCount() == 1);
        assertEquals("1", total.getText().toString());
        assertEquals("王芳", ((TrainSub) mine.getAdapter().getItem(0)).getName());
        // Tapping selects the enrolment before the delete button is pressed.
        mine.performItemClick(null, 0, 0);
        students.findViewById(R.id.train_proxy_apply_student_bottom_left).performClick();
        assertNotNull(dialogText("您是否要确认删除?"));
        clickDialogButton("确定");
        TestServer.waitFor(() -> mine.getAdapter().getCount() == 0);
        // After the deletion the stub holds one enrolment, down from two.
        assertEquals(1, server.getData().getJSONArray("trainEnrolls").size());
    }
}
