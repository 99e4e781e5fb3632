/*
 * Builds a GET to the exam endpoint with action "recordDetail" for one eid, with no headers. It
 * shares its path with the other exam requests, which differ only in their action values.
 */
package com.norlevik.hdms.app.network.request.exam;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 一次考试记录的答卷详情
 */
public class ExamRecordDetailRequest extends HttpRequest {

    static final String url = "/m/exam/Exam/BO.cobo";

    private String eid;

    public ExamRecordDetailRequest(String eid) {
        this.eid = eid;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    /**
     * Sends action first and then eid; nothing else varies between calls.
     */
    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "recordDetail");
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
