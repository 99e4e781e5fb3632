/*
 * Exercises WechatLoginRequest against a stub server seeded with DATA, where each authorization
 * code maps to a union id, a bind maps a union id to a user, and SMS codes are keyed by mobile.
 * Each test sends requests through send, which blocks until the response handler delivers a
 * NetResult. It then checks both the reply and the server's stored data, so a bind made earlier in
 * a test is read back by a later login in the same test.
 */
package com.norlevik.hdms.app.ui.login.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norlevik.hdms.app.TestServer;
import com.norlevik.hdms.app.network.CoboJsonHttpResponseHandler;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WechatLoginRequestTest {

    /**
     * c1 leads to u1, which is already bound to p1. c2 leads to u2, which has no bind until a test
     * creates one. The user p2 owns mobile 132, whose SMS code is 2468.
     */
    private static final String DATA = "{\"wechat\":{\"codes\":{\"c1\":\"u1\",\"c2\":\"u2\"},"
            + "\"binds\":{\"u1\":{\"eid\":\"p1\"}},"
            + "\"users\":[{\"eid\":\"p1\",\"mobile\":\"131\",\"token\":\"t1\"},{\"eid\":\"p2\",\"mobile\":\"132\",\"token\":\"t2\"}],"
            + "\"smsCodes\":{\"132\":\"2468\"}}}";

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start(DATA);
    }

    @After
    public void tearDown() {
        TestServer.stop(server);
    }

    private static NetResult send(WechatLoginRequest request) throws InterruptedException {
        // A one-element array lets the callback lambda store the result, since a lambda cannot
        // assign a local variable; the wait polls until that slot is filled.
        NetResult[] result = new NetResult[1];
        request.doRequest(new CoboJsonHttpResponseHandler(netResult -> result[0] = netResult));
        TestServer.waitFor(() -> result[0] != null);
        return result[0];
    }

    private static JSONObject login(String code) throws InterruptedException {
        // Only the first argument, the authorization code, is set, and the reply must succeed
        // before its JSON object is read.
        NetResult result = send(new WechatLoginRequest(code, null, null, null, null, null, null));
        assertTrue(result.isSuccess());
        return (JSONObject) result.getObject();
    }

    @Test
    public void theCodeOfABoundAccountSignsIn() throws Exception {
        JSONObject reply = login("c1");
        assertTrue(reply.getBoolean("isBind"));
        assertEquals("p1", reply.getString("eid"));
        assertEquals("t1", reply.getString("token"));
        assertTrue(server.getCalls().contains("/m/api/wechatLogin.cobo"));
    }

    @Test
    public void anUnboundAccountIsBoundByMobileAndCodeThenSignsIn() throws Exception {
        JSONObject reply = login("c2");
        assertFalse(reply.getBoolean("isBind"));
        assertEquals("u2", reply.getString("unionId"));

        // The SMS code 1111 does not match the 2468 stored for mobile 132, so the bind is refused
        // with an error message.
        NetResult wrong = send(new WechatLoginRequest(null, "132", "1111", null, "u2", "阿宁", null));
        assertEquals("验证码错误", wrong.getErrorMessage());
        NetResult bound = send(new WechatLoginRequest(null, "132", "2468", null, "u2", "阿宁", "/h.png"));
        assertTrue(bound.isSuccess());
        assertEquals("阿宁", server.getData().getJSONObject("wechat").getJSONObject("binds").getJSONObject("u2").getString("wxNickName"));
        // Once u2 is bound, the same code c2 signs in as p2, the user holding mobile 132, and
        // returns p2's token.
        assertEquals("t2", login("c2").getString("token"));
    }

    @Test
    public void anAccountIsBoundByEidAndAnUnknownCodeFails() throws Exception {
        // This bind names the user eid p2 directly, with no mobile or SMS code.
        assertTrue(send(new WechatLoginRequest(null, null, null, "p2", "u2", null, null)).isSuccess());
        assertEquals("p2", login("c2").getString("eid"));
        // "nope" is not among the seeded codes, so the login fails instead of returning an unbound
        // reply.
        NetResult unknown = send(new WechatLoginRequest("nope", null, null, null, null, null, null));
        assertFalse(unknown.isSuccess());
        assertEquals("微信授权失败", unknown.getErrorMessage());
    }
}
