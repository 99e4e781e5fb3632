/*
 * Shows a paged, ranked list of TopShowItem rows in a ListView, filled by
 * ApiManager.getLearnTalentList and driven by pull-to-refresh and load-more. The field page holds
 * the index of the next page to request, and refreshData sets it back to 0. A page-0 response
 * replaces the list and sends its tips to talentFragment; a later page is appended. After every
 * response, dealData renumbers the whole list. The fields ptr and refreshLayout must be assigned
 * before initView runs, because initView uses both of them directly.
 */
package com.norlevik.hdms.app.ui.main.profile.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseFragment;
import com.norlevik.hdms.app.ui.main.profile.adapter.LearnTalentAdapter;
import com.norlevik.hdms.app.ui.main.profile.model.TopShowItem;
import com.norlevik.hdms.app.ui.main.profile.model.TopShowPage;
import com.norlevik.hdms.app.util.NetworkUtils;
import com.norlevik.hdms.app.util.RefreshUtil;
import com.norlevik.hdms.app.util.ToastUtil;
import com.norlevik.hdms.app.util.Utils;
import com.norlevik.hdms.app.util.fontsize.FontSizeUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class BaseLearnTalentFragment extends BaseFragment {

    /**
     * Holds every page loaded so far, and the adapter is given this same list. It is cleared only
     * when a page-0 response arrives.
     */
    protected List<TopShowItem> mDataList = new ArrayList<TopShowItem>();

    protected ListView ptr;
    protected SmartRefreshLayout refreshLayout;
    protected LearnTalentAdapter adapter;

    protected MyLearnTalentFragment talentFragment;

    protected String mSatus;

    /**
     * Sent as the first argument of getLearnTalentList to pick which ranking the server returns.
     */
    protected String mParam;

    /**
     * Index of the next page to request, starting at 0. It goes up by one only after a successful
     * response.
     */
    private int page = 0;

    @Override
    protected void initView() {
        // Set Adapter
        adapter = new LearnTalentAdapter(getActivity(), R.layout.learn_talent_item_layout, mDataList);

        // The adapter must be set before firstLoadData runs, so that the first response has
        // somewhere to render.
        ptr.setAdapter(adapter);

        addRefreshHeaderAndFooter(refreshLayout);

        // 头部添加空白View
        View headerLayoutView = new View(getContext());
        // Adds a blank 10dp spacer as a list header, which puts a gap above the first row.
        headerLayoutView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dp2px(10)));
        ptr.addHeaderView(headerLayoutView);

        // 字体刷新
        FontSizeUtil.refreshListHeaderFooters(ptr);



        firstLoadData();
    }

    @Override
    protected void firstLoadData() {
        super.firstLoadData();
    }

    @Override
    protected void refreshData() {
        // Resetting page before delegating means any load that follows asks for page 0, and its
        // response replaces the list instead of adding to it.
        page = 0;

        super.refreshData();
    }

    @Override
    protected void loadMoreData() {
        super.loadMoreData();
    }

    @Override
    protected void loadData() {
        super.loadData();

        // Returns without a request if the list view was never bound, since the callback would
        // update views that do not exist.
        if (ptr == null) {
            return;
        }

        if(NetworkUtils.isNetWorkAvailable(getActivity())){
            ApiManager.getInstance().getLearnTalentList(mParam, String.valueOf(page), new IFeedBack() {
                @Override
                public void feedBack(NetResult result) {
                    // Stops both the refresh and the load-more indicators whether or not the
                    // request succeeded.
                    RefreshUtil.finishRefreshAndLoadMore(refreshLayout);

                    if (result.isSuccess()) {
                        TopShowPage pageData = (TopShowPage) result.getObject();

                        // Only a first-page response clears old rows, re-enables the no-more
                        // footer state, and updates the warning banner in the host fragment.
                        if (page == 0) {
                            mDataList.clear();
                            adapter.setShowNoMoreData(false);

                            if (talentFragment != null) {
                                talentFragment.setWarningLayoutInfo(pageData.getTips());
                            }
                        }

                        // The credits flag is taken from every page, so the most recent response
                        // decides it.
                        adapter.setmShowCredits(pageData.isEnable());

                        mDataList.addAll(pageData.getData());

                        // Ranks run across all pages. For example, if the first page held 100
                        // items, the second page starts at rank 101.
                        dealData();

                        adapter.replaceAll(mDataList);

                        // A failed request leaves page unchanged, so the next load-more asks for
                        // the same page again.
                        page++;

                        // A page with fewer than 100 items is treated as the last one. For
                        // example, 37 items stops load-more, while exactly 100 leaves it enabled.
                        if (pageData.getData() != null && pageData.getData().size() < 100) {
                            RefreshUtil.finishLoadMoreWithNoMoreData(refreshLayout);

                            adapter.setShowNoMoreData(true);


                        }

                    } else {
                        ToastUtil.showNetErrorShortToast();

                    }

                }
            });
        }else{
            // When offline, only the indicators are stopped; no request is made and no toast is
            // shown.
            RefreshUtil.finishRefreshAndLoadMore(refreshLayout);
        }
    }

    /**
     * Gives each item a 1-based rank in list order and marks the first and last items. Middle
     * items get both flags cleared, because an item that was last before a new page was appended
     * is now in the middle.
     */
    private void dealData() {
        int index = 0;
        for (index = 0; index < mDataList.size(); index++) {
            TopShowItem item = mDataList.get(index);

            item.setRank(index + 1);

            if (index == 0) {
                item.setFirst(true);
            }

            if (index == (mDataList.size() - 1)) {
                item.setLast(true);
            }

            if (index != 0 && index != (mDataList.size() - 1)) {
                item.setFirst(false);
                item.setLast(false);
            }
        }
    }
}
