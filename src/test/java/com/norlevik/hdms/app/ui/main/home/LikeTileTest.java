/*
 * Works the home list's horizontal course tile at row 4. Its two refresh buttons page through the
 * course pool, and its two setting buttons open an input dialog whose text is sent as a learning
 * need. Course eids are read through the tile's own adapter, and dialogs are found through
 * ShadowDialog. The dialog keeps the last need that was accepted. A need the server cannot answer
 * opens a new dialog that shows the server's message. With the stub server stopped, a refresh
 * shows the network-failure toast.
 */
package com.norlevik.hdms.app.ui.main.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.TestSession;
import com.norlevik.hdms.app.model.store.Course;
import com.norlevik.hdms.app.ui.main.MainActivity;
import com.norlevik.hdms.app.ui.main.home.widget.HomeHorTwoListView;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * "Guess you like": the tile's refresh and the learning need.
 */
@RunWith(RobolectricTestRunner.class)
public class LikeTileTest {

    private StubServer server;

    @After
    public void tearDown() {
        // The server is null when the test has already stopped it itself.
        if (server != null) TestServer.stop(server);
    }

    /** The courses the tile shows, row by row. */
    private static List<String> courses(HomeHorTwoListView tile) {
        ListView list = tile.findViewById(R.id.home_hor_two_listview);
        List<String> eids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each adapter item is a list of courses for one row, so this flattens them in display
            // order.
            for (Object course : (List) list.getAdapter().getItem(i)) eids.add(((Course) course).getEid());
        }
        return eids;
    }

    /**
     * Sets the text, then taps the positive button, as a user would.
     */
    private static void submit(Dialog dialog, String need) {
        ((EditText) dialog.findViewById(R.id.input_dialog_edittext)).setText(need);
        dialog.findViewById(R.id.input_dialog_positive_textview).performClick();
    }

    @Test
    public void refreshAndALearningNeedReloadTheCourses() throws Exception {
        server = TestServer.start(HomeTests.data().toJSONString());
        MainActivity a = TestSession.start().get();
        ListView list = a.findViewById(R.id.home_main_listview);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 8);
        HomeHorTwoListView tile = (HomeHorTwoListView) list.getAdapter().getView(4, null, list);
        assertEquals(List.of("l1", "l2", "l3"), courses(tile));

        // each refresh shows the next courses
        tile.findViewById(R.id.home_header_refresh).performClick();
        // Each refresh loads the next page from the server. The first gives four courses, and the
        // second, through the big button, starts at l5 and wraps round to l1 and l2.
        TestServer.waitFor(() -> courses(tile).size() == 4);
        assertEquals(List.of("l1", "l2", "l3", "l4"), courses(tile));
        tile.findViewById(R.id.home_header_refresh_big).performClick();
        TestServer.waitFor(() -> courses(tile).get(0).equals("l5"));
        assertEquals(List.of("l5", "l6", "l1", "l2"), courses(tile));

        // a blank need is refused, a need picks the courses for it
        tile.findViewById(R.id.home_header_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("描述你的学习需求", ((TextView) dialog.findViewById(R.id.input_dialog_title_textview)).getText().toString());
        EditText input = dialog.findViewById(R.id.input_dialog_edittext);
        // 301 characters are cut to 300, which shows the input enforces a length limit.
        input.setText("长".repeat(301));
        assertEquals(300, input.getText().length());
        // A blank need is refused with a toast and the dialog stays open. The need that is
        // accepted is trimmed, as the reopened dialog shows.
        submit(dialog, "   ");
        assertEquals("请输入您的学习需求", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        submit(dialog, " 想学沟通和演讲 ");
        assertFalse(dialog.isShowing());
        TestServer.waitFor(() -> courses(tile).size() == 2);
        assertEquals(List.of("l4", "l6"), courses(tile));

        // the dialog comes back with the last need; a need the server can't answer reopens it with its message
        tile.findViewById(R.id.home_header_setting_big).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("想学沟通和演讲", ((EditText) again.findViewById(R.id.input_dialog_edittext)).getText().toString());
        submit(again, "学习烹饪");
        // The failing need produces a different dialog instance, one that carries a message line,
        // so the wait checks for both.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != again
                && ShadowDialog.getLatestDialog().findViewById(R.id.input_dialog_message_textview) != null);
        Dialog failed = ShadowDialog.getLatestDialog();
        assertNotSame(again, failed);
        TextView message = failed.findViewById(R.id.input_dialog_message_textview);
        assertEquals("没有找到符合“学习烹饪”的课程，请换个说法", message.getText().toString());
        // The message is drawn in opaque red, and the tile keeps the courses from the last need
        // that succeeded.
        assertEquals(0xFFD9534F, message.getCurrentTextColor());
        assertEquals(List.of("l4", "l6"), courses(tile));

        // a failed call without messages shows the network message
        TestServer.stop(server);
        // Cleared so that tearDown does not stop the same server a second time.
        server = null;
        ShadowToast.reset();
        tile.findViewById(R.id.home_header_refresh).performClick();
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }
}
