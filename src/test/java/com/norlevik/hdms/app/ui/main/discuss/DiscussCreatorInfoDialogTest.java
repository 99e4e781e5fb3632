/*
 * Drives the creator sheet that opens from a comment's avatar on thread t2 and checks muting end
 * to end against a stub server seeded with the shared fixture. openSheetOfWang must run first: it
 * loads the comments, opens the sheet of the second comment's creator and keeps the sheet's mute
 * button in limitButton, which mute then taps before filling in the reason dialog. Each test reads
 * back what the server stored under discussLimits, then checks the screens that react to it: the
 * comment list, which hides the muted creator's comments, and the list of muted users, where a
 * mute is lifted.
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
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiscussCreatorInfoDialogTest {

    /**
     * Call path the stub server records when the app sends a mute; the empty-reason case asserts
     * it never appears in getCalls.
     */
    private static final String LIMIT_CALL = "/m/tools/forum/KM/BO.cobo#limitUser";

    private StubServer server;
    /**
     * Set by openSheetOfWang and read by mute, so a sheet must be opened before each mute; after
     * reopening the sheet it points at the new sheet's button.
     */
    private View limitButton;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test, seeded with the shared data, so discussLimits starts empty in
        // every test and each test's first mute is record 0.
        server = TestServer.start(DiscussTestSupport.DATA);
    }

    @After
    public void tearDown() {
        TestServer.stop(server);
    }

    /** The comments of t2 (a thread of a forum I moderate) with the sheet of 王芳, who wrote the second. */
    private DiscussThreadDetailCommentActivity openSheetOfWang() throws InterruptedException {
        DiscussThreadDetailCommentActivity activity = launch(DiscussThreadDetailCommentActivity.class, new Intent()
                .putExtra(DiscussThreadDetailCommentActivity.Intent_DiscussHelpThreadCommentsActivity_Eid, "t2"));
        ListView listView = activity.findViewById(R.id.discuss_list_listview);
        // The comments load asynchronously, so the test polls until all three are bound and the
        // second one's text is there before tapping a row.
        TestServer.waitFor(() -> listView.getAdapter().getCount() == 3 && findText(rows(listView), "先找财务") != null);
        // rows() leaves out the list's headers, so child 1 is the second comment, c2, written by
        // p-wang.
        click(rows(listView).getChildAt(1).findViewById(R.id.discuss_comment_item_icon));
        // The department text appears only once the sheet has loaded the creator's details, so the
        // mute button is looked up after it shows.
        TestServer.waitFor(() -> dialogText("销售部") != null);
        limitButton = dialogText("禁言");
        return activity;
    }

    /** Mutes through the sheet; with a reason, waits until the app has taken the server's answer. */
    private void mute(String reason, int timelineButton) throws InterruptedException {
        // Snapshot of the toast count, so the wait below ends on the toast raised by this mute and
        // not on an earlier one.
        int toasts = ShadowToast.shownToastCount();
        click(limitButton);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.input_dialog_edittext)).setText(reason);
        // 0 means no radio is tapped, which leaves the dialog's default timeline.
        if (timelineButton != 0) {
            click(input.findViewById(timelineButton));
        }
        click(input.findViewById(R.id.input_dialog_positive_textview));
        // With an empty reason the app answers locally with a toast, which the second test reads
        // right after, so only a non-empty reason waits for the server's reply.
        if (!reason.isEmpty()) {
            TestServer.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        }
    }

    @Test
    public void aModeratorMutesACreatorWithAReasonAndTheirCommentsHide() throws Exception {
        DiscussThreadDetailCommentActivity activity = openSheetOfWang();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(dialogText("王芳"));
        // a moderator sees the contacts
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.discuss_creator_info_contact_layout).getVisibility());
        // Counts for p-wang in the data: one thread (t1) and one answer (a1).
        assertEquals("1", ((android.widget.TextView) sheet.findViewById(R.id.discuss_creator_info_releases_textview)).getText().toString());
        assertEquals("1", ((android.widget.TextView) sheet.findViewById(R.id.discuss_creator_info_answers_textview)).getText().toString());

        mute("发布广告", R.id.input_dialog_timeline_month_rb);
        assertTrue(ShadowToast.showedToast("禁言成功"));
        JSONObject limit = server.list("discussLimits").getJSONObject(0);
        assertEquals("p-wang", limit.getString("party_eid"));
        // The month radio is stored as timeline 1; the default gives 2 and the forever radio gives
        // a value no greater than 0.
        assertEquals(1, limit.getIntValue("timeline"));
        assertEquals("发布广告", limit.getString("reason"));
        // RefreshDiscussSummaryEvent makes the open comments reload
        ListView listView = activity.findViewById(R.id.discuss_list_listview);
        // After the mute, c2's body is replaced by the hidden-author notice once the list reloads.
        TestServer.waitFor(() -> findText(rows(listView), "该作者被禁言，评论暂不可见") != null);
    }

    @Test
    public void aMuteNeedsAReasonAndLastsAWeekByDefaultOrForGood() throws Exception {
        openSheetOfWang();
        mute("", 0);
        assertEquals("禁言理由不能为空", ShadowToast.getTextOfLatestToast());
        // The empty reason never reaches the server, so no mute call is recorded.
        assertFalse(server.getCalls().contains(LIMIT_CALL));

        mute("刷屏", 0);
        TestServer.waitFor(() -> server.list("discussLimits").size() == 1);
        assertEquals(2, server.list("discussLimits").getJSONObject(0).getIntValue("timeline"));

        // Clearing the stored mutes and opening a fresh sheet lets the next mute again be record 0
        // and refreshes limitButton.
        server.list("discussLimits").clear();
        openSheetOfWang();
        mute("刷屏", R.id.input_dialog_timeline_ever_rb);
        TestServer.waitFor(() -> server.list("discussLimits").size() == 1);
        assertFalse(server.list("discussLimits").getJSONObject(0).getIntValue("timeline") > 0);
        // The muted-users screen reads the same stored record and labels a non-positive timeline
        // as forever.
        DiscussMyLimitedActivity limited = launch(DiscussMyLimitedActivity.class, new Intent());
        ListView listView = limited.findViewById(R.id.discuss_list_listview);
        TestServer.waitFor(() -> listView.getAdapter().getCount() == 1);
        assertTrue(findText(rows(listView), "禁言时间：永久") != null);
    }

    @Test
    public void aMuteIsLiftedFromMyMutedUsersAndTheListReloads() throws Exception {
        openSheetOfWang();
        mute("发布广告", R.id.input_dialog_timeline_week_rb);
        TestServer.waitFor(() -> server.list("discussLimits").size() == 1);

        DiscussMyLimitedActivity limited = launch(DiscussMyLimitedActivity.class, new Intent());
        ListView listView = limited.findViewById(R.id.discuss_list_listview);
        TestServer.waitFor(() -> listView.getAdapter().getCount() == 1);
        View row = rows(listView).getChildAt(0);
        assertNotNull(findText(row, "王芳"));
        assertNotNull(findText(row, "禁言时间：一周"));
        // Counts for p-wang: one thread (t1), one answer (a1) and one comment (c2).
        assertNotNull(findText(row, "帖子1  |  回答1  |  评论1"));
        // Tapping the row's mute text lifts the mute; the server record goes away and the list
        // reloads down to zero rows.
        click(row.findViewById(R.id.discuss_my_limited_item_limit_textview));
        TestServer.waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.list("discussLimits").isEmpty());
        TestServer.waitFor(() -> listView.getAdapter().getCount() == 0);
    }
}
