/*
 * Shows the instructor list with pull-to-refresh and load-more paging. refreshData resets page to
 * 0, and loadData asks ApiManager for that page. On success it either replaces or extends
 * dataArray, hands the whole list to the adapter and advances page. The adapter's show-more
 * callback opens the full resume in a dialog only when it reports that there is more text.
 */
package com.norlevik.hdms.app.ui.main.instructor;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.home.model.Instructor;
import com.norlevik.hdms.app.ui.main.instructor.adapter.InstructorAdapter;
import com.norlevik.hdms.app.ui.widget.TTShowMoreViewDialog;
import com.norlevik.hdms.app.util.RefreshUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 讲师：分页列出讲师（页码从 0 起，不足 100 条为最后一页），点简介在 TTShowMoreViewDialog 里看全文
 */
public class InstructorActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private InstructorAdapter adapter;

    private List<Instructor> dataArray = new ArrayList<>();

    private int page;

    @Override
    protected int getLayoutResource() {
        return R.layout.instructor_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("讲师");
        // The adapter is built on dataArray, and replaceAll later passes that same list again.
        adapter = new InstructorAdapter(this, R.layout.instructor_item_layout, dataArray);
        adapter.setOnShowMoreClickListen(new InstructorAdapter.OnShowMoreClickListen() {
            @Override
            public void onShowMore(Context context, boolean showMore, String title, String resume) {
                if (showMore) {
                    new TTShowMoreViewDialog(context).show(title, resume);
                }
            }
        });
        // listView and refreshLayout are assigned in bindView and must already be set at this
        // point.
        listView.setAdapter(adapter);
        addRefreshHeaderAndFooter(refreshLayout);
        initView();
    }

    @Override
    protected void bindView() {
        refreshLayout = findViewById(R.id.instructor_refresh_layout);
        listView = findViewById(R.id.instructor_listview);
    }

    @Override
    protected void refreshData() {
        // Reset before calling super, so any load that follows starts again from page 0.
        page = 0;
        super.refreshData();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void loadData() {
        ApiManager.getInstance().getInstructorList(page, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                // Stops the refresh and load-more spinners first, whether the request succeeded or
                // failed.
                RefreshUtil.finishRefreshAndLoadMore(refreshLayout);
                if (checkNetWork(netResult)) {
                    List<Instructor> instructors = (List<Instructor>) netResult.getObject();
                    // Page 0 means a fresh load, so old rows are dropped and the no-more footer is
                    // hidden again.
                    if (page == 0) {
                        dataArray.clear();
                        adapter.setShowNoMoreData(false);
                    }
                    dataArray.addAll(instructors);
                    // Clears last on every earlier entry and sets it only on the final one,
                    // because the previous final entry is no longer last once a page is appended.
                    for (int i = 0; i < dataArray.size(); i++) {
                        dataArray.get(i).setLast(i == dataArray.size() - 1);
                    }
                    if (dataArray.isEmpty()) {
                        showEmpty(refreshLayout);
                    } else {
                        showContent();
                    }
                    // A page with fewer than 100 entries is taken as the last. Pages of 100 and
                    // then 37 stop load-more after the second, while a final page of exactly 100
                    // needs one more, empty load.
                    if (instructors.size() < 100) {
                        RefreshUtil.finishLoadMoreWithNoMoreData(refreshLayout);
                        adapter.setShowNoMoreData(true);
                    }
                    adapter.replaceAll(dataArray);
                    // Advanced only on success, so a failed load retries the same page.
                    page++;
                }
            }
        });
    }
}
