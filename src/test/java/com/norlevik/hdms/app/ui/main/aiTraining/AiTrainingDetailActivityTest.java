/*
 * Drives AiTrainingDetailActivity and AiTrainingResultActivity through Robolectric against a stub
 * server seeded with DATA: four practices, plus two attempt records of p1, one scored and one
 * still being scored. The static open and text helpers build the detail screen from an Intent
 * carrying the practice eid and read TextView content from an activity or any view tree;
 * AiTrainingLearnActivityTest reuses them together with DATA. Each test starts its own server and
 * waits for the asynchronous load to fill the views before asserting. The server's own now value
 * decides whether a practice is running.
 */
package com.norlevik.hdms.app.ui.main.aiTraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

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
public class AiTrainingDetailActivityTest {

    /**
     * Three 10-point questions, so a full attempt is worth 30; practices p1 and p2 share them.
     */
    static final String QUESTIONS = "\"questions\":["
            + "{\"eid\":\"q1\",\"description\":\"怎么打招呼？\",\"url\":\"/files/q.mp3\",\"score\":10,\"answer\":\"您好，欢迎光临\",\"keyWords\":\"您好,欢迎\"},"
            + "{\"eid\":\"q2\",\"description\":\"有什么优惠？\",\"url\":\"/files/q.mp3\",\"score\":10,\"answer\":\"会员打九折\",\"keyWords\":\"会员,九折\"},"
            + "{\"eid\":\"q3\",\"description\":\"顾客要走了？\",\"url\":\"/files/q.mp3\",\"score\":10,\"answer\":\"欢迎再来\",\"keyWords\":\"再来\"}]";

    /**
     * The server's now lies inside p1's window and before p2's begin; p3 has no questions and p4
     * is marked denied. Record r1 answers only q1 and q2, leaving q3 unanswered, and its start and
     * end times are 200 seconds apart. r2 has status 1 and no score.
     */
    static final String DATA = "{\"now\":\"2026-05-01 10:00:00\",\"files\":{\"q.mp3\":\"audio\"},\"aiTrainings\":["
            + "{\"eid\":\"p1\",\"name\":\"接待陪练\",\"begin\":\"2026-04-01 00:00:00\",\"end\":\"2026-06-01 00:00:00\",\"des1\":\"<p>按住说话</p>\"," + QUESTIONS + "},"
            + "{\"eid\":\"p2\",\"name\":\"未开始\",\"begin\":\"2026-05-02 00:00:00\",\"end\":\"2026-06-01 00:00:00\"," + QUESTIONS + "},"
            + "{\"eid\":\"p3\",\"name\":\"无题\",\"questions\":[]},"
            + "{\"eid\":\"p4\",\"name\":\"内部\",\"denied\":true,\"questions\":[]}],"
            + "\"aiTrainingRecords\":["
            + "{\"eid\":\"r1\",\"practiceEid\":\"p1\",\"status\":2,\"score\":18.7,\"allScore\":30,\"stars\":3,\"starText\":\"合格\","
            + "\"start_time\":\"2026-04-02 09:00:00\",\"end_time\":\"2026-04-02 09:03:20\",\"subtime\":\"2026-04-02 09:03:20\",\"ques\":["
            + "{\"eid\":\"q1\",\"user_answer\":\"您好欢迎光临\",\"ai_score\":8.5,\"ai_keyword_score\":100,\"ai_precision_score\":80,\"ai_completeness_score\":90,\"ai_comment\":\"回答完整\"},"
            + "{\"eid\":\"q2\",\"user_answer\":\"打九折\",\"ai_score\":7,\"ai_keyword_score\":50,\"ai_precision_score\":100,\"ai_completeness_score\":60,\"ai_comment\":\"还可以提到：会员\"}]},"
            + "{\"eid\":\"r2\",\"practiceEid\":\"p1\",\"status\":1,\"start_time\":\"2026-04-03 10:00:00\",\"subtime\":\"2026-04-03 10:02:00\"}]}";

    private StubServer server;

    @After
    public void tearDown() {
        // The null check covers a test where no server was started.
        if (server != null) TestServer.stop(server);
    }

