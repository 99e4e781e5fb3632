/*
 * Starts the stub server on the shared training data and opens the detail screen with the same
 * three extras its callers pass: name, eid and the open flag. It then waits for the server's
 * answer to fill the screen and checks the date range, location, status label, the visible bottom
 * bar and the toolbar title.
 */
package com.norlevik.hdms.app.ui.main.train;

import static com.norlevik.hdms.app.ui.main.train.TrainTestSupport.launch;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrainDetailActivityTest {

    /**
     * Assigned inside the test itself rather than in a setup method, and stopped by tearDown after
     * every test.
     */
    private StubServer server;

    @After
    public void tearDown() {
        TestServer.stop(server);
    }

    @Test
    public void opensWithTheCallersExtrasAndShowsTheTraining() throws Exception {
        server = TestServer.start(TrainTestSupport.DATA);
        // as my tasks and the home page open it
        TrainDetailActivity activity = launch(TrainDetailActivity.class, new Intent()
                .putExtra("Intent_TrainDetailActivity_name", "经理培训")
                .putExtra("Intent_TrainDetailActivity_eid", "t1")
                .putExtra("Intent_TrainDetailActivity_open", true));
        TextView date = activity.findViewById(R.id.train_detail_date);
        // The fields are filled only after the server answers, so the test polls until the date
        // has text; the other fields are read without their own wait, so they are expected to be
        // filled in the same pass.
        TestServer.waitFor(() -> date.getText().length() > 0);
        assertEquals("2026-03-10 至 2099-12-31", date.getText().toString());
        assertEquals("培训中心301", ((TextView) activity.findViewById(R.id.train_detail_location)).getText().toString());
        assertEquals("开办中", ((TextView) activity.findViewById(R.id.train_bottom_view_status)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.train_bottom_view).getVisibility());
        // The expected title equals the name extra put on the intent above.
        assertEquals("经理培训", ((TextView) activity.findViewById(R.id.cobo_toolbar_title)).getText().toString());
    }
}
