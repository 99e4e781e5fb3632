/*
 * Robolectric tests that drive CourseDetailActivity against a StubServer seeded with DATA, then
 * check labels, tab rows, dialogs, toasts, started intents and the data the server records. A
 * screen is opened either by course id with Type 1 or by roster id with Type 3, and its load
 * finishes asynchronously, so every check waits with TestServer.waitFor before asserting. One
 * server is started lazily per test and shared by every activity that test opens, so writes made
 * by an earlier screen, such as orders or rosters, are still visible to later assertions in the
 * same test. The static helpers read text views, render the current tab list as "title|sub" rows,
 * and find and click dialog text by searching the view tree.
 */
package com.norlevik.hdms.app.ui.main.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.ui.main.approve.ApproveDetailActivity;
import com.norlevik.hdms.app.ui.main.shopcart.ShopCartActivity;
import com.norlevik.hdms.app.ui.main.task.OnLineStudyActivity;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest {

    // c1 open, not enrolled; c2 enrolled (r2) and in package p1; c3 disabled; c4 mine; c5 PC only; c6 an exam course
    // out of its window; c7 open but approved first; c8 not public; c9 a free store course; c10 a paid one;
    // c11 an open course enrolled (r11); c12 enrolled with the daily limit used up (r12)
    static final String DATA = """
            {"firstChecker":"部门经理","requester":{"name":"我"},"courses":[
             {"eid":"c1","name":"安全生产入门","class_name":"EasyCourse","local":true,"open":true,"mobileable":true,"status":2020,
              "des":"<p>入门课程</p>","keywords":"安全;生产","learners":12,"nodes":[{"title":"第一节","type":"easy-content"}],
              "comments":[{"name":"张三","content":"很好","time":"2026-05-01"},{"name":"李四","content":"实用","time":"2026-05-02"}],
              "related":["c2","c9"],"eva":{"score":4.5}},
             {"eid":"c2","name":"消防知识","class_name":"EasyCourse","local":true,"open":true,"mobileable":true,"status":2020,"des":"消防","learners":10001},
             {"eid":"c3","name":"旧课程","class_name":"EasyCourse","local":true,"open":true,"mobileable":true,"status":9,"disabled":true},
             {"eid":"c4","name":"我的草稿","class_name":"EasyCourse","local":true,"open":true,"mobileable":true,"status":1,"creator":true},
             {"eid":"c5","name":"电脑课程","class_name":"EasyCourse","local":true,"open":true,"mobileable":false,"status":2020},
             {"eid":"c6","name":"年度考试","class_name":"EasyCourse","courseType":5,"local":true,"open":true,"mobileable":true,"status":2020,
              "nodes":[{"title":"考试","type":"exam","exam":{"onTime":true,"begin":"2020-01-01 00:00","end":"2020-01-31 00:00"}}]},
             {"eid":"c7","name":"领导力","class_name":"EasyCourse","local":true,"open":true,"need_approve":true,"mobileable":true,"status":2020},
             {"eid":"c8","name":"内部课程","class_name":"EasyCourse","local":true,"open":false,"enableApply":true,"mobileable":true,"status":2020},
             {"eid":"c9","name":"免费商店课","class_name":"EasyCourse","local":false,"price":"0","mobileable":true,"status":2020},
             {"eid":"c10","name":"付费商店课","class_name":"EasyCourse","local":false,"price":"99","mobileable":true,"status":2020},
             {"eid":"c11","name":"公开课","class_name":"OpenCourse","local":true,"open":true,"mobileable":true,"status":2020,"images":["/img/c11.png"]},
             {"eid":"c12","name":"限时课程","class_name":"EasyCourse","local":true,"open":true,"mobileable":true,"status":2020},
             {"eid":"c13","name":"中欧课程","class_name":"CeibsCourse","local":true,"open":true,"mobileable":true,"status":2020},
             {"eid":"c14","name":"喜马拉雅课程","class_name":"XimalayaCourse","local":true,"open":true,"mobileable":true,"status":2020},
             {"eid":"c15","name":"保险课程","class_name":"IachinaCourse","local":true,"open":true,"mobileable":true,"status":2020},
             {"eid":"c16","name":"一念课程","class_name":"YiNianCourse","local":true,"open":true,"mobileable":true,"status":2020},
             {"eid":"c17","name":"提示课程","class_name":"EasyCourse","local":true,"open":true,"mobileable":true,"status":2020}],
             "rosters":[
             {"eid":"r2","recordJson":"{\\"0\\":\\"2;a;b\\",\\"1\\":\\"1;a;b\\",\\"2\\":\\"1;x;y\\"}","exam":{"eid":"ex1","name":"课后测验"},
              "course":{"eid":"c2","name":"消防知识","class_name":"EasyCourse","local":true,"open":true,"mobileable":true,"status":2020,"nodes":[
               {"title":"第一节 火灾","type":"easy-content"},{"title":"第二节 逃生","type":"easy-content"},{"title":"测验","type":"easy-exam"},{"title":"第四节 演练","type":"easy-content"}]},
              "roster":{"valid":true,"times":2,"cancalable":true}},
             {"eid":"r11","course":{"eid":"c11","name":"公开课","class_name":"OpenCourse","local":true,"open":true,"mobileable":true,"status":2020,
               "url":"http://media.example/open.mp4","images":["/img/c11.png"]},"roster":{"valid":true,"times":1}},
             {"eid":"r12","timeLimit":{"needLimit":true,"remainMins":0,"limitHours":"2"},
              "course":{"eid":"c12","name":"限时课程","class_name":"EasyCourse","local":true,"open":true,"mobileable":true,"status":2020,"nodes":[{"title":"一","type":"easy-content"}]},
              "roster":{"valid":true,"times":1}},
             {"eid":"r13","course":{"eid":"c13","name":"中欧课程","class_name":"CeibsCourse","local":true,"open":true,"mobileable":true,"status":2020},"roster":{"valid":true}},
             {"eid":"r14","course":{"eid":"c14","name":"喜马拉雅课程","class_name":"XimalayaCourse","local":true,"open":true,"mobileable":true,"status":2020},"roster":{"valid":true}},
             {"eid":"r15","course":{"eid":"c15","name":"保险课程","class_name":"IachinaCourse","local":true,"open":true,"mobileable":true,"status":2020},"roster":{"valid":true}},
             {"eid":"r16","course":{"eid":"c16","name":"一念课程","class_name":"YiNianCourse","local":true,"open":true,"mobileable":true,"status":2020},"roster":{"valid":true}},
             {"eid":"r17","playWarning":"您今天已学习三门课程","course":{"eid":"c17","name":"提示课程","class_name":"EasyCourse","local":true,"open":true,"mobileable":true,"status":2020,
               "nodes":[{"title":"一","type":"easy-content"}]},"roster":{"valid":true}}],
             "coursePackages":[{"eid":"p1","name":"消防方案","learners":3,"result":[{"eid":"c2","name":"消防知识","type":"course"}]}]}
            """;

    /**
     * Null until a test starts it through loaded, study or directly; within one test it stays the
     * same instance, so counts such as orders include writes from every screen opened so far.
     */
    private StubServer server;

    @After
    public void tearDown() {
        // Stops only a server that was started, so a test that never started one still tears down
        // without error.
        if (server != null) TestServer.stop(server);
    }

    /**
     * Launch intent for the course-id route, Type 1; the roster route used by study and the
     * daily-limit test puts a RosterId extra with Type 3 instead.
     */
    static Intent intent(String courseId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class);
        intent.putExtra("Intent_CourseDetailActivity_CourseId", courseId);
        intent.putExtra("Intent_CourseDetailActivity_Type", 1);
        return intent;
    }

    static CourseDetailActivity open(String courseId) {
        // setup() runs create, start and resume, but the course still loads in the background. The
        // server is not started here, so callers either start it first or, as with "nope", rely on
        // one already running.
        return Robolectric.buildActivity(CourseDetailActivity.class, intent(courseId)).setup().get();
    }

    private CourseDetailActivity loaded(String courseId) throws Exception {
        // Started only on the first call in a test, so later screens in the same test see what
        // earlier ones wrote.
        if (server == null) server = TestServer.start(DATA);
        CourseDetailActivity a = open(courseId);
        // Ready means the header name is filled and at least one tab fragment exists; the idle
        // then runs the UI work the load posted to the main looper, so tab contents can be read
        // straight away.
        TestServer.waitFor(() -> text(a, R.id.course_detail_name_txt).length() > 0 && a.fragments.size() > 0);
        idle();
        return a;
    }

    static void idle() {
        // Work posted to the main looper runs only when the test drains it here; clicks that post
        // their results need this before their effects can be asserted.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    public static String text(Activity a, int id) {
        // Casts the view to TextView without a check, so an id that is absent from the layout or
        // is not a TextView fails the test with an exception rather than returning an empty
        // string.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String right(Activity a) {
        return text(a, R.id.course_detail_bottom_right);
    }

    static String warning(Activity a) {
        // Returns "" while the warning layout is not VISIBLE, so a hidden warning and an empty one
        // compare the same.
        return a.findViewById(R.id.course_detail_waring2_layout).getVisibility() == View.VISIBLE ? text(a, R.id.warning2_tips_tv) : "";
    }

    /** The rows of the tab list shown now, as "title|sub". */
    public static String rows(Activity a) {
        // A missing list view would throw here, so waits check findViewById for null before
        // calling rows; an empty adapter gives "".
        ListView list = a.findViewById(R.id.course_tab_listview);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row every time, so the text read
            // comes from the data at this position and not from a recycled view.
            View row = list.getAdapter().getView(i, null, list);
            // Rows are joined with commas and each is written as title, a bar, then sub; for
            // example the package tab renders "消防方案|3人学习".
            sb.append(i > 0 ? "," : "").append(((TextView) row.findViewById(R.id.course_tab_item_title)).getText())
                    .append("|").append(((TextView) row.findViewById(R.id.course_tab_item_sub)).getText());
        }
        return sb.toString();
    }

    public static void clickDialogText(String text) {
        // Fails with a NullPointerException if no view in the latest dialog has exactly this text;
        // the idle afterwards runs whatever the click posted.
        View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        found.performClick();
        idle();
    }

    public static View find(View root, String text) {
        // Depth-first over the view tree, returning the first TextView, in child order, whose
        // whole text equals the argument, or null when there is none.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void loadsTheEnrolledCourseIntoItsTabs() throws Exception {
        CourseDetailActivity a = loaded("c2");
        // The right button depends on the roster, which arrives after the course, so its text is
        // awaited separately from the header.
        TestServer.waitFor(() -> "继续学习".equals(right(a)));
        assertEquals("消防知识", text(a, R.id.course_detail_name_txt));
        // 10001 learners show as "10000+" in the header, while the related-courses tab below shows
        // the full 10001.
        assertEquals("10000+", text(a, R.id.course_detail_learners));
        assertEquals("内训课程", text(a, R.id.course_detail_type));
        assertEquals("取消学习", text(a, R.id.course_detail_bottom_left));
        // The study tab first: the nodes with their states from the roster's record
        TestServer.waitFor(() -> a.findViewById(R.id.course_tab_listview) != null && rows(a).length() > 0);
        // The record keys 0, 1 and 2 set the states of the first three nodes: 2 shows as 已完成, 1 on
        // a content node as 学习中 and 1 on the exam node as 已通过; the fourth node has no key and
        // shows 未开始.
        assertEquals("第一节 火灾|已完成,第二节 逃生|学习中,测验|已通过,第四节 演练|未开始", rows(a));
        // In a package: the package tab lists it
        assertEquals(View.VISIBLE, a.findViewById(R.id.course_detail_coursepackage).getVisibility());
        // The package tab exists because c2 is listed in p1's result; for c1, which no package
        // contains, the view is absent rather than hidden.
        a.findViewById(R.id.course_detail_coursepackage).performClick();
        TestServer.waitFor(() -> rows(a).startsWith("消防方案"));
        assertEquals("消防方案|3人学习", rows(a));

        a.findViewById(R.id.course_detail_bottom_right).performClick();
        // peek waits for the intent without taking it; getNextStartedActivity then takes it off
        // the queue, so a later call sees only newer intents.
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent study = shadowOf(a).getNextStartedActivity();
        assertEquals(OnLineStudyActivity.class.getName(), study.getComponent().getClassName());
        assertEquals("r2", study.getStringExtra("Intent_OnLineStudyActivity_eid"));
        assertEquals("消防知识", study.getStringExtra("Intent_OnLineStudyActivity_name"));
        // Starting the study also calls the roster play endpoint, which the stub server records by
        // its path.
        assertTrue(server.getCalls().contains("/m/roster/Learn/BO.cobo#playM"));
    }

    @Test
    public void theOtherTabsShowTheDescriptionTheCommentsAndRelatedCourses() throws Exception {
        CourseDetailActivity a = loaded("c1");
        assertNull(a.findViewById(R.id.course_detail_coursepackage));
        // Without the package tab the radio group holds four buttons.
        assertEquals(4, ((ViewGroup) a.findViewById(R.id.main_rg)).getChildCount());
        a.findViewById(R.id.course_detail_des).performClick();
        idle();
        assertEquals("入门课程", text(a, R.id.course_des_textview));
        // The show-more control reveals the full description view.
        a.findViewById(R.id.course_des_show_more).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.course_show_more_view).getVisibility());

        a.findViewById(R.id.course_detail_eva).performClick();
        TestServer.waitFor(() -> rows(a).startsWith("张三"));
        // Comment rows render as "name：content|time", in the order the comments appear in the
        // course data.
        assertEquals("张三：很好|2026-05-01,李四：实用|2026-05-02", rows(a));
        // Not enrolled: no score of mine to show
        assertEquals(View.GONE, a.findViewById(R.id.course_tab_header).getVisibility());

        a.findViewById(R.id.course_detail_relate).performClick();
        TestServer.waitFor(() -> rows(a).startsWith("消防知识"));
        // Related rows follow the course's related list in order; c9 has no learners field and
        // shows "0人学习".
        assertEquals("消防知识|10001人学习,免费商店课|0人学习", rows(a));
    }

    @Test
    public void theStatusRulesDecideTheButton() throws Exception {
        // disabled: a dialog, then the task is hidden and the screen closes
        CourseDetailActivity disabled = loaded("c3");
        // A disabled course shows this dialog straight after loading, without any button press.
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "该课程已经停用（或者下架），已经不能再学习，将从您的任务类别中去除。") != null);
        clickDialogText("确定");
        TestServer.waitFor(disabled::isFinishing);
        // Confirming stores the course eid, not a roster eid, in the server's hiddenTasks list
        // before the screen finishes.
        assertEquals("[\"c3\"]", server.getData().getJSONArray("hiddenTasks").toJSONString());

        // c4 is the user's own draft, marked creator, so it gets no study button at all.
        assertEquals(View.GONE, loaded("c4").findViewById(R.id.course_detail_bottom_right).getVisibility());

        CourseDetailActivity pcOnly = loaded("c5");
        assertEquals("该课程不支持移动学习，请登录PC端进行学习！", warning(pcOnly));
        // The warning comes with a disabled button, so the study cannot be started from this
        // screen.
        assertFalse(pcOnly.findViewById(R.id.course_detail_bottom_right).isEnabled());

        CourseDetailActivity exam = loaded("c6");
        // c6's only exam node has onTime set and a window that has already ended, which blocks
        // study.
        assertEquals("不处于参加考试时间范围，无法学习！", warning(exam));
        assertFalse(exam.findViewById(R.id.course_detail_bottom_right).isEnabled());

        // a course that is not there, and no network
        CourseDetailActivity missing = open("nope");
        // With the server running but no course "nope", the screen shows this toast and leaves the
        // name empty.
        TestServer.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(missing, R.id.course_detail_name_txt));
        // Clears the last toast so the next assertion cannot pass on the old text.
        ShadowToast.reset();
        // With no active network the check happens during setup, so the toast is read right after
        // open without waiting.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open("c1");
        assertEquals("请检查网络，再重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void enrolsApplyAndFollowsTheApplication() throws Exception {
        // No approval needed: enrolling starts the study at once
        CourseDetailActivity c1 = loaded("c1");
        // c1 is open and needs no approval, so the right button offers to start at once.
        assertEquals("开始学习", right(c1));
        c1.findViewById(R.id.course_detail_bottom_right).performClick();
        TestServer.waitFor(() -> shadowOf(c1).peekNextStartedActivity() != null);
        assertEquals(OnLineStudyActivity.class.getName(), shadowOf(c1).getNextStartedActivity().getComponent().getClassName());
        // Starting enrols exactly once: one roster for c1 exists on the server afterwards.
        assertEquals(1, server.list("rosters").stream().filter(r -> ((com.alibaba.fastjson.JSONObject) r).getJSONObject("course").getString("eid").equals("c1")).count());

        // Open but approved first: the application waits, and its button opens it
        CourseDetailActivity c7 = loaded("c7");
        assertEquals("申请学习", right(c7));
        c7.findViewById(R.id.course_detail_bottom_right).performClick();
        // An open course that needs approval asks for confirmation in a dialog before it sends the
        // application.
        clickDialogText("确认申请");
        TestServer.waitFor(() -> "等待审批中".equals(right(c7)));
        c7.findViewById(R.id.course_detail_bottom_right).performClick();
        // The pending button opens the application itself; the stub server gives request ids in
        // order, req1 here and req2 for c8 below.
        Intent follow = shadowOf(c7).getNextStartedActivity();
        assertEquals(ApproveDetailActivity.class.getName(), follow.getComponent().getClassName());
        assertEquals("req1", follow.getStringExtra("Intent_ApproveDetailActivity_EID"));
        assertEquals("com.norlevik.hdms.roster.RosterRequest", follow.getStringExtra("Intent_ApproveDetailActivity_class_name"));
        // Building the approval screen from the same intent shows that the request can be loaded,
        // is pending and names the course.
        ApproveDetailActivity approval = Robolectric.buildActivity(ApproveDetailActivity.class, follow).setup().get();
        TestServer.waitFor(() -> "待审批".equals(text(approval, R.id.approval_detail_result_tip_textview)));
        assertEquals("课程名称：领导力", text(approval, R.id.approve_detail_target_first_textview));

        // Not public: the application reloads the course as pending
        CourseDetailActivity c8 = loaded("c8");
        assertEquals("申请学习", right(c8));
        // For a course that is not public, one click applies with no confirmation dialog, and the
        // reload shows 申请中.
        c8.findViewById(R.id.course_detail_bottom_right).performClick();
        TestServer.waitFor(() -> "申请中".equals(right(c8)));
        c8.findViewById(R.id.course_detail_bottom_right).performClick();
        follow = shadowOf(c8).getNextStartedActivity();
        assertEquals("req2", follow.getStringExtra("Intent_ApproveDetailActivity_EID"));
        // The two application routes send different request classes to the approval screen.
        assertEquals("com.norlevik.hdms.courseware.CourseTaskRequest", follow.getStringExtra("Intent_ApproveDetailActivity_class_name"));
    }

    @Test
    public void aFreeStoreCourseIsGotAndAPaidOneGoesToTheCart() throws Exception {
        CourseDetailActivity free = loaded("c9");
        assertEquals("课程商店", text(free, R.id.course_detail_type));
        // A price of "0" shows as 免费, and the left button still offers the cart.
        assertEquals("免费", text(free, R.id.course_detail_price));
        assertEquals("加入购物车", text(free, R.id.course_detail_bottom_left));
        free.findViewById(R.id.course_detail_bottom_right).performClick();
        TestServer.waitFor(() -> shadowOf(free).peekNextStartedActivity() != null);
        assertEquals(OnLineStudyActivity.class.getName(), shadowOf(free).getNextStartedActivity().getComponent().getClassName());
        // Getting a free course places one order with price 0 and then starts the study.
        assertEquals(1, server.list("orders").size());
        assertEquals(0, server.list("orders").getJSONObject(0).getIntValue("price"));

        CourseDetailActivity paid = loaded("c10");
        // "99" is shown with a currency sign and two decimals.
        assertEquals("￥99.00", text(paid, R.id.course_detail_price));
        assertEquals("加入购物车", right(paid));
        paid.findViewById(R.id.course_detail_bottom_right).performClick();
        // Adding to the cart shows a dialog after a server call, so the test waits for its 去结算
        // text before clicking.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去结算") != null);
        clickDialogText("去结算");
        assertEquals(ShopCartActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[\"c10\"]", server.list("shopCart").toJSONString());
        // Nothing is bought: no order, no roster
        assertEquals(1, server.list("orders").size());
        assertNull(server.list("rosters").stream().filter(r -> ((com.alibaba.fastjson.JSONObject) r).getJSONObject("course").getString("eid").equals("c10")).findAny().orElse(null));
    }

    @Test
    public void cancelsMyStudy() throws Exception {
        CourseDetailActivity a = loaded("c2");
        // The left button reads 取消学习 only once the roster, which is cancalable, has loaded.
        TestServer.waitFor(() -> "取消学习".equals(text(a, R.id.course_detail_bottom_left)));
        a.findViewById(R.id.course_detail_bottom_left).performClick();
        clickDialogText("确定");
        TestServer.waitFor(a::isFinishing);
        // Confirming records the roster eid as cancelled and removes the roster, then the screen
        // finishes.
        assertEquals("[\"r2\"]", server.list("cancelledRosters").toJSONString());
        assertNull(server.find("rosters", "r2"));
    }

    @Test
    public void playsAnOpenCourseAndKeepsTheDailyLimit() throws Exception {
        CourseDetailActivity open = loaded("c11");
        // The play image appears only after the roster with the course url has loaded.
        TestServer.waitFor(() -> open.findViewById(R.id.course_detailplay_img).getVisibility() == View.VISIBLE);
        open.findViewById(R.id.course_detailplay_img).performClick();
        TestServer.waitFor(() -> shadowOf(open).peekNextStartedActivity() != null);
        Intent play = shadowOf(open).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://media.example/open.mp4", play.getStringExtra("Intent_VideoPlayActivity_Url"));
        assertEquals("r11", play.getStringExtra("Intent_VideoPlayActivity_RosterId"));
        // The default of true means the false comes from the extra itself: this is online play.
        assertFalse(play.getBooleanExtra("Intent_VideoPlayActivity_isOffLineStudy", true));

        // Opened from my tasks: the roster first, with the daily limit used up
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class);
        intent.putExtra("Intent_CourseDetailActivity_RosterId", "r12");
        intent.putExtra("Intent_CourseDetailActivity_Type", 3);
        CourseDetailActivity limited = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        // The Type 3 route loads by roster id; the test waits until the right button's tag is 500,
        // the same readiness point the study helper waits for.
        TestServer.waitFor(() -> limited.findViewById(R.id.course_detail_bottom_right).getTag() != null && (int) limited.findViewById(R.id.course_detail_bottom_right).getTag() == 500);
        limited.findViewById(R.id.course_detail_bottom_right).performClick();
        // remainMins 0 with limitHours "2" turns the click into this dialog, and no activity is
        // started.
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "每日学习时间限制为2小时，您已达到。请休息一下，明日再学习吧！") != null);
        assertNull(shadowOf(limited).getNextStartedActivity());
    }

    /**
     * Opens a study by roster id, clicks the button once it is ready, and returns when either an
     * activity has started or the "依然学习该课程" dialog is showing.
     */
    private CourseDetailActivity study(String rosterEid) throws Exception {
        if (server == null) server = TestServer.start(DATA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class);
        intent.putExtra("Intent_CourseDetailActivity_RosterId", rosterEid);
        intent.putExtra("Intent_CourseDetailActivity_Type", 3);
        CourseDetailActivity a = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        View right = a.findViewById(R.id.course_detail_bottom_right);
        TestServer.waitFor(() -> right.getTag() != null && (int) right.getTag() == 500);
        right.performClick();
        // && binds tighter than ||, so the condition is a started activity, or else a showing
        // dialog that contains the button text.
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing() && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "依然学习该课程") != null);
        return a;
    }

    private Intent started(String rosterEid) throws Exception {
        // Takes the intent off the queue, so each call returns the screen started by its own
        // roster.
        return shadowOf(study(rosterEid)).getNextStartedActivity();
    }

    @Test
    public void studyOpensTheScreenOfTheCourseClass() throws Exception {
        Intent ceibs = started("r13");
        // The course's class_name picks the study screen: Ceibs, Ximalaya, Iachina and YiNian each
        // open a different one.
        assertEquals(CeibsCourseStudyActivity.class.getName(), ceibs.getComponent().getClassName());
        assertEquals("r13", ceibs.getStringExtra("Intent_CeibsCourseStudyActivity_Eid"));
        Intent ximalaya = started("r14");
        assertEquals(XimalayaCourseStudyActivity.class.getName(), ximalaya.getComponent().getClassName());
        assertEquals("喜马拉雅课程", ximalaya.getStringExtra("Intent_XimalayaCourseStudyActivity_Title"));
        Intent h5 = started("r15");
        assertEquals(com.norlevik.hdms.app.ui.main.h5Editer.H5EditerActivity.class.getName(), h5.getComponent().getClassName());
        assertEquals(120, h5.getIntExtra("Intent_H5EditerActivity_Type", 0));
        // The Iachina route opens the H5 screen with Type 120 and the course eid, whereas the
        // others pass the roster eid or the title.
        assertEquals("c15", h5.getStringExtra("Intent_H5EditerActivity_Eid"));
        Intent yiNian = started("r16");
        assertEquals(YiNingCourseStudyActivity.class.getName(), yiNian.getComponent().getClassName());
        assertEquals("r16", yiNian.getStringExtra("Intent_YiNingCourseStudyActivity_Eid"));

        // The server's notice first; studying anyway passes the flag on
        CourseDetailActivity warned = study("r17");
        // A roster carrying playWarning shows the notice first, and nothing starts until it is
        // answered.
        assertNull(shadowOf(warned).getNextStartedActivity());
        assertTrue(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您今天已学习三门课程") != null);
        clickDialogText("依然学习该课程");
        Intent flagged = shadowOf(warned).getNextStartedActivity();
        assertEquals(OnLineStudyActivity.class.getName(), flagged.getComponent().getClassName());
        assertTrue(flagged.getBooleanExtra("Intent_OnLineStudyActivity_Flag", false));
        assertEquals("r17", flagged.getStringExtra("Intent_OnLineStudyActivity_eid"));
    }

    @Test
    public void aNodeOfAnOpenCoursePlaysIt() throws Exception {
        CourseDetailActivity a = loaded("c11");
        TestServer.waitFor(() -> a.findViewById(R.id.course_tab_listview) != null && rows(a).length() > 0);
        // c11's course has no nodes of its own here, so the study tab shows a single row named
        // after the course, not yet started.
        assertEquals("公开课|未开始", rows(a));
        ListView list = a.findViewById(R.id.course_tab_listview);
        // Clicks position 0 through the list's item listener, using a freshly built row view and
        // id 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("http://media.example/open.mp4", play.getStringExtra("Intent_VideoPlayActivity_Url"));
    }

    @Test
    public void withoutNetworkAnOpenCoursePlaysItsOfflineCopyThroughTheLocalServer() throws Exception {
        CourseDetailActivity a = loaded("c11");
        TestServer.waitFor(() -> a.findViewById(R.id.course_detailplay_img).getVisibility() == View.VISIBLE);
        // The offline copy lives in a folder named after the roster eid under the app's files
        // directory.
        java.io.File dir = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "r11");
        dir.mkdirs();
        com.norlevik.hdms.app.model.course.OfflineCourse copy = new com.norlevik.hdms.app.model.course.OfflineCourse();
        copy.setEid("r11");
        copy.setJsonFile("{\"course\":{\"eid\":\"c11\",\"class_name\":\"OpenCourse\",\"nodes\":[{\"title\":\"公开课\",\"type\":\"easy-content\"}]}}");
        // Stores the offline course record so the screen can find a local copy of r11.
        com.norlevik.hdms.app.db.OfflineCourseDaoImpl.getInstance().updateByEid(copy);
        // Columns are eid, course eid, playlist name, remote url, local path and duration. The
        // playlist row belongs to "r11"; the two segments belong to "r11-ts" under playlist
        // "lesson", lasting 10 and 4.5 seconds.
        String[][] files = {{"m1", "r11", null, "http://media.example/lesson.m3u8", dir + "/lesson.m3u8", "0"},
                {"s0", "r11-ts", "lesson", "http://media.example/lesson/seg0.ts", dir + "/seg0.ts", "10"},
                {"s1", "r11-ts", "lesson", "http://media.example/lesson/seg1.ts", dir + "/seg1.ts", "4.5"}};
        for (String[] f : files) {
            com.norlevik.hdms.app.model.course.OfflineCourseResource res = new com.norlevik.hdms.app.model.course.OfflineCourseResource();
            res.setEid(f[0]);
            res.setCourseEid(f[1]);
            res.setM3u8Name(f[2]);
            res.setUrl(f[3]);
            res.setPath(f[4]);
            res.setDuration(Float.parseFloat(f[5]));
            new com.norlevik.hdms.app.db.DbHelper<com.norlevik.hdms.app.model.course.OfflineCourseResource>().createOrUpdate(res);
        }
        // Cutting the network after loading makes the play click take the offline path.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        a.findViewById(R.id.course_detailplay_img).performClick();
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // Offline play goes through a local server on port 4000, with the path built from the
        // roster eid and the playlist file name.
        assertEquals("http://localhost:4000/r11/lesson.m3u8", play.getStringExtra("Intent_VideoPlayActivity_Url"));
        assertTrue(play.getBooleanExtra("Intent_VideoPlayActivity_isOffLineStudy", false));
        String playlist = new String(java.nio.file.Files.readAllBytes(new java.io.File(dir, "lesson.m3u8").toPath()), "UTF-8");
        // The playlist file is rewritten on disk: with segments of 10 and 4.5 seconds the header
        // carries 10, and each segment keeps its duration with one decimal and points at the local
        // server.
        assertTrue(playlist, playlist.contains("#EXT-X-TARGETDURATION:10\n"));
        assertTrue(playlist, playlist.contains("#EXTINF:10.0,\nhttp://localhost:4000/r11/lesson/seg0.ts\n#EXTINF:4.5,\nhttp://localhost:4000/r11/lesson/seg1.ts\n"));
    }

    @Test
    public void theStudyAndDescriptionTabsSurviveARecreate() throws Exception {
        // This test does not use loaded, because it needs the controller itself so it can recreate
        // the activity.
        server = TestServer.start(DATA);
        ActivityController<CourseDetailActivity> c = Robolectric.buildActivity(CourseDetailActivity.class, intent("c1")).setup();
        // On the second pass c.get() returns the recreated instance, so the load wait and the tab
        // click run again against it.
        for (int i = 0; i < 2; i++) {
            CourseDetailActivity a = c.get();
            TestServer.waitFor(() -> text(a, R.id.course_detail_name_txt).length() > 0 && a.fragments.size() > 0);
            idle();
            a.findViewById(R.id.course_detail_des).performClick();
            idle();
            // the first time on the study tab, then on the description tab
            if (i == 0) c.recreate();
        }
        // After the recreate, the description tab still shows the course text.
        assertEquals("入门课程", text(c.get(), R.id.course_des_textview));
    }

}
