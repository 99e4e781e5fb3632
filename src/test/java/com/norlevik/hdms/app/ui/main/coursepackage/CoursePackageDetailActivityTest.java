/*
 * Robolectric tests of CoursePackageDetailActivity against one stub server seeded with ten
 * packages in different states. A test can open several packages in a row, and they all share the
 * same server. This means a change made by one screen, such as applying, cancelling or syncing a
 * version, is visible on the server to the next screen and to the assertions. loaded waits until
 * the head name is filled in or the activity finishes, and open skips that wait for screens that
 * do neither. Checks read the bottom-right action text, the latest dialog and toast, the lists
 * built by the shared helpers, and the server's recorded lists.
 */
package com.norlevik.hdms.app.ui.main.coursepackage;

import static com.norlevik.hdms.app.ui.main.course.CourseDetailActivityTest.clickDialogText;
import static com.norlevik.hdms.app.ui.main.course.CourseDetailActivityTest.find;
import static com.norlevik.hdms.app.ui.main.course.CourseDetailActivityTest.rows;
import static com.norlevik.hdms.app.ui.main.course.CourseDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.model.ThemeConfigsSingleton;
import com.norlevik.hdms.app.ui.main.approve.ApproveDetailActivity;
import com.norlevik.hdms.app.ui.main.course.CourseDetailActivity;
import com.norlevik.hdms.app.ui.main.shopcart.ShopCartActivity;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CoursePackageDetailActivityTest {

    // p1 mine, with a new version to sync; p2 free to apply; p3 paid; p4 not public; p5 expired; p6 withdrawn;
    // p7 not started; p8 no permission; p9 hidden from me; p10 given a new version
    static final String DATA = """
            {"requester":{"name":"我"},"firstChecker":"主管","courses":[{"eid":"c2","name":"消防知识"}],"coursePackages":[
             {"eid":"p1","name":"安全方案","des":"<p>安全全覆盖</p>","keywords":"安全;消防","status":0,"cancalable":true,"local":true,"creditEnable":true,
              "points":3,"learners":25,"score":4.5,"versionUpdateType":1,
              "result":[{"eid":"c2","name":"消防知识","type":"course"},{"eid":"ex1","name":"安全考试","type":"exam"},{"eid":"v1","name":"满意度","type":"eva"}],
              "newResult":[{"eid":"c2","name":"消防知识","type":"course"}],
              "tops":[{"name":"乙","dept":"销售部","score":80},{"name":"甲","dept":"人事部","score":95},{"name":"丙","dept":"财务部","score":60},{"name":"丁","dept":"行政部","score":10}]},
             {"eid":"p2","name":"免费方案","status":1,"price":0,"local":false},
             {"eid":"p3","name":"付费方案","status":1,"price":200,"local":false},
             {"eid":"p4","name":"内部方案","status":-10,"enableApply":true,"applyStatus":0,"local":true},
             {"eid":"p5","name":"过期方案","status":3,"local":true},
             {"eid":"p6","name":"停用方案","status":4},
             {"eid":"p7","name":"未开始方案","status":6,"msg":"方案 6 月 1 日开始"},
             {"eid":"p8","name":"无权方案","status":-1},
             {"eid":"p9","name":"隐藏方案","adimage":"/img/p9.png","noAuthority":true},
             {"eid":"p10","name":"新版方案","status":0,"versionUpdateType":2,"needReCalculate":true,"cancalable":true}]}
            """;

    /**
     * Started lazily by the first open in a test and shared by every screen that test opens.
     */
    private StubServer server;

    @Before
    public void setUp() {
        ThemeConfigs configs = new ThemeConfigs();
        // Ranking display is switched on so the tops tab can show its list.
        configs.setPackageRankShow(true);
        ThemeConfigsSingleton.getInstance().setThemeConfigs(configs);
    }

    @After
    public void tearDown() {
        if (server != null) TestServer.stop(server);
        ThemeConfigsSingleton.getInstance().setThemeConfigs(null);
    }

    private CoursePackageDetailActivity open(String eid) throws Exception {
        // Starting the server only once per test keeps server-side changes from earlier screens in
        // the same test.
        if (server == null) server = TestServer.start(DATA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursePackageDetailActivity.class);
        intent.putExtra("Intent_CoursePackageDetailActivity_Eid", eid);
        return Robolectric.buildActivity(CoursePackageDetailActivity.class, intent).setup().get();
    }

    private CoursePackageDetailActivity loaded(String eid) throws Exception {
        CoursePackageDetailActivity a = open(eid);
        // Finishing also ends the wait, because some statuses close the screen without ever
        // filling in the head.
        TestServer.waitFor(() -> text(a, R.id.coursepackage_detail_head_name).length() > 0 || a.isFinishing());
        return a;
    }

    private static String right(CoursePackageDetailActivity a) {
        // The bottom-right button's text names the action the package's current state allows, so
        // the tests use it to read that state.
        return text(a, R.id.coursepackage_bottom_right);
    }

    /**
     * True only when the newest dialog is still showing and contains a view with exactly this
     * text. A dialog that was dismissed or replaced does not count.
     */
    private static boolean dialogShows(String text) {
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null;
    }

    @Test
    public void showsMyPackageItsCoursesAndItsRanking() throws Exception {
        CoursePackageDetailActivity a = loaded("p1");
        assertEquals("安全方案", text(a, R.id.coursepackage_detail_head_name));
        assertEquals("25", text(a, R.id.coursepackage_detail_head_learns_count));
        // The package's 3 points are shown with one decimal and a unit, as "3.0学分".
        assertEquals("3.0学分", text(a, R.id.coursepackage_detail_point));
        assertEquals("公司课程", text(a, R.id.coursepackage_detail_head_course_type));
        assertEquals("4.5", text(a, R.id.coursepackage_detail_head_score_tv));
        assertEquals(View.VISIBLE, a.findViewById(R.id.coursepackage_detail_tags_taggroup_layout).getVisibility());
        // p1 is mine (status 0) and cancalable, so the action offered is cancelling.
        assertEquals("取消方案学习", right(a));
        TestServer.waitFor(() -> rows(a).length() > 0);
        // Each row is rendered as name|type label, and rows are joined by commas. The entry types
        // course, exam and eva appear as 课程, 考试 and 调查评估, in the order the server lists them.
        assertEquals("消防知识|课程,安全考试|考试,满意度|调查评估", rows(a));
        a.findViewById(R.id.course_tab_listview).performClick();
        android.widget.ListView list = a.findViewById(R.id.course_tab_listview);
        // Tapping a course row opens its detail with extras that mark it as opened from package
        // p1.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent course = shadowOf(a).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("c2", course.getStringExtra("Intent_CourseDetailActivity_CourseId"));
        assertTrue(course.getBooleanExtra("Intent_CourseDetailActivity_FromCoursePackage", false));
        assertEquals("p1", course.getStringExtra("Intent_CourseDetailActivity_CoursePackageEid"));

        a.findViewById(R.id.coursepackage_detail_des).performClick();
        // The tab switch posts its work to the main looper, so the looper is idled before reading
        // the description.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The HTML description "<p>安全全覆盖</p>" is shown as its plain text.
        assertEquals("安全全覆盖", text(a, R.id.coursepackage_des_textview));

        a.findViewById(R.id.coursepackage_detail_tops).performClick();
        TestServer.waitFor(() -> rows(a).startsWith("1."));
        // The tops arrive unordered (80, 95, 60, 10) and are shown by score descending and
        // numbered: 95 甲, 80 乙, 60 丙, 10 丁. The header names only the first three.
        assertEquals("1. 甲|人事部 95分,2. 乙|销售部 80分,3. 丙|财务部 60分,4. 丁|行政部 10分", rows(a));
        assertEquals("前三名：甲、乙、丙", text(a, R.id.course_tab_header));
    }

    @Test
    public void syncsOrIgnoresANewVersionAndCancels() throws Exception {
        CoursePackageDetailActivity a = loaded("p1");
        a.findViewById(R.id.coursepackage_detail_des).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The version link appears for p1, which has a newer version to sync.
        assertEquals(View.VISIBLE, a.findViewById(R.id.coursepackage_des_version).getVisibility());
        a.findViewById(R.id.coursepackage_des_version).performClick();
        clickDialogText("同步");
        // Syncing records one version update and reloads the detail, so planDetail has been called
        // twice: the first load and the reload.
        TestServer.waitFor(() -> server.list("versionUpdates").size() == 1 && server.getCalls().stream().filter(c -> c.endsWith("#planDetail")).count() == 2);
        assertEquals("[\"p1:2\"]", server.list("versionUpdates").toJSONString());
        // After the sync, the server's result for p1 holds the single entry from newResult instead
        // of the three it had.
        assertEquals(1, server.find("coursePackages", "p1").getJSONArray("result").size());

        a.findViewById(R.id.coursepackage_bottom_right).performClick();
        // Cancelling asks for confirmation. Once it is confirmed, the button goes back to offering
        // to apply.
        clickDialogText("是");
        TestServer.waitFor(() -> "申请方案".equals(right(a)));
        assertEquals("[\"p1\"]", server.list("cancelledPackages").toJSONString());

        // Assigned a new version: the notice is dismissed by ignoring it
        CoursePackageDetailActivity b = loaded("p10");
        // p10 was assigned a new version that needs recalculation, so the notice appears as soon
        // as its detail loads.
        assertTrue(dialogShows("您被分配了该方案的最新版本，若您此前已通过方案，需按新版重新计算是否通过，由于内容变化，通过状态可能改变。"));
        clickDialogText("知道了");
        TestServer.waitFor(() -> server.list("versionUpdates").size() == 2);
        // The ignored notice is recorded as "p10:1", unlike the "p1:2" that the sync recorded.
        assertEquals("p10:1", server.list("versionUpdates").getString(1));
    }

    @Test
    public void appliesForFreeAddsToTheCartAndAppliesForANonPublicOne() throws Exception {
        CoursePackageDetailActivity free = loaded("p2");
        // p2 is free (price 0) and not yet mine (status 1), so the action is applying.
        assertEquals("申请方案", right(free));
        free.findViewById(R.id.coursepackage_bottom_right).performClick();
        // A successful application shows a toast and reloads the detail, which brings planDetail
        // to two calls for this package.
        TestServer.waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()) && server.getCalls().stream().filter(c -> c.endsWith("#planDetail")).count() == 2);
        // Now mine, and not cancellable: no buttons
        TestServer.waitFor(() -> free.findViewById(R.id.coursepackage_bottom_view).getVisibility() == View.GONE);
        // The server now lists p2 as mine (status 0).
        assertEquals(0, server.find("coursePackages", "p2").getIntValue("status"));

        CoursePackageDetailActivity paid = loaded("p3");
        assertEquals("¥200", text(paid, R.id.coursepackage_detail_head_price));
        paid.findViewById(R.id.coursepackage_bottom_right).performClick();
        // Applying for a paid package only answers with a toast that points to the cart.
        TestServer.waitFor(() -> "该方案不是免费方案，请加入购物车购买".equals(ShadowToast.getTextOfLatestToast()));
        // The left button adds to the cart. Choosing 去结算 in the dialog that follows opens
        // ShopCartActivity.
        paid.findViewById(R.id.coursepackage_bottom_left_layout).performClick();
        TestServer.waitFor(() -> dialogShows("去结算"));
        clickDialogText("去结算");
        assertEquals(ShopCartActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
        assertEquals("[\"p3\"]", server.list("shopCart").toJSONString());
        assertEquals(1, server.list("orders").size());
        // The cart holds p3 and one order was created, while the package itself stays at status 1,
        // not yet mine.
        assertEquals(1, server.find("coursePackages", "p3").getIntValue("status"));

        CoursePackageDetailActivity closed = loaded("p4");
        // p4 is not public (status -10) but allows applying, so applying sends a request for
        // approval.
        assertEquals("申请方案", right(closed));
        closed.findViewById(R.id.coursepackage_bottom_right).performClick();
        TestServer.waitFor(() -> "申请中".equals(right(closed)));
        // While the request is pending, the same button opens the approval, req1, created for it.
        closed.findViewById(R.id.coursepackage_bottom_right).performClick();
        Intent follow = shadowOf(closed).getNextStartedActivity();
        assertEquals(ApproveDetailActivity.class.getName(), follow.getComponent().getClassName());
        assertEquals("req1", follow.getStringExtra("Intent_ApproveDetailActivity_EID"));
        assertEquals("coursetask_request", server.find("approvals", "req1").getJSONObject("target").getString("type"));
    }

    @Test
    public void theStatusRulesCloseOrExplain() throws Exception {
        loaded("p5");
        // p5 is expired, and only a dialog is expected.
        assertTrue(dialogShows("该学习方案已过期，请重新申请或购买"));

        CoursePackageDetailActivity withdrawn = loaded("p6");
        assertTrue(dialogShows("该课程已经停用（或者下架），已经不能再学习，将从您的任务类别中去除。"));
        // Confirming the withdrawn package's dialog hides the task on the server and closes the
        // screen.
        clickDialogText("确定");
        TestServer.waitFor(withdrawn::isFinishing);
        assertEquals("[\"p6\"]", server.list("hiddenTasks").toJSONString());

        CoursePackageDetailActivity notStarted = loaded("p7");
        // The message for a package that has not started comes from the package's own msg field.
        assertTrue(dialogShows("方案 6 月 1 日开始"));
        // Cancelling the dialog leaves the screen open, and pressing the bottom action does not
        // close it either.
        ShadowDialog.getLatestDialog().cancel();
        notStarted.findViewById(R.id.coursepackage_bottom_right).performClick();
        assertFalse(notStarted.isFinishing());
        // Reopened so the dialog can be confirmed instead: 确定 closes the screen, while cancelling
        // did not.
        notStarted = loaded("p7");
        clickDialogText("确定");
        assertTrue(notStarted.isFinishing());

        CoursePackageDetailActivity denied = loaded("p8");
        // With no permission (status -1), the screen closes at once and shows a toast.
        assertTrue(denied.isFinishing());
        assertEquals("您没有权限查看该学习方案!", ShadowToast.getTextOfLatestToast());

        // open is used because this screen neither fills in the head name nor finishes. The wait
        // is on the no-authority view instead, which shows the package's name.
        CoursePackageDetailActivity hidden = open("p9");
        View view = hidden.findViewById(R.id.coursepackage_detail_un_authority_bbg);
        TestServer.waitFor(() -> view.getVisibility() == View.VISIBLE);
        assertEquals("隐藏方案", text(hidden, R.id.task_un_authority_view_title));

        CoursePackageDetailActivity missing = open("nope");
        // An eid the server does not know produces the network-failure toast, and the screen stays
        // open.
        TestServer.waitFor(() -> "网络连接失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(missing.isFinishing());
        assertNotNull(missing);
    }
}
