/*
 * Runs the check-in screen for one training phase. It reads a TrainDetail and a phase id from the
 * launching intent, fetches the phase, and goes through the phase's flags to decide between
 * showing success, showing an error, or sending a check-in request. A success loads the list of
 * people already checked in into a grid that shows at most five of them. The action button's tag
 * carries the screen state: 1 retries the whole flow and 2 closes the screen. A location callback
 * can reverse-geocode a fix and reports an error when the fix is too far from the plan's
 * coordinate.
 */
package com.norlevik.hdms.app.ui.main.train;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.model.ThemeConfigsSingleton;
import com.norlevik.hdms.app.model.train.TrainDetail;
import com.norlevik.hdms.app.model.train.TrainPhase;
import com.norlevik.hdms.app.model.train.TrainQianDao;
import com.norlevik.hdms.app.model.train.TrainQianDao2Model;
import com.norlevik.hdms.app.model.train.TrainQianDaoModel;
import com.norlevik.hdms.app.network.CoboJsonHttpResponseHandler;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.network.request.train.GetTrainQianDaoRequest;
import com.norlevik.hdms.app.network.request.train.TrainPhaseViewRequest;
import com.norlevik.hdms.app.network.request.train.TrainSign2Request;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.train.adapter.TrainSigned2Adapter;
import com.norlevik.hdms.app.ui.widget.NoScrollGridView;
import com.norlevik.hdms.app.ui.widget.RoundTextView;
import com.norlevik.hdms.app.ui.widget.TTCircularLoadingView;
import com.norlevik.hdms.app.util.DateUtil;
import com.norlevik.hdms.app.util.StrUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements BDLocationListener so onReceiveLocation gets location fixes, and View.OnClickListener
 * for the single action button.
 */
public class TrainSign2DetailActivity extends BaseActivity implements BDLocationListener, View.OnClickListener {

    /**
     * Intent extra keys: the train key carries a Serializable TrainDetail and the phaseEid key
     * carries the phase id string used by refreshData.
     */
    public static final String Intent_TrainSign2DetailActivity_train = "Intent_TrainSign2DetailActivity_train";
    public static final String Intent_TrainSign2DetailActivity_phaseEid = "Intent_TrainSign2DetailActivity_phaseEid";

    NoScrollGridView gridView;

    /**
     * Stays null until refreshData's response parses it; the grid click, signRequestAction and
     * loadQiandaos read its eid.
     */
    private TrainPhase phase;
    private TrainDetail trainDetail;
    private String phaseEid;

    TrainSigned2Adapter gridAdapter;
    /**
     * The list handed to the grid adapter; loadQiandaos refills it and trims it to five entries.
     */
    List<TrainQianDao> qiandaos = new ArrayList<>();
    /**
     * Server-reported total of checked-in people, which can exceed the five rows kept in qiandaos;
     * the grid click handler uses it to decide whether the fifth cell opens the full list.
     */
    private int qiandaosSize = 0;

    /**
     * Opaque ARGB green and red, passed to the loading view on success and failure.
     */
    private static int successColor = 0xff00ff00;
    private static int failColor = 0xffff0000;

    TTCircularLoadingView loadingView;
    RoundTextView mulBtn;
    RelativeLayout mulBtnLayout;

    TextView errorDescTv;
    TextView errorFixTv;
    TextView signStateTv;
    TextView beginTimeTv;
    TextView hasSignTv;
    RelativeLayout hasSignTvLayout;

    TextView curTimeTv;
    TextView trainNameTv;
    TextView locationTv;
    TextView locationTipsTv;

    /**
     * Assigned only inside the reverse-geocode callback, once the resolved address has been
     * written into the fix.
     */
    private BDLocation mLocation;

    @Override
    protected int getLayoutResource() {
        return R.layout.train_sign_detail_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map SDK is initialised before any GeoCoder is created in onReceiveLocation.
        SDKInitializer.initialize(getApplication());
        trainDetail = (TrainDetail) getIntent().getSerializableExtra(Intent_TrainSign2DetailActivity_train);
        phaseEid = getIntent().getStringExtra(Intent_TrainSign2DetailActivity_phaseEid);
        // Without the train detail, initView and refreshData never run; initView dereferences
        // trainDetail.getPlan(), so it must not run on null.
        if (trainDetail == null) {
            return;
        }

        setTitle("签到");
        initView();
    }

