/*
 * Loads one page of evaluations for a tender through the same GET endpoint and viewsum action as
 * the tender detail request. The page is chosen at construction.
 */
package com.norlevik.hdms.app.network.request.tender;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

public class TenderEvaluationRequest extends HttpRequest {

    private String eid;
    private int pageNumber;
    private static final String url = "/m/tender/Tender/BO.cobo";

    public TenderEvaluationRequest(String eid, int pageNumber) {
        this.eid = eid;
        this.pageNumber = pageNumber;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action","viewsum");
        // The page number is sent as the int it was given. No param key is added, and that is what
        // separates this call from the detail view.
        params.put("page_number", pageNumber);
        params.put("eid",eid);
        params.put("version","v5.0");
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
