/*
 * Robolectric tests drive OnLineStudyActivity against a StubServer seeded from DATA. Each test
 * launches the activity for a roster eid and waits until the fragment's pager holds pages. It then
 * clicks the navigation bar, the pages and the bottom bar, and checks the pages built, the intents
 * started, the toasts, and the records that reach the server or the local database. The
 * ThemeConfigs installed in setUp is shared through ThemeConfigsSingleton, and tests change it in
 * place. start must run before roster(), because server stays null until then. Private members
 * (mListViews, prepared, mediaPlayer, FileProvider's cache) are read by reflection.
 */
package com.norlevik.hdms.app.ui.main.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.loopj.android.http.PersistentCookieStore;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.db.OfflineCourseDaoImpl;
import com.norlevik.hdms.app.db.RecordDaoImpl;
import com.norlevik.hdms.app.model.exam.ExamResult;
import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.model.ThemeConfigsSingleton;
import com.norlevik.hdms.app.model.course.OfflineCourse;
import com.norlevik.hdms.app.model.course.Record;
import com.norlevik.hdms.app.ui.common.TTViewPager;
import com.norlevik.hdms.app.ui.main.eva.AnswerEvaActivity;
import com.norlevik.hdms.app.ui.main.exam.AnswerExamActivity;
import com.norlevik.hdms.app.ui.main.exam.ResultExamActivity;
import com.norlevik.hdms.app.ui.main.h5Editer.H5EditerActivity;
import com.norlevik.hdms.app.ui.main.task.fragment.OnLineStudyFragment;
import com.norlevik.hdms.app.ui.main.task.fragment.subviews.OnlineStudyAudioView;
import com.norlevik.hdms.app.ui.main.task.onlinetask.OnLineExamActivity;
import com.norlevik.hdms.app.ui.main.task.onlinetask.OnlineStudyCommentActivity;
import com.norlevik.hdms.app.ui.main.task.onlinetask.OnlineStudyMenuActivity;
import com.norlevik.hdms.app.ui.widget.TTVideoPlayerStandard;
import com.norlevik.hdms.app.util.FileUtil;
import com.norlevik.hdms.app.util.downloadmanager.DownloadIntentService;
import com.norlevik.hdms.server.StubServer;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

