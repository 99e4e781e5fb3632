/*
 * Loads the user's tasks page by page into a pull-to-refresh list and opens a detail screen when a
 * row is tapped. initView wires the refresh listener, builds the adapter over the shared mDataList
 * and installs the click handler. Every pull calls refreshData, which sends the current page and
 * filter fields to ApiManager. Its callback clears the list for page 0, appends the results,
 * advances page and turns pull-up paging on or off depending on whether the page came back empty.
 * mDataList backs both the adapter and the click lookup, so its order must match the rows shown.
 */
package com.norlevik.hdms.app.ui.main.task;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.Task;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseFragment;
import com.norlevik.hdms.app.ui.main.course.CourseDetailActivity;
import com.norlevik.hdms.app.ui.main.coursepackage.CoursePackageDetailActivity;
import com.norlevik.hdms.app.ui.main.cycleeva.CycleEvaDetailActivity;
import com.norlevik.hdms.app.ui.main.eplan.EPlanDetailActivity;
import com.norlevik.hdms.app.ui.main.eva.EvaDetailActivity;
import com.norlevik.hdms.app.ui.main.exam.ExamDetailActivity;
import com.norlevik.hdms.app.ui.main.live.LiveDetailActivity;
import com.norlevik.hdms.app.ui.main.task.adapter.MyTaskAdapter;
import com.norlevik.hdms.app.ui.main.train.TrainDetailActivity;
import com.norlevik.hdms.app.util.NetworkUtils;
import com.norlevik.hdms.app.util.ToastUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BaseMyTaskFragment extends BaseFragment {

    /**
     * Shows mDataList; replaceAll refreshes it after each successful load.
     */
    protected MyTaskAdapter mTaskAdapter;
    /**
     * Must be assigned before initView runs, because initView uses it right away; refreshData
     * returns early while it is null.
     */
    protected PullToRefreshListView ptr;

    /**
     * Zero-based page sent with the next request. Pull-down resets it to 0 and every successful
     * response increments it, so a pull-up fetches the page after the last one loaded.
     */
    protected int page;
    /**
     * Status filter sent with each request; its value when initView runs is also handed to the
     * adapter.
     */
    protected String status;
    /**
     * Tasks of all loaded pages in display order; row clicks index into it.
     */
    protected ArrayList<Task> mDataList = new ArrayList<Task>();
    /**
     * Ordering code sent with each request, 1 unless a subclass changes it.
     */
    protected int orderBy = 1;
    // The required/elective and type filters the list is loaded with, sent along with status.
    protected int compulsory;
    protected String sortType;
    // The search's keyword: only tasks whose name holds it (null or empty: every task).
    protected String keyword;

    @Override
    protected void initView() {
        // Pull-down restarts from page 0, while pull-up loads the next page without resetting.
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page = 0;
                // Turns pull-up off until the response arrives and refreshData turns it back on
                // for a non-empty page.
                ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                refreshData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshData();
            }
        });
        mTaskAdapter = new MyTaskAdapter(getActivity(), R.layout.my_task_item_layout, mDataList, status);
        ptr.getRefreshableView().setAdapter(mTaskAdapter);
        ptr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row positions run one ahead of data indexes (row 1 is mDataList[0]), so position
                // 0 is ignored.
                if (position > 0) {
                    Task task = mDataList.get(position - 1);
                    // Each link type opens its own detail screen with the extras that screen
                    // reads, and a link type that matches no branch does nothing.
                    if (task.getLinktype().equalsIgnoreCase("exam")) {
                        Intent intent = new Intent(getActivity(), ExamDetailActivity.class);
                        intent.putExtra("Intent_ExamDetailActivity_title", mDataList.get(position - 1).getName());
                        intent.putExtra("Intent_ExamDetailActivity_eid", mDataList.get(position - 1).getEid());
                        intent.putExtra("Intent_ExamDetailActivity_Task", task);
                        // A papertype of 1 adds the BigExam flag; for other values the extra is
                        // left out.
                        if (task.getPapertype() == 1) {
                            intent.putExtra("Intent_ExamDetailActivity_BigExam", true);
                        }
                        startActivity(intent);
                    } else if (task.getLinktype().equalsIgnoreCase("cycleeva")) {
                        Intent intent = new Intent(getActivity(), CycleEvaDetailActivity.class);
                        intent.putExtra("Intent_CycleEvaDetailActivity_title", mDataList.get(position - 1).getName());
                        intent.putExtra("Intent_CycleEvaDetailActivity_eid", mDataList.get(position - 1).getEid());
                        startActivity(intent);
                    } else if (task.getLinktype().equalsIgnoreCase("selective_roster") || task.getLinktype().equalsIgnoreCase("compulsory_roster")
                    || task.getLinktype().equalsIgnoreCase("roster")) {
                        // All three roster kinds open the course detail screen by roster id, with
                        // type 3 and the off-standard flag set, and pass no title.
                        Intent intent = new Intent(getmActivity(), CourseDetailActivity.class);
                        intent.putExtra("Intent_CourseDetailActivity_RosterId", task.getEid());
                        intent.putExtra("Intent_CourseDetailActivity_Type", 3);
                        intent.putExtra("Intent_CourseDetailActivity_IsOffStandard", true);
                        startActivity(intent);
                    } else if (task.getLinktype().equalsIgnoreCase("eva")) {
                        Intent intent = new Intent(getActivity(), EvaDetailActivity.class);
                        intent.putExtra("Intent_EvaDetailActivity_title", mDataList.get(position - 1).getName());
                        intent.putExtra("Intent_EvaDetailActivity_eid", mDataList.get(position - 1).getEid());
                        startActivity(intent);
                    } else if (task.getLinktype().equalsIgnoreCase("training")) {
                        Intent intent = new Intent(getActivity(), TrainDetailActivity.class);
                        intent.putExtra("Intent_TrainDetailActivity_name", mDataList.get(position - 1).getName());
                        intent.putExtra("Intent_TrainDetailActivity_eid", mDataList.get(position - 1).getEid());
                        intent.putExtra("Intent_TrainDetailActivity_open", true);
                        startActivity(intent);
                    } else if (task.getLinktype().equalsIgnoreCase("eplan")) {
                        Intent intent = new Intent(getActivity(), EPlanDetailActivity.class);
                        intent.putExtra("Intent_EPlanDetailActivity_title", mDataList.get(position - 1).getName());
                        intent.putExtra("Intent_EPlanDetailActivity_eid", mDataList.get(position - 1).getEid());
                        startActivity(intent);
                    } else if ("coursePackage".equalsIgnoreCase(task.getLinktype())) {
                        Intent intent = new Intent(getActivity(), CoursePackageDetailActivity.class);
                        intent.putExtra("Intent_CoursePackageDetailActivity_Eid", mDataList.get(position - 1).getEid());
                        startActivity(intent);
                    } else if (task.getLinktype().equalsIgnoreCase("liveplan")) {
                        Intent intent = new Intent(getActivity(), LiveDetailActivity.class);
                        intent.putExtra("Intent_LiveDetail_Eid",mDataList.get(position - 1).getEid());
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 加载需要显示的数据
     */
    @Override
    protected void refreshData() {
        super.refreshData();
        // This can run before the view exists, and then nothing is requested.
        if (ptr == null) {
            return;
        }
        // When offline, this stops the refresh indicator at once and leaves page and data
        // untouched.
        if (!NetworkUtils.isNetWorkAvailable(getActivity())) {
            ptr.onRefreshComplete();
            return;
        }
        ApiManager.getInstance().getMyTasks(page, status, orderBy, compulsory, sortType, keyword, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                // Ends the indicator whether or not the request succeeded.
                ptr.onRefreshComplete();
                if (netResult.isSuccess()) {
                    // Page 0 means a fresh load, so old rows are dropped before the results are
                    // appended; later pages only append.
                    if (page == 0) {
                        mDataList.clear();
                    }
                    final List<Task> resultList = (List<Task>) netResult.getObject();
                    for (Task task:resultList) {
                        // For live plans, a begin value of 16 or more chars in the form YYYY-MM-DD
                        // hh:mm is split: chars 0 to 9 stay in begin and chars 11 to 15 go to
                        // beginMinute, dropping the separator and anything after the minutes.
                        // Empty or shorter values are left as they are.
                        if ("liveplan".equalsIgnoreCase(task.getLinktype())) {
                            if (!TextUtils.isEmpty(task.getBegin()) && task.getBegin().length() >= 16) {
                                String tempBegin = task.getBegin();
                                task.setBegin(tempBegin.substring(0, 10));
                                task.setBeginMinute(tempBegin.substring(11, 16));
                            }
                        }
                    }
                    mDataList.addAll(resultList);

                    mTaskAdapter.replaceAll(mDataList);
                    // This advances even for an empty page, but pull-up is then switched off below
                    // and a pull-down resets page to 0.
                    page++;
                    // An empty page is taken as the end of the list, so only pull-down stays
                    // enabled. Any non-empty page turns pull-up back on, even a short final one.
                    if (resultList.isEmpty()) {
                        ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        ptr.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                } else {
                    // On failure the list, page and mode stay as they were. After a failed
                    // pull-down, pull-up stays off, since the mode was already set to
                    // PULL_FROM_START.
                    ToastUtil.showShortToast(R.string.net_error);
                }
            }
        });
    }
}
