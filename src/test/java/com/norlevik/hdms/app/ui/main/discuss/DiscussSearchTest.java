/*
 * Exercises searching threads through a stub server seeded with the shared fixture: a tag screen
 * and its search, the keyword search screen, and the advanced search form that returns a model to
 * it. The search screen starts the form for a result; because each screen is built on its own, the
 * tests hand the form's result intent back with receiveResult, or skip the form and hand back a
 * model they build themselves. Result counts are traced against the fixture's four threads, and
 * the form's rules are checked on its own: which fields enable the search, and the order of the
 * two dates.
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

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.ui.main.discuss.model.AdvancedSearch;
import com.norlevik.hdms.app.ui.widget.HikingSearchView;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiscussSearchTest {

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
     * The adapter is set only after the first load, so the null check keeps the poll from failing
     * before then; the poll ends on an exact count.
     */
    private static void waitForRows(ListView listView, int count) throws InterruptedException {
        TestServer.waitFor(() -> listView.getAdapter() != null && listView.getAdapter().getCount() == count);
    }

    /**
     * A null model opens an empty form, as the rules test does.
     */
    private static DiscussAdvancedSearchActivity openAdvanced(AdvancedSearch model) {
        return launch(DiscussAdvancedSearchActivity.class,
                new Intent().putExtra(DiscussAdvancedSearchActivity.Intent_DiscussAdvancedSearchActivity_model, model));
    }

    /**
     * month is taken as 1 to 12 and passed to the picker as 0 to 11, so March, given as 3, becomes
     * 2.
     */
    private static void pickDate(DiscussAdvancedSearchActivity activity, int id, int year, int month, int day) {
        click(activity.findViewById(id));
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month - 1, day);
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void aTagListsItsThreadsAndItsSearchLoadsOnFirstDisplay() throws Exception {
        // tag-1 is on t1 and t4, which gives the two rows awaited below.
        DiscussTagActivity tagActivity = launch(DiscussTagActivity.class,
                new Intent().putExtra(DiscussTagActivity.Intent_DiscussTagActivity_Eid, "tag-1"));
        ListView tagList = tagActivity.findViewById(R.id.discuss_tag_listview);
        waitForRows(tagList, 2);
        assertNotNull(findText(rows(tagList), "如何带好新团队"));
        assertNotNull(findText(rows(tagList), "团队沟通的方法"));
        assertEquals("领导力", ((TextView) tagActivity.findViewById(R.id.discuss_tag_title_textview)).getText().toString());

        // The search icon starts the search screen with the tag's name as its keywords, and that
        // intent is launched as is.
        click(tagActivity.findViewById(R.id.discuss_tag_search_icon));
        Intent search = shadowOf(tagActivity).getNextStartedActivity();
        assertEquals("领导力", search.getStringExtra(DiscussSearchActivity.Intent_DiscussSearchActivity_Keywords));
        DiscussSearchActivity searchActivity = launch(DiscussSearchActivity.class, search);
        ListView searchList = searchActivity.findViewById(R.id.discuss_search_listview);
        waitForRows(searchList, 2);
        assertNotNull(findText(rows(searchList), "团队沟通的方法"));
    }

    @Test
    public void anAdvancedSearchNarrowsTheResultsAndReturnsAsASummary() throws Exception {
        DiscussSearchActivity searchActivity = launch(DiscussSearchActivity.class, new Intent());
        ListView listView = searchActivity.findViewById(R.id.discuss_search_listview);
        // With no keyword the search screen first lists all four threads.
        waitForRows(listView, 4);
        ((HikingSearchView) searchActivity.findViewById(R.id.discuss_search_view)).setQuery("团队", true);
        waitForRows(listView, 3);

        click(searchActivity.findViewById(R.id.discuss_search_sort_icon));
        // The sort icon starts the advanced form for a result; the same intent is reused below
        // when the result is delivered.
        Intent advancedIntent = shadowOf(searchActivity).getNextStartedActivityForResult().intent;
        DiscussAdvancedSearchActivity advanced = launch(DiscussAdvancedSearchActivity.class, advancedIntent);
        // The form opens a dialog while it loads, so its fields are read only after that dialog
        // has closed.
        TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The form carries over the keyword typed on the search screen.
        assertEquals("团队", ((EditText) advanced.findViewById(R.id.discuss_advanced_search_key_edittext)).getText().toString());

        // the forum picker lists the folders that hold forums, then their forums
        click(advanced.findViewById(R.id.discuss_advanced_search_forum_layout));
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first column of the picker's custom view lists the folders; folder-3 holds no forum
        // and is left out, so two remain.
        android.widget.NumberPicker folders = (android.widget.NumberPicker) ((android.view.ViewGroup) ((android.view.ViewGroup) picker
                .findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0);
        assertEquals(2, folders.getDisplayedValues().length);
        // Confirming without scrolling keeps the first folder and its first forum, forum-1, which
        // the summary shows later.
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        click(advanced.findViewById(R.id.discuss_advanced_search_thread_type_layout));
        click(dialogText("分享"));
        pickDate(advanced, R.id.discuss_advanced_search_after_layout, 2026, 3, 1);
        // The form shows the picked date with dots, while the summary below shows it with dashes.
        assertEquals("2026.03.01", ((TextView) advanced.findViewById(R.id.discuss_advanced_search_after_textview)).getText().toString());
        click(advanced.findViewById(R.id.discuss_advanced_search_textview));
        // Tapping search sets the result and finishes the form.
        assertTrue(advanced.isFinishing());

        shadowOf(searchActivity).receiveResult(advancedIntent, Activity.RESULT_OK, shadowOf(advanced).getResultIntent());
        // Keyword, forum-1, the share type and the after date leave only t1; t4 is also in forum-1
        // but of another type.
        waitForRows(listView, 1);
        assertNotNull(findText(rows(listView), "如何带好新团队"));
        View summary = searchActivity.findViewById(R.id.discuss_search_top_layout);
        assertEquals(View.VISIBLE, summary.getVisibility());
        assertNotNull(findText(summary, "所属话题：管理心得"));
        assertNotNull(findText(summary, "帖子类型：分享"));
        assertNotNull(findText(summary, "发布晚于：2026-03-01"));
    }

    @Test
    public void theServerFiltersByCreatorDatesTypeAndTags() throws Exception {
        AdvancedSearch model = new AdvancedSearch();
        model.setParam2("陈");
        // The creator filter matches part of a name; only t3's creator has it.
        assertSearch(model, "新产品的定价建议");
        model = new AdvancedSearch();
        model.setBbday("2026-03-05");
        model.setEeday("2026-03-10");
        // Both ends are inclusive: t2 falls on the start date and t3 on the end date.
        assertSearch(model, "报销流程怎么走", "新产品的定价建议");
        model.setThread_type("求助");
        // Adding the help type to the same range leaves t2, the only help thread.
        assertSearch(model, "报销流程怎么走");
        model = new AdvancedSearch();
        model.setKeywords("沟通;报销");
        // The semicolon splits the value into tags, any of which matches: t2 carries tag-3, t3 and
        // t4 carry tag-2.
        assertSearch(model, "报销流程怎么走", "新产品的定价建议", "团队沟通的方法");
        model.setKeywords("全部");
        // This value applies no tag filter, so all four threads return.
        assertSearch(model, "如何带好新团队", "报销流程怎么走", "新产品的定价建议", "团队沟通的方法");
    }

    /**
     * Skips the form: it waits for the full list of four, taps the sort icon so that a request for
     * a result exists, then answers it with the given model and checks that exactly the given
     * names are listed.
     */
    private void assertSearch(AdvancedSearch model, String... names) throws Exception {
        DiscussSearchActivity activity = launch(DiscussSearchActivity.class, new Intent());
        ListView listView = activity.findViewById(R.id.discuss_search_listview);
        waitForRows(listView, 4);
        click(activity.findViewById(R.id.discuss_search_sort_icon));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(DiscussSearchActivity.Intent_DiscussSearchActivity_Model, model));
        waitForRows(listView, names.length);
        for (String name : names) {
            // The name doubles as the failure message, so a miss shows which thread is absent.
            assertNotNull(name, findText(rows(listView), name));
        }
    }

    @Test
    public void theSearchNeedsAKeywordCreatorOrDateAndDatesStayInOrder() throws Exception {
        DiscussAdvancedSearchActivity advanced = openAdvanced(null);
        View search = advanced.findViewById(R.id.discuss_advanced_search_textview);
        // The search stays disabled until a keyword, a creator or a date is set; a thread type
        // alone is not enough.
        assertFalse(search.isEnabled());
        click(advanced.findViewById(R.id.discuss_advanced_search_thread_type_layout));
        click(dialogText("求助"));
        assertFalse(search.isEnabled());
        EditText creator = advanced.findViewById(R.id.discuss_advanced_search_creator_edittext);
        creator.setText("王");
        assertTrue(search.isEnabled());
        creator.setText("");
        // Clearing the creator disables the search again.
        assertFalse(search.isEnabled());

        pickDate(advanced, R.id.discuss_advanced_search_before_layout, 2026, 3, 5);
        assertTrue(search.isEnabled());
        // "published after" must not come later than "published before"
        pickDate(advanced, R.id.discuss_advanced_search_after_layout, 2026, 3, 10);
        // A rejected after date keeps its placeholder text and raises a toast.
        assertEquals("'发布晚于'应在'发布早于'日期之前！", ShadowToast.getTextOfLatestToast());
        assertEquals("选择时间", ((TextView) advanced.findViewById(R.id.discuss_advanced_search_after_textview)).getText().toString());
        pickDate(advanced, R.id.discuss_advanced_search_after_layout, 2026, 3, 5);
        assertEquals("2026.03.05", ((TextView) advanced.findViewById(R.id.discuss_advanced_search_after_textview)).getText().toString());
        // Clears the before date, so the next pick is checked against the after date that was
        // kept.
        click(advanced.findViewById(R.id.discuss_advanced_search_before_clear_icon));
        pickDate(advanced, R.id.discuss_advanced_search_before_layout, 2026, 3, 1);
        assertEquals("'发布早于'应在'发布晚于'日期之后！", ShadowToast.getTextOfLatestToast());
        // The rejected before date is not shown.
        assertNull(findText(advanced.findViewById(R.id.discuss_advanced_search_before_layout), "2026.03.01"));
    }
}
