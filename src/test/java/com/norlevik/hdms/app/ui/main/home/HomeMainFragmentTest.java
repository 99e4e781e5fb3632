/*
 * Tests HomeMainFragment, the first tab of MainActivity. launch starts a StubServer with the given
 * JSON, opens a signed-in session through TestSession and returns the home ListView. The tests
 * check which widget class draws each tile type, paging through load-more and pull-to-refresh, and
 * the pruning of empty tiles with each surviving tile's flags. They also cover hiding two tile
 * types for one signed-in user, the empty and failed-refresh states, and the themed header. The
 * theme singleton and the server are reset in tearDown.
 */
package com.norlevik.hdms.app.ui.main.home;

import static com.norlevik.hdms.app.ui.main.home.HomeTests.rows;
import static com.norlevik.hdms.app.ui.main.home.HomeTests.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.TestSession;
import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.model.ThemeConfigsSingleton;
import com.norlevik.hdms.app.ui.main.MainActivity;
import com.norlevik.hdms.app.ui.main.home.fragment.HomeMainFragment;
import com.norlevik.hdms.app.ui.main.home.model.HomeDiscuss;
import com.norlevik.hdms.app.ui.main.home.model.HomeTileModel;
import com.norlevik.hdms.app.ui.main.home.model.Instructor;
import com.norlevik.hdms.app.ui.main.home.widget.BannerView;
import com.norlevik.hdms.app.ui.main.home.widget.HomeBigImageVerticalListView;
import com.norlevik.hdms.app.ui.main.home.widget.HomeHeaderView;
import com.norlevik.hdms.app.ui.main.home.widget.HomeHorTwoListView;
import com.norlevik.hdms.app.ui.main.home.widget.InstructorListView;
import com.norlevik.hdms.app.ui.main.home.widget.ScrollImageHorizontralListView;
import com.norlevik.hdms.app.ui.main.home.widget.SmallImageVerticalListView;
import com.norlevik.hdms.app.ui.main.profile.model.TopShowItem;
import com.norlevik.hdms.server.StubServer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeMainFragmentTest {

    private StubServer server;

    @After
    public void tearDown() {
        ThemeConfigsSingleton.getInstance().setThemeConfigs(null);
        if (server != null) TestServer.stop(server);
    }

    /**
     * Overwrites the server field, so a test that launches twice stops the earlier server first.
     */
    private ListView launch(String data) throws Exception {
        server = TestServer.start(data);
        MainActivity activity = TestSession.start().get();
        return activity.findViewById(R.id.home_main_listview);
    }

    /**
     * Skips adapter items that are not HomeTileModel, so the sizes compared below count tiles
     * only.
     */
    private static List<HomeTileModel> tiles(ListView list) {
        List<HomeTileModel> tiles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof HomeTileModel) {
                tiles.add((HomeTileModel) list.getAdapter().getItem(i));
            }
        }
        return tiles;
    }

    private static int count(View row, int listId) {
        return ((ListView) row.findViewById(listId)).getAdapter().getCount();
    }

    @Test
    public void theHomeTabShowsEachTileWithItsWidgetAndPages() throws Exception {
        ListView list = launch(HomeTests.data().toJSONString());
        MainActivity activity = (MainActivity) list.getContext();
        // The home fragment sits under the tag of tab 0, and that tab is selected.
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("main_tab_0") instanceof HomeMainFragment);
        assertTrue(((ViewGroup) activity.findViewById(R.id.main_tab_layout)).getChildAt(0).isSelected());
        // The first page of the fixture holds eight tiles.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 8);
        List<View> rows = rows(list);
        List<Class<?>> widgets = new ArrayList<>();
        for (View row : rows) widgets.add(row.getClass());
        // Each tile type gets its own widget class, in the server's order. BannerView appears
        // twice because two different tile types use it.
        assertEquals(Arrays.asList(BannerView.class, HomeBigImageVerticalListView.class, SmallImageVerticalListView.class,
                ScrollImageHorizontralListView.class, HomeHorTwoListView.class, InstructorListView.class, BannerView.class,
                HomeHeaderView.class), widgets);
        assertEquals("新员工必修", text(rows.get(0), R.id.banner_name));
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.banner_ontop_icon).getVisibility());
        assertEquals(2, count(rows.get(1), R.id.big_image_vert_listview));
        assertEquals(3, count(rows.get(2), R.id.small_image_vert_listview));
        // News items are added as child views of a body group, not through an adapter.
        assertEquals(3, ((ViewGroup) rows.get(3).findViewById(R.id.home_news_body_bbg)).getChildCount());
        // three courses in rows of two
        assertEquals(2, count(rows.get(4), R.id.home_hor_two_listview));
        ViewGroup instructors = rows.get(5).findViewById(R.id.home_instructor_body_bbg);
        assertEquals(3, instructors.getChildCount());
        // Only the last instructor shows the extra trailing margin view.
        assertEquals(View.VISIBLE, instructors.getChildAt(2).findViewById(R.id.home_instructor_item_last_margin_view).getVisibility());
        assertEquals("赵工(安监部)", text(rows.get(6), R.id.banner_dept));
        assertEquals("讨论区", text(rows.get(7), R.id.home_header_name));

        // the second page: an empty news tile and an empty forum are dropped, the no-more footer ends the list
        SmartRefreshLayout refreshLayout = activity.findViewById(R.id.home_main_refresh_layout);
        HomeTests.loadMore(refreshLayout);
        // Loading more appends the second page's two surviving tiles, for 10 in all.
        TestServer.waitFor(() -> tiles(list).size() == 10);
        assertEquals(1, list.getFooterViewsCount());
        assertEquals("学习达人", tiles(list).get(8).getName());
        assertEquals("文件夹", tiles(list).get(9).getName());
        // pulling to refresh starts again from the first page
        refreshLayout.autoRefresh();
        TestServer.waitFor(() -> tiles(list).size() == 8);
        // A refresh goes back to the first page, which is not the last one, so the no-more footer
        // is removed.
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void eachPageIsPrunedOrderedAndMarked() throws Exception {
        // Every one of these types is added with no data at all, so each should be pruned.
        String[] empty = {"LikeTile", "HotCourseTile", "CourseReleaseTile", "NewsTile", "TileFolder", "PassedTile",
                "InstructorTile", "StarTile", "ForumTile", "NormalTile"};
        // e0 is a NormalTile with a mode but no data, and it too is missing from the result below.
        StringBuilder tiles = new StringBuilder("{\"eid\":\"e0\",\"type\":\"NormalTile\",\"mode\":1},"
                + "{\"eid\":\"f\",\"name\":\"讨论\",\"type\":\"ForumTile\",\"data\":{\"lastOnTop\":[{\"eid\":\"d1\"},{\"eid\":\"d2\"},{\"eid\":\"d3\"}],\"latest\":[{\"eid\":\"d4\"}]}},"
                + "{\"eid\":\"s\",\"type\":\"StarTile\",\"from\":\"dept\",\"fromTxt\":\"部门\",\"data\":{\"month\":[{},{}]}},"
                + "{\"eid\":\"i\",\"type\":\"InstructorTile\",\"data\":{\"instructors\":[{\"name\":\"a\"},{\"name\":\"b\"},{\"name\":\"c\"}]}},"
                + "{\"eid\":\"n\",\"type\":\"NormalTile\",\"mode\":0,\"data\":{\"items\":[{\"eid\":\"x\",\"ontop\":true},{\"eid\":\"y\"},{\"eid\":\"z\",\"ontop\":true}]}},"
                + "{\"eid\":\"w\",\"type\":\"NewsTile\",\"mode\":1,\"hideSubName\":true,\"alignSubName\":2,\"data\":{\"news\":[{\"eid\":\"w1\"}]}}");
        for (String type : empty) tiles.append(",{\"eid\":\"empty").append(type).append("\",\"type\":\"").append(type).append("\"}");
        // A page size of 20 holds all 16 tiles in one page, which is why the no-more footer shows
        // at the end.
        ListView list = launch("{\"homePageSize\":20,\"homeTiles\":[" + tiles + "]}");
        TestServer.waitFor(() -> list.getAdapter().getCount() > 0);
        List<String> eids = new ArrayList<>();
        for (HomeTileModel tile : tiles(list)) eids.add(tile.getEid());
        // Only the five tiles with content survive, in their original order.
        assertEquals(Arrays.asList("f", "s", "i", "n", "w"), eids);
        HomeTileModel forum = tiles(list).get(0);
        // the first tile left is the first section, drawn without the gap above its header
        assertTrue(forum.isFirstSection());
        assertFalse(tiles(list).get(1).isFirstSection());
        // The first row's header hat is GONE, which removes the gap above the first section.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.home_header_hat).getVisibility());
        List<String> posts = new ArrayList<>();
        // Each post is encoded as its eid plus T when on top and L when it is the last on top.
        for (HomeDiscuss d : forum.getData().getForums()) posts.add(d.getEid() + (d.isTop() ? "T" : "") + (d.isLastTop() ? "L" : ""));
        // All three lastOnTop posts are marked on top, the last of them also as the last one, and
        // the latest post gets neither mark.
        assertEquals(Arrays.asList("d1T", "d2T", "d3TL", "d4"), posts);
        TopShowItem month = tiles(list).get(1).getData().getTopShows().get(0);
        // The tile's month entries come back as one TopShowItem that is a month header. Its second
        // item has rank 1 and carries the tile's fromTxt.
        assertEquals(1, tiles(list).get(1).getData().getTopShows().size());
        assertTrue(month.isMonthHeader());
        assertEquals(1, month.getItems().get(1).getRank());
        assertEquals("部门", month.getItems().get(1).getFromTxt());
        List<Boolean> last = new ArrayList<>();
        for (Instructor instructor : tiles(list).get(2).getData().getInstructors()) last.add(instructor.isLast());
        // Only the final instructor is flagged as last.
        assertEquals(Arrays.asList(false, false, true), last);
        // Two of the three items carry ontop, which gives a top size of 2.
        assertEquals(2, tiles(list).get(3).getTopSize());
        // hideSubName and alignSubName are copied from the tile onto each of its news items.
        assertTrue(tiles(list).get(4).getData().getNews().get(0).isHideSubName());
        assertEquals(2, tiles(list).get(4).getData().getNews().get(0).getAlignSubName());
        assertEquals(1, list.getFooterViewsCount());
    }

    @Test
    public void theTestUserSeesNoHotCoursesNorGuessYouLike() throws Exception {
        // When this user is signed in before launch, the two hot-course and like tiles vanish,
        // leaving 6 of the 8.
        TestSession.signIn("{eid:'u1',username:'Tester@vendor.example'}");
        ListView list = launch(HomeTests.data().toJSONString());
        TestServer.waitFor(() -> list.getAdapter().getCount() == 6);
        for (HomeTileModel tile : tiles(list)) {
            assertFalse(tile.getType().equals("HotCourseTile") || tile.getType().equals("LikeTile"));
        }
    }

    @Test
    public void nothingToShowGivesTheEmptyStateAndAFailedRefreshKeepsTheTiles() throws Exception {
        // Both tiles lack data and are pruned, which leaves nothing to show.
        ListView list = launch("{\"homeTiles\":[{\"eid\":\"a\",\"type\":\"NewsTile\"},{\"eid\":\"b\",\"type\":\"LikeTile\"}]}");
        MainActivity activity = (MainActivity) list.getContext();
        // The empty view may not exist until the load finishes, so the test waits for it to be
        // found before checking it.
        TestServer.waitFor(() -> activity.findViewById(R.id.empty_text) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_text).getVisibility());
        TestServer.stop(server);

        JSONObject data = HomeTests.data();
        // With all ten tiles on one page, the no-more footer shows once loading ends.
        data.put("homePageSize", 20);
        ListView home = launch(data.toJSONString());
        TestServer.waitFor(() -> home.getFooterViewsCount() == 1);
        // Once the server is stopped and the field nulled, the refresh below fails.
        TestServer.stop(server);
        server = null;
        ((SmartRefreshLayout) ((MainActivity) home.getContext()).findViewById(R.id.home_main_refresh_layout)).autoRefresh();
        // A failed refresh only removes the footer. The ten tiles stay, and the error layout stays
        // hidden.
        TestServer.waitFor(() -> home.getFooterViewsCount() == 0);
        assertEquals(10, tiles(home).size());
        assertEquals(View.GONE, ((MainActivity) home.getContext()).findViewById(R.id.home_main_error_layout).getVisibility());
    }

    @Test
    public void theFamousHeaderShowsWhenTheThemeTurnsItOn() throws Exception {
        // backgroudImage is spelled as the ThemeConfigs field reads it.
        ThemeConfigs theme = JSON.parseObject("{\"topBannerShow\":true,\"backgroudImage\":\"/img/bg.png\",\"showWisdom\":true,"
                + "\"famous\":\"孔子\",\"wisdom\":\"学而时习之\"}", ThemeConfigs.class);
        ThemeConfigsSingleton.getInstance().setThemeConfigs(theme);
        ListView list = launch(HomeTests.data().toJSONString());
        // The themed header is added as a ListView header view, so position 0 of the adapter
        // returns it.
        assertEquals(1, list.getHeaderViewsCount());
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("学而时习之", text(header, R.id.home_main_wisdom_textview));
        assertEquals("孔子", text(header, R.id.home_main_famous_textview));
        // the header keeps its full height, so the saying stands on the picture
        float density = header.getResources().getDisplayMetrics().density;
        TestServer.waitFor(() -> header.getHeight() > 0);
        // The header's height must equal 160 dp converted to pixels.
        assertEquals(Math.round(160 * density), header.getHeight());
        TestServer.stop(server);

        // With an empty background image, a fresh launch adds no header at all.
        theme.setBackgroudImage("");
        assertEquals(0, launch(HomeTests.data().toJSONString()).getHeaderViewsCount());
    }
}
