/*
 * Each test starts a fresh stub server, builds a TrainDetail from it and passes it as the only
 * extra to the discussion screen. It then inspects the list once the load has finished. The first
 * test checks a single monitor's header, the thread rows, and that calling loadData again leaves
 * exactly two header views. The second gives the forum several monitors and empties the thread
 * data, then checks the multi-monitor header and the empty state.
 */
package com.norlevik.hdms.app.ui.main.train;

import static com.norlevik.hdms.app.ui.main.train.TrainTestSupport.findText;
import static com.norlevik.hdms.app.ui.main.train.TrainTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.model.train.DiscussMonitor;
import com.norlevik.hdms.app.model.train.TrainDetail;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrainDiscussActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(TrainTestSupport.DATA);
    }

    @After
    public void tearDown() {
        TestServer.stop(server);
    }

    /**
     * Uses the activity's own key constant, so the extra name always matches what the activity
     * reads.
     */
    private TrainDiscussActivity open(TrainDetail detail) {
        return launch(TrainDiscussActivity.class, new Intent().putExtra(TrainDiscussActivity.Intent_TrainDiscussActivity_train, detail));
    }

    @Test
    public void listsTheDiscussionsUnderTheMonitor() throws Exception {
        TrainDiscussActivity activity = open(TrainTestSupport.detail(server));
        ListView listView = activity.findViewById(R.id.train_discuss_listview);
        // With header views added, the adapter the ListView returns counts the headers too, so 4
        // here means two headers plus two further rows.
        TestServer.waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 4);
        assertEquals(2, listView.getHeaderViewsCount());
        // Position 1 is the second header; the single-monitor layout must be the one placed there.
        assertSame(activity.headView, listView.getAdapter().getView(1, null, listView));
        assertNotNull(findText(activity.headView, "版主：李娜"));
        assertNotNull(findText(listView, "案例怎么看"));
        assertNotNull(findText(listView, "经理培训讨论区"));
        // a refresh does not stack the header again
        activity.loadData();
        TestServer.waitFor(() -> listView.getAdapter().getCount() == 4);
        assertEquals(2, listView.getHeaderViewsCount());
    }

    @Test
    public void severalMonitorsGetTheirOwnHeaderAndNoThreadsTheEmptyState() throws Exception {
        TrainDetail detail = TrainTestSupport.detail(server);
        // A new list copied from the plan's monitors is set on the forum, so the forum has more
        // than one monitor; the header text checked below expects two.
        List<DiscussMonitor> monitors = new ArrayList<>(detail.getPlan().getMonitors());
        detail.getPlan().getForum().setMonitors(monitors);
        // The stub's thread array is cleared in place before the screen opens, so the very first
        // load returns no threads.
        server.getData().getJSONArray("trainDiscusses").clear();
        TrainDiscussActivity activity = open(detail);
        // The empty-state view is looked up until it exists, not only until it is visible, because
        // it may appear only after the load.
        TestServer.waitFor(() -> activity.findViewById(R.id.empty_text) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_text).getVisibility());
        ListView listView = activity.trainDiscussListview;
        // With several monitors, the second header slot holds mutilHeadView instead of headView.
        assertSame(activity.mutilHeadView, listView.getAdapter().getView(1, null, listView));
        assertNotNull(findText(activity.mutilHeadView, "版主（2人）"));
        assertNotNull(findText(activity.mutilHeadView, "王强"));
    }
}
