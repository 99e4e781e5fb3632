/*
 * Shows a training's discussion forum. onCreate takes the forum from the TrainDetail extra's plan.
 * initView adds a title header with the forum name and sets up pull-to-refresh with load-more off.
 * loadData requests the forum's discussions by its eid and hands the result to
 * TrainDiscussFeedBack. setHeadData fills the moderator views from the forum's moderators.
 */
package com.norlevik.hdms.app.ui.main.train;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.Discuss;
import com.norlevik.hdms.app.model.train.DiscussMonitor;
import com.norlevik.hdms.app.model.train.TrainDetail;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.discuss.adapter.DiscussAdapter;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 培训讨论区：讨论区名称，版主（一位或几位各用一种头部），下面是讨论列表；列表由 TrainDiscussFeedBack 填
 */
public class TrainDiscussActivity extends BaseActivity {

    public static final String Intent_TrainDiscussActivity_train = "Intent_TrainDiscussActivity_train";

    /**
     * These fields are package-private, so the same package, including TrainDiscussFeedBack, can
     * reach them.
     */
    SmartRefreshLayout refreshLayout;
    ListView trainDiscussListview;
    List<Discuss> dataArray = new ArrayList<>();
    DiscussAdapter discussAdapter;
    /**
     * 培训的讨论区（TrainPlan 的 forum）
     */
    Discuss mDiscuss;
    /**
     * The header for a single moderator, or for none.
     */
    View headView;
    /**
     * The header used when there is more than one moderator.
     */
    View mutilHeadView;

    @Override
    protected int getLayoutResource() {
        return R.layout.train_discuss_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrainDetail trainDetail = (TrainDetail) getIntent().getSerializableExtra(Intent_TrainDiscussActivity_train);
        // The extra is required. Without it, or without a plan, this line throws before any view
        // is set up.
        mDiscuss = trainDetail.getPlan().getForum();
        setTitle("讨论区");
        initView();
    }

    @Override
    protected void bindView() {
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.train_discuss_refresh_layout);
        trainDiscussListview = (ListView) findViewById(R.id.train_discuss_listview);
    }

    @Override
    protected void initView() {
        View titleView = View.inflate(this, R.layout.train_discuss_title_layout, null);
        ((TextView) titleView.findViewById(R.id.train_discuss_title)).setText(mDiscuss.getName());
        // The title is added as a list header before super.initView, so it sits above every
        // discussion row.
        trainDiscussListview.addHeaderView(titleView);
        headView = View.inflate(this, R.layout.train_discuss_monitor_layout, null);
        mutilHeadView = View.inflate(this, R.layout.train_discuss_monitors_layout, null);
        addRefreshHeaderAndFooter(refreshLayout);
        // Pull-to-refresh stays enabled. Paging by load-more is switched off, so the forum list is
        // fetched as a single request.
        refreshLayout.setEnableLoadMore(false);
        super.initView();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The forum's eid selects the discussions. The callback object gets this activity so it
        // can update it.
        ApiManager.getInstance().getTrainDiscussList(mDiscuss.getEid(), new TrainDiscussFeedBack(this));
    }

    /**
     * 一位版主：头像和姓名；几位：人数和各自的头像、姓名
     */
    void setHeadData() {
        // The list is assumed non-null, because size() is called on it at once.
        List<DiscussMonitor> monitors = mDiscuss.getMonitors();
        // Two or more moderators use the multi header, showing, for example, "版主（3人）" and one
        // avatar-and-name item each. One or none use the single header.
        if (monitors.size() > 1) {
            ((TextView) mutilHeadView.findViewById(R.id.train_discuss_monitors_count)).setText("版主（" + monitors.size() + "人）");
            LinearLayout layout = (LinearLayout) mutilHeadView.findViewById(R.id.train_discuss_monitors_layout);
            // The item container is cleared first, so calling this again after a refresh does not
            // duplicate moderators.
            layout.removeAllViews();
            for (DiscussMonitor monitor : monitors) {
                View item = View.inflate(this, R.layout.train_monitor_item_layout, null);
                ImageLoaderUtil.displayAvatarImage(monitor.getImage(), (ImageView) item.findViewById(R.id.train_monitor_item_avatar));
                ((TextView) item.findViewById(R.id.train_monitor_item_name)).setText(monitor.getName());
                layout.addView(item);
            }
        } else {
            TextView nameView = (TextView) headView.findViewById(R.id.train_discuss_monitor_name);
            ImageView avatarView = (ImageView) headView.findViewById(R.id.train_discuss_monitor_avatar);
            if (monitors.isEmpty()) {
                nameView.setText("暂无版主");
                // With no moderators, the avatar is hidden and the text reads "暂无版主".
                avatarView.setVisibility(View.GONE);
            } else {
                nameView.setText("版主：" + monitors.get(0).getName());
                // The avatar is shown again because the same header may earlier have been hidden
                // for an empty list.
                avatarView.setVisibility(View.VISIBLE);
                ImageLoaderUtil.displayAvatarImage(monitors.get(0).getImage(), avatarView);
            }
        }
    }
}
