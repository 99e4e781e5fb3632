/*
 * Robolectric tests for CourseEvaActivity, launched with a TaskDetail that holds only a roster
 * eid, a record of {"0":"1"} and page index 2, against a stub server whose rosters decide the
 * evaluation state. The launch helper waits for the result text to fill, then the tests check the
 * status text, the score, the answer screen it opens, and the quit record sent when the user
 * leaves.
 */
package com.norlevik.hdms.app.ui.main.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.model.TaskDetail;
import com.norlevik.hdms.app.ui.main.eva.AnswerEvaActivity;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CourseEvaActivityTest {

    // e1 open, e2 done, e3 not open as the exam is not passed, e4 not open as the hours are not met
    static final String DATA = """
            {"rosters":[
             {"eid":"e1","course":{"eid":"c1"},"eva":{"eid":"v1","name":"课程评估","valid":true,"score":4}},
             {"eid":"e2","course":{"eid":"c1"},"eva":{"eid":"v1","valid":true,"done":true,"score":4.5}},
             {"eid":"e3","course":{"eid":"c1"},"eva":{"eid":"v1"},"exam":{"eid":"ex1","valid":true}},
             {"eid":"e4","course":{"eid":"c1"},"eva":{"eid":"v1"}}]}
            """;

    /**
     * Started by the first launch and shared within a test, so showsWhyTheEvaluationIsClosed opens
     * three screens against one server.
     */
    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) TestServer.stop(server);
    }

    private CourseEvaActivity launch(String eid) throws Exception {
        if (server == null) server = TestServer.start(DATA);
        TaskDetail detail = new TaskDetail();
        detail.getRoster().setEid(eid);
        // The record passed in is merged with this page's entry when the user leaves, as the quit
        // assertion below shows.
        detail.setRecordJson("{\"0\":\"1\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseEvaActivity.class);
        intent.putExtra(CourseEvaActivity.Intent_CourseEvaActivity_TaskDetail, detail);
        intent.putExtra(CourseEvaActivity.Intent_CourseEvaActivity_Index, 2);
        CourseEvaActivity activity = Robolectric.buildActivity(CourseEvaActivity.class, intent).setup().get();
        // The result text stays empty until the roster has loaded, so non-empty means ready.
        TestServer.waitFor(() -> result(activity).length() > 0);
        return activity;
    }

    private static String result(CourseEvaActivity activity) {
        return ((TextView) activity.findViewById(R.id.task_eva_item_result)).getText().toString();
    }

    @Test
    public void ratesTheCourseAndRecordsThePageOnLeaving() throws Exception {
        CourseEvaActivity activity = launch("e1");
        assertEquals("尚未评估", result(activity));
        assertEquals("您对该课程的综合评分：4", ((TextView) activity.findViewById(R.id.task_eva_item_score)).getText().toString());
        // Opening the page counts one play on the roster.
        assertEquals(1, server.find("rosters", "e1").getIntValue("plays"));
        activity.findViewById(R.id.task_eva_item_action).performClick();
        Intent answer = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnswerEvaActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("v1", answer.getStringExtra("Intent_AnswerEvaActivity_evaId"));

        activity.onBackPressed();
        // Back does not finish at once; the screen first sends the quit record and finishes after
        // the server replies.
        assertFalse(activity.isFinishing());
        TestServer.waitFor(activity::isFinishing);
        JSONObject quit = server.find("rosters", "e1").getJSONArray("quits").getJSONObject(0);
        // Parsed objects are compared, so key order does not matter: the page adds "2":"1" and
        // curr "2" to the record it was given.
        assertEquals(JSON.parseObject("{\"0\":\"1\",\"2\":\"1\",\"curr\":\"2\"}"), JSON.parseObject(quit.getString("param")));
    }

    @Test
    public void showsWhyTheEvaluationIsClosed() throws Exception {
        assertEquals("感谢您已对该课程评估", result(launch("e2")));
        CourseEvaActivity activity = launch("e3");
        assertEquals("您未通过课后测验，不能参加", result(activity));
        // When the exam is not passed, the action is disabled as well as explained.
        assertFalse(activity.findViewById(R.id.task_eva_item_action).isEnabled());
        assertEquals("您未达到课时要求，不能参加", result(launch("e4")));
    }
}
