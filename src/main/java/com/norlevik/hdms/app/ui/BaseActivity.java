package com.norlevik.hdms.app.ui;

import android.app.ProgressDialog;
import android.content.Context;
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

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.util.StatusBarUtil;
import com.norlevik.hdms.app.util.ThemeUtil;
import com.norlevik.hdms.app.util.ToastUtil;
import com.norlevik.hdms.app.util.ViewUtil;
import com.norlevik.hdms.app.util.fontsize.FontSizeUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * 页面基类：onCreate 加载 getLayoutResource() 的布局，设置其中的 cobo_toolbar，再调用 bindView。
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Toolbar toolbar;

    private ProgressDialog progressDialog;

    private float mAppliedFontScale = FontSizeUtil.FONT_SCALE_STANDARD;

    private int mFontScaleRevision = -1;

    protected abstract int getLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontSizeUtil.installLayoutInflaterFactory(this);
        if (getLayoutResource() != 0) {
            setContentView(getLayoutResource());
        }
        toolbar = findViewById(R.id.cobo_toolbar);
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

    }

    protected void refreshData() {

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
     * 未读消息数：工具条上的角标
     */
    public void refreshUnReadMsgCount(Context context, Toolbar fToolbar) {
        if (fToolbar == null) return;
        TextView countView = fToolbar.findViewById(R.id.cobo_toolbar_msg_count);
        if (countView == null) return;
        int count = StateApplication.getNotifactionCount();
        countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        countView.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    public void setToolbarTop(Toolbar fToolbar) {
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
}
