/*
 * Describes a GET to the exam endpoint for one page of an exam's report, split by the pass flag.
 * It adds no headers and sends the action, the eid, the flag and the page.
 */
package com.norlevik.hdms.app.network.request.train;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 考试报表：flag 为 true 时是通过的人员，false 时是未通过的
 */
public class GetTrainExamReportRequest extends HttpRequest {

    private static final String url = "/m/exam/Exam/BO.cobo";

    private String eid;
    private int page;
    private boolean flag;

    public GetTrainExamReportRequest(String eid, int page, boolean flag) {
        super();
        this.eid = eid;
        this.page = page;
        this.flag = flag;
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
        params.put("action", "report");
        params.put("eid", eid);
        // The boolean is written as the literal text "true" or "false".
        params.put("flag", flag ? "true" : "false");
        // Unlike flag, page is put as a boxed Integer and is not converted to a string here, so
        // its wire form depends on HttpRequest.
        params.put("page", page);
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
