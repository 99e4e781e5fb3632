/*
 * Fetches the summary view of a tender, identified by eid, through a GET to the tender endpoint.
 * It sends action=viewsum together with param=view.
 */
package com.norlevik.hdms.app.network.request.tender;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

public class TenderDetailRequest extends HttpRequest {

    private String eid;
    private static final String url = "/m/tender/Tender/BO.cobo";

    public TenderDetailRequest(String eid) {
        this.eid = eid;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("param","view");
        params.put("action","viewsum");
        params.put("eid",eid);
        // The version is always v5.0. The evaluation request sends the same version to the same
        // URL, and differs only in sending page_number instead of param=view.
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
