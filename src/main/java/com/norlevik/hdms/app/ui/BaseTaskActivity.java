/*
 * Handles the share menu item, the no-permission overlay and a self-closing broadcast receiver for
 * task detail screens. Subclasses fill the protected share and state fields, then call
 * setNavigationRightViewData. That call copies session content into the timeline fields when
 * asked, passes it to shareView and forces the menu to be rebuilt, and onCreateOptionsMenu then
 * decides whether the share item appears. The receiver is registered in onCreate under
 * willFinishSelfFilter(), swapped by resetWillFinishSelf and removed in onDestroy. The back key
 * closes an open share panel before leaving the screen.
 */
package com.norlevik.hdms.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.norlevik.hdms.app.ui.widget.TaskShareView;
import com.norlevik.hdms.app.ui.widget.TaskUnAuthorityView;
import com.norlevik.hdms.app.util.ThemeUtil;

/**
 * 任务详情页（考试、调查评估、课程、课程方案、AI 陪练）的基类。
 * 页面在数据加载后填好分享、收藏等字段再调用 setNavigationRightViewData，工具条右侧出现“分享”，
 * 点它打开 shareView；服务器答无权限（-20）时用 showUnAuthorityView 盖住页面。
 * 收到 willFinishSelfFilter() 这个广播时关闭自己（答卷等页面完成后用它关掉详情页）。
 */
public abstract class BaseTaskActivity extends BaseActivity {

    /**
     * Item id that onOptionsItemSelected matches to open the share panel.
     */
    private static final int MENU_SHARE = 1;

    /**
     * An instance field, so each subclass logs under its own simple class name.
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Task id, returned by getFavTaskEid unless a subclass overrides that method.
     */
    protected String eid;

    /**
     * May stay null, so each use checks for it except onOptionsItemSelected. The share item is
     * only added while shareView is non-null.
     */
    protected TaskShareView shareView;

    /**
     * Its visibility is checked in onCreateOptionsMenu, and a visible overlay removes the share
     * item.
     */
    protected TaskUnAuthorityView unAuthorityView;

    /**
     * 收藏的类型（exam、eva、roster、coursePackage）和状态
     */
    protected String favTaskLinktype;
    protected boolean favorited;
    protected boolean hiddenFavBtn;

    /**
     * 工具条右侧的按钮全部不显示
     */
    protected boolean rightViewHidden;

    /**
     * 可分配、是创建者、已停用（停用的不能分享）
     */
    protected boolean distribution;
    protected boolean isCreator;
    /**
     * A true value keeps the share item out of the menu.
     */
    protected boolean disable;

    /**
     * 分享到微信好友（session）和朋友圈（timeline）的内容；shareIsEqualOnTwoPlant 时朋友圈用好友的
     */
    protected boolean shareIsEqualOnTwoPlant;
    protected String shareSessionImageString;
    protected String shareSessionTitle;
    protected String shareSessionDes;
    protected String shareSessionLink;
    protected String shareTimelineImageString;
    protected String shareTimelineTitle;
    protected String shareTimelineDes;
    protected String shareTimelineLink;

    /**
     * setNavigationRightViewData 之后才有分享内容
     */
    private boolean rightViewDataReady;

