/*
 * Robolectric tests that launch the evaluation detail screen against a stub server seeded with
 * DATA. They check what the screen shows for an open evaluation not yet taken, one already taken,
 * one the user has no permission for, and an eid the server does not know. Every test goes through
 * launch, which starts the server on first use, passes the eid as an intent extra and returns a
 * fully set-up activity. The screen fills in after the server replies, so each test first waits
 * with TestServer.waitFor for a visible change before reading any views.
 */
package com.norlevik.hdms.app.ui.main.eva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.model.CPaper;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EvaDetailActivityTest {

    // v1 open and not yet taken, v2 taken with its result open, v3 no permission
    static final String DATA = """
            {"evas":[
             {"eid":"v1","name":"课程满意度调查","notice":"请如实填写","begin":"2020-01-01 00:00","end":"2099-12-31 23:59",
              "paper":{"questions":[
               {"eid":"q1","typename":"评分题","evaOrCycleEva":true,"required":true,
                "items":[{"subdes":"讲师表达"},{"subdes":"课程内容"}],
                "choices":[{"label":"C","des":"很好"},{"label":"A","des":"很差"},{"label":"B","des":"一般"}]},
               {"eid":"q2","typename":"打分题","handwrite":1,"mastery":6,"minItems":1,"maxItems":10,
                "items":[{"subdes":"整体评价"},{"subdes":"推荐程度"}]},
               {"eid":"q3","typename":"问答题","des1":"说说建议xsx__smileysmilexsx__/smiley"}]}},
             {"eid":"v2","name":"已参加的调查","notice":"","begin":"2020-01-01 00:00","end":"2099-12-31 23:59",
              "done":true,"open":true,"submitTimee":"2026-06-01 10:00"},
             {"eid":"v3","name":"无权限调查","authorized":false}]}
            """;

    /**
     * Null until the first launch in a test. Later launches in the same test reuse it, so the
     * no-permission test runs both of its screens against one server.
     */
    private StubServer server;

    @After
    public void tearDown() {
        // Stops the server only if the test started one.
        if (server != null) TestServer.stop(server);
    }

    private EvaDetailActivity launch(String eid) throws Exception {
        // Started lazily so that two launches in one test share one server and DATA is loaded
        // once.
        if (server == null) server = TestServer.start(DATA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaDetailActivity.class);
        intent.putExtra("Intent_EvaDetailActivity_title", "标题");
        intent.putExtra("Intent_EvaDetailActivity_eid", eid);
        // setup() takes the activity through create, start and resume, so the detail request has
        // already been sent when this returns.
        return Robolectric.buildActivity(EvaDetailActivity.class, intent).setup().get();
    }

    /**
     * Casts whatever view the id names to TextView, so it suits only ids whose view is a TextView;
     * the download layout is read through it after the download.
     */
    private static String text(EvaDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadsThePaperAndOpensItToAnswer() throws Exception {
        EvaDetailActivity activity = launch("v1");
        // A non-empty description is the sign that the detail reply has been applied.
        TestServer.waitFor(() -> text(activity, R.id.eva_detail_des_text).length() > 0);
        assertEquals("评估须知：请如实填写", text(activity, R.id.eva_detail_des_text));
        assertEquals("起止日期：2020-01-01 00:00 至 2099-12-31 23:59", text(activity, R.id.eva_detail_date_textview));
        // v1 has no submit time, so the join-date line shows a dash.
        assertEquals("参加调查评估时间：-", text(activity, R.id.eva_detail_join_date_textview));
        assertEquals("调查评估已经开始，请先下载问卷", text(activity, R.id.eva_detail_tip_textview));
        View download = activity.findViewById(R.id.eva_detail_study1_layout);
        View start = activity.findViewById(R.id.eva_detail_study2_layout);
        // Before the paper is downloaded, only download is enabled; start stays disabled and the
        // result entry is gone.
        assertTrue(download.isEnabled());
        assertFalse(start.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.eva_detail_study3_layout).getVisibility());

        download.performClick();
        // Start becoming enabled marks the end of the download, after which download is disabled
        // so the paper is not fetched twice.
        TestServer.waitFor(start::isEnabled);
        assertEquals("问卷已成功下载", text(activity, R.id.eva_detail_study1_layout));
        assertFalse(download.isEnabled());
        start.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnswerEvaActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("v1", intent.getStringExtra("Intent_AnswerEvaActivity_evaId"));
        assertEquals("课程满意度调查", intent.getStringExtra("Intent_AnswerEvaActivity_evaName"));
        // The paper travels as a Serializable extra; its three questions match q1, q2 and q3 in
        // DATA.
        CPaper paper = (CPaper) intent.getSerializableExtra("Intent_AnswerEvaActivity_result");
        assertEquals(3, paper.getQuestions().size());
    }

    @Test
    public void aTakenEvaluationOpensItsResult() throws Exception {
        EvaDetailActivity activity = launch("v2");
        TestServer.waitFor(() -> text(activity, R.id.eva_detail_tip_textview).length() > 0);
        assertEquals("您已经参加过本次调查评估", text(activity, R.id.eva_detail_tip_textview));
        // v2's submit time "2026-06-01 10:00" is shown as "2026/06/01 10:00", with dashes turned
        // into slashes.
        assertEquals("参加调查评估时间：2026/06/01 10:00", text(activity, R.id.eva_detail_join_date_textview));
        assertFalse(activity.findViewById(R.id.eva_detail_study1_layout).isEnabled());
        View result = activity.findViewById(R.id.eva_detail_study3_layout);
        assertEquals(View.VISIBLE, result.getVisibility());
        result.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("v2", intent.getStringExtra("Intent_EvaResultActivity_eid"));
        // Building the result screen from the captured intent checks the hand-off end to end: its
        // toolbar shows v2's name.
        EvaResultActivity resultActivity = Robolectric.buildActivity(EvaResultActivity.class, intent).setup().get();
        assertEquals("已参加的调查", ((TextView) resultActivity.findViewById(R.id.cobo_toolbar_title)).getText().toString());
    }

    @Test
    public void noPermissionShowsItsViewAndOtherFailuresTheRetryView() throws Exception {
        EvaDetailActivity denied = launch("v3");
        View view = denied.findViewById(R.id.eva_detail_un_authority_bbg);
        // The no-permission view becomes visible and takes v3's name as its title.
        TestServer.waitFor(() -> view.getVisibility() == View.VISIBLE);
        assertEquals("无权限调查", ((TextView) view.findViewById(R.id.task_un_authority_view_title)).getText().toString());

        EvaDetailActivity missing = launch("nope");
        // For an unknown eid, the retry button only exists once the error view has been added, so
        // the test waits for it to appear; the detail scroll view is then hidden and download
        // stays disabled.
        TestServer.waitFor(() -> missing.findViewById(R.id.neterror_retry_button) != null);
        assertEquals(View.GONE, missing.findViewById(R.id.eva_detail_scrollview).getVisibility());
        assertFalse(missing.findViewById(R.id.eva_detail_study1_layout).isEnabled());
    }
}
