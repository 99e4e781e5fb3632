/*
 * Shows a paged list of discussion threads under a row of filter tabs. Tapping a tab stores its
 * parameter, recolours the tabs and reloads from page 0; tapping a thread opens its detail screen.
 * page and param are shared between the tab handler and loadData. Each request sends the current
 * param, the forum folder eid when index is 1, page and page_size. A successful response appends
 * to mDataList, or replaces it on page 0, then calls mActivity.showEmpty or showContent and
 * advances page.
 */
package com.norlevik.hdms.app.ui.main.discuss.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.Discuss;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseFragment;
import com.norlevik.hdms.app.ui.main.discuss.DiscussThreadDetailActivity;
import com.norlevik.hdms.app.ui.main.discuss.adapter.DiscussAdapter;
import com.norlevik.hdms.app.ui.main.discuss.constant.DiscussConstant;
import com.norlevik.hdms.app.util.RefreshUtil;
import com.norlevik.hdms.app.util.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 讨论区：帖子列表，按“全部、关注、精华、待回答”（DiscussConstant）筛选；index 为 1 时只看板块目录 forumFolderEid 下的帖子。
 * 点帖子打开帖子详情。
 */
public class DiscussFragment extends BaseFragment {

    /**
     * TAB_TITLES and TAB_PARAMS are parallel arrays: the title at position i is shown for the
     * parameter at the same position. Both must keep the same length and order.
     */
    private static final String[] TAB_TITLES = {"全部", "关注", "精华", "待回答"};
    private static final String[] TAB_PARAMS = {DiscussConstant.Thread_Param_All, DiscussConstant.Thread_Param_Cared,
            DiscussConstant.Thread_Param_Elite, DiscussConstant.Thread_Param_Toanswer};

    /**
     * Selects the forum filter. forumFolderEid is sent only when this is 1; any other value lists
     * threads without a folder.
     */
    private final int index;
    private final String forumFolderEid;
    /**
     * The current filter, starting at "all". Every request reads it, and updateTabs uses it to
     * pick the highlighted tab.
     */
    private String param = DiscussConstant.Thread_Param_All;

    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private LinearLayout tabLayout;

    private final List<Discuss> mDataList = new ArrayList<>();
    private DiscussAdapter mAdapter;
    private int page;
    private final int page_size = 20;

    /**
     * For the fragment manager's restore (e.g. after a rotation); DiscussActivity then puts a new
     * one built from its extras in its place.
     */
    public DiscussFragment() {
        // Index 0 with no folder eid, so this instance requests threads without a forum filter.
        this(0, null);
    }

    public DiscussFragment(int index, String forumFolderEid) {
        this.index = index;
        this.forumFolderEid = forumFolderEid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.discuss_fragment_layout, container, false);
        bindView(rootView);
        Toolbar toolbar = rootView.findViewById(R.id.cobo_toolbar);
        setFragmentTitle("讨论区", toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return rootView;
    }

    @Override
    protected void bindView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.discuss_fragment_refresh_layout);
        listView = rootView.findViewById(R.id.discuss_fragment_listview);
        tabLayout = rootView.findViewById(R.id.discuss_fragment_tab_layout);
        // Builds one tab per title and tags each with its parameter string, so the shared click
        // handler reads the filter from the tapped view.
        for (int i = 0; i < TAB_TITLES.length; i++) {
            final TextView tab = new TextView(getContext());
            tab.setText(TAB_TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setTag(TAB_PARAMS[i]);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    param = (String) v.getTag();
                    updateTabs();
                    // Changing the filter restarts from page 0, so the first response replaces the
                    // old filter's rows instead of mixing with them.
                    startProgressDialog();
                    refreshData();
                }
            });
            // Width 0 with weight 1 gives each of the four tabs an equal share of the row.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            // The tab whose tag equals param gets the selected colour; every other tab gets the
            // grey one.
            tab.setTextColor(getResources().getColor(param.equals(tab.getTag()) ? R.color.discuss_tab_selected : R.color._666666));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdapter = new DiscussAdapter(getActivity(), R.layout.discuss_item_layout, mDataList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getActivity(), DiscussThreadDetailActivity.class);
                intent.putExtra(DiscussThreadDetailActivity.Intent_DiscussThreadDetailActivity_Eid, mDataList.get(i).getEid());
                startActivity(intent);
            }
        });
        addRefreshHeaderAndFooter(refreshLayout);
        startProgressDialog();
        initView();
    }

    @Override
    protected void refreshData() {
        page = 0;
        super.refreshData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // For example, index 1 with folder "F" requests param, "F", the page and 20; index 0 sends
        // null for the folder.
        ApiManager.getInstance().getDiscussThreadList(param, index == 1 ? forumFolderEid : null, page, page_size, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                // The fragment may already be detached when the response arrives. In that case the
                // callback returns without touching views or the list.
                if (getActivity() == null) {
                    return;
                }
                dismissProgressDialog();
                RefreshUtil.finishRefreshAndLoadMore(refreshLayout);
                if (netResult.isSuccess()) {
                    if (page == 0) {
                        mDataList.clear();
                    }
                    List<Discuss> discusses = (List<Discuss>) netResult.getObject();
                    mDataList.addAll(discusses);
                    if (mDataList.isEmpty()) {
                        mActivity.showEmpty(refreshLayout);
                    } else {
                        mActivity.showContent();
                    }
                    mAdapter.replaceAll(mDataList);
                    // Fewer than 20 rows ends load-more. Exactly 20 keeps it open, even if nothing
                    // more exists.
                    if (discusses.size() < page_size) {
                        RefreshUtil.finishLoadMoreWithNoMoreData(refreshLayout);
                    }
                    // Advanced only on success, so a failed request retries the same page.
                    page++;
                } else {
                    ToastUtil.showErrorShortToast2(getActivity(), netResult.getErrorMessage());
                }
            }
        });
    }
}
