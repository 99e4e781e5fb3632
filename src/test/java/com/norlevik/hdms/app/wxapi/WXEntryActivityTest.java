/*
 * Drives the two WeChat entry activities as the WeChat app would: answer packs a response into a
 * bundle, sends it through the SDK's MMessageActV2 channel, takes the intent Robolectric recorded
 * for the started activity and builds that activity from it. An Events subscriber on the default
 * EventBus, registered before and unregistered after each test, turns each event into a short
 * string. A test then checks what was posted, and in what order, through posted.toString().
 */
package com.norlevik.hdms.app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.norlevik.hdms.app.model.event.OnWechatLoginSuccessEvent;
import com.norlevik.hdms.app.model.event.OnWechatPayFailEvent;
import com.norlevik.hdms.app.model.event.OnWechatPaySuccessEvent;
import com.norlevik.hdms.app.model.event.OnWechatShareSuccessEvent;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    /** What the app's screens would hear from the entry activities. */
    public static class Events {
        /**
         * Filled in arrival order; with the default thread mode a subscriber runs on the posting
         * thread, so events posted while the activity is created are already here when answer
         * returns.
         */
        final List<Object> posted = new ArrayList<>();

        @Subscribe
        public void on(OnWechatLoginSuccessEvent event) {
            posted.add("login:" + event.getCode());
        }

        @Subscribe
        public void on(OnWechatPayFailEvent event) {
            posted.add("fail");
        }

        @Subscribe
        public void on(OnWechatPaySuccessEvent event) {
            posted.add("paid");
        }

        @Subscribe
        public void on(OnWechatShareSuccessEvent event) {
            posted.add("shared");
        }
    }

    private final Events events = new Events();

    @Before
    public void setUp() {
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        // The default bus is shared by all tests; unregistering keeps an earlier test's Events
        // from collecting later tests' events.
        EventBus.getDefault().unregister(events);
    }

    /** Sends an answer the way the WeChat app does (the SDK's message channel) and runs the activity it starts. */
    public static Activity answer(Class<? extends Activity> entry, BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // Copies the response's fields, including errCode, into the bundle that travels with the
        // intent.
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        // send starts an activity for the target package and class; Robolectric only records that
        // start, so the next line fetches the recorded intent instead of a real launch happening.
        assertTrue(MMessageActV2.send(app, args));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(entry.getName(), intent.getComponent().getClassName());
        // setup() runs onCreate and the rest of the start-up with the intent, which is where the
        // entry activity handles the answer; every answer is expected to leave the activity
        // finishing.
        Activity activity = Robolectric.buildActivity(entry, intent).setup().get();
        assertTrue(activity.isFinishing());
        return activity;
    }

    public static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return resp;
    }

    /**
     * Sets the error code on any response type and hands back the same object, so a test builds
     * the answer inline.
     */
    private static BaseResp resp(BaseResp resp, int errCode) {
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void aSignInAnswerPostsItsCodeAndCloses() {
        answer(WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_OK, "wx-code-1"));
        assertEquals("[login:wx-code-1]", events.posted.toString());
    }

    @Test
    public void signInCancelPostsNothingAndAnErrorPostsTheFailEvent() {
        // A cancelled sign-in is expected to post nothing; an auth denial is expected to post the
        // fail event rather than a login.
        answer(WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        assertTrue(events.posted.isEmpty());
        answer(WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_AUTH_DENIED, null));
        assertEquals("[fail]", events.posted.toString());
    }

    @Test
    public void otherAnswersPostTheShareEventOnlyWhenTheyAreOk() {
        answer(WXEntryActivity.class, resp(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_USER_CANCEL));
        answer(WXEntryActivity.class, resp(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_SENT_FAILED));
        assertTrue(events.posted.isEmpty());
        answer(WXEntryActivity.class, resp(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_OK));
        assertEquals("[shared]", events.posted.toString());
    }

    @Test
    public void aPayAnswerPostsSuccessOrFailureAndCancelNothing() {
        // the paid answer is the WeChat app's, sent here by the test
        answer(WXPayEntryActivity.class, resp(new PayResp(), BaseResp.ErrCode.ERR_OK));
        assertEquals("[paid]", events.posted.toString());
        answer(WXPayEntryActivity.class, resp(new PayResp(), BaseResp.ErrCode.ERR_USER_CANCEL));
        // A cancelled payment is expected to leave the list at the single paid entry; ERR_COMM
        // then adds fail after it.
        assertEquals(1, events.posted.size());
        answer(WXPayEntryActivity.class, resp(new PayResp(), BaseResp.ErrCode.ERR_COMM));
        assertEquals("[paid, fail]", events.posted.toString());
        // an answer that is no payment closes the pay entry without a word
        answer(WXPayEntryActivity.class, resp(new SendMessageToWX.Resp(), BaseResp.ErrCode.ERR_OK));
        assertEquals(2, events.posted.size());
    }
}
