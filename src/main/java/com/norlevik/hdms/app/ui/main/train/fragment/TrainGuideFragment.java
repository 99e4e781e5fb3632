/*
 * Shows one applied training's guide: its date range, location, partner, target and three rich
 * text sections, and reloads them by pull-to-refresh. The detail comes in through newInstance and
 * is kept both in a field and in the arguments, so onCreateView can restore it when the field is
 * empty. onCreateView binds the views and wires the location button, then onActivityCreated
 * installs the refresh listener. A refresh asks the server for the plan by its eid, parses the
 * reply into a new detail, and on the main thread stops the indicator and fills the views from it.
 */
package com.norlevik.hdms.app.ui.main.train.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.train.TrainDetail;
import com.norlevik.hdms.app.network.CoboJsonHttpResponseHandler;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.network.request.train.ViewAppliedTrainRequest;
import com.norlevik.hdms.app.ui.BaseFragment;
import com.norlevik.hdms.app.ui.main.train.TrainLocationActivity;
import com.norlevik.hdms.app.ui.widget.HtmlBodyLayout;
import com.norlevik.hdms.app.util.DateUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.json.JSONObject;

public class TrainGuideFragment extends BaseFragment{

    /**
     * Set in bindView; refreshData checks it to tell whether the views exist yet.
     */
    private PullToRefreshScrollView trainGuideScrollview;

    private TextView trainGuideDate; // 训练时间
    private TextView trainGuideLocation; // 训练地点
    private TextView trainGuideLocationBtn; // 查看地点
    private TextView trainGuidePartner;
    private TextView trainGuideTarget; // 训练目标

    /**
     * Each of these three layouts gets a text array and a matching image array from the plan in
     * refreshView.
     */
    private HtmlBodyLayout objBodyLayout;
    private HtmlBodyLayout desBodyLayout;
    private HtmlBodyLayout commentBodyLayout;

    /**
     * Replaced wholesale by each successful refresh, so later location clicks and refreshes use
     * the newest plan.
     */
    private TrainDetail trainDetail;

    /**
     * Needs trainDetail and its plan to be non-null; the detail's name becomes the title, and the
     * plan's location text and coordinate go along under the keys below.
     */
    private void showLocation() {
        Intent intent = new Intent(getActivity(), TrainLocationActivity.class);
        intent.putExtra("Intent_TrainLocationActivity_title", trainDetail.getName());
        intent.putExtra("Intent_TrainLocationActivity_location", trainDetail.getPlan().getLocation());
        intent.putExtra("Intent_TrainLocationActivity_latlon", trainDetail.getPlan().getCoordinate());
        startActivity(intent);
    }

    /**
     * The detail is kept in this field and in the arguments, from which a recreated page takes it.
     * Both refreshing and the location button read the plan's eid and location from it.
     */
    public static TrainGuideFragment newInstance(TrainDetail trainDetail) {
        TrainGuideFragment trainGuideFragment = new TrainGuideFragment();
        trainGuideFragment.trainDetail = trainDetail;
        Bundle args = new Bundle();
        args.putSerializable("trainDetail", trainDetail);
        trainGuideFragment.setArguments(args);
        return trainGuideFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the system recreates the fragment it uses the no-argument constructor, so the field
        // is null and the detail is taken back from the arguments written by newInstance.
        if (trainDetail == null) {
            trainDetail = (TrainDetail) getArguments().getSerializable("trainDetail");
        }
        View view = inflater.inflate(R.layout.train_guide_basic_layout, null);
        bindView(view);
        return view;
    }

    @Override
    protected void bindView(View view) {

        trainGuideDate = (TextView) view.findViewById(R.id.train_guide_date);
        trainGuideLocation = (TextView) view.findViewById(R.id.train_guide_location);
        trainGuideLocationBtn = (TextView) view.findViewById(R.id.train_guide_location_btn);
        trainGuidePartner = (TextView) view.findViewById(R.id.train_guide_partner);
        trainGuideTarget = (TextView) view.findViewById(R.id.train_guide_target);

        commentBodyLayout = (HtmlBodyLayout) view.findViewById(R.id.train_guide_comment_body_layout);
        desBodyLayout = (HtmlBodyLayout) view.findViewById(R.id.train_guide_des_body_layout);
        objBodyLayout = (HtmlBodyLayout) view.findViewById(R.id.train_guide_obj_body_layout);

        trainGuideScrollview = (PullToRefreshScrollView) view.findViewById(R.id.train_guide_scrollview);

        // The handler reads trainDetail only when tapped, so it picks up a detail that a refresh
        // has since replaced.
        trainGuideLocationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLocation();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    protected void initView() {
        // Each pull on the scroll view runs refreshData, which must call onRefreshComplete on both
        // its success and failure paths, or the indicator keeps spinning.
        trainGuideScrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshData();
            }
        });
        super.initView();
    }

    @Override
    protected void refreshData() {
        super.refreshData();

        // If the views are not bound yet, no request is sent; the request needs trainDetail and
        // its plan, whose eid selects the training.
        if (trainGuideScrollview != null) {
            ViewAppliedTrainRequest viewAppliedTrainRequest = new ViewAppliedTrainRequest(trainDetail.getPlan().getEid());
            viewAppliedTrainRequest.doRequest(new CoboJsonHttpResponseHandler(new IFeedBack() {
                @Override
                public void feedBack(NetResult result) {
                    // If the request failed or carries no JSON object, the detail and the views
                    // are left unchanged; the refresh indicator stops and the error is shown.
                    JSONObject jsonObject = (JSONObject) result.getObject();
                    if (result.isSuccess() && jsonObject != null) {
                        // The JSON is parsed here in the callback; only the view work below is
                        // posted to the main looper, since the callback's thread is not assumed to
                        // be the main one.
                        trainDetail = JSON.parseObject(jsonObject.toString(), TrainDetail.class);
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                trainGuideScrollview.onRefreshComplete();
                                refreshView();
                            }
                        });
                    } else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                trainGuideScrollview.onRefreshComplete();
                                checkNetWork(result);
                            }
                        });
                    }
                }
            }));
        }
    }

    /**
     * Private and called only after a successful refresh, so the views keep their layout defaults
     * until the first reply arrives. All values come from the plan except partner and target,
     * which sit on the detail itself.
     */
    private void refreshView() {
        // The plan's begin and end are formatted together into one range string by DateUtil.
        trainGuideDate.setText(DateUtil.parseDate(trainDetail.getPlan().getBegin(), trainDetail.getPlan().getEnd(), false));
        trainGuidePartner.setText(trainDetail.getPartner());
        trainGuideTarget.setText(trainDetail.getTarget());
        trainGuideLocation.setText(trainDetail.getPlan().getLocation());


        commentBodyLayout.setBody(trainDetail.getPlan().getComment1Arr(), trainDetail.getPlan().getComment1ImageArr());
        desBodyLayout.setBody(trainDetail.getPlan().getDes1Arr(), trainDetail.getPlan().getDes1ImageArr());
        objBodyLayout.setBody(trainDetail.getPlan().getObjective1Arr(), trainDetail.getPlan().getObjective1ImageArr());

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
