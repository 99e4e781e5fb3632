/*
 * Builds a GET to the LivePlan path with action "detail" for one eid. It matches
 * GetGiftsLiveRequest except for the action.
 */
package com.norlevik.hdms.app.network.request.livestreaming;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 直播计划详情：场次、考试、评估和学习记录
 */
public class GetLivePlanDetailRequest extends HttpRequest {

    private String eid;

    static final String url = "/m/tms/plan/LivePlan/BO.cobo";

    public GetLivePlanDetailRequest(String eid) {
        this.eid = eid;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    /**
     * Action and eid are the only parameters, and the eid is not checked.
     */
    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action","detail");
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
