/*
 * Shows a paged list of growth-path entries and opens a detail screen for the tapped one. loadData
 * asks for the current page with the optional target id. Each successful reply links every entry
 * to the previous entry's learning status, appends the entries to dataArray, marks the last one as
 * bottom and hands the whole list to the adapter. page starts at 0, refreshData resets it and each
 * success advances it. A page-0 reply first clears the list and, when a target id is set, may swap
 * the toolbar title for the returned one.
 */
package com.norlevik.hdms.app.ui.main.growthPath;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseFragment;
import com.norlevik.hdms.app.ui.main.growthPath.adapter.GrowthPathAdapter;
import com.norlevik.hdms.app.ui.main.growthPath.model.GrowthPath;
import com.norlevik.hdms.app.ui.main.growthPath.model.GrowthPathData;
import com.norlevik.hdms.app.util.RefreshUtil;
import com.norlevik.hdms.app.util.StrUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class GrowthPathFragment extends BaseFragment {

    private View rootView;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private GrowthPathAdapter adapter;

    /**
     * Collects entries across pages. The click handler indexes into it, so it must stay in the
     * order given to the adapter.
     */
    private List<GrowthPathData> dataArray = new ArrayList<>();

    private String etarget_id;
    /**
     * Zero-based page number sent to the server. A value of 0 also tells the reply handler to
     * start a fresh list.
     */
    private int page;

    public GrowthPathFragment() {}
    /**
     * etarget_id stays null with the no-argument constructor, and then the toolbar title is never
     * replaced. It is kept in the arguments, from which a recreated page takes it.
     */
    public GrowthPathFragment(String etarget_id) {
        this.etarget_id = etarget_id;
        Bundle args = new Bundle();
        args.putString("etarget_id", etarget_id);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            etarget_id = getArguments().getString("etarget_id");
        }
        rootView = inflater.inflate(R.layout.growth_path_layout, null);
        bindView(rootView);
        Toolbar toolbar = rootView.findViewById(R.id.cobo_toolbar);
        // A fixed title, shown until a page-0 reply brings its own title.
        setFragmentTitle("成长路径", toolbar);
        return rootView;
    }

    @Override
    protected void bindView(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.growth_path_refresh_layout);
        listView = view.findViewById(R.id.growth_path_listview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    protected void initView() {
        addRefreshHeaderAndFooter(refreshLayout);

        adapter = new GrowthPathAdapter(getContext(), R.layout.growth_path_item_layout, dataArray);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position maps straight into dataArray, which holds the same items, in the same
                // order, as the list last passed to replaceAll.
                GrowthPathData growthPathData = dataArray.get(position);
                if (growthPathData != null) {
                    Intent intent = new Intent(getmActivity(), GrowthPathDetailActivity.class);
                    intent.putExtra("Intent_GrowthPathDetailActivity_Eid", growthPathData.getEid());
                    intent.putExtra("Intent_GrowthPathDetailActivity_Title", growthPathData.getName());
                    startActivity(intent);
                }
            }
        });

        super.initView();
    }

    @Override
    protected void firstLoadData() {
        // The dialog opened here is closed in loadData's reply handler.
        startProgressDialog();

        super.firstLoadData();
    }

    @Override
    protected void refreshData() {
        // Zeroing page makes the next reply clear the list instead of appending to it.
        page = 0;
        super.refreshData();
    }

    @Override
    protected void loadData() {
        ApiManager.getInstance().getGrowthPath(page, etarget_id, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                // These run before the result check, so the dialog and the refresh animation also
                // stop on a failed request.
                dismissProgressDialog();
                RefreshUtil.finishRefresh(refreshLayout);
                if (checkNetWork(netResult)) {
                    GrowthPath growthPath = (GrowthPath) netResult.getObject();
                    if (page == 0) {
                        dataArray.clear();
                        // Keeps the footer hidden until this fresh list turns out to be the last
                        // page.
                        adapter.setShowNoMoreData(false);

                        if (StrUtils.isNotEmpty(etarget_id)) {
                            if (growthPath != null && StrUtils.isNotEmpty(growthPath.getTitle())) {
                                Toolbar toolbar = rootView.findViewById(R.id.cobo_toolbar);
                                setFragmentTitle(growthPath.getTitle(), toolbar);
                            }
                        }
                    }

                    int lastGrowthPathLearnStatus = 0;
                    // index and last count only within this reply's entries. Each entry after the
                    // first gets the status of the one before it, which the adapter uses for its
                    // top connector. Example: statuses 3, 2, 1 give preLearnStatus unset, 3, 2.
                    for (int i = 0; i < growthPath.getData().size(); i++) {
                        GrowthPathData growthPathData = growthPath.getData().get(i);
                        growthPathData.setIndex(i);
                        growthPathData.setLast(growthPath.getData().size() - 1 == i);

                        if (i > 0) {
                            growthPathData.setPreLearnStatus(lastGrowthPathLearnStatus);
                        }
                        lastGrowthPathLearnStatus = growthPathData.getLearnStatus();
                    }

                    dataArray.addAll(growthPath.getData());
                    // This must run after addAll, so the bottom flag lands on the new last entry
                    // and is cleared on the entry that was last before.
                    addBottomInDataList();

                    if(dataArray.isEmpty()) {
                        showEmpty(refreshLayout);
                    }else {
                        adapter.replaceAll(dataArray);

                        // A reply with fewer than 100 entries is treated as the last page: further
                        // loading is closed and the footer is shown. For example, 40 entries end
                        // paging, while exactly 100 leave it open.
                        if(growthPath.getData().size() < 100) {
                            RefreshUtil.finishLoadMoreWithNoMoreData(refreshLayout);
                            adapter.setShowNoMoreData(true);
                        }
                    }
                    // page advances only on success, so after a failure the next load asks for the
                    // same page again.
                    page ++;
                }
            }
        });
    }

    /**
     * Sets bottom true on the final element and false on every other non-null one, so at most one
     * row shows the footer.
     */
    private void addBottomInDataList() {
        for (int i = 0; i < dataArray.size(); i++ ) {
            GrowthPathData growthPathData = dataArray.get(i);
            if (growthPathData != null) {
                growthPathData.setBottom(i == (dataArray.size() - 1));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
