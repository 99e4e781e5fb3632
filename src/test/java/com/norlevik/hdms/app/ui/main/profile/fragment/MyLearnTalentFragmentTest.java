/*
 * Checks the learning-leaderboard screen's three ranking pages against a stub server whose data
 * holds last month's, this year's and last year's rankings. Each test launches the activity and
 * finds a page fragment among the child fragments of its host container. It waits for that
 * fragment's data list to fill, then builds rows straight from the list adapter to read the rank,
 * name, credit and end-of-list footer. Paging, refresh, the segment control and failure handling
 * are driven by calling fragment methods or clicking views. The server's call log shows whether a
 * request went out.
 */
package com.norlevik.hdms.app.ui.main.profile.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.ui.main.profile.MyLearnTalentActivity;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyLearnTalentFragmentTest {

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) TestServer.stop(server);
    }

    /**
     * Builds n comma-joined row objects named 学员1 upward, with credits counting down from n, so
     * ranks and credits run opposite: rows(3) gives credits 3, 2 and 1.
     */
    private static String rows(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i <= n; i++) {
            sb.append(i > 1 ? "," : "").append("{\"name\":\"学员").append(i).append("\",\"dept\":\"销售部\",\"credit\":").append(n - i + 1).append("}");
        }
        return sb.toString();
    }

    /**
     * Last month has three rows, tips and credits on; this year has exactly 100 rows with credits
     * off; last year has 101 rows and no tips, one more than a full page.
     */
    private static final String DATA = "{\"talents\":{"
            + "\"lastMonth\":{\"tips\":\"每月 1 日更新\",\"enable\":true,\"data\":[{\"name\":\"林晓\",\"dept\":\"销售部\",\"credit\":12.5},"
            + "{\"name\":\"周宁\",\"dept\":\"市场部\",\"credit\":8},{\"name\":\"王芳\",\"dept\":\"财务部\",\"credit\":3}]},"
            + "\"thisYear\":{\"tips\":\"本年提示\",\"enable\":false,\"data\":[" + rows(100) + "]},"
            + "\"lastYear\":{\"enable\":true,\"data\":[" + rows(101) + "]}}}";

    private MyLearnTalentActivity launch() {
        return Robolectric.buildActivity(MyLearnTalentActivity.class).setup().get();
    }

    private static BaseLearnTalentFragment page(MyLearnTalentActivity activity, Class<?> type) {
        // The pages live inside the fragment placed in growth_host_content, so its child fragment
        // manager is searched, not the activity's.
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.growth_host_content);
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (BaseLearnTalentFragment) f;
        }
        // Fails the test when the pager has not created that page.
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Each call inflates a fresh row for the position with no recycled view, so assertions see
     * exactly what the adapter binds for that item.
     */
    private static View row(BaseLearnTalentFragment f, int position) {
        // the list's first item is its blank header
        return f.ptr.getAdapter().getView(position + 1, null, f.ptr);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void lastMonthShowsTheTipsTheRanksAndTheCredits() throws Exception {
        server = TestServer.start(DATA);
        MyLearnTalentActivity activity = launch();
        assertEquals("学习达人", ((TextView) activity.findViewById(R.id.cobo_toolbar_title)).getText().toString());
        BaseLearnTalentFragment lastMonth = page(activity, LastMonthFragment.class);
        // The page loads asynchronously; the wait ends once all three rows are in its list.
        TestServer.waitFor(() -> lastMonth.mDataList.size() == 3);
        View warning = activity.findViewById(R.id.learn_talent_waring_layout);
        assertEquals(View.VISIBLE, warning.getVisibility());
        assertEquals("每月 1 日更新", ((TextView) warning.findViewById(R.id.warning_layout_content)).getText().toString());
        View first = row(lastMonth, 0);
        assertEquals("1", text(first, R.id.learn_talent_item_rank));
        assertEquals("林晓", text(first, R.id.learn_talent_item_name));
        // A fractional credit keeps its decimal and gets the credit suffix.
        assertEquals("12.5学分", text(first, R.id.learn_talent_item_credit));
        assertEquals(View.VISIBLE, first.findViewById(R.id.learn_talent_item_credit).getVisibility());
        View last = row(lastMonth, 2);
        assertEquals("3", text(last, R.id.learn_talent_item_rank));
        // The footer stays hidden on the first row even on a last page.
        assertEquals(View.GONE, first.findViewById(R.id.learn_talent_item_no_more_data_layout).getVisibility());
        // fewer than 100 rows: the last page, the footer under the last row
        assertEquals(View.VISIBLE, last.findViewById(R.id.learn_talent_item_no_more_data_layout).getVisibility());
    }

    @Test
    public void theSegmentsTurnThePagesAndOnlyLastMonthSetsTheTips() throws Exception {
        server = TestServer.start(DATA);
        MyLearnTalentActivity activity = launch();
        androidx.viewpager.widget.ViewPager pager = activity.findViewById(R.id.learn_talent_view_pager);
        android.widget.RadioGroup group = activity.findViewById(R.id.segmented_choice_group);
        // Clicking the second segment moves the pager to page 1.
        group.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        BaseLearnTalentFragment thisYear = page(activity, ThisYearFragment.class);
        TestServer.waitFor(() -> thisYear.mDataList.size() == 100);
        BaseLearnTalentFragment lastMonth = page(activity, LastMonthFragment.class);
        TestServer.waitFor(() -> lastMonth.mDataList.size() == 3);
        TextView tips = activity.findViewById(R.id.warning_layout_content);
        // After this year's page has loaded, the tips still show last month's text.
        assertEquals("每月 1 日更新", tips.getText().toString());
        // credits off for this ranking; a full page of 100 is not taken as the last one
        View last = row(thisYear, 99);
        assertEquals(View.GONE, last.findViewById(R.id.learn_talent_item_credit).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.learn_talent_item_no_more_data_layout).getVisibility());
        pager.setCurrentItem(2);
        // Turning the pager in code checks the matching segment, so the link works both ways.
        assertTrue(((android.widget.RadioButton) group.getChildAt(2)).isChecked());
    }

    @Test
    public void theNextPageContinuesTheRanksAndARefreshStartsAgain() throws Exception {
        server = TestServer.start(DATA);
        MyLearnTalentActivity activity = launch();
        ((androidx.viewpager.widget.ViewPager) activity.findViewById(R.id.learn_talent_view_pager)).setCurrentItem(2);
        BaseLearnTalentFragment lastYear = page(activity, LastYearFragment.class);
        TestServer.waitFor(() -> lastYear.mDataList.size() == 100);
        // The first request returned 100 rows, a full page, so another page is fetched; it brings
        // the one remaining row.
        lastYear.loadMoreData();
        TestServer.waitFor(() -> lastYear.mDataList.size() == 101);
        View last = row(lastYear, 100);
        // Ranks continue from the loaded count: the 101st item is ranked 101 and, coming from a
        // page shorter than 100, gets the footer.
        assertEquals("101", text(last, R.id.learn_talent_item_rank));
        assertEquals("学员101", text(last, R.id.learn_talent_item_name));
        assertEquals(View.VISIBLE, last.findViewById(R.id.learn_talent_item_no_more_data_layout).getVisibility());
        // Item 99 ended a full page, so it is not flagged as the last.
        assertFalse(lastYear.mDataList.get(99).isLast());
        lastYear.refreshData();
        TestServer.waitFor(() -> lastYear.mDataList.size() == 100);
        // Refresh replaces the list instead of appending: back to 100 rows, with the rank starting
        // again at 1.
        assertEquals(1, lastYear.mDataList.get(0).getRank());
    }

    @Test
    public void aFailureToastsAndOfflineAsksNothing() throws Exception {
        // An empty data object gives the stub no rankings, so each page's load ends in a failure
        // toast.
        server = TestServer.start("{}");
        MyLearnTalentActivity activity = launch();
        // the two pages the pager made both fail
        TestServer.waitFor(() -> ShadowToast.shownToastCount() == 2);
        BaseLearnTalentFragment lastMonth = page(activity, LastMonthFragment.class);
        assertTrue(lastMonth.mDataList.isEmpty());
        // The call count taken before going offline is the baseline for the final check.
        int calls = server.getCalls().size();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the device reads as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        ShadowToast.reset();
        lastMonth.refreshData();
        // Idling, sleeping 200 ms and idling again gives any request or its callback time to run
        // before the test checks that neither the call log nor the toasts changed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(calls, server.getCalls().size());
        assertEquals(null, ShadowToast.getLatestToast());
    }
}
