/*
 * Robolectric tests of the settings page, run against a stub server that starts empty before each
 * test and is stopped after it. The helpers launch SettingActivity visibly and idle the main
 * looper. They then reach rows by their position, either clicking a row through performItemClick
 * or toggling the switch inside the notification row. Turning notifications on or off is checked
 * end to end: the server must store an appReg record, SaveUtil must hold the choice, and
 * PushManager.working must show whether push was started. When system notifications are denied,
 * the switch raises an alert instead, and both of its buttons leave the switch off.
 */
package com.norlevik.hdms.app.ui.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.CookieManager;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.android.pushservice.PushManager;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.util.SaveUtil;
import com.norlevik.hdms.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * Index of the notification row; the order comes from the R.array.setting_key entries.
     */
    private static final int NOTI_ROW = 3;

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // PushManager.working is static, so it is reset before every test.
        PushManager.working = false;
        // An empty store: appReg appears in getData only after the app registers.
        server = TestServer.start("{}");
    }

    @After
    public void tearDown() {
        TestServer.stop(server);
    }

    private SettingActivity launch() {
        // visible() attaches the window so the ListView lays out its rows, and the idle runs
        // posted work before the activity is returned.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Switch rowSwitch(SettingActivity activity, int row) {
        ListView list = activity.findViewById(R.id.setting_listview);
        return list.getChildAt(row).findViewById(R.id.setting_item_key_switch);
    }

    private static void click(SettingActivity activity, int row) {
        ListView list = activity.findViewById(R.id.setting_listview);
        // Goes through the list's item click listener, with the view, position and id all set to
        // the row index.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    private void setSystemNotifications(boolean enabled) {
        Context app = RuntimeEnvironment.getApplication();
        // The shadow NotificationManager decides what the app sees when it asks whether
        // notifications are enabled.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(enabled);
    }

    private JSONObject waitForReg(boolean noti) throws InterruptedException {
        // Registration is sent asynchronously; requiring noti to match keeps a record with the
        // other value from ending the wait.
        TestServer.waitFor(() -> server.getData().containsKey("appReg")
                && server.getData().getJSONObject("appReg").getBooleanValue("noti") == noti);
        // Returns the stored appReg so callers can check its other fields.
        return server.getData().getJSONObject("appReg");
    }

    @Test
    public void showsTheRowsClearsSessionCookiesAndOpensVersionAndAbout() {
        CookieManager cookies = CookieManager.getInstance();
        // One session cookie without an expiry and one persistent cookie; clearing the cache must
        // drop only the first.
        cookies.setCookie("http://h5.example", "session=1");
        cookies.setCookie("http://h5.example", "kept=2; Expires=Wed, 01 Jan 2100 00:00:00 GMT");
        SettingActivity activity = launch();
        assertEquals("设置", ((TextView) activity.findViewById(R.id.cobo_toolbar_title)).getText().toString());
        ListView list = activity.findViewById(R.id.setting_listview);
        String[] keys = activity.getResources().getStringArray(R.array.setting_key);
        // There is one list row per setting_key entry.
        assertEquals(keys.length, list.getAdapter().getCount());
        assertEquals("通知", ((TextView) list.getChildAt(NOTI_ROW).findViewById(R.id.setting_item_key_textview)).getText().toString());

        click(activity, 0);
        assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
        // Only the persistent cookie is left after row 0 clears the cache.
        assertEquals("kept=2", cookies.getCookie("http://h5.example"));

        click(activity, 1);
        // getNextStartedActivity removes the intent it returns, so each click is read exactly
        // once.
        Intent version = shadowOf(activity).getNextStartedActivity();
        assertEquals(VersionIntroduceActivity.class.getName(), version.getComponent().getClassName());
        VersionIntroduceActivity versionPage = Robolectric.buildActivity(VersionIntroduceActivity.class, version).setup().get();
        assertEquals("版本介绍", ((TextView) versionPage.findViewById(R.id.cobo_toolbar_title)).getText().toString());
        click(activity, 2);
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity, NOTI_ROW);
        // Clicking the notification row itself starts nothing; only its switch acts.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void notificationsOnRegistersSavesAndStartsPush() throws Exception {
        // With permission granted, checking the switch goes straight to registration and shows no
        // alert.
        setSystemNotifications(true);
        SettingActivity activity = launch();
        rowSwitch(activity, NOTI_ROW).setChecked(true);
        JSONObject reg = waitForReg(true);
        assertEquals("android", reg.getString("deviceType"));
        assertTrue(SaveUtil.getBooleanData(activity, SettingActivity.Noti));
        assertTrue(PushManager.working);
    }

    @Test
    public void notificationsOffRegistersOffAndStopsPush() throws Exception {
        // The saved flag and push state are preset to on, so the switch starts checked and the
        // test can see both turned off.
        SaveUtil.setBooleanData(RuntimeEnvironment.getApplication(), SettingActivity.Noti, true);
        PushManager.working = true;
        SettingActivity activity = launch();
        Switch noti = rowSwitch(activity, NOTI_ROW);
        assertTrue(noti.isChecked());
        noti.setChecked(false);
        waitForReg(false);
        assertFalse(SaveUtil.getBooleanData(activity, SettingActivity.Noti));
        assertFalse(PushManager.working);
    }

    @Test
    public void withoutSystemPermissionTheAlertOffersTheAppNotificationSettings() throws Exception {
        setSystemNotifications(false);
        SettingActivity activity = launch();
        Switch noti = rowSwitch(activity, NOTI_ROW);
        noti.setChecked(true);
        // The alert is a Dialog; ShadowDialog returns the latest one shown.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("需开启系统通知", ((TextView) alert.findViewById(R.id.alert_view_title)).getText().toString());
        // Nothing has been sent to the server while the alert is open.
        assertTrue(server.getCalls().isEmpty());

        alert.findViewById(R.id.alert_view_ok).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // The ok button opens the system page for this app's notification settings, naming the app
        // by its package.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        // Even after the system page is opened, the switch is reset to off and an off registration
        // is sent.
        assertFalse(noti.isChecked());
        waitForReg(false);
        assertFalse(PushManager.working);
    }

    @Test
    public void withoutSystemPermissionKeepingItOffOpensNothing() throws Exception {
        setSystemNotifications(false);
        SettingActivity activity = launch();
        Switch noti = rowSwitch(activity, NOTI_ROW);
        noti.setChecked(true);
        Dialog alert = ShadowDialog.getLatestDialog();
        ((TextView) alert.findViewById(R.id.alert_view_cancel)).performClick();
        assertFalse(alert.isShowing());
        assertFalse(noti.isChecked());
        // Cancel starts no activity, yet the off state is still registered and saved.
        assertNull(shadowOf(activity).getNextStartedActivity());
        waitForReg(false);
        assertFalse(SaveUtil.getBooleanData(activity, SettingActivity.Noti));
    }
}
