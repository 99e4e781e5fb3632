/*
 * Shows one document's details and runs its download, file viewing, online preview and two toggle
 * actions sent through EdocHttpManager. The document arrives as a Serializable Edoc extra, and in
 * onResume it takes its download state from its database row. An integer download status on it
 * selects the labels, button tag and colours that updateBtnStatus draws: 1 done, 2 failed, 3
 * running, 4 paused, and any other value means not downloaded. Downloads run in
 * DownloadIntentService, which is started by binding to it. The service's EventBus events are
 * matched to this document by an MD5 tag of its URL and change its status and progress. The edoc
 * is written back to the database on pause, and the screen is registered with EventBus only
 * between onStart and onStop.
 */
package com.norlevik.hdms.app.ui.main.edoc;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.db.DbHelper;
import com.norlevik.hdms.app.model.edoc.Edoc;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.network.manager.EdocHttpManager;
import com.norlevik.hdms.app.network.request.edoc.RecordEdocPreviewRequest;
import com.norlevik.hdms.app.network.request.edoc.RefreshEdocCountRequest;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.main.home.HomePortletActivity;
import com.norlevik.hdms.app.ui.main.trainEdoc.model.TrainEdocPlan;
import com.norlevik.hdms.app.ui.widget.ProgressTextView;
import com.norlevik.hdms.app.ui.widget.RoundTextView;
import com.norlevik.hdms.app.util.DateUtil;
import com.norlevik.hdms.app.util.FileUtil;
import com.norlevik.hdms.app.util.ListUtil;
import com.norlevik.hdms.app.util.MD5;
import com.norlevik.hdms.app.util.PermissionUtil;
import com.norlevik.hdms.app.util.StrUtils;
import com.norlevik.hdms.app.util.ThemeUtil;
import com.norlevik.hdms.app.util.downloadmanager.DownloadIntentService;
import com.norlevik.hdms.app.util.downloadmanager.FailEvent;
import com.norlevik.hdms.app.util.downloadmanager.OnResultInterface;
import com.norlevik.hdms.app.util.downloadmanager.PauseEvent;
import com.norlevik.hdms.app.util.downloadmanager.ProgressEvent;
import com.norlevik.hdms.app.util.downloadmanager.StartEvent;
import com.norlevik.hdms.app.util.downloadmanager.SuccessEvent;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class EDataDetailActivity extends BaseActivity implements OnResultInterface {
    /**
     * Intent extra keys read in initView: the Serializable Edoc, which is required because
     * initView dereferences it at once, a boolean flag that defaults to false, and an optional
     * Serializable list of TrainEdocPlan.
     */
    public static final String Intent_EDataFolderActivity_doc = "Intent_EDataFolderActivity_doc";
    public static final String Intent_EDataFolderActivity_flag = "Intent_EDataFolderActivity_flag";
    public static final String Intent_EDataFolderActivity_plans = "Intent_EDataFolderActivity_plans";
    private RelativeLayout infoLayout;
    private TextView edocDetailIcon;
    private TextView edocDetailTitle;
    private TextView edocDetailType;
    private TextView desTipsTextView;
    private TextView desTextView;
    private LinearLayout trainPlansLayout;

    private TextView edocDetailDownloadStatus;
    private TextView edocDetailDownloadProgressValue;
    private ProgressTextView edocDetailDownloadProgress;
    private TextView edocDetailTimeSize;
    private TextView edocDetailTimeCountTips;
    private TextView edocDetailTimeCount;

    private TextView creatorTetxtView;
    private TextView creatTimeTetxtView;
    private TextView updateorTetxtView;
    private TextView updateTimeTextView;

    private LinearLayout interactionLayout;

    private RoundTextView edocDetailReDownload;
    private RoundTextView edocDetailView;
    private RoundTextView edocDetailPreview;
    private TextView careTextView;
    private TextView favTextView;
    private TextView shareTextView;

    private RelativeLayout tipLayout;

    /**
     * Taken from the flag extra. When true, the screen lists training plans instead of the
     * description, hides the interaction row and read count, and titles the document by its file
     * name.
     */
    private boolean flag;

    /**
     * The document being shown, read and changed by several async callbacks; up() can swap in a
     * new object, so no callback should keep an older reference to it.
     */
    private Edoc edoc;
    private List<TrainEdocPlan> plans;
    /**
     * Local file path, assigned only in refreshData; dowanload stores it as the save path and
     * viewDoc opens the file from it.
     */
    private String path;
    /**
     * Binder received in onServiceConnected; it stays null until the first bind completes, so each
     * use checks it first.
     */
    private DownloadIntentService.IMyBinder iMyBinder;
    private Intent serviceCall;
    /**
     * The one live service connection; dowanload swaps it for a new one and onDestroy unbinds it.
     */
    private ServiceConnection connection;
    /**
     * Last speed reported by a ProgressEvent; updateBtnStatus multiplies it by 1024 before
     * formatting the running-status text.
     */
    private int speed;

    /**
     * Starts over from nothing: removeItem drops the stored row and file, status 0 makes
     * updateBtnStatus show the not-downloaded state, then preDownload checks storage permission
     * before starting the service.
     */
    private void reDownLoad() {
        removeItem(edoc.getEid());
        edoc.setDownloadStatus(0);
        updateBtnStatus();
        preDownload();
    }

    /**
     * Sends two requests without waiting for either and opens the preview screen at once. On
     * success the count request copies only the server's count onto edoc, saves it and redraws
     * through refreshData; the preview-record result is ignored.
     */
    private void preview() {
        new RefreshEdocCountRequest(edoc.getEid(), new IFeedBack() {
            @Override
            public void feedBack(NetResult result) {
                if (result.isSuccess()) {
                    Edoc data = (Edoc) result.getObject();
                    edoc.setCount(data.getCount());
                    new DbHelper<Edoc>().createOrUpdate(edoc);
                    refreshData();
                }
            }
        }).doRequest();
        new RecordEdocPreviewRequest(edoc.getFile_eid(), new IFeedBack() {
            @Override
            public void feedBack(NetResult result) {

            }
        }).doRequest();
        // The title and the host-qualified PDF URL go to HomePortletActivity under the string keys
        // it reads.
        Intent intent = new Intent(this, HomePortletActivity.class);
        intent.putExtra("Intent_HomePortletActivity_title", edoc.getTitle());
        intent.putExtra("Intent_HomePortletActivity_url",
                StrUtils.getHostString(edoc.getPdfUrl()));
        startActivity(intent);
    }

    // The tag on the main button reflects the current download status (see updateBtnStatus)
    private void viewDoc(View view) {
        // The tag must already be set when the button is clicked; updateBtnStatus sets it, and
        // onResume calls that before the user can tap.
        int type = (Integer) view.getTag();
        if (type == 1) {
            FileUtil.viewFile(edoc.getType(), path, edoc.getSaveFileName(), this);
        } else if (type == 2) {
            reDownLoad();
        } else if (type == 3) {
            // Pausing tells the service to stop by the same host URL that dowanload sent, if the
            // service is bound. Status 4 is set here in either case, so the button offers resume.
            if (iMyBinder != null) {
                iMyBinder.stopDownload(StrUtils.getHostImg(edoc.getUrl()));
            }
            edoc.setDownloadStatus(4);
            updateBtnStatus();
        } else if (type == 4) {
            // Resuming sets status 3 first, so the button shows pause at once, then passes through
            // the permission check to bind the service again.
            edoc.setDownloadStatus(3);
            updateBtnStatus();
            preDownload();
        }
    }

    private void up() {
        startProgressDialog("", false);
        // Sends the opposite of the current isUped value. On failure nothing changes. On success
        // the count comes from the server object and the selected state is flipped, not read from
        // that object.
        new EdocHttpManager().gradeEdoc(edoc.getEid(), !edoc.isUped(), new IFeedBack() {
            @Override
            public void feedBack(NetResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    // This replaces the whole edoc reference with the server's object. Download
                    // status, progress and save path set earlier on the old object are copied
                    // over first.
                    Edoc data = (Edoc) result.getObject();
                    data.setDownloadStatus(edoc.getDownloadStatus());
                    data.setProgress(edoc.getProgress());
                    data.setSavePath(edoc.getSavePath());
                    data.setSaveFileName(edoc.getSaveFileName());
                    data.setDownloadTime(edoc.getDownloadTime());
                    edoc = data;
                    careTextView.setText(edoc.getUp() + "");
                    careTextView.setSelected(!careTextView.isSelected());
                }
            }
        });
    }

    private void care() {
        startProgressDialog("", false);
        // Sends the current isCared value. The view and the stored flag are flipped only when the
        // call succeeds and the returned status is 0. Example: cared is false and the server
        // returns status 0, so the view becomes selected and edoc.isCared() becomes true.
        new EdocHttpManager().careEdoc(edoc.getEid(), edoc.isCared(), new IFeedBack() {
            @Override
            public void feedBack(NetResult result) {
                dismissProgressDialog();
                if (result.isSuccess() && ((Edoc) result.getObject()).getStatus() == 0) {
                    favTextView.setSelected(!favTextView.isSelected());
                    edoc.setCared(favTextView.isSelected());
                }
            }
        });
    }

    /**
     * When storage permission is not yet held, nothing starts here; dowanload runs later from
     * permissionsStorageResultAgree once the base class reports that the permission was granted.
     */
    private void preDownload() {
        if (PermissionUtil.checkPermissionStorage(this)) {
            dowanload();
        }
    }

    @Override
    protected void permissionsStorageResultAgree() {
        super.permissionsStorageResultAgree();
        dowanload();
    }

    private void dowanload() {
        // From Android 11 (API 30) all-files access must be on; otherwise the settings screen
        // opens and the method returns, so the user has to start the download again after granting
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                startActivity(intent);
                return;
            }
        }
        // These fields are set before the edoc is put into the intent, so the serialized copy
        // carries the start time and the save path.
        edoc.setDownloadTime(System.currentTimeMillis());
        serviceCall = new Intent(EDataDetailActivity.this, DownloadIntentService.class);
        edoc.setSavePath(path);
        serviceCall.putExtra("INTENT_URL", StrUtils.getHostImg(edoc.getUrl()));
        serviceCall.putExtra("INTENT_Object", edoc);

        ServiceConnection oldConnection = connection;
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                iMyBinder = (DownloadIntentService.IMyBinder) service;
                // Once bound, the edoc and a StartEvent(true) are posted on the default EventBus.
                EventBus.getDefault().post(edoc);
                EventBus.getDefault().post(new StartEvent(true));
                Log.e("edor", edoc.getFPath() + "==" + edoc.getSaveFileName());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        // connection is replaced on every call. The previous one is unbound after the new bind,
        // so onDestroy unbinds only the most recent one.
        bindService(serviceCall, connection, BIND_AUTO_CREATE);
        if (oldConnection != null)
            unbindService(oldConnection);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView uses the view fields straight away, so bindView must have assigned them before
        // this point.
        initView();
    }

    @Override
    protected void bindView() {
        // Assigns every view field and wires the clicks: the main button goes to viewDoc, the
        // re-download button to reDownLoad, preview to preview, careTextView to up and favTextView
        // to care.
        infoLayout = (RelativeLayout) findViewById(R.id.edoc_detail_info_layout);
        edocDetailIcon = (TextView) findViewById(R.id.edoc_detail_icon);
        edocDetailTitle = (TextView) findViewById(R.id.edoc_detail_title);
        edocDetailType = (TextView) findViewById(R.id.edoc_detail_type);
        desTipsTextView = (TextView) findViewById(R.id.edoc_detail_des_tip);
        desTextView = (TextView) findViewById(R.id.edoc_detail_des_textview);
        trainPlansLayout = (LinearLayout) findViewById(R.id.edoc_detail_train_plans_layout);

        edocDetailDownloadStatus = (TextView) findViewById(R.id.edoc_detail_download_status);
        edocDetailDownloadProgressValue = (TextView) findViewById(R.id.edoc_detail_download_progress_value);
        edocDetailDownloadProgress = (ProgressTextView) findViewById(R.id.edoc_detail_download_progress);
        edocDetailTimeSize = (TextView) findViewById(R.id.edoc_detail_time_size);
        edocDetailTimeCountTips = (TextView) findViewById(R.id.edoc_detail_time_count_tips);
        edocDetailTimeCount = (TextView) findViewById(R.id.edoc_detail_time_count);

        creatorTetxtView = (TextView) findViewById(R.id.edoc_detail_creator);
        creatTimeTetxtView = (TextView) findViewById(R.id.edoc_detail_creat_time);
        updateorTetxtView = (TextView) findViewById(R.id.edoc_detail_updateor);
        updateTimeTextView = (TextView) findViewById(R.id.edoc_detail_update_time);

        edocDetailReDownload = (RoundTextView) findViewById(R.id.edoc_detail_download);
        edocDetailView = (RoundTextView) findViewById(R.id.edoc_detail_view);
        edocDetailPreview = (RoundTextView) findViewById(R.id.edoc_detail_preview);
        careTextView = (TextView) findViewById(R.id.edoc_detail_care_textview);
        favTextView = (TextView) findViewById(R.id.edoc_detail_fav_textview);
        shareTextView = (TextView) findViewById(R.id.edoc_detail_share_textview);
        interactionLayout = (LinearLayout) findViewById(R.id.edoc_detail_interaction_view);

        tipLayout = (RelativeLayout) findViewById(R.id.edata_detail_info_top_layout);
        edocDetailReDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reDownLoad();
            }
        });
        edocDetailPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preview();
            }
        });
        edocDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewDoc(v);
            }
        });
        careTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                up();
            }
        });
        favTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                care();
            }
        });
        shareTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.edoc_detail_layout;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initView() {
        flag = getIntent().getBooleanExtra(Intent_EDataFolderActivity_flag, false);
        // plans may be missing from the intent and so may be null; it is used only behind the
        // isNotEmpty check below.
        plans = (List<TrainEdocPlan>) getIntent().getSerializableExtra(Intent_EDataFolderActivity_plans);
        edoc = (Edoc) getIntent().getSerializableExtra(Intent_EDataFolderActivity_doc);
        setTitle(edoc.getTitle());
        // Local type 1 hides the interaction row, which keeps its space because it is INVISIBLE,
        // and removes the info block entirely.
        if (edoc.getLocalDocType() == 1) {
            interactionLayout.setVisibility(View.INVISIBLE);
            infoLayout.setVisibility(View.GONE);
        }
        // The re-download button starts hidden here, but updateBtnStatus still sets its text and
        // enabled state.
        edocDetailReDownload.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) edocDetailPreview.getLayoutParams();
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) edocDetailView.getLayoutParams();
        // Buttons are chosen by the two view permissions. With both, view and preview each get
        // weight 1. With online only, preview stands alone with weight 2 and the download status
        // is hidden. Otherwise, view stands alone with weight 2. The params objects are changed in
        // place and then set back below so the new weights take effect.
        if (edoc.isViewOnline() && edoc.isViewDownload()) {
            edocDetailView.setVisibility(View.VISIBLE);
            edocDetailPreview.setVisibility(View.VISIBLE);
            edocDetailDownloadStatus.setVisibility(View.VISIBLE);
            edocDetailDownloadProgress.setVisibility(View.VISIBLE);
            edocDetailDownloadProgressValue.setVisibility(View.VISIBLE);
            layoutParams.weight = 1;
            layoutParams1.weight = 1;
        } else if (edoc.isViewOnline()) {
            edocDetailView.setVisibility(View.GONE);
            edocDetailPreview.setVisibility(View.VISIBLE);
            edocDetailDownloadStatus.setVisibility(View.GONE);
            edocDetailDownloadProgress.setVisibility(View.GONE);
            edocDetailDownloadProgressValue.setVisibility(View.GONE);
            layoutParams.weight = 2;
        } else {
            edocDetailView.setVisibility(View.VISIBLE);
            edocDetailPreview.setVisibility(View.GONE);
            edocDetailDownloadStatus.setVisibility(View.VISIBLE);
            edocDetailDownloadProgress.setVisibility(View.VISIBLE);
            edocDetailDownloadProgressValue.setVisibility(View.VISIBLE);
            layoutParams1.weight = 2;
        }
        edocDetailPreview.setLayoutParams(layoutParams);
        edocDetailView.setLayoutParams(layoutParams1);
        // In training mode the description text is hidden, its heading is reused, and one inflated
        // row is added for each plan.
        if (flag) {
            interactionLayout.setVisibility(View.GONE);
            edocDetailTimeCountTips.setVisibility(View.GONE);
            edocDetailTimeCount.setVisibility(View.GONE);
            desTextView.setVisibility(View.GONE);
            desTipsTextView.setText("包含文档的线下培训");
            if (ListUtil.isNotEmpty(plans)) {
                trainPlansLayout.setVisibility(View.VISIBLE);
                int index = 0;
                for (TrainEdocPlan plan : plans) {
                    View trainPlan = View.inflate(EDataDetailActivity.this, R.layout.train_edoc_plan_item_layout, null);
                    TextView trainPlanTitle = (TextView) trainPlan.findViewById(R.id.train_edoc_plan_item_name_textview);
                    TextView trainPlanSerial = (TextView) trainPlan.findViewById(R.id.train_edoc_plan_item_serial_textview);
                    View line = trainPlan.findViewById(R.id.train_edoc_plan_item_line);
                    trainPlanTitle.setText(plan.getName());
                    trainPlanSerial.setText(plan.getSerial());
                    trainPlansLayout.addView(trainPlan);
                    // The divider is hidden only under the last row. Example: with three plans,
                    // rows 0 and 1 show a divider and row 2 does not.
                    if (index == plans.size() - 1) {
                        line.setVisibility(View.GONE);
                    } else {
                        line.setVisibility(View.VISIBLE);
                    }
                    index++;
                }
            }
        } else {
            edocDetailTimeCountTips.setVisibility(View.VISIBLE);
            edocDetailTimeCount.setVisibility(View.VISIBLE);
        }
        // The base initView runs last, after the extras are read and visibility is set.
        super.initView();
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        ThemeUtil.applyButtonColorWithStatus(edocDetailView);
        ThemeUtil.applyButtonColorWithStatus(edocDetailReDownload);
        ThemeUtil.applyButtonColorWithStatus(edocDetailPreview);
        edocDetailIcon.setBackgroundResource(StrUtils.getFileResIdByType(edoc.getType()));
        if (flag) {
            edocDetailTitle.setText(edoc.getFileName());
        } else {
            edocDetailTitle.setText(edoc.getTitle());
        }
        desTextView.setText(edoc.getDes());
        edocDetailType.setText(edoc.getDocType());
        creatorTetxtView.setText(edoc.getCreator());
        creatTimeTetxtView.setText(edoc.getCreation());
        updateorTetxtView.setText(edoc.getModifier());
        updateTimeTextView.setText(edoc.getModified());
        edocDetailTimeSize.setText(edoc.getSize());
        edocDetailTimeCount.setText(edoc.getCount() + "");

        careTextView.setText(edoc.getUp() + "");
        careTextView.setSelected(edoc.isUped());
        favTextView.setSelected(edoc.isCared());
        // Example: file name "a.pdf" gives the save directory followed by "/cache/a.pdf".
        path = FileUtil.getSavePath().getAbsolutePath() + "/cache/" + edoc.getFileName();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order matters: refreshEdoc first loads the stored status and progress, and
        // updateBtnStatus then draws from them. This also recovers events that were missed while
        // the screen was unregistered.
        refreshEdoc();
        updateBtnStatus();
    }

    /**
     * Copies only the download fields from the stored row and keeps the server fields on edoc,
     * such as title and count. Nothing changes when no row exists for the eid.
     */
    private void refreshEdoc() {
        DbHelper<Edoc> db = new DbHelper<Edoc>();
        Edoc obj = db.query(Edoc.class, "eid", edoc.getEid());
        if (obj != null) {
            edoc.setDownloadStatus(obj.getDownloadStatus());
            edoc.setProgress(obj.getProgress());
            edoc.setSavePath(obj.getSavePath());
            edoc.setSaveFileName(obj.getSaveFileName());
            edoc.setDownloadTime(obj.getDownloadTime());
            Log.e("path", edoc.getFPath() + "：" + edoc.getSaveFileName());
            // Show the update tip when the stored copy is older than the current document
            if (!TextUtils.isEmpty(edoc.getModified()) && !TextUtils.isEmpty(obj.getModified())) {
                Date date1 = DateUtil.stringToDate(edoc.getModified(), "yyyy-MM-dd HH:mm");
                Date date2 = DateUtil.stringToDate(obj.getModified(), "yyyy-MM-dd HH:mm");
                // before is strict, so equal times at minute precision hide the tip. When either
                // date string is empty, the tip keeps whatever visibility it had.
                if (date2.before(date1)) {
                    tipLayout.setVisibility(View.VISIBLE);
                } else {
                    tipLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Maps status to label, tag, enabled state and colour. The tags drive viewDoc: status 1 gives
     * tag 1 (open), 2 gives 2 (re-download), 3 gives 3 (pause), 4 gives 4 (resume). Any other
     * status also gets tag 2, so the first tap on a document that was never downloaded goes
     * through reDownLoad. The re-download button is enabled only for status 1 and 2.
     */
    private void updateBtnStatus() {
        if (edoc.getDownloadStatus() == 1) {
            edocDetailView.setText("查 看");
            edocDetailView.setTag(1);
            edocDetailView.setEnabled(true);
            edocDetailReDownload.setText("重新下载");
            edocDetailReDownload.setEnabled(true);
            edocDetailDownloadStatus.setText("已完成");
            edocDetailDownloadStatus.setTextColor(getResources().getColor(R.color._00BC43));
            edocDetailDownloadProgress.setProgress(edoc.getProgress());
            edocDetailDownloadProgress.setReachBarColorId(R.color._00BC43);
            edocDetailDownloadProgressValue.setText("共" + edoc.getSize());
        } else if (edoc.getDownloadStatus() == 2) {
            edocDetailView.setText("重新下载");
            edocDetailView.setEnabled(true);
            edocDetailView.setTag(2);
            edocDetailReDownload.setText("重新下载");
            edocDetailReDownload.setEnabled(true);
            edocDetailDownloadStatus.setText("下载出错");
            edocDetailDownloadStatus.setTextColor(getResources().getColor(R.color._D8001F));
            edocDetailDownloadProgress.setProgress(edoc.getProgress());
            edocDetailDownloadProgress.setReachBarColorId(R.color._D8001F);
            // Statuses 2 to 4 show sizeDes, which onProgress fills with the percent and byte
            // counts, while status 1 and the not-downloaded state show the total size text.
            edocDetailDownloadProgressValue.setText(edoc.getSizeDes());
        } else if (edoc.getDownloadStatus() == 3) {
            edocDetailView.setText("暂停下载");
            edocDetailView.setEnabled(true);
            edocDetailView.setTag(3);
            edocDetailReDownload.setText("重新下载");
            edocDetailReDownload.setEnabled(false);
            edocDetailDownloadStatus.setText("下载中" + StrUtils.m1(StrUtils.getFormatSize(speed * 1024)) + StrUtils.getPrefix(speed * 1024) + "/s");
            edocDetailDownloadStatus.setTextColor(getResources().getColor(R.color._F49A06));
            edocDetailDownloadProgress.setProgress(edoc.getProgress());
            edocDetailDownloadProgress.setReachBarColorId(R.color._F49A06);
            edocDetailDownloadProgressValue.setText(edoc.getSizeDes());
        } else if (edoc.getDownloadStatus() == 4) {
            edocDetailView.setText("开始下载");
            edocDetailView.setEnabled(true);
            edocDetailView.setTag(4);
            edocDetailReDownload.setText("重新下载");
            edocDetailReDownload.setEnabled(false);
            edocDetailDownloadStatus.setText("已暂停");
            edocDetailDownloadStatus.setTextColor(getResources().getColor(R.color._999999));
            edocDetailDownloadProgress.setProgress(edoc.getProgress());
            edocDetailDownloadProgress.setReachBarColorId(R.color._999999);
            edocDetailDownloadProgressValue.setText(edoc.getSizeDes());
        } else {
            edocDetailView.setText("下 载");
            edocDetailView.setEnabled(true);
            edocDetailView.setTag(2);
            edocDetailReDownload.setText("重新下载");
            edocDetailReDownload.setEnabled(false);
            edocDetailDownloadStatus.setText("未下载");
            edocDetailDownloadStatus.setTextColor(getResources().getColor(R.color._C8C7CC));
            edocDetailDownloadProgress.setProgress(edoc.getProgress());
            edocDetailDownloadProgress.setReachBarColorId(R.color._C8C7CC);
            edocDetailDownloadProgressValue.setText("共" + edoc.getSize());
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The save runs on an RxJava io thread and is not awaited, so onPause returns without
        // blocking the UI; the subscription has no observer.
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                DbHelper<Edoc> db = new DbHelper<Edoc>();
                db.createOrUpdate(edoc);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe();
    }

    @Override
    @Subscribe
    public void onFailure(FailEvent failEvent) {
        // Events for other downloads are ignored. The request tag is compared, ignoring case, with
        // MD5.hex of the same host URL that dowanload sends to the service.
        if (MD5.hex(StrUtils.getHostImg(edoc.getUrl())).equalsIgnoreCase(failEvent.getRequestTag())) {
            // The status is set on the thread that delivers the event, and only the redraw moves
            // to the UI thread, because EventBus by default calls subscribers on the posting
            // thread.
            edoc.setDownloadStatus(2);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateBtnStatus();
                }
            });
        }
    }

    @Override
    @Subscribe
    public void onSuccess(SuccessEvent successEvent) {
        // No status is set here; refreshEdoc reads the outcome from the stored row and then the
        // buttons are redrawn.
        if (MD5.hex(StrUtils.getHostImg(edoc.getUrl())).equalsIgnoreCase(successEvent.getRequestTag())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshEdoc();
                    updateBtnStatus();
                }
            });
        }
    }

    @Override
    @Subscribe
    public void onPauseDownService(PauseEvent pauseEvent) {
        if (MD5.hex(StrUtils.getHostImg(edoc.getUrl())).equalsIgnoreCase(pauseEvent.getRequestTag())) {
            edoc.setDownloadStatus(4);
            // The paused state is saved at once, so a later refreshEdoc restores status 4.
            new DbHelper<Edoc>().createOrUpdate(edoc);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateBtnStatus();
                }
            });
        }
    }

    @Override
    @Subscribe
    public void onProgress(final ProgressEvent progressEvent) {
        if (MD5.hex(StrUtils.getHostImg(edoc.getUrl())).equalsIgnoreCase(progressEvent.getRequestTag())) {
            // A canceled progress event shows the paused state like onPauseDownService, but it is
            // not written to the database here.
            if (progressEvent.isCanceled()) {
                edoc.setDownloadStatus(4);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateBtnStatus();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The event's total is used only when the size text has no unit. "mb" is
                        // checked before "kb" and "b" because both of those contain "b". Example:
                        // "2.5MB" gives 2.5 × 1024 = 2560, then × 1024 = 2621440 bytes; with
                        // 1310720 bytes written, progress is 0.5.
                        long total = progressEvent.getTotalSize();
                        String downloadSize = StrUtils.m1(StrUtils.getFormatSize(progressEvent.getBytesWritten())) + StrUtils.getPrefix(progressEvent.getBytesWritten());
                        // Total bytes are derived from the document's size text when it carries a unit
                        if (edoc.getSize().toLowerCase().contains("mb")) {
                            double value = StrUtils.parseFloat(edoc.getSize().toLowerCase().trim().replace("mb", "")) * 1024.0;
                            total = (long) (value * 1024.0);
                        } else if (edoc.getSize().toLowerCase().contains("kb")) {
                            double value = StrUtils.parseFloat(edoc.getSize().toLowerCase().trim().replace("kb", ""));
                            total = (long) (value * 1024.0);
                        } else if (edoc.getSize().toLowerCase().contains("b")) {
                            total = (long) StrUtils.parseFloat(edoc.getSize().toLowerCase().trim().replace("b", ""));
                        }
                        speed = progressEvent.getSpeed();
                        // Progress is stored as a fraction from 0 to 1; the status text below
                        // multiplies it by 100 to get the percent.
                        edoc.setProgress((float) (progressEvent.getBytesWritten() * 1.0 / total * 1.0));
                        edoc.setDownloadStatus(3);
                        // sizeDes is the text that updateBtnStatus shows beside the bar while the
                        // download is running, paused or failed.
                        edoc.setSizeDes("已完成" + StrUtils.formatString2(edoc.getProgress() * 100.0) + "%，" + downloadSize + "/" + edoc.getSize());
                        updateBtnStatus();
                    }
                });
            }

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events that arrive while the screen is hidden are dropped, because onStop unregisters;
        // the refreshEdoc call in onResume catches up from the database.
        EventBus.getDefault().register(this);
        // The binder's onUiDestory gets null here and the current edoc in onStop, in both cases
        // with the same host URL that dowanload sent.
        if (iMyBinder != null)
            iMyBinder.onUiDestory(null, StrUtils.getHostImg(edoc.getUrl()));
    }

    @Override
    protected void onStop() {

        EventBus.getDefault().unregister(this);
        if (iMyBinder != null)
            iMyBinder.onUiDestory(edoc, StrUtils.getHostImg(edoc.getUrl()));
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Only the latest connection is still bound at this point, because dowanload unbinds each
        // connection it replaces.
        super.onDestroy();
        if (connection != null)
            unbindService(connection);
    }

    /**
     * The local edoc here is the stored row and hides the field, so the file removed is the one at
     * that row's save path and name, which can differ from the current path field. Nothing happens
     * when no row exists.
     */
    private void removeItem(String eid) {
        DbHelper<Edoc> db = new DbHelper<Edoc>();
        Edoc edoc = db.query(Edoc.class, "eid", eid);
        if (edoc != null) {
            db.delete(Edoc.class, "eid", eid);
            FileUtil.removeFile(edoc.getSavePath() + "/" + edoc.getSaveFileName());
        }
    }
}
