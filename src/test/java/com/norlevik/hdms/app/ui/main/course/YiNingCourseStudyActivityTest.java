/*
 * Robolectric tests of YiNingCourseStudyActivity for roster r3, whose course carries a web URL.
 * launch starts the stub server, opens the screen and waits until its WebView has loaded
 * something. The first test checks that the course URL is loaded and that leaving via the toolbar
 * back button records one quit on the server and then finishes. The second stops the server before
 * pressing back, then expects a network-error toast and the screen to stay open.
 */
package com.norlevik.hdms.app.ui.main.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YiNingCourseStudyActivityTest {

    /**
     * The roster's course supplies the URL the WebView is expected to load.
     */
    static final String DATA = "{\"rosters\":[{\"eid\":\"r3\",\"course\":{\"eid\":\"c3\",\"class_name\":\"YiNianCourse\",\"url\":\"https://course.example/study/c3\"}}]}";

    /**
     * Null until launch runs, and set back to null by a test that stops the server itself.
     */
    private StubServer server;

    @After
    public void tearDown() {
        // The guard covers a test that already stopped the server, which leaves the field null.
        if (server != null) TestServer.stop(server);
    }

    private YiNingCourseStudyActivity launch() throws Exception {
        // The server starts here, not in a @Before, so each test gets a fresh one seeded with
        // DATA.
        server = TestServer.start(DATA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YiNingCourseStudyActivity.class);
        intent.putExtra(YiNingCourseStudyActivity.Intent_YiNingCourseStudyActivity_Eid, "r3");
        intent.putExtra(YiNingCourseStudyActivity.Intent_YiNingCourseStudyActivity_Title, "网页课程");
        YiNingCourseStudyActivity activity = Robolectric.buildActivity(YiNingCourseStudyActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.yining_course_study_layout);
        // The URL comes from the server's reply, so the load is asynchronous. The wait ends once
        // the WebView has loaded any URL.
        TestServer.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return activity;
    }

    @Test
    public void loadsTheCourseAndLeavesOnceTheQuitIsTaken() throws Exception {
        YiNingCourseStudyActivity activity = launch();
        assertEquals("https://course.example/study/c3", shadowOf((WebView) activity.findViewById(R.id.yining_course_study_layout)).getLastLoadedUrl());
        activity.findViewById(R.id.cobo_toolbar_back).performClick();
        // The activity finishes only after the quit is taken, so the test waits for finishing
        // before reading the server's count.
        TestServer.waitFor(activity::isFinishing);
        // One quit is recorded in the ceibsQuits counter.
        assertEquals(1, server.getData().getIntValue("ceibsQuits"));
    }

    @Test
    public void staysWhenTheQuitFails() throws Exception {
        YiNingCourseStudyActivity activity = launch();
        // With the server gone, the quit request fails. Clearing the field stops tearDown from
        // stopping it a second time.
        TestServer.stop(server);
        server = null;
        activity.onBackPressed();
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        // A failed quit keeps the learner on the page instead of leaving.
        assertFalse(activity.isFinishing());
    }
}
