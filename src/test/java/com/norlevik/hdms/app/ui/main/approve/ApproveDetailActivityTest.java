/*
 * Drives ApproveDetailActivity under Robolectric against a stub server seeded with
 * ApproveTestData.DATA, checking what the detail screen shows and which actions it offers for each
 * approval. A test starts the server, launches the activity with an approval eid in the intent,
 * then polls with TestServer.waitFor until the asynchronous load has either filled the result tip
 * or finished the activity. Clicks are judged by the next started intent, the latest toast or the
 * latest dialog, never by the activity's fields. The server lives in one field for the whole test
 * and is stopped afterwards, so each test starts from the seed data again.
 */
package com.norlevik.hdms.app.ui.main.approve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.ui.main.course.CourseDetailActivity;
import com.norlevik.hdms.app.ui.main.order.OrderDetailActivity;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApproveDetailActivityTest {

    /**
     * Null until a test starts it; loaded reuses the same instance, so several activities opened
     * in one test see each other's changes on the server.
     */
    private StubServer server;

    @After
    public void tearDown() {
        // The null check covers a test that fails before any server was started.
        if (server != null) TestServer.stop(server);
    }

    /**
     * The name extra is fixed, yet the toolbar later shows the target's name, so the loaded detail
     * replaces the title; param is null for the default entry and ApproveDetailActivity.Requesting
     * for the requesting list.
     */
    static Intent intent(String eid, String param) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApproveDetailActivity.class);
        intent.putExtra(ApproveDetailActivity.Intent_ApproveDetailActivity_EID, eid);
        intent.putExtra(ApproveDetailActivity.Intent_ApproveDetailActivity_name, "审批");
        intent.putExtra(ApproveDetailActivity.Intent_ApproveDetailActivity_param, param);
        return intent;
    }

    /**
     * setup() runs create, start and resume, so the detail request has been sent but its answer
     * may not be bound yet; callers must wait before asserting.
     */
    static ApproveDetailActivity launch(String eid, String param) {
        return Robolectric.buildActivity(ApproveDetailActivity.class, intent(eid, param)).setup().get();
    }

    /**
     * A non-empty result tip, which is filled from the approval's statusLabel, marks that the
     * detail response has been bound; approvals that close instead never fill it and would make
     * this wait fail.
     */
    private ApproveDetailActivity loaded(String eid) throws Exception {
        if (server == null) server = TestServer.start(ApproveTestData.DATA);
        ApproveDetailActivity a = launch(eid, null);
        TestServer.waitFor(() -> text(a, R.id.approval_detail_result_tip_textview).length() > 0);
        return a;
    }

    /**
     * Package-visible and static so ApproveSubmitActivityTest reuses it; the cast fails if the id
     * is not a TextView on that screen.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheRequesterTheTargetTheRecordsAndTheFiles() throws Exception {
        // a1 is checker, current and allowCheck with status 0, which is the case where every
        // decision button is open.
        ApproveDetailActivity a = loaded("a1");
        assertEquals("销售技巧培训", text(a, R.id.cobo_toolbar_title));
        assertEquals("待审批", text(a, R.id.approval_detail_result_tip_textview));
        assertEquals("王小明", text(a, R.id.approve_detail_requester_user_textview));
        assertEquals("销售部", text(a, R.id.approve_detail_requester_dept_textview));
        assertEquals("2026/05/01 09:00", text(a, R.id.approve_detail_requester_date_textview));
        assertEquals("培训名称：销售技巧培训", text(a, R.id.approve_detail_target_first_textview));
        assertEquals("培训学员：张三,李四", text(a, R.id.approve_detail_target_forthtextview));
        assertEquals("本次培训预估费用：￥3000", text(a, R.id.approval_detail_estFee_sum_textview));
        // One row per estFees entry: two entries give two rows.
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.approval_detail_estFees_layout)).getChildCount());

        LinearLayout records = a.findViewById(R.id.approval_detail_record_layout);
        // Each record becomes a row; the first hides its top connector and the last its bottom
        // connector, so the timeline has no loose ends.
        assertEquals(3, records.getChildCount());
        assertEquals("部门经理", ((TextView) records.getChildAt(0).findViewById(R.id.approve_record_item_content)).getText().toString());
        assertEquals("已同意", ((TextView) records.getChildAt(0).findViewById(R.id.approve_record_item_right_status_label)).getText().toString());
        // The first record has status_no 1 and a desc, so the desc is shown behind the agree
        // prefix.
        assertEquals("同意原因：同意开展", ((TextView) records.getChildAt(0).findViewById(R.id.approve_record_item_error_textview)).getText().toString());
        // The third record has an empty time and no status_no, and shows as still pending.
        assertEquals("待审批", ((TextView) records.getChildAt(2).findViewById(R.id.approve_record_item_right_status_label)).getText().toString());
        assertEquals(View.INVISIBLE, records.getChildAt(0).findViewById(R.id.approve_record_item_top_line).getVisibility());
        assertEquals(View.INVISIBLE, records.getChildAt(2).findViewById(R.id.approve_record_item_bottom_line).getVisibility());

        LinearLayout files = a.findViewById(R.id.approval_detail_files_layout);
        assertEquals(View.VISIBLE, a.findViewById(R.id.approval_detail_file_layout).getVisibility());
        assertEquals(2, files.getChildCount());
        assertEquals("培训方案.pdf", ((TextView) files.getChildAt(0).findViewById(R.id.approve_file_item_content)).getText().toString());

        // My turn on a training: approve, refuse and send back are open
        assertTrue(a.findViewById(R.id.approval_detail_approve).isEnabled());
        // Refuse stays enabled here, unlike a8 below, where current is false.
        assertTrue(a.findViewById(R.id.approval_detail_refuse).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.approval_detail_back).getVisibility());
        // Refusing opens ApproveSubmitActivity with type 2, the same type
        // ApproveSubmitActivityTest uses for a refusal.
        a.findViewById(R.id.approval_detail_refuse).performClick();
        Intent refuse = shadowOf(a).getNextStartedActivity();
        assertEquals(ApproveSubmitActivity.class.getName(), refuse.getComponent().getClassName());
        assertEquals("a1", refuse.getStringExtra("Intent_ApproveSubmitActivity_Eid"));
        assertEquals(2, refuse.getIntExtra("Intent_ApproveSubmitActivity_Type", 0));
    }

    @Test
    public void theButtonsFollowWhetherItIsMyTurnAndWhetherItIsDecided() throws Exception {
        // Already approved: nothing to decide any more
        ApproveDetailActivity decided = loaded("a7");
        // a7 has status 1, so it is decided even though the user is a checker.
        assertEquals("已同意", text(decided, R.id.approval_detail_result_tip_textview));
        // The target's des is HTML; the view shows its text without the tags, behind the
        // course-summary prefix.
        assertEquals("课程简介：表格技巧", text(decided, R.id.expandable_text));
        assertFalse(decided.findViewById(R.id.approval_detail_approve).isEnabled());
        assertEquals(View.GONE, decided.findViewById(R.id.approval_detail_refuse).getVisibility());

        // A checker whose turn has not come
        ApproveDetailActivity waiting = loaded("a8");
        // a8 has checker true but current false: the buttons are shown but disabled.
        assertFalse(waiting.findViewById(R.id.approval_detail_approve).isEnabled());
        assertFalse(waiting.findViewById(R.id.approval_detail_refuse).isEnabled());

        // Not a checker: my own request, which I may cancel
        ApproveDetailActivity mine = loaded("a4");
        // a4 has checker false, so the decision bar is gone; enrollCancelable lets the requester
        // cancel instead.
        assertEquals(View.GONE, mine.findViewById(R.id.approval_detail_bottom).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.approval_detail_cancel).getVisibility());
        assertTrue(mine.findViewById(R.id.approval_detail_cancel).isEnabled());
        assertTrue(text(mine, R.id.approval_detail_tips_textview).startsWith("提示：在培训开始日期之前"));

        // From the requesting list the bottom shows only where the server allows checking
        ApproveDetailActivity requesting = launch("a8", ApproveDetailActivity.Requesting);
        // launch rather than loaded because the param differs; the server is already running from
        // the earlier loaded calls.
        TestServer.waitFor(() -> text(requesting, R.id.approval_detail_result_tip_textview).length() > 0);
        // a8 carries no allowCheck, so in Requesting mode the bottom bar stays hidden.
        assertEquals(View.GONE, requesting.findViewById(R.id.approval_detail_bottom).getVisibility());
    }

    @Test
    public void aDeletedApprovalOrOneWithoutTargetClosesWithItsMessage() throws Exception {
        // Started directly because these approvals close without filling the result tip, so
        // loaded's wait would never succeed.
        server = TestServer.start(ApproveTestData.DATA);
        ApproveDetailActivity deleted = launch("a5", null);
        TestServer.waitFor(deleted::isFinishing);
        // a5 is flagged deleted; the screen toasts and finishes instead of showing it.
        assertEquals("对应的审批已经删除，不用审批", ShadowToast.getTextOfLatestToast());
        ApproveDetailActivity empty = launch("a6", null);
        TestServer.waitFor(empty::isFinishing);
        // a6 has no target at all and closes with its own message.
        assertEquals("审批对象为空或找不到审批对象", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrderAboveTheCompanyBalanceIsStopped() throws Exception {
        // a3 is an order whose price 500 is above the company balance 100.
        ApproveDetailActivity a = loaded("a3");
        assertEquals("公司申请付费", text(a, R.id.cobo_toolbar_title));
        assertEquals("公司余额：¥100", text(a, R.id.approve_detail_target_third_textview));
        assertEquals("提示：公司账户余额不足，如需审批同意，请联系培训管理员充值。", text(a, R.id.approval_detail_tips_textview));
        // Approving is stopped before the submit screen: nothing is started and a dialog is shown
        // instead.
        a.findViewById(R.id.approval_detail_approve).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancelsMyOwnRequest() throws Exception {
        ApproveDetailActivity a = loaded("a4");
        a.findViewById(R.id.approval_detail_cancel).performClick();
        // Confirms the cancel dialog by the text of its positive choice.
        ApproveTestData.clickDialogText("是");
        TestServer.waitFor(a::isFinishing);
        // The stub records the target_eid of the cancelled request, en1 for a4, and moves the
        // approval to status 4.
        assertEquals("[\"en1\"]", server.getData().getJSONArray("cancelledRequests").toJSONString());
        assertEquals(4, server.find("approvals", "a4").getIntValue("status"));

        // Same server as a4 above, so the leave's lv1 is appended after en1 in cancelledRequests.
        ApproveDetailActivity leave = loaded("a9");
        assertEquals("类型：事假", text(leave, R.id.approve_detail_target_third_textview));
        leave.findViewById(R.id.approval_detail_cancel).performClick();
        ApproveTestData.clickDialogText("是");
        TestServer.waitFor(leave::isFinishing);
        assertEquals("[\"en1\",\"lv1\"]", server.getData().getJSONArray("cancelledRequests").toJSONString());
    }

    @Test
    public void previewsTheTarget() throws Exception {
        ApproveDetailActivity order = loaded("a3");
        // An order target previews in OrderDetailActivity with the order's own eid o1, not the
        // approval's eid.
        order.findViewById(R.id.approve_detail_target_actiontextview).performClick();
        Intent intent = shadowOf(order).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("o1", intent.getStringExtra("Intent_OrderDetailActivity_EID"));

        // An attachment is downloaded once and opened with another app
        org.robolectric.shadows.ShadowEnvironment.addExternalDir("sdcard");
        // FileProvider keeps the roots of the first test that used it, whose folders are gone: forget them
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static map, so it is opened by reflection before being cleared.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Grants the manage-external-storage app op so the attachment download is allowed to write
        // its file.
        shadowOf(app.getSystemService(android.app.AppOpsManager.class)).setMode(android.app.AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                android.os.Process.myUid(), app.getPackageName(), android.app.AppOpsManager.MODE_ALLOWED);
        ApproveDetailActivity training = loaded("a1");
        LinearLayout files = training.findViewById(R.id.approval_detail_files_layout);
        files.getChildAt(0).performClick();
        // The download runs in the background; peek waits without consuming the intent that the
        // next line reads.
        TestServer.waitFor(() -> shadowOf(training).peekNextStartedActivity() != null);
        intent = shadowOf(training).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/pdf", intent.getType());
        // The stub logged a fetch of the first file's url from a1.
        assertTrue(server.getCalls().contains("/files/plan.pdf"));
        // one that can't be fetched says so and closes the progress
        files.getChildAt(1).performClick();
        TestServer.waitFor(() -> "文件下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ApproveDetailActivity course = loaded("a2");
        // For a2, an easycourse target, the action text becomes the course preview label.
        assertEquals("预览课程", text(course, R.id.approve_detail_target_actiontextview));
        course.findViewById(R.id.approve_detail_target_actiontextview).performClick();
        intent = shadowOf(course).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The course preview opens CourseDetailActivity with type 3 and the from-approve-preview
        // flag set.
        assertEquals(3, intent.getIntExtra("Intent_CourseDetailActivity_Type", 0));
        assertTrue(intent.getBooleanExtra("Intent_CourseDetailActivity_FromApprovePreview", false));
    }

    @Test
    public void anExternalTrainingListsItsTrainingFees() throws Exception {
        // a10 is external: the fourth line shows the participant count and the fee list comes from
        // trainingFees.
        ApproveDetailActivity a = loaded("a10");
        assertEquals("参加人数：3", text(a, R.id.approve_detail_target_forthtextview));
        LinearLayout fees = a.findViewById(R.id.approval_detail_estFees_layout);
        // trainingFees has two entries while estFees has one, so two rows prove trainingFees is
        // used.
        assertEquals(2, fees.getChildCount());
        assertEquals("学费：￥4000", ((TextView) fees.getChildAt(0).findViewById(R.id.approval_detail_estfees_fee)).getText().toString());
        // Each fee row shows its desc behind the fee name and a description label.
        assertEquals("资料费说明：教材", ((TextView) fees.getChildAt(1).findViewById(R.id.approval_detail_estfees_feeInfo)).getText().toString());
    }

    @Test
    public void comingBackListsTheFeesOnce() throws Exception {
        server = TestServer.start(ApproveTestData.DATA);
        // The controller is kept so the test can pause and resume the same activity.
        ActivityController<ApproveDetailActivity> c = Robolectric.buildActivity(ApproveDetailActivity.class, intent("a1", null)).setup();
        ApproveDetailActivity a = c.get();
        TestServer.waitFor(() -> text(a, R.id.approval_detail_result_tip_textview).length() > 0);
        // Resuming reloads the detail behind a progress dialog; the fee rows must be replaced, not
        // appended, so there are still 2 and not 4.
        c.pause().resume();
        TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.approval_detail_estFees_layout)).getChildCount());
    }

}
