/*
 * Checks the thread detail screen against a stub server seeded with the shared fixture, for the
 * help thread t2 and the share thread t1. Each test opens the screen for one thread, polls until
 * its header or list has loaded, then acts on it and checks either the server's stored data, the
 * recorded calls or the intent the screen started next. The help thread's header likes, collects
 * and opens the comments, forum and tag screens; its list shows answers, one of which plays a
 * video. The share thread's list shows floors whose links open a file or a page; its header
 * buttons make no server call.
 */
package com.norlevik.hdms.app.ui.main.discuss;

import static com.norlevik.hdms.app.ui.main.discuss.DiscussTestSupport.click;
import static com.norlevik.hdms.app.ui.main.discuss.DiscussTestSupport.findText;
import static com.norlevik.hdms.app.ui.main.discuss.DiscussTestSupport.launch;
import static com.norlevik.hdms.app.ui.main.discuss.DiscussTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.ui.WebUrlActivity;
import com.norlevik.hdms.app.ui.main.course.VideoPlayActivity;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiscussThreadDetailActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(DiscussTestSupport.DATA);
    }

    @After
    public void tearDown() {
        TestServer.stop(server);
    }

    /**
     * The thread eid is the only extra the screen is given.
     */
    private DiscussThreadDetailActivity open(String eid) {
        return launch(DiscussThreadDetailActivity.class,
                new Intent().putExtra(DiscussThreadDetailActivity.Intent_DiscussThreadDetailActivity_Eid, eid));
    }


    @Test
    public void theHelpThreadsHeaderLikesCollectsAndOpensItsCommentsForumAndTags() throws Exception {
        DiscussThreadDetailActivity activity = open("t2");
        View header = activity.findViewById(R.id.discuss_thread_detail_header_name_textview).getRootView();
        // The header loads asynchronously, so the test polls for the thread name before reading
        // the other labels.
        TestServer.waitFor(() -> findText(header, "报销流程怎么走") != null);
        assertNotNull(findText(header, "#新人答疑"));
        // The data marks answer a1 of t2 as correct.
        assertNotNull(findText(header, "已解决"));
        // t2 has three comments, c1 to c3.
        assertNotNull(findText(header, "3条评论"));
        assertNotNull(findText(activity.findViewById(R.id.discuss_thread_detail_header_tag_group), "报销"));

        click(activity.findViewById(R.id.discuss_thread_detail_header_like_textview));
        TestServer.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.find("discussThreads", "t2").getJSONArray("likes").contains("p-me"));
        // t2 had no likes before, so the count goes from empty to 1 after the server adds p-me.
        assertEquals("1", ((android.widget.TextView) activity.findViewById(R.id.discuss_thread_detail_header_like_textview)).getText().toString());

        // Collecting toggles: the first tap adds p-me to favorites and shows the collected label,
        // the second removes p-me and restores the plain label.
        click(activity.findViewById(R.id.discuss_thread_detail_header_collect_textview));
        TestServer.waitFor(() -> findText(header, "已收藏") != null);
        assertTrue(server.find("discussThreads", "t2").getJSONArray("favorites").contains("p-me"));
        click(activity.findViewById(R.id.discuss_thread_detail_header_collect_textview));
        // findText needs the whole text to match, so this waits for the plain label and not the
        // collected one.
        TestServer.waitFor(() -> findText(header, "收藏") != null);
        assertFalse(server.find("discussThreads", "t2").getJSONArray("favorites").contains("p-me"));

        click(activity.findViewById(R.id.discuss_thread_detail_header_comment_textview));
        Intent comments = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiscussThreadDetailCommentActivity.class.getName(), comments.getComponent().getClassName());
        // The extra is read by its literal key, the same one the creator sheet tests use to open
        // the comments.
        assertEquals("t2", comments.getStringExtra("Intent_DiscussHelpThreadCommentsActivity_Eid"));
        click(activity.findViewById(R.id.discuss_thread_detail_header_forum_name_textview));
        assertEquals("forum-2", shadowOf(activity).getNextStartedActivity().getStringExtra("Intent_DiscussFolderDetailActivity_eid"));
        click(findText(activity.findViewById(R.id.discuss_thread_detail_header_tag_group), "报销"));
        Intent tag = shadowOf(activity).getNextStartedActivity();
        assertEquals(DiscussTagActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("tag-3", tag.getStringExtra(DiscussTagActivity.Intent_DiscussTagActivity_Eid));
    }

    @Test
    public void aHelpThreadListsItsAnswersAndAVideoAnswerPlays() throws Exception {
        DiscussThreadDetailActivity activity = open("t2");
        ListView listView = activity.findViewById(R.id.discuss_list_listview);
        TestServer.waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 3);
        ViewGroup rows = rows(listView);
        assertNotNull(findText(rows, "最佳回答"));
        assertNotNull(findText(rows, "先填报销单"));
        assertNotNull(findText(rows, "陈静"));

        // rows() drops the headers, so child 1 is the second answer, a2, whose body holds a video.
        View video = rows.getChildAt(1).findViewById(R.id.discuss_thread_detail_answer_item_body_icon_view);
        assertEquals(View.VISIBLE, video.getVisibility());
        click(video);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player receives the video's source URL, not its poster image.
        assertEquals("http://media.example/bx.mp4", play.getStringExtra("Intent_VideoPlayActivity_Url"));
    }

    @Test
    public void aThreadShowsItsFloorsWithTheirQuotesLinksAndAttachments() throws Exception {
        DiscussThreadDetailActivity activity = open("t1");
        ListView listView = activity.findViewById(R.id.discuss_list_listview);
        TestServer.waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == 3);
        ViewGroup rows = rows(listView);
        // The first floor is labelled as the poster's and the second by its number.
        assertNotNull(findText(rows, "楼主"));
        assertNotNull(findText(rows, "2楼"));
        assertNotNull(findText(rows, "王芳"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.discuss_list_action_textview).getVisibility());

        // an attachment goes to the screen's Callback, which hands it to another app; a link opens in the web page
        click(findText(rows, "计划表"));
        Intent file = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, file.getAction());
        assertEquals("http://files.example/plan.xlsx", file.getDataString());
        click(findText(rows, "指南"));
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebUrlActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://www.example.com/guide", link.getStringExtra(WebUrlActivity.Intent_WebUrlActivity_Url));

        // the header's buttons act on help threads only
        int calls = server.getCalls().size();
        click(activity.findViewById(R.id.discuss_thread_detail_header_like_textview));
        assertEquals(calls, server.getCalls().size());
        click(activity.findViewById(R.id.discuss_thread_detail_header_forum_name_textview));
        assertEquals("forum-1", shadowOf(activity).getNextStartedActivity().getStringExtra("Intent_DiscussFolderDetailActivity_eid"));
    }

    @Test
    public void noOneLikesTheirOwnThread() throws Exception {
        // find returns the record the server serves, so editing it before opening makes p-me the
        // thread's creator.
        server.find("discussThreads", "t2").put("creator_eid", "p-me");
        DiscussThreadDetailActivity activity = open("t2");
        View like = activity.findViewById(R.id.discuss_thread_detail_header_like_textview);
        TestServer.waitFor(() -> findText(like.getRootView(), "报销流程怎么走") != null);
        click(like);
        assertEquals("您不可以给自己点赞哦～", ShadowToast.getTextOfLatestToast());
        // The like is refused on the device with a toast, so no like call reaches the server.
        assertFalse(server.getCalls().contains("/m/tools/forum/KM/BO.cobo#setFlag"));
    }
}
