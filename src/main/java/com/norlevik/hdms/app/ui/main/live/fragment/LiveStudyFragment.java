/*
 * Shows a live plan's phases, exams and evaluations in a single list and routes taps to the
 * matching action. newInstance copies the plan's three lists into the fragment. initView then
 * builds the adapter from them once the activity exists. Phase taps are checked against the plan
 * status and enroll type, then handed to the feedback interface. Exam and evaluation taps open
 * their detail screens. checkLiveStatus refetches the plan by task id before deciding whether
 * goHostLive may request host credentials and start the streaming screen.
 */
package com.norlevik.hdms.app.ui.main.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.eva.Eva;
import com.norlevik.hdms.app.model.exam.Exam;
import com.norlevik.hdms.app.model.livestreaming.LiveHostLive;
import com.norlevik.hdms.app.model.livestreaming.LivePlan;
import com.norlevik.hdms.app.model.livestreaming.LivePlanLearningRecord;
import com.norlevik.hdms.app.model.livestreaming.Phase;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseFragment;
import com.norlevik.hdms.app.ui.main.eva.EvaDetailActivity;
import com.norlevik.hdms.app.ui.main.exam.ExamDetailActivity;
import com.norlevik.hdms.app.ui.main.live.Adapter.LiveDetailStudyAdapter;
import com.norlevik.hdms.app.ui.main.live.LiveFeedBackCountInterface;
import com.norlevik.hdms.app.ui.main.live.LivePlayerActivity;
import com.norlevik.hdms.app.ui.main.live.LiveStreamingActivity;
import com.norlevik.hdms.app.ui.widget.NoScrollListView;
import com.norlevik.hdms.app.util.DateUtil;
import com.norlevik.hdms.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class LiveStudyFragment extends BaseFragment {

    private NoScrollListView liveStudyListview;
    /**
     * Copies of the plan's phases, exams and evaluations, in the order the list positions map onto
     * them.
     */
    private List<Phase> mDataArray = new ArrayList<>();
    private LiveDetailStudyAdapter mAdapter;
    private List<Exam> exams = new ArrayList<>();
    private List<Eva> evas = new ArrayList<>();
    private LivePlan mLivePlan;
    /**
     * Identifies the plan to refetch in checkLiveStatus.
     */
    private String taskEid;
    /**
     * Receives goAction for phase taps that pass the enroll checks; it is called without a null
     * check.
     */
    private LiveFeedBackCountInterface mCountInterface;

    public LiveStudyFragment() {
        super();
    }

    /**
     * The plan must be non-null, because its getters are called directly. Each list is cleared
     * before the copy so the fragment holds only this plan's items.
     */
    public static LiveStudyFragment newInstance(LivePlan getLiveDetail, String taskEid,LiveFeedBackCountInterface listeners) {

        LiveStudyFragment fragment = new LiveStudyFragment();
        fragment.mLivePlan = getLiveDetail;
        fragment.mDataArray.clear();
        fragment.mDataArray.addAll(getLiveDetail.getPhases());
        fragment.exams.clear();
        fragment.exams.addAll(getLiveDetail.getExams());
        fragment.evas.clear();
        fragment.evas.addAll(getLiveDetail.getEvas());
        fragment.taskEid = taskEid;
        fragment.mCountInterface = listeners;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View inflate = inflater.inflate(R.layout.live_study_layout, null);
        bindView(inflate);


        return inflate;
    }

    @Override
    protected void bindView(View view) {
        liveStudyListview = view.findViewById(R.id.live_study_listview);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView needs liveStudyListview, which bindView sets during onCreateView, so it runs
        // here rather than in the constructor.
        initView();
    }

    @Override
    protected void refreshData() {
        super.refreshData();
    }

    @Override
    protected void initView() {
        liveStudyListview.setVisibility(View.VISIBLE);

        // The empty record is the fallback when no plan was supplied.
        LivePlanLearningRecord learningRecord = new LivePlanLearningRecord();
        if (mLivePlan != null) {
            learningRecord = mLivePlan.getLearningRecord();
        }
        mAdapter = new LiveDetailStudyAdapter(getmActivity(), mDataArray, learningRecord,exams,evas);
        liveStudyListview.setAdapter(mAdapter);
        liveStudyListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is ignored, so phase i sits at position i+1. With 3 phases, 2 exams
                // and 1 evaluation, positions 1–3 are phases, 4–5 are exams (index position−4),
                // and 6 is the evaluation (index position−6).
                if(position == 0){
                    return;
                }
                if (mLivePlan != null) {
                    if (position < mDataArray.size() + 1) {

                        // Any of these plan status codes blocks opening a phase and shows a "not
                        // yet published" toast. Exams and evaluations are not affected by this
                        // check.
                        if (mLivePlan.getLivePlanStatus() == 1
                                || mLivePlan.getLivePlanStatus() == 5
                                || mLivePlan.getLivePlanStatus() == 6
                                || mLivePlan.getLivePlanStatus() == 70
                                || mLivePlan.getLivePlanStatus() == 90
                                || mLivePlan.getLivePlanStatus() == 99
                                || mLivePlan.getLivePlanStatus() == 101) {

                            ToastUtil.showShortToast("直播尚未发布");
                            return;
                        }

                        Phase mPhase = mDataArray.get(position - 1);
                        if (mPhase != null){
                            // For enroll types 0 and 1, the phase opens only when the plan has an
                            // enrollment with an id; otherwise the phase's status label is shown.
                            if (mLivePlan.getEnrollType() == 0
                                    ||
                                    mLivePlan.getEnrollType() == 1) {
                                if (mLivePlan.getEn() != null && mLivePlan.getEn().getEid() != null){
                                    mCountInterface.goAction(mPhase);
                                }else{
                                    ToastUtil.showShortToast(mPhase.getStatusLabel());
                                }
                            } else if (mLivePlan.getEnrollType() == 2
                                    ||
                                    mLivePlan.getEnrollType() == 3
                                            && mLivePlan.isCreator()) {
                                mCountInterface.goAction(mPhase);
                            }
                        }

                    } else if (position < mDataArray.size() + 1 + exams.size()) {
                        // Subtracting the phase count and the skipped first position gives the
                        // exam index.
                        Exam exam = exams.get(position - 1 - mDataArray.size());
                        Intent intent = new Intent(getContext(),ExamDetailActivity.class);
                        intent.putExtra("Intent_ExamDetailActivity_title",exam.getName());
                        intent.putExtra("Intent_ExamDetailActivity_eid",exam.getEid());
                        startActivity(intent);
                    } else if (position < mDataArray.size() + 1 + exams.size() + evas.size()) {
                        Eva eva = evas.get(position - 1 - mDataArray.size() - exams.size());
                        Intent intent = new Intent(getContext(), EvaDetailActivity.class);
                        intent.putExtra("Intent_EvaDetailActivity_eid",eva.getEid());
                        intent.putExtra("Intent_EvaDetailActivity_title",eva.getName());
                        startActivity(intent);
                    }
                }
            }
        });
        applyTheme();

    }

    /**
     * 进入直播教室（进入聊天室）
     * @param mPhase
     */
    public void goPlayer(Phase mPhase){

        // Passes the phase eid and status to the player screen under the keys it reads.
        Intent intent = new Intent(getmActivity(), LivePlayerActivity.class);
        intent.putExtra("Intent_LivePlayActivity_Eid",mPhase.getEid());
        intent.putExtra("Intent_LivePlayActivity_status",mPhase.getStatus());
        startActivity(intent);

    }
    /**
     * 进入直播教室（主播进入主持）
     * @param mPhase
     */
    private void goHostLive(Phase mPhase){

        // A null phase is sent as an empty eid, leaving the server response to decide the outcome.
        String phaseEid = mPhase == null?"":mPhase.getEid();

        ApiManager.getInstance().getHostLive(phaseEid, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {

                if (netResult.isSuccess()){

                    // A successful response without a host object means the user is not a host of
                    // this phase, so a toast is shown instead.
                    LiveHostLive hostLive = (LiveHostLive) netResult.getObject();
                    if (hostLive != null) {

                        Intent intent = new Intent(getmActivity(), LiveStreamingActivity.class);
                        intent.putExtra("Intent_LiveStreamingActive_StreamUrl",hostLive.getPushUrl());
                        intent.putExtra("Intent_LiveStreamingActive_Accid",hostLive.getAccid());
                        intent.putExtra("Intent_LiveStreamingActive_Token",hostLive.getToken());
                        intent.putExtra("Intent_LiveStreamingActive_ChatroomId",hostLive.getChatroomId());
                        intent.putExtra("Intent_LiveStreamingActive_StreamEid",hostLive.getEid());
                        // The hosts are copied into an ArrayList because putStringArrayListExtra
                        // requires that type.
                        intent.putStringArrayListExtra("Intent_LiveStreamingActive_Hosts",new ArrayList<>(hostLive.getHosts()));
                        intent.putExtra("Intent_LiveStreamingActive_RtcAble",hostLive.isRtcAble());
                        intent.putExtra("Intent_LiveStreamingActive_RtcToken",hostLive.getRtcToken());
                        intent.putExtra("Intent_LiveStreamingActive_RtcChannelName",hostLive.getChannelName());
                        intent.putExtra("Intent_LiveStreamingActive_RtcUid",hostLive.getUid());
                        startActivity(intent);
                    }else{
                        ToastUtil.showShortToast("你不是该直播主持人");
                    }
                }else{
                    ToastUtil.showNetErrorShortToast();
                }
            }
        });
    }
    /**
     * 进入直播教室之前，先确认直播状态
     */
    public void checkLiveStatus(final Phase phase){
        ApiManager.getInstance().getLivePlanDetail(taskEid, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                // The progress dialog is dismissed before the result is checked, so it closes on
                // failure too.
                dismissProgressDialog();
                if (netResult.isSuccess()){
                    LivePlan livePlan = (LivePlan) netResult.getObject();
                    // The phase is looked up again in fresh server data rather than trusting the
                    // tapped copy. If no phase with the same eid (case-insensitive) is found,
                    // nothing happens.
                    Iterator<Phase> iterator = livePlan.getPhases().iterator();
                    while (iterator.hasNext()){
                        Phase mPhase = iterator.next();
                        if (mPhase.getEid().equalsIgnoreCase(phase.getEid())){
                            // Hosting starts only when the fresh status is "1" and the phase is
                            // hostable; every other case shows the phase's status label.
                            if (mPhase.getStatus().equalsIgnoreCase("1") && mPhase.getHostable()){
                                goHostLive(mPhase);
                                return;
                            }
                            ToastUtil.showShortToast(mPhase.getStatusLabel());
                            return;
                        }
                    }

                } else {
                    ToastUtil.showNetErrorShortToast();
                }


            }
        });
    }


    private Boolean livePlanHasOverdue() {
        if (mLivePlan == null) {
            return false;
        }

        Date endDate = DateUtil.stringToDate(mLivePlan.getEnd());
        // Adds one day (86,400,000 ms) to the end date. For example, a plan ending at noon counts
        // as overdue only after noon the next day.
        long afterTimeStamp = endDate.getTime() + 1 * 24 * 60 * 60 * 1000;
        endDate.setTime(afterTimeStamp);
        Date date = new Date();

        if (date.after(endDate)) {
            return true;
        } else {
            return false;
        }
    }
}
