/*
 * Lists the students under one parent id in a paged grid and lets the user tick several of them.
 * After a confirmation dialog it cancels their proxy applications. The intent extras choose a live
 * plan or a training detail for the title, and the parent id goes into every list request.
 * loadData fetches 100 rows per page into dataArray, which the adapter, the item clicks and
 * apply() all share. refreshData restarts from page 0, and toolbar search swaps the title for a
 * search view and reloads with a keyword; late list replies are dropped by a sequence counter.
 */
package com.norlevik.hdms.app.ui.main.train;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.alibaba.fastjson.JSON;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.livestreaming.LivePlan;
import com.norlevik.hdms.app.model.train.TrainDetail;
import com.norlevik.hdms.app.model.train.TrainSub;
import com.norlevik.hdms.app.model.train.TrainSubSearchModel;
import com.norlevik.hdms.app.network.CoboJsonHttpResponseHandler;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.network.request.train.GetTrainSubListRequest;
import com.norlevik.hdms.app.network.request.train.TrainProxyApplyCancelRequest;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.train.adapter.TrainProxyApplyAdapter;
import com.norlevik.hdms.app.ui.widget.HikingSearchView;
import com.norlevik.hdms.app.ui.widget.RoundTextView;
import com.norlevik.hdms.app.util.RefreshUtil;
import com.norlevik.hdms.app.util.ThemeAnotation;
import com.norlevik.hdms.app.util.ThemeType;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

public class TrainProxyApplyStudentActivity extends BaseActivity {
    public static final String Intent_TrainProxyApplyStudentActivity_train = "Intent_TrainProxyApplyStudentActivity_train";
    public static final String Intent_TrainProxyApplyStudentActivity_liveDetail = "Intent_TrainProxyApplyStudentActivity_liveDetail";
    /**
     * The boolean extra decides which of the two serialized objects initView reads, so only one of
     * livePlan and trainDetail is set and the other stays null.
     */
    public static final String Intent_TrainProxyApplyStudentActivity_isFromLiveDetail = "Intent_TrainProxyApplyStudentActivity_isFromLiveDetail";
    public static final String Intent_TrainProxyApplyStudentActivity_eparentId = "Intent_TrainProxyApplyStudentActivity_eparentId";
    public static final String Intent_TrainProxyApplyStudentActivity_data = "Intent_TrainProxyApplyStudentActivity_data";
    public static final String Intent_TrainProxyApplyStudentActivity_sub = "Intent_TrainProxyApplyStudentActivity_sub";

    /**
     * Zero-based index of the next page to fetch. refreshData resets it, and it advances only
     * after a successful reply, so a failed request is retried with the same index.
     */
    private int page;
    /**
     * Incremented for each list request; a reply whose captured number no longer matches this
     * value is ignored.
     */
    private int requestSeq;
    private final int page_size = 100;
    /**
     * Number of cancel requests in the current batch that are still waiting for a reply.
     */
    private int count;
    private String searchKey = "";
    private Boolean isFromLiveDetail = false;
    private String eparentId;
    private TrainDetail trainDetail;
    private LivePlan livePlan;
    private TrainSubSearchModel subModel;
    private List<TrainSub> dataArray = new ArrayList<>();
    private GridView trainProxyApplyStudentList;
    private SmartRefreshLayout refreshLayout;
    private TrainProxyApplyAdapter mAdapter;
    private TextView trainProxyApplyStudentLimit;

    @ThemeAnotation(needApplyTheme = ThemeType.ThemeTypeButtonTitle)
    private RoundTextView trainProxyApplyStudentBottomLeft;

    private HikingSearchView mSearchView;
    /**
     * Chooses which menu onCreateOptionsMenu inflates: the close menu while the search view is on
     * the toolbar, the search menu otherwise.
     */
    private boolean toggleSearchMode;
    /**
     * Holds the toolbar's title view while it is detached for search, so that closing search can
     * put it back.
     */
    private TextView titleView;

    @Override
    protected int getLayoutResource() {
        return R.layout.train_proxy_apply_student_layout;
    }

