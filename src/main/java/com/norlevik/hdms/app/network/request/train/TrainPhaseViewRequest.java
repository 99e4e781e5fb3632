/*
 * Describes a GET to the plan phase endpoint for the detail of one phase, given by its eid. The
 * action is fixed to view, and no headers are added.
 */
package com.norlevik.hdms.app.network.request.train;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 培训课程（签到阶段）的详情，应答的 phase 为 TrainPhase
 */
public class TrainPhaseViewRequest extends HttpRequest {

    /**
     * This phase endpoint is separate from the Plan endpoint used by the training list and detail
     * requests.
     */
    private static final String url = "/m/tms/plan/Phase/BO.cobo";

    private String eid;

    public TrainPhaseViewRequest(String eid) {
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
        // Only two parameters are sent, the fixed action and the phase eid.
        params.put("action", "view");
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
