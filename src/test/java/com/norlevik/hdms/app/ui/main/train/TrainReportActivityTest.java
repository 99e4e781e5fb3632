/*
 * Drives the two report screens that share the report layout: the evaluation report for eva1 and
 * the exam report for exam1. Each is launched with its eid extra and waits until the radio-button
 * labels carry their counts in parentheses, then searches the pager for names, dates or scores.
 * The exam test also adds a failing record and reloads the first fragment to check that both
 * counts are replaced.
 */
package com.norlevik.hdms.app.ui.main.train;

import static com.norlevik.hdms.app.ui.main.train.TrainTestSupport.findText;
import static com.norlevik.hdms.app.ui.main.train.TrainTestSupport.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.RadioButton;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.ui.BaseFragment;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrainReportActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(TrainTestSupport.DATA);
    }

    @After
    public void tearDown() {
        TestServer.stop(server);
    }

    /**
     * The counts live in the radio buttons' text, so the labels are compared as whole strings.
     */
    private String label(android.app.Activity activity, int id) {
        return ((RadioButton) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theEvaluationReportCountsAndListsBothSides() throws Exception {
        TrainEvaReportActivity activity = launch(TrainEvaReportActivity.class,
                new Intent().putExtra(TrainEvaReportActivity.Intent_TrainEvaReportActivity_eid, "eva1"));
        // Polls one label only; the second label is read without a wait, so both are expected to
        // be set from the same answer.
        TestServer.waitFor(() -> label(activity, R.id.train_report_pass_radiobutton).equals("已提交（3）"));
        assertEquals("未提交（2）", label(activity, R.id.train_report_unpass_radiobutton));
        ViewPager pager = activity.findViewById(R.id.train_report_view_pager);
        TestServer.waitFor(() -> findText(pager, "张敏") != null && findText(pager, "陈静") != null);
        // The submission date is shown in month-day form.
        assertNotNull(findText(pager, "03-12"));
    }

    @Test
    public void theExamReportShowsScoresAndFreshCounts() throws Exception {
        TrainExamReportActivity activity = launch(TrainExamReportActivity.class,
                new Intent().putExtra(TrainExamReportActivity.Intent_TrainExamReportActivity_eid, "exam1"));
        TestServer.waitFor(() -> label(activity, R.id.train_report_unpass_radiobutton).equals("未通过（1）"));
        assertEquals("已通过（1）", label(activity, R.id.train_report_pass_radiobutton));
        ViewPager pager = activity.findViewById(R.id.train_report_view_pager);
        TestServer.waitFor(() -> findText(pager, "55分") != null && findText(pager, "92分") != null);
        // each load rewrites both counts
        server.getData().getJSONArray("trainReports").add(JSONObject.parseObject("{\"eid\":\"exam1\",\"name\":\"新\",\"passed\":false}"));
        ((BaseFragment) activity.getSupportFragmentManager().getFragments().get(0)).refirstLoadData();
        // The failing count goes from 1 to 2 while the passing count stays 1, so the counts are
        // rewritten from the new answer rather than added to.
        TestServer.waitFor(() -> label(activity, R.id.train_report_unpass_radiobutton).equals("未通过（2）"));
        assertEquals("已通过（1）", label(activity, R.id.train_report_pass_radiobutton));
    }
}
