/*
 * Robolectric tests of StateApplication. They cover the cookies the image loader attaches per
 * domain, Hawk starting only after the policy is agreed, the live-phase report when the app goes
 * to the background, and theme settings loaded before the tabs read them. The last two start a
 * StubServer through TestServer and stop it in finally.
 */
package com.norlevik.hdms.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.PersistentCookieStore;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.ThemeConfigsSingleton;
import com.norlevik.hdms.app.util.SaveUtil;
import com.norlevik.hdms.app.util.ThemeConfigUtil;
import com.orhanobut.hawk.Hawk;
import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.TestSession;
import com.norlevik.hdms.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;

import cz.msebera.android.httpclient.impl.cookie.BasicClientCookie;

@RunWith(RobolectricTestRunner.class)
public class StateApplicationTest {

    /**
     * Each cookie has the value "1" and path /, so the expected headers read name=1;.
     */
    private static BasicClientCookie cookie(String name, String domain, boolean secure) {
        BasicClientCookie cookie = new BasicClientCookie(name, "1");
        cookie.setDomain(domain);
        cookie.setPath("/");
        cookie.setSecure(secure);
        return cookie;
    }

    @Test
    public void imageRequestsCarryTheCookiesOfTheirDomain() throws Exception {
        StateApplication app = (StateApplication) RuntimeEnvironment.getApplication();
        PersistentCookieStore store = new PersistentCookieStore(app);
        // The four cookies cover a capitalised domain with a leading dot, a secure bare domain, a
        // domain that only ends in the same letters, and an unrelated one.
        store.addCookie(cookie("sid", ".Example.com", false));
        store.addCookie(cookie("tok", "example.com", true));
        store.addCookie(cookie("bad", "badexample.com", false));
        store.addCookie(cookie("other", "other.org", false));
        StateApplication.CustomImageDownloader downloader = app.new CustomImageDownloader(app);

        // Over plain http the secure tok cookie is left out, and badexample.com does not match, so
        // only sid is sent.
        HttpURLConnection http = downloader.createConnection("http://img.example.com/a.png", null);
        assertEquals("sid=1;", http.getRequestProperty("Cookie"));
        // The upper-case HTTPS scheme still counts as secure, so tok joins sid, while
        // badexample.com still does not match example.com.
        HttpURLConnection https = downloader.createConnection("HTTPS://example.com/a.png", null);
        String cookies = https.getRequestProperty("Cookie");
        assertTrue(cookies, cookies.contains("sid=1;") && cookies.contains("tok=1;") && !cookies.contains("bad"));
    }

    @Test
    public void hawkStartsOnlyOnceThePolicyIsAgreed() {
        StateApplication app = (StateApplication) RuntimeEnvironment.getApplication();
        // The application Robolectric created has not built Hawk, because no consent was stored.
        assertFalse(Hawk.isBuilt());
        SaveUtil.setBooleanData(app, "Policy_HasAgree", true);
        // Running onCreate again after storing the flag builds Hawk, which the put and get then
        // round-trip.
        app.onCreate();
        Hawk.put("key", "value");
        assertEquals("value", Hawk.get("key"));
    }

    @Test
    public void goingToTheBackgroundReportsTheLivePhaseOnce() throws Exception {
        StubServer server = TestServer.start("{}");
        try {
            // A live-phase eid is set before the main screen goes through pause and stop.
            StateApplication.livingPhaseEid = "phase-1";
            TestSession.start().pause().stop();
            // The test waits until livingPhaseEid is emptied, then checks that the server recorded
            // the eid exactly once.
            TestServer.waitFor(() -> "".equals(StateApplication.livingPhaseEid));
            assertEquals("[\"phase-1\"]", server.getData().getJSONArray("liveHeartbeats").toJSONString());
        } finally {
            TestServer.stop(server);
        }
    }

    @Test
    public void theStartLoadsTheCompanysThemeSettingsBeforeTheTabsReadThem() throws Exception {
        // Edition CV is expected to make configIsPartner true; the other fields feed the
        // learn-button text and the home header's saying.
        StubServer server = TestServer.start("{\"themeConfigs\": {\"edition\": \"CV\", \"courseLearnBtnText\": \"去学习\", "
                + "\"topBannerShow\": true, \"backgroudImage\": \"/b.png\", \"showWisdom\": true, \"famous\": \"孔子\"}}");
        try {
            // TestSession.start waits for the tabs, which follow the theme settings, so the
            // settings can be read here with no further waiting.
            ListView home = TestSession.start().get().findViewById(R.id.home_main_listview);
            assertTrue(ThemeConfigUtil.configIsPartner());
            assertEquals("去学习", ThemeConfigUtil.getCourseLearnBtnText());
            // the home tab's famous-saying header
            TextView famous = home.getAdapter().getView(0, null, home).findViewById(R.id.home_main_famous_textview);
            assertEquals("孔子", famous.getText().toString());
        } finally {
            // The theme singleton outlives the test, so it is reset to keep later tests on default
            // settings.
            ThemeConfigsSingleton.getInstance().setThemeConfigs(null);
            TestServer.stop(server);
        }
    }
}