    /**
     * Kept in a field so it can be unregistered before being replaced and when the activity is
     * destroyed.
     */
    private BroadcastReceiver finishSelfReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any data loads, so the close broadcast works from the start under the
        // default filter.
        resetWillFinishSelf();
    }

    /**
     * 任务详情在 onResume 里加载，这里不做 BaseActivity 的首次加载
     */
    @Override
    protected void initView() {

    }

    /**
     * 给标了 ThemeAnotation 的控件重新套用主题色
     */
    public void applyTheme() {
        // Delegates entirely to ThemeUtil with this activity.
        ThemeUtil.applyTheme(this);
    }

    /**
     * 收藏用的任务 eid
     */
    protected String getFavTaskEid() {
        return eid;
    }

    /**
     * 页面填好 favorited、share* 等字段后调用：把分享内容交给 shareView，显示右侧按钮
     */
    protected void setNavigationRightViewData() {
        // The copy runs before setShareData so the timeline arguments carry the session values,
        // for example a session title "A" is passed twice. The image strings are copied but not
        // passed to setShareData.
        if (shareIsEqualOnTwoPlant) {
            shareTimelineImageString = shareSessionImageString;
            shareTimelineTitle = shareSessionTitle;
            shareTimelineDes = shareSessionDes;
            shareTimelineLink = shareSessionLink;
        }
        if (shareView != null) {
            shareView.setShareData(shareSessionTitle, shareSessionDes, shareSessionLink,
                    shareTimelineTitle, shareTimelineDes, shareTimelineLink);
        }
        // Without invalidating the menu, onCreateOptionsMenu would not run again and the share
        // item would not appear even with this flag set.
        rightViewDataReady = true;
        supportInvalidateOptionsMenu();
    }

    /**
     * 无权限：用任务的封面和名称盖住页面，并收起右侧按钮
     */
    public void showUnAuthorityView(String imageUrl, String title) {
        if (unAuthorityView != null) {
            unAuthorityView.show(imageUrl, title);
        }
        if (shareView != null) {
            shareView.dismiss();
        }
        // Rebuilds the menu so onCreateOptionsMenu checks the overlay's visibility again.
        supportInvalidateOptionsMenu();
    }

    /**
     * 只有一个“确定”的提示框，点它执行 callback；不能取消
     */
    public void showAlert2(Context context, String text, MaterialDialog.SingleButtonCallback callback) {
        // Null or empty text shows nothing, and the callback never runs.
        if (text == null || text.isEmpty()) return;
        // cancelable(false) blocks dismissal by back or by tapping outside, so the positive button
        // is the only way out.
        new MaterialDialog.Builder(context)
                .title("提示")
                .content(text)
                .positiveText("确定")
                .onPositive(callback)
                .cancelable(false)
                .show();
    }

    /**
     * 对话框的确定按钮，requestCode 区分是哪个对话框
     */
    public void onPositiveButtonClicked(int requestCode) {

    }

    /**
     * 关闭本页的广播
     */
    protected String willFinishSelfFilter() {
        // Every subclass that does not override this shares the action, so one such broadcast
        // closes all open screens registered under it.
        return "Finish_ACTION_Intent_filter";
    }

    /**
     * 按当前的 willFinishSelfFilter() 重新登记关闭本页的广播（它随加载到的数据而变时调用）
     */
    protected void resetWillFinishSelf() {
        // Unregistering first keeps at most one receiver per activity, so repeated calls do not
        // stack receivers.
        unregisterFinishSelfReceiver();
        finishSelfReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        IntentFilter filter = new IntentFilter(willFinishSelfFilter());
        // The flag overload is used from API 33 on. RECEIVER_NOT_EXPORTED stops broadcasts from
        // other apps from reaching the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(finishSelfReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishSelfReceiver, filter);
        }
    }

    private void unregisterFinishSelfReceiver() {
        // The null check allows calls before any registration and twice in a row. Clearing the
        // field avoids a second unregisterReceiver, which would throw IllegalArgumentException.
        if (finishSelfReceiver != null) {
            unregisterReceiver(finishSelfReceiver);
            finishSelfReceiver = null;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item is hidden while the overlay is visible, for example after showUnAuthorityView.
        boolean unAuthority = unAuthorityView != null && unAuthorityView.getVisibility() == View.VISIBLE;
        // All five conditions must hold: right view not hidden, data ready, not disabled, no
        // overlay, and a share view present.
        if (!rightViewHidden && rightViewDataReady && !disable && !unAuthority && shareView != null) {
            MenuItem item = menu.add(Menu.NONE, MENU_SHARE, Menu.NONE, "分享");
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        // Returning true shows the menu even when no item was added.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SHARE) {
            shareView.show();
            return true;
        }
        // Other items, such as Up, fall through to BaseActivity.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open share panel, and the next one leaves the
        // screen.
        if (shareView != null && shareView.isShowing()) {
            shareView.dismiss();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so the receiver tied to this activity is not leaked.
        unregisterFinishSelfReceiver();
        super.onDestroy();
    }
}