    @Override
    protected void initView() {

        gridView = (NoScrollGridView)findViewById(R.id.train_sign_detail_signed_person_bbg);
        loadingView = (TTCircularLoadingView)findViewById(R.id.train_sign_detail_loading_view);
        mulBtn = (RoundTextView)findViewById(R.id.train_sign_detail_mul_action);
        mulBtnLayout = (RelativeLayout)findViewById(R.id.train_sign_detail_mul_action_layout);
        errorDescTv = (TextView)findViewById(R.id.train_sign_detail_error_desc);
        errorFixTv = (TextView)findViewById(R.id.train_sign_detail_error_fix);
        signStateTv = (TextView)findViewById(R.id.train_sign_detail_state);
        beginTimeTv = (TextView)findViewById(R.id.train_sign_detail_begin_time);
        hasSignTv = (TextView)findViewById(R.id.train_sign_detail_has_sign);
        hasSignTvLayout = (RelativeLayout)findViewById(R.id.train_sign_detail_has_sign_layout);

        curTimeTv = (TextView)findViewById(R.id.train_sign_detail_cur_time);
        trainNameTv = (TextView)findViewById(R.id.train_sign_detail_name);
        locationTv = (TextView)findViewById(R.id.train_sign_detail_location);
        locationTipsTv = (TextView)findViewById(R.id.train_sign_detail_location_pic);

        // Tag 1 means "retry"; onClick parses this tag to pick the action.
        mulBtn.setTag(1);
        mulBtn.setOnClickListener(this);

        curTimeTv.setVisibility(View.VISIBLE);
        // Shows the current hour and minute as a placeholder; setSuccess may replace it with the
        // recorded check-in time and setError hides it.
        curTimeTv.setText(DateUtil.getHourAndMinute(new Date().getTime()));

        // A non-empty check-in address shows both the marker view and the address text; otherwise
        // only the marker is hidden and locationTv keeps its layout text.
        if (trainDetail.getPlan().getSigninaddress() != null && trainDetail.getPlan().getSigninaddress().length() > 0) {
            locationTipsTv.setVisibility(View.VISIBLE);
            locationTv.setText(trainDetail.getPlan().getSigninaddress());
        }
        else {
            locationTipsTv.setVisibility(View.GONE);
        }

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 4 is the fifth cell, which acts as a "more" link only when the server
                // total exceeds five; e.g. a total of 8 opens TrainSigned2Activity with the phase
                // eid, while a total of 5 makes the cell do nothing.
                if (i == 4 && qiandaosSize > 5) {
                    Intent intent = new Intent(TrainSign2DetailActivity.this,TrainSigned2Activity.class);
                    intent.putExtra("Intent_TrainSigned2Activity_eparent_id", phase.getEid());
                    startActivity(intent);
                }
            }
        });

        gridAdapter = new TrainSigned2Adapter(TrainSign2DetailActivity.this,R.layout.train_signed2_adapter_layout,qiandaos,true);
        gridView.setAdapter(gridAdapter);

        ThemeConfigs themeConfigs = ThemeConfigsSingleton.getInstance().getThemeConfigs();
        // A missing theme config falls back to showing other people's check-ins.
        if (themeConfigs == null || themeConfigs.isQiandaoViewOthersShowToMe()) {
            gridView.setVisibility(View.VISIBLE);
        }
        else {
            gridView.setVisibility(View.GONE);
        }

        refreshData();


    }

    @Override
    protected void refreshData() {
        super.refreshData();

        new TrainPhaseViewRequest(phaseEid).doRequest(new CoboJsonHttpResponseHandler(new IFeedBack() {
            @Override
            public void feedBack(NetResult result) {
                try {
                    JSONObject jsonObject = (JSONObject)result.getObject();
                    // A result that fails checkNetWork stops here, before any phase parsing.
                    if (!checkNetWork(result)) { return; }
                    if (jsonObject.has("phase")) {
                        JSONObject phaseJson = jsonObject.getJSONObject("phase");
                        phase = JSON.parseObject(phaseJson.toString(), TrainPhase.class);
                        if (phase != null) {
                            setTitle(phase.getName());
                            // The loading animation starts with a translucent grey ring and a
                            // yellow bar before any outcome is known; setSuccess or setError later
                            // ends it.
                            loadingView.setViewColor(Color.argb(125,229,229,229));
                            loadingView.setBarColor(Color.YELLOW);
                            loadingView.startAnim(2500);
                            // Order matters: an existing check-in wins over every time check, "not
                            // begun" is tested before "ended", and "not required" comes last. Only
                            // a phase with hasQd false, begin true, end false and needQd true
                            // reaches signRequestAction.
                            if (phase.isHasQd()) { //已签到
                                setSuccess();
                                return;
                            }
                            if (!phase.isBegin()) {
                                setError("不在签到时间内","请在开始时间前1小时内或结束时间前签到",false);
                                return;
                            }
                            if (phase.isEnd()) {
                                setError("该课程已过期！","您未在要求时间内完成签到！",false);
                                return;
                            }
                            if (!phase.isNeedQd()) {
                                setError("不需要签到","管理员设置该培训不需要签到", true);
                                return;
                            }
                            signRequestAction();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }));
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null fix is ignored and leaves the location listener registered.
        if (location == null ){
            return ;
        }
        // A reverse geocode is started only when the fix has no address string; a fix that already
        // has an address goes straight to unregistering.
        if (TextUtils.isEmpty(location.getAddrStr())) { //解析经纬度
            mSearch = GeoCoder.newInstance();
            OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
                @Override
                public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                    if (geoCodeResult == null ){
                        return ;
                    }
                    if (geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) { //有结果

                    }
                }

                @Override
                public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                    if (reverseGeoCodeResult == null ){
                        return ;
                    }
                    // The address found by reverse geocoding is written back into the fix before
                    // it is stored.
                    location.setAddrStr(reverseGeoCodeResult.getAddress());
                    mLocation = location;
                    if (mLocation == null) {
                        setError("未打开定位功能","请打开手机定位功能后重新签到", true);
                        return;
                    }

                    //判断是否在范围内
                    LatLng startPoint = reverseGeoCodeResult.getLocation();
                    // The plan coordinate is read as "longitude,latitude" after all spaces are
                    // removed, and the stripped form is saved back into the plan. For example,
                    // "116.40, 39.90" becomes latitude 39.90 and longitude 116.40.
                    if (trainDetail.getPlan().getCoordinate() != null) {
                        trainDetail.getPlan().setCoordinate(trainDetail.getPlan().getCoordinate().replace(" ",""));
                        String[] coorX_Y = trainDetail.getPlan().getCoordinate().split(",");
                        double latitude = Double.valueOf(coorX_Y[1]);
                        double longitude = Double.valueOf(coorX_Y[0]);
                        double distance = DistanceUtil.getDistance(startPoint, new LatLng(latitude, longitude));
                        // DistanceUtil returns metres, and 900 m of slack is added to the plan
                        // range; with a range of 100, the error appears only beyond 1000 m,
                        // although the message still quotes the bare range.
                        if (distance > (trainDetail.getPlan().getRange() + 900.0F)) { //加上一个较大的精度
                            setError("不在签到范围内","请在签到地址" + StrUtils.m2(trainDetail.getPlan().getRange()) + "米范围内签到",true);
                        }
                    }
                }
            };
            mSearch.setOnGetGeoCodeResultListener(listener);
            mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(location.getLatitude(),location.getLongitude())));
        }
        // Stops after the first handled fix, so each registration yields at most one check.
        mLocationClient.unRegisterLocationListener(this);
        mLocationClient.stop();
    }




    /**
     * A new GeoCoder is created for each fix that has no address.
     */
    private GeoCoder mSearch;
    private LocationClient mLocationClient = null;
    private void signRequestAction() {
        // Sends the plan eid and phase eid, with empty strings for the last two arguments.
        new TrainSign2Request(trainDetail.getPlan().getEid(),phase.getEid(),"","").doRequest(new CoboJsonHttpResponseHandler(new IFeedBack() {
            @Override
            public void feedBack(NetResult result) {
                try {
                    JSONObject jsonObject = (JSONObject)result.getObject();
                    result.setObject(JSON.parseObject(jsonObject.toString(), TrainQianDao2Model.class));
                    TrainQianDao2Model trainQianDao2Model = (TrainQianDao2Model)result.getObject();
                    // Status 0 is success. Status -1 is split on whether msgs is present: non-null
                    // msgs gives the "not on the participant list" error and null gives the
                    // "unknown reason" error. Any other status leaves the screen unchanged.
                    if (trainQianDao2Model.getStatus() == 0) {
                        setSuccess();
                    }
                    else if (trainQianDao2Model.getStatus() == -1) { //签到失败
                        if (trainQianDao2Model.getMsgs() != null) {
                            setError("不在参加名单内","只有成功报名参加才能签到",true);
                        }
                        else {
                            setError("未知原因","请联系客户服务，000-00000000-0",true);
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including a non-JSON result object failing the cast, is shown
                    // as a network failure with a retry button.
                    e.printStackTrace();
                    setError("签到请求失败","请检查网络后重新签到",true);
                }
            }
        }));
    }

    /**
     * Shows the failure state. Once the plan's end day is over, the button is hidden and the
     * message says check-in has ended; otherwise the given message and hint are shown and the
     * button is set back to retry.
     */
    private void setError(String errorMsg,String fixStr,Boolean showTime) {
        errorDescTv.setVisibility(View.VISIBLE);
        errorFixTv.setVisibility(View.VISIBLE);
        loadingView.loadFail(failColor);
        signStateTv.setText("签到失败");
        curTimeTv.setVisibility(View.GONE);
        // Appending " 23:59" to the plan's end value makes the deadline the last minute of that
        // day, so a failure on the end day still offers a retry.
        if (new Date().after(DateUtil.stringToDate(trainDetail.getPlan().getEnd() + " 23:59"))) {
            errorDescTv.setText("该培训已于" + trainDetail.getPlan().getEnd() + "结束签到");
            mulBtnLayout.setVisibility(View.GONE);
            errorFixTv.setText("");
        }
        else {
            errorDescTv.setText(" " + errorMsg);
            errorFixTv.setText(fixStr);
            mulBtn.setTag(1);
            mulBtn.setText("重新签到");
        }

        showTime.booleanValue();
    }

    private void setSuccess() {
        // The button row is shown again because setError may have hidden it.
        mulBtnLayout.setVisibility(View.VISIBLE);
        // The recorded check-in time replaces the clock text only when it is non-empty.
        if (phase != null && phase.getQiandao().getTime().length() > 0) {
            curTimeTv.setText(phase.getQiandao().getTime());
        }
        signStateTv.setText("签到成功");
        loadingView.loadSuccess(successColor);
        loadQiandaos();
    }

    private void loadQiandaos() {
        // The progress dialog is dismissed on every response, successful or not.
        startProgressDialog("",false);
        new GetTrainQianDaoRequest(phase.getEid(),"listByPhase",0).doRequest(new CoboJsonHttpResponseHandler(new IFeedBack() {
            @Override
            public void feedBack(NetResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    TrainQianDaoModel qiandaoModel = JSON.parseObject(result.getObject().toString(), TrainQianDaoModel.class);
                    // The total comes from the model's size string, not from the number of rows
                    // returned.
                    qiandaosSize = Integer.valueOf(qiandaoModel.getSize());
                    qiandaos.clear();
                    qiandaos.addAll(qiandaoModel.getQiandaos());
                    hasSignTvLayout.setVisibility(View.VISIBLE);
                    hasSignTv.setText("已签到" + qiandaoModel.getSize() + "人");
                    // Tag 2 makes the next button press close the screen.
                    mulBtn.setTag(2);
                    mulBtn.setText("进入培训");

                    // Only the first five rows are kept for the grid; e.g. 8 returned rows show 5,
                    // and qiandaosSize stays 8 so the fifth cell opens the full list.
                    if (qiandaos.size() > 5) {
                        qiandaos = qiandaos.subList(0,5);
                    }
                    gridAdapter.replaceAll(qiandaos);
                }

            }
        }));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.train_sign_detail_mul_action) {
            // The tag is parsed from its string form, so the Integer tags 1 and 2 set elsewhere
            // select the case.
            int action = Integer.parseInt(view.getTag().toString());
            switch (action) {
                case 1: //重新签到
                {
                    // Clears the error views, then refetches the phase so the whole decision chain
                    // runs again.
                    setNormalState();
                    refreshData();
                } break;
                case 2: //签到成功
                {
                    finish();
                } break;
                default: {
                } break;
            }
        }
    }

    /**
     * Hides the error and count views and resets the state label; the loading view and button are
     * set again by whichever outcome the next refresh reaches.
     */
    private void setNormalState() {
        errorDescTv.setVisibility(View.GONE);
        errorFixTv.setVisibility(View.GONE);
        beginTimeTv.setVisibility(View.GONE);
        hasSignTvLayout.setVisibility(View.GONE);
        signStateTv.setText("签到");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from any started activity rebuilds the views and, through initView, refetches
        // the phase.
        initView();
    }

}
