/*
 * Builds a GET to the live phase endpoint with action "attend" for one phase eid, and tags the
 * call with a fixed scene value.
 */
package com.norlevik.hdms.app.network.request.livestreaming;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 进入直播教室：拉流地址、聊天室和连麦频道
 */
public class GetAttendLiveRequest extends HttpRequest {

    private String eid;

    static final String url = "/m/tms/plan/LivePhase/BO.cobo";

    public GetAttendLiveRequest(String eid) {
        this.eid = eid;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action","attend");
        params.put("eid",eid);
        // scene is always "Mobile" and is the only parameter not taken from the constructor.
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
