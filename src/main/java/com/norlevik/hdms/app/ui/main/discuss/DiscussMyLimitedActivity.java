/*
 * Pages through the users the current user has muted, twenty per request, into
 * DiscussMylimitedAdapter inside a pull-to-refresh layout. onCreate attaches the adapter and the
 * refresh header and footer, and loading goes through the BaseActivity refreshData and loadData
 * hooks. refreshData resets page to 0, and each successful reply either replaces the list (page 0)
 * or appends to it, then advances page. Each reply also flags the last row, marks whether more
 * pages remain and switches between empty and content views.
 */
package com.norlevik.hdms.app.ui.main.discuss;

import android.os.Bundle;
import android.widget.ListView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.discuss.adapter.DiscussMylimitedAdapter;
import com.norlevik.hdms.app.ui.main.discuss.model.LimitedUser;
import com.norlevik.hdms.app.util.RefreshUtil;
import com.norlevik.hdms.app.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我禁言的人（DiscussMylimitedAdapter），可逐个取消禁言
 */
public class DiscussMyLimitedActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private ListView listView;

    private final List<LimitedUser> mDataList = new ArrayList<>();
    private DiscussMylimitedAdapter mAdapter;
    /**
     * Zero-based index of the next page to request; 0 means the next reply replaces the rows
     * instead of appending.
     */
    private int page;
    private final int page_size = 20;

    @Override
    protected int getLayoutResource() {
        return R.layout.discuss_list_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("我禁言的人");
        mAdapter = new DiscussMylimitedAdapter(this, R.layout.discuss_my_limited_item_layout, mDataList);
        // listView is used here, so bindView must have run before this point.
        listView.setAdapter(mAdapter);
        addRefreshHeaderAndFooter(refreshLayout);
        initView();
    }

    @Override
    protected void bindView() {
        refreshLayout = findViewById(R.id.discuss_list_refresh_layout);
        listView = findViewById(R.id.discuss_list_listview);
    }

    /**
     * 取消禁言后由列表项调用
     */
    @Override
    public void refreshData() {
        // Reset before the base refresh, so the next reply clears the old rows.
        page = 0;
        super.refreshData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        ApiManager.getInstance().getMyLimitedUserList(page, page_size, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                // Stops both spinners before the success check, so a failed request also ends the
                // refresh animation.
                RefreshUtil.finishRefreshAndLoadMore(refreshLayout);
                if (!netResult.isSuccess()) {
                    ToastUtil.showErrorShortToast2(DiscussMyLimitedActivity.this, netResult.getErrorMessage());
                    // page is not advanced on failure, so the next load asks for the same page
                    // again.
                    return;
                }
                if (page == 0) {
                    mDataList.clear();
                }
                List<LimitedUser> list = (List<LimitedUser>) netResult.getObject();
                mDataList.addAll(list);
                // Only the last row is flagged: after a second page of 5 added to 20 rows, index
                // 24 is true and index 19 goes back to false.
                for (int i = 0; i < mDataList.size(); i++) {
                    mDataList.get(i).setBottom(i == mDataList.size() - 1);
                }
                // A short page ends paging: 7 rows means no more, 20 means maybe more, so a total
                // that is a multiple of 20 needs one more, empty, reply to stop.
                boolean noMore = list.size() < page_size;
                if (noMore) {
                    RefreshUtil.finishLoadMoreWithNoMoreData(refreshLayout);
                }
                mAdapter.setShowNoMoreData(noMore);
                if (mDataList.isEmpty()) {
                    showEmpty(refreshLayout);
                } else {
                    showContent();
                }
                // The adapter is refreshed on every successful reply, including when the list is
                // empty.
                mAdapter.replaceAll(mDataList);
                // Advanced only after a successful reply.
                page++;
            }
        });
    }
}
