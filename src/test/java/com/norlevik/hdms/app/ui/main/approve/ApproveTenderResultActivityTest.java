/*
 * Tests ApproveTenderResultActivity, which shows one tender's details, its files, winners and each
 * supplier's evaluation. The stub server is seeded with the inline DATA, the activity is launched
 * with the tender eid, and the test waits until both the name and the two supplier rows are bound
 * before checking texts, visibility and the file click. A second test checks that a launch without
 * an eid stops before any request.
 */
package com.norlevik.hdms.app.ui.main.approve;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ApproveTenderResultActivityTest {

    /**
     * One tender t1 with two files, the second without readableFileSize, and two suppliers; the
     * first supplier has a question with numeric answers 8 and 9 and one answered only in words.
     */
    static final String DATA = """
            {"tenders":[{"eid":"t1","name":"年度培训采购","begin":"2026-03-01","end":"2026-03-31","des":"<p>采购讲师服务</p>","statusLabel":"已定标",
              "files":[{"fileName":"招标书.pdf","download":"/files/tender.pdf","readableFileSize":"2 MB"},{"fileName":"附件.doc","download":"/files/a.doc"}],
              "winners":["甲公司","乙公司"],"winner":"甲公司","winnerTeacher":"王老师","fee":"12000","comment":"价格合理",
              "creatorName":"采购部","modifiedName":"李经理","creation":"2026-02-20 09:00","modified":"2026-04-01 10:00",
              "suppliers":[
               {"tenderName":"甲公司","ques":[{"ques_desc":"报价","raters":[{"partyName":"张三","answer":"8"},{"partyName":"李四","answer":"9"}]},
                                             {"ques_desc":"方案说明","raters":[{"partyName":"张三","answer":"很完整"}]}]},
               {"tenderName":"乙公司","ques":[{"ques_desc":"报价","raters":[{"partyName":"张三","answer":"6"}]}]}]}]}
            """;

    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) TestServer.stop(server);
    }

    /**
     * Takes a View so it can search either the whole window or a single inflated row.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTenderItsFilesWinnersAndTheSuppliersEvaluation() throws Exception {
        server = TestServer.start(DATA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApproveTenderResultActivity.class);
        intent.putExtra("Intent_ApproveTenderResultActivity_Eid", "t1");
        ApproveTenderResultActivity a = Robolectric.buildActivity(ApproveTenderResultActivity.class, intent).setup().get();
        LinearLayout suppliers = a.findViewById(R.id.tender_result_evaluation_layout);
        // The decor view is the search root for the screen's own text views.
        View root = a.getWindow().getDecorView();
        // Waits for both the tender fields and the two supplier rows, since the rows appear after
        // the name is bound.
        TestServer.waitFor(() -> text(root, R.id.tender_result_name_textview).length() > 0 && suppliers.getChildCount() == 2);
        assertEquals("招标结果", text(root, R.id.cobo_toolbar_title));
        assertEquals("年度培训采购", text(root, R.id.tender_result_name_textview));
        assertEquals("2026-03-01", text(root, R.id.tender_result_begin_textview));
        assertEquals("已定标", text(root, R.id.tender_result_status_textview));
        // The winners array is shown one name per line.
        assertEquals("甲公司\n乙公司", text(root, R.id.tender_result_winners_textview));
        assertEquals("王老师", text(root, R.id.tender_result_winner_teacher_textview));
        // The fee is shown behind a currency sign and a space.
        assertEquals("¥ 12000", text(root, R.id.tender_result_fee_textview));
        assertEquals("采购部", text(root, R.id.tender_result_creator_name_textview));

        LinearLayout files = a.findViewById(R.id.tender_result_files_layout);
        assertEquals(2, files.getChildCount());
        // The size is added in full-width parentheses only when readableFileSize is present; the
        // second file shows just its name.
        assertEquals("招标书.pdf （2 MB）", text(files.getChildAt(0), R.id.tender_file_name_textview));
        assertEquals("附件.doc", text(files.getChildAt(1), R.id.tender_file_name_textview));
        files.getChildAt(0).performClick();
        // A tender file opens as an ACTION_VIEW on its download URL.
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("/files/tender.pdf"));

        View first = suppliers.getChildAt(0);
        assertEquals("投标供应商：甲公司", text(first, R.id.tender_supplier_name_textview));
        LinearLayout ques = first.findViewById(R.id.tender_supplier_questions_layout);
        assertEquals(2, ques.getChildCount());
        assertEquals("评估问题：报价", text(ques.getChildAt(0), R.id.tender_question_desc_textview));
        assertEquals("张三：8\n李四：9", text(ques.getChildAt(0), R.id.tender_question_raters_textview));
        // The average of the numeric answers: (8 + 9) / 2 = 8.5.
        assertEquals("平均分：8.5", text(ques.getChildAt(0), R.id.tender_question_avg_score_textview));
        // The divider is hidden on the first question of a supplier and shown on the ones after
        // it.
        assertEquals(View.GONE, ques.getChildAt(0).findViewById(R.id.tender_question_divider).getVisibility());
        // A question answered only in words has no average
        assertEquals(View.GONE, ques.getChildAt(1).findViewById(R.id.tender_question_avg_score_textview).getVisibility());
        assertEquals(View.VISIBLE, ques.getChildAt(1).findViewById(R.id.tender_question_divider).getVisibility());
        assertEquals("投标供应商：乙公司", text(suppliers.getChildAt(1), R.id.tender_supplier_name_textview));
        // The tender was loaded through the viewsum call.
        assertTrue(server.getCalls().contains("/m/tender/Tender/BO.cobo#viewsum"));
    }

    @Test
    public void withoutAnEidItSaysSoAndCloses() throws Exception {
        server = TestServer.start(DATA);
        // The intent has no eid extra at all.
        ApproveTenderResultActivity a = Robolectric.buildActivity(ApproveTenderResultActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ApproveTenderResultActivity.class)).setup().get();
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // The missing eid is caught before any request is sent.
        assertTrue(server.getCalls().isEmpty());
    }
}
