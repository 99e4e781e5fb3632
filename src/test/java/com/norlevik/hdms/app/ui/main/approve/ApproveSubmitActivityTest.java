/*
 * Tests ApproveSubmitActivity, the screen where the user gives a reason and sends a decision on an
 * approval. Each test builds the launch intent by hand with the eid, the action type (1 agree, 2
 * refuse, 3 send back, as the titles show) and an optional require-opinion flag, using the extra
 * keys the detail screen sends. The stub server fills the reason tags from the approval's comment
 * lists, and after a submit the test reads back the stub's recorded actions and the approval's new
 * status. The server is shared by all screens opened in one test and stopped after it.
 */
package com.norlevik.hdms.app.ui.main.approve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.model.approve.ApproveTarget;
import com.norlevik.hdms.app.ui.widget.mulChoiceTag.FlowTagLayout;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApproveSubmitActivityTest {

    /**
     * Started by the first open call of a test and reused by later calls, so actions recorded by
     * one screen stay visible to the next.
     */
    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) TestServer.stop(server);
    }

    /**
     * The require-opinion extra is put only when true, so the other tests cover the screen without
     * that extra.
     */
    private ApproveSubmitActivity open(String eid, int type, boolean requireOpinion) throws Exception {
        if (server == null) server = TestServer.start(ApproveTestData.DATA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApproveSubmitActivity.class);
        intent.putExtra("Intent_ApproveSubmitActivity_Eid", eid);
        intent.putExtra("Intent_ApproveSubmitActivity_Type", type);
        if (requireOpinion) intent.putExtra("Intent_ApproveSubmitActivity_RequireOpinion", true);
        return Robolectric.buildActivity(ApproveSubmitActivity.class, intent).setup().get();
    }

    @Test
    public void refusesWithAnOpinionTakenFromTheTags() throws Exception {
        ApproveSubmitActivity a = open("a1", 2, false);
        assertEquals("拒绝理由", ApproveDetailActivityTest.text(a, R.id.approve_submit_title_textview));
        FlowTagLayout tags = a.findViewById(R.id.approve_submit_tagview);
        // The tags arrive asynchronously from a1's commentsRefuse, which has two entries.
        TestServer.waitFor(() -> tags.getChildCount() == 2);
        assertEquals(View.VISIBLE, tags.getVisibility());
        EditText edit = a.findViewById(R.id.approve_submit_edittext);
        // A tag click replaces the text rather than adding to it: clicking the second tag and then
        // the first leaves only the first reason.
        tags.getChildAt(1).performClick();
        assertEquals("时间冲突", edit.getText().toString());
        tags.getChildAt(0).performClick();
        assertEquals("预算不足", edit.getText().toString());

        // An empty reason is refused here and never sent
        edit.setText("   ");
        a.findViewById(R.id.approve_submit_submit_textview).performClick();
        assertEquals("理由不能为空", ShadowToast.getTextOfLatestToast());
        // The check request was never sent, so the stub logged no call to it.
        assertFalse(server.getCalls().contains("/m/workflow/Approval/BO.cobo#check"));

        edit.setText("预算不足");
        a.findViewById(R.id.approve_submit_submit_textview).performClick();
        TestServer.waitFor(a::isFinishing);
        // The stub stores the posted action exactly as eid, type and opinion.
        assertEquals("{\"eid\":\"a1\",\"type\":2,\"opinion\":\"预算不足\"}", server.list("approvalActions").getJSONObject(0).toJSONString());
        assertEquals(2, server.find("approvals", "a1").getIntValue("status"));
        // a1 starts with three records; the refusal adds a fourth.
        assertEquals(4, server.find("approvals", "a1").getJSONArray("records").size());
    }

    @Test
    public void anApprovalThatNeedsAnOpinionIsRefusedWithoutOne() throws Exception {
        // Agreeing with require-opinion set and an empty field is refused on the screen, which
        // stays open.
        ApproveSubmitActivity a = open("a1", 1, true);
        assertEquals("同意理由", ApproveDetailActivityTest.text(a, R.id.approve_submit_title_textview));
        a.findViewById(R.id.approve_submit_submit_textview).performClick();
        assertEquals("同意必须填写意见", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // Sending back uses its own reasons
        ApproveSubmitActivity back = open("a1", 3, false);
        assertEquals("驳回理由", ApproveDetailActivityTest.text(back, R.id.approve_submit_title_textview));
        FlowTagLayout tags = back.findViewById(R.id.approve_submit_tagview);
        // Send back takes its tags from commentsPause, which has one entry.
        TestServer.waitFor(() -> tags.getChildCount() == 1);
        tags.getChildAt(0).performClick();
        back.findViewById(R.id.approve_submit_submit_textview).performClick();
        TestServer.waitFor(back::isFinishing);
        assertEquals(3, server.find("approvals", "a1").getIntValue("status"));
        assertEquals("请补充材料", server.list("approvalActions").getJSONObject(0).getString("opinion"));
    }

    @Test
    public void approvingAReleasableCourseOpensItsPreRelease() throws Exception {
        // a2 is lastChecker and its target has showReleased, so agreeing leads to the pre-release
        // screen instead of closing.
        ApproveSubmitActivity a = open("a2", 1, false);
        a.findViewById(R.id.approve_submit_submit_textview).performClick();
        TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ApprovePreReleaseCourseActivity.class.getName(), intent.getComponent().getClassName());
        // The pre-release screen gets the target's base_eid cp1 and the whole target as a
        // Serializable.
        assertEquals("cp1", intent.getStringExtra("Intent_ApprovePreReleaseCourseActivity_cp_eid"));
        assertEquals("产品入门微课", ((ApproveTarget) intent.getSerializableExtra("Intent_ApprovePreReleaseCourseActivity_Target")).getName());
        // The approval is saved and the target marked passed, but this screen waits for the
        // pre-release result.
        assertFalse(a.isFinishing());
        assertEquals(1, server.find("approvals", "a2").getIntValue("status"));
        assertTrue(server.find("approvals", "a2").getJSONObject("target").getBooleanValue("passed"));
        // The pre-release screen's result closes this one
        shadowOf(a).receiveResult(intent, android.app.Activity.RESULT_OK, new Intent());
        assertTrue(a.isFinishing());
    }
}
