/*
 * Tests the customised home page flow on top of the HomeTests.data() fixture.
 * HomeCustomizationActivity is opened with a tile URL and lists that page's groups. Tapping a
 * group starts HomeCustomizationItemsActivity with the group packed as a serialized
 * HomeItemDetail, and that intent is fed back into Robolectric to build the next screen, chaining
 * the two as a user would. Each item row is then tapped, and assertOpens checks the screen it
 * routes to and the extras it carries.
 */
package com.norlevik.hdms.app.ui.main.home;

import static com.norlevik.hdms.app.ui.main.home.HomeTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.model.home.HomeItemDetail;
import com.norlevik.hdms.app.ui.main.center.CenterActivity;
import com.norlevik.hdms.app.ui.main.course.CourseDetailActivity;
import com.norlevik.hdms.app.ui.main.coursepackage.CoursePackageDetailActivity;
import com.norlevik.hdms.app.ui.main.discuss.DiscussForumActivity;
import com.norlevik.hdms.app.ui.main.edoc.EDataFolderActivity;
import com.norlevik.hdms.app.ui.main.eva.EvaDetailActivity;
import com.norlevik.hdms.app.ui.main.exam.ExamDetailActivity;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeCustomizationTest {

    /**
     * Set by the test so tearDown can stop it.
     */
    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) TestServer.stop(server);
    }

    /**
     * The rows are plain children of a ViewGroup, not list items, so the row view itself is
     * clicked. The result is null when the click started nothing.
     */
    private static Intent tap(HomeCustomizationItemsActivity a, ViewGroup rows, int i) {
        rows.getChildAt(i).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * The extras come as flattened key/value pairs, stepped two at a time, so an odd count throws.
     * Each key doubles as the assertion message. Values are compared by equals against Bundle.get,
     * so the boxed type must match: 4 checks an int extra and true checks a boolean one.
     */
    private static void assertOpens(Intent intent, Class<?> screen, Object... extras) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(String.valueOf(extras[i]), extras[i + 1], intent.getExtras().get((String) extras[i]));
        }
    }

    @Test
    public void aCustomisedPageListsItsGroupsAndEachItemOpensByItsType() throws Exception {
        server = TestServer.start(HomeTests.data().toJSONString());
        // as HomeUtil opens a "customized" tile
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeCustomizationActivity.class);
        // The eid at the end of this URL selects the customised page cu1 in the fixture.
        intent.putExtra("Intent_HomeCustomizationActivity_url", "/m/tile/Customization/BO.cobo?action=view&eid=cu1");
        HomeCustomizationActivity page = Robolectric.buildActivity(HomeCustomizationActivity.class, intent).setup().get();
        ViewGroup groups = page.findViewById(R.id.home_customization_detail_content_bbg);
        // The page's two groups arrive from the server asynchronously.
        TestServer.waitFor(() -> groups.getChildCount() == 2);
        assertEquals("空分组", text(groups.getChildAt(1), R.id.hcitems_item_name));
        groups.getChildAt(0).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertOpens(open, HomeCustomizationItemsActivity.class);
        // The group's title travels inside the serialized HomeItemDetail, not as its own string
        // extra.
        assertEquals("新人专区", ((HomeItemDetail) open.getSerializableExtra("Intent_HomeCustomizationItemsActivity_ItemDetail")).getTitle());

        // The items screen is built from the exact intent the group tap produced.
        HomeCustomizationItemsActivity a = Robolectric.buildActivity(HomeCustomizationItemsActivity.class, open).setup().get();
        assertEquals("新人专区", text(a.getWindow().getDecorView(), R.id.home_customization_title));
        assertEquals("新人专区", text(a.getWindow().getDecorView(), R.id.cobo_toolbar_title));
        ViewGroup rows = a.findViewById(R.id.home_customization_detail_content_bbg);
        // Nine rows, one for each routing case tapped below.
        assertEquals(9, rows.getChildCount());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.hcitems_item_arrow).getVisibility());
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.hcitems_item_arrow).getVisibility());
        // INVISIBLE, unlike GONE, hides row 2's arrow but keeps its space, so the rows stay
        // aligned.
        assertEquals(View.INVISIBLE, rows.getChildAt(2).findViewById(R.id.hcitems_item_arrow).getVisibility());
        // The last row drops its divider line.
        assertEquals(View.GONE, rows.getChildAt(8).findViewById(R.id.hcitems_item_line).getVisibility());

        // Row 0 starts no screen and shows a toast instead.
        assertNull(tap(a, rows, 0));
        assertEquals("正在准备中...", ShadowToast.getTextOfLatestToast());
        assertOpens(tap(a, rows, 1), CourseDetailActivity.class, "Intent_CourseDetailActivity_CourseId", "c1");
        assertOpens(tap(a, rows, 2), CenterActivity.class, "Intent_CenterActivity_Sort_id", "s1",
                "Intent_CenterActivity_Title", "公司课程", "Intent_CenterActivity_Type", 4);
        assertOpens(tap(a, rows, 3), CoursePackageDetailActivity.class, "Intent_CoursePackageDetailActivity_Eid", "p1");
        assertOpens(tap(a, rows, 4), EvaDetailActivity.class, "Intent_EvaDetailActivity_eid", "v2");
        // A forum opened from here also carries the fromCustomization flag as true.
        assertOpens(tap(a, rows, 5), DiscussForumActivity.class, "Intent_DiscussFolderDetailActivity_eid", "fo1",
                "Intent_DiscussFolderDetailActivity_fromCustomization", true);
        assertOpens(tap(a, rows, 6), EDataFolderActivity.class, "Intent_EDataFolderActivity_eid", "f1",
                "Intent_EDataFolderActivity_title", "制度文件");
        Intent portlet = tap(a, rows, 7);
        assertOpens(portlet, HomePortletActivity.class, "Intent_HomePortletActivity_title", "门户");
        // Only the URL's suffix is checked, the part that names portlet po1.
        assertTrue(portlet.getStringExtra("Intent_HomePortletActivity_url").endsWith("action=view&eid=po1"));
        // any other type opens through showDetailTask
        assertOpens(tap(a, rows, 8), ExamDetailActivity.class, "Intent_ExamDetailActivity_eid", "e1");

        // a group without items shows the empty state
        groups.getChildAt(1).performClick();
        // The empty group's tap is read straight from the page's shadow and built into a second
        // items screen.
        HomeCustomizationItemsActivity empty = Robolectric.buildActivity(HomeCustomizationItemsActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty_text).getVisibility());
    }
}
