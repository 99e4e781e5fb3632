/*
 * Describes the POST that tells the application center which application was just opened. It
 * carries that application's eid under the recordRecent action, on the same path as the
 * application list.
 */
package com.norlevik.hdms.app.network.request.applications;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 记录最近使用的应用
 */
public class RecordRecentAppRequest extends HttpRequest {

    static final String url = "/m/app/Application/BO.cobo";

    /**
     * Fixed at construction, so one instance always reports the same application.
     */
    private String eid;

    public RecordRecentAppRequest(String eid) {
        this.eid = eid;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "recordRecent");
        params.put("eid", eid);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpMethod() {
        return "POST";
    }

    @Override
    protected String toHttpType() {
        return null;
    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        // No handler is built here; the managers in this codebase instead pass their own
        // CoboJsonHttpResponseHandler to doRequest(handler).
        return null;
    }
}
