/*
 * Robolectric tests of the instructor list screen. Each test starts a stub server that serves
 * `DATA` and then launches the activity, which fetches the list when it is set up. `launch` polls
 * until both instructors are in the adapter. Rows are then inflated straight from the adapter and
 * checked for text, visibility and the resume dialog. The theme config lives in a process-wide
 * singleton, so `tearDown` clears it and stops the server after every test.
 */
package com.norlevik.hdms.app.ui.main.instructor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.model.ThemeConfigsSingleton;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InstructorActivityTest {

    /**
     * The first instructor has an HTML resume and ordinary counts. The second has no resume and
     * values around the 1000 limit: a duration of 1500.5 and 1001 courses are above it, and 1000
     * students equals it.
     */
    private static final String DATA = "{\"instructors\":["
            + "{\"name\":\"张伟\",\"dept\":\"培训部\",\"grade\":\"高级讲师\",\"score\":4.5,\"duration\":12,\"courses\":8,\"students\":320,\"resume\":\"<p>十年销售培训经验</p>\"},"
            + "{\"name\":\"李娜\",\"dept\":\"人力资源部\",\"grade\":\"讲师\",\"score\":4,\"duration\":1500.5,\"courses\":1001,\"students\":1000}]}";

    private StubServer server;

    @After
    public void tearDown() {
        // Clearing the singleton keeps a test that turns evaluation info off from changing the
        // rows of later tests.
        ThemeConfigsSingleton.getInstance().setThemeConfigs(null);
        // The server is null if a test failed before starting one.
        if (server != null) TestServer.stop(server);
    }

    private static View row(ListView list, int position) {
        // Passing a null convertView makes the adapter inflate a fresh row, so rows can be read
        // without the ListView laying them out.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private ListView launch() throws Exception {
        // `setup()` runs the activity through create, start and resume, which sends the request,
        // so a server must already be running.
        InstructorActivity activity = Robolectric.buildActivity(InstructorActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.instructor_listview);
        // The load is asynchronous; this waits until both entries of `DATA` are in the adapter.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
        return list;
    }

    @Test
    public void listsTheInstructorsAndTheResumeOpensInFull() throws Exception {
        server = TestServer.start(DATA);
        ListView list = launch();
        View first = row(list, 0);
        assertEquals("张伟", text(first, R.id.instructor_item_name));
        assertEquals("高级讲师", text(first, R.id.instructor_item_type));
        assertEquals("4.5", text(first, R.id.instructor_item_score));
        // A duration of 12 is shown with an "h" suffix, and a score of 4.5 is shown as is.
        assertEquals("12h", text(first, R.id.instructor_item_duration));
        assertEquals("320", text(first, R.id.instructor_item_students));
        // The resume's `<p>` tags are dropped and a label prefix is added in the row.
        assertEquals("简介：十年销售培训经验", text(first, R.id.instructor_item_resume));
        assertEquals(View.VISIBLE, first.findViewById(R.id.instructor_item_score_layout).getVisibility());
        first.findViewById(R.id.instructor_item_resume).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("讲师简介", ((TextView) dialog.findViewById(R.id.show_more_dialog_title)).getText().toString());
        // `trim()` ignores any whitespace around the text converted from HTML.
        assertEquals("十年销售培训经验", ((TextView) dialog.findViewById(R.id.show_more_dialog_message)).getText().toString().trim());
        // above 1000 reads 1000+, 1000 itself as is; the last row carries the footer
        View second = row(list, 1);
        assertEquals("1000+", text(second, R.id.instructor_item_course));
        assertEquals("1000+", text(second, R.id.instructor_item_duration));
        assertEquals("1000", text(second, R.id.instructor_item_students));
        assertEquals(View.GONE, first.findViewById(R.id.instructor_item_no_more_data_bbg).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.instructor_item_no_more_data_bbg).getVisibility());
    }

    @Test
    public void noResumeOpensNothing() throws Exception {
        server = TestServer.start(DATA);
        ListView list = launch();
        View second = row(list, 1);
        // With no resume field, the row shows a placeholder and a click opens no dialog, so the
        // latest dialog stays null.
        assertEquals("简介：暂无简介", text(second, R.id.instructor_item_resume));
        second.findViewById(R.id.instructor_item_resume).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void scoresAndStudentsHideWhenTheThemeTurnsEvaInfoOff() throws Exception {
        ThemeConfigs configs = new ThemeConfigs();
        configs.setShowEvainfo(false);
        // The config is set before launch so the adapter reads it when building rows.
        ThemeConfigsSingleton.getInstance().setThemeConfigs(configs);
        server = TestServer.start(DATA);
        View first = row(launch(), 0);
        assertEquals(View.GONE, first.findViewById(R.id.instructor_item_score_layout).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.instructor_item_students_layout).getVisibility());
        // With the score and students blocks gone, the detail row's weight sum drops to 3 so the
        // remaining blocks share its width.
        assertEquals(3f, ((LinearLayout) first.findViewById(R.id.instructor_item_detail_layout)).getWeightSum(), 0f);
    }
}
