/*
 * Shows a growth path's courses as a paged list and opens a detail screen for a tapped row.
 * initView binds the adapter to mDataList, sets the click handler, then starts the first load.
 * Each load asks ApiManager for one page by eid, flag and page, and the callback merges the
 * results into mDataList before handing the list to the adapter. On the first page the callback
 * also pushes the header image, description and segment titles to the hosting
 * GrowthPathDetailActivity. Subclasses must assign ptr and refreshLayout, and set eid and flag,
 * before initView runs.
 */
package com.norlevik.hdms.app.ui.main.growthPath.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.store.Course;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseFragment;
import com.norlevik.hdms.app.ui.main.course.CourseDetailActivity;
import com.norlevik.hdms.app.ui.main.coursepackage.CoursePackageDetailActivity;
import com.norlevik.hdms.app.ui.main.growthPath.GrowthPathDetailActivity;
import com.norlevik.hdms.app.ui.main.growthPath.adapter.GrowthPathDetailAdapter;
import com.norlevik.hdms.app.ui.main.growthPath.model.GrowthPathDetail;
import com.norlevik.hdms.app.ui.main.growthPath.model.GrowthPathResult;
import com.norlevik.hdms.app.util.NetworkUtils;
import com.norlevik.hdms.app.util.RefreshUtil;
import com.norlevik.hdms.app.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class BaseGrowthPathFragment extends BaseFragment {

    /**
     * Backing list for the adapter, which is built over it and is also given it through replaceAll
     * after each load; page 0 clears it, later pages append to it.
     */
    protected List<GrowthPathResult> mDataList = new ArrayList<>();
    protected String eid;
    /**
     * Passed unchanged to listGrowthPathCourse along with eid; nothing in this class sets it.
     */
    protected boolean flag;
    /**
     * Zero-based page to request next; it starts at 0, refreshData resets it, and only a
     * successful response advances it.
     */
    private int page;

    protected SmartRefreshLayout refreshLayout;
    protected ListView ptr;
    protected GrowthPathDetailAdapter adapter;

    @Override
    protected void initView() {
        adapter =  new GrowthPathDetailAdapter(getActivity(),R.layout.growth_path_detail_item_layout,mDataList);
        ptr.setAdapter(adapter);
        ptr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes mDataList directly, so the list must match what the adapter
                // shows.
                GrowthPathResult growthPathResult = mDataList.get(position);
                if (growthPathResult != null) {
                    // A null link type makes this false, so such rows open the course detail
                    // screen.
                    if ("coursePackage".equalsIgnoreCase(growthPathResult.getLinktype())){
                        Intent intent = new Intent(getmActivity(), CoursePackageDetailActivity.class);
                        intent.putExtra("Intent_CoursePackageDetailActivity_Eid",growthPathResult.getEid());
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(getmActivity(), CourseDetailActivity.class);
                        intent.putExtra("Intent_CourseDetailActivity_CourseId",growthPathResult.getEid());
                        intent.putExtra("Intent_CourseDetailActivity_Type",1);
                        startActivity(intent);
                    }
                }
            }
        });
        addRefreshHeaderAndFooter(refreshLayout);
        firstLoadData();
    }

    @Override
    protected void firstLoadData() {
        super.firstLoadData();
    }

    @Override
    protected void refreshData() {
        // Resetting before super.refreshData means the next response clears the list and refreshes
        // the header instead of appending.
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
        // Returns without sending a request when the list view has not been assigned yet.
        if (ptr == null){
            return;
        }
        if (NetworkUtils.isNetWorkAvailable(getActivity())){
            ApiManager.getInstance().listGrowthPathCourse(eid, flag, page, new IFeedBack() {
                @Override
                public void feedBack(NetResult result) {
                    RefreshUtil.finishRefreshAndLoadMore(refreshLayout);
                    if (result.isSuccess()){
                        GrowthPathDetail growthPathDetail = (GrowthPathDetail) result.getObject();
                        // Page is read when the response arrives; 0 means a fresh list.
                        if (page == 0){
                            mDataList.clear();
                            adapter.setShowNoMoreData(false);
                            // Requires the host activity to be GrowthPathDetailActivity, otherwise
                            // this cast throws.
                            GrowthPathDetailActivity pathDetailActivity = (GrowthPathDetailActivity) getmActivity();
                            pathDetailActivity.setHeaderData(growthPathDetail.isShowTop(),growthPathDetail.getImage(),growthPathDetail.getDesc());
                            pathDetailActivity.updateSegmentedTitle(growthPathDetail);
                        }
                        mDataList.addAll(growthPathDetail.getResults());
                        addBottomInDataList();
                        if (mDataList.isEmpty()){
                            showEmpty(refreshLayout);
                        }else {
                            showContent();
                        }
                        adapter.replaceAll(mDataList);
                        // A page shorter than 100 is taken as the last one: 37 results end paging
                        // and show the no-more footer, while exactly 100 leave load-more open for
                        // the next page.
                        if (growthPathDetail.getResults().size() < 100){
                            RefreshUtil.finishLoadMoreWithNoMoreData(refreshLayout);
                            adapter.setShowNoMoreData(true);
                        }
                        // Advanced even after the last page; refreshData sets it back to 0.
                        page++;
                    }else {
                        ToastUtil.showNetErrorShortToast();
                    }
                }
            });
        }else {
            // Offline, only the refresh and load-more indicators are stopped; no toast is shown
            // and the list is unchanged.
            RefreshUtil.finishRefreshAndLoadMore(refreshLayout);
        }
    }

    /**
     * Marks only the last item as bottom and clears the flag on every other item, so the row that
     * was last before an append loses it; an empty list does nothing and null entries are skipped.
     */
    private void addBottomInDataList() {
        for (int i = 0; i < mDataList.size(); i++) {
            Course course = mDataList.get(i);
            if (course != null) {
                course.setBottom(i == mDataList.size() - 1);
            }
        }
    }

}
