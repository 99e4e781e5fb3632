/*
 * Drives the home screen under Robolectric against a stub server that serves the shared home
 * fixture. It taps tiles, list items and header "more" buttons, and checks which activity each tap
 * starts and with which extras. The first test starts the main activity through TestSession and
 * waits for the eight rows of the first page. It then calls load-more to reach rows eight and
 * nine. The second test builds the directory detail screen from intents made by hand: first as a
 * plain directory, then with the study-map flag, then from the sub-directory intent the map
 * produced. Each tap is read once through the activity's shadow, so a null result means the tap
 * opened nothing.
 */
package com.norlevik.hdms.app.ui.main.home;

import static com.norlevik.hdms.app.ui.main.home.HomeTests.rows;
import static com.norlevik.hdms.app.ui.main.home.HomeTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.TestSession;
import com.norlevik.hdms.app.ui.main.MainActivity;
import com.norlevik.hdms.app.ui.main.broadcast.BroadCastContentActivity;
import com.norlevik.hdms.app.ui.main.course.CourseDetailActivity;
import com.norlevik.hdms.app.ui.main.coursepackage.CoursePackageDetailActivity;
import com.norlevik.hdms.app.ui.main.coursesselection.CourseSelectionActivity;
import com.norlevik.hdms.app.ui.main.coursesselection.RecommendCoursesActivity;
import com.norlevik.hdms.app.ui.main.discuss.DiscussActivity;
import com.norlevik.hdms.app.ui.main.growthPath.GrowthPathActivity;
import com.norlevik.hdms.app.ui.main.instructor.InstructorActivity;
import com.norlevik.hdms.app.ui.main.jobMap.JobMapActivity;
import com.norlevik.hdms.app.ui.main.profile.MyLearnTalentActivity;
import com.norlevik.hdms.app.ui.main.vote.VoteDetailActivity;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTapsTest {

    /**
     * Set at the start of each test and stopped in tearDown, which runs even when an assertion
     * fails, so a failing test does not leave its stub server running.
     */
    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) TestServer.stop(server);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each tap's intent is seen once and
     * a stale one cannot satisfy a later check.
     */
    private static Intent next(MainActivity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Compares class names only; given a null intent this throws NullPointerException rather than
     * failing with a message, so cases that expect no screen use assertNull instead.
     */
    private static void assertOpens(Intent intent, Class<?> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * Builds a fresh row view for the position and passes the position again as the id, which is
     * what the list's item-click listener would receive from a real tap.
     */
    private static void clickItem(View row, int listId, int position) {
        ListView list = row.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Every tile header uses the same id for its more button, so one helper serves all tile kinds;
     * what opens depends only on the row's tile.
     */
    private static void more(View row) {
        row.findViewById(R.id.home_header_body_bbg).performClick();
    }

    @Test
    public void tilesOpenTheirCoursesNewsAndMore() throws Exception {
        server = TestServer.start(HomeTests.data().toJSONString());
        MainActivity a = TestSession.start().get();
        ListView list = a.findViewById(R.id.home_main_listview);
        // The home data loads asynchronously; eight rows, indexed 0 to 7 below, mark the first
        // page as drawn.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 8);
        // These views come from the adapter and are detached, so clicks reach their listeners
        // directly without layout or a window.
        List<View> rows = rows(list);

        // courses: a course, a package, and a type the app has no screen for
        ViewGroup courses = rows.get(3).findViewById(R.id.home_news_body_bbg);
        // The three children of the course tile's body follow the fixture order: course c1,
        // package p2, then the unsupported type.
        courses.getChildAt(0).performClick();
        Intent course = next(a);
        assertOpens(course, CourseDetailActivity.class);
        assertEquals("c1", course.getStringExtra("Intent_CourseDetailActivity_CourseId"));
        assertTrue(course.getBooleanExtra("Intent_CourseDetailActivity_IsOffStandard", false));
        courses.getChildAt(1).performClick();
        Intent pack = next(a);
        assertOpens(pack, CoursePackageDetailActivity.class);
        assertEquals("p2", pack.getStringExtra("Intent_CoursePackageDetailActivity_Eid"));
        courses.getChildAt(2).performClick();
        // A null intent together with the toast shows that the router refused the type rather than
        // starting some fallback screen.
        assertNull(next(a));
        assertEquals("该功能正在开发中，敬请期待", ShadowToast.getTextOfLatestToast());

        // news: a broadcast, and an item routed as a tile item
        clickItem(rows.get(2), R.id.small_image_vert_listview, 0);
        Intent broadcast = next(a);
        assertOpens(broadcast, BroadCastContentActivity.class);
        assertEquals("年会通知", broadcast.getStringExtra("Intent_BroadCastContentActivity_name"));
        clickItem(rows.get(2), R.id.small_image_vert_listview, 2);
        Intent vote = next(a);
        assertOpens(vote, VoteDetailActivity.class);
        assertEquals("v1", vote.getStringExtra("Intent_VoteDetailActivity_Eid"));
        // a tile item only for the PC
        clickItem(rows.get(1), R.id.big_image_vert_listview, 1);
        // Nothing starts, and only the PC-only toast reports the refusal.
        assertNull(next(a));
        assertEquals("该功能暂不支持移动端，请在PC端使用", ShadowToast.getTextOfLatestToast());

        // "more" in each header, by the tile's kind
        more(rows.get(0));
        Intent all = next(a);
        assertOpens(all, HomeListActivity.class);
        // getIntExtra falls back to 0, so a missing type fails this check instead of matching by
        // chance.
        assertEquals(100, all.getIntExtra("Intent_HomeListActivity_Type", 0));
        assertEquals("t1", all.getStringExtra("Intent_HomeListActivity_Eparent_id"));
        more(rows.get(2));
        assertEquals(104, next(a).getIntExtra("Intent_HomeListActivity_Type", 0));
        more(rows.get(3));
        assertOpens(next(a), RecommendCoursesActivity.class);
        more(rows.get(4));
        // Row 4 is the horizontal course tile that LikeTileTest exercises; its more button starts
        // no activity.
        assertNull(next(a));
        more(rows.get(5));
        assertOpens(next(a), InstructorActivity.class);
        more(rows.get(6));
        assertOpens(next(a), CourseSelectionActivity.class);
        more(rows.get(7));
        assertOpens(next(a), DiscussActivity.class);
        // Calls the refresh layout's load-more listener directly. The second page adds three rows,
        // so the count goes from 8 to 11.
        HomeTests.loadMore(a.findViewById(R.id.home_main_refresh_layout));
        TestServer.waitFor(() -> list.getAdapter().getCount() == 11);
        // Rows 8 and 9 belong to the second page and are built fresh from the adapter, since the
        // rows list holds only the first eight.
        more(list.getAdapter().getView(8, null, list));
        assertOpens(next(a), MyLearnTalentActivity.class);
        more(list.getAdapter().getView(9, null, list));
        Intent folder = next(a);
        assertOpens(folder, HomeFloderActivity.class);
        // A folder tile passes its own eid t11 and the fixed param folder.
        assertEquals("t11", folder.getStringExtra("Intent_HomeFloderActivity_Eid"));
        assertEquals("folder", folder.getStringExtra("Intent_HomeFloderActivity_Param"));
    }

    private HomeDirectoryDetailActivity directory(Intent intent) {
        // setup() runs the lifecycle through resume and makes the activity visible, so its views
        // exist and its start-up work has run before the test reads them.
        return Robolectric.buildActivity(HomeDirectoryDetailActivity.class, intent).setup().get();
    }

    @Test
    public void aDirectoryListsItsEntriesAndOpensThem() throws Exception {
        server = TestServer.start(HomeTests.data().toJSONString());
        // The screen reads the directory eid and its title from these extras; g1 is the fixture
        // group with three entries.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeDirectoryDetailActivity.class);
        intent.putExtra("Intent_HomeDirectoryDetailActivity_Eid", "g1");
        intent.putExtra("Intent_HomeDirectoryDetailActivity_Title", "学习专区");
        HomeDirectoryDetailActivity a = directory(intent);
        // The toolbar title comes straight from the intent extra, not from the server reply.
        assertEquals("学习专区", text(a.getWindow().getDecorView(), R.id.cobo_toolbar_title));
        ListView list = a.findViewById(R.id.home_directory_detail_listview);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 3);
        List<View> rows = rows(list);
        assertEquals("成长路径", text(rows.get(1), R.id.home_deputy_list_item_type_textview));
        // The no-more-data footer shows only on the last row, here row 2 of 3.
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.home_deputy_list_item_no_more_data_layout).getVisibility());
        assertEquals(View.VISIBLE, rows.get(2).findViewById(R.id.home_deputy_list_item_no_more_data_layout).getVisibility());
        // a tile item opens by its own eid
        rows.get(0).findViewById(R.id.home_deputy_list_item_content_layout).performClick();
        Intent course = shadowOf(a).getNextStartedActivity();
        assertOpens(course, CourseDetailActivity.class);
        assertEquals("gi1", course.getStringExtra("Intent_CourseDetailActivity_CourseId"));

        // from the study map each entry is a child of the directory
        intent.putExtra("Intent_HomeDirectoryDetailActivity_StudyMap", true);
        HomeDirectoryDetailActivity map = directory(intent);
        ListView mapList = map.findViewById(R.id.home_directory_detail_listview);
        TestServer.waitFor(() -> mapList.getAdapter().getCount() == 3);
        List<View> children = rows(mapList);
        // In map mode the first child hides its type label, while the third child shows a label.
        assertEquals(View.GONE, children.get(0).findViewById(R.id.home_deputy_list_item_type_textview).getVisibility());
        assertEquals("文件夹", text(children.get(2), R.id.home_deputy_list_item_type_textview));
        children.get(1).findViewById(R.id.home_deputy_list_item_content_layout).performClick();
        Intent path = shadowOf(map).getNextStartedActivity();
        assertOpens(path, GrowthPathActivity.class);
        // The growth-path child opens by the entry's own eid gi2.
        assertEquals("gi2", path.getStringExtra(GrowthPathActivity.Intent_GrowthPathActivity_Etarget_id));
        children.get(2).findViewById(R.id.home_deputy_list_item_content_layout).performClick();
        Intent sub = shadowOf(map).getNextStartedActivity();
        assertOpens(sub, HomeDirectoryDetailActivity.class);
        assertEquals("g1", sub.getStringExtra("Intent_HomeDirectoryDetailActivity_Eid"));
        // A child folder keeps the directory eid g1 and sends its own eid g3 as Param2, so the new
        // screen lists that folder's entries.
        assertEquals("g3", sub.getStringExtra("Intent_HomeDirectoryDetailActivity_Param2"));
        // the sub-directory lists its own entries
        HomeDirectoryDetailActivity subDirectory = directory(sub);
        ListView subList = subDirectory.findViewById(R.id.home_directory_detail_listview);
        // The sub-directory holds a single entry, and tapping it opens the job map.
        TestServer.waitFor(() -> subList.getAdapter().getCount() == 1);
        rows(subList).get(0).findViewById(R.id.home_deputy_list_item_content_layout).performClick();
        assertOpens(shadowOf(subDirectory).getNextStartedActivity(), JobMapActivity.class);
    }
}
