/*
 * Shows one survey evaluation and drives its download, answer and result actions. onResume calls
 * refreshData, which fetches the evaluation by eid. With status 0 it fills the notice, dates and
 * join time, then setTip sets the tip and button states from the begin and end dates, the download
 * state and whether the user is done, and setNavigationRightViewData fills the favourite and share
 * data. Download fetches the paper into cPaper and reruns setTip, which enables the start button
 * inside the open window; start hands cPaper on to the answer screen. Status -20, either in the
 * body or as a failed call's code, shows the no-authority view instead.
 */
package com.norlevik.hdms.app.ui.main.eva;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.CPaper;
import com.norlevik.hdms.app.model.eva.Eva;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseTaskActivity;
import com.norlevik.hdms.app.ui.main.coursepackage.event.CoursePackageDetailRefreshEvent;
import com.norlevik.hdms.app.ui.widget.RoundTextView;
import com.norlevik.hdms.app.ui.widget.TTShowMoreView;
import com.norlevik.hdms.app.ui.widget.TaskShareView;
import com.norlevik.hdms.app.ui.widget.TaskUnAuthorityView;
import com.norlevik.hdms.app.util.ButtonUtil;
import com.norlevik.hdms.app.util.DateUtil;
import com.norlevik.hdms.app.util.ThemeAnotation;
import com.norlevik.hdms.app.util.ThemeType;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class EvaDetailActivity extends BaseTaskActivity{

    /**
     * Evaluation id from the launching intent; it is used for fetching and returned by
     * getFavTaskEid.
     */
    private String eid;
    /**
     * Latest fetched evaluation; it is null until the first successful fetch, and setTip, the
     * button actions and the share data read it.
     */
    private Eva eva;
    @ThemeAnotation(needApplyTheme = ThemeType.ThemeTypeButtonTitle)
    private RoundTextView startView,downloadView,showResultView;
    /**
     * Set once the paper is fetched in this activity instance and never reset, so later refreshes
     * keep the download button disabled.
     */
    private boolean isDownLoad;
    private TextView mEvaTitleTextView;
    private TTShowMoreView showMoreView;
    private TextView dateTextView;
    private TextView joinDateTextView;
    private TextView desTextView;
    private ScrollView evaDetailScrollview;
    /**
     * Paper fetched by downloadeva; it is passed to the answer screen only if present.
     */
    private CPaper cPaper;
    private TextView tipTextView;
    /**
     * When true, every onResume posts a refresh event for the course package screen.
     */
    private boolean fromCoursePackage;

    /**
     * Intent extra keys that callers use to launch this screen.
     */
    public static final String Intent_EvaDetailActivity_FromCoursePackage = "Intent_EvaDetailActivity_FromCoursePackage";

    public static final String Intent_EvaDetailActivity_eid = "Intent_EvaDetailActivity_eid";

    public static final String Intent_EvaDetailActivity_title = "Intent_EvaDetailActivity_title";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("调查评估");
        eid = getIntent().getStringExtra(Intent_EvaDetailActivity_eid);
        fromCoursePackage = getIntent().getBooleanExtra(Intent_EvaDetailActivity_FromCoursePackage, false);
        initView();
    }

    /**
     * 回答调查评估
     */
    private void starteva() {
        Intent intent = new Intent(this ,AnswerEvaActivity.class);
        intent.putExtra("Intent_AnswerEvaActivity_evaId", eva.getEid());
        intent.putExtra("Intent_AnswerEvaActivity_evaName", eva.getName());
        // The paper is attached only if it was downloaded in this activity instance.
        if (cPaper != null)
            intent.putExtra("Intent_AnswerEvaActivity_result", cPaper);
        startActivity(intent);
    }
    /**
     * 下载试卷
     */
    private void downloadeva(){

        startProgressDialog("下载问卷中", false);
        ApiManager.getInstance().answerEva(eva.getEid(), new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                dismissProgressDialog();
                // If checkNetWork fails, cPaper and isDownLoad stay unchanged and the download
                // button stays enabled for another try.
                if (checkNetWork(netResult)){
                    cPaper = (CPaper) netResult.getObject();
                    isDownLoad = true;
                    // Rerunning setTip disables download and, inside the open window, enables
                    // start.
                    setTip();
                }
            }
        });
    }

    /**
     * 显示结果
     */
    private void showResult(){
        Intent intent = new Intent(this ,EvaResultActivity.class);
        intent.putExtra("Intent_EvaResultActivity_eid", eva.getEid());
        intent.putExtra("Intent_EvaResultActivity_title", eva.getName());
        startActivity(intent);
    }

    @Override
    protected void bindView() {
        // Base-class view fields are assigned here so the base class's share and no-authority
        // handling has its views.
        shareView = (TaskShareView) findViewById(R.id.eva_detail_share_bbg);
        unAuthorityView = (TaskUnAuthorityView) findViewById(R.id.eva_detail_un_authority_bbg);
        evaDetailScrollview = (ScrollView) findViewById(R.id.eva_detail_scrollview);
        tipTextView = (TextView) findViewById(R.id.eva_detail_tip_textview);
        mEvaTitleTextView = (TextView) findViewById(R.id.eva_detail_title_textview);
        dateTextView = (TextView) findViewById(R.id.eva_detail_date_textview);
        joinDateTextView = (TextView) findViewById(R.id.eva_detail_join_date_textview);
        desTextView = (TextView) findViewById(R.id.eva_detail_des_text);
        showMoreView = (TTShowMoreView) findViewById(R.id.eva_detail_show_more_view);
        startView = (RoundTextView) findViewById(R.id.eva_detail_study2_layout);
        downloadView = (RoundTextView) findViewById(R.id.eva_detail_study1_layout);
        showResultView = (RoundTextView) findViewById(R.id.eva_detail_study3_layout);
        // study1 is download, study2 is start and study3 shows results.
        findViewById(R.id.eva_detail_study2_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                starteva();
            }
        });
        findViewById(R.id.eva_detail_study1_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downloadeva();
            }
        });
        findViewById(R.id.eva_detail_study3_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showResult();
            }
        });
    }

    @Override
    protected void initView() {
        String title = getIntent().getStringExtra(Intent_EvaDetailActivity_title);
        mEvaTitleTextView.setText(title == null ? "" : title);
        // Download and start stay disabled until the first fetch lets setTip decide.
        ButtonUtil.setInputButtonState(downloadView, false);
        ButtonUtil.setInputButtonState(startView, false);
        applyTheme();
        // Set before the base initView call so the base class code has it from then on.
        favTaskLinktype = "eva";
        super.initView();
    }

    @Override
    protected String getFavTaskEid() {
        return eid;
    }

    @Override
    protected void setNavigationRightViewData() {
        // Favourite state comes from the server copy, and invalidating the options menu rebuilds
        // it with that state.
        favorited = eva.isFavorited();
        supportInvalidateOptionsMenu();

        shareIsEqualOnTwoPlant = true;
        // The share card has no image, uses the evaluation name as its title and its notice as the
        // description, and builds its link from the eid.
        shareSessionImageString = "";
        shareSessionTitle = eva.getName();
        shareSessionDes = eva.getNotice();
        shareSessionLink = "https://elearning.example/static/ng/index.html#/eva/details;type=eva;eid=" + eva.getEid();

        super.setNavigationRightViewData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume updates isDone, the tip and the result button after returning
        // from another screen.
        refreshData();
        if (fromCoursePackage)
            EventBus.getDefault().post(new CoursePackageDetailRefreshEvent());
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.eva_detail_layout;
    }

    @Override
    protected void refreshData(){
        super.refreshData();
        startProgressDialog("加载中", false);
        ApiManager.getInstance().noticeEva(eid, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                dismissProgressDialog();
                // Only status 0 fills the page, and -20 shows the no-authority view with the
                // evaluation's image and title; any other status leaves the fields as they were.
                if (netResult.isSuccess()){
                    showContent();
                    eva = (Eva) netResult.getObject();
                    if (eva.getStatus()==0){
                        resetWillFinishSelf();
                        desTextView.setText("评估须知："+eva.getNotice());
                        desTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The listener reads the field eva at tap time, so it shows the
                                // notice from the latest fetch.
                                showMoreView.setContent("评估须知" , eva.getNotice());
                            }
                        });
                        dateTextView.setText("起止日期："+ DateUtil.parseDate(eva.getBegin(), eva.getEnd() , true));
                        // An empty or null submit time shows a dash; otherwise each dash in the
                        // time becomes a slash.
                        if (TextUtils.isEmpty(eva.getSubmitTimee())){
                            joinDateTextView.setText("参加调查评估时间：-");
                        }else{
                            joinDateTextView.setText("参加调查评估时间："+eva.getSubmitTimee().replaceAll("-" ,"/"));
                        }
                        setTip();
                        setNavigationRightViewData();
                    }else if (eva.getStatus()==-20){
                        showUnAuthorityView(eva.getImageUrl() ,eva.getTitle());
                    }
                }else {
                    // A failed call with code -20 may still carry the evaluation, used for the
                    // no-authority view; any other failure disables download and shows a retry
                    // view over the scroll view.
                    if (netResult.getStatusCode()==-20){
                        eva = (Eva) netResult.getObject();
                        if (eva!=null){
                            showUnAuthorityView(eva.getImageUrl(), eva.getTitle());
                        }
                    }else {
                        ButtonUtil.setInputButtonState(downloadView, false);
                        showRetryView(evaDetailScrollview);
                    }
                }
            }
        });
    }

    private void setTip(){
        RoundTextView downloadView = this.downloadView;
        ButtonUtil.setInputButtonState(downloadView, !isDownLoad);
        RoundTextView startView = this.startView;
        ButtonUtil.setInputButtonState(startView, false);
        // Begin and end are parsed on each call, and the current time is placed before the window,
        // after it, or inside it.
        Date end  = DateUtil.stringToDate(eva.getEnd());
        Date begin = DateUtil.stringToDate(eva.getBegin());
        Date current = new Date();
        // Not started: download stays enabled until the paper is fetched and start stays disabled;
        // only the tip depends on the download state.
        if (begin.after(current)){
            if (isDownLoad){
                tipTextView.setText("调查评估没有开始，请稍等......");
            }else {
                tipTextView.setText("调查评估没有开始,请先下载试卷");
            }

        }else if (end.before(current)){
            if (eva!=null && eva.isDone())
                tipTextView.setText("本次调查评估已结束，您已经参加");
            else
                tipTextView.setText("本次调查评估已结束，您未参加");
            ButtonUtil.setInputButtonState(downloadView, false);
        }else {
            if (isDownLoad){
                ButtonUtil.setInputButtonState(startView, true);
                tipTextView.setText("调查评估已经开始，请参加");
                downloadView.setText("问卷已成功下载");
            }else {
                tipTextView.setText("调查评估已经开始，请先下载问卷");
                downloadView.setText("下载问卷");
            }
            ButtonUtil.setInputButtonState(startView, isDownLoad);
            if (eva!=null && eva.isDone()){
                ButtonUtil.setInputButtonState(downloadView, false);
                ButtonUtil.setInputButtonState(startView, false);
                tipTextView.setText("您已经参加过本次调查评估");
            }
        }
        // The result button is visible only once the evaluation is done, and enabled only when
        // isOpen is true.
        showResultView.setVisibility(eva!=null && eva.isDone() ? View.VISIBLE:View.GONE);
        ButtonUtil.setInputButtonState(showResultView, eva.isOpen());
    }

    @Override
    protected String willFinishSelfFilter() {
        // Anonymous evaluations return their own finish filter string; others keep the base
        // class's.
        if (eva!=null && eva.isEnableAnonymous())
            return "Finish_ACTION_Intent_filter_eva";
        return super.willFinishSelfFilter();
    }

}
