/*
 * Robolectric tests of the growth-path list. With a target id extra, the screen lists only that
 * target's paths under the target's title. Without one, it lists all paths under a fixed title,
 * using the RPlan list call that the stub records. The tests also cover loading in pages of 100
 * until a short page, the empty state and a failure toast. Rows are inspected by building adapter
 * views directly, and reloads go through the first fragment's refirstLoadData.
 */
package com.norlevik.hdms.app.ui.main.growthPath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.ui.BaseFragment;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GrowthPathActivityTest {

    /**
     * Paths p1 and p2 belong to target t1 and p3 to no target, so the target view lists 2 and the
     * unfiltered view 3. p1's course count comes from its courses array (3), and p2's from
     * courseSize (5).
     */
    private static final String DATA = "{\"etargets\":[{\"eid\":\"t1\",\"title\":\"销售岗成长路径\"}],\"growthPaths\":["
            + "{\"eid\":\"p1\",\"name\":\"新人入职\",\"range\":\"全体新员工\",\"learnStatus\":3,\"etarget_id\":\"t1\",\"courses\":[{\"eid\":\"c1\"},{\"eid\":\"c2\"},{\"eid\":\"c3\"}]},"
            + "{\"eid\":\"p2\",\"name\":\"销售进阶\",\"range\":\"销售部\",\"learnStatus\":2,\"etarget_id\":\"t1\",\"courseSize\":5},"
            + "{\"eid\":\"p3\",\"name\":\"管理基础\",\"learnStatus\":1}]}";

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) TestServer.stop(server);
    }

    private GrowthPathActivity launch(String target) {
        return controller(target).get();
    }

    private ActivityController<GrowthPathActivity> controller(String target) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrowthPathActivity.class);
        // A null target means the extra is left out altogether.
        if (target != null) intent.putExtra(GrowthPathActivity.Intent_GrowthPathActivity_Etarget_id, target);
        // Returns the controller rather than the activity so that a test can recreate it.
        return Robolectric.buildActivity(GrowthPathActivity.class, intent).setup();
    }

    private static ListView list(GrowthPathActivity activity) {
        return activity.findViewById(R.id.growth_path_listview);
    }

    private static View row(ListView list, int position) {
        // Passing no convertView makes every call build a fresh row.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aTargetsPathsComeWithItsTitleAndATapOpensTheDetail() throws Exception {
        server = TestServer.start(DATA);
        GrowthPathActivity activity = launch("t1");
        ListView list = list(activity);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("销售岗成长路径", text(activity.findViewById(R.id.cobo_toolbar), R.id.cobo_toolbar_title));
        View first = row(list, 0);
        // Serial numbers start at 1.
        assertEquals("1", text(first, R.id.growth_path_item_serial_num_textview));
        assertEquals("新人入职", text(first, R.id.growth_path_item_name_textview));
        assertEquals("含3门课程", text(first, R.id.growth_path_item_count_textview));
        assertEquals("全体新员工", text(first, R.id.growth_path_item_entry_textview));
        // The first row hides the top connector line and the last row hides the bottom one, so the
        // path line runs only between rows.
        assertEquals(View.GONE, first.findViewById(R.id.growth_path_item_top_line).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.growth_path_item_bottom_line).getVisibility());
        View second = row(list, 1);
        assertEquals("2", text(second, R.id.growth_path_item_serial_num_textview));
        assertEquals("含5门课程", text(second, R.id.growth_path_item_count_textview));
        assertEquals(View.VISIBLE, second.findViewById(R.id.growth_path_item_top_line).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.growth_path_item_bottom_line).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.growth_path_item_no_more_data_layout).getVisibility());
        // Tapping row 1 passes p2's eid and name to the detail screen.
        list.performItemClick(second, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GrowthPathDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("p2", next.getStringExtra("Intent_GrowthPathDetailActivity_Eid"));
        assertEquals("销售进阶", next.getStringExtra("Intent_GrowthPathDetailActivity_Title"));
    }

    @Test
    public void aRecreatedTargetPageShowsThatTargetsPaths() throws Exception {
        server = TestServer.start(DATA);
        ActivityController<GrowthPathActivity> controller = controller("t1");
        // Recreation destroys the activity and builds a new one. The adapter may not be set yet,
        // so the wait checks it for null; the target's title shows again, so the target extra
        // carries over.
        controller.recreate();
        ListView list = list(controller.get());
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("销售岗成长路径", text(controller.get().findViewById(R.id.cobo_toolbar), R.id.cobo_toolbar_title));
    }

    @Test
    public void withoutATargetAllPathsShowUnderTheirOwnTitle() throws Exception {
        server = TestServer.start(DATA);
        GrowthPathActivity activity = launch(null);
        ListView list = list(activity);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("成长路径", text(activity.findViewById(R.id.cobo_toolbar), R.id.cobo_toolbar_title));
        // Without a target, the list is fetched through the RPlan list call.
        assertTrue(server.getCalls().contains("/m/tms/plan/RPlan/BO.cobo#list"));
    }

    @Test
    public void pagesOf100RunOnUntilAShortPage() throws Exception {
        StringBuilder paths = new StringBuilder("{\"growthPaths\":[");
        // 101 paths: a full first page of 100, then a short page holding just one.
        for (int i = 0; i < 101; i++) paths.append(i > 0 ? "," : "").append("{\"eid\":\"p").append(i).append("\",\"name\":\"路径").append(i).append("\"}");
        server = TestServer.start(paths.append("]}").toString());
        GrowthPathActivity activity = launch(null);
        ListView list = list(activity);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 100);
        // After a full page, the footer on row 99 stays hidden because more may follow.
        assertEquals(View.GONE, row(list, 99).findViewById(R.id.growth_path_item_no_more_data_layout).getVisibility());
        BaseFragment fragment = (BaseFragment) activity.getSupportFragmentManager().getFragments().get(0);
        com.scwang.smartrefresh.layout.SmartRefreshLayout refresh = activity.findViewById(R.id.growth_path_refresh_layout);
        refresh.autoLoadMore();
        TestServer.waitFor(() -> list.getAdapter().getCount() == 101);
        // The short second page ends the list: item 99 is no longer marked as the bottom, and row
        // 100 shows the footer.
        assertFalse(((com.norlevik.hdms.app.ui.main.growthPath.model.GrowthPathData) list.getAdapter().getItem(99)).isBottom());
        View last = row(list, 100);
        assertEquals(View.VISIBLE, last.findViewById(R.id.growth_path_item_no_more_data_layout).getVisibility());
        // A fresh first load starts over from page one, leaving 100 rows.
        fragment.refirstLoadData();
        TestServer.waitFor(() -> list.getAdapter().getCount() == 100);
    }

    @Test
    public void noPathsShowTheEmptyStateAndAFailureToasts() throws Exception {
        server = TestServer.start("{\"growthPaths\":[]}");
        GrowthPathActivity activity = launch(null);
        // The empty view is waited for until it exists, then checked as visible.
        TestServer.waitFor(() -> activity.findViewById(R.id.empty_text) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_text).getVisibility());
        // With the server stopped, the next fresh load fails and a network-failure toast is shown.
        TestServer.stop(server);
        server = null;
        ((BaseFragment) activity.getSupportFragmentManager().getFragments().get(0)).refirstLoadData();
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
