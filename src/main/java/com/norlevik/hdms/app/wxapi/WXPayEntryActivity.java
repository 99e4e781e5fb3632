/*
 * Receives WeChat Open SDK callbacks for payment. onCreate builds and registers an IWXAPI and
 * passes the launching intent to it, and onNewIntent passes any later intent too, so the SDK can
 * call onResp. Only pay responses become EventBus events, and the activity finishes after any
 * response.
 */
package com.norlevik.hdms.app.wxapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norlevik.hdms.app.model.event.OnWechatPayFailEvent;
import com.norlevik.hdms.app.model.event.OnWechatPaySuccessEvent;
import com.norlevik.hdms.app.ui.BaseActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{

    protected IWXAPI api;

    @Override
    protected int getLayoutResource() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", true);
        api.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        api.handleIntent(getIntent(),this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent. api is already set, because
        // onCreate runs before any onNewIntent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of other types skip the switch and just close the activity. Within it, a
        // cancel posts nothing, ERR_OK posts success, and any other code posts failure.
        if(baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    EventBus.getDefault().post(new OnWechatPaySuccessEvent());
                    break;
                default:
                    EventBus.getDefault().post(new OnWechatPayFailEvent());
                    break;
            }
        }
        finish();
    }

    /**
     * Returns the field set in onCreate; the context argument is not used.
     */
    public IWXAPI api(Context context) {
        return api;
    }
}