    static AiTrainingDetailActivity open(String eid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiTrainingDetailActivity.class);
        intent.putExtra("Intent_AiTrainingDetailActivity_eid", eid);
        // setup() takes the activity through create, start and resume, so its load has been sent
        // by the time it is returned.
        return Robolectric.buildActivity(AiTrainingDetailActivity.class, intent).setup().get();
    }

    static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void opensAPracticeWithItsWindowAndPastAttempts() throws Exception {
        server = TestServer.start(DATA);
        AiTrainingDetailActivity activity = open("p1");
        LinearLayout records = activity.findViewById(R.id.ai_training_detail_records);
        // The two attempt rows appear only after the records call returns, so the assertions wait
        // for them first.
        TestServer.waitFor(() -> records.getChildCount() == 2);
        assertEquals("接待陪练", text(activity, R.id.cobo_toolbar_title));
        assertEquals("接待陪练", text(activity, R.id.ai_training_detail_title));
        assertEquals("时间：2026-04-01 00:00:00 - 2026-06-01 00:00:00", text(activity, R.id.ai_training_detail_time));
        // Two records for p1 give the count of 2, and the server's now falling inside the window
        // gives the running status.
        assertEquals("状态：进行中  |  已练：2次", text(activity, R.id.ai_training_detail_info));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ai_training_detail_content).getVisibility());
        assertTrue(activity.findViewById(R.id.ai_training_detail_action).isEnabled());
        // newest first: the attempt still being scored, then the scored one
        assertEquals("分数：--", text(records.getChildAt(0), R.id.ai_training_record_score));
        assertEquals("AI评分中", text(records.getChildAt(0), R.id.ai_training_record_scoring));
        assertEquals("分数：18.7分", text(records.getChildAt(1), R.id.ai_training_record_score));
        assertEquals("AI已评分", text(records.getChildAt(1), R.id.ai_training_record_scoring));
        // The duration is end_time minus start_time: 200 seconds, shown as 3 minutes and 20
        // seconds.
        assertEquals("用时：3分20秒", text(records.getChildAt(1), R.id.ai_training_record_duration));
        // The row shows the record's subtime with slashes where the server's value has dashes.
        assertEquals("时间：2026/04/02 09:03:20", text(records.getChildAt(1), R.id.ai_training_record_time));
    }

    @Test
    public void aScoredAttemptOpensItsResultAndOneBeingScoredReloads() throws Exception {
        server = TestServer.start(DATA);
        AiTrainingDetailActivity activity = open("p1");
        LinearLayout records = activity.findViewById(R.id.ai_training_detail_records);
        TestServer.waitFor(() -> records.getChildCount() == 2);

        // Row 0 is r2, with status 1, which has no result to open yet.
        records.getChildAt(0).performClick();
        assertEquals("AI评分中，请稍后再看", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The wait passes only once the server has logged two calls ending in "#notice"; the
        // test's name reads this as the screen reloading after the tap.
        TestServer.waitFor(() -> server.getCalls().stream().filter(c -> c.endsWith("#notice")).count() == 2);

        // Lets 850 ms of real time pass before the next tap.
        Thread.sleep(850);
        records.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Row 1 is the scored record r1, so the tap starts the result screen with r1's eid in the
        // extra.
        assertEquals(AiTrainingResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("r1", intent.getStringExtra("Intent_AiTrainingResultActivity_eid"));

        AiTrainingResultActivity result = Robolectric.buildActivity(AiTrainingResultActivity.class, intent).setup().get();
        LinearLayout modules = result.findViewById(R.id.ai_training_result_modules);
        // Three answer modules appear, one per practice question, although r1 holds answers for
        // only two.
        TestServer.waitFor(() -> modules.getChildCount() == 3);
        assertEquals("接待陪练", text(result, R.id.cobo_toolbar_title));
        // The record's score over its allScore: 18.7 of 30.
        assertEquals("18.7/30", text(result, R.id.ai_training_result_score));
        // stars of 3 fills three of the five star positions, followed by the record's starText.
        assertEquals("★★★☆☆  合格", text(result, R.id.ai_training_result_star));
        assertEquals("3分20秒", text(result, R.id.ai_training_result_duration));
        View first = modules.getChildAt(0);
        assertEquals("怎么打招呼？ (8.5/10)", text(first, R.id.ai_training_answer_index));
        assertEquals("您好欢迎光临", text(first, R.id.ai_training_answer_mine));
        assertEquals("您好，欢迎光临", text(first, R.id.ai_training_answer_correct));
        assertEquals("回答完整", text(first, R.id.ai_training_answer_ai));
        View keyword = first.findViewById(R.id.ai_training_metric_keyword);
        assertEquals("100.0", text(keyword, R.id.ai_training_metric_score));
        assertEquals("关键词", text(keyword, R.id.ai_training_metric_label));
        // The keyword metric scored 100 and shows its badge, while precision scored 80 and keeps
        // the badge INVISIBLE, so the space stays reserved.
        assertEquals(View.VISIBLE, keyword.findViewById(R.id.ai_training_metric_badge).getVisibility());
        View precision = first.findViewById(R.id.ai_training_metric_precision);
        assertEquals(View.INVISIBLE, precision.findViewById(R.id.ai_training_metric_badge).getVisibility());
        // an unanswered question
        assertEquals("（未作答）", text(modules.getChildAt(2), R.id.ai_training_answer_mine));
        assertEquals("暂无点评", text(modules.getChildAt(2), R.id.ai_training_answer_ai));

        // a record the server does not have
        intent.putExtra("Intent_AiTrainingResultActivity_eid", "nope");
        Robolectric.buildActivity(AiTrainingResultActivity.class, intent).setup();
        // The failure toast only comes after the asynchronous call returns, so the test polls for
        // it.
        TestServer.waitFor(() -> "加载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void startIsOnlyOfferedInsideTheWindowByTheServersTime() throws Exception {
        server = TestServer.start(DATA);
        // p2's begin is later than the server's now, so the practice has not started.
        AiTrainingDetailActivity activity = open("p2");
        TestServer.waitFor(() -> text(activity, R.id.ai_training_detail_info).length() > 0);
        assertEquals("状态：未开始", text(activity, R.id.ai_training_detail_info));
        View action = activity.findViewById(R.id.ai_training_detail_action);
        assertFalse(action.isEnabled());
        // performClick calls the click listener even on a disabled view, so the toast shows the
        // listener itself refusing to start.
        action.performClick();
        assertEquals("陪练尚未开始", ShadowToast.getTextOfLatestToast());

        // the window closes as the server's clock passes its end
        server.getData().put("now", "2026-06-02 08:00:00");
        AiTrainingDetailActivity after = open("p2");
        TestServer.waitFor(() -> text(after, R.id.ai_training_detail_info).length() > 0);
        assertEquals("状态：已结束", text(after, R.id.ai_training_detail_info));
        assertFalse(after.findViewById(R.id.ai_training_detail_action).isEnabled());
        // Across both screens no start request was sent.
        assertTrue(server.getCalls().stream().noneMatch(c -> c.endsWith("#start")));
    }

    @Test
    public void aPracticeWithoutQuestionsCannotStart() throws Exception {
        server = TestServer.start(DATA);
        AiTrainingDetailActivity activity = open("p3");
        View action = activity.findViewById(R.id.ai_training_detail_action);
        // Waiting for the title makes sure the practice has loaded before the tap, so the refusal
        // comes from the empty question list.
        TestServer.waitFor(() -> "无题".equals(text(activity, R.id.ai_training_detail_title)));
        action.performClick();
        TestServer.waitFor(() -> "开始失败：题目为空".equals(ShadowToast.getTextOfLatestToast()));
        // No learn screen is opened when the start is refused.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noEidNoPermissionAndFailure() throws Exception {
        server = TestServer.start(DATA);
        // An empty eid is rejected before any request, as the empty call log shows.
        open("");
        assertEquals("缺少陪练 ID", ShadowToast.getTextOfLatestToast());
        assertTrue(server.getCalls().isEmpty());

        AiTrainingDetailActivity denied = open("p4");
        // For the denied p4 the screen stays open and shows a cover view instead of finishing.
        View cover = denied.findViewById(R.id.ai_training_detail_un_authority_bbg);
        TestServer.waitFor(() -> cover.getVisibility() == View.VISIBLE);
        assertFalse(denied.isFinishing());

        AiTrainingDetailActivity missing = open("p9");
        // An eid the server does not have closes the screen after a toast.
        TestServer.waitFor(missing::isFinishing);
        assertEquals("陪练不存在", ShadowToast.getTextOfLatestToast());
    }
}
