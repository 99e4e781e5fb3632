/*
 * Base for one side of an evaluation or exam report: a pull-to-refresh list of people loaded page
 * by page. Subclasses supply only newRequest, and setUp must run before the first load because the
 * request reads eid and flag. Each successful response fills dataArray, advances page and reports
 * the pass and fail totals to countInterface, so a parent can show both counts whichever side
 * loaded.
 */
package com.norlevik.hdms.app.ui.main.train.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.joanzapata.android.BaseAdapterHelper;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.network.CoboJsonHttpResponseHandler;
import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseFragment;
import com.norlevik.hdms.app.ui.main.train.TrainFeedBackCountInterface;
import com.norlevik.hdms.app.ui.main.train.model.TrainReportModel;
import com.norlevik.hdms.app.ui.main.train.model.TrainReportUser;
import com.norlevik.hdms.app.util.RefreshUtil;
import com.norlevik.hdms.app.util.fontsize.FontScaleQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 报表的一页（通过或未通过的人员）：按页加载，每次把两边的人数交给 countInterface
 */
public abstract class TrainReportFragment extends BaseFragment {

    /**
     * Only compared with each page's returned count through RefreshUtil; the request itself
     * carries no page size.
     */
    private static final int PAGE_SIZE = 20;

    protected String eid;
    protected boolean flag;
    private TrainFeedBackCountInterface countInterface;

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private FontScaleQuickAdapter<TrainReportUser> adapter;
    private List<TrainReportUser> dataArray = new ArrayList<>();
    /**
     * The next page to request, counted from 0. refreshData resets it, and only a successful
     * response advances it.
     */
    private int page;

    /**
     * 第 page 页（从 0 起）的请求
     */
    protected abstract HttpRequest newRequest(int page);

    protected void setUp(String eid, boolean flag, TrainFeedBackCountInterface countInterface) {
        this.eid = eid;
        this.flag = flag;
        this.countInterface = countInterface;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.train_report_fragment_layout, null);
        bindView(view);
        return view;
    }

    @Override
    protected void bindView(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.train_report_refresh_layout);
        listView = (ListView) view.findViewById(R.id.train_report_listview);
        // The adapter is created over dataArray, the same list that loadData fills.
        adapter = new FontScaleQuickAdapter<TrainReportUser>(getContext(), R.layout.train_report_item_layout, dataArray) {
            @Override
            protected void convert(BaseAdapterHelper helper, TrainReportUser item) {
                helper.setText(R.id.train_report_item_name, item.getName());
                helper.setText(R.id.train_report_item_department, item.getDepartment());
                String score = item.getScore();
                // A non-empty score such as "85" shows as 85分; a null or empty score falls back to
                // the submission time.
                helper.setText(R.id.train_report_item_desc, score != null && score.length() > 0 ? score + "分" : item.getTime());
            }
        };
        listView.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        addRefreshHeaderAndFooter(refreshLayout);
        initView();
    }

    @Override
    protected void refreshData() {
        // Resetting page first makes the next response replace dataArray instead of appending to
        // it.
        page = 0;
        super.refreshData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        newRequest(page).doRequest(new CoboJsonHttpResponseHandler(new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                // The refresh and load-more indicators are stopped on every response, including
                // failed ones.
                RefreshUtil.finishRefreshAndLoadMore(refreshLayout);
                // On failure nothing else changes, and page keeps its value, so the next load-more
                // asks for the same page again.
                if (!checkNetWork(netResult)) {
                    return;
                }
                TrainReportModel model = JSON.parseObject(netResult.getObject().toString(), TrainReportModel.class);
                // Example: after a refresh page is 0, so the list is cleared and filled with the
                // first page and page becomes 1; a load-more then requests page 1 and appends to
                // the list.
                if (page == 0) {
                    dataArray.clear();
                }
                dataArray.addAll(model.getData());
                RefreshUtil.finishLoadMoreWithNoMoreData(refreshLayout, model.getData().size(), PAGE_SIZE);
                adapter.replaceAll(dataArray);
                if (dataArray.isEmpty()) {
                    showEmpty(refreshLayout);
                } else {
                    showContent();
                }
                page++;
                // countInterface is optional. The counts come from the latest response, not from
                // the rows held here.
                if (countInterface != null) {
                    countInterface.feedBack(model.getPassSize(), model.getFailSize());
                }
            }
        }));
    }
}
