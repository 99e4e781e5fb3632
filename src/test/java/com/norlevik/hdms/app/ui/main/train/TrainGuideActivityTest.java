/*
 * Exercises the training guide screen in three ways. The first test launches it from only a name
 * and a plan eid, then follows the location button into TrainLocationActivity, whose current
 * position is supplied through the hdms.location system property. The second uses guide(monitor),
 * which starts the server and launches with the monitor flag forced on the detail. It checks that
 * monitors get four pager pages and the second segmented control, while others get three pages.
 * The third recreates the activity and drives pull-to-refresh through a refusal and through a
 * stopped server. The server field and the system property are shared state, and tearDown resets
 * both.
 */
package com.norlevik.hdms.app.ui.main.train;

import static com.norlevik.hdms.app.ui.main.train.TrainTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.model.train.TrainDetail;
import com.norlevik.hdms.app.model.train.TrainPlan;
import com.norlevik.hdms.app.ui.widget.HtmlBodyLayout;
import com.norlevik.hdms.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrainGuideActivityTest {

    private StubServer server;

    @After
    public void tearDown() {
        // The third test stops the server itself and sets the field to null, so the check keeps
        // tearDown from stopping it a second time.
        if (server != null) TestServer.stop(server);
        // Cleared so a position set by one test cannot leak into the next test in the same JVM.
        System.clearProperty("hdms.location");
    }

    /**
     * Starts its own server and overwrites the field, so a test that calls it twice must stop the
     * first server in between, as the second test does.
     */
    private TrainGuideActivity guide(boolean monitor) throws Exception {
        server = TestServer.start(TrainTestSupport.DATA);
        TrainDetail detail = TrainTestSupport.detail(server);
        // The flag is set on the detail put into the intent, so the screen sees it whatever the
        // stub data holds.
        detail.getPlan().setIsMonitor(monitor);
        return launch(TrainGuideActivity.class, new Intent().putExtra(TrainGuideActivity.Intent_TrainGuideActivity_train, detail));
    }

    @Test
    public void theGuideLoadsThePlanAndOpensTheLocation() throws Exception {
        server = TestServer.start(TrainTestSupport.DATA);
        // a caller that holds only the training's name and eid: the rest comes from the server
        TrainDetail detail = new TrainDetail();
        detail.setName("经理培训");
        TrainPlan plan = new TrainPlan();
        plan.setEid("t1");
        detail.setPlan(plan);
        TrainGuideActivity activity = launch(TrainGuideActivity.class, new Intent().putExtra(TrainGuideActivity.Intent_TrainGuideActivity_train, detail));
        TextView partner = activity.findViewById(R.id.train_guide_partner);
        // Partner is the first server-filled field polled; the remaining guide fields are read
        // after this single wait.
        TestServer.waitFor(() -> partner.getText().length() > 0);
        assertEquals("人力资源部", partner.getText().toString());
        assertEquals("新任经理", ((TextView) activity.findViewById(R.id.train_guide_target)).getText().toString());
        assertEquals("2026-03-10 至 2099-12-31", ((TextView) activity.findViewById(R.id.train_guide_date)).getText().toString());
        assertEquals("培训中心301", ((TextView) activity.findViewById(R.id.train_guide_location)).getText().toString());
        HtmlBodyLayout objective = activity.findViewById(R.id.train_guide_obj_body_layout);
        assertEquals("学会带团队", ((TextView) objective.getChildAt(0)).getText().toString());
        // The comment body is expected to hold exactly one child view.
        assertEquals(1, ((HtmlBodyLayout) activity.findViewById(R.id.train_guide_comment_body_layout)).getChildCount());

        activity.findViewById(R.id.train_guide_location_btn).performClick();
        // getNextStartedActivity consumes the recorded intent, which is then launched by hand,
        // since the shadow only records it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("培训中心301", intent.getStringExtra(TrainLocationActivity.Intent_TrainLocationActivity_location));
        // Set only after the guide has run and just before the location screen launches; the
        // distance text checked below depends on these exact coordinates together with the
        // location.
        System.setProperty("hdms.location", "39.915,116.414");
        TrainLocationActivity location = launch(TrainLocationActivity.class, intent);
        TextView distance = location.findViewById(R.id.train_location_distance);
        TestServer.waitFor(() -> distance.getText().toString().startsWith("距当前位置约"));
        assertEquals("距当前位置约853米", distance.getText().toString());
    }

    @Test
    public void monitorsGetTheQrPageAndOthersThreePages() throws Exception {
        TrainGuideActivity activity = guide(true);
        ViewPager pager = activity.findViewById(R.id.train_guide_basic_view_pager);
        // Monitors get four pages; the student launch below expects three.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.train_guide_segmented2).getVisibility());
        // The second segmented control's QR button must move the pager to its last page, index 3,
        // whose content includes the plan eid.
        activity.findViewById(R.id.train_guide_qr_code_radiobutton2).performClick();
        TestServer.waitFor(() -> TrainTestSupport.findText(pager, "t1") != null);
        assertEquals(3, pager.getCurrentItem());
        // the notices page lies beside it
        assertNotNull(TrainTestSupport.findText(pager, "通知一"));
        activity.findViewById(R.id.train_guide_user_radiobutton2).performClick();
        TestServer.waitFor(() -> TrainTestSupport.findText(pager, "王强") != null);

        // Stopped before guide(false) starts another server, because the field is about to be
        // overwritten.
        TestServer.stop(server);
        TrainGuideActivity student = guide(false);
        assertEquals(3, ((ViewPager) student.findViewById(R.id.train_guide_basic_view_pager)).getAdapter().getCount());
        assertEquals(View.GONE, student.findViewById(R.id.train_guide_segmented2).getVisibility());
    }

    @Test
    public void aRecreatedGuideKeepsItsPagesAndAFailedRefreshStopsWithTheError() throws Exception {
        server = TestServer.start(TrainTestSupport.DATA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrainGuideActivity.class)
                .putExtra(TrainGuideActivity.Intent_TrainGuideActivity_train, TrainTestSupport.detail(server));
        // setup() drives the activity through create, start and resume; recreate() then replaces
        // it, so the checks below run on the new instance from controller.get().
        ActivityController<TrainGuideActivity> controller = Robolectric.buildActivity(TrainGuideActivity.class, intent).setup();
        controller.recreate();
        TrainGuideActivity activity = controller.get();
        TextView partner = activity.findViewById(R.id.train_guide_partner);
        TestServer.waitFor(() -> partner.getText().length() > 0);
        // the monitors' page lies beside it
        TestServer.waitFor(() -> TrainTestSupport.findText(activity.findViewById(R.id.train_guide_basic_view_pager), "王强") != null);

        // a refused refresh keeps the plan, one without an answer stops too
        PullToRefreshScrollView scroll = activity.findViewById(R.id.train_guide_scrollview);
        // With the trainings emptied, the server refuses the refresh; the toast carries the
        // server's message while the partner text keeps the earlier value.
        server.getData().getJSONArray("trainings").clear();
        pull(scroll);
        assertEquals("培训不存在", ShadowToast.getTextOfLatestToast());
        assertEquals("人力资源部", partner.getText().toString());
        TestServer.stop(server);
        // Cleared so tearDown does not stop the already stopped server again.
        server = null;
        pull(scroll);
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    /** As a pull does: the indicator runs and the listener is called, until the answer stops it. */
    private static void pull(PullToRefreshScrollView scroll) throws Exception {
        // The refreshing state is entered first, so the wait below has a state to see ended.
        scroll.setRefreshing();
        // The listener is read from the library's private field by reflection and invoked directly
        // with the scroll view.
        java.lang.reflect.Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener<ScrollView>) listener.get(scroll)).onRefresh(scroll);
        // Returns once the activity has ended the refresh, whether the answer was data, a refusal
        // or a network failure.
        TestServer.waitFor(() -> !scroll.isRefreshing());
    }
}
