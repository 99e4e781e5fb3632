/*
 * Builds a GET to the evaluation endpoint with action "answer" for one evaluation eid, with no
 * headers. It is identical to NoticeEvaRequest except for that action.
 */
package com.norlevik.hdms.app.network.request.eva;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 下载调查评估的问卷
 */
public class AnswerEvaRequest extends HttpRequest {

    static final String url = "/m/evaluation/Evaluation/BO.cobo";

    private String eid;

    public AnswerEvaRequest(String eid) {
        this.eid = eid;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    /**
     * Only action and eid are sent; no answer data is part of this request.
     */
    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "answer");
        params.put("eid", eid);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpMethod() {
        return "GET";
    }

    @Override
    protected String toHttpType() {
        return null;
    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return null;
    }
}
