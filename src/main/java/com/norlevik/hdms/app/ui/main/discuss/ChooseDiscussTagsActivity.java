/*
 * Lets the user pick discussion tags from a searchable, paged server list, starting from tags or a
 * ";"-separated keyword string passed in the intent. Selections are kept in two lists, one of eids
 * and one of names, and updated as the adapter reports changes. The name list drives the tag strip
 * at the top and becomes the ";"-joined result. The bottom button either hands that string back to
 * the caller (select mode) or saves it to the thread identified by the passed eid. Each list load
 * carries a sequence number, so only the newest search or page request can change the shown data.
 */
package com.norlevik.hdms.app.ui.main.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.store.CourseTag;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.discuss.adapter.DiscussChooseTagAdapter;
import com.norlevik.hdms.app.ui.main.discuss.model.DiscussChooseTag;
import com.norlevik.hdms.app.ui.main.discuss.model.DiscussForumTagsResult;
import com.norlevik.hdms.app.ui.widget.TTSearchLayout;
import com.norlevik.hdms.app.ui.widget.TagGroup;
import com.norlevik.hdms.app.util.RefreshUtil;
import com.norlevik.hdms.app.util.ToastUtil;
import com.norlevik.hdms.app.util.ViewUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChooseDiscussTagsActivity extends BaseActivity implements View.OnClickListener,
        DiscussChooseTagAdapter.OnSelectedChangeListener, TTSearchLayout.OnSearchListener {

    /**
     * Intent extra keys: the first four are read on start, and the last carries the keyword string
     * back to the caller in select mode.
     */
    public final static String Intent_ChooseDiscussTagsActivity_ThreadEid = "Intent_ChooseDiscussTagsActivity_ThreadEid";
    public final static String Intent_ChooseDiscussTagsActivity_SelectMode = "Intent_ChooseDiscussTagsActivity_SelectMode";
    public final static String Intent_ChooseDiscussTagsActivity_SelectedTags = "Intent_ChooseDiscussTagsActivity_SelectedTags";
    public final static String Intent_ChooseDiscussTagsActivity_Keywords = "Intent_ChooseDiscussTagsActivity_Keywords";
    public final static String Intent_ChooseDiscussTagsActivity_ResultKeywords = "Intent_ChooseDiscussTagsActivity_ResultKeywords";

    private RelativeLayout toolbar;
    private TagGroup tagGroup;
    private TTSearchLayout searchLayout;
    private SmartRefreshLayout refreshLayout;
    private ListView listView;
    private TextView bottomTextView;

    private DiscussChooseTagAdapter adapter;
    private final List<DiscussChooseTag> data = new ArrayList<>();
    /**
     * Both lists are filled from the intent and changed together in onChange. The name list alone
     * is shown and saved, and both lists are used to mark loaded rows as selected.
     */
    private final List<String> selectedEids = new ArrayList<>();
    private final List<String> selectedNames = new ArrayList<>();

    private String threadEid;
    private boolean selectMode;
    /**
     * The current search keyword, sent with every page request; an empty string asks for the
     * unfiltered list.
     */
    private String keyy = "";
    /**
     * The next page index to request. refreshData resets it to 0, and each successful response
     * advances it by one.
     */
    private int page;
    /**
     * Incremented on every loadData. A response whose captured value no longer matches was
     * overtaken by a newer request.
     */
    private int requestSeq;
    private final int page_size = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing thread eid becomes "" so the save request never receives null.
        threadEid = getIntent().getStringExtra(Intent_ChooseDiscussTagsActivity_ThreadEid);
        if (threadEid == null) {
            threadEid = "";
        }
        selectMode = getIntent().getBooleanExtra(Intent_ChooseDiscussTagsActivity_SelectMode, false);
        initSelectedFromIntent();
        // toolbar and bottomTextView must already have been assigned by bindView at this point.
        setToolbarTop(toolbar);
        ViewUtil.addBottomShadow(this, toolbar);
        if (selectMode) {
            bottomTextView.setText("确定");
        }
        initView();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.choose_discuss_tags_layout;
    }

    @Override
    protected void bindView() {
        toolbar = findViewById(R.id.choose_discuss_tags_toolbar);
        tagGroup = findViewById(R.id.choose_discuss_tags_taggroup);
        searchLayout = findViewById(R.id.choose_discuss_tags_search_layout);
        refreshLayout = findViewById(R.id.choose_discuss_tags_refresh_layout);
        listView = findViewById(R.id.choose_discuss_tags_listview);
        bottomTextView = findViewById(R.id.choose_discuss_tags_bottom_textview);

        searchLayout.setOnSearchListener(this);
        bottomTextView.setOnClickListener(this);
        findViewById(R.id.choose_discuss_tags_back_icon_view).setOnClickListener(this);
        findViewById(R.id.choose_discuss_tags_back_icon).setOnClickListener(this);
    }

    @Override
    protected void initView() {
        adapter = new DiscussChooseTagAdapter(this, R.layout.discuss_choose_tag_item_layout, data, this);
        listView.setAdapter(adapter);
        addRefreshHeaderAndFooter(refreshLayout);
        updateBottomButtonState();
        updateTagGroup();
        super.initView();
    }

    private void initSelectedFromIntent() {
        // Only CourseTag entries inside an ArrayList count. Empty eids and names are skipped, and
        // names are added once each, while eids are not checked for duplicates.
        Serializable serializable = getIntent().getSerializableExtra(Intent_ChooseDiscussTagsActivity_SelectedTags);
        if (serializable instanceof ArrayList) {
            for (Object object : (ArrayList<?>) serializable) {
                if (object instanceof CourseTag) {
                    CourseTag tag = (CourseTag) object;
                    if (tag.getEid().length() > 0) {
                        selectedEids.add(tag.getEid());
                    }
                    if (tag.getName().length() > 0 && !selectedNames.contains(tag.getName())) {
                        selectedNames.add(tag.getName());
                    }
                }
            }
        }
        // Fall back to the ";"-separated keyword string when no tag objects were passed
        if (selectedNames.isEmpty()) {
            String keywords = getIntent().getStringExtra(Intent_ChooseDiscussTagsActivity_Keywords);
            if (keywords != null && keywords.length() > 0) {
                // Each piece is trimmed and blanks and repeats are dropped, so "x; y;;x" yields
                // ["x", "y"].
                String[] names = keywords.split(";");
                for (String name : names) {
                    if (name != null && name.trim().length() > 0 && !selectedNames.contains(name.trim())) {
                        selectedNames.add(name.trim());
                    }
                }
            }
        }
    }

    @Override
    protected void firstLoadData() {
        startProgressDialog();
        super.firstLoadData();
    }

    @Override
    protected void refreshData() {
        // Page 0 makes the next successful response clear the list instead of appending to it.
        page = 0;
        super.refreshData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Example: searching "a" and then "b" before the first reply arrives gives seq 1 and then
        // 2. The late reply for "a" sees requestSeq == 2 and is ignored, including its dialog and
        // refresh handling.
        final int seq = ++requestSeq;
        ApiManager.getInstance().searchDiscussTag(keyy, page, page_size, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                // Only the most recent request may update the list and the page.
                if (seq != requestSeq) {
                    return;
                }
                dismissProgressDialog();
                RefreshUtil.finishRefreshAndLoadMore(refreshLayout);
                if (netResult.isSuccess()) {
                    // The clear happens only once a reply succeeds, so a failed refresh leaves the
                    // old rows on screen.
                    if (page == 0) {
                        data.clear();
                    }
                    DiscussForumTagsResult result = (DiscussForumTagsResult) netResult.getObject();
                    // A null result object counts as an empty page.
                    List<DiscussChooseTag> resultList = result == null ? new ArrayList<>() : result.getData();
                    // Rows are marked before being added, so tags chosen on earlier pages or
                    // passed in stay checked when they reappear.
                    applySelectedState(resultList);
                    data.addAll(resultList);
                    resetListStyle();
                    if (data.isEmpty()) {
                        showEmpty(refreshLayout);
                    } else {
                        showContent();
                    }
                    adapter.replaceAll(data);

                    // A page shorter than page_size means the server has nothing more. For
                    // example, 37 rows stops further load-more, while exactly 100 allows one more
                    // request.
                    if (resultList.size() < page_size) {
                        RefreshUtil.finishLoadMoreWithNoMoreData(refreshLayout);
                    }
                    page += 1;
                } else if (netResult.getErrorMessage() != null && netResult.getErrorMessage().length() > 0) {
                    ToastUtil.showErrorShortToast2(ChooseDiscussTagsActivity.this, netResult.getErrorMessage());
                } else {
                    ToastUtil.showShortToast(R.string.net_error);
                }
            }
        });
    }

    private void applySelectedState(List<DiscussChooseTag> resultList) {
        // A row counts as selected if either its eid or its name is already chosen, which covers
        // selections that arrived only as keyword names.
        for (DiscussChooseTag tag : resultList) {
            if (tag != null) {
                tag.setSelected(selectedEids.contains(tag.getEid()) || selectedNames.contains(tag.getName()));
            }
        }
    }

    private void resetListStyle() {
        // The flags are recomputed across the whole list after every append, because the row that
        // was last before a new page is no longer last.
        for (int i = 0; i < data.size(); i++) {
            DiscussChooseTag tag = data.get(i);
            if (tag == null) {
                continue;
            }
            tag.setFirst(i == 0);
            tag.setLast(i == data.size() - 1);
            tag.setBottom(i == data.size() - 1);
        }
    }

    @Override
    public void onChange(DiscussChooseTag item) {
        // Adds the eid and name as a pair only when the eid is new, so reselecting the same row
        // does not duplicate it. Deselecting removes each value from its own list by equality.
        if (item.isSelected()) {
            if (!selectedEids.contains(item.getEid())) {
                selectedEids.add(item.getEid());
                selectedNames.add(item.getName());
            }
        } else {
            selectedEids.remove(item.getEid());
            selectedNames.remove(item.getName());
        }
        updateBottomButtonState();
        updateTagGroup();
    }

    private void updateBottomButtonState() {
        // The button is always enabled, so an empty selection can be confirmed or saved as "".
        ViewUtil.setInputButtonState(bottomTextView, true);
    }

    private void updateTagGroup() {
        tagGroup.setTags(selectedNames);
        tagGroup.submitTag();
    }

    private void save() {
        String keywords = buildKeywords();
        // Select mode saves nothing on the server; the caller receives the keyword string with
        // RESULT_OK.
        if (selectMode) {
            Intent intent = new Intent();
            intent.putExtra(Intent_ChooseDiscussTagsActivity_ResultKeywords, keywords);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        startProgressDialog("保存中", false);
        // The screen closes only after the server confirms; on failure it stays open with the
        // selection intact.
        ApiManager.getInstance().saveThreadTag(threadEid, keywords, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                dismissProgressDialog();
                if (netResult.isSuccess()) {
                    ToastUtil.showShortToast("设置成功");
                    finish();
                } else if (netResult.getErrorMessage() != null && netResult.getErrorMessage().length() > 0) {
                    ToastUtil.showErrorShortToast2(ChooseDiscussTagsActivity.this, netResult.getErrorMessage());
                } else {
                    ToastUtil.showShortToast(R.string.net_error);
                }
            }
        });
    }

    private String buildKeywords() {
        // Example: ["math", "art"] becomes "math;art", the same separator initSelectedFromIntent
        // splits on.
        if (selectedNames.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < selectedNames.size(); i++) {
            if (i > 0) {
                builder.append(";");
            }
            builder.append(selectedNames.get(i));
        }
        return builder.toString();
    }

    @Override
    public void onClearClick() {
        keyy = "";
        // Load-more is switched back on before reloading the unfiltered list from page 0.
        RefreshUtil.setEnable(refreshLayout, true);
        refreshData();
    }

    @Override
    public void onSearchClick(String keyword) {
        // A null keyword is stored as "", the same as clearing the search.
        keyy = keyword == null ? "" : keyword;
        refreshData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choose_discuss_tags_back_icon_view:
            case R.id.choose_discuss_tags_back_icon:
                finish();
                break;
            case R.id.choose_discuss_tags_bottom_textview:
                save();
                break;
            default:
                break;
        }
    }
}
