/*
 * Lists the comments of the thread whose eid arrives in the intent, one page of 20 at a time.
 * refreshData sets page to 0. Each successful loadData response clears the list when page is 0,
 * appends the rows, updates the placeholder and bottom flags, and then advances page. A
 * RefreshDiscussSummaryEvent on EventBus reloads the list from the first page.
 */
package com.norlevik.hdms.app.ui.main.discuss;

import android.os.Bundle;
import android.widget.ListView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.ThreadMessage;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.discuss.adapter.DiscussCommentAdapter;
import com.norlevik.hdms.app.ui.main.discuss.event.RefreshDiscussSummaryEvent;
import com.norlevik.hdms.app.util.RefreshUtil;
import com.norlevik.hdms.app.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * 求助帖的评论（DiscussCommentAdapter）
 */
public class DiscussThreadDetailCommentActivity extends BaseActivity {

    public static final String Intent_DiscussHelpThreadCommentsActivity_Eid = "Intent_DiscussHelpThreadCommentsActivity_Eid";

    private String eid;

    private SmartRefreshLayout refreshLayout;
    private ListView listView;

    private final List<ThreadMessage> mDataList = new ArrayList<>();
    private DiscussCommentAdapter mAdapter;
    /**
     * Zero-based number of the next page to request. It advances only after a successful response,
     * so a failed request retries the same page.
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
        setTitle("评论");
        eid = getIntent().getStringExtra(Intent_DiscussHelpThreadCommentsActivity_Eid);
        mAdapter = new DiscussCommentAdapter(this, R.layout.discuss_comment_item_layout, mDataList);
        // listView and refreshLayout must already be bound by bindView at this point, or
        // setAdapter fails.
        listView.setAdapter(mAdapter);
        addRefreshHeaderAndFooter(refreshLayout);
        // Paired with unregister in onDestroy, so the bus drops its reference to this activity
        // when it is destroyed.
        EventBus.getDefault().register(this);
        startProgressDialog();
        initView();
    }

    @Override
    protected void bindView() {
        refreshLayout = findViewById(R.id.discuss_list_refresh_layout);
        listView = findViewById(R.id.discuss_list_listview);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 禁言或取消禁言后，评论的可见性变了
     */
    @Subscribe
    public void onRefreshDiscussSummaryEvent(RefreshDiscussSummaryEvent event) {
        refreshData();
    }

    @Override
    protected void refreshData() {
        page = 0;
        super.refreshData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        ApiManager.getInstance().getDiscussCommentList(eid, page, page_size, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                dismissProgressDialog();
                RefreshUtil.finishRefreshAndLoadMore(refreshLayout);
                if (!netResult.isSuccess()) {
                    ToastUtil.showErrorShortToast2(DiscussThreadDetailCommentActivity.this, netResult.getErrorMessage());
                    return;
                }
                if (page == 0) {
                    mDataList.clear();
                }
                List<ThreadMessage> list = (List<ThreadMessage>) netResult.getObject();
                mDataList.addAll(list);
                // An empty first page leaves one placeholder row flagged empty for the adapter
                // instead of no rows at all.
                if (mDataList.isEmpty()) {
                    ThreadMessage empty = new ThreadMessage();
                    empty.setEmpty(true);
                    mDataList.add(empty);
                }
                // Rewrites every flag so that only the current last row is bottom; otherwise the
                // last row of an earlier page would keep the flag after appending. With 25 rows,
                // only index 24 is true.
                for (int i = 0; i < mDataList.size(); i++) {
                    mDataList.get(i).setBottom(i == mDataList.size() - 1);
                }
                // A short page ends load-more: 20 rows keep it open, while 7 or 0 rows close it
                // and set the adapter's showNoMoreData.
                boolean noMore = list.size() < page_size;
                if (noMore) {
                    RefreshUtil.finishLoadMoreWithNoMoreData(refreshLayout);
                }
                mAdapter.setShowNoMoreData(noMore);
                mAdapter.replaceAll(mDataList);
                page++;
            }
        });
    }
}
