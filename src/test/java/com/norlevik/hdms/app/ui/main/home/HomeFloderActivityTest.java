/*
 * Tests HomeFloderActivity, which shows one home group. Each launch passes an eid, a title and the
 * fixed "folder" param, and the server answers from HomeTests.data(). The tests cover a normal
 * group's deputy header and tiles, the three error messages that replace the list, and the content
 * surviving a recreate. Because ThemeConfigsSingleton is process-wide, tearDown clears it so a
 * theme set by one test cannot leak into the next.
 */
package com.norlevik.hdms.app.ui.main.home;

import static com.norlevik.hdms.app.ui.main.home.HomeTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.model.ThemeConfigsSingleton;
import com.norlevik.hdms.app.ui.main.home.model.HomeTileModel;
import com.norlevik.hdms.app.ui.main.home.widget.SmallImageVerticalListView;
import com.norlevik.hdms.app.util.Utils;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeFloderActivityTest {

    private StubServer server;

    @After
    public void tearDown() {
        // A test may set a theme on the singleton, and this clears it again.
        ThemeConfigsSingleton.getInstance().setThemeConfigs(null);
        if (server != null) TestServer.stop(server);
    }

    // As a folder tile and a group header open it
    private HomeFloderActivity launch(String eid, String title) {
        // Shortcut for tests that need only the resumed activity.
        return controller(eid, title).setup().get();
    }

    /**
     * Returns the controller before setup, so a test can drive the lifecycle itself, for example
     * through recreate().
     */
    private ActivityController<HomeFloderActivity> controller(String eid, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeFloderActivity.class);
        intent.putExtra("Intent_HomeFloderActivity_Eid", eid);
        intent.putExtra("Intent_HomeFloderActivity_Title", title);
        intent.putExtra("Intent_HomeFloderActivity_Param", "folder");
        return Robolectric.buildActivity(HomeFloderActivity.class, intent);
    }

    @Test
    public void aGroupShowsItsAdvertItsPostsAndItsTiles() throws Exception {
        // showPersonSet must be on for the person-set line asserted below to be filled.
        ThemeConfigsSingleton.getInstance().setThemeConfigs(JSON.parseObject("{\"showPersonSet\":true}", ThemeConfigs.class));
        server = TestServer.start(HomeTests.data().toJSONString());
        HomeFloderActivity a = launch("g1", "学习专区");
        assertEquals("学习专区", text(a.getWindow().getDecorView(), R.id.cobo_toolbar_title));
        ListView list = a.findViewById(R.id.home_main_listview);
        // Three adapter rows once group g1 has loaded.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.home_deputy_header_icon_layout).getVisibility());
        // The header image's height follows the screen width at a 226:680 ratio, truncated to an
        // int. A 340 px wide screen gives 113.
        assertEquals((int) (Utils.getScreenWidth(a) * 226 / 680.0), a.findViewById(R.id.home_deputy_header_icon).getLayoutParams().height);
        assertEquals("岗位：销售、客服", text(a.getWindow().getDecorView(), R.id.home_deputy_header_person_set_textview));
        // Row 1 is drawn by SmallImageVerticalListView. Its model's items are marked as deputy
        // items, as the group screen's tiles are.
        assertTrue(list.getAdapter().getView(1, null, list) instanceof SmallImageVerticalListView);
        HomeTileModel tile = (HomeTileModel) list.getAdapter().getItem(1);
        assertEquals("专区课程", tile.getName());
        assertTrue(tile.getData().getItems().get(0).isDeputy());
        // the group's one page ends the list
        assertEquals(1, list.getFooterViewsCount());
    }

    @Test
    public void aFailureShowsItsMessageInPlaceOfTheList() throws Exception {
        server = TestServer.start(HomeTests.data().toJSONString());
        // For group g2 the server denies access. The error layout replaces the refresh layout,
        // which goes GONE.
        HomeFloderActivity noAccess = launch("g2", "无权限");
        TestServer.waitFor(() -> noAccess.findViewById(R.id.home_main_error_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, noAccess.findViewById(R.id.home_main_refresh_layout).getVisibility());
        assertEquals("您无权查看该内容", text(noAccess.getWindow().getDecorView(), R.id.home_main_error_textview));

        HomeFloderActivity missing = launch("g9", "不存在");
        TestServer.waitFor(() -> missing.findViewById(R.id.home_main_error_layout).getVisibility() == View.VISIBLE);
        assertEquals("分组不存在", text(missing.getWindow().getDecorView(), R.id.home_main_error_textview));

        // The field is nulled after stopping, so tearDown does not stop the same server twice. The
        // next launch then finds no server and shows the network-failure text.
        TestServer.stop(server);
        server = null;
        HomeFloderActivity offline = launch("g1", "学习专区");
        TestServer.waitFor(() -> offline.findViewById(R.id.home_main_error_layout).getVisibility() == View.VISIBLE);
        assertEquals("网络连接失败，请稍后重试", text(offline.getWindow().getDecorView(), R.id.home_main_error_textview));
    }

    @Test
    public void aRecreatedGroupIsStillTheGroup() throws Exception {
        server = TestServer.start(HomeTests.data().toJSONString());
        ActivityController<HomeFloderActivity> controller = controller("g1", "学习专区").setup();
        // recreate() destroys the activity and builds a new one. The assertions below read the new
        // instance, which must load g1 again from its intent.
        controller.recreate();
        HomeFloderActivity a = controller.get();
        ListView list = a.findViewById(R.id.home_main_listview);
        // Right after recreation the adapter may not be set yet, so null is allowed until the
        // reload lands.
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.home_deputy_header_icon_layout).getVisibility());
        assertEquals("专区课程", ((HomeTileModel) list.getAdapter().getItem(1)).getName());
    }
}
