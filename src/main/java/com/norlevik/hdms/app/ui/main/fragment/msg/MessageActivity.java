/*
 * Shows the user's messages in a pull-to-refresh list that loads them one page at a time. loadData
 * asks ApiManager for the current page. The callback then either replaces the list (page 0) or
 * appends to it, marks the last row, and switches between the empty and content states. A
 * successful load advances page, so the next load-more fetches the following page. refreshData
 * resets page to 0 before reloading.
 */
package com.norlevik.hdms.app.ui.main.fragment.msg;

import android.os.Bundle;
import android.widget.ListView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.Message;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.fragment.msg.adapter.MessageAdapter;
import com.norlevik.hdms.app.util.RefreshUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息：分页列出消息（页码从 0 起，不足 100 条为最后一页），未读的带未读标记
 */
public class MessageActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private MessageAdapter adapter;

    /**
     * Holds every page loaded so far. The adapter is built over this list and is given it again
     * after each load.
     */
    private List<Message> dataArray = new ArrayList<>();

    /**
     * The zero-based page to request next. It only advances after a successful response.
     */
    private int page;

    @Override
    protected int getLayoutResource() {
        return R.layout.message_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("消息");
        adapter = new MessageAdapter(this, R.layout.message_item_layout, dataArray);
        // This dereferences views right after super.onCreate, so bindView must already have
        // assigned listView and refreshLayout by then.
        listView.setAdapter(adapter);
        addRefreshHeaderAndFooter(refreshLayout);
        initView();
    }

    @Override
    protected void bindView() {
        refreshLayout = findViewById(R.id.message_refresh_layout);
        listView = findViewById(R.id.message_listview);
    }

    @Override
    protected void refreshData() {
        // Resetting to 0 makes the next callback clear dataArray instead of appending to it.
        page = 0;
        super.refreshData();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void loadData() {
        ApiManager.getInstance().listMessage(page, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                // The refresh and load-more spinners are stopped before the result is checked, so
                // they stop even when the request fails.
                RefreshUtil.finishRefreshAndLoadMore(refreshLayout);
                if (checkNetWork(netResult)) {
                    List<Message> messages = (List<Message>) netResult.getObject();
                    if (page == 0) {
                        dataArray.clear();
                        // The no-more-data footer is cleared on a fresh first page. It is set
                        // again below if this page turns out to be short.
                        adapter.setShowNoMoreData(false);
                    }
                    dataArray.addAll(messages);
                    // Exactly one row is the bottom: the last one after appending. The previous
                    // page's last row gets its flag cleared.
                    for (int i = 0; i < dataArray.size(); i++) {
                        dataArray.get(i).setBottom(i == dataArray.size() - 1);
                    }
                    if (dataArray.isEmpty()) {
                        showEmpty(refreshLayout);
                    } else {
                        showContent();
                    }
                    // A page with fewer than 100 messages is taken as the last page. For example,
                    // 100 messages leaves load-more on, while 37 messages, or 0, turns it off.
                    if (messages.size() < 100) {
                        RefreshUtil.finishLoadMoreWithNoMoreData(refreshLayout);
                        adapter.setShowNoMoreData(true);
                    }
                    adapter.replaceAll(dataArray);
                    // The page only advances on success. A failed request retries the same page
                    // next time.
                    page++;
                }
            }
        });
    }
}
