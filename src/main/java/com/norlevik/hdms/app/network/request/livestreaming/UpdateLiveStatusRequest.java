/*
 * Posts action "updateStatus" to the live phase endpoint with a phase eid and a status string
 * chosen by the caller.
 */
package com.norlevik.hdms.app.network.request.livestreaming;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 主播更新直播状态：1 未开始（暂时离开），2 直播中，9 已结束
 */
public class UpdateLiveStatusRequest extends HttpRequest {

    private String eid;
    /**
     * Kept as a String and sent without a check. The class does not limit it to any set of codes,
     * so only the caller decides which value is sent.
     */
    private String status;

    static final String url = "/m/tms/plan/LivePhase/BO.cobo";

    public UpdateLiveStatusRequest(String eid, String status) {
        this.eid = eid;
        this.status = status;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action","updateStatus");
        params.put("eid",eid);
        params.put("status",status);
    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return null;
    }

    @Override
    protected String toHttpMethod() {
        return "POST";
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> params) {

    }

    @Override
    protected String toHttpType() {
        return null;
    }
}
