/*
 * Robolectric tests of the toolbar's unread-message badge and of the message list, against a stub
 * server whose message times are computed from the current clock. The badge path calls
 * refreshUnReadMsgCount on a JobMapActivity; this queries the server, then updates both the badge
 * and the static count held in StateApplication. Because that count is static and outlives a test,
 * each badge test resets it to zero first. The list path launches MessageActivity and builds its
 * rows straight from the adapter.
 */
package com.norlevik.hdms.app.ui.main.fragment.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.ui.StateApplication;
import com.norlevik.hdms.app.ui.main.jobMap.JobMapActivity;
import com.norlevik.hdms.app.util.DateUtil;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /**
     * Formats the current time minus the given minutes in the pattern the server data uses.
     * ago(5), for example, yields the time five minutes back, which the list shows as a
     * five-minute age.
     */
    private static String ago(long minutes) {
        return DateUtil.formatDateToString(new Date(System.currentTimeMillis() - minutes * 60000), "yyyy-MM-dd HH:mm:ss");
    }

    // made when a test starts, so the ages hold however long the runner took to start
    private static String data() {
        // There are three messages: status 0 five minutes old, status 1 three days old and status
        // 2 two hours old. The count of 2 and the marks on rows 0 and 2 show that statuses 0 and 2
        // count as unread and status 1 as read.
        return "{\"messages\":["
            + "{\"name\":\"请完成安全生产考试\",\"time\":\"" + ago(5) + "\",\"status\":0},"
            + "{\"name\":\"新课程已上线\",\"time\":\"" + ago(3 * 24 * 60) + "\",\"status\":1},"
            + "{\"name\":\"培训班明天开班\",\"time\":\"" + ago(2 * 60) + "\",\"status\":2}]}";
    }

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) TestServer.stop(server);
    }

    @Test
    public void theToolbarShowsTheUnreadCountAndOpensTheMessages() throws Exception {
        server = TestServer.start(data());
        // Resets the static counter so that a value left by another test cannot affect the badge.
        StateApplication.setNotifactionCount(0);
        JobMapActivity activity = Robolectric.buildActivity(JobMapActivity.class).setup().get();
        TextView count = activity.findViewById(R.id.cobo_toolbar_msg_count);
        // The message icon stays hidden until the refresh is called.
        assertEquals(View.GONE, activity.findViewById(R.id.cobo_toolbar_msg).getVisibility());
        activity.refreshUnReadMsgCount(activity, activity.getToolbar());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cobo_toolbar_msg).getVisibility());
        TestServer.waitFor(() -> count.getVisibility() == View.VISIBLE);
        // Two of the three messages, those with status 0 and status 2, are counted; the static
        // counter holds the same number.
        assertEquals("2", count.getText().toString());
        assertEquals(2, StateApplication.getNotifactionCount());
        activity.findViewById(R.id.cobo_toolbar_msg).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void noUnreadHidesTheCountAndMoreThan99ShowsIt99Plus() throws Exception {
        StringBuilder many = new StringBuilder("{\"messages\":[");
        // Builds 120 unread messages that have names but no times.
        for (int i = 0; i < 120; i++) many.append(i > 0 ? "," : "").append("{\"name\":\"m").append(i).append("\",\"status\":0}");
        server = TestServer.start(many.append("]}").toString());
        StateApplication.setNotifactionCount(0);
        JobMapActivity activity = Robolectric.buildActivity(JobMapActivity.class).setup().get();
        TextView count = activity.findViewById(R.id.cobo_toolbar_msg_count);
        activity.refreshUnReadMsgCount(activity, activity.getToolbar());
        TestServer.waitFor(() -> count.getVisibility() == View.VISIBLE);
        // 120 is above 99, so the badge is capped at "99+".
        assertEquals("99+", count.getText().toString());
        // Emptying the stub's array in place makes the next refresh return no unread messages,
        // which hides the badge.
        server.getData().getJSONArray("messages").clear();
        activity.refreshUnReadMsgCount(activity, activity.getToolbar());
        TestServer.waitFor(() -> count.getVisibility() == View.GONE);
    }

    @Test
    public void listsTheMessagesWithTheUnreadMarkAndTheirAge() throws Exception {
        server = TestServer.start(data());
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.message_listview);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 3);
        View unread = list.getAdapter().getView(0, null, list);
        TextView title = unread.findViewById(R.id.message_item_title_textview);
        assertTrue(title.getText().toString().endsWith("请完成安全生产考试"));
        // The unread row's title has exactly one ImageSpan in front of the name, so only its end
        // is matched as text.
        ImageSpan[] marks = ((Spanned) title.getText()).getSpans(0, title.length(), ImageSpan.class);
        assertEquals(1, marks.length);
        assertEquals("2131165814", marks[0].getSource());
        assertEquals("5分钟前", ((TextView) unread.findViewById(R.id.message_item_start_textview)).getText().toString());
        View read = list.getAdapter().getView(1, null, list);
        assertEquals("新课程已上线", ((TextView) read.findViewById(R.id.message_item_title_textview)).getText().toString());
        // A message three days old shows its age in days.
        assertEquals("3天前", ((TextView) read.findViewById(R.id.message_item_start_textview)).getText().toString());
        View last = list.getAdapter().getView(2, null, list);
        assertEquals(1, ((Spanned) ((TextView) last.findViewById(R.id.message_item_title_textview)).getText())
                .getSpans(0, 100, ImageSpan.class).length);
        // Only the last row shows the no-more-data footer.
        assertEquals(View.VISIBLE, last.findViewById(R.id.message_item_no_more_data_layout).getVisibility());
    }
}
