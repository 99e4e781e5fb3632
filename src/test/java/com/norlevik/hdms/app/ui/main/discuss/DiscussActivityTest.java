/*
 * Robolectric tests of DiscussActivity's thread list. Opened the way the home page opens a forum
 * folder, it lists only that folder's three threads. Its tabs narrow the list, and tapping a row
 * opens the thread's detail with its eid. The folder filter must also survive the activity being
 * recreated. With no extras, the threads of every forum show under the 讨论区 toolbar. Each test
 * starts its own stub server with the shared discussion data.
 */
package com.norlevik.hdms.app.ui.main.discuss;

import static com.norlevik.hdms.app.ui.main.discuss.DiscussTestSupport.click;
import static com.norlevik.hdms.app.ui.main.discuss.DiscussTestSupport.findText;
import static com.norlevik.hdms.app.ui.main.discuss.DiscussTestSupport.launch;
import static com.norlevik.hdms.app.ui.main.discuss.DiscussTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DiscussActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(DiscussTestSupport.DATA);
    }

    @After
    public void tearDown() {
        TestServer.stop(server);
    }

    @Test
    public void aFolderListsItsThreadsByFilterAndATapOpensTheThread() throws Exception {
        // as the home page opens a forum folder: index 1 and the folder's eid
        DiscussActivity activity = launch(DiscussActivity.class, new Intent()
                .putExtra(DiscussActivity.Intern_DiscussActivity_Index, 1)
                .putExtra(DiscussActivity.Intern_DiscussActivity_ForumFolderEid, "folder-1"));
        ListView listView = activity.findViewById(R.id.discuss_fragment_listview);
        // The adapter is set only once the list has loaded, so the wait checks for null before
        // counting rows.
        TestServer.waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 3);
        assertNotNull(findText(rows(listView), "如何带好新团队"));
        // A thread from outside the folder must not appear.
        assertNull(findText(rows(listView), "新产品的定价建议"));

        // The 精华 tab leaves one thread, and the 待回答 tab leaves none.
        click(findText(activity.findViewById(R.id.discuss_fragment_tab_layout), "精华"));
        TestServer.waitFor(() -> listView.getAdapter().getCount() == 1);
        assertNotNull(findText(rows(listView), "如何带好新团队"));
        click(findText(activity.findViewById(R.id.discuss_fragment_tab_layout), "待回答"));
        TestServer.waitFor(() -> listView.getAdapter().getCount() == 0);

        click(findText(activity.findViewById(R.id.discuss_fragment_tab_layout), "全部"));
        TestServer.waitFor(() -> listView.getAdapter().getCount() == 3);
        // Tapping position 0 of the full list opens that row's thread, t1. A null view is passed
        // because only the position is used here.
        listView.performItemClick(null, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiscussThreadDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("t1", started.getStringExtra(DiscussThreadDetailActivity.Intent_DiscussThreadDetailActivity_Eid));
    }

    @Test
    public void aRecreatedFolderStillListsItsThreads() throws Exception {
        // recreate() destroys and rebuilds the activity after setup. The three-row count then
        // shows that the folder filter still applies.
        DiscussActivity activity = Robolectric.buildActivity(DiscussActivity.class, new Intent(RuntimeEnvironment.getApplication(), DiscussActivity.class)
                .putExtra(DiscussActivity.Intern_DiscussActivity_Index, 1)
                .putExtra(DiscussActivity.Intern_DiscussActivity_ForumFolderEid, "folder-1")).setup().recreate().get();
        ListView listView = activity.findViewById(R.id.discuss_fragment_listview);
        TestServer.waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 3);
    }

    @Test
    public void withoutExtrasEveryForumsThreadsShow() throws Exception {
        DiscussActivity activity = launch(DiscussActivity.class, new Intent());
        ListView listView = activity.findViewById(R.id.discuss_fragment_listview);
        // Without a folder, all four threads are listed.
        TestServer.waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 4);
        assertNotNull(findText(activity.findViewById(R.id.cobo_toolbar), "讨论区"));
    }
}
