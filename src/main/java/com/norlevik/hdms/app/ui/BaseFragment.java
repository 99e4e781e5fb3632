/*
 * Base fragment for the app's screens: it keeps the hosting BaseActivity from onAttach and
 * forwards titles, toolbar setup, progress dialogs and network checks to it. Loading runs through
 * overridable hooks: firstLoadData, refirstLoadData, pull-to-refresh and the retry button reach
 * loadData through refreshData, while load-more calls loadData directly. Font scaling is tracked
 * per fragment by the last applied scale and the global revision, and is applied on resume unless
 * refreshFontScale already did it. Empty and retry placeholders come from a LoadingAndRetryManager
 * whose listeners are wrapped so the inserted views also get font-scale bootstrap.
 */
package com.norlevik.hdms.app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.util.RefreshUtil;
import com.norlevik.hdms.app.util.StatusBarUtil;
import com.norlevik.hdms.app.util.ThemeUtil;
import com.norlevik.hdms.app.util.ViewUtil;
import com.norlevik.hdms.app.util.fontsize.FontSizeUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.base.loadandretry.LoadingAndRetryManager;
import com.zhy.base.loadandretry.OnLoadingAndRetryListener;

public class BaseFragment extends Fragment {

    /**
     * showEmpty(View) reuses this once it exists, but showEmpty(View, String) and showRetryView
     * replace it on every call; showContent acts on whichever manager was made last.
     */
    private LoadingAndRetryManager manager;

    /**
     * Null until onAttach; the progress-dialog and network helpers check for that, the toolbar
     * helpers do not.
     */
    protected BaseActivity mActivity;
    /**
     * 是否作为主页面存在
     */
    protected boolean isHome;

    protected Toolbar toolbar;

    /**
     * Font scale last applied to this fragment's view tree (avoids re-scaling every [onResume]).
     */
    private float mAppliedFontScale = 1f;

    /**
     * Global font-scale revision seen when this fragment last applied scaling.
     * A differing [FontSizeUtil.getFontScaleRevision] forces rescaling.
     */
    private int mFontScaleRevision = -1;

    /**
     * True when font scale was last applied through [refreshFontScale] (avoids duplicate work
     * from [onResume]).
     */
    private boolean mFontScaleRefreshedByActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This cast fails with ClassCastException when the host is not a BaseActivity, so every
        // screen using this base must live in one.
        mActivity = (BaseActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the host activity route options-menu callbacks to this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once refreshFontScale has set the flag, every resume skips scaling until
        // clearFontScaleRefreshedByActivityFlag resets it.
        if (!mFontScaleRefreshedByActivity) {
            applyFragmentFontScale();
        }
    }

    /**
     * Clears the flag used to skip duplicate font scaling in [onResume].
     */
    void clearFontScaleRefreshedByActivityFlag() {
        mFontScaleRefreshedByActivity = false;
    }

    /**
     * Re-applies font scale to this fragment's own view tree.
     */
    public void refreshFontScale() {
        mFontScaleRefreshedByActivity = true;
        applyFragmentFontScale();
    }

    /**
     * Re-scales this fragment's own root view tree when the global font scale changed.
     */
    protected void applyFragmentFontScale() {
        View root = getView();
        // With no view yet, or no context, the stored scale and revision stay as they were, so a
        // later call still detects the change.
        if (root == null || getContext() == null) {
            return;
        }

        float scale = FontSizeUtil.getFontScale(getContext());
        // A revision mismatch counts as a change even when the numeric scale is equal; the
        // starting -1 differs from any non-negative revision.
        boolean scaleChanged = mFontScaleRevision != FontSizeUtil.getFontScaleRevision();
        if (scaleChanged) {
            // The scale last applied here is handed to FontSizeUtil before the new revision is
            // adopted; the revision is stored even if the rescale below throws.
            FontSizeUtil.recordRevisionOldScale(mAppliedFontScale);
            mFontScaleRevision = FontSizeUtil.getFontScaleRevision();
        }
        // No change vs last applied scale: only refresh list adapters without rescaling.
        if (!scaleChanged && Float.compare(mAppliedFontScale, scale) == 0) {
            FontSizeUtil.refreshListAdapters(root);
            return;
        }

        // Defer list item bootstrap while the view tree is being rescaled.
        FontSizeUtil.setDeferListItemBootstrap(true);
        try {
            FontSizeUtil.refreshListAdapters(root);
            // Example: with 1.0 applied and 1.2 current, the tree is rescaled from 1.0 to 1.2, and
            // 1.2 then becomes the baseline for the next comparison.
            FontSizeUtil.applyFontScaleToViewTree(root, getContext(), mAppliedFontScale, scale);
            mAppliedFontScale = scale;
        } finally {
            // The finally block clears the defer flag even when rescaling throws; otherwise it
            // would stay set for every later caller.
            FontSizeUtil.setDeferListItemBootstrap(false);
        }
    }

