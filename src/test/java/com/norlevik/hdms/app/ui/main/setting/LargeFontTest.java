/*
 * Robolectric tests of the large-font switch in the settings list. Checking the switch at FONT_ROW
 * rescales the settings rows at once by about 1.3, shows a toast and turns on FontSizeUtil's flag.
 * Other activities that were only stopped pick up the new scale when they are restarted and
 * resumed. The helpers open SettingActivity with setup().visible() and idle the main looper, so
 * the list rows exist before getChildAt reads them. tearDown stops any stub server and resets the
 * recorded old scale to standard. The last two tests exercise the font-scaling adapter and the
 * recycler view wrapper directly.
 */
package com.norlevik.hdms.app.ui.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.joanzapata.android.BaseAdapterHelper;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.TestSession;
import com.norlevik.hdms.app.ui.main.MainActivity;
import com.norlevik.hdms.app.util.fontsize.FontScaleQuickAdapter;
import com.norlevik.hdms.app.util.fontsize.FontSizeUtil;
import com.norlevik.hdms.app.util.fontsize.widget.FontScaleListView;
import com.norlevik.hdms.app.util.fontsize.widget.FontScaleRecyclerView;
import com.norlevik.hdms.server.StubServer;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LargeFontTest {

    /**
     * Index of the large-font row among the list's child views. getChildAt counts only laid-out
     * children, so the row must be on screen for this to work.
     */
    private static final int FONT_ROW = 4;

    /**
     * Only the first test starts a server; the others leave this null, hence the check in
     * tearDown.
     */
    private StubServer server;

    @After
    public void tearDown() {
        if (server != null) TestServer.stop(server);
        // the scale a change came from is kept across the tests of one run
        FontSizeUtil.recordRevisionOldScale(FontSizeUtil.FONT_SCALE_STANDARD);
    }

    /**
     * Reads the key label of one visible row; its text size is the probe for whether the settings
     * page itself was rescaled.
     */
    private static TextView rowText(SettingActivity activity, int row) {
        ListView list = activity.findViewById(R.id.setting_listview);
        return list.getChildAt(row).findViewById(R.id.setting_item_key_textview);
    }

    /** Opens the settings, turns the large font on or off and leaves the page. */
    private static SettingActivity switchLargeFont(boolean on) {
        // visible() attaches the window so the ListView lays out real children for getChildAt to
        // return.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup().visible();
        // Runs posted work such as adapter population and layout before any row is read.
        shadowOf(Looper.getMainLooper()).idle();
        SettingActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.setting_listview);
        ((Switch) list.getChildAt(FONT_ROW).findViewById(R.id.setting_item_key_switch)).setChecked(on);
        // The page is stopped but not destroyed; it is returned so callers can still read strings
        // and the toast from it.
        controller.pause().stop();
        return activity;
    }

    /**
     * Pixel size of the toolbar title, used as the measure of whether an AboutActivity was scaled.
     */
    private static float title(AboutActivity activity) {
        return ((TextView) activity.findViewById(R.id.cobo_toolbar_title)).getTextSize();
    }

    @Test
    public void theSwitchScalesThisPageAtOnceAndOtherPagesWhenTheyResume() throws Exception {
        // One application group with one item, so the applications page builds exactly one section
        // view.
        server = TestServer.start("{\"applicationGroups\":[{\"title\":\"学习\",\"items\":[{\"eid\":\"a1\",\"key\":\"SuggCourses\",\"name\":\"课程精选\"}]}]}");
        ActivityController<MainActivity> main = TestSession.start();
        // The 应用 tab is found by its label rather than by its position.
        LinearLayout tabs = main.get().findViewById(R.id.main_tab_layout);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("应用".contentEquals(((TextView) tabs.getChildAt(i)).getText())) tabs.getChildAt(i).performClick();
        }
        LinearLayout content = main.get().findViewById(R.id.applications_content_layout);
        // The section is built asynchronously from the server's answer, so the test polls for it.
        TestServer.waitFor(() -> content.getChildCount() == 1);
        TextView section = content.getChildAt(0).findViewById(R.id.collection_item_title);
        // Child 0 of the tab bar is a view of MainActivity itself, outside any fragment, so it is
        // scaled by the activity rather than by a fragment.
        TextView tab = (TextView) ((LinearLayout) main.get().findViewById(R.id.main_tab_layout)).getChildAt(0);
        float section0 = section.getTextSize();
        float tab0 = tab.getTextSize();
        // main is stopped, not destroyed, so its views keep their old sizes until it restarts.
        main.pause().stop();

        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup().visible();
        shadowOf(Looper.getMainLooper()).idle();
        SettingActivity activity = settings.get();
        // Only the font-scaling list subclass rescales its rows at once when the switch changes.
        assertTrue(activity.findViewById(R.id.setting_listview) instanceof FontScaleListView);
        float row0 = rowText(activity, 0).getTextSize();
        ListView list = activity.findViewById(R.id.setting_listview);
        ((Switch) list.getChildAt(FONT_ROW).findViewById(R.id.setting_item_key_switch)).setChecked(true);
        // The factor 1.3 is checked within 0.5px; for example, a 40px row must become about 52px.
        assertEquals(row0 * 1.3f, rowText(activity, 0).getTextSize(), 0.5f);
        assertEquals(activity.getString(R.string.font_size_large_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(FontSizeUtil.isLargeFontEnabled(activity));
        settings.pause().stop();

        // Restarting and resuming the stopped MainActivity is what applies the new scale to its
        // views.
        main.restart().resume();
        assertEquals(tab0 * 1.3f, tab.getTextSize(), 0.5f);
        // the fragment's own views are scaled once, by the fragment
        assertEquals(section0 * 1.3f, section.getTextSize(), 0.5f);
    }

    @Test
    public void pagesFollowEachRevisionOnAndOff() {
        // Measured under the standard scale, then stopped before the switch is turned on.
        ActivityController<AboutActivity> before = Robolectric.buildActivity(AboutActivity.class).setup();
        float standard = title(before.get());
        before.pause().stop();

        switchLargeFont(true);
        // A newly created AboutActivity is already large.
        assertEquals(standard * 1.3f, title(Robolectric.buildActivity(AboutActivity.class).setup().get()), 0.5f);
        // The older stopped instance catches up only when it is restarted.
        before.restart().resume();
        assertEquals(standard * 1.3f, title(before.get()), 0.5f);
        before.pause().stop();

        // Turning the font off must bring the stopped page back to its standard size, neither
        // leaving it large nor shrinking it further.
        SettingActivity settings = switchLargeFont(false);
        assertEquals(settings.getString(R.string.font_size_standard_toast), ShadowToast.getTextOfLatestToast());
        before.restart().resume();
        assertEquals(standard, title(before.get()), 0.5f);
    }

    @Test
    public void aRowMadeAfterTheLargeFontIsTurnedOffKeepsItsSize() {
        switchLargeFont(true);
        // After an on-then-off pair the current setting is standard again.
        SettingActivity settings = switchLargeFont(false);
        // convert does nothing, so only the adapter's own inflation and scaling can affect the
        // row.
        FontScaleQuickAdapter<String> adapter = new FontScaleQuickAdapter<String>(settings, R.layout.setting_item_layout, List.of("a")) {
            @Override
            protected void convert(BaseAdapterHelper helper, String item) {
            }
        };
        // A plain inflation of the same layout gives the reference size under the current setting.
        TextView inflated = View.inflate(settings, R.layout.setting_item_layout, null).findViewById(R.id.setting_item_key_textview);
        // A null convertView makes getView build a new row.
        View row = adapter.getView(0, null, new ListView(settings));
        // Equal sizes within 0.5px mean the adapter added no scaling of its own to a row made
        // after the switch-off.
        assertEquals(inflated.getTextSize(), ((TextView) row.findViewById(R.id.setting_item_key_textview)).getTextSize(), 0.5f);
    }

    @Test
    public void anAdapterSetOnASecondListIsWrappedAgain() {
        // Minimal adapter with one item whose rows are bare TextViews.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        };
        // The first view takes the adapter, and that view is then discarded.
        new FontScaleRecyclerView(RuntimeEnvironment.getApplication()).setAdapter(adapter);
        FontScaleRecyclerView second = new FontScaleRecyclerView(RuntimeEnvironment.getApplication());
        // Setting the same adapter on a second view must still leave it with a working adapter
        // that reports the one item.
        second.setAdapter(adapter);
        assertEquals(1, second.getAdapter().getItemCount());
    }
}
