/*
 * Describes a GET to the training plan endpoint for the detail of a training the user has applied
 * to, given by its eid. No headers are added.
 */
package com.norlevik.hdms.app.network.request.train;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 已报名培训的详情（TrainDetail）
 */
public class ViewAppliedTrainRequest extends HttpRequest {

    /**
     * Same URL as GetTrainDiscussListRequest, so the action viewApplied alone selects the
     * applied-training detail.
     */
    private static final String url = "/m/tms/plan/Plan/BO.cobo";

    private String eid;

    public ViewAppliedTrainRequest(String eid) {
        super();
        this.eid = eid;
    }

    @Override
    protected String toHttpType() {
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
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "viewApplied");
        params.put("eid", eid);
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return null;
    }
}
