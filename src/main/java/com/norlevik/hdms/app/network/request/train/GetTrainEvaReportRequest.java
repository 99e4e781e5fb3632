/*
 * Builds a GET request for an evaluation report for one id, with an optional page. The overridden
 * hooks give the HttpRequest base its method, path and query parameters. Type and response handler
 * are returned as null, and no headers are added.
 */
package com.norlevik.hdms.app.network.request.train;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

public class GetTrainEvaReportRequest extends HttpRequest {

    private static final String url = "/m/evaluation/Evaluation/BO.cobo";

    private String eid;
    private int page;
    private boolean flag = false;

    public GetTrainEvaReportRequest(String eid, int page, boolean flag) {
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
        // The flag goes out as the string "true" or "false", not as a boolean object.
        params.put("flag", flag ? "true" : "false");
        // A negative page leaves the page key out, so page -1 sends only action, eid and flag;
        // page 0 is still sent.
        if(page >= 0){
            params.put("page", page);
        }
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
