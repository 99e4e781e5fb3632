/*
 * Asks the live-phase endpoint for the host's start-broadcast details of the live session
 * identified by eid. The call is a GET with action=host.
 */
package com.norlevik.hdms.app.network.request.livestreaming;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 获取开始播放地址接口
 */
public class GetHostLiveRequest extends HttpRequest {

    private String eid;
    static final String url = "/m/tms/plan/LivePhase/BO.cobo";

    public GetHostLiveRequest(String eid) {
        this.eid = eid;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action","host");
        params.put("eid",eid);
        // The scene value is always Mobile, whatever the caller passes, so only eid varies between
        // calls.
        params.put("scene","Mobile");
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
    protected void toHttpRequestHeader(Map<String, String> params) {

    }

    @Override
    protected String toHttpType() {
        return null;
    }
}