    public void showAlert(String field) {
        // A null or empty message shows no dialog; the title and button use fixed strings.
        if (field == null || field.isEmpty()) return;
        SimpleDialogFragment.createBuilder(mActivity, mActivity.getSupportFragmentManager())
                .setTitle("提示")
                .setMessage(field)
                .setPositiveButtonText("确定")
                .show();
    }

    public void showAlert(String field, String butTitle) {
        // The default button text is chosen before the message check, so an empty message still
        // returns without a dialog.
        if (butTitle == null || butTitle.length() == 0) {
            butTitle = "确定";
        }
        if (field == null || field.isEmpty()) return;
        SimpleDialogFragment.createBuilder(mActivity, mActivity.getSupportFragmentManager())
                .setTitle("提示")
                .setMessage(field)
                .setPositiveButtonText(butTitle)
                .show();
    }

    public void showAlert(Context context, String text, MaterialDialog.SingleButtonCallback cancelCallback) {
        if (text == null || text.isEmpty()) return;
        // Without a callback no dialog is shown at all. The caller's action is wired to the
        // negative button, and the positive button only dismisses.
        if (cancelCallback == null) {
            return;
        }

        new MaterialDialog.Builder(context)
                .title("提示")
                .content(text)
                .positiveText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .negativeText("确定")
                .onNegative(cancelCallback)
                .show();
    }

