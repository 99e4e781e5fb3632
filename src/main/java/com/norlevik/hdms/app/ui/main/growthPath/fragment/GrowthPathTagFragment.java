/*
 * Lists a growth path's course tags page by page and opens CenterActivity for a tapped tag.
 * newInstance stores eid in the arguments, and onActivityCreated reads it back before calling
 * initView, which finds the list and refresh views, binds the adapter to mDataList and starts the
 * first load. Each load fetches one page of tags for eid. The callback clears mDataList on page 0,
 * appends the tag results, marks the last row and refreshes the adapter. On page 0 it also updates
 * the header and segment titles of the hosting GrowthPathDetailActivity.
 */
package com.norlevik.hdms.app.ui.main.growthPath.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.store.CourseTag;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseFragment;
import com.norlevik.hdms.app.ui.main.center.CenterActivity;
import com.norlevik.hdms.app.ui.main.growthPath.GrowthPathDetailActivity;
import com.norlevik.hdms.app.ui.main.growthPath.adapter.GrowthPathDetailTagAdapter;
import com.norlevik.hdms.app.ui.main.growthPath.model.GrowthPathDetail;
import com.norlevik.hdms.app.util.NetworkUtils;
import com.norlevik.hdms.app.util.RefreshUtil;
import com.norlevik.hdms.app.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class GrowthPathTagFragment extends BaseFragment {

    /**
     * Backing list for the adapter; rebuilt from page 0 on refresh and extended on later pages.
     */
    protected List<CourseTag> mDataList = new ArrayList<>();

    private GrowthPathDetailTagAdapter mAdapter;
    private String eid;
    /**
     * Next page to fetch, zero-based; refreshData resets it and only a successful response
     * increments it.
     */
    private int page;

    private SmartRefreshLayout refreshLayout;
    private ListView ptr;

    /**
     * Sets eid and keeps it in the arguments so it is restored on recreation. Every tag request
     * sends it as the path id.
     */
    public static GrowthPathTagFragment newInstance(String eid){
        GrowthPathTagFragment fragment = new GrowthPathTagFragment();
        fragment.eid = eid;
        Bundle args = new Bundle();
        args.putString("eid", eid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container plays no part in the root view's layout
        // params.
        return inflater.inflate(R.layout.growth_path_tag_layout, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reading from the arguments restores eid after the fragment is recreated, when the field
        // set in newInstance is gone.
        if (getArguments() != null) {
            eid = getArguments().getString("eid");
        }
        // initView runs here because it looks up child views through findViewById, which needs the
        // inflated view.
        initView();
    }

    @Override
    protected void initView() {
        ptr = (ListView)findViewById(R.id.growth_path_tag_listview);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.growth_path_tag_refresh_layout);
        mAdapter =  new GrowthPathDetailTagAdapter(getActivity(),R.layout.growth_path_detail_tag_item_layout,mDataList);
        ptr.setAdapter(mAdapter);
        ptr.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is used directly as an index into mDataList.
                CourseTag courseTag = mDataList.get(position);
                if (courseTag != null) {
                    Intent intent = new Intent(getmActivity(), CenterActivity.class);
                    intent.putExtra("Intent_CenterActivity_Title", courseTag.getName());
                    intent.putExtra("Intent_CenterActivity_Sort_id", courseTag.getEid());
                    // Tag type picks the CenterActivity type extra: 2 sends 4, 5 sends 5 and 1
                    // sends 9; any other type starts the activity with no type extra.
                    if (courseTag.getType() == 2){
                        intent.putExtra("Intent_CenterActivity_Type",
                                4);
                    }else if (courseTag.getType() == 5){
                        intent.putExtra("Intent_CenterActivity_Type",5);
                    }else if (courseTag.getType() == 1){
                        intent.putExtra("Intent_CenterActivity_Type",9);
                    }
                    startActivity(intent);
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
        // Back to page 0 so the next response replaces the list and header instead of appending.
        page = 0;
        super.refreshData();
    }

    @Override
    protected void loadMoreData() {
        super.loadMoreData();
    }

    @Override
    protected void loadData() {

        // No request is sent until initView has found the list view.
        if (ptr == null){
            return;
        }
        if (NetworkUtils.isNetWorkAvailable(getActivity())){
            ApiManager.getInstance().listGrowthPathTag(eid, page, new IFeedBack() {
                @Override
                public void feedBack(NetResult result) {
                    RefreshUtil.finishRefreshAndLoadMore(refreshLayout);
                    if (result.isSuccess()){
                        GrowthPathDetail growthPathDetail = (GrowthPathDetail) result.getObject();
                        // Page is read when the response arrives; 0 means the list starts over.
                        if (page == 0){
                            mDataList.clear();
                            mAdapter.setShowNoMoreData(false);
                            // Requires the host to be GrowthPathDetailActivity, otherwise this
                            // cast throws.
                            GrowthPathDetailActivity pathDetailActivity = (GrowthPathDetailActivity) getmActivity();
                            pathDetailActivity.setHeaderData(growthPathDetail.isShowTop(),growthPathDetail.getImage(),growthPathDetail.getDesc());
                            pathDetailActivity.updateSegmentedTitle(growthPathDetail);
                        }
                        // Tags come from getTagResults, while the course list fragment reads
                        // getResults from the same response type.
                        mDataList.addAll(growthPathDetail.getTagResults());
                        addBottomInDataList();
                        if (mDataList.isEmpty()){
                            showEmpty(refreshLayout);
                        }else {
                            showContent();
                        }
                        mAdapter.replaceAll(mDataList);
                        // Fewer than 100 tags ends paging: 12 tags set the no-more state on both
                        // the refresh layout and the adapter, while 100 keep load-more enabled.
                        if (growthPathDetail.getTagResults().size() < 100){
                            RefreshUtil.finishLoadMoreWithNoMoreData(refreshLayout);
                            mAdapter.setShowNoMoreData(true);
                        }
                        page++;
                    }else {
                        ToastUtil.showNetErrorShortToast();
                    }
                }
            });
        }else {
            // Offline, only the refresh and load-more indicators are stopped and the list stays as
            // it is.
            RefreshUtil.finishRefreshAndLoadMore(refreshLayout);
        }

    }

    /**
     * Sets bottom to true on the final tag only and to false on every other tag, so after an
     * append the previous last tag is cleared; null entries are skipped.
     */
    private void addBottomInDataList() {
        for (int i = 0; i < mDataList.size(); i++) {
            CourseTag course = mDataList.get(i);
            if (course != null) {
                course.setBottom(i == mDataList.size() - 1);
            }
        }
    }

}