/**
 * Robolectric shadows the activities, services, WebView, MediaPlayer, toasts and looper, so all of
 * this runs in the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class OnLineStudyActivityTest {

    // r1: six pages (web, audio, web with a video, exam, eva, quick exercise) learnt in order; r2 an open course
    static final String DATA = """
            {"files":{"a.mp3":"ID3"},"rosters":[
             {"eid":"r1","speedup":true,"recordJson":"{\\"curr\\":\\"0\\"}",
              "course":{"eid":"c1","name":"安全课程","class_name":"EasyCourse","learnInOrder":true,"enable_comment":true,"nodes":[
               {"title":"第一节 介绍","type":"easy-content","url":"/m/node/1.html","masterMins":100},
               {"title":"第二节 音频","type":"easy-content","courseType":2,"content_url":"/files/a.mp3","contentMins":120},
               {"title":"第三节 视频","type":"easy-content","courseType":1,
                "content":"<p>看视频</p><video class=\\"video-js\\" poster=\\"http://media.example/p.jpg\\"><source src=\\"http://media.example/v.m3u8\\"></video><p>完</p>"},
               {"title":"课后测验","type":"easy-exam","test_id":"ex1","api_server":"http://exam.example"},
               {"title":"课程评估","type":"easy-eva"},
               {"title":"课中练习","type":"easy-exercise","test_id":"q1"}]},
              "exam":{"eid":"ex1","name":"课后测验","valid":true,"allowed":3,"size":2,"mastery":"60","score":"40","showScore":true,"token":"tk",
               "showPaper":true,"records":[{"eid":"p1","paper_status_v4":3,"score":"40"},{"eid":"p2","paper_status_v4":4}]},
              "eva":{"eid":"v1","name":"课程评估","valid":true,"score":4.5}},
             {"eid":"r2","course":{"eid":"c2","name":"公开课","class_name":"OpenCourse"}}],
             "exams":[{"eid":"ex1","records":[{"eid":"p1","paper_status_v4":3,"ques":[{"type":"2","yourAnswer1":"[1, 3]"}]},{"eid":"p2","paper_status_v4":4}]}],
             "exercises":[{"eid":"q1","questions":[
              {"id":"11","type":"1","des":"一加一","correctAnswer":"B","choices":[{"label":"A","des":"1"},{"label":"B","des":"2"}]},
              {"id":"12","type":"2","des":"偶数","correctAnswer":"AC","choices":[{"label":"A","des":"2"},{"label":"B","des":"3"},{"label":"C","des":"4"}]}]}]}
            """;

    /**
     * Null until start(); roster() and launch() depend on it.
     */
    private StubServer server;
    /**
     * Replaced by every launch; tearDown destroys only the last one, so tests that relaunch
     * destroy the earlier one themselves.
     */
    private ActivityController<OnLineStudyActivity> controller;
    /**
     * Set only by host(); tearDown uses it as the sign that both download services and the
     * FileProvider roots need undoing.
     */
    private ServiceController<DownloadIntentService> downloads;
    private ServiceController<FileDownloadService.SeparateProcessService> fileService;
    /**
     * One instance handed to the singleton, so a test's later setEdition or setRecordOnLearn is
     * seen by the activity without reinstalling it.
     */
    private final ThemeConfigs configs = new ThemeConfigs();

    @Before
    public void setUp() {
        // "EN" lets discussion open; the free-edition test clears it to get the blocking toast.
        configs.setEdition("EN");
        ThemeConfigsSingleton.getInstance().setThemeConfigs(configs);
        // the media the stand-in serves play for two minutes
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(120000, 0));
    }

    @After
    public void tearDown() throws Exception {
        // Tests that destroy the controller themselves would otherwise have it destroyed a second
        // time.
        if (controller != null && !controller.get().isDestroyed()) controller.pause().stop().destroy();
        if (downloads != null) {
            forgetFileProviderRoots();
            downloads.destroy();
            // The FileDownloader binding is dropped before its service is destroyed, so the next
            // test binds afresh.
            FileDownloader.getImpl().unBindService();
            fileService.destroy();
        }
        if (server != null) TestServer.stop(server);
        // Clearing the singleton keeps one test's theme changes from reaching the next test before
        // setUp installs its own.
        ThemeConfigsSingleton.getInstance().setThemeConfigs(null);
    }

    /**
     * Tests edit the returned object before launching or resuming and expect the activity to load
     * those edits from the server.
     */
    private JSONObject roster(String eid) {
        return server.find("rosters", eid);
    }

    /**
     * Makes each relative content_url absolute on the stub server, so "/files/a.mp3" becomes
     * server.getUrl() + "/files/a.mp3" and the audio page can fetch it. Rosters without nodes,
     * such as r2, get an empty array instead of a null iteration.
     */
    private void start() throws Exception {
        server = TestServer.start(DATA);
        for (Object o : server.list("rosters")) {
            JSONArray nodes = ((JSONObject) o).getJSONObject("course").getJSONArray("nodes");
            for (Object node : nodes == null ? new JSONArray() : nodes) {
                String url = ((JSONObject) node).getString("content_url");
                if (url != null) ((JSONObject) node).put("content_url", server.getUrl() + url);
            }
        }
    }

    /**
     * setup() runs create, start and resume. The pages appear only once the course data arrives,
     * so the wait on a non-empty adapter must come before any page is touched.
     */
    private OnLineStudyActivity launch(String eid) throws Exception {
        if (server == null) start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnLineStudyActivity.class);
        intent.putExtra("Intent_OnLineStudyActivity_eid", eid);
        intent.putExtra("Intent_OnLineStudyActivity_name", "安全课程");
        controller = Robolectric.buildActivity(OnLineStudyActivity.class, intent).setup();
        OnLineStudyActivity activity = controller.get();
        TestServer.waitFor(() -> pager(activity).getAdapter().getCount() > 0);
        return activity;
    }

    /** r1 opened at the given page (its record says so), learnt in any order. */
    private OnLineStudyActivity launchAt(int page) throws Exception {
        if (server == null) start();
        // launchAt(3) stores {"curr":"3"}. Turning learnInOrder off lets the right button and the
        // menu move past pages not yet passed.
        roster("r1").put("recordJson", "{\"curr\":\"" + page + "\"}");
        roster("r1").getJSONObject("course").put("learnInOrder", false);
        return launch("r1");
    }

    private static TTViewPager pager(OnLineStudyActivity activity) {
        return activity.findViewById(R.id.online_content_viewpager);
    }

    private static OnLineStudyFragment fragment(OnLineStudyActivity activity) {
        // The study fragment sits in the online_study_content container and owns the pager's page
        // views.
        return (OnLineStudyFragment) activity.getSupportFragmentManager().findFragmentById(R.id.online_study_content);
    }

    /**
     * Index matches node order: 0 web, 1 audio, 2 mixed web with video, 3 exam, 4 evaluation, 5
     * exercise.
     */
    private static View pageView(OnLineStudyActivity activity, int index) {
        OnLineStudyFragment fragment = fragment(activity);
        try {
            java.lang.reflect.Field views = OnLineStudyFragment.class.getDeclaredField("mListViews");
            views.setAccessible(true);
            return ((List<View>) views.get(fragment)).get(index);
        } catch (ReflectiveOperationException e) {
            // A renamed field turns into a failed assertion rather than a checked exception in
            // every caller.
            throw new AssertionError(e);
        }
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * peek leaves the intent queued while waiting; get then removes it, so the next call waits for
     * the next started activity.
     */
    private static Intent waitForStarted(Activity activity) throws Exception {
        TestServer.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void studiesTheCoursePageByPage() throws Exception {
        start();
        // Without masterMins the first page passes after a second on it, which the clicking loop
        // below relies on.
        roster("r1").getJSONObject("course").getJSONArray("nodes").getJSONObject(0).remove("masterMins");
        OnLineStudyActivity activity = launch("r1");
        TTViewPager pager = pager(activity);
        // One page per node: six nodes, six pages.
        assertEquals(6, pager.getAdapter().getCount());
        // The relative node url is expected under the app's own base address, not the stub
        // server's.
        assertEquals("https://learning.example/m/node/1.html", shadowOf((WebView) pageView(activity, 0)).getLastLoadedUrl());
        assertTrue(pageView(activity, 1) instanceof OnlineStudyAudioView);
        View mixed = pageView(activity, 2);
        assertTrue(mixed instanceof MixWebView);
        // The video tag inside the node's HTML gets its own player attached to the view, fed with
        // the source tag's src.
        assertTrue(((MixWebView) mixed).getCurPlayer().getParent() != null);
        assertEquals("http://media.example/v.m3u8", ((MixWebView) mixed).getCurPlayer().jzDataSource.getCurrentUrl());

        // a second on the page passes it, the next page opens and the record goes to the server
        TestServer.waitFor(() -> activity.findViewById(R.id.online_content_right_textview).performClick()
                && pager.getCurrentItem() == 1);
        // The record upload is asynchronous; the first record the server stored is read once the
        // array exists.
        TestServer.waitFor(() -> roster("r1").getJSONArray("records") != null);
        JSONObject record = JSON.parseObject(roster("r1").getJSONArray("records").getJSONObject(0).getString("param"));
        assertEquals("1", record.getString("curr"));
        // A page entry is fields joined by ';'; the tests read its first field and, elsewhere, its
        // third field as the seconds stayed.
        assertTrue(record.getString("0").startsWith("2;0;"));

        // back saves the record with the server and closes
        activity.onBackPressed();
        // Back finishes the activity only after the quit record is handled, so finishing is
        // awaited before reading quits.
        TestServer.waitFor(activity::isFinishing);
        JSONObject quit = roster("r1").getJSONArray("quits").getJSONObject(0);
        assertEquals("quitM", quit.getString("action"));
        assertEquals("1", JSON.parseObject(quit.getString("param")).getString("curr"));
        assertEquals("学习记录已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNextPageNeedsThisOnePassedWhenLearntInOrder() throws Exception {
        start();
        // showMaster is switched on for this course before launch.
        roster("r1").getJSONObject("course").put("showMaster", true);
        OnLineStudyActivity activity = launch("r1");
        // On page 0 the left button only shows the first-page toast.
        click(activity, R.id.online_content_left_textview);
        assertEquals("已经是第一页", ShadowToast.getTextOfLatestToast());
        // 100 s to master the first page: not passed after a second
        Thread.sleep(1100);
        // 1.1 s against masterMins 100 leaves page 0 unpassed, so the move is refused with a toast
        // and the pager stays at 0.
        click(activity, R.id.online_content_right_textview);
        assertEquals("通过当前小节后才能学习下一节！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager(activity).getCurrentItem());
        // Action 0 is ACTION_DOWN; the pager must not intercept it, so swiping cannot skip the
        // rule either.
        assertFalse(pager(activity).onInterceptTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 0, 0, 0)));
    }

    @Test
    public void aPassedPageOpensTheNext() throws Exception {
        start();
        // The stored entry "2;0;100" marks page 0 as already passed, so one click moves on with no
        // waiting.
        roster("r1").put("recordJson", "{\"0\":\"2;0;100\",\"curr\":\"0\"}");
        OnLineStudyActivity activity = launch("r1");
        click(activity, R.id.online_content_right_textview);
        assertEquals(1, pager(activity).getCurrentItem());
    }
    @Test
    public void theQuickExercisePageIsPassedByStayingOnItWhenLearntInOrder() throws Exception {
        start();
        // Page 5, the quick exercise, is the last page; once staying on it passes it, the right
        // click gives the last-page toast.
        roster("r1").put("recordJson", "{\"curr\":\"5\"}");
        OnLineStudyActivity activity = launch("r1");
        TestServer.waitFor(() -> activity.findViewById(R.id.online_content_right_textview).performClick()
                && "已经是最后一页".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theExamPageShowsTheResultAndOpensTheExam() throws Exception {
        // Set before launch so the exam button is drawn with this colour.
        configs.setBtnBackgroundColor("#1E88E5");
        OnLineStudyActivity activity = launchAt(3);
        View exam = pageView(activity, 3);
        // The attempts header becomes visible only after the exam data loads.
        TestServer.waitFor(() -> exam.findViewById(R.id.task_exam_item_begined_layout).getVisibility() == View.VISIBLE);
        // the open exam's button draws the theme's colour
        GradientDrawable drawn = (GradientDrawable) exam.findViewById(R.id.task_exam_item_action).getBackground();
        // The colour is read through the drawable's current state, since the background holds a
        // colour state list.
        assertEquals(Color.parseColor("#1E88E5"), drawn.getColor().getColorForState(drawn.getState(), 0));
        // With mastery 60 and score 40 the exam shows as failed.
        assertEquals("很遗憾，您未通过测验！", text(exam, R.id.task_exam_item_status));
        assertEquals("通过百分数：60   您的得分：40", text(exam, R.id.task_exam_item_result));
        // allowed 3 minus size 2 attempts leaves 1.
        assertEquals("剩余考试次数：1", text(exam, R.id.task_exam_item_remain));
        // every attempt shows under the header; the one being marked can't be opened, the finished one opens
        ListView attempts = exam.findViewById(R.id.task_exam_item_listview);
        // Three rows: the header plus the two records p1 and p2.
        TestServer.waitFor(() -> attempts.getChildCount() == 3);
        // Clicking the header row must not start anything, so the first intent awaited later comes
        // from p1.
        attempts.performItemClick(attempts.getChildAt(0), 0, 0);
        attempts.performItemClick(attempts.getChildAt(2), 2, 2);
        assertEquals("该记录暂无法查看", ShadowToast.getTextOfLatestToast());
        attempts.performItemClick(attempts.getChildAt(1), 1, 1);
        Intent result = waitForStarted(activity);
        assertEquals(ResultExamActivity.class.getName(), result.getComponent().getClassName());
        // p1's stored answer "[1, 3]" from the exams data is expected to reach the result screen
        // as "AC".
        assertEquals("AC", ((ExamResult) result.getSerializableExtra("Intent_ResultExamActivity_model")).getQuestions().get(0).getYourAnswer());

        exam.findViewById(R.id.task_exam_item_action).performClick();
        Intent answer = waitForStarted(activity);
        assertEquals(AnswerExamActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("ex1", answer.getStringExtra("Intent_AnswerExamActivity_examId"));
        // Opening the exam passes the exam id, type, token and the node's api_server; the server
        // also receives a recordEasy call.
        assertEquals("exer", answer.getStringExtra("Intent_AnswerExamActivity_examType"));
        assertEquals("tk", answer.getStringExtra("Intent_AnswerExamActivity_Token"));
        assertEquals("http://exam.example", answer.getStringExtra("Intent_AnswerExamActivity_Api_server"));
        assertTrue(server.getCalls().contains("/m/roster/Learn/BO.cobo#recordEasy"));
    }

    @Test
    public void aRefusedRecordReloadsTheTask() throws Exception {
        OnLineStudyActivity activity = launchAt(3);
        View exam = pageView(activity, 3);
        TestServer.waitFor(() -> exam.findViewById(R.id.task_exam_item_begined_layout).getVisibility() == View.VISIBLE);
        // the study period is over and the exam passed meanwhile
        roster("r1").put("roster", JSON.parseObject("{\"valid\":false}"));
        roster("r1").getJSONObject("exam").put("exercisePassed", true);
        roster("r1").getJSONObject("exam").put("score", "80");
        // Pausing and resuming makes the activity ask for the task again (viewM) and redraw the
        // exam page from the changed roster.
        controller.pause().resume();
        TestServer.waitFor(() -> "恭喜您，您已通过考试！".equals(text(exam, R.id.task_exam_item_status)));
        assertEquals("通过百分数：60   您的得分：80", text(exam, R.id.task_exam_item_result));
        assertTrue(server.getCalls().contains("/m/roster/Learn/BO.cobo#viewM"));
    }

    @Test
    public void theEvaluationAndTheQuickExerciseOpenTheirScreens() throws Exception {
        OnLineStudyActivity activity = launchAt(4);
        View eva = pageView(activity, 4);
        // The score 4.5 comes from the roster's eva object, and the page is drawn once it loads.
        TestServer.waitFor(() -> "您对该课程的综合评分：4.5".equals(text(eva, R.id.task_eva_item_score)));
        assertEquals("尚未评估", text(eva, R.id.task_eva_item_result));
        eva.findViewById(R.id.task_eva_item_action).performClick();
        Intent answer = waitForStarted(activity);
        assertEquals(AnswerEvaActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals("v1", answer.getStringExtra("Intent_AnswerEvaActivity_evaId"));

        // learnInOrder is off, so the right click moves straight from page 4 to page 5.
        click(activity, R.id.online_content_right_textview);
        View exercise = pageView(activity, 5);
        exercise.findViewById(R.id.easy_exam_item_action).performClick();
        // The exercise is started for a result, which is fed back below.
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(OnLineExamActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("q1", open.getStringExtra("Intent_OnLineExamActivity_examId"));

        // the exercise's paper is answered, one answer wrong and one right, and handed in
        OnLineExamActivity answering = Robolectric.buildActivity(OnLineExamActivity.class, open).setup().get();
        ViewGroup questions = answering.findViewById(R.id.online_exam_question_layout);
        // Four children, where children 1 and 3 are the choice groups of questions 11 and 12.
        TestServer.waitFor(() -> questions.getChildCount() == 4);
        ((ViewGroup) questions.getChildAt(1)).getChildAt(0).performClick();
        ((ViewGroup) questions.getChildAt(3)).getChildAt(0).performClick();
        ((ViewGroup) questions.getChildAt(3)).getChildAt(2).performClick();
        click(answering, R.id.online_exam_submit);
        assertTrue(answering.isFinishing());
        // The answering screen's result code and intent are handed back as the study activity's
        // result.
        shadowOf(activity).receiveResult(open, shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
        WebView web = exercise.findViewById(R.id.easy_exam_item_webview);
        // Choosing A for question 11 (wants B) gives value 0; choosing A and C for question 12
        // (wants AC) gives value 1. The result is pushed into the page's web view as a script URL.
        assertEquals("javascript:update([{eid:\"11\",key:\"一加一\",value:0},{eid:\"12\",key:\"偶数\",value:1},]);",
                shadowOf(web).getLastLoadedUrl());

        // an exercise that can't be loaded closes
        OnLineExamActivity missing = Robolectric.buildActivity(OnLineExamActivity.class,
                new Intent(activity, OnLineExamActivity.class).putExtra("Intent_OnLineExamActivity_examId", "q9")).setup().get();
        TestServer.waitFor(missing::isFinishing);
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theBottomBarOpensNotesDiscussionAndTheCatalogue() throws Exception {
        OnLineStudyActivity activity = launchAt(0);
        click(activity, R.id.online_content_note_textview);
        Intent note = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5EditerActivity.class.getName(), note.getComponent().getClassName());
        assertEquals("c1", note.getStringExtra("Intent_H5EditerActivity_Eid"));
        // The note editor receives the course eid c1 and type 100.
        assertEquals(100, note.getIntExtra("Intent_H5EditerActivity_Type", 0));

        click(activity, R.id.online_content_comment_textview);
        Intent comment = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlineStudyCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("c1", comment.getStringExtra("Intent_OnlineStudyCommentActivity_Eid"));

        click(activity, R.id.online_content_menu_textview);
        Intent menu = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(OnlineStudyMenuActivity.class.getName(), menu.getComponent().getClassName());
        // The catalogue receives all six nodes.
        assertEquals(6, ((List<?>) menu.getSerializableExtra("Intent_LeftRosterNodeActivity_Nodes")).size());
        // A result selecting node 2 moves the pager to page 2.
        shadowOf(activity).receiveResult(menu, Activity.RESULT_OK, new Intent().putExtra("Intent_OnLineStudyActivity_Sel_Node", 2));
        assertEquals(2, pager(activity).getCurrentItem());
    }

    @Test
    public void discussionIsBlockedOnTheFreeEditionAndWhenCommentsAreOff() throws Exception {
        // Free edition: the comment button is blocked with a toast and no screen opens.
        configs.setEdition("");
        OnLineStudyActivity activity = launchAt(0);
        click(activity, R.id.online_content_comment_textview);
        assertEquals("您当前为免费版，如需使用讨论功能请升级为付费版！", ShadowToast.getTextOfLatestToast());
        configs.setEdition("EN");
        roster("r1").getJSONObject("course").put("enable_comment", false);
        // The first activity is destroyed before relaunching, since tearDown only handles the
        // controller of the last launch.
        controller.pause().stop().destroy();
        activity = launch("r1");
        click(activity, R.id.online_content_comment_textview);
        assertEquals("该课程未开启讨论！", ShadowToast.getTextOfLatestToast());
        // Comments disabled on the course: the toast shows and no discussion screen starts.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void anOpenCourseIsItsPlayerPage() throws Exception {
        OnLineStudyActivity activity = launch("r2");
        assertEquals(1, pager(activity).getAdapter().getCount());
        // An open course becomes a single player page whose URL carries the course eid c2.
        assertEquals("https://learning.example/m/ajax/jwplayer.cobo?eid=c2", shadowOf((WebView) pageView(activity, 0)).getLastLoadedUrl());
    }

    @Test
    public void aNodeOfAnUnknownKindKeepsItsPageAndAutoPlayPastThePagesIsSkipped() throws Exception {
        start();
        // A seventh node of a type the app does not know still gets its own page.
        roster("r1").getJSONObject("course").getJSONArray("nodes").add(JSON.parseObject("{\"title\":\"问卷\",\"type\":\"survey\"}"));
        OnLineStudyActivity activity = launch("r1");
        assertEquals(7, pager(activity).getAdapter().getCount());
        controller.pause().stop().destroy();

        // an open course is one page whatever node its record is at
        configs.setOpenPlay(true);
        roster("r2").put("recordJson", "{\"curr\":\"1\"}");
        roster("r2").getJSONObject("course").put("nodes", JSON.parseArray("[{\"title\":\"一\",\"type\":\"easy-content\"},{\"title\":\"二\",\"type\":\"easy-content\"}]"));
        activity = launch("r2");
        // Two seconds on the looper let any delayed automatic play run before the count is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, pager(activity).getAdapter().getCount());
    }

    @Test
    public void aRecreatedPageLoadsTheCourseAgain() throws Exception {
        launchAt(2);
        // The recreated activity is a new instance that loads the course again and returns to page
        // 2 from the record.
        controller.recreate();
        OnLineStudyActivity again = controller.get();
        TestServer.waitFor(() -> pager(again).getAdapter().getCount() == 6);
        assertEquals(2, pager(again).getCurrentItem());
    }

    @Test
    public void theVideoBridgeTurnsTheScreenOnTheMainThread() throws Exception {
        OnLineStudyActivity activity = launchAt(0);
        // "local_obj" is the name under which the page's JavaScript reaches the bridge.
        Object bridge = shadowOf((WebView) pageView(activity, 0)).getJavascriptInterface("local_obj");
        java.lang.reflect.Method playing = bridge.getClass().getMethod("playing");
        // setAccessible lets the reflective call through even if the bridge's class is not public.
        playing.setAccessible(true);
        // The lambda can only capture effectively final variables, so a one-element array carries
        // any exception out of the thread.
        Throwable[] thrown = new Throwable[1];
        // a page script calls the bridge on a thread of its own
        Thread script = new Thread(() -> {
            try {
                playing.invoke(bridge);
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        script.start();
        // join makes sure the call finished before thrown is checked.
        script.join();
        assertNull(thrown[0]);
        // The orientation change and hidden action bar appear only after the main looper runs, so
        // the bridge must post its work there.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertFalse(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void aPageGetsTheSessionCookieAndTheLogNotItsValue() throws Exception {
        BasicClientCookie cookie = new BasicClientCookie("sid", "s3cret");
        cookie.setDomain("learning.example");
        cookie.setPath("/");
        // The session cookie is stored where the app's HTTP client keeps cookies, for the app's
        // domain.
        new PersistentCookieStore(RuntimeEnvironment.getApplication()).addCookie(cookie);
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Standard output is captured during the launch only; the finally block restores it even
        // if launch fails.
        System.setOut(new PrintStream(log, true));
        try {
            launchAt(0);
        } finally {
            System.setOut(out);
        }
        assertTrue(CookieManager.getInstance().getCookie("https://learning.example/m/node/1.html").contains("sid=s3cret"));
        // The page's WebView cookie jar must hold the session cookie, while the captured output
        // must not contain its value.
        assertFalse(log.toString().contains("s3cret"));
    }

    @Test
    public void jumpingToAPageKeepsTheTimeOfThePageLeft() throws Exception {
        OnLineStudyActivity activity = launchAt(0);
        OnLineStudyFragment fragment = fragment(activity);
        TestServer.waitFor(() -> fragment.getStaySeconds() >= 2);
        // Jumping to page 1 after at least 2 s on page 0 must store page 0's time and start page 1
        // near zero.
        fragment.showContentAtIndex(1);
        activity.onBackPressed();
        TestServer.waitFor(activity::isFinishing);
        JSONObject record = JSON.parseObject(roster("r1").getJSONArray("quits").getJSONObject(0).getString("param"));
        // The third field of each page entry is the seconds stayed: at least 2 for page 0 and
        // under 2 for page 1.
        assertTrue(Integer.parseInt(record.getString("0").split(";")[2]) >= 2);
        assertTrue(Integer.parseInt(record.getString("1").split(";")[2]) < 2);
    }

    @Test
    public void theStayTimeStartsFromAPlainRecordAndCountsAgainAfterTheNotes() throws Exception {
        // play time is recorded: on a text page the stay timer counts
        configs.setRecordOnLearn(1);
        start();
        // The plain entry "30", without fields, seeds page 0's stay time, so the timer starts at
        // 30 s or more.
        roster("r1").put("recordJson", "{\"0\":\"30\",\"curr\":\"0\"}");
        OnLineStudyFragment fragment = fragment(launch("r1"));
        assertTrue(fragment.getStaySeconds() >= 30);

        click(controller.get(), R.id.online_content_note_textview);
        // The notes screen pauses the activity; the stay time is sampled at that point.
        controller.pause();
        int left = fragment.getStaySeconds();
        controller.resume();
        // After resume the timer must grow by more than a second beyond the sample, so it counts
        // again.
        TestServer.waitFor(() -> fragment.getStaySeconds() > left + 1);
    }

    @Test
    public void theTimersGoIntoTheRecords() throws Exception {
        // study time counted while on a content page
        configs.setRecordOnLearn(2);
        OnLineStudyActivity activity = launchAt(0);
        OnLineStudyFragment fragment = fragment(activity);
        // Both the total study time and page 0's stay time must reach 2 s before leaving.
        TestServer.waitFor(() -> fragment.getTotalSeconds() >= 2 && fragment.getStaySeconds() >= 2);
        activity.onBackPressed();
        TestServer.waitFor(activity::isFinishing);
        JSONObject quit = roster("r1").getJSONArray("quits").getJSONObject(0);
        // param2 carries the total seconds; the server adds it to learnSeconds, so the two must be
        // equal.
        assertTrue(quit.getIntValue("param2") >= 2);
        String[] page = JSON.parseObject(quit.getString("param")).getString("0").split(";");
        assertEquals("2", page[0]);
        assertTrue(Integer.parseInt(page[2]) >= 2);
        assertEquals(quit.getIntValue("param2"), roster("r1").getIntValue("learnSeconds"));
    }

    @Test
    public void offlineTheCopyIsStudiedAndItsRecordKept() throws Exception {
        start();
        OfflineCourse copy = new OfflineCourse();
        copy.setEid("r1");
        copy.setJsonFile(JSON.toJSONString(roster("r1")));
        // The local copy holds r1's roster JSON as the app would have saved it for offline study.
        OfflineCourseDaoImpl.getInstance().updateByEid(copy);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the activity build its pages from the local copy.
        shadowOf(cm).setActiveNetworkInfo(null);
        OnLineStudyActivity activity = launch("r1");
        assertEquals(6, pager(activity).getAdapter().getCount());
        TestServer.waitFor(() -> activity.findViewById(R.id.online_content_right_textview).performClick()
                && pager(activity).getCurrentItem() == 1);
        activity.onBackPressed();
        // Offline, back finishes at once, with no server round trip.
        assertTrue(activity.isFinishing());
        List<Record> records = RecordDaoImpl.getInstance().findAll();
        assertEquals(1, records.size());
        assertEquals("1", JSON.parseObject(records.get(0).getRecordJson()).getString("curr"));
        // The saved record and the record inside the offline copy must match, both at page 1.
        assertEquals(records.get(0).getRecordJson(),
                JSON.parseObject(OfflineCourseDaoImpl.getInstance().queryByPK("r1").getJsonFile()).getString("recordJson"));
        // No request reached the server during the whole test.
        assertEquals(0, server.getCalls().size());
    }
    // What Android gives the app: the download services it binds run, storage is there and may be managed
    private void host() throws ReflectiveOperationException {
        // The services are created directly and their binders registered, so bindService from the
        // app connects to them in-process.
        Application app = RuntimeEnvironment.getApplication();
        downloads = Robolectric.buildService(DownloadIntentService.class).create();
        bind(new Intent(app, DownloadIntentService.class), downloads.get().onBind(null));
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        fileService = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create();
        bind(intent, fileService.get().onBind(intent));
        // A MessageSnapshotGate is installed as the receiver of FileDownloader's message
        // snapshots.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        ShadowEnvironment.addExternalDir("sdcard");
        // Registers stats for the app's save path (all three counts 1000), so the storage query
        // for it gets an answer.
        ShadowStatFs.registerStats(FileUtil.getSavePath(), 1000, 1000, 1000);
        forgetFileProviderRoots();
    }

    // FileProvider keeps the roots it found, which lie in this test's own temporary folder
    private static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // sCache is a private static map in FileProvider; clearing it forces roots to be found
        // again for the current test.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    private static void bind(Intent intent, IBinder binder) {
        // Robolectric returns this binder from bindService for any intent matching this one.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), binder);
    }

    // Like TestServer.waitFor, letting the main looper's clock run: FileDownloader posts its callbacks with a delay
    private static void waitLetting(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    @Test
    public void aLinkedFileIsDownloadedAndOpened() throws Exception {
        start();
        // The PDF is served from the stub server's files, as a.mp3 is.
        server.getData().getJSONObject("files").put("guide.pdf", "%PDF-1.4 guide");
        host();
        OnLineStudyActivity activity = launchAt(0);
        WebView web = (WebView) pageView(activity, 0);
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An ordinary HTML link stays in the WebView.
        assertFalse(client.shouldOverrideUrlLoading(web, server.getUrl() + "/m/node/2.html"));
        // A file link, even with a query string, is taken over and downloaded, then opened as a
        // PDF view intent.
        assertTrue(client.shouldOverrideUrlLoading(web, server.getUrl() + "/files/guide.pdf?v=1"));
        waitLetting(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());

        // A file the server lacks ends in the open-failure toast and starts no activity.
        client.shouldOverrideUrlLoading(web, server.getUrl() + "/files/missing.pdf");
        waitLetting(() -> "打开失败，建议在PC端查看".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
    @Test
    public void theAudioPagePlaysAndSeeks() throws Exception {
        OnLineStudyActivity activity = launchAt(1);
        OnlineStudyAudioView audio = (OnlineStudyAudioView) pageView(activity, 1);
        // The 120000 ms media length from setUp is shown as 02:00.
        assertEquals("02:00", text(audio, R.id.online_study_audio_total_time_textview));
        TestServer.waitFor(() -> {
            try {
                // Playing before the private prepared flag turns true would not start playback.
                return (boolean) field(audio, "prepared");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        audio.findViewById(R.id.online_study_audio_play_textview).performClick();
        TestServer.waitFor(audio::isPlaying);
        SeekBar bar = audio.findViewById(R.id.online_study_audio_progress);
        // Moving the bar and ending the touch is what makes the view seek; progress 30 must move
        // the player to at least 30000 ms.
        bar.setProgress(30);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer player = (MediaPlayer) field(audio, "mediaPlayer");
        assertTrue(player.getCurrentPosition() >= 30000);
        // A second click on the same button pauses playback.
        audio.findViewById(R.id.online_study_audio_play_textview).performClick();
        TestServer.waitFor(() -> !audio.isPlaying());
    }

    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField searches only the runtime class itself, so a field declared in a
        // superclass is not found.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
