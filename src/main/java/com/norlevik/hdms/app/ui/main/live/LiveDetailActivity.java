/*
 * Loads a live plan by the id passed in the intent, titles the screen with the plan's name and
 * hosts the study fragment built from that plan. The fragment calls back through goAction.
 * Hostable sessions go through a live-status check before hosting, and other sessions open the
 * player directly.
 */
package com.norlevik.hdms.app.ui.main.live;

import android.os.Bundle;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.livestreaming.LivePlan;
import com.norlevik.hdms.app.model.livestreaming.Phase;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.live.fragment.LiveStudyFragment;

/**
 * 直播计划：标题是计划名称，内容是 LiveStudyFragment 的学习列表。
 * 点了能主持的场次先确认直播状态再去主持，别的场次去观看
 */
public class LiveDetailActivity extends BaseActivity implements LiveFeedBackCountInterface {

    public static final String Intent_LiveDetail_Eid = "Intent_LiveDetail_Eid";

    private String eid;
    private LiveStudyFragment studyFragment;

    @Override
    protected int getLayoutResource() {
        return R.layout.live_detail_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // eid stays null when the extra is missing; it is passed on unchanged to the request and
        // to the fragment.
        eid = getIntent().getStringExtra(Intent_LiveDetail_Eid);
        setTitle("直播");
        initView();
    }

    @Override
    protected void refreshData() {
        startProgressDialog();
        ApiManager.getInstance().getLivePlanDetail(eid, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                // The dialog is dismissed before any check, so it closes on failure too.
                dismissProgressDialog();
                // Stops on a network failure or when the activity is finishing, so no fragment
                // transaction runs on a closing screen.
                if (!checkNetWork(netResult) || isFinishing()) {
                    return;
                }
                LivePlan livePlan = (LivePlan) netResult.getObject();
                setTitle(livePlan.getName());
                studyFragment = LiveStudyFragment.newInstance(livePlan, eid, LiveDetailActivity.this);
                // commitAllowingStateLoss lets the replace go through even when the response
                // arrives after the activity has saved its state.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.live_detail_container, studyFragment)
                        .commitAllowingStateLoss();
            }
        });
    }

    @Override
    public void goAction(Phase phase) {
        if (phase.getHostable()) {
            // A progress dialog is shown while the fragment checks the live status.
            startProgressDialog();
            studyFragment.checkLiveStatus(phase);
        } else {
            studyFragment.goPlayer(phase);
        }
    }
}
