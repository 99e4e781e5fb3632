/*
 * Robolectric tests of the exam detail screen against a stub server whose "now" field serves as
 * the server clock. They check the attempt counts and dates, whether start is enabled across time
 * windows and remaining attempts, how each record opens according to its status, and the
 * resubmission of answers kept in the local database after a failed submit. The launch helper
 * passes the eid both as an extra and inside a Task, and launchLoaded also waits until the
 * attempts text is filled. A test writes local records with keep before launching, so the screen
 * finds them when it loads. Tests that stop the server partway through set the field to null so
 * that tearDown skips it.
 */
package com.norlevik.hdms.app.ui.main.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.db.DbHelper;
import com.norlevik.hdms.app.db.LocalDataDaoImpl;
import com.norlevik.hdms.app.model.LocalData;
import com.norlevik.hdms.app.model.Task;
import com.norlevik.hdms.app.model.exam.ExamResult;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExamDetailActivityTest {

    // e1 open (2 records), e2 not begun, e3 ended, e4 no attempts left, e5 not available,
    // e6 an unsubmitted paper p62, e7 no permission
    private static final String DATA = """
            {"now":"2026-06-15 10:00:00","exams":[
             {"eid":"e1","name":"安全考试","des":"带好证件","begin":"2026-06-01 09:00","end":"2026-06-30 18:00",
              "time_limit":60,"max_times":3,"pass_score":"60","paper_eid":"p3","token":"tk","api_server":"http://exam.example",
              "available":true,"showPaper":true,"showPassed":true,"correctAnswer":true,"records":[
               {"eid":"p1","paper_status_v4":3,"score":"50","submitTime":"2026-06-02 10:00","ques":[
                {"eid":"q1","type":"1","yourAnswer1":"[2]","correctAnswer1":"[2]"},
                {"eid":"q2","type":"2","yourAnswer1":"[1, 3]","correctAnswer1":"[1,3]"},
                {"eid":"q3","type":"4","yourAnswer1":"[\\"abc\\"]"}]},
               {"eid":"p2","paper_status_v4":4}]},
             {"eid":"e2","name":"未开始","begin":"2026-07-01 09:00","end":"2026-07-30 18:00","max_times":1,"pass_score":"60","available":true},
             {"eid":"e3","name":"已结束","begin":"2026-06-01 09:00","end":"2026-06-10 18:00","max_times":1,"pass_score":"60","available":true},
             {"eid":"e4","name":"次数用完","begin":"2026-06-01 09:00","end":"2026-06-30 18:00","max_times":1,"pass_score":"60",
              "available":true,"records":[{"eid":"p41","paper_status_v4":3}]},
             {"eid":"e5","name":"不可用","begin":"2026-06-01 09:00","end":"2026-06-30 18:00","max_times":2,"pass_score":"60","available":false},
             {"eid":"e6","name":"补交","begin":"2026-06-01 09:00","end":"2026-06-30 18:00","time_limit":60,"max_times":3,
              "pass_score":"60","paper_eid":"p62","available":true,"showPaper":true,"records":[
               {"eid":"p61","paper_status_v4":3},{"eid":"p62","paper_status_v4":2,"available_time":1200}]},
             {"eid":"e7","name":"无权限考试","authorized":false}]}
            """;

    /**
     * Null until the first launch or explicit start in a test. Tests that stop it reset it to
     * null.
     */
    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) TestServer.stop(server);
    }

    private ExamDetailActivity launch(String eid) throws Exception {
        // Only the first launch in a test starts the server. A test that started it earlier, to
        // change "now" before loading, keeps its server.
        if (server == null) server = TestServer.start(DATA);
        Task task = new Task();
        task.setEid(eid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamDetailActivity.class);
        intent.putExtra("Intent_ExamDetailActivity_title", "考试标题");
        intent.putExtra("Intent_ExamDetailActivity_eid", eid);
        // The Task carries only the eid here.
        intent.putExtra("Intent_ExamDetailActivity_Task", task);
        return Robolectric.buildActivity(ExamDetailActivity.class, intent).setup().get();
    }

    private ExamDetailActivity launchLoaded(String eid) throws Exception {
        ExamDetailActivity activity = launch(eid);
        // A filled attempts line is the sign that the exam details have been applied.
        TestServer.waitFor(() -> text(activity, R.id.exam_detail_times_textview).length() > 0);
        return activity;
    }

    private static String text(ExamDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View start(ExamDetailActivity activity) {
        return activity.findViewById(R.id.exam_detail_study2_layout);
    }

    /**
     * Saves json under key as a LocalData row through DbHelper.createOrUpdate. One test relies on
     * a later keep under the same key replacing the earlier one.
     */
    private static void keep(String key, String json) {
        LocalData data = new LocalData();
        data.setEid(key);
        data.setJsonStr(json);
        new DbHelper<LocalData>().createOrUpdate(data);
    }

    /**
     * Builds the row view at position and fires the list's item-click listener with it, as a tap
     * would; the row id passed is simply the position.
     */
    private static void clickRecord(ExamDetailActivity activity, int position) {
        ListView list = activity.findViewById(R.id.exam_detail_record_listview);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Scans every dialog shown so far, not just the latest, and matches the content text of
     * MaterialDialogs exactly.
     */
    private static boolean alertShown(String text) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof MaterialDialog
                    && text.equals(((MaterialDialog) dialog).getContentView().getText().toString())) {
                return true;
            }
        }
        return false;
    }

    private static Intent waitForStarted(android.app.Activity activity) throws Exception {
        // Peeks first so that waiting does not consume the intent; the get below then takes it.
        // The start happens only after a server reply, hence the wait.
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheExamAndItsRecords() throws Exception {
        ExamDetailActivity activity = launchLoaded("e1");
        assertEquals("带好证件", text(activity, R.id.exam_detail_des_text));
        // 3 allowed attempts minus e1's 2 records leaves 1.
        assertEquals("您可以参加考试3次，剩余1次", text(activity, R.id.exam_detail_times_textview));
        assertEquals("开始日期:2026/06/01 09:00", text(activity, R.id.exam_detail_begin_time_label));
        assertEquals("考试时间：60分钟", text(activity, R.id.exam_detail_limit_time_label));
        assertEquals("通过百分制：60分", text(activity, R.id.exam_detail_pass_rule_label));
        ListView list = activity.findViewById(R.id.exam_detail_record_listview);
        assertEquals(2, list.getAdapter().getCount());
        // Row 1 is p2, whose paper_status_v4 of 4 shows the in-review label.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("批阅中", ((TextView) row.findViewById(R.id.exam_detail_record_item_status)).getText().toString());
        assertTrue(start(activity).isEnabled());
        // The warning area stays hidden while the exam is open and attempts remain.
        assertEquals(View.GONE, activity.findViewById(R.id.exam_detail_warn_bbg).getVisibility());
    }

    @Test
    public void aFailureShowsTheAlertAndNoPermissionItsView() throws Exception {
        // An unknown eid raises an alert carrying the not-found message; the activity itself is
        // not needed.
        launch("nope");
        TestServer.waitFor(() -> alertShown("考试不存在"));

        ExamDetailActivity activity = launch("e7");
        View view = activity.findViewById(R.id.exam_detail_un_authority_bbg);
        TestServer.waitFor(() -> view.getVisibility() == View.VISIBLE);
        assertEquals("无权限考试", ((TextView) view.findViewById(R.id.task_un_authority_view_title)).getText().toString());
    }

    @Test
    public void theStartButtonFollowsTheServerTimeAndTheAttemptsLeft() throws Exception {
        ExamDetailActivity notBegun = launchLoaded("e2");
        assertFalse(start(notBegun).isEnabled());
        GradientDrawable drawn = (GradientDrawable) start(notBegun).getBackground();
        // A disabled button is drawn grey, so the test reads the GradientDrawable's colour for its
        // current state.
        assertEquals(Color.parseColor("#C8C8C8"), drawn.getColor().getColorForState(drawn.getState(), 0));
        // Only the countdown's prefix is compared, not the remaining time it goes on to show.
        assertTrue(text(notBegun, R.id.exam_detail_warn_label).startsWith("距离考试开始还有"));

        ExamDetailActivity ended = launchLoaded("e3");
        assertFalse(start(ended).isEnabled());
        assertEquals("本次考试已结束，您没有参加本次考试！", text(ended, R.id.exam_detail_warn_label));

        ExamDetailActivity noneLeft = launchLoaded("e4");
        assertFalse(start(noneLeft).isEnabled());
        // One allowed attempt minus e4's single record leaves 0.
        assertEquals("您可以参加考试1次，剩余0次", text(noneLeft, R.id.exam_detail_times_textview));

        // e5 has 2 attempts and no records, but available false still keeps start disabled.
        assertFalse(start(launchLoaded("e5")).isEnabled());

        // the end is still checked against the server's clock when the button is pressed
        ExamDetailActivity open = launchLoaded("e1");
        // Moves the server clock past e1's end after the page has loaded. Pressing start then asks
        // the server for the time again, and the page shows the ended warning, alerts the end date
        // and starts no activity.
        server.getData().put("now", "2026-07-02 10:00:00");
        start(open).performClick();
        TestServer.waitFor(() -> "本次考试已结束！".equals(text(open, R.id.exam_detail_warn_label)));
        assertTrue(alertShown("考试截止日期：2026-06-30 18:00"));
        assertNull(shadowOf(open).getNextStartedActivity());
    }

    @Test
    public void startingOpensTheAnswerSheet() throws Exception {
        ExamDetailActivity activity = launchLoaded("e1");
        start(activity).performClick();
        Intent intent = waitForStarted(activity);
        assertEquals(AnswerExamActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("quiz", intent.getStringExtra("Intent_AnswerExamActivity_examType"));
        assertEquals("e1", intent.getStringExtra("Intent_AnswerExamActivity_examId"));
        assertEquals("p3", intent.getStringExtra("Intent_AnswerExamActivity_Paper_eid"));
        assertEquals("tk", intent.getStringExtra("Intent_AnswerExamActivity_Token"));
        AnswerExamActivity answer = Robolectric.buildActivity(AnswerExamActivity.class, intent).setup().get();
        assertEquals("安全考试", ((TextView) answer.findViewById(R.id.cobo_toolbar_title)).getText().toString());
    }

    @Test
    public void onTheDayAfterTheEndTheOpenButtonStillStarts() throws Exception {
        // The server is started here so that "now" can be set before the first load; launch then
        // reuses it.
        server = TestServer.start(DATA);
        // 2026-07-01 10:00 is the day after e1 ends at 2026-06-30 18:00, yet start stays enabled
        // and opens the answer sheet. The 2026-07-02 press in the other test is refused.
        server.getData().put("now", "2026-07-01 10:00:00");
        ExamDetailActivity activity = launchLoaded("e1");
        assertTrue(start(activity).isEnabled());
        start(activity).performClick();
        assertEquals(AnswerExamActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());
    }

    @Test
    public void aPaperKeptAfterAFailedSubmitIsResubmitted() throws Exception {
        // The e6 entry records a failed submit for p62; its answers are kept under "SUBMIT_" plus
        // the paper eid.
        keep("e6", "{\"submitFail\":\"true\",\"unSubmitPaperEid\":\"p62\"}");
        keep("SUBMIT_p62", "{\"answers\":\"[1,2]\",\"duration\":\"300\"}");
        ExamDetailActivity activity = launchLoaded("e6");
        // With a failed submit on record, the start button becomes a submit-paper button and the
        // warning asks for that paper to be submitted first.
        assertEquals("提交试卷", ((TextView) start(activity)).getText().toString());
        assertEquals("上一次考试有失败的交卷记录，请先提交", text(activity, R.id.exam_detail_warn_label));
        assertTrue(start(activity).isEnabled());

        start(activity).performClick();
        TestServer.waitFor(() -> "交卷成功".equals(ShadowToast.getTextOfLatestToast()));
        // The stub records resubmitted papers; p62's kept duration "300" arrives inside its
        // answers object.
        JSONObject paper = server.getData().getJSONArray("resubmittedPapers").getJSONObject(0);
        assertEquals("p62", paper.getString("eid"));
        assertEquals("300", paper.getJSONObject("answers").getString("duration"));
        // On success, both the exam's entry and the kept answers are removed from the local
        // database.
        assertNull(LocalDataDaoImpl.getInstance().findByEid("e6"));
        assertNull(LocalDataDaoImpl.getInstance().findByEid("SUBMIT_p62"));
        // the reload shows the paper submitted
        TestServer.waitFor(() -> "开始考试".equals(((TextView) start(activity)).getText().toString()));
        ListView list = activity.findViewById(R.id.exam_detail_record_listview);
        TestServer.waitFor(() -> "查看答卷".equals(((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.exam_detail_record_item_status)).getText().toString()));
    }

    @Test
    public void aResubmitThatFailsCanBeRetried() throws Exception {
        keep("e6", "{\"submitFail\":\"true\",\"unSubmitPaperEid\":\"p62\"}");
        keep("SUBMIT_p62", "{\"answers\":\"[1,2]\",\"duration\":\"300\"}");
        ExamDetailActivity activity = launchLoaded("e6");
        // Stopped after the load so that the resubmit fails. The field is nulled so tearDown does
        // not stop the server again.
        TestServer.stop(server);
        server = null;
        // Tapping the p62 record also sends the resubmit.
        clickRecord(activity, 1);
        TestServer.waitFor(() -> "交卷失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // On failure the progress dialog is dismissed, a retry toast is shown, and the kept
        // answers stay so the paper can be resubmitted later.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(LocalDataDaoImpl.getInstance().findByEid("SUBMIT_p62") != null);
    }

    @Test
    public void aKeptPaperWithTimeLeftContinuesAndWithoutNetworkTheResubmitWaits() throws Exception {
        // With submitFail false and p62 still holding 1200 of available_time, the button continues
        // the exam instead of submitting.
        keep("e6", "{\"submitFail\":\"false\",\"unSubmitPaperEid\":\"p62\"}");
        ExamDetailActivity activity = launchLoaded("e6");
        assertEquals("继续考试", ((TextView) start(activity)).getText().toString());
        start(activity).performClick();
        assertEquals(AnswerExamActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());

        // Marks e6 as failed again, this time with answers that carry no duration.
        keep("e6", "{\"submitFail\":\"true\",\"unSubmitPaperEid\":\"p62\"}");
        keep("SUBMIT_p62", "{\"answers\":\"[1]\"}");
        ExamDetailActivity offline = launchLoaded("e6");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the tap fail before any request is sent. The toast is
        // therefore read without waiting, the kept answers remain, and the stub has no
        // resubmittedPapers.
        shadowOf(cm).setActiveNetworkInfo(null);
        clickRecord(offline, 1);
        assertEquals("请检查网络，再重试", ShadowToast.getTextOfLatestToast());
        assertTrue(LocalDataDaoImpl.getInstance().findByEid("SUBMIT_p62") != null);
        assertNull(server.getData().get("resubmittedPapers"));
    }

    @Test
    public void aRecordOpensByItsStatus() throws Exception {
        ExamDetailActivity activity = launchLoaded("e1");
        // p2, with status 4, is only toasted as under review and does not open.
        clickRecord(activity, 1);
        assertEquals("该试卷正在批阅中", ShadowToast.getTextOfLatestToast());

        // p1, with status 3, opens the result screen with its three questions.
        clickRecord(activity, 0);
        Intent intent = waitForStarted(activity);
        assertEquals(ResultExamActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("安全考试", intent.getStringExtra("Intent_ResultExamActivity_examName"));
        ExamResult model = (ExamResult) intent.getSerializableExtra("Intent_ResultExamActivity_model");
        assertEquals(3, model.getQuestions().size());
        // Choice answers are 1-based indexes turned into letters: "[2]" becomes "B" and "[1, 3]"
        // becomes "AC". The type-4 text answer loses its brackets and quotes.
        assertEquals("B", model.getQuestions().get(0).getYourAnswer());
        assertEquals("AC", model.getQuestions().get(1).getYourAnswer());
        assertEquals("abc", model.getQuestions().get(2).getYourAnswer());
        assertTrue(model.isShowAnswer());
        assertFalse(model.isShowRightOrWrong());

        // a status-2 record with nothing kept on the device can't be opened
        ExamDetailActivity unsubmitted = launchLoaded("e6");
        // p62 has status 2 and nothing kept on the device in this test, so its record only toasts.
        clickRecord(unsubmitted, 1);
        assertEquals("该记录暂无法查看", ShadowToast.getTextOfLatestToast());
        // papers hidden from students
        ExamDetailActivity hidden = launchLoaded("e4");
        // e4 sets no showPaper flag, unlike e1, so its status-3 record is refused.
        clickRecord(hidden, 0);
        assertEquals("该试卷学员无权查看！", ShadowToast.getTextOfLatestToast());
    }
}
