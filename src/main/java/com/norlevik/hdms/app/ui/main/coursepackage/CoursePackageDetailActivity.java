/*
 * Shows one course plan, identified by an eid taken from the launching Intent, and reloads it from
 * the server on every resume, on refresh events and after each successful action. refreshData
 * fetches the plan, then picks from its status and apply status the bottom bar buttons, the
 * dialogs and the texts, and then fills the header, the tags, the study and description fragments
 * and the share and favorite menu data. The bottom buttons carry integer view tags that
 * refreshData sets, and the click handlers decide what to do from those tags, so nothing useful
 * happens until a load has succeeded. The three tab fragments sit behind a FragmentTabAdapter, and
 * an indicator line below the tabs is moved by changing its left margin.
 */
package com.norlevik.hdms.app.ui.main.coursepackage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.ErrorMsg;
import com.norlevik.hdms.app.model.ThemeConfigs;
import com.norlevik.hdms.app.model.ThemeConfigsSingleton;
import com.norlevik.hdms.app.model.coursepackage.CoursePackage;
import com.norlevik.hdms.app.model.order.OrderDetail;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.network.request.coursepackage.GetCoursePackagePlanDetailRequest;
import com.norlevik.hdms.app.network.request.shopchat.AddToShopCartRequest;
import com.norlevik.hdms.app.network.request.store.CancelCoursePackageRequest;
import com.norlevik.hdms.app.network.request.store.GetFreeOneRequest;
import com.norlevik.hdms.app.network.request.task.HiddenCourseUnitaskRequest;
import com.norlevik.hdms.app.ui.BaseFragment;
import com.norlevik.hdms.app.ui.BaseTaskActivity;
import com.norlevik.hdms.app.ui.adapter.FragmentTabAdapter;
import com.norlevik.hdms.app.ui.main.approve.ApproveDetailActivity;
import com.norlevik.hdms.app.ui.main.coursepackage.event.CoursePackageDetailRefreshEvent;
import com.norlevik.hdms.app.ui.main.coursepackage.fragment.CoursePackageDetailDesFragment;
import com.norlevik.hdms.app.ui.main.coursepackage.fragment.CoursePackageDetailStudyFragment;
import com.norlevik.hdms.app.ui.main.coursepackage.fragment.CoursePackageDetailTopsFragment;
import com.norlevik.hdms.app.ui.main.shopcart.ShopCartActivity;
import com.norlevik.hdms.app.ui.widget.ActivityScoreWidget;
import com.norlevik.hdms.app.ui.widget.TTShowMoreView;
import com.norlevik.hdms.app.ui.widget.TagGroup;
import com.norlevik.hdms.app.util.ButtonUtil;
import com.norlevik.hdms.app.util.ImageLoaderUtil;
import com.norlevik.hdms.app.util.StrUtils;
import com.norlevik.hdms.app.util.ToastUtil;
import com.norlevik.hdms.app.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements the description fragment's listener, so a version update started from that fragment
 * arrives in onUpdateVersion on this activity.
 */
public class CoursePackageDetailActivity extends BaseTaskActivity implements CoursePackageDetailDesFragment.OnCoursePackageUpdateVersionListener {
    /**
     * Intent extra key whose string value onCreate stores in eid, the identifier used by every
     * request on this screen.
     */
    public static final String Intent_CoursePackageDetailActivity_Eid = "Intent_CoursePackageDetailActivity_Eid";

    private ImageView headIcon;
    private TextView nameTextView ;
    private TextView freeTextView;
    private TextView priceTextView;
    private TextView courseTypeTextView;
    private TextView scoreTextView;
    private TextView originPriceTextView;
    private LinearLayout descountLayout;
    private TextView discountTextView;
    private TextView learnsTextView;
    private TextView pointTextView;
    private ActivityScoreWidget scoreWidget;
    private LinearLayout bottomLayout;
    private TTShowMoreView showMoreView;
    private TextView bottomRightTextView;
    private RelativeLayout bottomLeftLayout;
    private RadioGroup mainRg;
    private View selectedLine;
    /**
     * The indicator line's own LayoutParams, shared by initView and the tab listener; the listener
     * edits leftMargin in place and relies on width staying at one tab's share of the screen.
     */
    private LinearLayout.LayoutParams linelp;
    private FragmentTabAdapter tabAdapter;