    /**
     * Pushes the toolbar below the status bar by setting its top margin to the status bar height.
     * Only Linear, Relative and Frame layout params get the margin; other kinds are set back
     * unchanged.
     */
    protected void setToolbarTop(Toolbar fToolbar) {
        ViewGroup.LayoutParams layoutParams = fToolbar.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).topMargin = StatusBarUtil.getStatusBarHeight(getmActivity());
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).topMargin = StatusBarUtil.getStatusBarHeight(getmActivity());
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).topMargin = StatusBarUtil.getStatusBarHeight(getmActivity());
        }

        // Setting the params again asks for a new layout pass, so the changed margin takes effect.
        fToolbar.setLayoutParams(layoutParams);
    }

    /**
     * Same margin rule as the Toolbar overload, for any view used as a header.
     */
    protected void setToolbarTop(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).topMargin = StatusBarUtil.getStatusBarHeight(getmActivity());
        } else if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).topMargin = StatusBarUtil.getStatusBarHeight(getmActivity());
        } else if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).topMargin = StatusBarUtil.getStatusBarHeight(getmActivity());
        }

        view.setLayoutParams(layoutParams);
    }

    /**
     * These title helpers cast getActivity() rather than using mActivity, so calling them while
     * detached throws NullPointerException.
     */
    protected void setTitle(String title) {
        ((BaseActivity) getActivity()).setTitle(title);
    }

    protected void setFragmentTitle(String title, Toolbar toolbar) {
        setFragmentTitle(title, toolbar, false);
    }

    /**
     * Returns quietly for a null toolbar, and a null title shows as empty text. The toolbar is
     * installed as the action bar first, then the optional shadow, custom title and root
     * background are handled only if the layout has those views.
     */
    protected void setFragmentTitle(String title, Toolbar toolbar, boolean needShaddow) {
        if (toolbar == null) return;
        if (title == null) title = "";
        setToolbar(toolbar);
        if (needShaddow) {
            ViewUtil.addBottomShadow(mActivity, toolbar);
        }
        TextView tvTitle = toolbar.findViewById(R.id.cobo_toolbar_title);
        if (tvTitle != null) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        // 将根工具条背景隐藏
        RelativeLayout rlRoot_toolbar_bbg = toolbar.findViewById(R.id.cobo_roots_toolbar_bbg);
        if (rlRoot_toolbar_bbg != null) {
            rlRoot_toolbar_bbg.setVisibility(View.GONE);
        }
    }

    protected void setToolbar(Toolbar toolbar) {
        if (toolbar != null) {
            mActivity.setSupportActionBar(toolbar);
            // The action bar's own title is hidden; setFragmentTitle writes the text into a
            // TextView inside the toolbar.
            mActivity.getSupportActionBar().setDisplayShowTitleEnabled(false);

            mActivity.setToolbarTop(toolbar);

            // Home screens make the toolbar visible; other screens get the back icon. No
            // navigation click handler is set here.
            if (isHome()) {
                toolbar.setVisibility(View.VISIBLE);
            } else {
                toolbar.setNavigationIcon(R.drawable.icon_v3_back);
            }
        }
    }

    protected void setTitle(String title, Toolbar fToolbar, boolean isExam) {
        ((BaseActivity) getActivity()).setTitle(title, fToolbar, isExam);
    }

    protected void setTitle(String title, Toolbar fToolbar) {
        ((BaseActivity) getActivity()).setTitle(title, fToolbar);
    }

    protected void setLineBottomTitle(String title) {
        ((BaseActivity) getActivity()).setLineBottomTitle(title);
    }

    protected void setRootsTitle(String title, boolean itemShadowHidden, Toolbar fToolbar) {
        ((BaseActivity) getActivity()).setRootsTitle(title, itemShadowHidden, fToolbar);
    }

    protected void refreshUnReadMsgCount(Toolbar toolbar) {
        ((BaseActivity) getActivity()).refreshUnReadMsgCount(getmActivity(), toolbar);
    }

    protected void setRootsTitleShowState(View mView, int mWidth, int mDistanceToChangeValue) {
        ((BaseActivity) getActivity()).setRootsTitleShowState(mView, mWidth, mDistanceToChangeValue);
    }

    /**
     * Pull-down calls refreshData, and load-more is switched off. addRefreshHeaderAndFooter calls
     * this before addRefreshFooter, so load-more ends up enabled again.
     */
    public void addRefreshHeader(RefreshLayout refreshLayout) {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshData();
            }
        });

        refreshLayout.setEnableLoadMore(false);
    }

    public void addRefreshFooter(RefreshLayout refreshLayout) {
        refreshLayout.setEnableLoadMore(true);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadMoreData();
            }
        });
    }

    public void addRefreshHeaderAndFooter(RefreshLayout refreshLayout) {
        addRefreshHeader(refreshLayout);
        addRefreshFooter(refreshLayout);
    }

    public void setEnableRefresh(RefreshLayout refreshLayout, boolean enabled) {
        RefreshUtil.setEnableRefresh(refreshLayout, enabled);
    }

    public void setEnableLoadMore(RefreshLayout refreshLayout, boolean enabled) {
        RefreshUtil.setEnableLoadMore(refreshLayout, enabled);
    }

    /**
     * Empty hook for subclasses: every default loading path ends here, so a subclass that
     * overrides none of the hooks loads nothing.
     */
    protected void loadData() {

    }

    /**
     * Public entry points: shouldLoadData takes the first-load path and refirstLoadData the
     * refresh path, and both reach loadData through refreshData.
     */
    public void shouldLoadData() {
        firstLoadData();
    }

    public void refirstLoadData() {
        refreshData();
    }

    /**
     * By default initView starts the first load; an override that skips super skips that load.
     */
    protected void initView() {
        firstLoadData();
    }

    protected void bindView(View view) {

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

    /**
     * Searches the whole activity layout, not this fragment's view, so it can match views outside
     * the fragment and needs an attached activity.
     */
    protected View findViewById(int id) {
        return getActivity().findViewById(id);
    }

    public void applyTheme() {
        ThemeUtil.applyTheme(this);
    }

    public void startProgressDialog() {
        startProgressDialog("", false);
    }

    public void startProgressDialog(String msg, boolean cancelable) {
        if (mActivity != null) {
            mActivity.startProgressDialog(msg, cancelable);
        }
    }

    public void dismissProgressDialog() {
        if (mActivity != null) {
            mActivity.dismissProgressDialog();
        }
    }

    /**
     * With no attached activity the answer is false.
     */
    public boolean checkNetWork(final NetResult errorResponse) {
        if (mActivity != null) {
            return mActivity.checkNetWork(errorResponse);
        }
        return false;
    }

    public BaseActivity getmActivity() {
        return mActivity;
    }

    public String getTitle() {
        return getActivity().getTitle().toString();
    }

    public void setHome(boolean home) {
        isHome = home;
    }

    public boolean isHome() {
        return isHome;
    }

    public void showEmpty(View view) {
        // A manager is generated only on first use. A manager built earlier by showRetryView or
        // the text overload is reused, along with its view and listener.
        if (manager == null) {
            manager = LoadingAndRetryManager.generate(view, wrapLoadingRetryListener(null));
        }
        manager.showEmpty();
    }

    public void showEmpty(View view, final String text) {
        // A new manager is always generated for the given view so the custom text applies; null or
        // empty text leaves the default empty view untouched.
        manager = LoadingAndRetryManager.generate(view, wrapLoadingRetryListener(new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {

            }

            @Override
            public void setEmptyEvent(View emptyView) {
                // The listener's default empty handling runs before the text is replaced.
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

    public void startFragmentIsAddedActivity(Intent intent) {
        // Starts nothing when the fragment is not added, since Fragment.startActivity throws
        // IllegalStateException when not attached to an activity.
        if (isAdded()) {
            super.startActivity(intent);
        }
    }

    public void showRetryView(View view) {
        // The retry layout must contain the retry button id; tapping it runs refreshData, which
        // reaches loadData.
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
     * Wraps loading/retry listeners so inserted empty and retry views get the font scale applied.
     */
    private OnLoadingAndRetryListener wrapLoadingRetryListener(final OnLoadingAndRetryListener delegate) {
        // The delegate runs first and the font bootstrap second, so text the delegate sets is
        // scaled too. With no delegate, retry only gets scaling, while empty falls back to the
        // listener's default handling.
        return new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                if (delegate != null) {
                    delegate.setRetryEvent(retryView);
                }
                FontSizeUtil.applyFontScaleBootstrap(retryView, getContext());
            }

            @Override
            public void setEmptyEvent(View emptyView) {
                if (delegate != null) {
                    delegate.setEmptyEvent(emptyView);
                } else {
                    super.setEmptyEvent(emptyView);
                }
                FontSizeUtil.applyFontScaleBootstrap(emptyView, getContext());
            }
        };
    }
}
