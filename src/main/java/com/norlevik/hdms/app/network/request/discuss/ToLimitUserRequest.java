/*
 * Builds a GET request to the forum endpoint with action "toLimitUser" for one eid. The overrides
 * supply the fixed path, the query parameters and the method, and they add no headers.
 */
package com.norlevik.hdms.app.network.request.discuss;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 发帖人的概要和是否被禁言
 */
public class ToLimitUserRequest extends HttpRequest {

    /**
     * This path is the same as in ViewThreadRequest, so the action value set below is the only
     * thing that tells the two requests apart.
     */
    static final String url = "/m/tools/forum/KM/BO.cobo";

    private String eid;

    public ToLimitUserRequest(String eid) {
        this.eid = eid;
    }

    /**
     * Sends two parameters: action "toLimitUser" and the constructor's eid. The eid is stored
     * without a check, so a null eid goes into the map as it is.
     */
    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "toLimitUser");
        params.put("eid", eid);
    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return null;
    }

    @Override
    protected String toHttpMethod() {
        return "GET";
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return null;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }
}
