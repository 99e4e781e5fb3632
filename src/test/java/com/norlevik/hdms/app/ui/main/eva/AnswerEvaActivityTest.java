/*
 * Tests the evaluation answering screen under Robolectric with the data of EvaDetailActivityTest,
 * eva v1 whose paper has three questions. launch starts the screen either with the paper taken
 * from the server data in the intent, or with only the eva's id and name, and waits until all
 * three question views exist. Assertions read answers back through getScoreMap, keyed by each
 * question's data name, with one entry per item row. With the paper passed in, they also read the
 * answered flags of the test's own paper object, so they rely on the screen working on that same
 * instance.
 */
package com.norlevik.hdms.app.ui.main.eva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.model.CPaper;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnswerEvaActivityTest {

    private StubServer server;
    /**
     * Set only when launched with the paper; otherwise null.
     */
    private CPaper paper;

    @After
    public void tearDown() {
        if (server != null) TestServer.stop(server);
    }

    /** As EvaDetailActivity opens it: with the downloaded paper, or (other callers) with the eva's eid only. */
    private AnswerEvaActivity launch(boolean withPaper) throws Exception {
        // Each test starts its own server inside launch, and tearDown stops it.
        server = TestServer.start(EvaDetailActivityTest.DATA);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerEvaActivity.class);
        intent.putExtra("Intent_AnswerEvaActivity_evaId", "v1");
        intent.putExtra("Intent_AnswerEvaActivity_evaName", "课程满意度调查");
        if (withPaper) {
            // The paper is parsed from the first eva's paper JSON, so it matches what the server
            // would return.
            paper = JSON.parseObject(server.getData().getJSONArray("evas").getJSONObject(0)
                    .getJSONObject("paper").toJSONString(), CPaper.class);
            intent.putExtra("Intent_AnswerEvaActivity_result", paper);
        }
        AnswerEvaActivity activity = Robolectric.buildActivity(AnswerEvaActivity.class, intent).setup().get();
        LinearLayout questions = activity.findViewById(R.id.answer_eva_question_layout);
        // Without a paper the screen has to fetch it, so both modes wait for the three question
        // views.
        TestServer.waitFor(() -> questions.getChildCount() == 3);
        return activity;
    }

    /** The item rows of the question at index. */
    private static ViewGroup items(AnswerEvaActivity activity, int index) {
        LinearLayout questions = activity.findViewById(R.id.answer_eva_question_layout);
        // Takes the question view at index and returns its item list.
        return questions.getChildAt(index).findViewById(R.id.question_score_listview);
    }

    @Test
    public void ratingAnItemPutsItsChoiceInTheScoreMap() throws Exception {
        // Launched without a paper, so the questions below come from the server.
        AnswerEvaActivity activity = launch(false);
        LinearLayout questions = activity.findViewById(R.id.answer_eva_question_layout);
        assertEquals("1.评分题", ((TextView) questions.getChildAt(0).findViewById(R.id.question_head_type)).getText().toString());
        assertEquals("（必答）", ((TextView) questions.getChildAt(0).findViewById(R.id.question_head_required)).getText().toString());
        assertEquals("3.问答题", ((TextView) questions.getChildAt(2).findViewById(R.id.question_head_type)).getText().toString());
        // a smiley in the description becomes its picture
        ViewGroup des = questions.getChildAt(2).findViewById(R.id.question_head_linearlayout);
        // A smiley in the text becomes the object replacement character U+FFFC, the placeholder an
        // image span takes up.
        assertEquals("说说建议\uFFFC", ((TextView) des.getChildAt(0)).getText().toString());
        assertEquals(2, items(activity, 0).getChildCount());

        // choices are sorted by label: two stars is B
        View row = items(activity, 0).getChildAt(1);
        ViewGroup stars = row.findViewById(R.id.question_score_item_score);
        // Row 1 has three stars; tapping the second stores choice B at index 1 of q1's list, the
        // index of the row.
        assertEquals(3, stars.getChildCount());
        stars.getChildAt(1).performClick();
        assertEquals("B", activity.getScoreMap().get("data(q1)").get(1));
        // The row also shows the note of the choice picked.
        assertEquals("选项备注：一般", ((TextView) row.findViewById(R.id.question_score_item_des)).getText().toString());
    }

    @Test
    public void pointsStayInRangeAndALowScoreNeedsAnExplanation() throws Exception {
        // Launched with the paper, so its answered flags can be read directly.
        AnswerEvaActivity activity = launch(true);
        View row = items(activity, 1).getChildAt(0);
        EditText point = row.findViewById(R.id.question_score_large_item_point_edittext);
        EditText explain = row.findViewById(R.id.question_score_large_item_explain_edittext);
        SeekBar seekBar = row.findViewById(R.id.question_score_large_item_seekbar);
        // the pass mark is the starting score
        assertEquals("6", point.getText().toString());
        // Points run up to 10 on the seek bar.
        assertEquals(10, seekBar.getMax());

        // An out-of-range entry shows a toast and puts back the last valid score, 6.
        point.setText("11");
        assertEquals("输入超出范围!", ShadowToast.getTextOfLatestToast());
        assertEquals("6", point.getText().toString());
        // Zero is also out of range and is replaced the same way.
        point.setText("0");
        assertEquals("6", point.getText().toString());

        // Typing 5 moves the seek bar to 5 and, being below the pass mark of 6, shows the required
        // explanation field.
        point.setText("5");
        assertEquals(5, seekBar.getProgress());
        assertEquals(View.VISIBLE, explain.getVisibility());
        assertEquals("若低于6分请说明原因（必填）", explain.getHint().toString());
        // Each entry is the point, two |@| separators and the explanation, empty here.
        assertEquals("5|@|@|", activity.getScoreMap().get("data(q2)").get(0));
        assertFalse(paper.getQuestions().get(1).getItems().get(0).isAnswered());
        // Whitespace alone does not count as an explanation.
        explain.setText("  ");
        assertFalse(paper.getQuestions().get(1).getItems().get(0).isAnswered());
        explain.setText("讲得太快");
        assertTrue(paper.getQuestions().get(1).getItems().get(0).isAnswered());
        assertEquals("5|@|@|讲得太快", activity.getScoreMap().get("data(q2)").get(0));

        // + and - keep the score within 1..10
        point.setText("10");
        // Adding at 10 stays at 10, and a score at or above the pass mark hides the explanation.
        row.findViewById(R.id.question_score_large_item_add_icon).performClick();
        assertEquals("10", point.getText().toString());
        assertEquals(View.GONE, explain.getVisibility());
        point.setText("1");
        // Subtracting at 1 stays at 1; adding then gives 2 and keeps the explanation already
        // typed.
        row.findViewById(R.id.question_score_large_item_minus_icon).performClick();
        assertEquals("1", point.getText().toString());
        row.findViewById(R.id.question_score_large_item_add_icon).performClick();
        assertEquals("2|@|@|讲得太快", activity.getScoreMap().get("data(q2)").get(0));

        // bad input brings back this row's own last score, not another row's
        ((EditText) items(activity, 1).getChildAt(1).findViewById(R.id.question_score_large_item_point_edittext)).setText("3");
        point.setText("11");
        assertEquals("2", point.getText().toString());
        // an explanation typed while the point is empty changes nothing
        point.setText("");
        explain.setText("太快了");
        assertEquals("2|@|@|讲得太快", activity.getScoreMap().get("data(q2)").get(0));
    }
}
