/*
 * Posts the app version, a notification flag, a push channel id and a fixed device type to the app
 * registration endpoint.
 */
package com.norlevik.hdms.app.network.request.setting;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;
import com.norlevik.hdms.app.ui.StateApplication;

import java.util.Map;

/**
 * 登记本机：应用版本、是否接收通知和推送通道
 */
public class AppRegRequest extends HttpRequest {

    static final String url = "/m/ajax/appReg.cobo";

    private String appVersion;
    /**
     * Sent under the key noti as given, and false is sent too.
     */
    private boolean noti;

    public AppRegRequest(String appVersion, boolean noti) {
        this.appVersion = appVersion;
        this.noti = noti;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("appVersion", appVersion);
        params.put("noti", noti);
        // Read from StateApplication when toHttpRequestParams runs, not when the request object is
        // created. A channel id set between those two moments is therefore still included.
        params.put("channelId", StateApplication.getChannelId());
        // Always "android"; unlike appVersion and noti, it is not a constructor argument.
        params.put("deviceType", "android");
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpMethod() {
        return "POST";
    }

    @Override
    protected String toHttpType() {
        return null;
    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return null;
    }
}
