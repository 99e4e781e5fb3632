/*
 * Checks the folder screen under Robolectric against a stub server whose data holds folder f1 with
 * a group g1 and the documents D1 and D2 inside it, plus a training document t1 with two plans.
 * launch starts the screen with a folder eid and title, as its callers do; tap builds a fresh row
 * from an adapter and clicks the surface view of its SwipeLayout, which is what opens a row. One
 * test follows each kind of folder row to the intent it starts. The other builds an EDocAdapter
 * directly around a training item and follows it through loading to the detail screen in training
 * mode.
 */
package com.norlevik.hdms.app.ui.main.edoc;

import static com.norlevik.hdms.app.ui.main.edoc.EDataDetailActivityTest.D1;
import static com.norlevik.hdms.app.ui.main.edoc.EDataDetailActivityTest.D2;
import static com.norlevik.hdms.app.ui.main.edoc.EDataDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.daimajia.swipe.SwipeLayout;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.model.edoc.Edoc;
import com.norlevik.hdms.app.ui.main.edoc.adapter.EDocAdapter;
import com.norlevik.hdms.app.ui.main.trainEdoc.model.TrainEdocPlan;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EDataFolderActivityTest {

    /**
     * f1 is a FOLDER row itself; the folder's list shows its children g1, D1 and D2 as rows 0 to
     * 2, while the training document is only reached through trainEdocs.
     */
    private static final String DATA = "{\"edocs\":["
            + "{\"eid\":\"f1\",\"title\":\"制度文件\",\"type\":\"FOLDER\",\"modified\":\"2024-01-01 08:00\"},"
            + "{\"eid\":\"g1\",\"title\":\"财务\",\"type\":\"group\",\"modified\":\"2024-01-05 08:00\",\"folder\":\"f1\"},"
            + D1 + "," + D2 + "],"
            + "\"trainEdocs\":[{\"eid\":\"t1\",\"name\":\"安全培训课件\",\"title\":\"安全培训\",\"fileName\":\"safety.pdf\",\"type\":\"PDF\","
            + "\"url\":\"/files/safety.pdf\",\"modified\":\"2024-04-01 09:00\",\"size\":\"2KB\",\"viewDownload\":true,"
            + "\"plans\":[{\"name\":\"新员工安全培训\",\"serial\":\"PX-001\"},{\"name\":\"消防演练\",\"serial\":\"PX-002\"}]}]}";

    private StubServer server;

    @After
    public void tearDown() {
        // Every test here starts a server, but the check keeps tearDown from failing if start
        // threw first.
        if (server != null) TestServer.stop(server);
    }

    // As the home page and the folder rows start it
    private EDataFolderActivity launch(String eid, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EDataFolderActivity.class);
        intent.putExtra("Intent_EDataFolderActivity_eid", eid);
        intent.putExtra("Intent_EDataFolderActivity_title", title);
        return Robolectric.buildActivity(EDataFolderActivity.class, intent).setup().get();
    }

    private static void tap(ListAdapter adapter, int position, ListView parent) {
        // A new row view is built for each tap, so the click goes to the listener getView attached
        // to it.
        View row = adapter.getView(position, null, parent);
        ((SwipeLayout) row.findViewById(R.id.edoc_item_sl)).getSurfaceView().performClick();
    }

    @Test
    public void aFolderListsItsRowsAndEachRowOpensItsScreen() throws Exception {
        server = TestServer.start(DATA);
        EDataFolderActivity a = launch("f1", "制度文件");
        assertEquals("制度文件", text(a, R.id.cobo_toolbar_title));
        ListView list = a.findViewById(R.id.edoc_folder_listview);
        // Waits for the three children of f1 to load.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 3);
        ListAdapter adapter = list.getAdapter();
        View row = adapter.getView(1, null, list);
        assertEquals("员工手册", rowText(row, R.id.edoc_item_title_textview));
        // The modified time is shown reformatted with slashes, and the view count is D1's count of
        // 5.
        assertEquals("2024/03/04 10:00", rowText(row, R.id.edoc_item_start_textview));
        assertEquals("5", rowText(row, R.id.edoc_item_view_textview));
        // A group row opens another folder screen, passing its own eid and title.
        tap(adapter, 0, list);
        Intent folder = shadowOf(a).getNextStartedActivity();
        assertEquals(EDataFolderActivity.class.getName(), folder.getComponent().getClassName());
        assertEquals("g1", folder.getStringExtra("Intent_EDataFolderActivity_eid"));
        assertEquals("财务", folder.getStringExtra("Intent_EDataFolderActivity_title"));
        // A document row opens the detail screen with the whole Edoc as a serializable extra.
        tap(adapter, 2, list);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(EDataDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("d2", ((Edoc) detail.getSerializableExtra("Intent_EDataFolderActivity_doc")).getEid());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aTrainingRowLoadsTheDocumentAndItsPlansBeforeTheDetail() throws Exception {
        server = TestServer.start(DATA);
        EDataFolderActivity a = launch("f1", "制度文件");
        ListView list = a.findViewById(R.id.edoc_folder_listview);
        // A training item holding only its eid, name, type and modified time, as a list row would.
        Edoc item = JSON.parseObject("{\"eid\":\"t1\",\"name\":\"安全培训课件\",\"type\":\"PDF\",\"modified\":\"2024-04-01 09:00\"}", Edoc.class);
        // Built around this one item rather than the folder's list, with the mode argument 1.
        EDocAdapter adapter = new EDocAdapter(a, R.layout.edoc_item_layout, Collections.singletonList(item), 1);
        View row = adapter.getView(0, null, list);
        assertEquals("安全培训课件", rowText(row, R.id.edoc_item_title_textview));
        // Training rows hide the view count.
        assertEquals(View.GONE, row.findViewById(R.id.edoc_item_view_textview).getVisibility());
        tap(adapter, 0, list);
        // The detail starts only after the document and its plans come back from the server, so
        // the test waits for a started activity.
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent detail = shadowOf(a).getNextStartedActivity();
        // The detail intent carries the training flag and the two plans of t1.
        assertTrue(detail.getBooleanExtra("Intent_EDataFolderActivity_flag", false));
        assertEquals(2, ((List<TrainEdocPlan>) detail.getSerializableExtra("Intent_EDataFolderActivity_plans")).size());
        // the detail in training mode lists the plans in place of the description and the count
        EDataDetailActivity d = Robolectric.buildActivity(EDataDetailActivity.class, detail).setup().get();
        // In training mode the title shows the file name.
        assertEquals("safety.pdf", text(d, R.id.edoc_detail_title));
        assertEquals(View.GONE, d.findViewById(R.id.edoc_detail_time_count).getVisibility());
        LinearLayout plans = d.findViewById(R.id.edoc_detail_train_plans_layout);
        assertEquals(2, plans.getChildCount());
        assertEquals("新员工安全培训", rowText(plans.getChildAt(0), R.id.train_edoc_plan_item_name_textview));
        assertEquals("PX-002", rowText(plans.getChildAt(1), R.id.train_edoc_plan_item_serial_textview));
        // Only the last plan row hides its divider line.
        assertEquals(View.VISIBLE, plans.getChildAt(0).findViewById(R.id.train_edoc_plan_item_line).getVisibility());
        assertEquals(View.GONE, plans.getChildAt(1).findViewById(R.id.train_edoc_plan_item_line).getVisibility());
    }

    private static String rowText(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
