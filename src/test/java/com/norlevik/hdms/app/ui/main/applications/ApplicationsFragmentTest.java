/*
 * Tests the applications tab of MainActivity against a stub server seeded with application groups.
 * launch starts a session through TestSession, taps the tab whose label matches and returns the
 * activity, while fragment finds the ApplicationsFragment among the activity's fragments. Each
 * test waits for the asynchronously loaded sections in applications_content_layout. It then checks
 * grid contents, a tap and the recent apps it records, filtering for one account, the empty and
 * error states, and the screen each known key opens.
 */
package com.norlevik.hdms.app.ui.main.applications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.TestSession;
import com.norlevik.hdms.app.ui.main.applications.model.Application;
import com.norlevik.hdms.app.ui.StateApplication;
import com.norlevik.hdms.app.ui.main.MainActivity;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class ApplicationsFragmentTest {

    /**
     * Two groups: the first holds a known key and the unknown key "nope", the second a single
     * forum app.
     */
    private static final String DATA = "{\"applicationGroups\":["
            + "{\"title\":\"学习\",\"items\":[{\"eid\":\"a1\",\"key\":\"SuggCourses\",\"name\":\"课程精选\"},{\"eid\":\"a2\",\"key\":\"nope\",\"name\":\"其他\"}]},"
            + "{\"title\":\"互动\",\"items\":[{\"eid\":\"a3\",\"key\":\"forum\",\"name\":\"答疑\"}]}]}";

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) TestServer.stop(server);
    }

    // The applications tab, as the user opens it from the start
    private static MainActivity launch() throws InterruptedException {
        MainActivity activity = TestSession.start().get();
        LinearLayout tabs = activity.findViewById(R.id.main_tab_layout);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Tabs are matched by label text, not position; contentEquals compares against the
            // TextView's CharSequence directly.
            if ("应用".contentEquals(((TextView) tabs.getChildAt(i)).getText())) tabs.getChildAt(i).performClick();
        }
        return activity;
    }

    private static ApplicationsFragment fragment(MainActivity activity) {
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ApplicationsFragment) return (ApplicationsFragment) f;
        }
        // Reached when no ApplicationsFragment has been added, as happens if launch found no
        // matching tab.
        throw new AssertionError("no applications tab");
    }

    @Test
    public void startsThroughTheApplicationAndListsTheSections() throws Exception {
        server = TestServer.start(DATA);
        assertTrue(RuntimeEnvironment.getApplication() instanceof StateApplication);
        MainActivity activity = launch();
        LinearLayout content = activity.findViewById(R.id.applications_content_layout);
        TestServer.waitFor(() -> content.getChildCount() == 2);
        assertEquals("学习", ((TextView) content.getChildAt(0).findViewById(R.id.collection_item_title)).getText().toString());
        GridView grid = content.getChildAt(0).findViewById(R.id.collection_item_gridview);
        // Both items of the first group are shown.
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void aTapIsRecordedAndAnUnknownKeyOpensNothing() throws Exception {
        server = TestServer.start(DATA);
        MainActivity activity = launch();
        LinearLayout content = activity.findViewById(R.id.applications_content_layout);
        TestServer.waitFor(() -> content.getChildCount() == 2);
        GridView grid = content.getChildAt(0).findViewById(R.id.collection_item_gridview);
        // Index 1 is a2, whose key "nope" matches no screen; the trailing arguments are position
        // and row id.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        // The tap is recorded on the server under recentApps even though nothing opens.
        TestServer.waitFor(() -> server.getData().getJSONArray("recentApps").contains("a2"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // the next load leads with the recently used app
        fragment(activity).onResume();
        TestServer.waitFor(() -> content.getChildCount() == 3);
        assertEquals("最近使用", ((TextView) content.getChildAt(0).findViewById(R.id.collection_item_title)).getText().toString());
    }

    @Test
    public void theTestUserDoesNotSeeTheFirstCoursesOrForumApp() throws Exception {
        // Signs in as a particular test account before the server and activity start, so the
        // filtering applies to the first load.
        TestSession.signIn("{eid:'u1',username:'Tester@vendor.example'}");
        server = TestServer.start(DATA);
        MainActivity activity = launch();
        LinearLayout content = activity.findViewById(R.id.applications_content_layout);
        TestServer.waitFor(() -> content.getChildCount() == 2);
        GridView first = content.getChildAt(0).findViewById(R.id.collection_item_gridview);
        GridView second = content.getChildAt(1).findViewById(R.id.collection_item_gridview);
        // Of the first group only the unknown-key app remains, and the forum app is removed from
        // the second group, leaving it empty.
        assertEquals(1, first.getAdapter().getCount());
        assertEquals("其他", ((Application) first.getAdapter().getItem(0)).getName());
        assertEquals(0, second.getAdapter().getCount());
    }

    @Test
    public void noAppsShowsTheEmptyState() throws Exception {
        server = TestServer.start("{\"applicationGroups\":[]}");
        View apps = fragment(launch()).getView();
        // The empty view is looked up repeatedly, since it may only exist after the load returns.
        TestServer.waitFor(() -> apps.findViewById(R.id.empty_text) != null);
        assertEquals(View.VISIBLE, apps.findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void aFailedCallShowsTheNetworkError() throws Exception {
        server = TestServer.start(DATA);
        // Stopping the server before launch makes the load fail; the field is cleared so tearDown
        // does not stop it again.
        TestServer.stop(server);
        server = null;
        launch();
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachKnownKeyOpensItsScreen() throws Exception {
        server = TestServer.start("{\"applicationGroups\":[{\"title\":\"学习\",\"items\":["
                + "{\"eid\":\"a1\",\"key\":\"SuggCourses\"},{\"eid\":\"a2\",\"key\":\"growthPath\"},{\"eid\":\"a3\",\"key\":\"jobMap\"},"
                + "{\"eid\":\"a4\",\"key\":\"forum\"},{\"eid\":\"a5\",\"key\":\"annualdata\"}]}]}");
        MainActivity activity = launch();
        LinearLayout content = activity.findViewById(R.id.applications_content_layout);
        TestServer.waitFor(() -> content.getChildCount() == 1);
        GridView grid = content.getChildAt(0).findViewById(R.id.collection_item_gridview);
        // Each name is appended to the package prefix, in the same order as the keys in the seeded
        // group.
        String[] screens = {"coursesselection.CourseSelectionActivity", "growthPath.GrowthPathActivity", "jobMap.JobMapActivity",
                "discuss.DiscussActivity", "report.AnnualReportActivity"};
        for (int i = 0; i < screens.length; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            // getNextStartedActivity removes the Intent it returns, so each iteration reads the
            // screen its own tap opened.
            assertEquals("com.norlevik.hdms.app.ui.main." + screens[i], shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theTabsComeWhenTheAppWentToTheBackgroundBeforeTheThemeAnswered() throws Exception {
        server = TestServer.start(DATA);
        CountDownLatch answer = new CountDownLatch(1);
        // The theme request blocks on the latch, so its answer is held until the activity has gone
        // to the background.
        server.on("/m/ajax/themeConfigs.cobo", null, request -> {
            try {
                answer.await();
            } catch (InterruptedException ignored) {
            }
            return StubServer.ok();
        });
        // Signs in only when the user eid is "-1", keeping any session the harness already set.
        if ("-1".equals(StateApplication.getUserEid())) TestSession.signIn("{eid:'u1',name:'张三'}");
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        // The activity is paused, stopped and has its state saved while the theme call is still
        // waiting.
        c.pause().stop().saveInstanceState(new Bundle());
        answer.countDown();
        LinearLayout tabs = c.get().findViewById(R.id.main_tab_layout);
        // Once the answer is released, the tab bar still fills with its three tabs.
        TestServer.waitFor(() -> tabs.getChildCount() == 3);
    }
}
