/*
 * Robolectric tests of the WeChat sign-in against StubServer data. signInWith starts the launcher
 * with nobody signed in, follows it to LoginActivity, clicks the WeChat button and plays back an
 * auth answer carrying a code. opensTheTabs waits for the sign-in to finish, opens the launcher it
 * started and returns the stored session as one string. A code mapped to a bound account signs in
 * at once; an unbound one shows the bind form, where the mobile and SMS code must match the data.
 */
package com.norlevik.hdms.app.ui.login;

import static com.norlevik.hdms.app.wxapi.WXEntryActivityTest.answer;
import static com.norlevik.hdms.app.wxapi.WXEntryActivityTest.auth;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.db.ProfileDaoImpl;
import com.norlevik.hdms.app.model.Profile;
import com.norlevik.hdms.app.ui.StateApplication;
import com.norlevik.hdms.app.ui.main.MainActivity;
import com.norlevik.hdms.app.wxapi.WXEntryActivity;
import com.norlevik.hdms.server.StubServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    // c1: a WeChat account bound to p1; c2: one not bound yet, whose owner p2 gets SMS code 2468
    private static final String DATA = "{\"wechat\":{\"codes\":{\"c1\":\"u1\",\"c2\":\"u2\"},\"binds\":{\"u1\":{\"eid\":\"p1\"}},"
            + "\"users\":[{\"eid\":\"p1\",\"name\":\"林晓\",\"mobile\":\"131\",\"token\":\"t1\",\"h5Token\":\"h1\",\"empserial\":\"E1\"},"
            + "{\"eid\":\"p2\",\"name\":\"周宁\",\"mobile\":\"132\",\"token\":\"t2\",\"h5Token\":\"h2\"}],\"smsCodes\":{\"132\":\"2468\"}}}";

    /**
     * A new server per test with the same data, so a bind made in one test is not seen by another.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(DATA);
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so a late reply cannot reach the next test's looper.
        TestServer.stop(server);
    }

    /** The launcher with nobody signed in gives the sign-in; its button asks WeChat, which answers with the code. */
    private static LoginActivity signInWith(String code) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no user stored, the launcher finishes itself and starts the sign-in, whose intent
        // builds LoginActivity.
        assertTrue(main.isFinishing());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        login.findViewById(R.id.login_wechat_btn).performClick();
        // the SDK sent the request on (and found no WeChat app here)
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(log -> log.msg.startsWith("sendReq")));
        // Delivers an ERR_OK response carrying the code, as WXEntryActivity would receive it from
        // the WeChat app.
        answer(WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_OK, code));
        return login;
    }

    /** The sign-in opens the launcher again, which now shows the tabs; the session it stored. */
    private static String opensTheTabs(LoginActivity login) throws Exception {
        // The sign-in finishes before the launcher it started is built from login's next started
        // activity.
        TestServer.waitFor(login::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        LinearLayout tabs = main.findViewById(R.id.main_tab_layout);
        // Three tabs show the signed-in launcher has loaded; the session is read only after that.
        TestServer.waitFor(() -> tabs.getChildCount() == 3);
        // The profile is looked up by the stored eid, so if none was saved under it, the string
        // building below throws and the test fails.
        Profile profile = ProfileDaoImpl.getInstance().queryByEid(StateApplication.getUserEid());
        // Fields are joined with spaces, and a missing empserial prints as null.
        return StateApplication.getUserEid() + " " + StateApplication.getUserToken() + " " + StateApplication.getH5Token()
                + " " + profile.getName() + " " + profile.getEmpserial();
    }

    @Test
    public void aBoundAccountSignsIn() throws Exception {
        // c1 maps to u1, which is bound to p1, so p1's token, H5 token, name and empserial come
        // back.
        assertEquals("p1 t1 h1 林晓 E1", opensTheTabs(signInWith("c1")));
    }

    @Test
    public void anUnboundAccountIsBoundByMobileAndSmsCodeAndAWrongCodeIsRefused() throws Exception {
        LoginActivity login = signInWith("c2");
        View form = login.findViewById(R.id.login_bind_layout);
        // c2 maps to u2, which has no bind, so the form appears once the server replies.
        TestServer.waitFor(() -> form.getVisibility() == View.VISIBLE);
        ((EditText) login.findViewById(R.id.login_mobile_edittext)).setText("132");
        ((EditText) login.findViewById(R.id.login_vcode_edittext)).setText("1111");
        login.findViewById(R.id.login_bind_btn).performClick();
        // A wrong SMS code keeps the page open and leaves the eid at -1, meaning nobody is signed
        // in.
        TestServer.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("-1", StateApplication.getUserEid());

        ((EditText) login.findViewById(R.id.login_vcode_edittext)).setText("2468");
        login.findViewById(R.id.login_bind_btn).performClick();
        // The right code 2468 for mobile 132 signs in p2, whose data has no empserial.
        assertEquals("p2 t2 h2 周宁 null", opensTheTabs(login));
        // The bind is written into the server's data under u2.
        assertEquals("p2", server.getData().getJSONObject("wechat").getJSONObject("binds").getJSONObject("u2").getString("eid"));
    }
}
