/*
 * Tests HomeUtil.didSelectedItem, the router that turns a tapped TopTileItem into an activity
 * start, a toast, or a server lookup followed by one of those. Each case builds an item from JSON
 * with fastjson, routes it through a VoteDetailActivity that acts only as host, and pops the
 * intent the host recorded. The stub server started in setUp answers the two lookups the router
 * makes: a document by eid, and a tile item by eid whose link may name a detail screen. The route
 * depends on target_class first, then on mobileable, deputy, hasTask, tag_type and the link. Most
 * screens get the target eid, but some get the item's own eid.
 */
package com.norlevik.hdms.app.ui.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.TestSession;
import com.norlevik.hdms.app.model.edoc.Edoc;
import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.ui.WebUrlActivity;
import com.norlevik.hdms.app.ui.main.aiTraining.AiTrainingDetailActivity;
import com.norlevik.hdms.app.ui.main.broadcast.BroadCastContentActivity;
import com.norlevik.hdms.app.ui.main.center.CenterActivity;
import com.norlevik.hdms.app.ui.main.course.CourseDetailActivity;
import com.norlevik.hdms.app.ui.main.coursepackage.CoursePackageDetailActivity;
import com.norlevik.hdms.app.ui.main.coursesselection.fragment.BaseCoursesSelectionFragment;
import com.norlevik.hdms.app.ui.main.cycleeva.CycleEvaDetailActivity;
import com.norlevik.hdms.app.ui.main.discuss.DiscussActivity;
import com.norlevik.hdms.app.ui.main.discuss.DiscussForumActivity;
import com.norlevik.hdms.app.ui.main.discuss.DiscussThreadDetailActivity;
import com.norlevik.hdms.app.ui.main.edoc.EDataDetailActivity;
import com.norlevik.hdms.app.ui.main.edoc.EDataFolderActivity;
import com.norlevik.hdms.app.ui.main.eplan.EPlanDetailActivity;
import com.norlevik.hdms.app.ui.main.eva.EvaDetailActivity;
import com.norlevik.hdms.app.ui.main.exam.ExamDetailActivity;
import com.norlevik.hdms.app.ui.main.growthPath.GrowthPathActivity;
import com.norlevik.hdms.app.ui.main.h5Editer.H5EditerActivity;
import com.norlevik.hdms.app.ui.main.home.model.TopTileItem;
import com.norlevik.hdms.app.ui.main.home.util.HomeUtil;
import com.norlevik.hdms.app.ui.main.jobMap.JobMapActivity;
import com.norlevik.hdms.app.ui.main.live.LiveDetailActivity;
import com.norlevik.hdms.app.ui.main.report.AnnualReportActivity;
import com.norlevik.hdms.app.ui.main.train.TrainDetailActivity;
import com.norlevik.hdms.app.ui.main.vote.VoteDetailActivity;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class HomeUtilTest {

    /**
     * These are the toasts the router shows for an unknown or test-user tap and for an item marked
     * as not for mobile.
     */
    private static final String CODING = "该功能正在开发中，敬请期待";
    private static final String ONLY_PC = "该功能暂不支持移动端，请在PC端使用";

    private StubServer server;
    /**
     * Any built activity can serve as the context; its shadow records the intents the router
     * starts from it.
     */
    private VoteDetailActivity host;

    @Before
    public void setUp() throws Exception {
        // The fixture holds document doc1 and one tile with two items: ti1 links to the portal
        // with type exam, action view and eid e7, while ti2 links to another host and has no eid.
        server = TestServer.start("{\"edocs\":[{\"eid\":\"doc1\",\"name\":\"员工手册\",\"type\":\"PDF\"}],"
                + "\"homeTiles\":[{\"eid\":\"t\",\"type\":\"NormalTile\",\"data\":{\"items\":["
                + "{\"eid\":\"ti1\",\"name\":\"考试入口\",\"link\":\"https://lms-portal.example/m/x.cobo?type=exam&action=view&eid=e7\"},"
                + "{\"eid\":\"ti2\",\"name\":\"外部页\",\"link\":\"https://other.example/page?type=exam&action=view\"}]}}]}");
        // Built once per test, so the intents of one test never leak into the next.
        host = Robolectric.buildActivity(VoteDetailActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestServer.stop(server);
    }

    /**
     * Builds the item as it would arrive from the server, so each case lists only the fields that
     * drive its route.
     */
    private TopTileItem item(String json) {
        return JSON.parseObject(json, TopTileItem.class);
    }

    /** Taps the item and returns the screen it opened (null when none). */
    private Intent tap(String json) {
        HomeUtil.didSelectedItem(host, item(json));
        // The intent is removed from the queue, so a null here means this tap started nothing.
        return shadowOf(host).getNextStartedActivity();
    }

    /**
     * Extras come in key-value pairs, and the key doubles as the failure message; for example, the
     * pair "k", 1 checks that extra k equals Integer 1. Because equals compares boxed values, an
     * int extra never matches a String.
     */
    private static void assertOpens(Intent intent, Class<?> screen, Object... extras) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(String.valueOf(extras[i]), extras[i + 1], intent.getExtras().get((String) extras[i]));
        }
    }

    @Test
    public void eachTargetClassOpensItsScreenWithItsExtras() {
        // The own and target eids differ, as do the name and target name, so each assertion shows
        // which of the two a screen receives.
        String t = "\"name\":\"名称\",\"eid\":\"own\",\"target_eid\":\"tgt\",\"target_name\":\"目标\"";
        // An exam item takes the item's name as its title and the target eid.
        assertOpens(tap("{\"target_class\":\"Exam\"," + t + "}"), ExamDetailActivity.class,
                "Intent_ExamDetailActivity_title", "名称", "Intent_ExamDetailActivity_eid", "tgt");
        assertOpens(tap("{\"target_class\":\"cycleeva\"," + t + "}"), CycleEvaDetailActivity.class, "Intent_CycleEvaDetailActivity_eid", "tgt");
        // courseDetails opens the course with type 1 and no autoplay extra; the next case shows
        // that a course with hasTask adds autoplay true.
        Intent course = tap("{\"target_class\":\"courseDetails\"," + t + "}");
        assertOpens(course, CourseDetailActivity.class, "Intent_CourseDetailActivity_CourseId", "tgt", "Intent_CourseDetailActivity_Type", 1);
        assertFalse(course.hasExtra("Intent_CourseDetailActivity_AutoPlay"));
        assertOpens(tap("{\"target_class\":\"course\",\"hasTask\":true," + t + "}"), CourseDetailActivity.class, "Intent_CourseDetailActivity_AutoPlay", true);
        assertOpens(tap("{\"target_class\":\"eva\"," + t + "}"), EvaDetailActivity.class, "Intent_EvaDetailActivity_eid", "tgt");
        assertOpens(tap("{\"target_class\":\"training\"," + t + "}"), TrainDetailActivity.class, "Intent_TrainDetailActivity_name", "名称");
        assertOpens(tap("{\"target_class\":\"eplan\"," + t + "}"), EPlanDetailActivity.class, "Intent_EPlanDetailActivity_eid", "tgt");
        assertOpens(tap("{\"target_class\":\"CoursePackageDetails\"," + t + "}"), CoursePackageDetailActivity.class, "Intent_CoursePackageDetailActivity_Eid", "tgt");
        assertOpens(tap("{\"target_class\":\"liveplan\"," + t + "}"), LiveDetailActivity.class, "Intent_LiveDetail_Eid", "tgt");
        assertOpens(tap("{\"target_class\":\"aitraining\"," + t + "}"), AiTrainingDetailActivity.class, "Intent_AiTrainingDetailActivity_eid", "tgt");
        assertOpens(tap("{\"target_class\":\"vote\"," + t + "}"), VoteDetailActivity.class, "Intent_VoteDetailActivity_Eid", "tgt");
        assertOpens(tap("{\"target_class\":\"msg\"," + t + "}"), BroadCastContentActivity.class, "Intent_BroadCastContentActivity_id", "tgt");
        // A customized item passes its link unchanged as the screen's URL.
        assertOpens(tap("{\"target_class\":\"customized\",\"link\":\"/m/c?eid=1\"," + t + "}"), HomeCustomizationActivity.class, "Intent_HomeCustomizationActivity_url", "/m/c?eid=1");
        // newsTile uses the item's own eid with list type 104, the same type the news header's
        // more button sends on the home screen.
        assertOpens(tap("{\"target_class\":\"newsTile\"," + t + "}"), HomeListActivity.class,
                "Intent_HomeListActivity_Eparent_id", "own", "Intent_HomeListActivity_Type", 104);
        // Tag type 2 maps to center type 4, with the target name as title and the target eid as
        // sort id; tag type 3 starts a screen without a type extra.
        assertOpens(tap("{\"target_class\":\"tag\",\"tag_type\":2," + t + "}"), CenterActivity.class,
                "Intent_CenterActivity_Title", "目标", "Intent_CenterActivity_Sort_id", "tgt", "Intent_CenterActivity_Type", 4);
        assertFalse(tap("{\"target_class\":\"tag\",\"tag_type\":3," + t + "}").hasExtra("Intent_CenterActivity_Type"));
        assertOpens(tap("{\"target_class\":\"deptCenterBranch\"," + t + "}"), CenterActivity.class, "Intent_CenterActivity_Type", 9);
        // A deputy growth path opens by the target eid; without deputy it opens by the item's own
        // eid, as the next case shows.
        assertOpens(tap("{\"target_class\":\"growthPath\",\"deputy\":true," + t + "}"), GrowthPathActivity.class,
                GrowthPathActivity.Intent_GrowthPathActivity_Etarget_id, "tgt");
        assertOpens(tap("{\"target_class\":\"growthPath\"," + t + "}"), GrowthPathActivity.class,
                GrowthPathActivity.Intent_GrowthPathActivity_Etarget_id, "own");
        assertOpens(tap("{\"target_class\":\"jobMap\"," + t + "}"), JobMapActivity.class);
        assertOpens(tap("{\"target_class\":\"annualdata\"," + t + "}"), AnnualReportActivity.class);
        // The H5 editor screen is chosen by a number: 108 for enrollproj, 117 for learningMap, 112
        // for homework (with the own eid), 114 for trainingCamp and 123 for deptPlanRoot.
        assertOpens(tap("{\"target_class\":\"enrollproj\"," + t + "}"), H5EditerActivity.class,
                "Intent_H5EditerActivity_Eid", "tgt", "Intent_H5EditerActivity_Type", 108);
        assertOpens(tap("{\"target_class\":\"learningMap\"," + t + "}"), H5EditerActivity.class, "Intent_H5EditerActivity_Type", 117);
        assertOpens(tap("{\"target_class\":\"homework\"," + t + "}"), H5EditerActivity.class,
                "Intent_H5EditerActivity_Eid", "own", "Intent_H5EditerActivity_Type", 112);
        assertOpens(tap("{\"target_class\":\"trainingCamp\"," + t + "}"), H5EditerActivity.class, "Intent_H5EditerActivity_Type", 114);
        assertOpens(tap("{\"target_class\":\"deptPlanRoot\"," + t + "}"), H5EditerActivity.class, "Intent_H5EditerActivity_Type", 123);
        // forum starts a screen but puts no extras on the intent at all.
        assertTrue(tap("{\"target_class\":\"forum\"," + t + "}").getExtras() == null);
        // forumSet opens index 1 and passes the item's own eid as the forum folder eid.
        assertOpens(tap("{\"target_class\":\"forumSet\"," + t + "}"), DiscussActivity.class,
                "Intern_DiscussActivity_Index", 1, "Intern_DiscussActivity_ForumFolderEid", "own");
        assertOpens(tap("{\"target_class\":\"topic\"," + t + "}"), DiscussForumActivity.class, "Intent_DiscussFolderDetailActivity_eid", "tgt");
        // tileFolder passes the target eid and target name with the fixed param folder, the same
        // param a folder tile sends from the home screen.
        assertOpens(tap("{\"target_class\":\"tileFolder\"," + t + "}"), HomeFloderActivity.class,
                "Intent_HomeFloderActivity_Eid", "tgt", "Intent_HomeFloderActivity_Title", "目标", "Intent_HomeFloderActivity_Param", "folder");
        assertOpens(tap("{\"target_class\":\"docCenterFolder\"," + t + "}"), EDataFolderActivity.class,
                "Intent_EDataFolderActivity_eid", "tgt", "Intent_EDataFolderActivity_title", "目标");
        // An item with no target_class falls back to web content, using its name and its own eid.
        assertOpens(tap("{" + t + "}"), HomeWebContentActivity.class,
                "Intent_HomeWebContentActivity_name", "名称", "Intent_HomeWebContentActivity_eid", "own");
    }

    @Test
    public void phoneOnlyUnknownAndTestUserItemsOpenNothing() {
        // mobileable is a string. The value false blocks the item with the PC-only toast, while
        // TRUE in capitals still opens the course.
        assertNull(tap("{\"target_class\":\"course\",\"mobileable\":\"false\",\"target_eid\":\"c\"}"));
        assertEquals(ONLY_PC, ShadowToast.getTextOfLatestToast());
        assertOpens(tap("{\"target_class\":\"course\",\"mobileable\":\"TRUE\",\"target_eid\":\"c\"}"), CourseDetailActivity.class);
        // An unrecognised target_class starts nothing and shows the in-development toast.
        assertNull(tap("{\"target_class\":\"hologram\"}"));
        assertEquals(CODING, ShadowToast.getTextOfLatestToast());
        // Once the test user is signed in, aitraining, which opened normally above, is refused.
        // Resetting first makes sure the toast checked below is a new one.
        TestSession.signIn("{eid:'u1',username:'tester@vendor.example'}");
        ShadowToast.reset();
        assertNull(tap("{\"target_class\":\"aitraining\",\"target_eid\":\"a\"}"));
        assertEquals(CODING, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linksAreParsedForTheirScreen() {
        // The link arrives wrapped in escaped quotes; the router still finds the forum view page
        // and takes eid th1 for the thread screen.
        assertOpens(tap("{\"target_class\":\"link\",\"link\":\"\\\"https://p.example/portal/forum/view.cobo?eid=th1\\\"\"}"),
                DiscussThreadDetailActivity.class, "Intent_DiscussThreadDetailActivity_Eid", "th1");
        // The store page, with the sourse=courseStore suffix and capitalised path parts, opens the
        // center with an empty sort id, type 5 and the store data type.
        assertOpens(tap("{\"target_class\":\"link\",\"link\":\"/Portal/Courseware/storePage.cobo/sourse=courseStore\"}"), CenterActivity.class,
                "Intent_CenterActivity_Sort_id", "", "Intent_CenterActivity_Type", 5,
                "Intent_CenterActivity_DataType", BaseCoursesSelectionFragment.DataType.DATA_TYPE_STORE);
        // The lower-case store path without the suffix starts a screen but leaves out the type
        // extra.
        assertFalse(tap("{\"target_class\":\"link\",\"link\":\"/portal/courseware/storePage.cobo\"}").hasExtra("Intent_CenterActivity_Type"));
        // The competition evaluation page is PC-only, so it starts nothing.
        assertNull(tap("{\"target_class\":\"link\",\"link\":\"/portal/customOrgnization/partnerCourseCompetitionEvaluationPage.cobo\"}"));
        assertEquals(ONLY_PC, ShadowToast.getTextOfLatestToast());
        // any other link: a detail link opens its screen, a page opens in the web view at the server
        assertOpens(tap("{\"target_class\":\"link\",\"link\":\"/m/task.cobo?type=eva&eid=v3\"}"), EvaDetailActivity.class,
                "Intent_EvaDetailActivity_eid", "v3");
        // A relative page with no detail parameters opens in the web view at the server URL from
        // HttpRequest joined with the path. The task link before it carried type eva and eid v3,
        // so it opened the eva detail instead.
        assertOpens(tap("{\"target_class\":\"link\",\"link\":\"/m/notice.html\"}"), WebUrlActivity.class,
                WebUrlActivity.Intent_WebUrlActivity_Url, HttpRequest.getServerUrl() + "/m/notice.html");
    }

    @Test
    public void documentsAndNewItemsAreLookedUpFirst() throws Exception {
        // Document items are routed only after the server returns the document, so the start is
        // asynchronous and the test waits for it.
        HomeUtil.didSelectedItem(host, item("{\"target_class\":\"edocDetails\",\"target_eid\":\"doc1\"}"));
        TestServer.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent doc = shadowOf(host).getNextStartedActivity();
        assertOpens(doc, EDataDetailActivity.class);
        // The whole fetched document travels as a serializable extra, under a key named after the
        // folder screen.
        assertEquals("员工手册", ((Edoc) doc.getSerializableExtra("Intent_EDataFolderActivity_doc")).getName());
        HomeUtil.didSelectedItem(host, item("{\"target_class\":\"edocDetails\",\"target_eid\":\"gone\"}"));
        // The unknown eid makes a second call to the server. Waiting for two calls and a toast
        // keeps the test from checking before the reply arrives.
        TestServer.waitFor(() -> server.getCalls().size() == 2 && ShadowToast.getLatestToast() != null);
        assertEquals("文档不存在", ShadowToast.getTextOfLatestToast());
        // A missing document shows its toast and starts no screen.
        assertNull(shadowOf(host).getNextStartedActivity());

        // a new item whose link names the portal with a type and an action opens that detail
        HomeUtil.didSelectedItem(host, item("{\"target_class\":\"tileItem\",\"eid\":\"ti1\"}"));
        TestServer.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        // Type exam and eid e7 come from the fetched item's link, while the title is the item's
        // name.
        assertOpens(shadowOf(host).getNextStartedActivity(), ExamDetailActivity.class,
                "Intent_ExamDetailActivity_eid", "e7", "Intent_ExamDetailActivity_title", "考试入口");
        // any other goes to the web content of the tapped item
        for (String eid : new String[]{"ti2", "missing"}) {
            // ti2 links to another host, and missing is not in the fixture at all. Both fall back
            // to web content, keyed by the tapped eid rather than by anything fetched.
            HomeUtil.didSelectedItem(host, item("{\"target_class\":\"tileItem\",\"eid\":\"" + eid + "\"}"));
            TestServer.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
            assertOpens(shadowOf(host).getNextStartedActivity(), HomeWebContentActivity.class, "Intent_HomeWebContentActivity_eid", eid);
        }
    }
}