    private TagGroup tagGroup;
    private RelativeLayout tagGroupLayout;

    private RadioButton topsRadioButton;
    private RecyclerView coursepackageLv;

    private CoursePackageDetailStudyFragment studyFragment;
    private CoursePackageDetailDesFragment desFragment;
    private CoursePackageDetailTopsFragment topsFragment;
    /**
     * Tab order matters: index 0 is study, 1 is description, 2 is rankings, and it must match the
     * radio buttons the tab listener switches on.
     */
    public List<BaseFragment> fragments = new ArrayList<>();

    /**
     * Null until the first successful load; updateHeadUI and showPrivateApproveDetail check for
     * null, but setNavigationRightViewData and updatetagGorup dereference it directly.
     */
    private CoursePackage coursePackage;

    @Override
    protected int getLayoutResource() {
        return R.layout.coursepackage_layout;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLineBottomTitle("课程方案");

        // Registered here and unregistered in onDestroy, so CoursePackageDetailRefreshEvent posts
        // reload the plan for the whole life of the activity.
        EventBus.getDefault().register(this);

        // eid must be read before initView, because the rankings fragment and the favorite eid
        // both take it from this field.
        eid = getIntent().getStringExtra(Intent_CoursePackageDetailActivity_Eid);

        initView();

    }

