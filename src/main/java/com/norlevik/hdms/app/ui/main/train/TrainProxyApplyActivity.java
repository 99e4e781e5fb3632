/*
 * Lets a user pick people from a server-supplied list and submit a proxy enrollment for them under
 * the parent id passed in the launching intent. loadData fetches pages of up to 100 entries into
 * mDataArray, which the grid adapter displays. The first page also replaces subModel, whose limit
 * and size drive the remaining-places header and the cap that item taps enforce. Taps toggle the
 * checked flag on the shared TrainSub objects, and apply() collects the checked ids, submits them
 * and, on success, returns to TrainDetailActivity. A toolbar search swaps the title for a search
 * view, and a submitted query restarts loading from page 0 with the new searchKey.
 */
package com.norlevik.hdms.app.ui.main.train;

import android.content.Intent;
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
import com.norlevik.hdms.app.model.train.TrainSubModel;
import com.norlevik.hdms.app.network.CoboJsonHttpResponseHandler;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.network.request.train.GetTrainSubListRequest;
import com.norlevik.hdms.app.network.request.train.TrainProxyApplyRequest;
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

import org.json.JSONException;
import org.json.JSONObject;

public class TrainProxyApplyActivity extends BaseActivity {

    /**
     * Intent extra keys read by initView. The boolean extra decides whether the live-plan extra or
     * the train extra is read, and the other of livePlan and trainDetail stays null.
     */
    public static final String Intent_TrainProxyApplyActivity_train = "Intent_TrainProxyApplyActivity_train";
    public static final String Intent_TrainProxyApplyActivity_eparentId = "Intent_TrainProxyApplyActivity_eparentId";
    public static final String Intent_TrainProxyApplyActivity_isFromLiveDetail = "Intent_TrainProxyApplyActivity_isFromLiveDetail";
    public static final String Intent_TrainProxyApplyActivity_liveDetail = "Intent_TrainProxyApplyActivity_liveDetail";

    private TextView trainProxyApplySize, trainProxyApplyLimit;
    private GridView trainProxyApplyList;
    private SmartRefreshLayout refreshLayout;

    /**
     * The annotation marks both bottom buttons for button-title theming when applyTheme runs at
     * the end of initView.
     */
    @ThemeAnotation(needApplyTheme = ThemeType.ThemeTypeButtonTitle)
    private RoundTextView trainProxyApplyBottomLeft;
    @ThemeAnotation(needApplyTheme = ThemeType.ThemeTypeButtonTitle)
    private RoundTextView trainProxyApplyBottomRight;

    private TrainProxyApplyAdapter mAdapter;

    private TrainDetail trainDetail;
    private String eparentId;

    /**
     * Holds the limit and the current selected count from the first page of the latest list. Later
     * pages and item taps only change its size, never replace it.
     */
    private TrainSubModel subModel;

    /**
     * The zero-based page index sent with the next list request. It is reset to 0 by refreshData
     * and advanced only after a successful response, so a failed load retries the same page.
     */
    private int page;
    /**
     * Incremented for each list request. Only the response of the latest request is applied.
     */
    private int requestSeq;
    /**
     * Page size sent to the server, also used to tell whether a returned page was full.
     */
    private final int page_size = 100;
    /**
     * True while the search view replaces the toolbar title; onCreateOptionsMenu reads it to
     * choose between the close menu and the search menu.
     */
    private boolean toggleSearchMode;
    private HikingSearchView mSearchView;
    private TextView titleView;
    private String searchKey = "";
    private Boolean isFromLiveDetail = false;
    private LivePlan livePlan;

