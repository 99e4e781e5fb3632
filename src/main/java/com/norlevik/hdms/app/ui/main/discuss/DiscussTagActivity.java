/*
 * Lists the threads that carry one tag, fetched from the server in pages of 100, and lets the user
 * open a thread or jump to keyword search seeded with the tag name. The tag id and the initial
 * title come from the launching intent, and a successful response may replace the title with the
 * server's tag name. refreshData resets page to 0, and each successful loadData advances it; for
 * page 0, loadData clears the list before appending.
 */
package com.norlevik.hdms.app.ui.main.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.Discuss;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.discuss.adapter.DiscussAdapter;
import com.norlevik.hdms.app.ui.main.discuss.model.DiscussTagThreadResult;
import com.norlevik.hdms.app.util.RefreshUtil;
import com.norlevik.hdms.app.util.ToastUtil;
import com.norlevik.hdms.app.util.ViewUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class DiscussTagActivity extends BaseActivity implements View.OnClickListener {

    public static final String Intent_DiscussTagActivity_Eid = "Intent_DiscussTagActivity_Eid";
    public static final String Intent_DiscussTagActivity_Name = "Intent_DiscussTagActivity_Name";

    private String eid;
    private String name;

    private RelativeLayout toolbar;
    private TextView titleTextView;

    private SmartRefreshLayout refreshLayout;
    private ListView listView;

    private final List<Discuss> mDataList = new ArrayList<>();
    private DiscussAdapter mAdapter;

    private int page;
    /**
     * A response with fewer items than this ends paging.
     */
    private final int page_size = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both extras default to the empty string, so eid and name are never null afterwards; the
        // toolbar and title view used below must already be bound at this point.
        super.onCreate(savedInstanceState);
        eid = getIntent().getStringExtra(Intent_DiscussTagActivity_Eid);
        name = getIntent().getStringExtra(Intent_DiscussTagActivity_Name);
        if (eid == null) {
            eid = "";
        }
        if (name == null) {
            name = "";
        }
        setToolbarTop(toolbar);
        titleTextView.setText(name);
        ViewUtil.addBottomShadow(this, toolbar);
        addRefreshHeaderAndFooter(refreshLayout);
        initView();
    }

    @Override
    protected void bindView() {
        toolbar = findViewById(R.id.discuss_tag_toolbar);
        titleTextView = findViewById(R.id.discuss_tag_title_textview);

        refreshLayout = findViewById(R.id.discuss_tag_refresh_layout);
        listView = findViewById(R.id.discuss_tag_listview);

        findViewById(R.id.discuss_tag_back_icon).setOnClickListener(this);
        findViewById(R.id.discuss_tag_back_icon_view).setOnClickListener(this);
        findViewById(R.id.discuss_tag_search_icon).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        mAdapter = new DiscussAdapter(this, R.layout.discuss_item_layout, mDataList);
        // Pinned styling and icon clicks are turned off for this list.
        mAdapter.setTopedEnable(false);
        mAdapter.setIconClickDisable(true);

        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Discuss discuss = mDataList.get(i);
                if (discuss != null) {
                    Intent intent = new Intent(DiscussTagActivity.this, DiscussThreadDetailActivity.class);
                    intent.putExtra("Intent_DiscussThreadDetailActivity_Eid", discuss.getEid());
                    startActivity(intent);
                }
            }
        });
        super.initView();

    }

    @Override
    protected void firstLoadData() {
        // The progress dialog opens only for the first load, while loadData's callback dismisses
        // it for every response.
        startProgressDialog();
        super.firstLoadData();
    }

    @Override
    protected void refreshData() {
        // Page 0 makes the next response clear the list.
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
        ApiManager.getInstance().getDiscussListByTag(eid, page, page_size, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                dismissProgressDialog();
                RefreshUtil.finishRefreshAndLoadMore(refreshLayout);
                if (netResult.isSuccess()) {
                    if (page == 0) {
                        mDataList.clear();
                        mAdapter.setShowNoMoreData(false);
                    }
                    DiscussTagThreadResult tagThreadResult = (DiscussTagThreadResult) netResult.getObject();
                    // A non-empty tag name from the server overrides the title taken from the
                    // intent; search() then uses that title as its keywords.
                    if (tagThreadResult != null && tagThreadResult.getTagName().length() > 0) {
                        titleTextView.setText(tagThreadResult.getTagName());
                    }
                    List<Discuss> discusses;
                    // A null result is treated as an empty page, which also ends paging.
                    if (tagThreadResult == null) {
                        discusses = new ArrayList<>();
                    } else
                        discusses = tagThreadResult.getData();

                    mDataList.addAll(discusses);
                    addBottomInDataList();
                    if (mDataList.isEmpty()) {
                        showEmpty(refreshLayout);
                    } else {
                        showContent();
                    }
                    mAdapter.replaceAll(mDataList);
                    // With page_size 100, a response of 40 threads stops load-more and shows the
                    // no-more-data footer.
                    if (discusses.size() < page_size) {
                        RefreshUtil.finishLoadMoreWithNoMoreData(refreshLayout);
                        mAdapter.setShowNoMoreData(true);
                    }
                    page++;
                } else
                    ToastUtil.showErrorShortToast2(DiscussTagActivity.this, netResult.getErrorMessage());
            }
        });
    }

    /**
     * Walks the whole list again so that only the current last item has the bottom flag, clearing
     * it on the previous last item after a page is appended.
     */
    private void addBottomInDataList() {
        for (int i = 0; i < mDataList.size(); i++) {
            Discuss discuss = mDataList.get(i);
            if (discuss != null) {
                discuss.setBottom(i == mDataList.size() - 1);
            }
        }
    }

    ///////////////////////方法


    @Override
    public void onClick(View view) {
        // Both back views finish the screen; the search icon opens keyword search.
        switch (view.getId()) {
            case R.id.discuss_tag_back_icon:
            case R.id.discuss_tag_back_icon_view:
                finish();
                break;
            case R.id.discuss_tag_search_icon:
                search();
                break;
        }
    }

    private void search() {
        // Searches by the title as currently shown, falling back to the intent name when the view
        // has no text; the tag flag tells the search screen it was started from a tag list.
        String keywords = titleTextView.getText() == null ? name : titleTextView.getText().toString();
        Intent intent = new Intent(this, DiscussSearchActivity.class);
        intent.putExtra(DiscussSearchActivity.Intent_DiscussSearchActivity_Keywords, keywords);
        intent.putExtra(DiscussSearchActivity.Intent_DiscussSearchActivity_FromTag, true);
        startActivity(intent);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.discuss_tag_layout;
    }
}
