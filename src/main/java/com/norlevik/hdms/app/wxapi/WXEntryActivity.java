/*
 * Receives callbacks from the WeChat Open SDK. onCreate (when register is true) or registeredWXAPI
 * builds an IWXAPI, registers the app id and hands the launching intent to the SDK, which then
 * calls onReq or onResp here. onResp turns an auth or other response into an EventBus event and
 * then closes the activity.
 */
package com.norlevik.hdms.app.wxapi;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.norlevik.hdms.app.R;
import com.norlevik.hdms.app.model.event.OnWechatLoginSuccessEvent;
import com.norlevik.hdms.app.model.event.OnWechatPayFailEvent;
import com.norlevik.hdms.app.model.event.OnWechatShareSuccessEvent;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler{

    /**
     * Stays null until onCreate runs with register true, or until registeredWXAPI runs.
     * api(Context) returns it as is.
     */
    private IWXAPI api;
    protected boolean register = true;    //如果微信登陆注册了，那么就不用再这里注册

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (register) {
            api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", true);
            api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
            api.handleIntent(getIntent(),this);
        }
    }
    /**
     * Repeats the setup that onCreate skips when register is false; a subclass can call it at a
     * time of its choosing.
     */
    protected void registeredWXAPI() {
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", true);
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(),this);
    }
    @Override
    public void onReq(BaseReq baseReq) {
        Log.e(TAG, "onReq: "+baseReq.toString() );
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.e(TAG, "errStr: " + baseResp.errStr+"  errCode:"+baseResp.errCode );
        // Login responses arrive as SendAuth.Resp carrying the auth code. A cancel posts nothing,
        // ERR_OK posts the code, and any other error code posts OnWechatPayFailEvent.
        if(baseResp instanceof SendAuth.Resp){
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    EventBus.getDefault().post(new OnWechatLoginSuccessEvent(resp.code));
                    break;
                default:
                    EventBus.getDefault().post(new OnWechatPayFailEvent());
                    break;
            }
        }else{
            if(baseResp.errCode == 0) EventBus.getDefault().post(new OnWechatShareSuccessEvent());
        }
        // Reached on every branch, so the activity closes after a single response.
        finish();
    }

    /**
     * The context argument is unused.
     */
    public IWXAPI api(Context context) {
            return api;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.load_layout;
    }

}
