/*
 * Builds a GET to the exam endpoint with action "exercise" for one eid. It has the same shape as
 * ExamRecordDetailRequest apart from the action.
 */
package com.norlevik.hdms.app.network.request.exam;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 课中练习的试卷：试题、选项和正确答案
 */
public class ExercisePaperRequest extends HttpRequest {

    static final String url = "/m/exam/Exam/BO.cobo";

    private String eid;

    public ExercisePaperRequest(String eid) {
        this.eid = eid;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    /**
     * Only action and eid are sent, and the eid is not checked for null.
     */
    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "exercise");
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