    @Override
    protected void bindView() {
        headIcon = findViewById(R.id.coursepackage_detail_head_icon);
        nameTextView = findViewById(R.id.coursepackage_detail_head_name);
        freeTextView = findViewById(R.id.coursepackage_detail_head_free);
        priceTextView = findViewById(R.id.coursepackage_detail_head_price);
        descountLayout = findViewById(R.id.coursepackage_detail_head_discount_layout);
        discountTextView = findViewById(R.id.coursepackage_detail_head_discount);
        originPriceTextView = findViewById(R.id.coursepackage_detail_head_origin_price);
        scoreWidget = findViewById(R.id.coursepackage_detail_head_score_asw);
        scoreTextView = findViewById(R.id.coursepackage_detail_head_score_tv);
        courseTypeTextView = findViewById(R.id.coursepackage_detail_head_course_type);
        learnsTextView = findViewById(R.id.coursepackage_detail_head_learns_count);
        pointTextView = findViewById(R.id.coursepackage_detail_point);
        coursepackageLv = findViewById(R.id.coursepackage_lv);

        showMoreView = findViewById(R.id.coursepackage_detail_show_more_view);

        bottomLayout = findViewById(R.id.coursepackage_bottom_view);
        bottomRightTextView = findViewById(R.id.coursepackage_bottom_right);
        bottomLeftLayout = findViewById(R.id.coursepackage_bottom_left_layout);
        mainRg = findViewById(R.id.coursepackage_detail_main_rg);
        selectedLine = findViewById(R.id.coursepackage_detail_selected_line);
        shareView = findViewById(R.id.coursepackage_detail_share_bbg);
        unAuthorityView = findViewById(R.id.coursepackage_detail_un_authority_bbg);
        topsRadioButton = findViewById(R.id.coursepackage_detail_tops);

        tagGroup = findViewById(R.id.coursepackage_detail_tags_taggroup);
        tagGroupLayout = findViewById(R.id.coursepackage_detail_tags_taggroup_layout);

        // The right button's action depends entirely on the tag that refreshData last stored on
        // it.
        findViewById(R.id.coursepackage_bottom_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomRightAction(v);
            }
        });
        // The left layout and the text view inside it both go to bottomLeftAction; the inner view
        // usually has no tag of its own and falls back to its parent's tag there.
        findViewById(R.id.coursepackage_bottom_left_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomLeftAction(v);
            }
        });

        findViewById(R.id.coursepackage_bottom_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomLeftAction(v);
            }
        });
    }


    @Override
    protected void initView() {
        studyFragment = CoursePackageDetailStudyFragment.newInstance();
        // The description fragment gets this activity as its version-update listener.
        desFragment = CoursePackageDetailDesFragment.newInstance(this);
        topsFragment = CoursePackageDetailTopsFragment.newInstance(eid);

        // Clearing the list first keeps a repeated initView from adding the fragments twice.
        fragments.clear();

        fragments.add(studyFragment);
        fragments.add(desFragment);
        fragments.add(topsFragment);

        // Each tab gets an equal share of the screen width; for example, on 1080 px with the
        // rankings tab shown, the line is 1080 / 3 = 360 px wide, and with it hidden it is 540 px.
        float indicatorWidth = getResources().getDisplayMetrics().widthPixels;
        float tabCount = 2.0f;
        ThemeConfigs themeConfigs = ThemeConfigsSingleton.getInstance().getThemeConfigs();
        // The rankings tab is shown only when the theme config exists and enables it, which also
        // sets the divisor to three.
        if (themeConfigs != null && themeConfigs.isPackageRankShow()) {
            topsRadioButton.setVisibility(View.VISIBLE);
            tabCount = 3.0f;
        } else {
            topsRadioButton.setVisibility(View.GONE);
        }

        indicatorWidth /= tabCount;

        linelp = (LinearLayout.LayoutParams) selectedLine.getLayoutParams();
        linelp.width = (int) indicatorWidth;
        linelp.leftMargin = 0;
        selectedLine.setLayoutParams(linelp);

        tabAdapter = new FragmentTabAdapter(this);
        // Each tab places the line at its index times the line width: with 360 px that gives 0 for
        // study, 360 for description and 720 for rankings.
        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int viewId, int index) {
                switch (viewId){
                    case R.id.coursepackage_detail_des:
                        linelp.leftMargin = linelp.width;
                        break ;
                    case R.id.coursepackage_detail_study:
                        linelp.leftMargin = 0;
                        break;
                    case R.id.coursepackage_detail_tops:
                        linelp.leftMargin = linelp.width*2;
                        break;
                }
                // The margin was changed on the existing params object, so a layout request is
                // needed before the line moves.
                selectedLine.requestLayout();
            }
        });
        // Index 0 opens the study tab first, which matches the starting margin of 0.
        tabAdapter.update(this,fragments,R.id.coursepackage_detail_fl,mainRg,0);

        // Assigned before super.initView so the value is already set when the base class
        // initialization runs.
        favTaskLinktype = "coursePackage";
        super.initView();
    }

    @Override
    protected String getFavTaskEid() {
        return eid;
    }


    @Override
    protected void setNavigationRightViewData() {
        // Needs a loaded coursePackage, so it is called only at the end of a successful refresh.
        favorited = coursePackage.isFavorited();
        distribution  = coursePackage.isAssignable();
        // Rebuilds the options menu so it picks up the new favorited and distribution flags.
        supportInvalidateOptionsMenu();

        shareIsEqualOnTwoPlant = true;
        shareSessionImageString = coursePackage.getAdimage();
        shareSessionTitle = coursePackage.getName();
        shareSessionDes = coursePackage.getDes();
        // The shared link carries this plan's eid, so shares from this screen point back to the
        // same plan.
        shareSessionLink = "https://learning-portal.example/static/ng/index.html#/coursePackage/details;type=coursePackage;eid="+eid;

        super.setNavigationRightViewData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first resume after onCreate too, so this is where the plan is first loaded.
        refreshData();
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // Every branch of the callback dismisses this non-cancelable dialog first.
        startProgressDialog("加载中", false);
        GetCoursePackagePlanDetailRequest request = new GetCoursePackagePlanDetailRequest(eid, new IFeedBack() {
            @Override
            public void feedBack(NetResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    coursePackage = (CoursePackage) result.getObject();

                    bottomLayout.setVisibility(View.VISIBLE);

                    // Defaults for each load: the left button is hidden and the right one takes
                    // all the weight; the status branches below switch to a 1:1 split with a 10 dp
                    // gap where both buttons are shown. These are the views' own params objects,
                    // changed in place.
                    LinearLayout.LayoutParams llp1 = (LinearLayout.LayoutParams) bottomLeftLayout.getLayoutParams();
                    LinearLayout.LayoutParams llp2 = (LinearLayout.LayoutParams) bottomRightTextView.getLayoutParams();
                    bottomLeftLayout.setVisibility(View.GONE);
                    llp1.leftMargin = 0;
                    llp1.weight = 0;
                    llp2.weight = 2;
                    // Status 3, an expired plan: warns, then offers apply (tag 1) and add to cart
                    // side by side.
                    if (coursePackage.getStatus() == 3) {
                        showAlert(CoursePackageDetailActivity.this, "该学习方案已过期，请重新申请或购买");
                        bottomLeftLayout.setVisibility(View.VISIBLE);
                        llp1.leftMargin = Utils.dp2px(10);
                        llp1.weight = 1;
                        llp2.weight = 1;
                        bottomRightTextView.setText("申请方案");
                        bottomRightTextView.setTag(1);
                        ButtonUtil.setInputButtonState(bottomRightTextView, true);
                    } else if (coursePackage.getStatus() == 4) {
                        // Status 4, a disabled plan: acknowledging the dialog removes the task on
                        // the server and then closes the screen.
                        new AlertDialog.Builder(CoursePackageDetailActivity.this)
                                .setTitle("提示")
                                .setMessage("该课程已经停用（或者下架），已经不能再学习，将从您的任务类别中去除。")
                                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        hiddenCourseUnitaskRequest();
                                    }
                                }).show();
                    } else if(coursePackage.getStatus() == 6) {
                        String msg ;
                        if (StrUtils.isNotEmpty(coursePackage.getMsg())) {
                            msg = coursePackage.getMsg() ;
                        } else {
                            msg = "该方案未开始，无法继续学习。" ;
                        }
                        new AlertDialog.Builder(CoursePackageDetailActivity.this)
                                .setTitle("提示")
                                .setMessage(msg)
                                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).show();
                    }else if(coursePackage.getStatus() == -1) {
                        // Status -1, no permission: a toast and a disabled button (tag 4), then
                        // the activity finishes at once.
                        ToastUtil.showLongToast("您没有权限查看该学习方案!");
                        bottomRightTextView.setText("您没有权限查看该学习方案");
                        bottomRightTextView.setTag(4);
                        ButtonUtil.setInputButtonState(bottomRightTextView, false);
                        finish(); // 结束当前的activity的生命周期
                    } else if(coursePackage.getStatus() == -10){
                        if (coursePackage.isEnableApply()) {
                            bottomLeftLayout.setVisibility(View.GONE);
                            ButtonUtil.setInputButtonState(bottomRightTextView, true);
                            switch (coursePackage.getApplyStatus()) {
                                case 0:
                                    bottomRightTextView.setTag(5);
                                    bottomRightTextView.setText("申请方案");
                                    break;
                                case 1:
                                    bottomRightTextView.setTag(6);
                                    bottomRightTextView.setText("申请中");
                                    break;
                                case 2:
                                    bottomLeftLayout.setVisibility(View.GONE);
                                    bottomRightTextView.setVisibility(View.GONE);
                                    break;
                                case 3:
                                    bottomLeftLayout.setVisibility(View.VISIBLE);
                                    llp1.leftMargin = Utils.dp2px(10);
                                    llp1.weight = 1;
                                    llp2.weight = 1;
                                    bottomRightTextView.setTag(5);
                                    bottomRightTextView.setText("重新申请");

                                    // Tags 102 on the layout and 103 on its text view make
                                    // bottomLeftAction open the approval details instead of adding
                                    // to the cart.
                                    bottomLeftLayout.setTag(102);
                                    TextView textView = (TextView) findViewById(R.id.coursepackage_bottom_left);
                                    textView.setTag(103);
                                    textView.setText("申请失败");
                                    // Removes the text view's drawables so the failure label shows
                                    // as plain text.
                                    textView.setCompoundDrawables(null, null, null, null);
                                    break;
                                default:
                                    break;
                            }
                         } else {
                            // Applying is not allowed: the server message replaces the default
                            // when it is not empty, and tag 4 leaves the button with no action.
                            String msg = "非公开方案不能申请！";
                            if (coursePackage.getMsg() != null && coursePackage.getMsg().length() > 0) {
                                msg = coursePackage.getMsg();
                            }
                            ToastUtil.showShortToast(msg);
                            bottomRightTextView.setText(msg);
                            bottomRightTextView.setTag(4);
                            ButtonUtil.setInputButtonState(bottomRightTextView, false);
                        }
                    } else if(coursePackage.getStatus() == 1) {
                        // Status 1 sets up the same two-button apply and cart bar as status 3,
                        // without the expiry warning.
                        bottomLeftLayout.setVisibility(View.VISIBLE);
                        llp1.leftMargin = Utils.dp2px(10);
                        llp1.weight = 1;
                        llp2.weight = 1;
                        bottomRightTextView.setText("申请方案");
                        bottomRightTextView.setTag(1);
                        ButtonUtil.setInputButtonState(bottomRightTextView, true);
                    } else if(coursePackage.getStatus() == -20) {
                        // Status -20: the whole bottom bar is hidden and the base class's
                        // no-permission view is shown with the plan's image and title.
                        bottomLayout.setVisibility(View.GONE);
                        showUnAuthorityView(coursePackage.getImageUrl(),coursePackage.getTitle());
                    } else {
                        // Any other status is treated as an active plan: the right button cancels
                        // (tag 2) when the server allows it, otherwise the bar is hidden.
                        if (coursePackage.isCancalable()) {
                            bottomRightTextView.setText("取消方案学习");
                            bottomRightTextView.setTag(2);
                            ButtonUtil.setInputButtonState(bottomRightTextView, true);
                        } else {
                            bottomLayout.setVisibility(View.GONE);
                            // Reapplies the default params to both buttons, although the bar
                            // itself is hidden.
                            bottomLeftLayout.setLayoutParams(llp1);
                            bottomRightTextView.setLayoutParams(llp2);
                        }

                        // Version update type 2 means a newer version was assigned; the text
                        // depends on whether passing must be recalculated, and acknowledging
                        // reports type "1" to the server, which updateVersion does not follow with
                        // a reload.
                        if (coursePackage.getVersionUpdateType() == 2) {

                            String content = "";

                            if (coursePackage.isNeedReCalculate()) {
                                content = "您被分配了该方案的最新版本，若您此前已通过方案，需按新版重新计算是否通过，由于内容变化，通过状态可能改变。";
                            } else {
                                content = "您被分配了方案的新版本。新版本学习内容可能有变化。若此前已经通过方案，通过状态不受影响。";
                            }

                            new MaterialDialog.Builder(CoursePackageDetailActivity.this).title("提示").content(content).
                                    positiveText("知道了").onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();

                                    updateVersion("1");
                                }
                            }).show();
                        }
                        if (coursePackage.isRelearning()) {
                            // The relearn alert is skipped when the version dialog is already
                            // showing, so at most one of the two appears.
                            if (coursePackage.getVersionUpdateType() != 2) {
                                showAlert(CoursePackageDetailActivity.this, "方案被重新分配，需要重新学习");
                            }
                        }
                    }

                    // After the status handling the header, tags, fragments and menu are filled
                    // for every successful load, whichever status branch ran.
                    updatetagGorup();

                    updateHeadUI();

                    studyFragment.setCoursePackage(coursePackage);
                    desFragment.setCoursePackage(coursePackage);

                    // Shown when the server marks the plan as passed for the first time; the
                    // dialog's callback does nothing.
                    if (coursePackage.isFirstPassed()) {
                        showAlert2(CoursePackageDetailActivity.this, String.format(Locale.CHINA, "恭喜你，成功通过了方案《%s》", coursePackage.getName()), new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        });
                    }

                    setNavigationRightViewData();

                } else if (result.getStatusCode() == -20){
                    try {
                        coursePackage = (CoursePackage) result.getObject();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (coursePackage !=null) {
                        showUnAuthorityView(coursePackage.getImageUrl(),coursePackage.getTitle());
                    }
                } else {
                    ToastUtil.showShortToast(R.string.net_error);
                }
            }
        });
        request.doRequest();
    }

    /**
     * 移除课程任务任务请求
     */
    private void hiddenCourseUnitaskRequest(){
        startProgressDialog("加载中",false);
        HiddenCourseUnitaskRequest hiddenCourseUnitaskRequest = new HiddenCourseUnitaskRequest(eid, new IFeedBack() {
            @Override
            public void feedBack(NetResult result) {
                dismissProgressDialog();
                checkNetWork(result);
                finish();
            }
        });
        hiddenCourseUnitaskRequest.doRequest();
    }

    private void updateHeadUI() {
        // Called only after a successful load, but returns early if the plan is still missing.
        if (coursePackage == null) {return ;}

        ImageLoaderUtil.sx_displayImage(coursePackage.getAdimage(), headIcon);

        // The header image keeps a 700:280 aspect ratio, so its height is 0.4 of the screen width,
        // e.g. 1080 px wide gives 432 px high.
        double scale = 700.0;
        double target = 280.0 ;
        LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) headIcon.getLayoutParams();
        double screenWidth = getResources().getDisplayMetrics().widthPixels;
        lp1.height = (int) (screenWidth / scale * target);

        coursePackage.getResult();

        nameTextView.setText(coursePackage.getName());
        learnsTextView.setText(String.valueOf(coursePackage.getLearners()));
        pointTextView.setText(String.format("%s学分", StrUtils.m01(coursePackage.getPoints())));

        // The credit points are shown only for local plans with credits enabled; the text is set
        // either way.
        if (coursePackage.isLocal() && coursePackage.isCreditEnable()) {
            pointTextView.setVisibility(View.VISIBLE);
        } else {
            pointTextView.setVisibility(View.GONE);
        }

        scoreWidget.setMinHalf(true,0.4f);
        // The widget receives twice the plan's score, e.g. a score of 4.5 is passed as 9, while
        // the label shows the score itself.
        scoreWidget.setScore(coursePackage.getScore()*2);
        scoreTextView.setText(StrUtils.m1(coursePackage.getScore()));

        // When a discount applies, the original price is shown next to the discounted one, and a
        // discount of 0 or less shows the free label instead of a price, e.g. price 99 and
        // discount 0 shows 99 next to free.
        if (coursePackage.isShowDiscount()) {
            freeTextView.setVisibility(View.GONE);
            priceTextView.setVisibility(View.GONE);
            descountLayout.setVisibility(View.VISIBLE);

            originPriceTextView.setText("¥" + StrUtils.m1(coursePackage.getPrice()));
            if (coursePackage.getDiscount() <= 0) {
                discountTextView.setText("免费");
            } else {
                discountTextView.setText("¥" + StrUtils.m1(coursePackage.getDiscount()));
            }
        } else {
            // Without a discount, a price of 0 or less changes none of the three price views, so
            // they keep their earlier visibility.
            if (coursePackage.getPrice() > 0) {
                freeTextView.setVisibility(View.GONE);
                priceTextView.setVisibility(View.VISIBLE);
                descountLayout.setVisibility(View.GONE);
                priceTextView.setText("¥" + StrUtils.m1(coursePackage.getPrice()));
            }
        }

        if (coursePackage.isLocal()) {
            // Local plans are labeled as company courses, all others as course store items.
            courseTypeTextView.setText("公司课程");
        } else {
            courseTypeTextView.setText("课程商店");
        }
    }

    /**
     * Dispatches on the tag refreshData stored: 5 applies for a private plan, 6 shows the approval
     * details, 1 sends the free application, and 2 asks to confirm cancelling; a null tag or tag 4
     * does nothing.
     */
    public void bottomRightAction(View view) {
        // The cast works because every tag set on this view is a boxed int.
        Integer tag = (Integer) view.getTag();
        if (tag == null) {
            return;
        }
        if (tag == 5) { //申请方案
            applyPrivateCoursePackage();
        } else if (tag == 6) {
            showPrivateApproveDetail();
        } else if (tag == 1) {
            startProgressDialog("申请中", false);
            GetFreeOneRequest request = new GetFreeOneRequest(eid, new IFeedBack() {
                @Override
                public void feedBack(NetResult result) {
                    dismissProgressDialog();
                    if (result.isSuccess()) {
                        OrderDetail orderDetail = (OrderDetail) result.getObject();
                        // An order status of -1 means the application was rejected; the first
                        // message is shown, or null is passed when the list is empty or its first
                        // entry is null.
                        if (orderDetail.getStatus() == -1) {
                            String msg = null;
                            if (orderDetail.getMsgs() != null && orderDetail.getMsgs().size() > 0 && orderDetail.getMsgs().get(0) != null) {
                                ErrorMsg errorMsg = orderDetail.getMsgs().get(0);
                                msg = errorMsg.getMsg();
                            }
                            ToastUtil.showErrorShortToast2(CoursePackageDetailActivity.this, msg);
                        } else {
                            ToastUtil.showLongToast("申请成功");
                            // A successful application reloads the plan, which replaces the bar
                            // with whatever the new status calls for.
                            refreshData();
                        }
                    } else {
                        ToastUtil.showShortToast(R.string.net_error);
                    }
                }
            });
            request.doRequest();
        } else if (tag == 2) {
            // The callback passed here sends the cancel request, and a successful cancel reloads
            // the plan.
            showAlert(CoursePackageDetailActivity.this, "确定取消该方案吗？", "否", "是", new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    startProgressDialog();
                    CancelCoursePackageRequest request = new CancelCoursePackageRequest(eid, new IFeedBack() {
                        @Override
                        public void feedBack(NetResult result) {
                            dismissProgressDialog();
                            if (result.isSuccess()) {
                                ToastUtil.showShortToast("取消成功");
                                refreshData();
                            } else {
                                ToastUtil.showShortToast(R.string.net_error);
                            }
                        }
                    });
                    request.doRequest();
                }
            });

        }
    }

    /**
     * Resolves a tag from the tapped view or, failing that, from its parent, and defaults to -1;
     * tags 102 and 103 open the approval details and every other value, including -1, adds the
     * plan to the shopping cart.
     */
    public void bottomLeftAction(View view) {

        int tag = -1 ;

        if (view.getTag() != null) {
            // Parses the tag's string form, so any tag here must be the text of an integer or
            // parseInt throws.
            tag = Integer.parseInt(view.getTag().toString());
        } else {
            if (view.getParent() != null && view.getParent() instanceof View) {
                View parentView = (View) view.getParent();
                if (parentView.getTag() != null) {
                    tag = Integer.parseInt(parentView.getTag().toString());
                }
            }
        }

        if (tag == 102 || tag == 103) {
            showPrivateApproveDetail();
            return;
        }

        startProgressDialog("加入购物车中", false);
        AddToShopCartRequest request = new AddToShopCartRequest(eid, new IFeedBack() {
            @Override
            public void feedBack(NetResult result) {
                dismissProgressDialog();
                if (result.isSuccess()) {
                    // After a successful add, the positive button only closes the dialog and the
                    // negative one opens the shopping cart.
                    new MaterialDialog.Builder(CoursePackageDetailActivity.this).title("提示").content("已成功加入购物车，可前往购物车结算！")
                            .positiveText("继续选课").onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    }).negativeText("去结算").onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            startActivity(new Intent(CoursePackageDetailActivity.this, ShopCartActivity.class));
                        }
                    }).show();
                } else {
                    ToastUtil.showShortToast(R.string.net_error);
                }
            }
        });
        request.doRequest();

    }

    @Override
    public void onUpdateVersion() {
        showSyncConfirmAlert();
    }

    private void showSyncConfirmAlert() {
        // Ignoring sends type "1" and syncing sends type "2"; only the sync causes a reload in
        // updateVersion.
        new MaterialDialog.Builder(CoursePackageDetailActivity.this).title("提示").content("同步版本后不能恢复到旧版。新版本学习内容可能有变化。若此前已经通过方案，同步后通过状态不受影响。").
                positiveText("忽略").onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();

                updateVersion("1");
            }
        }).negativeText("同步").onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();

                updateVersion("2");
            }
        }).show();
    }

    /**
     * Reports the user's version choice for this plan; type is compared without case, and only "2"
     * triggers a reload.
     */
    public void updateVersion(final String type) {
        startProgressDialog();
        ApiManager.getInstance().updateCoursePackageVersion(eid, type, new IFeedBack() {
            @Override
            public void feedBack(NetResult result) {
                dismissProgressDialog();
                // Nothing further happens when checkNetWork reports a failure.
                if (checkNetWork(result)) {
                    // 如果同步版本了，需要刷新
                    if (type.equalsIgnoreCase("2")) {
                        refreshData();
                    }
                }
            }
        });
    }

    /**
     * Builds the tag chips from the semicolon-separated keywords, e.g. "java;android" gives two
     * tags, and a trailing semicolon adds no empty tag because split drops trailing empty strings.
     */
    private void updatetagGorup() {
        List<String> tags = new ArrayList<>();
        if (StrUtils.isNotEmpty(coursePackage.getKeywords())) {
            if (coursePackage.getKeywords().contains(";")) {
                String[] strs = coursePackage.getKeywords().split(";");
                Collections.addAll(tags, strs);
            } else {
                tags.add(coursePackage.getKeywords());
            }
        }

        // Empty or missing keywords hide the tag row, but the empty list is still submitted so
        // earlier tags are cleared.
        if (tags.size() > 0) {
            tagGroupLayout.setVisibility(View.VISIBLE);
        } else {
            tagGroupLayout.setVisibility(View.GONE);
        }

        tagGroup.setTags(tags);
        tagGroup.submitTag();
    }

    /**
     * Sends the application for a private plan and reloads on success, which moves the right
     * button to its pending state.
     */
    private void applyPrivateCoursePackage() {
        startProgressDialog("申请方案", false);
        ApiManager.getInstance().applyCourseCenter2(eid, new IFeedBack() {
            @Override
            public void feedBack(NetResult result) {
                dismissProgressDialog();
                if (checkNetWork(result)) {
                    refreshData();
                }
            }
        });
    }

    /**
     * Opens the approval details using the plan's resource eid, not the page eid; it does nothing
     * before the plan has loaded.
     */
    private void showPrivateApproveDetail(){
        if (coursePackage != null) {
            Intent intent = new Intent(this, ApproveDetailActivity.class);
            intent.putExtra("Intent_ApproveDetailActivity_name",coursePackage.getName());
            intent.putExtra("Intent_ApproveDetailActivity_EID",coursePackage.getResource_eid());
            intent.putExtra("Intent_ApproveDetailActivity_param","requesting");
            intent.putExtra("Intent_ApproveDetailActivity_class_name","com.norlevik.hdms.courseware.CourseTaskRequest");
            startActivity(intent);
        }
    }

    /**
     * Any CoursePackageDetailRefreshEvent posted while the activity is registered reloads the
     * plan.
     */
    @Subscribe
    public void onMessageEvent(CoursePackageDetailRefreshEvent event) {
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate so the bus stops delivering events to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }
}