    @Override
    protected void initView() {
        // This method uses the view fields assigned in bindView, so bindView must already have
        // run; otherwise setAdapter and the listener calls fail on null views.
        isFromLiveDetail = getIntent().getBooleanExtra(Intent_TrainProxyApplyStudentActivity_isFromLiveDetail,false);
        if (isFromLiveDetail){
            livePlan = (LivePlan) getIntent().getSerializableExtra(Intent_TrainProxyApplyStudentActivity_liveDetail);
            setTitle(livePlan.getName());
        }else {
            trainDetail = (TrainDetail) getIntent().getSerializableExtra(Intent_TrainProxyApplyStudentActivity_train);
            setTitle(trainDetail.getName());
        }

        eparentId = getIntent().getStringExtra(Intent_TrainProxyApplyStudentActivity_eparentId);

        page = 0;
        // The adapter gets the same dataArray list that loadData fills and apply scans, and
        // replaceAll pushes every change to it.
        mAdapter = new TrainProxyApplyAdapter(this,R.layout.train_proxy_apply_item_layout,dataArray,true,null);
        trainProxyApplyStudentList.setAdapter(mAdapter);
        addRefreshHeaderAndFooter(refreshLayout);

        // Tapping an item toggles its selection
        trainProxyApplyStudentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The checked flag lives on the TrainSub object itself. Ticks survive when later
                // pages are appended, but they are lost when a page 0 reply clears the list and
                // parses fresh objects.
                TrainSub sub = dataArray.get(position);
                sub.setChecked(!sub.isChecked());
                mAdapter.replaceAll(dataArray);
            }
        });

        applyTheme();
    }

    @Override
    protected void refreshData() {
        // Resets to the first page before the base refresh, so the page 0 branch in the reply
        // replaces the list instead of appending to it.
        page = 0;
        super.refreshData();
    }

    @Override
    protected void loadData() {
        super.loadData();

        // The blocking progress dialog appears only for a first load into an empty list;
        // pull-to-refresh and load-more rely on the refresh layout's own indicators.
        if (page == 0 && dataArray.isEmpty()){
            startProgressDialog("", false);
        }

        // Example: a search is submitted while request 2 is still pending, so it sends request 3.
        // When reply 2 arrives, its seq 2 differs from requestSeq 3, and it returns before
        // touching the dialog or the list.
        final int seq = ++requestSeq;
        GetTrainSubListRequest request = new GetTrainSubListRequest(eparentId,searchKey,true,page,page_size);
        request.doRequest(new CoboJsonHttpResponseHandler(new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                if (seq != requestSeq) {
                    return;
                }
                // Runs on every outcome of the latest request. On failure, dataArray and page stay
                // as they were, so the same page is asked for again.
                dismissProgressDialog();
                RefreshUtil.finishRefreshAndLoadMore(refreshLayout);
                if (netResult.isSuccess()) {
                    TrainSubSearchModel model = JSON.parseObject(netResult.getObject().toString(), TrainSubSearchModel.class);

                    // The list is cleared only when the first-page reply arrives, so the old rows
                    // stay visible during a refresh. subModel keeps only the first page's model.
                    if (page == 0) {
                        dataArray.clear();
                        subModel = model;
                    }

                    if (model == null || model.getData() == null) {
                        // A missing model or data list ends paging, and the count label keeps its
                        // previous text.
                        RefreshUtil.finishLoadMoreWithNoMoreData(refreshLayout);
                    } else {
                        dataArray.addAll(model.getData());
                        // The label shows the server's total, not the number of rows loaded so
                        // far.
                        trainProxyApplyStudentLimit.setText(model.getTotal()+"");
                        // Example with page_size 100: a reply of 37 rows is short, so load-more
                        // stops. A full 100-row reply goes to the overload that also receives the
                        // row count and the page size.
                        if (model.getData().size() < page_size) {
                            RefreshUtil.finishLoadMoreWithNoMoreData(refreshLayout);
                        } else {
                            RefreshUtil.finishLoadMoreWithNoMoreData(refreshLayout, model.getData().size(), page_size);
                        }
                    }
                    mAdapter.replaceAll(dataArray);
                    // Advancing only after the append means the next load-more asks for the
                    // following page.
                    page++;

                }
            }
        }));
    }

    @Override
    protected void bindView() {
        trainProxyApplyStudentLimit = (TextView) findViewById(R.id.train_proxy_apply_student_limit);
        trainProxyApplyStudentList = (GridView) findViewById(R.id.train_proxy_apply_student_list);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.train_proxy_apply_student_refresh_layout);
        trainProxyApplyStudentBottomLeft = (RoundTextView) findViewById(R.id.train_proxy_apply_student_bottom_left);

        trainProxyApplyStudentBottomLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
    }

    private void apply(){
        // Checked rows are gathered from every page loaded so far, not only the rows on screen.
        final List<TrainSub> checkedArray = new ArrayList<>();
        for (TrainSub sub : dataArray) {
            if (sub.isChecked()){
                checkedArray.add(sub);
            }
        }

        // When nothing is ticked, a dialog with a single dismiss button appears and no request is
        // sent.
        if (checkedArray.isEmpty()){
            final MaterialDialog dialog = new MaterialDialog(this);
            dialog.setTitle("提示");
            dialog.setMessage("请选择人员");
            dialog.setNegativeButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else {
            final MaterialDialog deleteDialog = new MaterialDialog(this);
            deleteDialog.setTitle("提示");
            deleteDialog.setMessage("您是否要确认删除?");
            deleteDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                }
            });

            deleteDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDialog.dismiss();
                    startProgressDialog("删除报名...",false);
                    // count is set before any request goes out so that each reply can decrement
                    // it. One cancel request is sent per checked row, keyed by its en_eid.
                    count = checkedArray.size();
                    for (TrainSub trainSub : checkedArray) {
                        TrainProxyApplyCancelRequest request = new TrainProxyApplyCancelRequest(trainSub.getEn_eid());
                        request.doRequest(new CoboJsonHttpResponseHandler(new IFeedBack() {
                            @Override
                            public void feedBack(NetResult netResult) {
                                count--;
                                // Example: three checked rows set count to 3, and the replies
                                // bring it to 2, 1, then 0. Only at 0 is the progress dialog
                                // closed, and only the success of that final reply decides whether
                                // the list reloads from page 0.
                                if (count == 0){
                                    dismissProgressDialog();
                                    if (netResult.isSuccess()){
                                        refreshData();
                                    }
                                }
                            }
                        }));
                    }
                }
            });
            deleteDialog.show();


        }


    }

    /**
     * Called again after each supportInvalidateOptionsMenu in onOptionsItemSelected, so the
     * inflated menu follows toggleSearchMode.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //加载视图资源
        if (toggleSearchMode)
            getMenuInflater().inflate(R.menu.close, menu);
        else
            getMenuInflater().inflate(R.menu.train_search,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.train_search_menu) {
            // The search view is built once and reused; later opens only add it back to the
            // toolbar.
            if(mSearchView == null) {
                mSearchView = new HikingSearchView(this);
                mSearchView.setTextColor(getResources().getColor(R.color._333333));
                mSearchView.setQueryHint("请输入学员的名称...");
                mSearchView.setIconifiedByDefault(true);
                mSearchView.onActionViewExpanded();
                mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // A submitted query becomes the list filter and restarts loading from page
                        // 0. Text changes alone return false and start no request.
                        searchKey = query;
                        /*获取InputMethodManager，隐藏软键盘*/
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                        refreshData();
                        return true;
                    }
                    @Override
                    public boolean onQueryTextChange(String newText) {
                        return false;
                    }
                });
            }
            // The first TextView child of the toolbar is treated as the title. It is removed and
            // remembered, and the search view takes its place.
            for (int i = 0;i < getToolbar().getChildCount();i++) {
                if (getToolbar().getChildAt(i) instanceof TextView) {
                    titleView = (TextView) getToolbar().getChildAt(i);
                    getToolbar().removeViewAt(i);
                    break;
                }
            }
            getToolbar().addView(mSearchView);
            toggleSearchMode = true;
            supportInvalidateOptionsMenu();
        } else if (item.getItemId() == R.id.close) {
            /*获取InputMethodManager，隐藏软键盘*/
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Closing relies on search having been opened first, because mSearchView and titleView
            // are only assigned in the search branch.
            imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
            // Clearing both the view's text and searchKey before refreshData makes the reload run
            // without the old keyword.
            mSearchView.setQuery("",false);
            searchKey = "";
            toggleSearchMode = false;
            getToolbar().removeView(mSearchView);
            getToolbar().addView(titleView);
            supportInvalidateOptionsMenu();
            refreshData();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when nothing has been loaded, so returning to the screen keeps the loaded
        // rows and their ticks.
        if (dataArray.isEmpty()) {
            refreshData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent extras and the adapter are set up here. The first list request comes from
        // onResume, while dataArray is still empty.
        initView();
    }
}