    @Override
    protected int getLayoutResource() {
        return R.layout.train_proxy_apply_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void bindView() {
        // Left button opens the list of people already applied, and the right button submits the
        // current selection.
        trainProxyApplySize = (TextView) findViewById(R.id.train_proxy_apply_size);
        trainProxyApplyLimit = (TextView) findViewById(R.id.train_proxy_apply_limit);
        trainProxyApplyList = (GridView) findViewById(R.id.train_proxy_apply_list);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.train_proxy_apply_refresh_layout);
        trainProxyApplyBottomLeft = (RoundTextView) findViewById(R.id.train_proxy_apply_bottom_left);
        trainProxyApplyBottomRight = (RoundTextView) findViewById(R.id.train_proxy_apply_bottom_right);

        trainProxyApplyBottomLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showApplied();
            }
        });

        trainProxyApplyBottomRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
    }

    @Override
    protected void initView() {
        // Exactly one of livePlan or trainDetail is read, and its name becomes the screen title.
        isFromLiveDetail = getIntent().getBooleanExtra(Intent_TrainProxyApplyActivity_isFromLiveDetail,false);
        if (isFromLiveDetail){
            livePlan = (LivePlan) getIntent().getSerializableExtra(Intent_TrainProxyApplyActivity_liveDetail);
            setTitle(livePlan.getName());
        }else {
            trainDetail = (TrainDetail) getIntent().getSerializableExtra(Intent_TrainProxyApplyActivity_train);
            setTitle(trainDetail.getName());
        }
        eparentId = getIntent().getStringExtra(Intent_TrainProxyApplyActivity_eparentId);

        // The adapter is given the same mDataArray instance that loadData fills and item taps
        // mutate, and each change is pushed with replaceAll(mDataArray).
        mAdapter = new TrainProxyApplyAdapter(TrainProxyApplyActivity.this, R.layout.train_proxy_apply_item_layout, mDataArray, false, null);
        trainProxyApplyList.setAdapter(mAdapter);
        trainProxyApplyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TrainSub sub = mDataArray.get(position);
                // Taps on entries already enrolled, or not enrollable, are ignored and leave the
                // count unchanged.
                if (!sub.isEnrolled()) {
                    if(sub.isEnrollable()) {
                        sub.setChecked(!sub.isChecked());
                        if (sub.isChecked()) {
                            // The flag is flipped first and then checked against the cap. With
                            // limit 5 and size 5, a new check is reverted and a dialog is shown.
                            // With size 4 the check stands and size becomes 5. A limit of 0 means
                            // no cap.
                            if (subModel.getLimit() != 0 && subModel.getSize() == subModel.getLimit()) {
                                sub.setChecked(false);
                                final MaterialDialog dialog = new MaterialDialog(TrainProxyApplyActivity.this);
                                dialog.setTitle("提示");
                                dialog.setMessage("超出人数上限");
                                dialog.setNegativeButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            } else {
                                subModel.setSize(subModel.getSize() + 1);
                            }
                        } else {
                            // Unchecking frees a place, so size drops by one.
                            subModel.setSize(subModel.getSize() - 1);
                        }
                        if (subModel.getLimit() == 0) {
                            trainProxyApplySize.setText("无限制");
                            trainProxyApplyLimit.setText("报名人数上限：无限制");
                        } else {
                            // Remaining places are limit minus size, for example limit 10 and size
                            // 3 shows 7.
                            trainProxyApplySize.setText((subModel.getLimit() - subModel.getSize()) + "");
                            trainProxyApplyLimit.setText("报名人数上限：" + subModel.getLimit());
                        }
                        mAdapter.replaceAll(mDataArray);
                    }
                }
            }
        });

        addRefreshHeaderAndFooter(refreshLayout);

        applyTheme();
    }

    @Override
    protected void refreshData() {
        // Page must be 0 before the base refresh, so the next load clears the list and takes a new
        // subModel.
        page = 0;
        super.refreshData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The blocking progress dialog is shown only for a first load into an empty list, so
        // pull-to-refresh and load-more rely on the refresh layout's own indicators.
        if (page == 0 && mDataArray.isEmpty()) {
            startProgressDialog("", false);
        }
        // Each request captures its own sequence number. A response is dropped if a newer request
        // was started meanwhile, for example a search submitted while an older page was still
        // loading.
        final int seq = ++requestSeq;
        new GetTrainSubListRequest(eparentId, searchKey, false, page, page_size)
                .doRequest(new CoboJsonHttpResponseHandler(new IFeedBack() {
                    @Override
                    public void feedBack(NetResult netResult) {
                        if (seq != requestSeq) {
                            return;
                        }
                        dismissProgressDialog();
                        RefreshUtil.finishRefreshAndLoadMore(refreshLayout);
                        if(netResult.isSuccess()){
                            // This local subModel shadows the field. It is stored into the field
                            // only for page 0, while later pages contribute just their subs.
                            TrainSubModel subModel = JSON.parseObject(netResult.getObject().toString(),TrainSubModel.class);
                            if(page == 0){
                                mDataArray.clear();
                                TrainProxyApplyActivity.this.subModel = subModel;
                                if (TrainProxyApplyActivity.this.subModel.getLimit() == 0) {
                                    trainProxyApplySize.setText("无限制");
                                    trainProxyApplyLimit.setText("报名人数上限：无限制");
                                } else {
                                    trainProxyApplySize.setText((TrainProxyApplyActivity.this.subModel.getLimit() - TrainProxyApplyActivity.this.subModel.getSize()) + "");
                                    trainProxyApplyLimit.setText("报名人数上限：" + TrainProxyApplyActivity.this.subModel.getLimit());
                                }
                            }
                            if(subModel != null && subModel.getSubs() != null){
                                mDataArray.addAll(subModel.getSubs());
                                // A page shorter than page_size, for example 37 of 100, marks the
                                // end of the list. A full page uses the overload that is given the
                                // returned count and the page size.
                                if(subModel.getSubs().size() < page_size){
                                    RefreshUtil.finishLoadMoreWithNoMoreData(refreshLayout);
                                } else {
                                    RefreshUtil.finishLoadMoreWithNoMoreData(refreshLayout,subModel.getSubs().size(), page_size);
                                }
                            } else {
                                RefreshUtil.finishLoadMoreWithNoMoreData(refreshLayout);
                            }
                            mAdapter.replaceAll(mDataArray);
                            // Page advances only here, after the items have been appended.
                            page++;
                        }
                    }
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen, including from the applied list, reloads from page 0 and
        // replaces mDataArray with freshly parsed items.
        refreshData();
    }

    /**
     * Backing list shared with the adapter. Its entries' checked flags are the selection that
     * apply() reads.
     */
    private List<TrainSub> mDataArray = new ArrayList<>();

    private void showApplied() {
        Intent intent = new Intent(this, TrainProxyApplyStudentActivity.class);
        // These extra keys are written as literals here, so they must match the names the
        // applied-list screen reads.
        intent.putExtra("Intent_TrainProxyApplyStudentActivity_eparentId", eparentId);
        intent.putExtra("Intent_TrainProxyApplyStudentActivity_isFromLiveDetail",isFromLiveDetail);
        if (isFromLiveDetail){
            intent.putExtra("Intent_TrainProxyApplyStudentActivity_liveDetail",livePlan);
        }else {
            intent.putExtra("Intent_TrainProxyApplyStudentActivity_train", trainDetail);
        }
        startActivity(intent);
    }

    private void apply() {
        // Collects the id of every checked entry across all loaded pages, converted to Long for
        // the request.
        final List<Long> checkedArray = new ArrayList<Long>();
        for (TrainSub trainSub : mDataArray) {
            if (trainSub.isChecked()) {
                checkedArray.add(Long.valueOf(trainSub.getId()));
            }
        }
        // With nothing checked, only a prompt is shown and no request is made.
        if (checkedArray.isEmpty()) {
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
        } else {
            final MaterialDialog dialog = new MaterialDialog(this);
            dialog.setTitle("提示");
            dialog.setMessage("您是否要确认报名?");
            dialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The checked ids captured before the dialog opened are what get submitted,
                    // even if the selection changes while the dialog is visible.
                    startProgressDialog("报名...", false);
                    new TrainProxyApplyRequest(eparentId, checkedArray)
                            .doRequest(new CoboJsonHttpResponseHandler(new IFeedBack() {
                                @Override
                                public void feedBack(NetResult netResult) {
                                    dismissProgressDialog();
                                    // For status -1, the first entry of the msgs array in the
                                    // response body becomes the error message shown by
                                    // checkNetWork. If that parsing throws, the message is set to
                                    // null.
                                    if (netResult.getStatusCode() == -1) {
                                        String msg = null;
                                        try {
                                            msg = ((JSONObject) netResult.getObject()).getJSONArray("msgs").getJSONObject(0).getString("msg");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        netResult.setErrorMessage(msg);
                                    }
                                    if (checkNetWork(netResult)) {
                                        Intent intent = new Intent(TrainProxyApplyActivity.this, TrainDetailActivity.class);
                                        // CLEAR_TOP with SINGLE_TOP brings an existing
                                        // TrainDetailActivity in the back stack to the front and
                                        // removes the activities above it, this one included,
                                        // instead of stacking a new copy.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                }
                            }));
                }
            });
            dialog.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When search is active, the close action replaces the search icon.
        if (toggleSearchMode) {
            this.getMenuInflater().inflate(R.menu.close, menu);
            TextView v = (TextView) menu.findItem(R.id.close).getActionView().findViewById(R.id.menu_close);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing search hides the keyboard, clears the query and searchKey, puts the
                    // saved title view back in place of the search view, rebuilds the menu and
                    // reloads from page 0.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                    mSearchView.setQuery("", false);
                    searchKey = "";
                    toggleSearchMode = false;
                    getToolbar().removeView(mSearchView);
                    getToolbar().addView(titleView);
                    supportInvalidateOptionsMenu();
                    refreshData();
                }
            });
        } else {
            this.getMenuInflater().inflate(R.menu.train_search, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.train_search_menu) {
            // The search view is built once and reused on later openings, keeping its listener.
            if (mSearchView == null) {
                mSearchView = new HikingSearchView(this);
                mSearchView.setTextColor(getResources().getColor(R.color._333333));
                mSearchView.setQueryHint("请输入学员的名称...");
                mSearchView.setIconifiedByDefault(true);
                mSearchView.onActionViewExpanded();
                mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        searchKey = query;
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                        refreshData();
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Returning false here means typing alone never reloads; only a submitted
                        // query changes searchKey.
                        return false;
                    }
                });
            }

            // Replace the toolbar title with the search view
            for (int i = 0; i < getToolbar().getChildCount(); i++) {
                if (getToolbar().getChildAt(i) instanceof TextView) {
                    titleView = (TextView) getToolbar().getChildAt(i);
                    getToolbar().removeViewAt(i);
                    break;
                }
            }
            getToolbar().addView(mSearchView);
            toggleSearchMode = true;
            // Invalidating the menu makes onCreateOptionsMenu run again with toggleSearchMode set,
            // so the close action replaces the search icon.
            supportInvalidateOptionsMenu();
        }
        return super.onOptionsItemSelected(item);
    }
}
