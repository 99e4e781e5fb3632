/*
 * Robolectric tests of the tasks tab in MainActivity, driven by a stub server loaded with the DATA
 * fixture; each test fills in the page size. openTasks starts the server once, starts a session,
 * clicks the 任务 tab and idles the looper. The other helpers reach into the pull-to-refresh list,
 * its wrapped MyTaskAdapter, the filter action sheets and the type popup. Loading runs in the
 * background, so checks poll with TestServer.waitFor until the adapter's eids equal an exact list,
 * which checks order and count together. The tests cover paging, filters, offline start,
 * navigation by link type, search, the unread badge and resending a stored offline record.
 */
package com.norlevik.hdms.app.ui.main.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.alibaba.fastjson.JSONObject;
import com.norlevik.hdms.app.TestSession;
import com.norlevik.hdms.app.db.RecordDaoImpl;
import com.norlevik.hdms.app.model.course.Record;
import com.norlevik.hdms.app.model.Task;
import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.model.ThemeConfigsSingleton;
import com.norlevik.hdms.app.ui.main.MainActivity;
import com.norlevik.hdms.app.ui.main.course.CourseDetailActivity;
import com.norlevik.hdms.app.ui.main.coursepackage.CoursePackageDetailActivity;
import com.norlevik.hdms.app.ui.main.cycleeva.CycleEvaDetailActivity;
import com.norlevik.hdms.app.ui.main.eplan.EPlanDetailActivity;
import com.norlevik.hdms.app.ui.main.eva.EvaDetailActivity;
import com.norlevik.hdms.app.ui.main.exam.ExamDetailActivity;
import com.norlevik.hdms.app.ui.main.live.LiveDetailActivity;
import com.norlevik.hdms.app.ui.main.task.adapter.MyTaskAdapter;
import com.norlevik.hdms.app.ui.main.train.TrainDetailActivity;
import com.norlevik.hdms.app.ui.widget.HikingSearchView;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyTaskFragmentTest {

    // Required tasks to do, latest begin first: l1 x1 c1 r1 v1 t1 p1 k1 o1; d1 required and done;
    // e1 elective to do. o1 (vote) has no screen.
    private static final String DATA = """
            {"taskPageSize":%d,"rosters":[{"eid":"r9"}],"messages":[{"status":0},{"status":0},{"status":1},{"status":0}],"tasks":[
             {"eid":"d1","name":"已考完","linktype":"exam","begin":"2026-11-01","compulsory":true,"finished":true},
             {"eid":"e1","name":"选修课","linktype":"roster","begin":"2026-12-02"},
             {"eid":"o1","name":"评优投票","linktype":"vote","begin":"2026-12-03","compulsory":true},
             {"eid":"k1","name":"管理方案","linktype":"coursePackage","begin":"2026-12-04","compulsory":true},
             {"eid":"p1","name":"季度计划","linktype":"eplan","begin":"2026-12-05","compulsory":true},
             {"eid":"t1","name":"新员工培训","linktype":"training","begin":"2026-12-06","compulsory":true},
             {"eid":"v1","name":"满意度调查","linktype":"eva","begin":"2026-12-07","compulsory":true},
             {"eid":"r1","name":"入职课程","linktype":"compulsory_roster","begin":"2026-12-08","compulsory":true},
             {"eid":"c1","name":"上级评估","linktype":"cycleeva","begin":"2026-12-09","compulsory":true},
             {"eid":"x1","name":"安全考试","linktype":"exam","papertype":1,"begin":"2026-12-10","end":"2026-12-30","compulsory":true},
             {"eid":"l1","name":"年会直播","linktype":"liveplan","begin":"2026-12-20 09:30:00","compulsory":true}]}
            """;

    private StubServer server;
    private ActivityController<MainActivity> controller;
    /**
     * Set by openTasks, and reset by a test after recreate; every finder helper reads views from
     * it.
     */
    private MainActivity activity;

    @After
    public void tearDown() {
        // ThemeConfigsSingleton is process-wide, so a test that sets configs would otherwise pass
        // its default on to the next test.
        ThemeConfigsSingleton.getInstance().setThemeConfigs(null);
        if (server != null) TestServer.stop(server);
    }

    private void openTasks(int pageSize) throws Exception {
        // The null check lets a test call openTasks twice on one server; the page size stays the
        // one given on the first call.
        if (server == null) server = TestServer.start(String.format(DATA, pageSize));
        controller = TestSession.start();
        activity = controller.get();
        LinearLayout tabs = activity.findViewById(R.id.main_tab_layout);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // The 任务 tab is chosen by its label, not by its index.
            if ("任务".contentEquals(((TextView) tabs.getChildAt(i)).getText())) tabs.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PullToRefreshListView ptr() {
        return activity.findViewById(R.id.my_task_f_listview);
    }

    private MyTaskAdapter adapter() {
        // The pull header wraps the list's adapter in a HeaderViewListAdapter, so the task adapter
        // is unwrapped here.
        return (MyTaskAdapter) ((HeaderViewListAdapter) ptr().getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    /**
     * Takes the row eids in adapter order; callers compare the whole list, so a missing, extra or
     * misplaced row all fail.
     */
    private List<String> eids() {
        List<String> eids = new ArrayList<>();
        for (int i = 0; i < adapter().getCount(); i++) eids.add(adapter().getItem(i).getEid());
        return eids;
    }

    private void waitForRows(String... eids) throws InterruptedException {
        // With no arguments, Arrays.asList gives an empty list, so waitForRows() waits until the
        // adapter is empty.
        TestServer.waitFor(() -> eids().equals(Arrays.asList(eids)));
    }

    private int listCalls() {
        // Counts only task list requests, matched by method path, among all calls the server
        // recorded.
        return (int) server.getCalls().stream().filter("/m/task/MyTask/BO.cobo#list"::equals).count();
    }

    @SuppressWarnings("unchecked")
    private void pull(boolean up) throws Exception {
        // The refresh listener is read by reflection from the library's private field, so pulls
        // run without touch gestures; the lookup throws if the field name changes.
        Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        field.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(ptr());
        // Pulling up asks for the next page; pulling down starts again from the first page.
        if (up) listener.onPullUpToRefresh(ptr());
        else listener.onPullDownToRefresh(ptr());
    }

    /** Taps a TTActionSheet option. */
    private void choose(int id, String option) {
        activity.findViewById(id).performClick();
        // The action sheet is the most recent dialog; its options are TextViews in the titles
        // layout, matched by text.
        Dialog sheet = ShadowDialog.getLatestDialog();
        LinearLayout titles = sheet.findViewById(R.id.tt_action_sheet_titles_layout);
        for (int i = 0; i < titles.getChildCount(); i++) {
            View child = titles.getChildAt(i);
            if (child instanceof TextView && option.contentEquals(((TextView) child).getText())) child.performClick();
        }
    }

    /** Opens the type filter, taps a type and confirms; returns the types it offered. */
    private List<String> chooseType(String type) {
        activity.findViewById(R.id.my_task_sort_icon).performClick();
        // The type filter is the latest PopupWindow recorded by the shadow application.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        GridView grid = pop.getContentView().findViewById(R.id.flow_pop_group_grid);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null convertView builds a new tag view for each type, which is read only for its
            // label.
            TextView tag = (TextView) grid.getAdapter().getView(i, null, grid);
            offered.add(tag.getText().toString());
            // A null type only collects the offered labels and selects nothing.
            if (type != null && type.contentEquals(tag.getText())) grid.performItemClick(tag, i, i);
        }
        // The reload happens only on confirm; tapping a tag alone does not reload.
        pop.getContentView().findViewById(R.id.flow_pop_confirm).performClick();
        return offered;
    }

    private String emptyText() {
        // The empty view belongs to the pull list, and its wording depends on the status filter.
        return ((TextView) ptr().findViewById(R.id.empty_text)).getText().toString();
    }

    private MyTaskFragment tasksFragment() {
        // The fragment is found by class because the unread badge sits in the fragment's own
        // toolbar, not the activity's.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyTaskFragment) return (MyTaskFragment) f;
        }
        // Fails the test if the tasks fragment was never added.
        throw new AssertionError("no tasks tab");
    }

    @Test
    public void theTabListsRequiredTasksToDoPagesOnPullUpAndRefreshesTheUnreadCount() throws Exception {
        // Page size 5, so the first page holds the five latest required tasks still to do.
        openTasks(5);
        waitForRows("l1", "x1", "c1", "r1", "v1");
        // Mode BOTH means another page can still be pulled.
        assertEquals(PullToRefreshBase.Mode.BOTH, ptr().getMode());
        View row = adapter().getView(0, null, ptr().getRefreshableView());
        assertEquals("年会直播", ((TextView) row.findViewById(R.id.my_task_item_name)).getText().toString());
        // The time row shows the begin time to the minute, with the seconds dropped, followed by
        // 开始.
        assertEquals("2026-12-20 09:30 开始", ((TextView) row.findViewById(R.id.my_task_item_time)).getText().toString());
        assertEquals("直播", ((TextView) row.findViewById(R.id.my_task_item_type)).getText().toString());
        TextView count = tasksFragment().getView().findViewById(R.id.cobo_toolbar_msg_count);
        // The fixture has three messages with status 0 and one with status 1, so the badge shows
        // 3.
        TestServer.waitFor(() -> "3".contentEquals(count.getText()));

        pull(true);
        // The second page holds the remaining four tasks, appended after the first five.
        waitForRows("l1", "x1", "c1", "r1", "v1", "t1", "p1", "k1", "o1");
        // A short page of four does not end paging.
        assertEquals(PullToRefreshBase.Mode.BOTH, ptr().getMode());
        pull(true);
        // The third page comes back empty; only then does the list stop offering pull-up, and the
        // nine rows stay.
        TestServer.waitFor(() -> ptr().getMode() == PullToRefreshBase.Mode.PULL_FROM_START);
        assertEquals(9, adapter().getCount());

        // pulling down starts again from the first page, which replaces the list
        pull(false);
        waitForRows("l1", "x1", "c1", "r1", "v1");

        // With 100 more unread messages the count is 103, which the badge caps as 99+; pausing and
        // resuming fetches the count again.
        for (int i = 0; i < 100; i++) server.list("messages").add(JSONObject.parseObject("{\"status\":0}"));
        controller.pause().resume();
        TestServer.waitFor(() -> "99+".contentEquals(count.getText()));
    }

    private Record storedRecord() {
        // Stores one offline learning record for roster r9, which exists in the fixture's rosters,
        // so the server has a roster to attach the quit to.
        Record record = new Record();
        record.setEid("rec1");
        record.setRosterEid("r9");
        record.setRecordJson("{\"n1\":100}");
        record.setTime("00:10:00");
        RecordDaoImpl.getInstance().createOrUpdate(record);
        return record;
    }

    @Test
    public void offlineNeitherTheListIsAskedForNorTheRecordSent() throws Exception {
        storedRecord();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network at all.
        shadowOf(cm).setActiveNetworkInfo(null);
        openTasks(5);
        // While offline there is no list request, no refresh spinner and no rows, and the stored
        // record is neither sent nor removed.
        assertEquals(0, listCalls());
        assertFalse(ptr().isRefreshing());
        assertEquals(0, adapter().getCount());
        assertFalse(server.getCalls().contains("/m/roster/Learn/BO.cobo#quitOffline"));
        assertEquals(1, RecordDaoImpl.getInstance().findAll().size());
    }

    @Test
    public void eachFilterReloadsTheListFromTheServer() throws Exception {
        // Page size 20 fits every task on one page.
        openTasks(20);
        waitForRows("l1", "x1", "c1", "r1", "v1", "t1", "p1", "k1", "o1");
        // With no theme configs set, the required filter starts at 必修 and the status filter at
        // tasks still to do.
        assertEquals("必修", ((TextView) activity.findViewById(R.id.my_task_required_textview)).getText().toString());

        chooseType("考试");
        // The type 考试 narrows the list to the required exam still to do.
        waitForRows("x1");
        choose(R.id.my_task_status_textview, "全部");
        // Status 全部 adds the finished exam d1 after x1.
        waitForRows("x1", "d1");
        assertEquals("全部", ((TextView) activity.findViewById(R.id.my_task_status_textview)).getText().toString());
        choose(R.id.my_task_required_textview, "选修");
        // There is no elective exam, so the list is empty and shows the general empty text.
        waitForRows();
        assertEquals("暂无任务", emptyText());
        // 在线课程 takes every kind of roster: the elective e1 here
        chooseType("在线课程");
        waitForRows("e1");
        choose(R.id.my_task_status_textview, "已完成");
        waitForRows();
        // With the 已完成 status filter, the empty text names that status.
        assertEquals("暂无已完成的任务", emptyText());
        assertEquals("选修", ((TextView) activity.findViewById(R.id.my_task_required_textview)).getText().toString());
        choose(R.id.my_task_required_textview, "必修");
        chooseType("全部类型");
        // Required, every type and finished leave only d1.
        waitForRows("d1");
    }

    @Test
    public void theConfiguredDefaultIsUsedAndTheTestUserHasNoAiTraining() throws Exception {
        ThemeConfigs configs = new ThemeConfigs();
        // A compulsory default of 0 starts the required filter at 全部, so the elective e1 is listed
        // too.
        configs.setCompulsoryDefault(0);
        ThemeConfigsSingleton.getInstance().setThemeConfigs(configs);
        openTasks(20);
        waitForRows("l1", "x1", "c1", "r1", "v1", "t1", "p1", "k1", "o1", "e1");
        assertEquals("全部", ((TextView) activity.findViewById(R.id.my_task_required_textview)).getText().toString());
        List<String> types = chooseType(null);
        // Thirteen types are offered for this user, with AI陪练 last.
        assertEquals(13, types.size());
        assertEquals("AI陪练", types.get(12));

        // Signs in another user; the activity is destroyed so the reopened tab rebuilds its type
        // list for that user.
        TestSession.signIn("{eid:'u1',username:'tester@vendor.example'}");
        controller.pause().stop().destroy();
        // The server is kept, so the page size stays 20.
        openTasks(20);
        types = chooseType(null);
        assertEquals(12, types.size());
        assertFalse(types.contains("AI陪练"));
    }

    @Test
    public void aTaskOpensTheScreenOfItsLinkType() throws Exception {
        openTasks(20);
        waitForRows("l1", "x1", "c1", "r1", "v1", "t1", "p1", "k1", "o1");
        ListView list = ptr().getRefreshableView();
        List<Intent> started = new ArrayList<>();
        for (int i = 0; i < adapter().getCount(); i++) {
            // row i is list position i + 1, after the pull header
            list.performItemClick(null, i + 1, i + 1);
            // This is null when a click starts no screen.
            started.add(shadowOf(activity).getNextStartedActivity());
        }
        assertEquals(LiveDetailActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertEquals("l1", started.get(0).getStringExtra("Intent_LiveDetail_Eid"));
        Intent exam = started.get(1);
        assertEquals(ExamDetailActivity.class.getName(), exam.getComponent().getClassName());
        assertEquals("x1", exam.getStringExtra("Intent_ExamDetailActivity_eid"));
        assertEquals("安全考试", exam.getStringExtra("Intent_ExamDetailActivity_title"));
        // papertype 1 makes the exam open as a big exam.
        assertTrue(exam.getBooleanExtra("Intent_ExamDetailActivity_BigExam", false));
        assertEquals("x1", ((Task) exam.getSerializableExtra("Intent_ExamDetailActivity_Task")).getEid());
        assertEquals(CycleEvaDetailActivity.class.getName(), started.get(2).getComponent().getClassName());
        Intent roster = started.get(3);
        assertEquals(CourseDetailActivity.class.getName(), roster.getComponent().getClassName());
        assertEquals("r1", roster.getStringExtra("Intent_CourseDetailActivity_RosterId"));
        // compulsory_roster opens the course screen with type 3 and the off-standard flag set.
        assertEquals(3, roster.getIntExtra("Intent_CourseDetailActivity_Type", 0));
        assertTrue(roster.getBooleanExtra("Intent_CourseDetailActivity_IsOffStandard", false));
        assertEquals(EvaDetailActivity.class.getName(), started.get(4).getComponent().getClassName());
        assertEquals("v1", started.get(4).getStringExtra("Intent_EvaDetailActivity_eid"));
        Intent train = started.get(5);
        assertEquals(TrainDetailActivity.class.getName(), train.getComponent().getClassName());
        assertEquals("t1", train.getStringExtra("Intent_TrainDetailActivity_eid"));
        assertTrue(train.getBooleanExtra("Intent_TrainDetailActivity_open", false));
        assertEquals(EPlanDetailActivity.class.getName(), started.get(6).getComponent().getClassName());
        assertEquals(CoursePackageDetailActivity.class.getName(), started.get(7).getComponent().getClassName());
        assertEquals("k1", started.get(7).getStringExtra("Intent_CoursePackageDetailActivity_Eid"));
        // The vote task o1 starts no screen.
        assertNull(started.get(8));

        // the cycle evaluation and plan screens open with the task's name as their title
        CycleEvaDetailActivity cycleEva = Robolectric.buildActivity(CycleEvaDetailActivity.class, started.get(2)).setup().get();
        assertEquals("上级评估", ((TextView) cycleEva.findViewById(R.id.cobo_toolbar_title)).getText().toString());
        EPlanDetailActivity plan = Robolectric.buildActivity(EPlanDetailActivity.class, started.get(6)).setup().get();
        assertEquals("季度计划", ((TextView) plan.findViewById(R.id.cobo_toolbar_title)).getText().toString());
    }

    @Test
    public void searchFindsTasksByNameAndAResumeSendsTheStoredOfflineRecord() throws Exception {
        storedRecord();
        openTasks(20);
        // Opening the tab online sends the stored record; the wait ends once the local store is
        // empty.
        TestServer.waitFor(() -> RecordDaoImpl.getInstance().findAll().isEmpty());
        // The server keeps the quit under roster r9 with the record's JSON and time.
        JSONObject quit = server.find("rosters", "r9").getJSONArray("quits").getJSONObject(0);
        assertEquals("quitOffline", quit.getString("action"));
        assertEquals("{\"n1\":100}", quit.getString("param"));
        assertEquals("00:10:00", quit.getString("time"));

        activity.findViewById(R.id.my_task_search_icon).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyTaskSearchActivity.class.getName(), intent.getComponent().getClassName());
        MyTaskSearchActivity search = Robolectric.buildActivity(MyTaskSearchActivity.class, intent).setup().get();
        assertEquals("搜索任务", ((TextView) search.findViewById(R.id.cobo_toolbar_title)).getText().toString());
        // 考 is in two of the names, done or not; a second search reloads the list
        ((HikingSearchView) search.findViewById(R.id.my_task_search_view)).setQuery("考", true);
        // The search screen reuses the task list's view ids.
        ListView list = ((PullToRefreshListView) search.findViewById(R.id.my_task_f_listview)).getRefreshableView();
        MyTaskAdapter found = (MyTaskAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        TestServer.waitFor(() -> found.getCount() == 2);
        assertEquals("x1 d1", found.getItem(0).getEid() + " " + found.getItem(1).getEid());
        // Position 2 is the second row after the header, which is the finished d1.
        list.performItemClick(null, 2, 2);
        assertEquals("d1", shadowOf(search).getNextStartedActivity().getStringExtra("Intent_ExamDetailActivity_eid"));
        ((HikingSearchView) search.findViewById(R.id.my_task_search_view)).setQuery("直播", true);
        // The second query replaces the results instead of adding to them.
        TestServer.waitFor(() -> found.getCount() == 1 && "l1".equals(found.getItem(0).getEid()));
    }

    @Test
    public void aFailedPageIsAskedForAgainAndTheListKept() throws Exception {
        openTasks(5);
        waitForRows("l1", "x1", "c1", "r1", "v1");
        // the next page is asked where the server answers nothing (404)
        System.setProperty("hdms.server", server.getUrl() + "/gone");
        pull(true);
        // The failed page shows net_error as a toast.
        TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        // The five rows and mode BOTH are kept, so the same page can be pulled again.
        assertEquals(5, adapter().getCount());
        assertEquals(PullToRefreshBase.Mode.BOTH, ptr().getMode());

        // Restoring the URL lets the retried pull fetch page two.
        System.setProperty("hdms.server", server.getUrl());
        pull(true);
        waitForRows("l1", "x1", "c1", "r1", "v1", "t1", "p1", "k1", "o1");
    }

    @Test
    public void aFilterChangeAfterPagingStartsFromTheFirstPage() throws Exception {
        openTasks(5);
        waitForRows("l1", "x1", "c1", "r1", "v1");
        pull(true);
        waitForRows("l1", "x1", "c1", "r1", "v1", "t1", "p1", "k1", "o1");
        choose(R.id.my_task_status_textview, "全部");
        // Changing the status resets paging: the first five rows under 全部 come back instead of a
        // third page.
        waitForRows("l1", "x1", "c1", "r1", "v1");
        pull(true);
        // Page two under 全部 ends with the finished d1, which has the earliest begin.
        waitForRows("l1", "x1", "c1", "r1", "v1", "t1", "p1", "k1", "o1", "d1");
    }

    @Test
    public void theFiltersStillReloadTheListAfterTheScreenIsRecreated() throws Exception {
        openTasks(20);
        waitForRows("l1", "x1", "c1", "r1", "v1", "t1", "p1", "k1", "o1");
        // recreate destroys the activity and rebuilds it from saved state, so the old activity
        // reference is stale.
        controller.recreate();
        activity = controller.get();
        // the restored page loads first
        TestServer.waitFor(() -> !eids().isEmpty());
        choose(R.id.my_task_status_textview, "已完成");
        // After recreation the status sheet still reloads the list, leaving only the finished d1.
        waitForRows("d1");
    }
}
