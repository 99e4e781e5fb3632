/*
 * Posts a proxy enrollment to the enrollment endpoint for a training, with the list of people to
 * enroll. Nothing is checked here, so an empty or null list is sent as given.
 */
package com.norlevik.hdms.app.network.request.train;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.List;
import java.util.Map;

/**
 * 代他人报名：ids 为勾选人员的 id
 */
public class TrainProxyApplyRequest extends HttpRequest {

    private static final String url = "/m/tms/enrollment/Enroll/BO.cobo";

    private String eparentId;
    private List<Long> ids;

    public TrainProxyApplyRequest(String eparentId, List<Long> ids) {
        super();
        this.eparentId = eparentId;
        this.ids = ids;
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
        params.put("action", "proxyApply");
        params.put("eparent_id", eparentId);
        // The List<Long> itself goes into the map and is not joined into a string here, so how it
        // appears in the request body depends on HttpRequest.
        params.put("ids", ids);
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
