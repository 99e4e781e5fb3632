/*
 * Shows a settings list built from the setting_key string array, where the rows 通知 and 大号字体 carry
 * a switch and the other rows carry an arrow. refreshData fills mDataList with one KeyValue per
 * label, and the adapter's convert binds each row from that list. The font switch writes the
 * large-font preference through FontSizeUtil. The notification switch saves the choice, reports it
 * to the server through changeNoti and starts or stops push. Tapping the first three rows clears
 * session cookies, opens the version notes or opens the about page.
 */
package com.norlevik.hdms.app.ui.main.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;

import androidx.core.app.NotificationManagerCompat;

import com.baidu.android.pushservice.PushManager;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.KeyValue;
import com.norlevik.hdms.app.network.ApiManager;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.widget.TTAlertView;
import com.norlevik.hdms.app.util.SaveUtil;
import com.norlevik.hdms.app.util.ToastUtil;
import com.norlevik.hdms.app.util.fontsize.FontSizeUtil;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends BaseActivity {

    private ListView mSettingListView;
    private QuickAdapter<KeyValue> mAdapter;

    private List<KeyValue> mDataList = new ArrayList<>();

    /**
     * Key under which SaveUtil stores the notification switch state; convert reads it to set the
     * switch and changeNoti writes it.
     */
    public static final String Noti = "Noti"; //通知


    @Override
    protected int getLayoutResource() {
        return R.layout.setting_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("设置");

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding every row makes convert read the saved notification flag and font setting
        // again, so the switches show the current preferences when the screen returns to the
        // front.
        if (mAdapter != null) mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView() {
        mSettingListView = (ListView) findViewById(R.id.setting_listview);
        // The adapter is built over mDataList, so refreshData must run only after this assignment,
        // since it calls mAdapter.replaceAll.
        mAdapter = new QuickAdapter<KeyValue>(this, R.layout.setting_item_layout, mDataList) {
            @Override
            protected void convert(BaseAdapterHelper helper, KeyValue item) {
                helper.setText(R.id.setting_item_key_textview, item.getKey());

                // The flag is set in refreshData only for the two switch rows, so every other row
                // hides its switch and shows the arrow.
                if (item.isFlag()) {
                    helper.setVisible(R.id.setting_item_key_arrow, false);
                    helper.setVisible(R.id.setting_item_key_switch, true);
                    final Switch switchView = helper.getView(R.id.setting_item_key_switch);
                    if ("大号字体".equalsIgnoreCase(item.getKey())) {
                        // Rows are reused, so the listener from an earlier binding is removed
                        // before setChecked; otherwise setting the stored value would fire it and
                        // save or report a change the user never made.
                        switchView.setOnCheckedChangeListener(null);
                        switchView.setChecked(FontSizeUtil.isLargeFontEnabled(SettingActivity.this));
                        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                FontSizeUtil.setLargeFontEnabled(SettingActivity.this, isChecked);
                                FontSizeUtil.notifyFontScalePreferenceChanged(SettingActivity.this);
                                // The activity's fields are updated to the scale and revision that
                                // FontSizeUtil now reports, right after it is told the preference
                                // changed.
                                mAppliedFontScale = FontSizeUtil.getFontScale(SettingActivity.this);
                                mFontScaleRevision = FontSizeUtil.getFontScaleRevision();
                                ToastUtil.showShortToast(isChecked ? R.string.font_size_large_toast : R.string.font_size_standard_toast);
                            }
                        });
                    } else {
                        switchView.setOnCheckedChangeListener(null);
                        switchView.setChecked(SaveUtil.getBooleanData(SettingActivity.this, Noti));
                        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    // Turning the switch on only goes ahead when the system allows
                                    // notifications for the app; turning it off never needs this
                                    // check.
                                    if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                                        changeNoti(isChecked);
                                    } else {
                                        // Both buttons set the switch back to off, which fires
                                        // this listener with false and runs changeNoti(false), so
                                        // the saved flag and push stay off until the user enables
                                        // system notifications and tries again.
                                        new TTAlertView(SettingActivity.this)
                                                .builder()
                                                .setTitle("需开启系统通知")
                                                .setMessage("您在系统中关闭了时习通知权限，如需开启通知请前往开启")
                                                .setCancelText("保持关闭")
                                                .setOnCancelListener(new TTAlertView.OnCancelListener() {
                                                    @Override
                                                    public void onCancel() {
                                                        switchView.setChecked(false);
                                                    }
                                                })
                                                .setOkText("去开启")
                                                .setOkListener(new TTAlertView.OnOkListener() {
                                                    @Override
                                                    public void onOk(boolean param) {
                                                        // This only opens the system page; the switch is
                                                        // reset at once because the permission is not
                                                        // granted at this point.
                                                        goToSystemSetting();
                                                        switchView.setChecked(false);
                                                    }
                                                })
                                                .setCancelable(false)
                                                .setCanceledOnTouchOutside(false)
                                                .show();
                                    }
                                } else {
                                    changeNoti(isChecked);
                                }
                            }
                        });
                    }
                } else {
                    helper.setVisible(R.id.setting_item_key_arrow, true);
                    helper.setVisible(R.id.setting_item_key_switch, false);
                }
            }
        };

        mSettingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of the setting_key array, so reordering that array
                // changes what each tap does; taps on positions past 2 do nothing.
                if (position == 0) {
                    //清除缓存
                    clearCookieCache(SettingActivity.this);
                    ToastUtil.showShortToast("清除缓存成功");
                } else if (position == 1) {
                    startActivity(new Intent(SettingActivity.this, VersionIntroduceActivity.class));
                } else if (position == 2) {
                    startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                }
            }
        });

        mSettingListView.setAdapter(mAdapter);
        super.initView();
    }

    /**
     * Picks the notification settings screen by API level: Android O and later take the package
     * through EXTRA_APP_PACKAGE, Lollipop up to N take the "app_package" and "app_uid" extras, and
     * older versions fall back to the app details page for this package.
     */
    private void goToSystemSetting() {
        Intent localIntent = new Intent();
        //直接跳转到应用通知设置的代码：
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            localIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            localIntent.putExtra("app_package", getPackageName());
            localIntent.putExtra("app_uid", getApplicationInfo().uid);
        } else {
            localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            localIntent.setData(uri);
        }
        // NEW_TASK makes the settings screen open as its own task rather than on top of this
        // activity's stack.
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(localIntent);
    }

    /**
     * Order matters: the server is told of the change first, the flag is saved next, and push is
     * bound or unbound last.
     */
    private void changeNoti(boolean isChecked) {
        PackageManager pm = getPackageManager();
        PackageInfo pi;
        // If the package lookup fails, an empty version string is sent to appReg instead of
        // aborting the change.
        String appVersion = "";
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
            appVersion = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ApiManager.getInstance().appReg(appVersion, isChecked);
        SaveUtil.setBooleanData(SettingActivity.this, Noti, isChecked);
        // Starting work binds the device for push messages; stopWork unbinds it so the device
        // stops getting them.
        if (isChecked) {
            PushManager.startWork(getApplicationContext(),
                    0,
                    "YOUR_BAIDU_PUSH_API_KEY");
        } else {
            //解除绑定 终端失去通知
            PushManager.stopWork(getApplicationContext());
        }
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        // The list is cleared before rebuilding, so calling refreshData again does not duplicate
        // rows.
        mDataList.clear();

        String keys[] = getResources().getStringArray(R.array.setting_key);
        for (int i = 0; i < keys.length; i++) {
            KeyValue keyValue = new KeyValue();
            keyValue.setKey(keys[i]);
            keyValue.setValue("");

            // A row gets the switch layout only when its label matches 通知 or 大号字体, ignoring case;
            // convert then uses the 大号字体 label to tell the font switch apart from the notification
            // switch.
            keyValue.setFlag(keys[i].equalsIgnoreCase("通知") || keys[i].equalsIgnoreCase("大号字体"));
            mDataList.add(keyValue);
        }
        mAdapter.replaceAll(mDataList);
    }

    /*
     *  设置页调用该函数，清除缓存
     */
    private void clearCookieCache(Context context) {
        // createInstance has to run before CookieSyncManager.getInstance is called below.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Only session cookies are removed; persistent cookies stay. sync then writes the change
        // to storage.
        cookieManager.removeSessionCookie();
        CookieSyncManager.getInstance().sync();
    }
}
