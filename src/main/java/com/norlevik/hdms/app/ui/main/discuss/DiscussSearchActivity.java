/*
 * Searches discussion threads page by page and shows them in a pull-to-refresh list, with a strip
 * summarising the active advanced filters. All search state lives in one AdvancedSearch object.
 * The launching intent seeds it with a parent id and tag keywords, a submitted query rebuilds it,
 * and the advanced search screen returns a replacement through onActivityResult. Each of these
 * paths re-splits the query into the highlight terms shared with the adapter and then calls
 * refreshData, which resets page to 0 so that a following loadData response replaces the list
 * instead of appending to it.
 */
package com.norlevik.hdms.app.ui.main.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.Discuss;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.discuss.adapter.DiscussAdapter;
import com.norlevik.hdms.app.ui.main.discuss.model.AdvancedSearch;
import com.norlevik.hdms.app.ui.widget.HikingSearchView;
import com.norlevik.hdms.app.util.RefreshUtil;
import com.norlevik.hdms.app.util.ToastUtil;
import com.norlevik.hdms.app.util.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class DiscussSearchActivity extends BaseActivity {

    /**
     * Extra keys read in onCreate (keywords, parent id, tag flag) and in onActivityResult (model);
     * DiscussTagActivity uses the keywords and tag-flag keys when it starts this screen.
     */
    public static final String Intent_DiscussSearchActivity_Keywords = "Intent_DiscussSearchActivity_Keywords";
    public static final String Intent_DiscussSearchActivity_Model = "Intent_DiscussSearchActivity_Model";
    public static final String Intent_DiscussSearchActivity_eparent_id = "Intent_DiscussSearchActivity_eparent_id";
    public static final String Intent_DiscussSearchActivity_FromTag = "Intent_DiscussSearchActivity_FromTag";
    /**
     * Request code for the advanced search screen; onActivityResult acts only on results that
     * carry this code.
     */
    public static final int Intent_DiscussSearchActivity_Code = 10;

    private HikingSearchView searchView;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;


    private RelativeLayout mToolbar;
    private LinearLayout topLayout;

    private TextView creatorTextView;
    private TextView threadTypeTextView;
    private TextView threadTagTextView;
    private TextView forumTextView;
    private TextView beforeTextView;
    private TextView afterTextView;

    /**
     * Backing list for the adapter; it is cleared for page 0 and appended to for later pages.
     */
    private final List<Discuss> mDataList = new ArrayList<>();
    private DiscussAdapter mAdapter;

    /**
     * Zero-based page index sent to the server. It advances only after a successful response, so a
     * failed load requests the same page again.
     */
    private int page;
    /**
     * A response with fewer items than this is taken as the last page.
     */
    private final int page_size = 20;

    /**
     * Never null after onCreate, because an absent extra becomes the empty string.
     */
    private String eparent_id;

    /**
     * Passed to the advanced search screen and updated from its result; it is false unless the
     * launcher sets it.
     */
    private boolean fromTag;
    private String keyWord;

    private AdvancedSearch advancedSearch;

    /**
     * Highlight terms from the current query, handed to the adapter in initView; parseKeys clears
     * and refills this same list object rather than replacing it.
     */
    private List<String> keys = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // searchView is used below, so the base onCreate must already have run bindView.
        super.onCreate(savedInstanceState);
        eparent_id = getIntent().getStringExtra(Intent_DiscussSearchActivity_eparent_id);
        if (eparent_id == null) {
            eparent_id = "";
        }

        fromTag = getIntent().getBooleanExtra(Intent_DiscussSearchActivity_FromTag, false);

        String keywords = getIntent().getStringExtra(Intent_DiscussSearchActivity_Keywords);
        if (keywords == null) {
            keywords = "";
        }

        advancedSearch = new AdvancedSearch();
        advancedSearch.setEparent_id(eparent_id);
        // An empty keyword extra leaves the AdvancedSearch default untouched.
        if (keywords.length() > 0) {
            advancedSearch.setKeywords(keywords);
        }
        searchView.setQueryHint("多词用空格隔开");
        searchView.setTextColor(getResources().getColor(R.color._999999));
        searchView.setHintTextColor(getResources().getColor(R.color._999999));
        searchView.setIconifiedByDefault(true);
        searchView.onActionViewExpanded();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // A typed query starts a fresh AdvancedSearch that keeps only the parent id and
                // the tag keywords. Author, date and type filters chosen earlier are dropped, and
                // the filter strip is hidden.
                keyWord = query;
                String keys = advancedSearch.getKeywords();
                advancedSearch = new AdvancedSearch();
                advancedSearch.setParam(keyWord);
                advancedSearch.setEparent_id(eparent_id);
                advancedSearch.setKeywords(keys);
                setUpTopLayout(true);
                parseKeys();
                refreshData();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to the default handling; searching happens
                // only on submit.
                return false;
            }
        });
        setToolbarTop(mToolbar);
        initView();
    }

    @Override
    protected void bindView() {
        searchView = findViewById(R.id.discuss_search_view);
        refreshLayout = findViewById(R.id.discuss_search_refresh_layout);
        listView = findViewById(R.id.discuss_search_listview);
        mToolbar = findViewById(R.id.discuss_forum_toolbar);
        topLayout = findViewById(R.id.discuss_search_top_layout);

        creatorTextView = findViewById(R.id.discuss_search_creator_textview);
        threadTypeTextView = findViewById(R.id.discuss_search_thread_type_textview);
        threadTagTextView = findViewById(R.id.discuss_search_thread_tag_textview);
        forumTextView = findViewById(R.id.discuss_search_forum_textview);
        beforeTextView = findViewById(R.id.discuss_search_before_textview);
        afterTextView = findViewById(R.id.discuss_search_after_textview);

        findViewById(R.id.discuss_search_back_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        findViewById(R.id.discuss_search_back_icon_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        findViewById(R.id.discuss_search_sort_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sort();
            }
        });
    }

    /**
     * Splits on single spaces and drops empty pieces. The query "rain  gear" with two spaces gives
     * the pieces rain, empty and gear, and keeps rain and gear. A null keyWord leaves the list
     * empty.
     */
    private void parseKeys() {
        keys.clear();
        if (this.keyWord != null) {
            String[] keys = this.keyWord.split(" ");
            if (keys.length > 0) {
                for (String key : keys) {
                    if (key.replace(" ", "").length() > 0) {
                        this.keys.add(key);
                    }
                }
            }
        }
    }

    @Override
    protected void initView() {
        addRefreshHeaderAndFooter(refreshLayout);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The position is checked against the list before use.
                if (i >= 0 && mDataList.size() > i) {
                    Discuss discuss = mDataList.get(i);
                    if (discuss != null) {
                        Intent intent = new Intent(DiscussSearchActivity.this, DiscussThreadDetailActivity.class);
                        intent.putExtra("Intent_DiscussThreadDetailActivity_Eid", discuss.getEid());
                        startActivity(intent);
                    }
                }
            }
        });

        mAdapter = new DiscussAdapter(this, R.layout.discuss_item_layout, mDataList, keys, true);
        listView.setAdapter(mAdapter);
        super.initView();
    }

    @Override
    protected void refreshData() {
        // Page 0 makes the next response clear the list instead of appending to it.
        page = 0;
        super.refreshData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Shown for every page, including load-more; the callback dismisses it whether the call
        // succeeds or fails.
        startProgressDialog("搜索中", false);
        // The callback reads page again, so it still holds the requested page until the page++ at
        // the end of a successful response.
        ApiManager.getInstance().discussSearch(1, false, advancedSearch, page, page_size, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                dismissProgressDialog();
                RefreshUtil.finishRefreshAndLoadMore(refreshLayout);
                if (netResult.isSuccess()) {
                    if (page == 0) {
                        mDataList.clear();
                        mAdapter.setShowNoMoreData(false);
                    }

                    List<Discuss> discusses = (List<Discuss>) netResult.getObject();
                    mDataList.addAll(discusses);
                    addBottomInDataList();
                    // A short page ends paging. With page_size 20, a response of 7 items stops
                    // further load-more and shows the no-more-data footer, while a full page of 20
                    // leaves load-more open.
                    if (discusses != null && discusses.size() < page_size) {
                        RefreshUtil.finishLoadMoreWithNoMoreData(refreshLayout);
                        mAdapter.setShowNoMoreData(true);
                    }

                    // With no results the filter strip is hidden along with the list.
                    if (mDataList.isEmpty()) {
                        topLayout.setVisibility(View.GONE);
                        showEmpty(refreshLayout);
                    } else {
                        showContent();
                    }
                    mAdapter.replaceAll(mDataList);

                    page++;
                } else
                    ToastUtil.showErrorShortToast2(netResult.getErrorMessage());
            }
        });
    }

    /**
     * Flags only the last item as the bottom one. The whole list is walked again because appending
     * moves the end: when a second page grows 20 items to 27, item 19 is cleared and item 26 is
     * set.
     */
    private void addBottomInDataList() {
        for (int i = 0; i < mDataList.size(); i++) {
            Discuss discuss = mDataList.get(i);
            if (discuss != null) {
                discuss.setBottom(i == mDataList.size() - 1);
            }
        }
    }

    /**
     * Passing true just hides the strip. Otherwise each filter row shows its value, or a dash when
     * the value is empty, so the getters must return non-null strings. The tag row tests
     * getKeywords_value but prints getKeywords, and shows the word for "all" when it is empty.
     */
    private void setUpTopLayout(boolean gone) {
        if (gone) {
            topLayout.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            if (advancedSearch.getParam2().length() > 0) {
                creatorTextView.setText("发布作者：" + advancedSearch.getParam2());
            } else {
                creatorTextView.setText("发布作者：-");
            }
            if (advancedSearch.getEparentName().length() > 0) {
                forumTextView.setText("所属话题：" + advancedSearch.getEparentName());
            } else {
                forumTextView.setText("所属话题：-");
            }
            if (advancedSearch.getEeday().length() > 0) {
                beforeTextView.setText("发布早于：" + advancedSearch.getEeday());
            } else {
                beforeTextView.setText("发布早于：-");
            }
            if (advancedSearch.getBbday().length() > 0) {
                afterTextView.setText("发布晚于：" + advancedSearch.getBbday());
            } else {
                afterTextView.setText("发布晚于：-");
            }
            if (advancedSearch.getThread_type().length() > 0) {
                threadTypeTextView.setText("帖子类型：" + advancedSearch.getThread_type());
            } else {
                threadTypeTextView.setText("帖子类型：-");
            }
            if (advancedSearch.getKeywords_value().length() > 0) {
                threadTagTextView.setText("帖子标签：" + advancedSearch.getKeywords());
            } else {
                threadTagTextView.setText("帖子标签：全部");
            }
        }
    }

    ///////////////////////方法

    private void back() {
        finish();
    }

    private void sort() {
        // The text currently in the box is copied into the model first, so the advanced search
        // screen also opens with a query that was never submitted.
        advancedSearch.setParam(searchView.getText());
        Intent intent = new Intent(this, DiscussAdvancedSearchActivity.class);
        intent.putExtra("Intent_DiscussAdvancedSearchActivity_model", advancedSearch);
        intent.putExtra("Intent_DiscussAdvancedSearchActivity_FromTag", fromTag);
        startActivityForResult(intent, Intent_DiscussSearchActivity_Code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and other request codes are ignored.
        if (requestCode == Intent_DiscussSearchActivity_Code && resultCode == RESULT_OK) {
            // The returned model replaces the current one entirely, including its query, which
            // becomes the new keyWord and search text.
            advancedSearch = (AdvancedSearch) data.getSerializableExtra(Intent_DiscussSearchActivity_Model);
            // Keeps the current flag when the result carries none.
            fromTag = data.getBooleanExtra("Intent_DiscussAdvancedSearchActivity_FromTag", fromTag);
            keyWord = advancedSearch.getParam();
            searchView.setText(keyWord);
            parseKeys();
            // Unlike a typed query, an advanced result shows the filter strip.
            setUpTopLayout(false);
            refreshData();
            Utils.hiddenKeyboard();
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.discuss_search_layout;
    }
}
