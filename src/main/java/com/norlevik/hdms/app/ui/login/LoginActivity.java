/*
 * Signs the user in with WeChat. The button sends an auth request through the IWXAPI created in
 * onCreate. The resulting code arrives as an EventBus event and is sent in a WechatLoginRequest. A
 * bound reply stores the eid, the tokens and the profile, then opens MainActivity. An unbound
 * reply keeps unionId and reveals the bind form, whose button sends the mobile number, the code
 * and that unionId. EventBus registration lasts from onCreate to onDestroy.
 */
package com.norlevik.hdms.app.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.db.ProfileDaoImpl;
import com.norlevik.hdms.app.model.Profile;
import com.norlevik.hdms.app.model.event.OnWechatLoginSuccessEvent;
import com.norlevik.hdms.app.network.CoboJsonHttpResponseHandler;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.norlevik.hdms.app.ui.StateApplication;
import com.norlevik.hdms.app.ui.login.request.WechatLoginRequest;
import com.norlevik.hdms.app.ui.main.MainActivity;
import com.norlevik.hdms.app.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 登录：微信授权登录，微信的应答经 WXEntryActivity 带回授权 code；
 * 微信账号未绑定时，用手机号和短信验证码绑定后登录
 */
public class LoginActivity extends BaseActivity {

    /**
     * Created in onCreate. The click listener set in bindView uses it only when tapped.
     */
    private IWXAPI api;
    private View bindLayout;
    private EditText mobileEditText;
    private EditText vcodeEditText;
    /**
     * Set from an unbound reply and null until then, so tapping bind earlier sends a null unionId.
     */
    private String unionId;

    @Override
    protected int getLayoutResource() {
        return R.layout.login_layout;
    }

    @Override
    protected void bindView() {
        bindLayout = findViewById(R.id.login_bind_layout);
        mobileEditText = findViewById(R.id.login_mobile_edittext);
        vcodeEditText = findViewById(R.id.login_vcode_edittext);
        findViewById(R.id.login_wechat_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendAuth.Req req = new SendAuth.Req();
                // state is sent with the request and is not checked anywhere in this class.
                req.scope = "snsapi_userinfo";
                req.state = "login";
                api.sendReq(req);
            }
        });
        findViewById(R.id.login_bind_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first argument is null here, while the event handler puts the auth code in
                // that slot. The typed mobile number, the verification code and the saved unionId
                // fill the others.
                wechatLogin(new WechatLoginRequest(null, mobileEditText.getText().toString(),
                        vcodeEditText.getText().toString(), null, unionId, null, null));
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", true);
        // Registers the same app id the API was created with. This happens before any tap, so
        // sendReq in the button listener runs afterwards.
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        // Must be registered for onWechatLoginSuccessEvent to be delivered. By default the
        // subscriber runs on the posting thread.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so events posted after destruction do not reach this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 微信授权成功，用 code 登录
     */
    @Subscribe
    public void onWechatLoginSuccessEvent(OnWechatLoginSuccessEvent event) {
        wechatLogin(new WechatLoginRequest(event.getCode(), null, null, null, null, null, null));
    }

    private void wechatLogin(WechatLoginRequest request) {
        startProgressDialog("登录中", false);
        request.doRequest(new CoboJsonHttpResponseHandler(new IFeedBack() {
            @Override
            public void feedBack(NetResult netResult) {
                // Dismissed before branching, so every outcome closes the progress dialog.
                dismissProgressDialog();
                if (!netResult.isSuccess()) {
                    ToastUtil.showShortToast(netResult.getErrorMessage());
                    return;
                }
                // The cast assumes a successful result carries a JSONObject, and any other object
                // throws ClassCastException.
                JSONObject reply = (JSONObject) netResult.getObject();
                // optBoolean gives false when isBind is missing, so such a reply takes the bind
                // path.
                if (reply.optBoolean("isBind")) {
                    StateApplication.setUserEid(reply.optString("eid"));
                    StateApplication.setUserToken(reply.optString("token"));
                    StateApplication.setH5Token(reply.optString("h5Token"));
                    // The whole reply is parsed again with fastjson into a Profile, so keys
                    // matching Profile's properties are what get saved.
                    ProfileDaoImpl.getInstance().createOrUpdate(JSON.parseObject(reply.toString(), Profile.class));
                    startActivity(new Intent(LoginActivity.this, MainActivity.class));
                    // finish drops the login screen, so back from the main screen does not return
                    // here.
                    finish();
                } else {
                    // 未绑定：用手机号和短信验证码绑定这个微信账号
                    unionId = reply.optString("unionId");
                    // The form stays visible for retries. A later bound reply closes the activity
                    // without hiding it first.
                    bindLayout.setVisibility(View.VISIBLE);
                }
            }
        }));
    }
}
