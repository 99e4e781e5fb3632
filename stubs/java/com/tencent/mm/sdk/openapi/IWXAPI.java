/*
 * Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi, libammsdk; the served opensdk has other
 * packages): the WeChat app can't be had here. registerApp accepts any id; handleIntent keeps the handler it is given
 * for WeChat's answers; sendReq is answered at once, on the main thread, as WeChat answers a share that went through
 * (errCode 0) to that handler. Nothing is shared or paid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

    boolean sendReq(BaseReq req);
}
