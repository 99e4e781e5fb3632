/*
 * Shows one training's details. onCreate reads the eid and a provisional title from the intent.
 * loadData fetches the training by eid behind a progress dialog; on a good result it parses the
 * JSON into a TrainDetail, replaces the title with the server's name, and fills the name, date
 * range, location and bottom status bar.
 */
package com.norlevik.hdms.app.ui.main.train;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.train.TrainDetail;
import com.norlevik.hdms.app.network.CoboJsonHttpResponseHandler;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.network.request.train.ViewAppliedTrainRequest;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.util.DateUtil;

/**
 * 培训：按 eid 取培训详情，显示名称、时间、地点和底部的状态栏
 */
public class TrainDetailActivity extends BaseActivity {

    /**
     * The name extra is only the title shown until the detail arrives.
     */
    public static final String Intent_TrainDetailActivity_name = "Intent_TrainDetailActivity_name";
    /**
     * The key of the training to fetch. It is read in onCreate and sent by loadData.
     */
    public static final String Intent_TrainDetailActivity_eid = "Intent_TrainDetailActivity_eid";

    private String eid;
    /**
     * Holds the last parsed detail. It stays null until a request succeeds.
     */
    private TrainDetail trainDetail;

    private TextView nameTextView;
    private TextView dateTextView;
    private TextView locationTextView;
    private TrainBottomView trainBottomView;

    @Override
    protected int getLayoutResource() {
        return R.layout.train_detail_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eid = getIntent().getStringExtra(Intent_TrainDetailActivity_eid);
        // A provisional title. It is overwritten with the server's name once the detail loads.
        setTitle(getIntent().getStringExtra(Intent_TrainDetailActivity_name));
        initView();
    }

    @Override
    protected void bindView() {
        nameTextView = (TextView) findViewById(R.id.train_detail_name);
        dateTextView = (TextView) findViewById(R.id.train_detail_date);
        locationTextView = (TextView) findViewById(R.id.train_detail_location);
        trainBottomView = (TrainBottomView) findViewById(R.id.train_bottom_view);
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The dialog is dismissed first thing in the callback, whether or not the result passes
        // checkNetWork.
        startProgressDialog();
        new ViewAppliedTrainRequest(eid).doRequest(new CoboJsonHttpResponseHandler(new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                dismissProgressDialog();
                if (checkNetWork(netResult)) {
                    // The result object is turned into text and parsed again as TrainDetail. The
                    // plan is then assumed present, because the date, location and status bar all
                    // read from it.
                    trainDetail = JSON.parseObject(netResult.getObject().toString(), TrainDetail.class);
                    setTitle(trainDetail.getName());
                    nameTextView.setText(trainDetail.getName());
                    // The text is built from the plan's begin and end by DateUtil.parseDate.
                    dateTextView.setText(DateUtil.parseDate(trainDetail.getPlan().getBegin(), trainDetail.getPlan().getEnd(), false));
                    locationTextView.setText(trainDetail.getPlan().getLocation());
                    trainBottomView.setUp(trainDetail);
                }
            }
        }));
    }
}
