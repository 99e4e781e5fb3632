/*
 * Robolectric tests of ChooseDiscussTagsActivity in its two modes, each reached the way the app
 * reaches it. In select mode, started for a result from the advanced search with keywords already
 * set, the preset and ticked tags come back joined by semicolons, and the search screen shows
 * them. In save mode, started from a thread's detail, the chosen tags are written to the thread on
 * the server and the chooser finishes. The thread's header and the tag's own thread list then
 * reflect the change. Each test gets its own stub server seeded with the shared discussion data.
 */
package com.norlevik.hdms.app.ui.main.discuss;

import static com.norlevik.hdms.app.ui.main.discuss.DiscussTestSupport.click;
import static com.norlevik.hdms.app.ui.main.discuss.DiscussTestSupport.findText;
import static com.norlevik.hdms.app.ui.main.discuss.DiscussTestSupport.launch;
import static com.norlevik.hdms.app.ui.main.discuss.DiscussTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.ui.main.discuss.model.AdvancedSearch;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChooseDiscussTagsActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(DiscussTestSupport.DATA);
    }

    @After
    public void tearDown() {
        TestServer.stop(server);
    }

    /** Ticks the check icon of the tag row showing name. */
    private static void tick(ListView listView, String name) {
        // Each row is built fresh through the adapter, so the search does not depend on which rows
        // the ListView has laid out. The first row that contains the name is ticked. If none does,
        // the AssertionError fails the test and names the missing tag.
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View row = listView.getAdapter().getView(i, null, listView);
            if (findText(row, name) != null) {
                click(row.findViewById(R.id.discuss_choose_tag_item_check_icon));
                return;
            }
        }
        throw new AssertionError("no tag " + name);
    }

    @Test
    public void inSelectModeTheChosenTagsReturnJoinedBySemicolons() throws Exception {
        AdvancedSearch model = new AdvancedSearch();
        // The keyword already set here is expected to show as a preselected tag in the chooser.
        model.setKeywords("领导力");
        DiscussAdvancedSearchActivity advanced = launch(DiscussAdvancedSearchActivity.class,
                new Intent().putExtra(DiscussAdvancedSearchActivity.Intent_DiscussAdvancedSearchActivity_model, model));
        click(advanced.findViewById(R.id.discuss_advanced_search_thread_tag_layout));
        // The advanced search starts the chooser for a result with SelectMode on, and that same
        // intent then launches the chooser.
        Intent chooseIntent = shadowOf(advanced).getNextStartedActivityForResult().intent;
        assertTrue(chooseIntent.getBooleanExtra(ChooseDiscussTagsActivity.Intent_ChooseDiscussTagsActivity_SelectMode, false));

        ChooseDiscussTagsActivity chooser = launch(ChooseDiscussTagsActivity.class, chooseIntent);
        ListView listView = chooser.findViewById(R.id.choose_discuss_tags_listview);
        // The unfiltered list holds three tags.
        TestServer.waitFor(() -> listView.getAdapter().getCount() == 3);
        ViewGroup group = chooser.findViewById(R.id.choose_discuss_tags_taggroup);
        assertNotNull(findText(group, "领导力"));

        // The search field is the first child of the search layout.
        EditText search = (EditText) ((ViewGroup) chooser.findViewById(R.id.choose_discuss_tags_search_layout)).getChildAt(0);
        search.setText("沟");
        // Pressing the keyboard's search action filters the list, and "沟" leaves a single tag.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestServer.waitFor(() -> listView.getAdapter().getCount() == 1);
        tick(listView, "沟通");
        assertNotNull(findText(group, "沟通"));
        click(chooser.findViewById(R.id.choose_discuss_tags_bottom_textview));
        Intent result = shadowOf(chooser).getResultIntent();
        // The preset tag comes first and the newly ticked one second, joined by a semicolon.
        assertEquals("领导力;沟通", result.getStringExtra(ChooseDiscussTagsActivity.Intent_ChooseDiscussTagsActivity_ResultKeywords));

        // The result is fed back as if the chooser had returned, and the tag field shows the
        // joined string.
        shadowOf(advanced).receiveResult(chooseIntent, Activity.RESULT_OK, result);
        assertEquals("领导力;沟通", ((TextView) advanced.findViewById(R.id.discuss_advanced_search_thread_tag_textview)).getText().toString());
    }

    @Test
    public void inSaveModeTheServerKeepsTheThreadsTagsForTheThreadAndTheTagsList() throws Exception {
        // The controller is kept so the detail can be restarted later to reload the thread.
        ActivityController<DiscussThreadDetailActivity> controller = Robolectric.buildActivity(DiscussThreadDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DiscussThreadDetailActivity.class)
                        .putExtra(DiscussThreadDetailActivity.Intent_DiscussThreadDetailActivity_Eid, "t2")).setup();
        DiscussThreadDetailActivity detail = controller.get();
        View tagAction = detail.findViewById(R.id.discuss_list_action_textview);
        // The tag action becomes visible only once the thread has loaded.
        TestServer.waitFor(() -> tagAction.getVisibility() == View.VISIBLE);
        click(tagAction);
        // Here the chooser is started as a plain activity, not for a result.
        Intent chooseIntent = shadowOf(detail).getNextStartedActivity();

        ChooseDiscussTagsActivity chooser = launch(ChooseDiscussTagsActivity.class, chooseIntent);
        ListView listView = chooser.findViewById(R.id.choose_discuss_tags_listview);
        TestServer.waitFor(() -> listView.getAdapter().getCount() == 3);
        // The thread's existing tag 报销 is preselected in the tag group.
        assertNotNull(findText(chooser.findViewById(R.id.choose_discuss_tags_taggroup), "报销"));
        tick(listView, "沟通");
        click(chooser.findViewById(R.id.choose_discuss_tags_bottom_textview));
        TestServer.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(chooser.isFinishing());
        // The thread's tags on the server are stored as eids, in this order.
        assertEquals(JSONArray.parseArray("['tag-3','tag-2']"), server.find("discussThreads", "t2").getJSONArray("tags"));

        // Cycling the detail through stop, restart and resume makes it fetch the thread again, so
        // the new tag can appear in the header.
        controller.pause().stop().restart().start().resume();
        View tags = detail.findViewById(R.id.discuss_thread_detail_header_tag_group);
        TestServer.waitFor(() -> findText(tags, "沟通") != null);

        DiscussTagActivity tagActivity = launch(DiscussTagActivity.class,
                new Intent().putExtra(DiscussTagActivity.Intent_DiscussTagActivity_Eid, "tag-2"));
        ListView tagList = tagActivity.findViewById(R.id.discuss_tag_listview);
        // The tag's own page lists three threads for tag-2.
        TestServer.waitFor(() -> tagList.getAdapter().getCount() == 3);
        assertNotNull(findText(rows(tagList), "报销流程怎么走"));
    }
}
