/*
 * Builds a GET with action "gifts" for one eid. Its path is LivePlan, shared with
 * GetLivePlanDetailRequest, and not the LivePhase path used by the attend, status, quit and update
 * requests.
 */
package com.norlevik.hdms.app.network.request.livestreaming;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 直播计划的奖品
 */
public class GetGiftsLiveRequest extends HttpRequest {

    private String eid;

    static final String url = "/m/tms/plan/LivePlan/BO.cobo";

    public GetGiftsLiveRequest(String eid) {
        this.eid = eid;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    /**
     * Only action and eid are sent.
     */
    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action","gifts");
        params.put("eid",eid);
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
