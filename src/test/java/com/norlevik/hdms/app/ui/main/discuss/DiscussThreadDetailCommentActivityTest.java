/*
 * Drives the comment screen of a discussion thread under Robolectric against a stub server seeded
 * with DiscussTestSupport.DATA, checking what taps on comment rows change on screen, in the
 * intents started and in the server's stored data. Each test gets a fresh server from setUp, and
 * tearDown also clears the muted flag in DiscussUtil. open() launches the screen for thread t2 and
 * returns only once its rows are loaded. Row positions come from that data: row 0 is the logged-in
 * user's own comment c1, row 1 is another user's comment c2, and row 2 is a reply.
 */
package com.norlevik.hdms.app.ui.main.discuss;

import static com.norlevik.hdms.app.ui.main.discuss.DiscussTestSupport.click;
import static com.norlevik.hdms.app.ui.main.discuss.DiscussTestSupport.dialogText;
import static com.norlevik.hdms.app.ui.main.discuss.DiscussTestSupport.findText;
import static com.norlevik.hdms.app.ui.main.discuss.DiscussTestSupport.launch;
import static com.norlevik.hdms.app.ui.main.discuss.DiscussTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.ui.main.discuss.util.DiscussUtil;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiscussThreadDetailCommentActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The row positions and ids the tests use (t1, t2, c1, c2, p-me) all come from this data
        // set.
        server = TestServer.start(DiscussTestSupport.DATA);
    }

    @After
    public void tearDown() {
        TestServer.stop(server);
        // the muted state stays with the app's process until a thread is viewed again
        DiscussUtil.setLoginerLimited(false);
    }

    /**
     * Launches the comment list for thread t2 and blocks until the adapter holds three comments
     * and row 0's date text is non-empty, so the rows are bound with loaded data before any test
     * reads them by position.
     */
    private DiscussThreadDetailCommentActivity open() throws InterruptedException {
        DiscussThreadDetailCommentActivity activity = launch(DiscussThreadDetailCommentActivity.class, new Intent()
                .putExtra(DiscussThreadDetailCommentActivity.Intent_DiscussHelpThreadCommentsActivity_Eid, "t2"));
        ListView listView = activity.findViewById(R.id.discuss_list_listview);
        TestServer.waitFor(() -> listView.getAdapter().getCount() == 3 && !((TextView) row(activity, 0)
                .findViewById(R.id.discuss_comment_item_date_textview)).getText().toString().isEmpty());
        return activity;
    }

    /**
     * Looks the list up again on each call and takes the child at position from the group
     * DiscussTestSupport.rows gives for it, so clicks go to the views the activity itself shows.
     */
    private static View row(DiscussThreadDetailCommentActivity activity, int position) {
        ListView listView = activity.findViewById(R.id.discuss_list_listview);
        return rows(listView).getChildAt(position);
    }

    @Test
    public void commentsAreLikedDeletedAndRepliedTo() throws Exception {
        DiscussThreadDetailCommentActivity activity = open();
        // Row 2 is a reply, so its header names the replying author and the one replied to.
        assertNotNull(findText(row(activity, 2), "陈静 回复 王芳"));

        View liked = row(activity, 1);
        // Liking someone else's comment shows the success toast, adds p-me to c2's likes on the
        // server, and moves the shown count to 2.
        click(liked.findViewById(R.id.discuss_comment_item_like_textview));
        TestServer.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.find("discussComments", "c2").getJSONArray("likes").contains("p-me"));
        assertEquals("2", ((TextView) liked.findViewById(R.id.discuss_comment_item_like_textview)).getText().toString());

        // Replying to a comment opens the create screen with the comment id as its parameter and
        // the thread id as its parent.
        click(row(activity, 1).findViewById(R.id.discuss_comment_item_reply_icon));
        Intent reply = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiscussCreateActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("c2", reply.getStringExtra("Intent_DiscussCreateActivity_param"));
        assertEquals("t2", reply.getStringExtra("Intent_DiscussCreateActivity_eparent_id"));

        // only my own comment has the edit / delete menu
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.discuss_comment_item_more_icon).getVisibility());
        ListView list = activity.findViewById(R.id.discuss_list_listview);
        // Passes row 0's view, whose menu icon is visible, as the convert view for row 1, so a
        // recycled own-comment row must have its icon set back to GONE.
        View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals(View.GONE, reused.findViewById(R.id.discuss_comment_item_more_icon).getVisibility());
        click(row(activity, 0).findViewById(R.id.discuss_comment_item_more_icon));
        // The edit choice opens the create screen in mode 7 for comment c1.
        click(dialogText("修改"));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(7, edit.getIntExtra("Intent_DiscussCreateActivity_tag", 0));
        assertEquals("c1", edit.getStringExtra("Intent_DiscussCreateActivity_eid"));

        click(row(activity, 0).findViewById(R.id.discuss_comment_item_more_icon));
        click(dialogText("删除"));
        // Deleting needs a confirm step; after it row 0 shows the deleted placeholder and the
        // server marks c1 deleted.
        click(dialogText("确定"));
        TestServer.waitFor(() -> findText(row(activity, 0), "评论已被删除") != null);
        assertTrue(server.find("discussComments", "c1").getBooleanValue("deleted"));
    }

    @Test
    public void noOneLikesTheirOwnComment() throws Exception {
        DiscussThreadDetailCommentActivity activity = open();
        // Tapping like on one's own comment only shows a toast; no setFlag request reaches the
        // server.
        click(row(activity, 0).findViewById(R.id.discuss_comment_item_like_textview));
        assertEquals("您不可以给自己点赞哦～", ShadowToast.getTextOfLatestToast());
        assertFalse(server.getCalls().contains("/m/tools/forum/KM/BO.cobo#setFlag"));
    }

    @Test
    public void aMutedUserNeitherRepliesToCommentsNorToFloors() throws Exception {
        // Adding p-me to discussLimits before any screen loads is what makes the logged-in user
        // muted.
        JSONObject limit = new JSONObject();
        limit.put("party_eid", "p-me");
        server.list("discussLimits").add(limit);
        // the thread tells whether I am muted
        DiscussThreadDetailActivity floors = launch(DiscussThreadDetailActivity.class,
                new Intent().putExtra(DiscussThreadDetailActivity.Intent_DiscussThreadDetailActivity_Eid, "t1"));
        ListView floorList = floors.findViewById(R.id.discuss_list_listview);
        // Waits for the adapter to exist as well as for three floors, since the floor list may not
        // have its adapter yet.
        TestServer.waitFor(() -> floorList.getAdapter() != null && floorList.getAdapter().getCount() == 3);
        ViewGroup floorRows = rows(floorList);
        // Replying to a floor while muted shows the mute toast and starts no activity.
        click(floorRows.getChildAt(1).findViewById(R.id.discuss_thread_message_repy_textview2));
        assertEquals("您已被禁言，暂时不能发言", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(floors).getNextStartedActivity());

        // The comment screen is opened after the thread screen, whose load set the muted flag in
        // DiscussUtil.
        DiscussThreadDetailCommentActivity activity = open();
        // Clearing the toasts means the assertion below can only pass on a toast from the comment
        // screen, not the floor screen's earlier one.
        ShadowToast.reset();
        click(row(activity, 1).findViewById(R.id.discuss_comment_item_reply_icon));
        assertEquals("您已被禁言，暂时不能发言", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // my own comments are hidden from others while I am muted
        assertNotNull(findText(row(activity, 0), "该作者被禁言，评论暂不可见"));
    }
}
