package com.norlevik.hdms.app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.main.fragment.msg.MessageActivity;
import com.norlevik.hdms.app.ui.main.home.model.TopTileItem;
import com.norlevik.hdms.app.ui.main.home.util.HomeUtil;
import com.norlevik.hdms.app.util.StatusBarUtil;
import com.norlevik.hdms.app.util.ThemeUtil;
import com.norlevik.hdms.app.util.ToastUtil;
import com.norlevik.hdms.app.util.ViewUtil;
import com.norlevik.hdms.app.util.fontsize.FontSizeUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.base.loadandretry.LoadingAndRetryManager;
import com.zhy.base.loadandretry.OnLoadingAndRetryListener;

import java.util.HashSet;
import java.util.Set;

/**
 * 页面基类：onCreate 加载 getLayoutResource() 的布局，设置其中的 cobo_toolbar，再调用 bindView。
 * 加载和 BaseFragment 一样：initView -> firstLoadData -> refreshData -> loadData，loadMoreData -> loadData，
 * 只重写 loadData 就同时管了首次加载、下拉刷新、上拉加载和重试。
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private ProgressDialog progressDialog;

    private LoadingAndRetryManager manager;

    protected float mAppliedFontScale = FontSizeUtil.FONT_SCALE_STANDARD;

    protected int mFontScaleRevision = -1;

    protected abstract int getLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontSizeUtil.installLayoutInflaterFactory(this);
        if (getLayoutResource() != 0) {
            setContentView(getLayoutResource());
        }
        // 自带工具条的页面（customToolBar）不用 cobo_toolbar
        toolbar = customToolBar ? null : (Toolbar) findViewById(R.id.cobo_toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setNavigationIcon(R.drawable.icon_v3_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        bindView();
        ThemeUtil.applyTheme(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Fragments resumed later on their own scale themselves again.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).clearFontScaleRefreshedByActivityFlag();
            }
        }
    }

    protected void bindView() {

    }

    protected void initView() {
        firstLoadData();
    }

    protected void firstLoadData() {
        refreshData();
    }

    protected void refreshData() {
        loadData();
    }

    protected void loadMoreData() {
        loadData();
    }

    protected void loadData() {

    }

    /**
     * 重新加载本页（列表里的操作改了数据之后）
     */
    public void reloadData() {
        refreshData();
    }

    public void addRefreshHeaderAndFooter(RefreshLayout refreshLayout) {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshData();
            }
        });
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreData();
            }
        });
    }

    /**
     * 提示框，只有“确定”
     */
    public void showAlert(Context context, String text) {
        if (text == null || text.isEmpty()) return;
        new MaterialDialog.Builder(context)
                .title("提示")
                .content(text)
                .positiveText("确定")
                .show();
    }

    /**
     * 确认框：“取消”只关闭，“确定”执行 cancelCallback；没有 cancelCallback 时不显示
     */
    public void showAlert(Context context, String text, MaterialDialog.SingleButtonCallback cancelCallback) {
        showAlert(context, text, "取消", "确定", cancelCallback);
    }

    /**
     * 确认框：positiveText 的按钮只关闭，negativeText 的按钮执行 cancelCallback；没有 cancelCallback 时不显示
     */
    public void showAlert(Context context, String text, String positiveText, String negativeText,
                          MaterialDialog.SingleButtonCallback cancelCallback) {
        if (text == null || text.isEmpty()) return;
        if (cancelCallback == null) {
            return;
        }
        new MaterialDialog.Builder(context)
                .title("提示")
                .content(text)
                .positiveText(positiveText)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .negativeText(negativeText)
                .onNegative(cancelCallback)
                .show();
    }

    /**
     * 已有的管理器不论 view 是谁都复用（showEmpty(View, String) 和 showRetryView 建的也算）
     */
    public void showEmpty(View view) {
        if (manager == null) {
            manager = LoadingAndRetryManager.generate(view, wrapLoadingRetryListener(null));
        }
        manager.showEmpty();
    }

    public void showEmpty(View view, final String text) {
        manager = LoadingAndRetryManager.generate(view, wrapLoadingRetryListener(new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {

            }

            @Override
            public void setEmptyEvent(View emptyView) {
                super.setEmptyEvent(emptyView);
                if (text != null && !text.isEmpty()) {
                    TextView textView = (TextView) emptyView.findViewById(R.id.empty_text);
                    if (textView != null) {
                        textView.setText(text);
                    }
                }
            }
        }));
        manager.showEmpty();
    }

    public void showContent() {
        if (manager != null) {
            manager.showContent();
        }
    }

    /**
     * 网络错误页，点“重新加载”执行 refreshData
     */
    public void showRetryView(View view) {
        manager = LoadingAndRetryManager.generate(view, wrapLoadingRetryListener(new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                TextView tvRetry = (TextView) retryView.findViewById(R.id.neterror_retry_button);
                tvRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        refreshData();
                    }
                });
            }
        }));
        manager.showRetry();
    }

    /**
     * 插入的空页、错误页也按当前字号缩放
     */
    private OnLoadingAndRetryListener wrapLoadingRetryListener(final OnLoadingAndRetryListener delegate) {
        return new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                if (delegate != null) {
                    delegate.setRetryEvent(retryView);
                }
                FontSizeUtil.applyFontScaleBootstrap(retryView, BaseActivity.this);
            }

            @Override
            public void setEmptyEvent(View emptyView) {
                if (delegate != null) {
                    delegate.setEmptyEvent(emptyView);
                } else {
                    super.setEmptyEvent(emptyView);
                }
                FontSizeUtil.applyFontScaleBootstrap(emptyView, BaseActivity.this);
            }
        };
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setTitle(String title) {
        super.setTitle(title);
        setTitle(title, toolbar);
    }

    public void setTitle(String title, Toolbar fToolbar) {
        if (fToolbar == null) return;
        TextView tvTitle = fToolbar.findViewById(R.id.cobo_toolbar_title);
        if (tvTitle != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title == null ? "" : title);
        }
    }

    public void setTitle(String title, Toolbar fToolbar, boolean isExam) {
        setTitle(title, fToolbar);
    }

    /**
     * 标题下加一条阴影线
     */
    public void setLineBottomTitle(String title) {
        setTitle(title);
        if (toolbar != null) {
            ViewUtil.addBottomShadow(this, toolbar);
        }
    }

    /**
     * 主页面的标题：显示根工具条背景
     */
    public void setRootsTitle(String title, boolean itemShadowHidden, Toolbar fToolbar) {
        if (fToolbar == null) return;
        setTitle(title, fToolbar);
        View bbg = fToolbar.findViewById(R.id.cobo_roots_toolbar_bbg);
        if (bbg != null) {
            bbg.setVisibility(View.VISIBLE);
        }
        if (!itemShadowHidden) {
            ViewUtil.addBottomShadow(this, fToolbar);
        }
    }

    /**
     * 随滑动距离渐显：距离达到 mWidth 时完全显示
     */
    public void setRootsTitleShowState(View mView, int mWidth, int mDistanceToChangeValue) {
        if (mView == null || mWidth <= 0) return;
        float alpha = (float) mDistanceToChangeValue / mWidth;
        mView.setAlpha(Math.max(0f, Math.min(1f, alpha)));
    }

    /**
     * 未读消息数：工具条的消息入口上的角标，先显示存下的数，再向服务器取最新的；点入口打开消息列表
     */
    public void refreshUnReadMsgCount(final Context context, Toolbar fToolbar) {
        if (fToolbar == null) return;
        final TextView countView = fToolbar.findViewById(R.id.cobo_toolbar_msg_count);
        View entryView = fToolbar.findViewById(R.id.cobo_toolbar_msg);
        if (countView == null || entryView == null) return;
        View.OnClickListener openMessages = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, MessageActivity.class));
            }
        };
        entryView.setVisibility(View.VISIBLE);
        entryView.setOnClickListener(openMessages);
        countView.setOnClickListener(openMessages);
        showUnReadMsgCount(countView);
        ApiManager.getInstance().getUnReadMsgCount(new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                if (netResult.isSuccess()) {
                    StateApplication.setNotifactionCount((Integer) netResult.getObject());
                    showUnReadMsgCount(countView);
                }
            }
        });
    }

    private void showUnReadMsgCount(TextView countView) {
        int count = StateApplication.getNotifactionCount();
        countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        countView.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    public void setToolbarTop(View fToolbar) {
        ViewGroup.LayoutParams layoutParams = fToolbar.getLayoutParams();
        int top = StatusBarUtil.getStatusBarHeight(this);
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).topMargin = top;
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).topMargin = top;
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).topMargin = top;
        }
        fToolbar.setLayoutParams(layoutParams);
    }

    public void startProgressDialog() {
        startProgressDialog("", false);
    }

    public void startProgressDialog(String msg, boolean cancelable) {
        if (isFinishing()) return;
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(TextUtils.isEmpty(msg) ? "加载中" : msg);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 打开链接：带 type（和 eid）参数的链接打开对应的详情页（见 showDetailTask(type, eid, title)），
     * 其他链接和图片在网页里打开
     */
    public void showDetailTask(String link) {
        showDetailTask(link, null);
    }

    public void showDetailTask(String link, String title) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        Uri uri = Uri.parse(link);
        String type = uri.isHierarchical() ? uri.getQueryParameter("type") : null;
        if (!TextUtils.isEmpty(type)) {
            showDetailTask(type, uri.getQueryParameter("eid"), title);
        } else {
            Intent intent = new Intent(this, WebUrlActivity.class);
            intent.putExtra(WebUrlActivity.Intent_WebUrlActivity_Url, link);
            startActivity(intent);
        }
    }

    /**
     * 按类型打开详情页，类型和首页瓦片的 target_class 相同（HomeUtil）
     */
    public void showDetailTask(String type, String eid, String title) {
        TopTileItem item = new TopTileItem();
        item.setTarget_class(type);
        item.setTarget_eid(eid);
        item.setEid(eid);
        item.setName(title);
        item.setTarget_name(title);
        HomeUtil.didSelectedItem(this, item);
    }

    /**
     * 请求失败时提示，返回是否成功
     */
    public boolean checkNetWork(final NetResult errorResponse) {
        if (errorResponse != null && errorResponse.isSuccess()) {
            return true;
        }
        if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getErrorMessage())) {
            ToastUtil.showShortToast(errorResponse.getErrorMessage());
        } else {
            ToastUtil.showShortToast(R.string.net_error);
        }
        return false;
    }

    /**
     * 字号设置变化后重新缩放本页；各 BaseFragment 缩放自己的视图
     */
    public void applyPageFontScale() {
        float scale = FontSizeUtil.getFontScale(this);
        boolean changed = mFontScaleRevision != FontSizeUtil.getFontScaleRevision();
        if (!changed && Float.compare(mAppliedFontScale, scale) == 0) {
            return;
        }
        if (changed) {
            // Hands over the scale this page last applied before its revision is updated, as BaseFragment does.
            FontSizeUtil.recordRevisionOldScale(mAppliedFontScale);
        }
        mFontScaleRevision = FontSizeUtil.getFontScaleRevision();
        Set<View> fragmentRoots = new HashSet<>();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment && fragment.getView() != null) {
                fragmentRoots.add(fragment.getView());
            }
        }
        FontSizeUtil.applyFontScaleToActivity(this, mAppliedFontScale, scale, fragmentRoots);
        mAppliedFontScale = scale;
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).refreshFontScale();
            }
        }
    }

    protected String TAG = getClass().getSimpleName();

    /**
     * 是否作为主页面存在
     */
    protected boolean isHome() {
        return false;
    }

    /**
     * 存储权限（PermissionUtil.checkPermissionStorage 的请求码 1001）全部允许后调用
     */
    protected void permissionsStorageResultAgree() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001 && grantResults.length > 0) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            permissionsStorageResultAgree();
        }
    }

    /**
     * 给本页标了 ThemeAnotation 的控件套用主题色
     */
    public void applyTheme() {
        ThemeUtil.applyTheme(this);
    }

    /**
     * 全屏的页面（直播、播放）在 super.onCreate 之前设为 false：状态栏由它们自己处理
     */
    protected boolean setStatusBar = true;

    /**
     * 页面自己提供工具条（如 DiscussActivity 的内容页）时在 super.onCreate 之前设为 true
     */
    protected boolean customToolBar = false;
}
