/*
 * Robolectric tests that drive GrowthPathDetailActivity against a StubServer, which TestServer
 * starts with the one-path DATA fixture. Each test launches the screen with an eid and a title
 * extra. Because courses and tags load asynchronously, it then polls with TestServer.waitFor
 * before it inspects rows, the segment labels, or the next Intent recorded on the shadow activity.
 * The tests cover course routing, tag routing, and a failed load followed by an offline reload.
 * The server belongs to one test only and is stopped in tearDown.
 */
package com.norlevik.hdms.app.ui.main.growthPath;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.ui.BaseFragment;
import com.norlevik.hdms.app.ui.main.center.CenterActivity;
import com.norlevik.hdms.app.ui.main.course.CourseDetailActivity;
import com.norlevik.hdms.app.ui.main.coursepackage.CoursePackageDetailActivity;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GrowthPathDetailActivityTest {

    /**
     * Path p1 holds three courses and two tags. c1 has domain_id 2, pk1 has linktype CoursePackage
     * and domain_id 1, and c3 has neither field. The tags have types 2 and 3. The counts 3 and 2
     * asserted below come straight from these arrays, and desc is HTML whose text, without the
     * tags, should reach the header.
     */
    private static final String DATA = "{\"growthPaths\":[{\"eid\":\"p1\",\"name\":\"新人入职\",\"showTop\":true,\"desc\":\"<p>入职第一个月</p>\","
            + "\"courses\":[{\"eid\":\"c1\",\"title\":\"企业文化\",\"domain_id\":2},{\"eid\":\"pk1\",\"title\":\"销售技巧课程包\",\"linktype\":\"CoursePackage\",\"domain_id\":1},"
            + "{\"eid\":\"c3\",\"title\":\"安全须知\"}],"
            + "\"tags\":[{\"eid\":\"tag1\",\"name\":\"沟通\",\"type\":2},{\"eid\":\"tag2\",\"name\":\"其他\",\"type\":3}]}]}";

    /**
     * Each test assigns this, so tearDown can stop whichever server that test left running.
     */
    private StubServer server;

    @After
    public void tearDown() {
        // A test that never started a server leaves this null, so there is nothing to stop.
        if (server != null) TestServer.stop(server);
    }

    /**
     * setup() takes the activity through create, start and resume, so its loads have been
     * requested by the time it returns. The title extra is fixed, so even a launch with an unknown
     * eid shows a toolbar title.
     */
    private GrowthPathDetailActivity launch(String eid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrowthPathDetailActivity.class);
        intent.putExtra("Intent_GrowthPathDetailActivity_Eid", eid);
        intent.putExtra("Intent_GrowthPathDetailActivity_Title", "新人入职");
        return Robolectric.buildActivity(GrowthPathDetailActivity.class, intent).setup().get();
    }

    /**
     * Throws if the id is missing from the view or is not a TextView, which also fails the test.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * performItemClick needs a row view, so a fresh one is built for the position, and the
     * position doubles as the row id. getNextStartedActivity removes the intent from the shadow's
     * queue, so back-to-back taps each see only their own intent, or null if nothing was started.
     */
    private static Intent tap(GrowthPathDetailActivity activity, ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void thePathsCoursesOpenACourseOrAPackage() throws Exception {
        server = TestServer.start(DATA);
        GrowthPathDetailActivity activity = launch("p1");
        ListView list = activity.findViewById(R.id.growth_path_course_listview);
        // Until the course request answers, the adapter is empty, so asserting straight away would
        // race the load.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("新人入职", text(activity.findViewById(R.id.cobo_toolbar), R.id.cobo_toolbar_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.growth_path_detail_header).getVisibility());
        // The header shows the desc text with its paragraph tags stripped.
        assertEquals("入职第一个月", text(activity.findViewById(R.id.growth_path_detail_header), R.id.growth_path_detail_header_desc));
        RadioGroup segments = activity.findViewById(R.id.segmented_choice_group);
        // The tag count comes from a separate load, so its label is waited on by itself. The label
        // reads as a name followed by the count in parentheses.
        TestServer.waitFor(() -> "标签(2)".contentEquals(((RadioButton) segments.getChildAt(1)).getText()));
        assertEquals("课程(3)", ((RadioButton) segments.getChildAt(0)).getText().toString());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("企业文化", text(first, R.id.growth_path_detail_item_name_textview));
        // A domain_id of 2 gives one course-type label and, on the next row, a domain_id of 1
        // gives a different one.
        assertEquals("公司课程", text(first, R.id.growth_path_detail_item_course_type_textview));
        assertEquals("课程商店", text(list.getAdapter().getView(1, null, list), R.id.growth_path_detail_item_course_type_textview));
        View last = list.getAdapter().getView(2, null, list);
        // c3 has no domain_id, so its type label is hidden. Because it is the last row, it also
        // reveals the no-more-data layout.
        assertEquals(View.GONE, last.findViewById(R.id.growth_path_detail_item_course_type_textview).getVisibility());
        assertEquals(View.VISIBLE, last.findViewById(R.id.growth_path_detail_item_no_more_data_layout).getVisibility());

        Intent course = tap(activity, list, 0);
        assertEquals(CourseDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("c1", course.getStringExtra("Intent_CourseDetailActivity_CourseId"));
        // A plain course opens the course screen with type extra 1 alongside its id.
        assertEquals(1, course.getIntExtra("Intent_CourseDetailActivity_Type", 0));
        // The CoursePackage linktype sends the row to the package screen, keyed by its eid rather
        // than a course id.
        Intent coursePackage = tap(activity, list, 1);
        assertEquals(CoursePackageDetailActivity.class.getName(), coursePackage.getComponent().getClassName());
        assertEquals("pk1", coursePackage.getStringExtra("Intent_CoursePackageDetailActivity_Eid"));
    }

    @Test
    public void thePathsTagsOpenTheCourseCenter() throws Exception {
        server = TestServer.start(DATA);
        GrowthPathDetailActivity activity = launch("p1");
        RadioGroup segments = activity.findViewById(R.id.segmented_choice_group);
        // Clicking the second segment moves the pager to page 1. The tag list's adapter can still
        // be null until that page loads, hence the null check in the wait below.
        segments.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.growth_path_detail_view_pager)).getCurrentItem());
        ListView list = activity.findViewById(R.id.growth_path_tag_listview);
        TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("沟通", text(list.getAdapter().getView(0, null, list), R.id.growth_path_detail_tag_item_name_textview));
        Intent center = tap(activity, list, 0);
        assertEquals(CenterActivity.class.getName(), center.getComponent().getClassName());
        assertEquals("沟通", center.getStringExtra("Intent_CenterActivity_Title"));
        assertEquals("tag1", center.getStringExtra("Intent_CenterActivity_Sort_id"));
        // Tag type 2 opens the course centre with centre type 4, and the tag's eid and name travel
        // as sort id and title.
        assertEquals(4, center.getIntExtra("Intent_CenterActivity_Type", 0));
        // a tag type with no centre type opens the centre without one
        assertFalse(tap(activity, list, 1).hasExtra("Intent_CenterActivity_Type"));
    }

    @Test
    public void aFailureToastsAndOfflineStopsQuietly() throws Exception {
        server = TestServer.start(DATA);
        // No path in DATA has this eid, so both requests fail.
        GrowthPathDetailActivity activity = launch("nope");
        // the courses and the tags both fail
        TestServer.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        ListView list = activity.findViewById(R.id.growth_path_course_listview);
        // After the failure the course list keeps an empty adapter instead of having none.
        assertEquals(0, list.getAdapter().getCount());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the device reads as offline for the reload below.
        shadowOf(cm).setActiveNetworkInfo(null);
        ShadowToast.reset();
        // A snapshot of the server's call log, so any new request made while offline would show up
        // as a larger count.
        int calls = server.getCalls().size();
        // Every fragment on the activity is cast to BaseFragment, and refirstLoadData makes each
        // one repeat its first load.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            ((BaseFragment) f).refirstLoadData();
        }
        // The pause gives any background request time to run, and idling the main looper then
        // flushes posted callbacks, so a late toast or call would be seen.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // An unchanged call count and no toast show that the offline check stops the reload before
        // any request is sent and without telling the user.
        assertEquals(calls, server.getCalls().size());
        assertNull(ShadowToast.getLatestToast());
    }
}
