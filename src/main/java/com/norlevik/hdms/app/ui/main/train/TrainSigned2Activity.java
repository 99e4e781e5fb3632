/*
 * Lists everyone who signed in to one lesson, a page at a time. refreshData resets the page to 0.
 * loadData requests the current page by the lesson's parent id with the "listByPhase" action. A
 * successful response replaces the list on page 0 and appends to it on later pages, updates the
 * title with the total count, tells the refresh layout whether more pages remain, and then
 * advances the page.
 */
package com.norlevik.hdms.app.ui.main.train;

import android.os.Bundle;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.train.TrainQianDao;
import com.norlevik.hdms.app.model.train.TrainQianDaoModel;
import com.norlevik.hdms.app.network.CoboJsonHttpResponseHandler;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.network.request.train.GetTrainQianDaoRequest;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.train.adapter.TrainSigned2Adapter;
import com.norlevik.hdms.app.util.RefreshUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 一节课的全部签到人员，按页加载
 */
public class TrainSigned2Activity extends BaseActivity {

    public static final String Intent_TrainSigned2Activity_eparent_id = "Intent_TrainSigned2Activity_eparent_id";

    /**
     * 服务器每页的人数：不满一页即最后一页
     */
    private static final int PAGE_SIZE = 20;

    private String eparentId;
    /**
     * The next page to request. It starts at 0, goes back to 0 on refresh, and rises only after a
     * successful response.
     */
    private int page;
    /**
     * Holds every page loaded so far. It is handed to the adapter after each success.
     */
    private List<TrainQianDao> dataArray = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private GridView gridView;
    private TrainSigned2Adapter adapter;

    @Override
    protected int getLayoutResource() {
        return R.layout.train_signed2_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eparentId = getIntent().getStringExtra(Intent_TrainSigned2Activity_eparent_id);
        setTitle("已签到人员");
        initView();
    }

    @Override
    protected void bindView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.train_signed2_refresh_layout);
        gridView = (GridView) findViewById(R.id.train_signed2_gridview);
    }

    @Override
    protected void initView() {
        // The adapter is built with false as its last flag for this screen.
        adapter = new TrainSigned2Adapter(this, R.layout.train_signed2_adapter_layout, dataArray, false);
        gridView.setAdapter(adapter);
        addRefreshHeaderAndFooter(refreshLayout);
        super.initView();
    }

    @Override
    protected void refreshData() {
        // The page is reset before the base refresh so that the request asks for the first page
        // and the response clears the old rows.
        page = 0;
        super.refreshData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        new GetTrainQianDaoRequest(eparentId, "listByPhase", page).doRequest(new CoboJsonHttpResponseHandler(new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                // Both the refresh and the load-more spinners are stopped for any result,
                // including a failed one.
                RefreshUtil.finishRefreshAndLoadMore(refreshLayout);
                if (checkNetWork(netResult)) {
                    TrainQianDaoModel model = JSON.parseObject(netResult.getObject().toString(), TrainQianDaoModel.class);
                    if (page == 0) {
                        // Page 0 means a fresh list, so old rows are dropped before the new ones
                        // are added.
                        dataArray.clear();
                    }
                    dataArray.addAll(model.getQiandaos());
                    // The title uses the server's total count, not the number of rows loaded so
                    // far.
                    setTitle("已签到" + model.getSize() + "人");
                    // The returned row count is compared with PAGE_SIZE. For example, 20 rows
                    // means another page may follow, and 7 rows marks the end.
                    RefreshUtil.finishLoadMoreWithNoMoreData(refreshLayout, model.getQiandaos().size(), PAGE_SIZE);
                    adapter.replaceAll(dataArray);
                    // The page advances only on success, so a failed load-more retries the same
                    // page.
                    page++;
                }
            }
        }));
    }
}
