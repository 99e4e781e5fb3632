/*
 * Builds the POST login request for a fixed relative path, filling the parameter map only from
 * fields that are non-empty. A non-empty code adds the code with a type of 0. A non-empty mobile
 * or eid marks the request as a bind and adds the unionId. The nickname and avatar URL are added
 * only when set.
 */
package com.norlevik.hdms.app.ui.login.request;

import android.text.TextUtils;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

public class WechatLoginRequest extends HttpRequest {

    static final String url = "/m/api/wechatLogin.cobo";

    private String code;
    private String mobile;
    private String vcode;
    private String eid;
    private String unionId;

    private String wxNickName;

    private String headimgurl;

    public WechatLoginRequest(String code, String mobile, String vcode, String eid, String unionId, String wxNickName, String headimgurl){
        this.code = code;
        this.mobile = mobile;
        this.vcode = vcode;
        this.eid = eid;
        this.unionId = unionId;
        this.wxNickName = wxNickName;
        this.headimgurl = headimgurl;

    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return null;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected String toHttpType() {
        return null;
    }

    @Override
    protected String toHttpMethod() {
        return "POST";
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        // The integer 0 sent as type is tied to the code and is omitted whenever code is empty.
        if (!TextUtils.isEmpty(code)) {
            params.put("code", code);
            params.put("type", 0);
        }
        // vcode and unionId are added without their own emptiness check, so they can be empty or
        // null here. If both mobile and eid are set, both blocks run, and the later puts of param
        // and unionId overwrite the earlier ones with the same values.
        if (!TextUtils.isEmpty(mobile)) {
            params.put("mobile", mobile);
            params.put("param", "bind");
            params.put("vcode", vcode);
            params.put("unionId", unionId);
        }
        if (!TextUtils.isEmpty(eid)) {
            params.put("eid", eid);
            params.put("unionId", unionId);
            params.put("param", "bind");
        }
        if (!TextUtils.isEmpty(wxNickName)){
            params.put("wxNickName", wxNickName);
        }
        if (!TextUtils.isEmpty(headimgurl)){
            params.put("headimgurl",headimgurl);
        }
    }
}
