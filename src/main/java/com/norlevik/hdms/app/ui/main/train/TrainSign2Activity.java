/*
 * Shows the phases of a training plan that need sign-in and opens a phase's sign-in detail when
 * that phase is available. Each onResume reloads the phase list for the plan's eid. The reply
 * either fills an empty-state panel (no permission, not in the list, or no sign-in phases) or
 * rebuilds mDatas for the adapter. During the rebuild, the first begun, unended and unsigned phase
 * is marked best, and every later phase is forced to not begun. The tap handler reads those flags
 * to choose between opening the detail screen and showing a toast.
 */
package com.norlevik.hdms.app.ui.main.train;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.train.TrainDetail;
import com.norlevik.hdms.app.model.train.TrainPhase;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.train.adapter.TrainSign2Adapter;
import com.norlevik.hdms.app.ui.main.train.model.QiaoDaoListModel;
import com.norlevik.hdms.app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class TrainSign2Activity extends BaseActivity {
    public static final String Intent_TrainSign2Activity_train = "Intent_TrainSign2Activity_train";
    public static final String Intent_TrainSign2Activity_Eid = "Intent_TrainSign2Activity_Eid";

    private TrainDetail trainDetail;
    private ListView listView;
    private TrainSign2Adapter adapter;

    private RelativeLayout emptyLayout;
    private TextView emptyTipsTextView;
    private TextView emptyReasonTextView;

    private String eid;
    private List<TrainPhase> mDatas = new ArrayList<>();

    @Override
    protected int getLayoutResource() {
        return R.layout.train_sign2_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("需要签到的课程");
        initView();
    }

    @Override
    protected void initView() {

        // Without the train extra, setup stops before any view or adapter is bound.
        trainDetail = (TrainDetail) getIntent().getSerializableExtra(Intent_TrainSign2Activity_train);
        if (trainDetail == null){
            return;
        }

        emptyLayout = (RelativeLayout) findViewById(R.id.train_sign2_empty_layout);
        emptyTipsTextView = (TextView) findViewById(R.id.train_sign2_empty_tips_textview);
        emptyReasonTextView = (TextView) findViewById(R.id.train_sign2_empty_reason_textview);

        listView = (ListView) findViewById(R.id.train_sign2_listview);
        adapter = new TrainSign2Adapter(this, R.layout.train_sign2_item_layout, mDatas);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TrainPhase item = mDatas.get(position);
                // A phase opens only if it has begun and is either already signed, ended, or the
                // best phase. A phase after the best one was set to not begun in loadData, so
                // tapping it shows the toast.
                if (item.isBegin() && (item.isHasQd() || !item.isBegin() || item.isEnd() || item.isBest())) {
                    Intent intent = new Intent(TrainSign2Activity.this, TrainSign2DetailActivity.class);
                    intent.putExtra("Intent_TrainSign2DetailActivity_train", trainDetail);
                    intent.putExtra("Intent_TrainSign2DetailActivity_phaseEid", item.getEid());
                    startActivity(intent);
                } else {
                    ToastUtil.showShortToast("该课程还未开始签到！");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, including a return from the detail screen, so the begin flags
        // and the best marker are recomputed from fresh data.
        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        startProgressDialog();


        ApiManager.getInstance().getTrainQiaodaoList(trainDetail.getPlan().getEid(), new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                dismissProgressDialog();
                // A status code of -20 is handled before the general network check and shows the
                // no-permission state with an empty reason.
                if (netResult.getStatusCode() == -20){
                    showEmptyView("你没有权限！","");
                }else if (checkNetWork(netResult)){
                    QiaoDaoListModel qdm = (QiaoDaoListModel) netResult.getObject();
                    // Example: if not enrolled, enrollType 0 shows the assignment message and
                    // enrollType 1 shows the enrollment message. enrollType 2 skips this branch
                    // even without enrollment.
                    if (!qdm.isHasEnroll()&&qdm.getEnrollType()!=2) {
                        if (qdm.getEnrollType()==0){
                            showEmptyView("您不在分配名单内！", "该培训只有指定的分配人员才能参加！");
                        }else {
                            showEmptyView("您不在参加名单内！", "只有成功报名该培训才能签到");
                        }
                    } else if (qdm.isNotNeedToCheckIn()) {
                        showEmptyView("该培训不含签到课程！", "");
                    } else {
                        // This success path is the only place that hides the empty panel again
                        // after showEmptyView has shown it.
                        emptyLayout.setVisibility(View.GONE);
                        mDatas.clear();
                        // Only the first open, not yet signed phase is marked best; later phases are treated as not begun
                        boolean search = false;
                        // Example: phases A (begun, ended), B (begun, open, unsigned) and C
                        // (begun). A is left as is, B becomes best and C is set to not begun, so
                        // taps open A and B and show the toast for C.
                        for (TrainPhase phase : qdm.getPhases()){
                            if (search){
                                phase.setBegin(false);
                            }else {
                                if (phase.isBegin() && !phase.isEnd() && !phase.isHasQd()) {
                                    phase.setBest(true);
                                    search = true;
                                }
                            }
                            mDatas.add(phase);
                        }
                        adapter.replaceAll(mDatas);
                    }
                }
            }
        });
    }

    private void showEmptyView(String emptyTips, String emptyReason) {
        if (emptyReason == null) emptyReason = "";
        emptyLayout.setVisibility(View.VISIBLE);
        // Both text views are overwritten on every call, so switching between empty states never
        // leaves the previous tip or reason showing.
        emptyTipsTextView.setText(emptyTips);
        emptyReasonTextView.setText(emptyReason);
    }

}
