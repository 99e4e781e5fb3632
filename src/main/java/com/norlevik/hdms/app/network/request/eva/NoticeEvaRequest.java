/*
 * Builds a GET to the evaluation endpoint with action "notice" for one evaluation eid. It shares
 * its path with AnswerEvaRequest and differs only in the action string.
 */
package com.norlevik.hdms.app.network.request.eva;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 调查评估须知：评估的信息和参加状态
 */
public class NoticeEvaRequest extends HttpRequest {

    static final String url = "/m/evaluation/Evaluation/BO.cobo";

    private String eid;

    public NoticeEvaRequest(String eid) {
        this.eid = eid;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    /**
     * The eid passes through unchecked, so a null eid goes into the map as it is.
     */
    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "notice");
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
