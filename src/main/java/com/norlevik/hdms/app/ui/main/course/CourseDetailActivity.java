/*
 * Shows one course's detail page and sends the learner on to the right study, purchase or
 * application step. Loads come from the course-centre request or the roster task-detail call,
 * depending on the launch type, and each response is merged into the one shared TaskDetail held in
 * detail. setApplyBtnInfo then rebuilds the tab fragments, header fields and bottom buttons from
 * that merged state. Each bottom button carries a numeric tag that onClick maps to an action.
 * EventBus events set flags that the next resume or rebuild reads.
 */
package com.norlevik.hdms.app.ui.main.course;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.db.OfflineCourseDaoImpl;
import com.norlevik.hdms.app.db.OfflineCourseResourceDaoImpl;
import com.norlevik.hdms.app.db.RecordDaoImpl;
import com.norlevik.hdms.app.model.PassCheck;
import com.norlevik.hdms.app.model.TaskDetail;
import com.norlevik.hdms.app.model.course.OfflineCourse;
import com.norlevik.hdms.app.model.course.OfflineCourseResource;
import com.norlevik.hdms.app.model.course.Record;
import com.norlevik.hdms.app.model.coursepackage.CoursePackage;
import com.norlevik.hdms.app.model.order.OrderDetail;
import com.norlevik.hdms.app.model.store.Course;
import com.norlevik.hdms.app.model.store.CourseNode;
import com.norlevik.hdms.app.model.store.CourseWare;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.network.manager.RosterHttpManager;
import com.norlevik.hdms.app.network.manager.StoreCourseHttpManager;
import com.norlevik.hdms.app.network.request.coursecenter.GetCourseCenterDetailRequest;
import com.norlevik.hdms.app.network.request.coursepackage.GetCoursePackagePlanDetailRequest;
import com.norlevik.hdms.app.network.request.task.HiddenCourseUnitaskRequest;
import com.norlevik.hdms.app.ui.BaseFragment;
import com.norlevik.hdms.app.ui.BaseTaskActivity;
import com.norlevik.hdms.app.ui.adapter.FragmentTabAdapter;
import com.norlevik.hdms.app.ui.main.approve.ApproveDetailActivity;
import com.norlevik.hdms.app.ui.main.center.CourseCenterApplyResultActivity;
import com.norlevik.hdms.app.ui.main.course.event.CourseLearnInterruptEvent;
import com.norlevik.hdms.app.ui.main.course.event.CourseLearnLimitEvent;
import com.norlevik.hdms.app.ui.main.course.event.CourseRefreshForExamSubmitPaper;
import com.norlevik.hdms.app.ui.main.course.event.RosterPassedGoEvaEvent;
import com.norlevik.hdms.app.ui.main.course.fragment.CourseCommentFragment;
import com.norlevik.hdms.app.ui.main.course.fragment.CourseCoursePackageFragment;
import com.norlevik.hdms.app.ui.main.course.fragment.CourseDesFragment;
import com.norlevik.hdms.app.ui.main.course.fragment.CourseRelateFragment;
import com.norlevik.hdms.app.ui.main.course.fragment.CourseStudyFragment;
import com.norlevik.hdms.app.ui.main.coursepackage.event.CoursePackageDetailRefreshEvent;
import com.norlevik.hdms.app.ui.main.eva.AnswerEvaActivity;
import com.norlevik.hdms.app.ui.main.h5Editer.H5EditerActivity;
import com.norlevik.hdms.app.ui.main.h5Editer.constant.H5EditerType;
import com.norlevik.hdms.app.ui.main.shopcart.ShopCartActivity;
import com.norlevik.hdms.app.ui.main.task.OnLineStudyActivity;
import com.norlevik.hdms.app.ui.widget.ActivityScoreWidget;
import com.norlevik.hdms.app.ui.widget.TTShowMoreView;
import com.norlevik.hdms.app.ui.widget.TagGroup;
import com.norlevik.hdms.app.ui.widget.TaskShareView;
import com.norlevik.hdms.app.ui.widget.TaskUnAuthorityView;
import com.norlevik.hdms.app.util.DateUtil;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.NetworkUtils;
import com.norlevik.hdms.app.util.StrUtils;
import com.norlevik.hdms.app.util.ThemeAnotation;
import com.norlevik.hdms.app.util.ThemeConfigUtil;
import com.norlevik.hdms.app.util.ThemeType;
import com.norlevik.hdms.app.util.ToastUtil;
import com.norlevik.hdms.app.util.Utils;
import com.norlevik.hdms.app.util.ViewUtil;
import com.iheartradio.m3u8.Encoding;
import com.iheartradio.m3u8.Format;
import com.iheartradio.m3u8.PlaylistWriter;
import com.iheartradio.m3u8.data.MediaPlaylist;
import com.iheartradio.m3u8.data.Playlist;
import com.iheartradio.m3u8.data.TrackData;
import com.iheartradio.m3u8.data.TrackInfo;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailActivity extends BaseTaskActivity implements CourseStudyFragment.OnNodeOpenCourseClick, CourseStudyFragment.OnNodeLoadCompleteListener, CourseDesFragment.OnCourseDesShowMoreViewLinstener, View.OnClickListener {

    /**
     * Extra keys read once in onCreate: callers put the course eid, roster eid, launch type and
     * the behaviour flags under these names, and absent booleans default to false.
     */
    public static final String Intent_CourseDetailActivity_CourseId = "Intent_CourseDetailActivity_CourseId";
    public static final String Intent_CourseDetailActivity_RosterId = "Intent_CourseDetailActivity_RosterId";
    public static final String Intent_CourseDetailActivity_Type = "Intent_CourseDetailActivity_Type";
    public static final String Intent_CourseDetailActivity_Open = "Intent_CourseDetailActivity_Open";
    public static final String Intent_CourseDetailActivity_IgnoreLearnInOrder = "Intent_CourseDetailActivity_IgnoreLearnInOrder";
    public static final String Intent_CourseDetailActivity_IsOffStandard = "Intent_CourseDetailActivity_IsOffStandard";
    public static final String Intent_CourseDetailActivity_FromCoursePackage = "Intent_CourseDetailActivity_FromCoursePackage";
    public static final String Intent_CourseDetailActivity_CoursePackageEid = "Intent_CourseDetailActivity_CoursePackageEid";
    public static final String Intent_CourseDetailActivity_AutoPlay = "Intent_CourseDetailActivity_AutoPlay";

    /**
     * Approval-preview extra: when true, setApplyBtnInfo offers a preview button with tag 1000 for
     * local mobile courses, and the study fragment and study screen receive the flag too.
     */
    public static final String Intent_CourseDetailActivity_FromApprovePreview = "Intent_CourseDetailActivity_FromApprovePreview";

    //只在首次节点加载完成时滚动到顶部
    private boolean ignoreJump = false;

    /**
     * Starts as the intent extra and is overwritten from each detail response, so later requests
     * such as applying, hiding or the package and related fragments use the server's course eid.
     */
    private String courseId;
    private boolean fromCoursePackage;//是否是从课程方案跳转过来的。
    private String coursePackageEid;//从那个课程方案跳转过来的。

    /**
     * Tab pages in tab order, rebuilt on every setApplyBtnInfo call: description, study, comments,
     * the package page only when the course is in a package, and related courses last.
     */
    public List<BaseFragment> fragments = new ArrayList<>();
    private FragmentTabAdapter tabAdapter;

    private TTShowMoreView showMoreView;

    /**
     * Launch type that refresh switches on: 1 is a public course, 2 a pushed course and 3 a
     * roster; onCreate falls back to 1 when the extra is missing.
     */
    private int type;

    /**
     * Warning banner: setWaring2LayoutInfo shows it with the latest message, and setApplyBtnInfo
     * hides it at the start of the branch that shows the primary button.
     */
    private RelativeLayout waring2Layout;

    private ImageView courseDetailCoverImg;
    private RelativeLayout courseDetailCoverImgLayout;
    private ImageView courseDetailCoverMaskImg;
    private ImageView courseDetailplayImg;

    private TextView courseDetailNameTxt;
    private ActivityScoreWidget courseDetailStar;
    private TextView courseDetailScore;
    private TextView courseDetailPrice;
    /**
     * Primary bottom button whose tag encodes what onClick does when it is tapped; the annotation
     * marks it for the theme's button-title styling.
     */
    @ThemeAnotation(needApplyTheme = ThemeType.ThemeTypeButtonTitle)
    private TextView courseDetailRight;
    /**
     * Secondary bottom button: setLeftBtnInfo sets its text and tag, where 777 cancels learning,
     * 778 adds to the cart and 779 opens the failed application.
     */
    private TextView courseDetailLeft;
    private RelativeLayout courseDetailLeftLayout;
    private TextView courseDetailLearners;

    private TextView courseDetailMobile;
    private TextView courseDetailPoint;
    private TextView courseDetailType;

    private View courseDetailTopLine;

    private TagGroup tagGroup;
    private RelativeLayout tagGroupLayout;

    private RadioGroup mainRg;

    private RadioButton courseDetailCoursePackage, courseDetailRelate;

    private ScrollView courseDetailScrollview;

    private boolean isOffStandard;//非标
    private boolean autoPlay;//自动播放

    /**
     * Single shared course state. Once set, loads merge into this object rather than replacing it,
     * and many methods read it without a null check, so they must only run after a successful
     * load.
     */
    private TaskDetail detail;
    /**
     * Roster eid. It starts from the intent, is adopted from course-centre responses unless open
     * is set, and is replaced after free enrolment or approval. An empty value marks the learner
     * as not enrolled in setApplyBtnInfo.
     */
    private String rosterId;

    /**
     * Passed to getTaskDetail, playOnLineCourse and the study screens. When set, loadDetail keeps
     * the intent's roster id, and local courses get a direct learn button with tag 500.
     */
    private boolean open;

    /**
     * Shared layout params of the tab underline: width is one tab's share of the screen width, and
     * leftMargin moves the line under the checked tab.
     */
    private LinearLayout.LayoutParams linelp;
    /**
     * When set, every load clears the course's learn-in-order flag, and the value is also
     * forwarded to the study fragment and to OnLineStudyActivity.
     */
    private boolean ignoreLearnInOrder;
    private boolean fromApprovePreview;
    /**
     * Flags set by EventBus events while another screen is in front; onPause clears all three, so
     * each one affects only the resume or rebuild that follows its event.
     */
    private boolean learnInterrupt;
    private boolean learnLimit;
    private boolean rosterPassedGoEva;

    @Override
    protected int getLayoutResource() {
        return R.layout.course_detail_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("在线课程");
        // Pairs with the unregister in onDestroy; the @Subscribe handlers below only receive
        // events between the two calls.
        EventBus.getDefault().register(this);

        courseId = getIntent().getStringExtra(Intent_CourseDetailActivity_CourseId);
        rosterId = getIntent().getStringExtra(Intent_CourseDetailActivity_RosterId);
        // An intent without a type loads as a public course through loadDetail(false).
        type = getIntent().getIntExtra(Intent_CourseDetailActivity_Type, 1);
        open = getIntent().getBooleanExtra(Intent_CourseDetailActivity_Open, false);
        isOffStandard = getIntent().getBooleanExtra(Intent_CourseDetailActivity_IsOffStandard, false);
        autoPlay = getIntent().getBooleanExtra(Intent_CourseDetailActivity_AutoPlay, false);
        fromCoursePackage = getIntent().getBooleanExtra(Intent_CourseDetailActivity_FromCoursePackage, false);
        ignoreLearnInOrder = getIntent().getBooleanExtra(Intent_CourseDetailActivity_IgnoreLearnInOrder,false);
        fromApprovePreview = getIntent().getBooleanExtra(Intent_CourseDetailActivity_FromApprovePreview,false);
        coursePackageEid = getIntent().getStringExtra(Intent_CourseDetailActivity_CoursePackageEid);

        // The cover layout used here is looked up in bindView, so that lookup has already run by
        // this point. Height keeps a 1242:619 ratio to screen width: a 1080 px screen gives 1080 /
        // 1242 * 619 = 538 px.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) courseDetailCoverImgLayout.getLayoutParams();
        layoutParams.height = (int) (getResources().getDisplayMetrics().widthPixels / 1242d * 619);

        // The first underline assumes four tabs. setApplyBtnInfo recomputes the width once it
        // knows how many tabs are visible.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        linelp = (LinearLayout.LayoutParams) courseDetailTopLine.getLayoutParams();
        linelp.width = screenWidth / 4;
        linelp.leftMargin = 0;
        courseDetailTopLine.setLayoutParams(linelp);

        //配置tab信息
        tabAdapter = new FragmentTabAdapter(this);
        // Moves the underline when a tab is checked. detail is read without a check, so tabs must
        // only change after a load has set it. The related tab sits at slot 4 when the package tab
        // is present and at slot 3 without it, and the package slot only moves the line for
        // package courses.
        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                switch (checkedId) {
                    case R.id.course_detail_coursepackage:
                        if (detail.isIncludedByPackage()) {
                            linelp.leftMargin = linelp.width * 3;
                        }
                        break;
                    case R.id.course_detail_des:
                        linelp.leftMargin = 0;
                        break;
                    case R.id.course_detail_study:
                        linelp.leftMargin = 1 * linelp.width;
                        break;
                    case R.id.course_detail_eva:
                        linelp.leftMargin = 2 * linelp.width;
                        break;
                    case R.id.course_detail_relate:
                        if (detail.isIncludedByPackage()) {
                            linelp.leftMargin = 4 * linelp.width;
                        } else {
                            linelp.leftMargin = 3 * linelp.width;
                        }
                        break;
                }
                // requestLayout is enough here because linelp is the same params object the line
                // already holds, so only a relayout is needed to apply the new margin.
                courseDetailTopLine.requestLayout();
            }
        });
        initView();
    }

    /**
     * Looks up every view field and wires the play image and both bottom buttons to onClick.
     * shareView and unAuthorityView are declared in the base activity and assigned here.
     */
    @Override
    protected void bindView() {
        waring2Layout = (RelativeLayout) findViewById(R.id.course_detail_waring2_layout);
        courseDetailCoverImg = (ImageView) findViewById(R.id.course_detail_cover_img);
        courseDetailScrollview = (ScrollView) findViewById(R.id.course_detail_scrollview);
        courseDetailplayImg = (ImageView) findViewById(R.id.course_detailplay_img);

        courseDetailCoverMaskImg = (ImageView) findViewById(R.id.course_detail_cover_mask_img);

        courseDetailCoverImgLayout = (RelativeLayout) findViewById(R.id.course_detail_cover_img_layout);

        courseDetailCoursePackage = (RadioButton) findViewById(R.id.course_detail_coursepackage);
        courseDetailRelate = (RadioButton) findViewById(R.id.course_detail_relate);

        mainRg = (RadioGroup) findViewById(R.id.main_rg);

        courseDetailTopLine = (View) findViewById(R.id.course_detail_top_line);

        courseDetailNameTxt = (TextView) findViewById(R.id.course_detail_name_txt);
        courseDetailStar = (ActivityScoreWidget) findViewById(R.id.course_detail_star);
        courseDetailScore = (TextView) findViewById(R.id.course_detail_score);
        courseDetailPrice = (TextView) findViewById(R.id.course_detail_price);
        courseDetailRight = (TextView) findViewById(R.id.course_detail_bottom_right);
        courseDetailLeftLayout = (RelativeLayout) findViewById(R.id.course_detail_bottom_left_layout);
        courseDetailLeft = (TextView) findViewById(R.id.course_detail_bottom_left);
        courseDetailLearners = (TextView) findViewById(R.id.course_detail_learners);

        courseDetailMobile = (TextView) findViewById(R.id.course_detail_mobile);
        courseDetailPoint = (TextView) findViewById(R.id.course_detail_point);
        courseDetailType = (TextView) findViewById(R.id.course_detail_type);

        showMoreView = (TTShowMoreView) findViewById(R.id.course_show_more_view);

        shareView = (TaskShareView) findViewById(R.id.course_share_layout);
        unAuthorityView = (TaskUnAuthorityView) findViewById(R.id.course_un_authority_layout);

        courseDetailplayImg.setOnClickListener(this);
        courseDetailLeft.setOnClickListener(this);
        courseDetailRight.setOnClickListener(this);

        tagGroup = (TagGroup) findViewById(R.id.course_detail_tags_taggroup);
        tagGroupLayout = (RelativeLayout) findViewById(R.id.course_detail_tags_taggroup_layout);
    }

    /**
     * favTaskLinktype is assigned before super.initView runs, so the base class already sees the
     * roster link type during its own setup.
     */
    @Override
    protected void initView() {
        courseDetailStar.setMinHalf(true, 0.4f);
        super.favTaskLinktype = "roster";
        super.initView();

    }

    /**
     * The base activity favourites whatever courseId currently holds, and that value changes as
     * load responses arrive.
     */
    @Override
    protected String getFavTaskEid() {
        return courseId;
    }

    /**
     * Every resume first uploads a pending offline record. It then either opens the evaluation
     * requested by a RosterPassedGoEvaEvent or reloads the page. The evaluation branch skips the
     * reload and shows the daily-limit alert instead when no minutes remain. Either way the flag
     * is cleared, so the next resume reloads normally.
     */
    @Override
    protected void onResume() {
        super.onResume();
        syncRecord();
        if (rosterPassedGoEva) {
            if (detail!=null&&detail.getEva()!=null){
                if (detail.getTimeLimit().isNeedLimit() && detail.getTimeLimit().getRemainMins() <= 0) {
                    showAlert(CourseDetailActivity.this,String.format(Locale.CHINA,"每日学习时间限制为%s小时，您已达到。请休息一下，明日再学习吧！",detail.getTimeLimit().getLimitHours()));
                }else {
                    Intent intent = new Intent(CourseDetailActivity.this,AnswerEvaActivity.class);
                    intent.putExtra("Intent_AnswerEvaActivity_evaId",detail.getEva().getEid());
                    intent.putExtra("Intent_AnswerEvaActivity_evaName",detail.getEva().getName());
                    startActivity(intent);
                }
            }
            rosterPassedGoEva = false;
        } else {
            refresh();
        }
    }

    /**
     * Starts the progress dialog that the load callbacks dismiss. Types 1 and 2 go through
     * loadDetail with false and true, and type 3 goes through the roster load without the
     * loadBreak shortcut.
     */
    private void refresh(){
        startProgressDialog("加载数据中",false);
        switch (type) {
            case 1://公开课
                loadDetail(false);
                break;
            case 2://推送
                loadDetail(true);
                break;
            case 3://roster
                loadRosterDetail(false, null);
                break;
        }
    }

    //数据加载
    private void loadRosterDetail(final boolean loadBreak,final IFeedBack feedBack) {
        // Without a network, the dialog is dismissed and a retry toast shown. Neither the request
        // nor the feedBack callback runs, so a caller waiting on feedBack gets nothing.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            dismissProgressDialog();
            ToastUtil.showLongToast("请检查网络，再重试");
            return;
        }
        // The first response becomes detail. Later responses only overwrite evaluation, exam,
        // roster, pass checks, mobile flag, materials, record JSON and the API server when
        // present, keeping the course fields loaded by loadDetail.
        ApiManager.getInstance().getTaskDetail(rosterId, open, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                dismissProgressDialog();
                if (netResult.isSuccess()) {
                    TaskDetail object = (TaskDetail) netResult.getObject();
                    if (detail == null) {
                        detail = object;
                    } else {
                        detail.setEva(object.getEva());
                        detail.setExam(object.getExam());
                        detail.setRoster(object.getRoster());
                        detail.setPasschecks(object.getPasschecks());
                        detail.setMobileable(object.getMobileable());
                        detail.getCourse().setMaterials(object.getCourse().getMaterials());//课件材料
                        if (object.getApi_server() != null) {
                            detail.setApi_server(object.getApi_server());
                        }
                        detail.setRecordJson(object.getRecordJson());
                    }

                    //忽略排序
                    if (ignoreLearnInOrder){
                        detail.getCourse().setLearnInOrder(false);
                    }

                    // A relearning roster raises this alert on every load that returns it,
                    // including the reloads on each resume.
                    if (detail.getRoster().isRelearning()){
                        showAlert(CourseDetailActivity.this,"课程被重新分配，需要重新学习");
                    }

                    // Share and favourite data are refreshed from the merged detail, and courseId
                    // then takes the server's course eid.
                    setNavigationRightViewData();
                    courseId = detail.getCourse().getEid();

                    // The non-standard flag is re-derived from the course type string on each
                    // roster load, overriding the value from the intent extra.
                    isOffStandard = object.getCourse().getType().equalsIgnoreCase("非标准课程");

                    // loadBreak separates the two call chains. False continues into loadDetail,
                    // which can call back here with true. True stops the chain and rebuilds the
                    // page directly, so the two loads never call each other endlessly.
                    if (!loadBreak)
                        loadDetail(detail.getCourse().isFromStore());
                    else {
                        setApplyBtnInfo();
                    }
                    //检查是否已经通过课程方案
                    checkCoursePackageState();

                    // Node processing is skipped for the two class names checked here. For every
                    // other class, resources, nodes and update time are copied from the response
                    // before the node list is rebuilt.
                    if (!"CeibsCourse".equalsIgnoreCase(detail.getCourse().getClass_name()) && !"CeibsNewCourse".equalsIgnoreCase(detail.getCourse().getClass_name())) {
                        detail.getCourse().setResources(object.getCourse().getResources());
                        detail.getCourse().setNodes(object.getCourse().getNodes());
                        detail.getCourse().setUpdated(object.getCourse().getUpdated());
                        if (object.getCourse() != null) {
                            if (object.getCourse().getNodes() != null && object.getCourse().getNodes().size() > 0) {
                                // Works on a copy of the response nodes and drops every evaluation
                                // node, eva or easy-eva, from it. The indexes used below therefore
                                // count only the remaining nodes.
                                List<CourseNode> nodes = new ArrayList<>();
                                nodes.addAll(object.getCourse().getNodes());
                                for (CourseNode node : detail.getCourse().getNodes()) {
                                    if (node.getType().equalsIgnoreCase("easy-eva") || node.getType()
                                            .equalsIgnoreCase("eva")) {//easy-eva为课中评价
                                        nodes.remove(node);
                                    }
                                }
                                detail.getCourse().setNodes(nodes);

                                // index is a node's position after evaluation nodes were removed,
                                // and it is the key looked up in the record JSON. Each value is
                                // either a semicolon string with at least three parts, whose first
                                // part is the state, or a plain number.
                                int index = 0;
                                for (CourseNode node : detail.getCourse().getNodes()) {
                                    if (node.getType().equalsIgnoreCase("easy-exam") || node.getType()
                                            .equalsIgnoreCase("exam")) {//easy-exam为课中考试
                                        // For exam nodes the recorded state maps 1 (passed) to
                                        // status 3, 2 (submitted) to status 2 and anything else to
                                        // 0. For example, record {"2":"1;80;1"} gives node 2
                                        // status 3, and a missing key gives 0.
                                        String recordJson = detail.getRecordJson();
                                        try {
                                            JSONObject obj = new JSONObject(recordJson);
                                            String post = String.valueOf(index);
                                            if (!obj.isNull(post)) {
                                                String v = obj.optString(post);
                                                if (v.contains(";")) {
                                                    String[] ss = v.split(";");
                                                    if (ss.length >= 3) {
                                                        int examState = Integer.valueOf(ss[0]);
                                                        if (examState == 1) {//已通过考试
                                                            node.setStatus(3);
                                                        } else if (examState == 2) {//已提交
                                                            node.setStatus(2);
                                                        } else {
                                                            node.setStatus(0);
                                                        }
                                                    }
                                                } else {
                                                    int examState = Integer.valueOf(StrUtils.getInteger(v));
                                                    if (examState == 1) {
                                                        node.setStatus(3);
                                                    } else if (examState == 2) {
                                                        node.setStatus(2);
                                                    } else {
                                                        node.setStatus(0);
                                                    }
                                                }

                                            } else {//没有learn信息,未学习
                                                node.setStatus(0);
                                            }
                                        } catch (Exception e) {
                                            // A record that fails to parse is only logged, and the
                                            // node keeps whatever status it already had.
                                            e.printStackTrace();
                                        }
                                    } else {//状态处理
                                        // Other nodes take the first part of a three-part value as
                                        // their status directly. A plain number above zero gives
                                        // status 2 and zero gives 0, so "4" becomes 2. A semicolon
                                        // value with fewer than three parts leaves the status
                                        // untouched.
                                        String recordJson = detail.getRecordJson();
                                        try {
                                            JSONObject obj = new JSONObject(recordJson);
                                            String post = String.valueOf(index);
                                            if (!obj.isNull(post)) {
                                                String v = obj.optString(post);
                                                if (v.contains(";")) {
                                                    String[] ss = v.split(";");
                                                    if (ss.length >= 3){
                                                        node.setStatus(Integer.valueOf(ss[0]));
                                                    }
                                                } else if (Integer.valueOf(StrUtils.getInteger(v)) > 0) {
                                                    node.setStatus(2);
                                                } else {
                                                    node.setStatus(0);
                                                }
                                            } else {//没有get数据，设置为未开始
                                                node.setStatus(0);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    index++;
                                }


                                //上级节点结构信息设置
                                for (int i = 0; i < detail.getCourse().getNodes().size(); i++) {
                                    // Second pass: each node gets its position, a last-node flag,
                                    // the course master-pass flag and the previous node's status.
                                    // With statuses [3, 2, 0], node 2 receives preNodeStatus 2,
                                    // and node 0 gets no previous status.
                                    CourseNode courseNode = detail.getCourse().getNodes().get(i);
                                    if (courseNode != null) {
                                        courseNode.setIndex(i);
                                        courseNode.setLast(i == detail.getCourse().getNodes().size() - 1);
                                        courseNode.setHasMasterPass(detail.getCourse().isHasMasterPass());
                                        if (i >= 1) {
                                            courseNode.setPreNodeStatus(detail.getCourse().getNodes().get(i - 1)
                                                    .getStatus());
                                        }
                                    }
                                }
                            } else {//空数据添加
                                // When the response has no nodes, every class except the two
                                // checked here gets one placeholder node titled with the course
                                // name, so the study tab still has an entry.
                                if (!detail.getCourse().getClass_name().equalsIgnoreCase("XimalayaCourse") && !detail.getCourse().getClass_name().equalsIgnoreCase("YiNianCourse")){
                                    detail.getCourse().setNodes(new ArrayList<CourseNode>());
                                    CourseNode node = new CourseNode();
                                    node.setTitle(detail.getCourse().getName());
                                    detail.getCourse().getNodes().add(node);
                                }



                                // A roster exam with an eid appends a trailing exam node. Its read
                                // flag comes from the first PassedExamInRoster pass check and
                                // stays at its default when there is none.
                                if (object.getExam() != null && object.getExam().getEid() != null) {//有课后考试节点
                                    CourseNode node = new CourseNode();
                                    node.setTitle("课后练习");
                                    Boolean passed = false;
                                    for (PassCheck check : object.getPasschecks()) {
                                        if (check.getType().equalsIgnoreCase("PassedExamInRoster")) {
                                            passed = true;
                                            node.setRead(check.isPassed());
                                            break;
                                        }
                                    }
                                    node.setType("exam");
                                    detail.getCourse().getNodes().add(node);
                                }
                            }
                        }

                        // autoPlay fires once on the load after it is set, on both branches. This
                        // is how direct enrolment (tag 800) begins studying without a second tap.
                        if (autoPlay){
                            autoPlay = false;
                            studyOnClicked();
                        }
                    } else {
                        if (autoPlay){
                            autoPlay = false;
                            studyOnClicked();
                        }
                    }
                }

                // feedBack runs after any response, successful or not, and always with a null
                // result; freeOnOpenCourse relies on this to continue its flow.
                if (feedBack!=null){
                    feedBack.feedBack(null);
                }
            }
        });
    }

    //无需报名
    private void loadDetail(final boolean fromStore) {
        // Loads the course-centre detail for courseId. Without a network it only dismisses the
        // dialog and shows a retry toast.
        if (!NetworkUtils.isNetWorkAvailable(this)) {
            dismissProgressDialog();
            ToastUtil.showLongToast("请检查网络，再重试");
            return;
        }
        //GetCourseCenterDetailRequest 课程中心详情
        new GetCourseCenterDetailRequest(courseId, new IFeedBack() {
            @Override
            public void feedBack(final NetResult netResult) {
                dismissProgressDialog();
                if (netResult.isSuccess()) {
                    TaskDetail object = (TaskDetail) netResult.getObject();

                    // Status -1 is the not-enrolled branch. On a reload the new course object
                    // replaces the old one but inherits the previous resources, nodes and class
                    // name, so nodes built by the roster load survive.
                    if (object.getStatus() == -1) {//未报名
                        if (detail == null) {
                            detail = object;
                        } else {
                            Course course = object.getCourse();//仅更新course对象
                            course.setResources(detail.getCourse().getResources());
                            course.setNodes(detail.getCourse().getNodes());
                            course.setClass_name(detail.getCourse().getClass_name());
                            detail.setCourse(course);
                            detail.setStatus(object.getStatus());
                            detail.setValid(object.isValid());
                            detail.setAdmin(object.isAdmin());
                            detail.setDeptManager(object.isDeptManager());
                            if (object.getApi_server() != null) {
                                detail.setApi_server(object.getApi_server());
                            }
                            detail.setIncludedByPackage(object.isIncludedByPackage());//课程方案
                        }

                        // The cover shows the first course image; when the image list is empty the
                        // whole cover area is hidden, play overlay included.
                        if (detail != null && detail.getCourse() != null && !detail.getCourse().getImages().isEmpty()) {
                            ImageLoaderUtil.sx_displayImage(detail.getCourse().getImages().get(0), courseDetailCoverImg);
                            courseDetailCoverImgLayout.setVisibility(View.VISIBLE);
                        } else {
                            courseDetailCoverImgLayout.setVisibility(View.GONE);
                        }

                        // Course names can contain HTML tags, which are stripped before display.
                        courseDetailNameTxt.setText(StrUtils.delHTMLTag(detail.getCourse().getName()));

                        updatetagGorup();

                        // Courses that accept applications collapse the left button and give the
                        // right one weight 2. The tag follows the apply status: 0 and 3 give 900
                        // (apply), 1 gives 901 (view pending) and 2 gives 500 (learn). A rejection
                        // also brings back the left button as the failed-application link.
                        if (detail.getCourse().isEnableApply()) {
                            courseDetailLeftLayout.setVisibility(View.GONE);
                            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) courseDetailLeftLayout.getLayoutParams();
                            LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) courseDetailRight.getLayoutParams();
                            layoutParams.leftMargin = 0;
                            layoutParams.weight = 0;
                            layoutParams1.weight = 2;
                            courseDetailLeftLayout.setLayoutParams(layoutParams);
                            courseDetailRight.setLayoutParams(layoutParams1);

                            ViewUtil.setInputButtonState(courseDetailRight, true);
                            switch (detail.getCourse().getApplyStatus()) {
                                case 0://未申请
                                    courseDetailRight.setTag(900);
                                    courseDetailRight.setText("申请学习");
                                    break;
                                case 3://已拒绝
                                    courseDetailRight.setTag(900);
                                    courseDetailRight.setText("重新申请");
                                    setLeftBtnInfo(779);
                                    break;
                                case 1://申请中
                                    courseDetailRight.setTag(901);
                                    courseDetailRight.setText("申请中");
                                    break;
                                case 2://申请通过
                                    courseDetailRight.setTag(500);
                                    courseDetailRight.setText(ThemeConfigUtil.getCourseLearnBtnText());
                                    break;
                            }

                        } else {
                            // Outside approval preview, a disabled course or a server message is
                            // reported through dealErrorStatus.
                            if (!fromApprovePreview)//不是预览逻辑才有下面交互
                                dealErrorStatus(object.getMsg(), object.isDisabled());
                        }

                        // setApplyBtnInfo then rebuilds the tabs, header and buttons from the
                        // merged detail, and it can override the buttons chosen just above.
                        setApplyBtnInfo();
                    } else {//已报名状态
                        // Enrolled branch: the same merge as the other branch, plus the course
                        // evaluation taken from this response for the score display.
                        if (detail == null) {
                            detail = object;
                            detail.setCourseEva(object.getEva());
                        } else {
                            Course course = object.getCourse();//仅更新course对象
                            course.setResources(detail.getCourse().getResources());
                            course.setNodes(detail.getCourse().getNodes());
                            course.setClass_name(detail.getCourse().getClass_name());
                            detail.setCourse(course);
                            detail.setCourseEva(object.getEva());
                            detail.setStatus(object.getStatus());
                            detail.setValid(object.isValid());
                            detail.setAdmin(object.isAdmin());
                            detail.setDeptManager(object.isDeptManager());
                            if (object.getApi_server() != null) {
                                detail.setApi_server(object.getApi_server());
                            }

                            detail.setIncludedByPackage(object.isIncludedByPackage());//课程方案

                        }

                        //tagGroup
                        updatetagGorup();

                        //考试设置
                        for (CourseNode node : detail.getCourse().getNodes()) {
                            // Each node gets the course's master-pass flag again, because the
                            // course object may just have been replaced.
                            node.setHasMasterPass(detail.getCourse().isHasMasterPass());
                        }

                        if (ignoreLearnInOrder){
                            detail.getCourse().setLearnInOrder(false);
                        }

                        // A roster id in the response is copied onto the existing roster object,
                        // which must therefore already be present on detail.
                        if (!TextUtils.isEmpty(object.getRoster_id())){
                            detail.getRoster().setEid(object.getRoster_id());
                        }

                        // Store courses are exactly the non-local ones; setApplyBtnInfo and
                        // studyOnClicked branch on this flag.
                        detail.getCourse().setFromStore(detail.getCourse().isLocal() ? false : true);

                        courseId = detail.getCourse().getEid();
                        // With open set, the response's roster id is not adopted, so a shared
                        // course keeps the roster id it was launched with.
                        if (!TextUtils.isEmpty(object.getRoster_id()) && !open){
                            rosterId = object.getRoster_id();
                        }

                        // With a roster id the roster detail loads with loadBreak true, which
                        // rebuilds the page again when it returns; setApplyBtnInfo below draws the
                        // page once in the meantime.
                        if (!TextUtils.isEmpty(rosterId)){
                            loadRosterDetail(true,null);
                        }

                        setApplyBtnInfo();
                    }

                    //设置分享信息
                    setNavigationRightViewData();

                } else {
                    ToastUtil.showShortToast(R.string.net_error);
                }
            }
        }).doRequest();
    }


    /**
     * 检查是否通过了课程方案。
     */
    private void checkCoursePackageState(){
        // Runs only for a passed roster. It requests the package plan for coursePackageEid and
        // congratulates the learner when the response marks the package as passed for the first
        // time; the dialog callback does nothing beyond closing.
        if (detail != null && detail.getRoster().isPassed()) {
            startProgressDialog("加载中",false);
            new GetCoursePackagePlanDetailRequest(coursePackageEid, new IFeedBack() {
                @Override
                public void feedBack(NetResult netResult) {
                    dismissProgressDialog();
                    if (netResult.isSuccess()) {
                        CoursePackage coursePackage = (CoursePackage) netResult.getObject();
                        if (coursePackage.isFirstPassed()) {
                            showAlert2(CourseDetailActivity.this, String.format(Locale.CHINA,"恭喜你，成功通过了方案《%s》", coursePackage.getName()), new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {

                                }
                            });
                        }
                    }
                }
            }).doRequest();
        }
    }

    /**
     * Both exits call back(), so a screen opened from a course package asks that package page to
     * refresh whichever way it closes.
     */
    @Override
    public void onBackPressed() {
        back();
        super.onBackPressed();
    }

    /**
     * Any finish, including after cancelling or hiding the course, also posts the package refresh
     * event when opened from a package.
     */
    @Override
    public void finish() {
        back();
        super.finish();
    }


    private void back(){
        if (fromCoursePackage) {
            EventBus.getDefault().post(new CoursePackageDetailRefreshEvent());
        }
    }

    /**
     * A disabled course takes precedence over the message. The alert's confirm removes the course
     * from the task list and closes the screen, and the right button shows the stopped text.
     * Otherwise a non-empty message is toasted and shown on the button, while a null or empty one
     * does nothing.
     */
    private void dealErrorStatus(String msg, boolean isDisable) {
        if (isDisable) {//该课程已经停用（或者下架）
            showAlert2(CourseDetailActivity.this, "该课程已经停用（或者下架），已经不能再学习，将从您的任务类别中去除。", new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    hiddenCourseUnitaskRequest();
                }
            });
            courseDetailRight.setText("该课程已经停用");
        } else if (msg != null && msg.length() > 0) {//课程状态有错
            ToastUtil.showErrorShortToast(msg);
            courseDetailRight.setText(msg);
        }
    }

    /**
     * 从任务中去除已停用的课程。
     */
    private void hiddenCourseUnitaskRequest() {
        // Falls back to the loaded course eid when courseId is empty. With neither available it
        // simply closes the screen without a request.
        String request_eid = courseId;
        if (TextUtils.isEmpty(request_eid)) {
            if (detail != null && detail.getCourse() != null) {
                request_eid = detail.getCourse().getEid();
            }
        }
        if (TextUtils.isEmpty(request_eid)) {
            finish();
            return;
        }
        startProgressDialog("加载中", false);
        new HiddenCourseUnitaskRequest(request_eid, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                dismissProgressDialog();
                // finish runs after the reply whatever result checkNetWork reports, so the screen
                // always closes once the request returns.
                checkNetWork(netResult);
                finish();
            }
        }).doRequest();
    }

    /**
     * Returns true and shows the limit alert when a daily limit applies and no minutes remain, for
     * example remainMins 0 or -3. No limit, or minutes left, returns false.
     */
    private boolean checkTimeLimit() {
        if (detail.getTimeLimit().isNeedLimit() && detail.getTimeLimit().getRemainMins() <= 0) {
            showAlert(CourseDetailActivity.this,String.format(Locale.CHINA,"每日学习时间限制为%s小时，您已达到。请休息一下，明日再学习吧！",detail.getTimeLimit().getLimitHours()));
            return true;
        }
        return false;
    }

    private void setApplyBtnInfo() {
        // Guard against rebuilding once the screen is closing, since this method runs from network
        // callbacks that can arrive late.
        if (isFinishing()) {
            return;
        }

        // Fragments are recreated from the current detail on each call, so every tab page reflects
        // the latest merged state and current rosterId.
        fragments.clear();
        fragments.add(CourseDesFragment.newInstance(detail, this));
        fragments.add(CourseStudyFragment.newInstance(detail, open, isOffStandard, rosterId,ignoreLearnInOrder,eid,fromApprovePreview));
        fragments.add(CourseCommentFragment.newInstance(detail));

        // count is the number of visible tabs: five, minus the package tab when the course is not
        // in a package, minus the related tab for test users.
        int count = 5;
        //课程方案
        if (!detail.isIncludedByPackage()) {
            courseDetailCoursePackage.setVisibility(View.GONE);
            //从fragments里面删除掉课程方案页面
            Iterator<BaseFragment> it = fragments.iterator();
            while (it.hasNext()) {
                BaseFragment fragment = it.next();
                if (fragment instanceof CourseCoursePackageFragment) {
                    fragments.remove(fragment);
                    break;
                }
            }
            // The package RadioButton sits at child position 3. It is removed only while all five
            // children exist, so repeated rebuilds remove it at most once.
            if (mainRg.getChildCount() == 5) {
                mainRg.removeViewAt(3);
            }
            count--;
        } else {//包含在方案中
            courseDetailCoursePackage.setVisibility(View.VISIBLE);
            //插入到3的位置
            fragments.add(CourseCoursePackageFragment.newInstance(courseId));
            courseDetailTopLine.setLayoutParams(linelp);
        }


        //相关
        if (ThemeConfigUtil.isTestUser(this)) {
            // Test users do not see the related tab, which shrinks the underline width computed
            // below.
            courseDetailRelate.setVisibility(View.GONE);
            count--;
        } else {
            courseDetailRelate.setVisibility(View.VISIBLE);
        }

        // The underline width is the screen width divided by the visible tabs, so 1080 px with
        // four tabs gives 270 px; the margin resets to the first tab.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        linelp = (LinearLayout.LayoutParams) courseDetailTopLine.getLayoutParams();
        linelp.width = screenWidth / count;
        linelp.leftMargin = 0;
        courseDetailTopLine.setLayoutParams(linelp);

        //始终站在最后
        fragments.add(CourseRelateFragment.newInstance(courseId));

        if (detail != null && detail.getCourse() != null && !detail.getCourse().getImages().isEmpty()) {
            ImageLoaderUtil.sx_displayImage(detail.getCourse().getImages().get(0), courseDetailCoverImg);
            courseDetailCoverImgLayout.setVisibility(View.VISIBLE);
        } else {
            courseDetailCoverImgLayout.setVisibility(View.GONE);
        }

        // The play overlay appears only for OpenCourse or locked courses. Even then the roster
        // must be valid, or the course must be free and open; a price string parsing to 0 counts
        // as free.
        if (detail.getCourse().getClass_name().equalsIgnoreCase("OpenCourse") || detail.getCourse().isLocked()) {//播放前需要报名
            if (detail.getRoster() != null && !TextUtils.isEmpty(detail.getRoster().getEid()) && detail.getRoster().isValid()) {//已报名
                courseDetailplayImg.setVisibility(View.VISIBLE);
                courseDetailCoverMaskImg.setVisibility(View.VISIBLE);
            } else if (StrUtils.parseFloat(detail.getCourse().getPrice()) == 0f && detail.getCourse()
                    .isOpen()) {
                courseDetailplayImg.setVisibility(View.VISIBLE);
                courseDetailCoverMaskImg.setVisibility(View.VISIBLE);
            } else {
                courseDetailplayImg.setVisibility(View.GONE);
                courseDetailCoverMaskImg.setVisibility(View.GONE);
            }
        } else {
            courseDetailplayImg.setVisibility(View.GONE);
            courseDetailCoverMaskImg.setVisibility(View.GONE);
        }

        courseDetailNameTxt.setText(StrUtils.delHTMLTag(detail.getCourse().getName()));
        // The star widget gets twice the evaluation score, so 4.5 becomes 9.0, while the text
        // shows the score formatted by StrUtils.m1.
        if (detail.getCourseEva() != null) {
            courseDetailScore.setText(StrUtils.m1((float) detail.getCourseEva().getScore()));
            courseDetailStar.setMinHalf(true, 0.4f);
            courseDetailStar.setScore((float) detail.getCourseEva().getScore() * 2);
        }
        // Counts above 10000 show as "10000+"; exactly 10000 still shows the plain number.
        if (detail.getCourse().getLearners() > 10000) {
            courseDetailLearners.setText("10000+");
        } else {
            courseDetailLearners.setText("" + detail.getCourse().getLearners());
        }
        courseDetailPoint.setText(StrUtils.m01(detail.getCourse().getPoints()) + "学分");

        if (detail.getCourse().isMobileable()) {
            courseDetailMobile.setTextColor(getResources().getColor(R.color._C8C7CC));
            courseDetailMobile.setText("支持");
        } else {
            courseDetailMobile.setTextColor(getResources().getColor(R.color._E50000));
            courseDetailMobile.setText("不支持");
        }

        // Non-local courses are labelled as store courses with a price badge: orange with the
        // formatted price above 0, green free otherwise. Local courses show department (category
        // 2) or internal training, with no price.
        if (!detail.getCourse().isLocal()) {
            courseDetailType.setText("课程商店");
            Drawable drawable = getResources().getDrawable(R.drawable.icon_v3_type_course_store);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            courseDetailType.setCompoundDrawables(drawable, null, null, null);

            courseDetailPrice.setVisibility(View.VISIBLE);
            if (StrUtils.parseFloat(detail.getCourse().getPrice()) > 0f) {//收费
                courseDetailPrice.setBackgroundColor(getResources().getColor(R.color._F97906));
                courseDetailPrice.setText("￥" + StrUtils.m02(StrUtils.parseFloat(detail.getCourse().getPrice())));
            } else {//免费
                courseDetailPrice.setBackgroundColor(getResources().getColor(R.color._00C13B));
                courseDetailPrice.setText("免费");
            }
        } else {
            if (detail.getCourse().getCategory() == 2) {
                courseDetailType.setText("部门课程");
            } else {
                courseDetailType.setText("内训课程");
            }
            Drawable drawable = getResources().getDrawable(R.drawable.icon_v3_type_course_center);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            courseDetailType.setCompoundDrawables(drawable, null, null, null);

            courseDetailPrice.setVisibility(View.GONE);
        }

        // Credits are shown only for local courses whose detail has credits enabled.
        if (detail.getCourse().isLocal() && detail.isCreditEnable()) {
            courseDetailPoint.setVisibility(View.VISIBLE);
        } else {
            courseDetailPoint.setVisibility(View.GONE);
        }

        // index picks the initially checked tab: 0 (description) by default, and 1 (study) when a
        // branch below lets the learner study straight away.
        int index = 0;//默认学习选项
        // A creator outside open mode gets no primary button unless the course status is 2020,
        // 1002 or 2.
        if (!open && (detail.getCourse().isCreator() && detail.getCourse().getStatus() != 2020 && detail.getCourse().getStatus() != 1002&&detail.getCourse().getStatus() != 2)) {

            courseDetailRight.setVisibility(View.GONE);
        } else {

            courseDetailRight.setVisibility(View.VISIBLE);
            // The banner is hidden before the branches below, so only warnings set in this pass
            // stay visible; each later setWaring2LayoutInfo call overwrites the text.
            waring2Layout.setVisibility(View.GONE);

            // Two course classes get a notice that the current day's learning records are updated
            // early the next morning.
            if (detail.getCourse().getClass_name().equalsIgnoreCase("XimalayaCourse")) {
                setWaring2LayoutInfo("喜马拉雅系列课程，当日学习记录将在次日凌晨更新。");
            } else if (detail.getCourse().getClass_name().equalsIgnoreCase("IachinaCourse")){
                setWaring2LayoutInfo("中国保险网络大学系列课程，当日学习记录将在次日凌晨更新。");
            }


            // Store courses. Free ones without a roster get tag 300 (free enrol, then study) and a
            // cart button; paid ones get tag 400. An expired roster repeats this for free courses
            // and asks paid ones to buy again. A valid roster gets tag 200, a cancel button and
            // the study tab.
            if (detail.getCourse().isFromStore()) {//商店课程
                if (detail.getCourse().isMobileable()) {//可以移动端学习
                    if (TextUtils.isEmpty(rosterId)) {//未报名
                        //free
                        if (StrUtils.parseFloat(detail.getCourse().getPrice()) == 0f) {

                            // An exam outside its window disables the button and warns instead of
                            // assigning a tag, so the button keeps whatever tag it held before.
                            if (isExamCourseButNotInTime()) {
                                ViewUtil.setInputButtonState(courseDetailRight, false);
                                setWaring2LayoutInfo("不处于参加考试时间范围，无法学习！");
                            } else {
                                setLeftBtnInfo(778);
                                ViewUtil.setInputButtonState(courseDetailRight, true);
                                courseDetailRight.setTag(300);
                            }

                            courseDetailRight.setText(ThemeConfigUtil.getCourseLearnBtnText());

                        } else {//加购物车
                            courseDetailRight.setText("加入购物车");
                            ViewUtil.setInputButtonState(courseDetailRight, true);
                            courseDetailRight.setTag(400);
                        }
                    } else {//已经有roster,分为正常和过期（免费则可以重新报名，收费则需要重新购买）
                        if (!detail.getRoster().isValid()) {
                            if (StrUtils.parseFloat(detail.getCourse().getPrice()) == 0f) {
                                if (isExamCourseButNotInTime()) {
                                    ViewUtil.setInputButtonState(courseDetailRight, false);
                                    setWaring2LayoutInfo("不处于参加考试时间范围，无法学习！");
                                } else {
                                    ViewUtil.setInputButtonState(courseDetailRight, true);
                                    courseDetailRight.setTag(300);
                                }
                                courseDetailRight.setText(ThemeConfigUtil.getCourseLearnBtnText());
                            } else {//需要重新购买
                                setWaring2LayoutInfo("该课程已过期，请重新购买！");
                                courseDetailRight.setText("重新购买");
                                ViewUtil.setInputButtonState(courseDetailRight, true);
                                courseDetailRight.setTag(400);
                            }
                        } else {//正常有效
                            setLeftBtnInfo(777);
                            if (isExamCourseButNotInTime()) {
                                ViewUtil.setInputButtonState(courseDetailRight, false);
                                setWaring2LayoutInfo("不处于参加考试时间范围，无法学习！");
                            } else {
                                ViewUtil.setInputButtonState(courseDetailRight, true);
                                courseDetailRight.setTag(200);
                            }
                            // A roster studied at least once shows the continue-learning text
                            // instead of the themed start text.
                            if (detail.getRoster().getTimes() > 0) {
                                courseDetailRight.setText("继续学习");
                            } else {
                                courseDetailRight.setText(ThemeConfigUtil.getCourseLearnBtnText());
                            }
                            //更新下标
                            linelp.leftMargin = 1 * linelp.width;
                            courseDetailTopLine.requestLayout();
                            index = 1;
                        }
                    }
                } else {
                    ViewUtil.setInputButtonState(courseDetailRight, false);
                    setWaring2LayoutInfo("该课程不支持移动学习");
                }
            } else {// 本地课程
                // Local mobile courses, checked in order: approval preview gets tag 1000, open
                // mode tag 500 and the study tab, then the enrolled and not-enrolled cases below.
                if (detail.getCourse().isMobileable()) {//可以移动端学习
                    if (fromApprovePreview){//来自审批预览
                        courseDetailRight.setTag(1000);
                        courseDetailRight.setText("预览课程");
                        ViewUtil.setInputButtonState(courseDetailRight, true);
                    } else if (open) {//分享课程直接学习
                        //free
                        courseDetailRight.setText(ThemeConfigUtil.getCourseLearnBtnText());
                        ViewUtil.setInputButtonState(courseDetailRight, true);
                        courseDetailRight.setTag(500);
                        //更新下标
                        index = 1;

                    } else if (!TextUtils.isEmpty(rosterId)) {//已经报名，分为有效无效
                        // A valid roster gets the cancel button unless it is compulsory, tag 500
                        // when the exam window allows, and the study tab.
                        if (detail.getRoster().isValid()) {//有效，直接学习
                            setLeftBtnInfo(777);
                            if (isExamCourseButNotInTime()) {
                                ViewUtil.setInputButtonState(courseDetailRight, false);
                                setWaring2LayoutInfo("不处于参加考试时间范围，无法学习！");
                            } else {
                                ViewUtil.setInputButtonState(courseDetailRight, true);
                                courseDetailRight.setTag(500);
                            }
                            if (detail.getRoster().getTimes() > 0) {
                                courseDetailRight.setText("继续学习");
                            } else {
                                courseDetailRight.setText(ThemeConfigUtil.getCourseLearnBtnText());
                            }
                            //更新下标
                            index = 1;
                        } else {//课程过期了
                            // An expired roster with a pending request (non-empty request eid and
                            // status 1) shows the applying text with tag 600, which opens that
                            // request's approval detail.
                            if (!TextUtils.isEmpty(detail.getCourse().getRoster_request_eid()) && detail
                                    .getCourse().getRoster_request_status() == 1) {
                                courseDetailRight.setText("申请中");
                                ViewUtil.setInputButtonState(courseDetailRight, true);
                                courseDetailRight.setTag(600);
                            } else {
                                // Without required approval, an open course or detail status 0
                                // allows direct re-enrolment with tag 800. Otherwise a non-open
                                // course can only apply when applications are enabled. An open
                                // course that needs approval gets tag 700 with the expired
                                // warning.
                                if (!detail.getCourse().isNeed_approve() && (detail.getCourse
                                        ().isOpen() || detail.getStatus
                                        () == 0)) {//无需审批，可直接报名
                                    if (isExamCourseButNotInTime()) {
                                        ViewUtil.setInputButtonState(courseDetailRight, false);
                                        setWaring2LayoutInfo("不处于参加考试时间范围，无法学习！");
                                    } else {
                                        ViewUtil.setInputButtonState(courseDetailRight, true);
                                        courseDetailRight.setTag(800);
                                    }
                                    courseDetailRight.setText(ThemeConfigUtil.getCourseLearnBtnText());
                                    index = 1;
                                } else if (!detail.getCourse().isOpen()) {
                                    if (detail.getCourse().isEnableApply()) {
                                        courseDetailLeftLayout.setVisibility(View.GONE);
                                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) courseDetailLeftLayout.getLayoutParams();
                                        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) courseDetailRight.getLayoutParams();
                                        layoutParams.leftMargin = 0;
                                        layoutParams.weight = 0;
                                        layoutParams1.weight = 2;
                                        courseDetailLeftLayout.setLayoutParams(layoutParams);
                                        courseDetailRight.setLayoutParams(layoutParams1);

                                        ViewUtil.setInputButtonState(courseDetailRight, true);
                                        switch (detail.getCourse().getApplyStatus()) {
                                            case 0://未申请
                                                courseDetailRight.setTag(900);
                                                courseDetailRight.setText("申请学习");
                                                break;
                                            case 3://已拒绝
                                                courseDetailRight.setTag(900);
                                                courseDetailRight.setText("重新申请");
                                                setLeftBtnInfo(779);
                                                break;
                                            case 1://申请中
                                                courseDetailRight.setTag(901);
                                                courseDetailRight.setText("申请中");
                                                break;
                                            case 2://申请通过
                                                courseDetailRight.setTag(500);
                                                courseDetailRight.setText(ThemeConfigUtil.getCourseLearnBtnText());
                                                break;
                                        }
                                    } else {
                                        ViewUtil.setInputButtonState(courseDetailRight, false);
                                        setWaring2LayoutInfo("非公开课程不能申请！");
                                    }

                                } else {
                                    courseDetailRight.setText("重新申请");
                                    setWaring2LayoutInfo("该课程已过期，请重新申请学习！");
                                    ViewUtil.setInputButtonState(courseDetailRight, true);
                                    courseDetailRight.setTag(700);
                                }
                            }
                        }
                    } else { // 还未报名
                        // Not enrolled: the same decisions as the expired case, except that direct
                        // enrolment also offers the cart button, and an open course needing
                        // approval gets a plain apply button with tag 700.
                        if (!TextUtils.isEmpty(detail.getCourse().getRoster_request_eid()) && detail
                                .getCourse().getRoster_request_status() == 1) {
                            courseDetailRight.setText("申请中");
                            ViewUtil.setInputButtonState(courseDetailRight, true);
                            courseDetailRight.setTag(600);
                        } else {
                            if (!detail.getCourse().isNeed_approve() && (detail.getCourse
                                    ().isOpen() || detail.getStatus() == 0)) {//无需审批，可直接报名
                                if (isExamCourseButNotInTime()) {
                                    ViewUtil.setInputButtonState(courseDetailRight, false);
                                    setWaring2LayoutInfo("不处于参加考试时间范围，无法学习！");
                                } else {
                                    setLeftBtnInfo(778);
                                    ViewUtil.setInputButtonState(courseDetailRight, true);
                                    courseDetailRight.setTag(800);
                                }
                                courseDetailRight.setText(ThemeConfigUtil.getCourseLearnBtnText());
                                index = 1;
                            } else {
                                if (!detail.getCourse().isOpen()) {
                                    if (detail.getCourse().isEnableApply()) {
                                        courseDetailLeftLayout.setVisibility(View.GONE);
                                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) courseDetailLeftLayout.getLayoutParams();
                                        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) courseDetailRight.getLayoutParams();
                                        layoutParams.leftMargin = 0;
                                        layoutParams.weight = 0;
                                        layoutParams1.weight = 2;
                                        courseDetailLeftLayout.setLayoutParams(layoutParams);
                                        courseDetailRight.setLayoutParams(layoutParams1);

                                        ViewUtil.setInputButtonState(courseDetailRight, true);
                                        switch (detail.getCourse().getApplyStatus()) {
                                            case 0://未申请
                                                courseDetailRight.setTag(900);
                                                courseDetailRight.setText("申请学习");
                                                break;
                                            case 3://已拒绝
                                                courseDetailRight.setTag(900);
                                                courseDetailRight.setText("重新申请");
                                                setLeftBtnInfo(779);
                                                break;
                                            case 1://申请中
                                                courseDetailRight.setTag(901);
                                                courseDetailRight.setText("申请中");
                                                break;
                                            case 2://申请通过
                                                courseDetailRight.setTag(500);
                                                courseDetailRight.setText(ThemeConfigUtil.getCourseLearnBtnText());
                                                break;
                                        }
                                    } else {
                                        setWaring2LayoutInfo("非公开课程不能申请");
                                        ViewUtil.setInputButtonState(courseDetailRight, false);
                                    }
                                } else {//直接申请
                                    courseDetailRight.setText("申请学习");
                                    ViewUtil.setInputButtonState(courseDetailRight, true);
                                    courseDetailRight.setTag(700);
                                }
                            }
                        }
                    }
                } else {
                    ViewUtil.setInputButtonState(courseDetailRight, false);
                    setWaring2LayoutInfo("该课程不支持移动学习，请登录PC端进行学习！");
                }
            }
        }

        // Event flags set the banner last: an interruption wins over the time limit, and both only
        // add a warning without changing the button.
        if (learnInterrupt){
            setWaring2LayoutInfo("您已在其他位置学习课程，本课程学习已被迫中断");
        } else if (learnLimit){
            setWaring2LayoutInfo(String.format(Locale.CHINA,"每日学习时间限制为%s小时，您已达到。请休息一下，明日再学习吧！",detail.getTimeLimit().getLimitHours()));
        }

        // The adapter receives the fragments only after all button decisions, so the chosen index
        // selects the initial tab; the underline is moved to match when the study tab is chosen.
        tabAdapter.update(this, fragments, R.id.course_detail_fl, mainRg, index);//默认学习选项

        if (index == 1) {
            linelp.leftMargin = 1 * linelp.width;
            courseDetailTopLine.requestLayout();
        }
    }

    /**
     * Sets the left button's tag and shares the row between the two buttons. A visible left button
     * gets weight 1 and a 10 dp margin, with the right one at weight 1; a hidden one gets weight
     * 0, leaving weight 2 to the right.
     */
    private void setLeftBtnInfo(int tag) {
        courseDetailLeft.setTag(tag);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) courseDetailLeftLayout.getLayoutParams();
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) courseDetailRight.getLayoutParams();
        // Failed application: shows the failure text without an icon, and onClick then opens the
        // approval detail.
        if (tag == 779) {
            int weight = (getResources().getDisplayMetrics().widthPixels - Utils.dp2px(10) * 3) / 2;
            courseDetailLeft.setText("申请失败");
            Drawable d = null;
            courseDetailLeft.setCompoundDrawables(d, null, null, null);

            courseDetailLeftLayout.setVisibility(View.VISIBLE);

            layoutParams.leftMargin = Utils.dp2px(10);
            layoutParams.weight = 1;
            layoutParams1.weight = 1;
        } else if (tag == 777) {
            //判断给与强制
            if (detail.getRoster().isCompulsory() && !detail.getRoster().isCancalable()) {
                // A compulsory roster that cannot be cancelled hides the cancel button entirely,
                // leaving the full row to the learn button.
                courseDetailLeftLayout.setVisibility(View.GONE);

                layoutParams.leftMargin = 0;
                layoutParams.weight = 0;
                layoutParams1.weight = 2;
            } else {
                courseDetailLeftLayout.setVisibility(View.VISIBLE);

                layoutParams.leftMargin = Utils.dp2px(10);
                layoutParams.weight = 1;
                layoutParams1.weight = 1;

                courseDetailLeft.setText("取消学习");
                Drawable d = null;
                courseDetailLeft.setCompoundDrawables(d, null, null, null);
            }
        } else {
            // Any other tag (callers here pass 778) shows add-to-cart with the cart icon sized to
            // its intrinsic bounds.
            courseDetailLeftLayout.setVisibility(View.VISIBLE);

            layoutParams.leftMargin = Utils.dp2px(10);
            layoutParams.weight = 1;
            layoutParams1.weight = 1;

            courseDetailLeft.setText("加入购物车");
            Drawable d = getResources().getDrawable(R.drawable.icon_v4_shop_in_btn);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            courseDetailLeft.setCompoundDrawables(d, null, null, null);
        }

        courseDetailLeftLayout.setLayoutParams(layoutParams);
        courseDetailRight.setLayoutParams(layoutParams1);
    }

    /**
     * 设置2号警告信息
     */
    private void setWaring2LayoutInfo(String waring) {
        // Null and empty messages are ignored and leave the banner as it was, visible or not.
        if (waring == null) {
            return;
        }
        if (waring.length() > 0) {
            waring2Layout.setVisibility(View.VISIBLE);
            TextView tipsTV = (TextView) waring2Layout.findViewById(R.id.warning2_tips_tv);
            tipsTV.setText(waring);
        }
    }

    /**
     * 是否是考试课程，而并且该课程开放了参加考试时间，并不再参加考试时间内。
     */
    private boolean isExamCourseButNotInTime() {
        // Returns true only for an exam course whose node exams require on-time attendance, when
        // none of their windows, checked in node order, contains the current time.
        boolean canLearn = false;
        if (isExamCourse() && detail.getCourse().getNodes().size() > 0) {
            boolean needOnTime = false;
            Date nowDate = new Date();
            for (CourseNode node : detail.getCourse().getNodes()) {
                // needOnTime keeps the value from the last node examined, because each iteration
                // overwrites it and the loop stops at the first open window.
                needOnTime = node.getExam().isOnTime();
                //需要卡开始结束时间
                Date begin_date = DateUtil.stringToDate(node.getExam().getBegin());
                Date end_date = DateUtil.stringToDate(node.getExam().getEnd());
                // One day is added to the end so that a midnight end still covers its whole day:
                // an end of day D 00:00 becomes D+1 00:00, and a time on day D still counts.
                Calendar c = new GregorianCalendar();
                c.setTime(end_date);
                c.add(Calendar.DATE, 1);
                end_date = c.getTime();
                // Both boundaries are inclusive: a begin equal to now, or an adjusted end equal to
                // now, still counts as inside the window.
                if (!begin_date.after(nowDate) && !end_date.before(nowDate)) {
                    canLearn = true;
                    break;
                }
            }
            if (isExamCourse() && needOnTime && !canLearn) {//当前不处于参加考试时间之内
                return true;
            }
        }

        return false;
    }

    /**
     * 是考试课程
     */
    private boolean isExamCourse() {
        // Only an EasyCourse with course type 5 counts as an exam course; a null detail returns
        // false.
        boolean isExamCourse = false;
        if (detail == null)
            return false;

        if (detail.getCourse().getClass_name().contentEquals("EasyCourse") && detail
                .getCourse().getCourseType() == 5) {//考试课程
            isExamCourse = true;
        }
        return isExamCourse;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Play overlay: the time limit is checked first. Without a valid roster the free-enrol
            // path runs; otherwise server validation precedes studyOnClicked with flag false.
            case R.id.course_detailplay_img://直接在线学习

                if (checkTimeLimit()){//达到最大限制
                    return;
                }

                if (detail.getRoster() == null || TextUtils.isEmpty(detail.getRoster()
                        .getEid()) || !detail.getRoster().isValid()) {//预订单自由在线课程
                    freeOnOpenCourse();
                    return;
                }

                validateLearningCourse(new IFeedBack() {
                    @Override
                    public void feedBack(NetResult netResult) {
                        studyOnClicked(false);
                    }
                });
                break;
            case R.id.course_detail_bottom_left://加入购物车 | 取消学习 | 申请失败

                // Tags are parsed from their string form, so a button whose tag was never set
                // ignores the tap.
                if (view.getTag() == null) {
                    return;
                }

                int codeLeft = Integer.parseInt(view.getTag().toString());
                // 778 adds the course to the cart, 777 asks for confirmation before cancelling the
                // roster, and 779 opens the approval detail of the rejected application.
                if (codeLeft == 778) {//默认
                    showShopChat();
                } else if (codeLeft == 777) { //取消学习
                    showAlert(CourseDetailActivity.this, "确定取消吗？", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                            cancelCourse();
                        }
                    });
                } else if (codeLeft == 779) {//申请失败
                    showPrivateApproveDetail();
                }

                break;
            case R.id.course_detail_bottom_right://学习 | 申请

                if (view.getTag() == null) {
                    return;
                }

                int codeRight = Integer.parseInt(view.getTag().toString());
                // 200, 500 and 1000 start studying; 300 enrols a free store course first; 400
                // buys; 600 and 901 open approval details; 700 and 800 enrol through the course
                // centre; 900 applies for a private course.
                switch (codeRight) {
                    case 200://学习
                        studyOnClicked();
                        break;
                    case 500://学习
                        studyOnClicked();
                        break;
                    case 300://学习
                        freeOnOpenCourse();
                        break;
                    case 400:
                        //如果该课程包含在课程方案中
                        if (detail.isIncludedByPackage()) {
                            // A package course asks first: the positive choice switches to page 3,
                            // the package page, and the negative adds the single course to the
                            // cart.
                            new MaterialDialog.Builder(CourseDetailActivity.this).title("本课程包含在课程方案中，如需购买课程方案，可点击查看所在课程方案。\n\n您购买本单门课程后，如再购买相应的课程方案，方案价格并不会减免，但已购买的单门课程有效期会延长。").positiveText("查看课程方案").onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    //跳转到第四个页面
                                    setCurIndex(3);
                                }
                            }).negativeText("继续单独购买").onNegative(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    showShopChat();
                                }
                            }).build().show();


                        } else {
                            showShopChat();
                        }
                        break;
                    case 700:
                        // Approval courses confirm, then submit, and the returned course replaces
                        // detail's course. A pending request switches the button to tag 600.
                        // Otherwise the returned roster id is adopted, the roster reloads with
                        // loadBreak true, and the button becomes tag 500.
                        if (detail.getCourse().isNeed_approve()) {//需要审批
                            new MaterialDialog.Builder(this).title("该课程设置为必须审批通过才能学习。您可以在这里提出申请，等待管理员或者主管的审批。审批通过之后，您会收到通知，就可以在“任务”栏目里开始学习该课程。").onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    startProgressDialog("提交申请中", false);
                                    //申请
                                    new RosterHttpManager().applyNeedApprovalCenterRequest
                                            (courseId, new IFeedBack() {
                                                @Override
                                                public void feedBack(NetResult netResult) {
                                                    dismissProgressDialog();
                                                    if (netResult.isSuccess()) {
                                                        CourseWare courseWare = (CourseWare) netResult.getObject();
                                                        detail.setCourse(courseWare.getCourse());
                                                        if (!TextUtils.isEmpty(detail.getCourse()
                                                                .getRoster_request_eid()) && detail
                                                                .getCourse().getRoster_request_status
                                                                        () == 1) {//非空且为审批中
                                                            courseDetailRight.setText("等待审批中");
                                                            courseDetailRight.setEnabled(true);
                                                            courseDetailRight.setTag(600);
                                                        } else {//直接申请成功，直接学习
                                                            if (!TextUtils.isEmpty(courseWare
                                                                    .getRoster_id())) {
                                                                detail.getRoster().setEid
                                                                        (courseWare.getRoster_id());
                                                                rosterId = courseWare.getRoster_id();
                                                            }
                                                            loadRosterDetail(true, null);
                                                            courseDetailRight.setText(ThemeConfigUtil.getCourseLearnBtnText());
                                                            courseDetailRight.setEnabled(true);
                                                            courseDetailRight.setTag(500);
                                                        }
                                                    }
                                                }
                                            });
                                }
                            }).positiveText("确认申请").negativeText("取消").build().show();
                        } else {//需要产生申请记录（申请中）
                            // Without approval, the course-centre apply runs; status code 1 opens
                            // the apply result screen with the course name, and any other code
                            // toasts the server error.
                            ApiManager.getInstance().applyCourseCenter(courseId, new IFeedBack() {
                                @Override
                                public void feedBack(NetResult netResult) {
                                    dismissProgressDialog();
                                    if (netResult.getStatusCode() == 1) {

                                        Intent intent = new Intent(CourseDetailActivity.this, CourseCenterApplyResultActivity.class);
                                        intent.putExtra("Intent_CourseCenterApplyResultActivity_name", detail.getCourse().getName());
                                        startActivity(intent);

                                    } else {
                                        ToastUtil.showShortToast(netResult.getErrorMessage());
                                    }
                                }
                            });
                        }
                        break;
                    // Direct enrolment: on status code 1, autoPlay is set and onResume is called
                    // directly, so sync and reload run again and the roster load that follows
                    // starts studying once.
                    case 800:
                        //免费通过的课程直接报名
                        ApiManager.getInstance().applyCourseCenter(courseId, new IFeedBack() {
                            @Override
                            public void feedBack(NetResult netResult) {
                                dismissProgressDialog();
                                if (netResult.getStatusCode() == 1) {

                                    autoPlay = true;
                                    onResume();

                                } else {
                                    ToastUtil.showShortToast(netResult.getErrorMessage());
                                }
                            }
                        });
                        break;
                    case 600:
                        // Opens the approval detail for the course's roster request eid as a
                        // roster request in requesting state.
                        if (detail != null && detail.getCourse() != null) {
                            Intent intent = new Intent(this, ApproveDetailActivity.class);
                            intent.putExtra("Intent_ApproveDetailActivity_name", detail.getCourse().getName());
                            intent.putExtra("Intent_ApproveDetailActivity_EID", detail.getCourse().getRoster_request_eid());
                            intent.putExtra("Intent_ApproveDetailActivity_param", "requesting");
                            intent.putExtra("Intent_ApproveDetailActivity_class_name", "com.norlevik.hdms.roster.RosterRequest");
                            startActivity(intent);
                        }
                        break;
                    case 901://申请中
                        showPrivateApproveDetail();
                        break;
                    case 900://申请
                        applyPrivateCourse();
                        break;
                    case 1000://审批预览
                        studyOnClicked();
                        break;
                }

                break;
        }
    }

    /**
     * Out-of-range indexes are ignored, so index 5 with five pages does nothing. Otherwise the
     * adapter switches page and the underline moves to index times the tab width.
     */
    private void setCurIndex(int index) {
        if (fragments.size() > index) {
            tabAdapter.update(this, fragments, R.id.course_detail_fl, mainRg, index);
            linelp.leftMargin = index * linelp.width;
            courseDetailTopLine.requestLayout();
        }
    }

    /**
     * Set by openCourse to record whether playback comes from local files; playSingleCourse
     * forwards it to the video screen.
     */
    private boolean isOffLineStudy;

    private void openCourse(Boolean flag) {
        // Plays from local files only when there is no network and an offline record with stored
        // JSON exists for this roster. Otherwise it asks the server for a playable URL.
        OfflineCourse offlineCourse = OfflineCourseDaoImpl.getInstance().queryByPK(detail.getRoster().getEid());

        if (!NetworkUtils.isNetWorkAvailable(this) && offlineCourse != null && !TextUtils.isEmpty(offlineCourse.getJsonFile())) {

            isOffLineStudy = true;

            // The stored JSON is parsed into a separate TaskDetail whose nodes decide what to
            // play; detail itself is not changed by the offline path.
            final TaskDetail mTaskDetail = JSON.parseObject(offlineCourse.getJsonFile(), TaskDetail.class);
            //显示进度
            new AsyncTask<Void, Void, String>() {

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    startProgressDialog("加载资源中", true);
                }

                @Override
                protected void onPostExecute(String mrl) {
                    super.onPostExecute(mrl);
                    dismissProgressDialog();
                    if (!TextUtils.isEmpty(mrl)) {

                        playSingleCourse(mrl);

                    } else {
                        ToastUtil.showShortToast("数据异常");
                    }
                }

                @Override
                protected String doInBackground(Void... voids) {
                    // Runs off the main thread. For easy-content nodes the roster's downloaded
                    // resources are scanned in order, and the first one whose file name contains
                    // .mp4 or .m3u8 decides the result; null means nothing playable was found.
                    if (mTaskDetail != null && mTaskDetail.getCourse() != null && !TextUtils.isEmpty
                                    (mTaskDetail.getCourse()
                                            .getClass_name())) {

                        List<OfflineCourseResource> offlineCourseResourceList =
                                OfflineCourseResourceDaoImpl.getInstance()
                                        .queryByCourseEid(detail.getRoster().getEid());

                        for (CourseNode node : mTaskDetail.getCourse().getNodes()) {
                            if ("easy-content".equalsIgnoreCase(node.getType())) {//课程内容
                                for (OfflineCourseResource mOffLineResource : offlineCourseResourceList) {
                                    String[] mPaths = mOffLineResource.getPath().split("/");
                                    String fileName = "";
                                    if (mPaths.length > 0) {
                                        fileName = mPaths[mPaths.length - 1];
                                        if (fileName.contains(".mp4")) {//mp4

                                            // MP4 files are served through the local server path
                                            // built from the roster eid and the file name.
                                            return "http://localhost:4000/" + detail.getRoster().getEid() + "/" + fileName;
                                        } else if (fileName.contains(".m3u8")) {//m3u8

                                            // For M3U8, segment records are looked up by the
                                            // playlist's file name without its extension, so
                                            // lesson.m3u8 queries lesson.
                                            String[] m3u8PathArray = mOffLineResource.getUrl().split("/");
                                            String m3u8Name = "";
                                            if (m3u8PathArray.length > 0) {
                                                m3u8Name = m3u8PathArray[m3u8PathArray.length - 1];
                                            }

                                            List<OfflineCourseResource> mOfflineCourseM3U8Resoucrs =
                                                    OfflineCourseResourceDaoImpl
                                                            .getInstance()
                                                            .queryM3U8ByCourseM3U8Name(m3u8Name.replace
                                                                    ("" +
                                                                            ".m3u8", ""));

                                            // Each segment becomes a track with its recorded
                                            // duration, pointing into a local folder named after
                                            // the playlist.
                                            List<TrackData> trackList = new ArrayList<TrackData>();
                                            float maxDuration = 0;
                                            for (OfflineCourseResource m3U8Resource : mOfflineCourseM3U8Resoucrs) {

                                                String[] mTsPaths = m3U8Resource.getPath().split("/");

                                                String tsFileName = m3U8Resource.getPath();
                                                if (mPaths.length > 0) {
                                                    tsFileName = mTsPaths[mTsPaths.length - 1];
                                                }

                                                TrackData mTrackData = new TrackData.Builder().withTrackInfo(new TrackInfo(m3U8Resource.getDuration(), "")).withPath("http://localhost:4000/" + detail.getRoster().getEid() + "/" + m3u8Name.replace("" +
                                                        ".m3u8", "") + "/" + tsFileName).build();
                                                trackList.add(mTrackData);
                                                maxDuration = Math.max(maxDuration, m3U8Resource.getDuration());
                                            }


                                            // Target duration is the ceiling of the longest
                                            // segment, so segments of 9.8, 10.0 and 4.2 seconds
                                            // give 10. The media sequence starts at 0 and the
                                            // compatibility version is 3.
                                            MediaPlaylist mediaPlaylist = new MediaPlaylist.Builder().withMediaSequenceNumber(0)
                                                    .withTargetDuration((int) Math.ceil(maxDuration)).withTracks
                                                            (trackList).build();

                                            Playlist playlist = new Playlist.Builder().withCompatibilityVersion(3).withMediaPlaylist(mediaPlaylist).build();

                                            // The rebuilt playlist overwrites the file at the
                                            // resource's local path, so the player reads local
                                            // segment URLs. Write errors are only logged, and the
                                            // URL is still returned.
                                            FileOutputStream outputStream = null;
                                            try {
                                                outputStream = new FileOutputStream(mOffLineResource.getPath());
                                                PlaylistWriter writer = new PlaylistWriter();
                                                writer.write(outputStream, playlist, Format.EXT_M3U, Encoding.UTF_8);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                if (outputStream != null) {
                                                    try {
                                                        outputStream.close();
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            return "http://localhost:4000/" + detail.getRoster().getEid() + "/" + fileName;

                                        }
                                    }

                                }

                            }
                        }

                    }
                    return null;
                }
            }.execute();
        } else {//在线播放
            isOffLineStudy = false;
            startProgressDialog("加载数据", false);
            // Online path: OpenCourse plays the course URL. Other classes scan each node's content
            // for a data-url attribute in double or single quotes and play the first one
            // containing .m3u8 or .mp4.
            ApiManager.getInstance().playOnLineCourse(detail.getRoster().getEid(), open, flag,new IFeedBack() {
                @Override
                public void feedBack(NetResult netResult) {

                    dismissProgressDialog();
                    if (netResult.isSuccess()) {
                        TaskDetail object = (TaskDetail) netResult.getObject();

                        if (object != null && object.getCourse() != null && !TextUtils.isEmpty(object
                                .getCourse().getClass_name())) {

                            if (!object.getCourse().getClass_name().equalsIgnoreCase
                                    ("OpenCourse")) {
                                for (CourseNode node : object.getCourse().getNodes())
                                {
                                    String playUrl = StrUtils.getMiddle(node.getContent(), "data-url=\"", "\"");
                                    String playUrl2 = StrUtils.getMiddle(node.getContent(), "data-url='", "'");

                                    if (playUrl == null || playUrl.equalsIgnoreCase("")) {
                                        playUrl = playUrl2;
                                    }
                                    if (playUrl == null) {
                                        continue;
                                    }
                                    if (playUrl.contains(".m3u8") || playUrl.contains(".mp4")) {
                                        playSingleCourse(playUrl);
                                        break;
                                    }
                                }
                            } else {//公开课逻辑

                                playSingleCourse(object.getCourse()
                                        .getUrl());
                            }
                        } else {
                            ToastUtil.showShortToast("数据异常");
                        }

                    } else {
                        ToastUtil.showShortToast(R.string.net_error);
                    }

                }
            });
        }
    }

    /**
     * Entry for the learn buttons. One course class opens an H5 screen and stops here, and the
     * daily limit can stop it too; otherwise server validation precedes studyOnClicked(false).
     */
    private void studyOnClicked() {
        //判断课程类型
        if (checkIachinaCourse()) return;

        if (checkTimeLimit()) return;

        validateLearningCourse(new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                studyOnClicked(false);
            }
        });
    }

    /**
     * 判断保险课程
     */
    private boolean checkIachinaCourse(){
        // Returns true after launching the H5 screen with the eid set by
        // setNavigationRightViewData; every other class returns false so studying continues.
        if (detail.getCourse().getClass_name().equalsIgnoreCase("IachinaCourse")){
            Intent intent = new Intent(this, H5EditerActivity.class);
            intent.putExtra("Intent_H5EditerActivity_Eid",eid);
            intent.putExtra("Intent_H5EditerActivity_Title",detail.getCourse().getName());
            intent.putExtra("Intent_H5EditerActivity_Type",H5EditerType.H5EditerTypeIachinaCourse);
            startActivity(intent);
            return true;
        }

        return false;
    }

    /**
     * Dispatches case-insensitively on the course class name to a dedicated study screen with the
     * roster eid and title, adding the flag extra only when true. OpenCourse goes to openCourse.
     * Any other class opens OnLineStudyActivity when there is a network or stored offline JSON.
     */
    private void studyOnClicked(boolean flag) {
        if (detail.getCourse().getClass_name().equalsIgnoreCase("CeibsCourse")) {
            Intent intent = new Intent(CourseDetailActivity.this, CeibsCourseStudyActivity.class);
            intent.putExtra("Intent_CeibsCourseStudyActivity_Eid", detail.getRoster().getEid());
            intent.putExtra("Intent_CeibsCourseStudyActivity_Title", detail.getCourse().getName());
            if(flag) intent.putExtra("Intent_CeibsCourseStudyActivity_Flag",flag);
            startActivity(intent);
        } else if (detail.getCourse().getClass_name().equalsIgnoreCase("YiNianCourse")) {
            Intent intent = new Intent(CourseDetailActivity.this, YiNingCourseStudyActivity.class);
            intent.putExtra("Intent_YiNingCourseStudyActivity_Eid", detail.getRoster().getEid());
            intent.putExtra("Intent_YiNingCourseStudyActivity_Title", detail.getCourse().getName());
            startActivity(intent);
        } else if (detail.getCourse().getClass_name().equalsIgnoreCase("CeibsNewCourse")) {
            Intent intent = new Intent(CourseDetailActivity.this, CeibsNewCourseStudyActivity.class);
            intent.putExtra("Intent_CeibsNewCourseStudyActivity_Eid", detail.getRoster().getEid());
            intent.putExtra("Intent_CeibsNewCourseStudyActivity_Title", detail.getCourse().getName());
            if(flag) intent.putExtra("Intent_CeibsNewCourseStudyActivity_Flag",flag);
            startActivity(intent);
        } else if (detail.getCourse().getClass_name().equalsIgnoreCase("XimalayaCourse")) {
            Intent intent = new Intent(CourseDetailActivity.this, XimalayaCourseStudyActivity.class);
            intent.putExtra("Intent_XimalayaCourseStudyActivity_Eid", detail.getRoster().getEid());
            intent.putExtra("Intent_XimalayaCourseStudyActivity_Title", detail.getCourse().getName());
            if(flag) intent.putExtra("Intent_XimalayaCourseStudyActivity_Flag",flag);
            startActivity(intent);
        } else if (detail.getCourse().getClass_name().equalsIgnoreCase("OpenCourse")) {
            openCourse(flag);
        } else {
            OfflineCourse offlineCourse = OfflineCourseDaoImpl.getInstance().queryByPK(detail.getRoster().getEid());
            if (NetworkUtils.isNetWorkAvailable(this) || (offlineCourse != null && !TextUtils.isEmpty(offlineCourse.getJsonFile()))) {
                // Extras carry the non-standard flag, roster eid, name, exam, evaluation, open
                // state, flag, order override, pass checks and preview state; the optional ones
                // are only added when present.
                Intent intent = new Intent(this, OnLineStudyActivity.class);
                intent.putExtra("Intent_OnLineStudyActivity_IsOffStandard", isOffStandard);
                if (detail.getRoster() == null) return;
                intent.putExtra("Intent_OnLineStudyActivity_eid", detail.getRoster()
                        .getEid());
                if (detail != null && detail.getCourse() != null)
                    intent.putExtra("Intent_OnLineStudyActivity_name", detail.getCourse()
                            .getName());
                if (detail != null && detail.getExam() != null)
                    intent.putExtra("Intent_OnLineStudyActivity_Exam", detail.getExam());
                if (detail != null && detail.getEva() != null)
                    intent.putExtra("Intent_OnLineStudyActivity_Eva", detail.getEva());
                if (open)
                    intent.putExtra("Intent_OnLineStudyActivity_open", open);
                if(flag) intent.putExtra("Intent_OnLineStudyActivity_Flag",flag);
                intent.putExtra("Intent_OnLineStudyActivity_IgnoreLearnInOrder",ignoreLearnInOrder);

                intent.putExtra("Intent_OnLineStudyActivity_Passchecks", detail.getPasschecks());

                intent.putExtra("Intent_OnLineStudyActivity_FromApprovePreview",fromApprovePreview);
                startActivity(intent);
            } else {
                ToastUtil.showShortToast(R.string.net_error);
            }
        }
    }

    /**
     * Asks the server whether the roster may be played. Status code -2 carries a message in
     * msgs[0].msg; the user can cancel, or study anyway through studyOnClicked(true), which skips
     * feedBack. Any other code calls feedBack with null.
     */
    private void validateLearningCourse(final IFeedBack feedBack) {
        startProgressDialog("加载数据", false);
        ApiManager.getInstance().playOnLineCourse(detail.getRoster().getEid(), open, false,new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {

                dismissProgressDialog();

                if (netResult.getStatusCode() == -2){
                    String msg = null;
                    try {
                        JSONObject object = (JSONObject) netResult.getObject();
                        JSONArray msgsJsonArray =  object.getJSONArray("msgs");
                        JSONObject msgJsonObject = msgsJsonArray.getJSONObject(0);
                        msg = msgJsonObject.getString("msg");
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                    // If the -2 message cannot be read, nothing further happens: neither the
                    // dialog nor feedBack runs.
                    if (msg!=null){
                        new MaterialDialog.Builder(CourseDetailActivity.this).title("提示").content(StrUtils.delHTMLTag2(msg)).negativeText("取消").onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                dialog.dismiss();
                            }
                        }).positiveText("依然学习该课程").onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                dialog.dismiss();

                                studyOnClicked(true);

                            }
                        }).show();
                    }
                }else {
                    if (feedBack!=null){
                        feedBack.feedBack(null);
                    }
                }

            }
        });
    }


    /**
     * Adds the course to the cart. On success, the dialog's positive button stays on this screen
     * and the negative one opens the cart; failure shows the network error toast.
     */
    private void showShopChat() {
        startProgressDialog("加入购物车中", false);
        ApiManager.getInstance().addToShopCart(detail.getCourse().getEid(), new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                dismissProgressDialog();
                if (netResult.isSuccess()) {
                    new MaterialDialog.Builder(CourseDetailActivity.this).title("提示").content("已成功加入购物车，可前往购物车结算！").positiveText
                            ("继续选课").onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog,
                                DialogAction which) {
                            dialog.dismiss();

                        }
                    }).negativeText("去结算").onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();

                            startActivity(new Intent(CourseDetailActivity.this,ShopCartActivity.class));

                        }
                    }).show();

                } else {
                    ToastUtil.showShortToast(R.string.net_error);
                }
            }
        });
    }

    /**
     * Cancels the roster and closes the screen on success, which also posts the package refresh
     * through finish; failure shows the server message.
     */
    private void cancelCourse() {
        startProgressDialog();
        ApiManager.getInstance().cancelCourseRoster(detail.getRoster().getEid(), new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                dismissProgressDialog();
                if (netResult.isSuccess()) {
                    ToastUtil.showShortToast("已取消成功！");
                    finish();
                } else {
                    ToastUtil.showErrorNetToast(netResult.getErrorMessage());
                }
            }
        });
    }

    /**
     * Applies for a private course and reloads the page only when checkNetWork accepts the result.
     */
    private void applyPrivateCourse() {
        //私有课程中心申请
        startProgressDialog("申请课程", false);
        ApiManager.getInstance().applyCourseCenter2(courseId, new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                dismissProgressDialog();
                if (checkNetWork(netResult)) {
                    //加载数据
                    refresh();
                }
            }
        });
    }

    /**
     * Opens the approval detail for the course's resource eid as a course task request in
     * requesting state.
     */
    private void showPrivateApproveDetail() {
        if (detail != null && detail.getCourse() != null) {
            Intent intent = new Intent(this, ApproveDetailActivity.class);
            intent.putExtra("Intent_ApproveDetailActivity_name", detail.getCourse().getName());
            intent.putExtra("Intent_ApproveDetailActivity_EID", detail.getCourse().getResource_eid());
            intent.putExtra("Intent_ApproveDetailActivity_param", "requesting");
            intent.putExtra("Intent_ApproveDetailActivity_class_name", "com.norlevik.hdms.courseware.CourseTaskRequest");
            startActivity(intent);
        }
    }

    /**
     * Starts the video screen with the URL, title, roster eid, offline flag and speed-up flag. The
     * record JSON entry under key 0 becomes the play record; if the JSON or key is missing, that
     * extra is left out and playback still starts.
     */
    private void playSingleCourse(String mrl) {
        Intent intent = new Intent(CourseDetailActivity.this, VideoPlayActivity.class);
        intent.putExtra("Intent_VideoPlayActivity_Url", mrl);
        intent.putExtra("Intent_VideoPlayActivity_Title", detail.getCourse().getName());
        intent.putExtra("Intent_VideoPlayActivity_RosterId", detail.getRoster().getEid());
        intent.putExtra("Intent_VideoPlayActivity_isOffLineStudy", isOffLineStudy);
        intent.putExtra("Intent_VideoPlayActivity_SpeedUp",detail.isSpeedup());

        try {
            JSONObject obj = new JSONObject(detail.getRecordJson());
            String v = obj.getString("0");
            intent.putExtra("Intent_VideoPlayActivity_PlayRecord",v);
        } catch (Exception e) {
            e.printStackTrace();
        }

        startActivity(intent);
    }

    /**
     * With a network, uploads only the first stored offline record. The reply is ignored, and this
     * method does not delete the record.
     */
    private void syncRecord() {
        if (NetworkUtils.isNetWorkAvailable(this)) {
            List<Record> list = RecordDaoImpl.getInstance().findAll();
            if (!list.isEmpty()) {
                new RosterHttpManager().syncQuitOffLineRosterRequest(list.get(0), new IFeedBack() {
                    @Override
                    public void feedBack(NetResult netResult) {
                    }
                });
            }
        }
    }

    /**
     * Claims a free store course and adopts the returned roster eid in detail, its roster and
     * rosterId. It then reloads the roster with loadBreak true. The continuation sets tag 200,
     * checks the study tab and starts studying; it runs even if that reload fails, but not without
     * a network.
     */
    private void freeOnOpenCourse() {
        startProgressDialog("加载中", false);

        new StoreCourseHttpManager().getFreeStoreCourse(detail.getCourse().getEid(), new
                IFeedBack() {
                    @Override
                    public void feedBack(NetResult netResult) {
                        dismissProgressDialog();
                        if (netResult.isSuccess()) {

                            OrderDetail order = (OrderDetail) netResult.getObject();
                            //直接学习逻辑
                            detail.setRoster_id(order.getRoster_eid());
                            detail.getRoster().setEid(order.getRoster_eid());
                            rosterId = order.getRoster_eid();

                            loadRosterDetail(true, new IFeedBack() {
                                @Override
                                public void feedBack(NetResult netResult) {
                                    courseDetailRight.setText(ThemeConfigUtil.getCourseLearnBtnText());
                                    courseDetailRight.setEnabled(true);
                                    courseDetailRight.setTag(200);
                                    mainRg.check(R.id.course_detail_study);

                                    studyOnClicked();
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void onRefreshTaskDetail(TaskDetail returnDetail) {
        // A fragment can hand back an updated detail, which replaces the shared one for later
        // clicks and rebuilds.
        this.detail = returnDetail;
    }

    /**
     * Keywords split on semicolons become tags, so java;android gives two. String.split drops
     * trailing empty parts, so a;b; also gives two. The tag area is hidden when there are none.
     */
    private void updatetagGorup() {
        List<String> tags = new ArrayList<>();
        if (StrUtils.isNotEmpty(detail.getCourse().getKeywords())) {
            if (detail.getCourse().getKeywords().contains(";")) {
                String tagStrs[] = detail.getCourse().getKeywords().split(";");
                Collections.addAll(tags, tagStrs);
            } else {
                tags.add(detail.getCourse().getKeywords());
            }
        }

        if (tags.size() > 0) {
            tagGroupLayout.setVisibility(View.VISIBLE);
        } else {
            tagGroupLayout.setVisibility(View.GONE);
        }

        tagGroup.setTags(tags);
        tagGroup.submitTag();
    }

    @Override
    public void onNodeOpenCourseClick(int index, CourseNode node,boolean flag) {
        openCourse(flag);
    }

    @Override
    public void onNodeLoadComplete() {

        // Only the first node load scrolls to the top, so later reloads do not move the page the
        // user is reading.
        if (!ignoreJump) {
            courseDetailScrollview.smoothScrollTo(0, 0);
            ignoreJump = true;
        }
    }

    @Override
    protected void setNavigationRightViewData() {

        // Skipped until detail exists. Sets favourite, creator, assignable and eid for the base
        // menu, then fills the share fields.
        if (detail == null) {
            return;
        }

        favorited = detail.getCourse().isFavorited();
        isCreator = detail.getCourse().isCreator();

        distribution = detail.isAssignable();
        supportInvalidateOptionsMenu();


        eid = detail.getCourse().getEid();

        // disable is false only for course statuses 2020, 1002, 2, 3 and 10, and true for any
        // other status.
        if (detail.getCourse().getStatus() == 2020 || detail.getCourse()
                .getStatus() == 1002 || detail.getCourse()
                .getStatus() == 2 || detail.getCourse()
                .getStatus() == 3 || detail.getCourse()
                .getStatus() == 10) {
            disable = false;
        } else {
            disable = true;
        }

        String sessionTitle = "";
        String sessionDes = "";
        String sessionImg = "";
        String sessionLink = "";
        String timelineTitle = "";
        String timelineDes = "";
        String timelineImg = "";
        String timelineLink = "";

        // Both share images use the first course image passed through StrUtils.getHostImg, or
        // empty strings when the course has no image.
        if (detail.getCourse().getImages().size() > 0) {
            shareSessionImageString = StrUtils.getHostImg(detail.getCourse().getImages().get(0));
            shareTimelineImageString = StrUtils.getHostImg(detail.getCourse().getImages().get(0));
        } else {
            shareSessionImageString = sessionImg;
            shareTimelineImageString = timelineImg;
        }
        //ELAFS产品
        String elafs_host = "https://elafs.example/static/ng/index.html#/";

        //在线课程。
        String base_url = elafs_host;
        // Both share targets link to the online-course introduction page for this course eid and
        // use the course name and description.
        base_url += "onlineCourse/introduction;type=course;eid=" + detail.getCourse().getEid();
        sessionLink = base_url;
        timelineLink = base_url;

        //标题
        sessionTitle = detail.getCourse().getName();
        timelineTitle = detail.getCourse().getName();

        //session des
        sessionDes = detail.getCourse().getDes();
        //timeline des
        timelineDes = detail.getCourse().getDes();

        shareSessionTitle = sessionTitle;
        shareSessionDes = sessionDes;
        shareSessionLink = sessionLink;

        shareTimelineTitle = timelineTitle;
        shareTimelineDes = timelineDes;
        shareTimelineLink = timelineLink;
        // The base method runs last, so it sees every share and menu field set above.
        super.setNavigationRightViewData();

    }

    @Override
    protected void onDestroy() {
        // Unregisters after the base teardown, matching the register in onCreate, so no events
        // reach a destroyed screen.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * An exam submitted in another screen triggers a full reload of this page.
     */
    @Subscribe
    public void onMessageEvent(CourseRefreshForExamSubmitPaper event) {
        refresh();
    }

    @Override
    public void onShowMoreView(String des) {
        showMoreView.setContent("查看全部",des);
    }

    /**
     * Limit and interrupt events only set flags; setApplyBtnInfo shows the matching warning on the
     * next rebuild.
     */
    @Subscribe
    public void onMessageEvent(CourseLearnLimitEvent event) {
        learnLimit = true;
    }

    @Subscribe
    public void onMessageEvent(CourseLearnInterruptEvent event) {
        learnInterrupt = true;
    }

    @Subscribe
    public void onMessageEvent(RosterPassedGoEvaEvent event) {
        rosterPassedGoEva = true;
    }

    /**
     * Clears the event flags when leaving, so an event only affects the return that immediately
     * follows it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        learnLimit = false;
        learnInterrupt = false;
        rosterPassedGoEva = false;
    }
}
