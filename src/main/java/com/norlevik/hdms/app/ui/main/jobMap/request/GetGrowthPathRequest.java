/*
 * Builds a GET request for one page of growth path entries from the plan endpoint by overriding
 * the HttpRequest hooks for method, URL and query parameters; sending style 0 is what separates it
 * from GetJobMapRequest.
 */
package com.norlevik.hdms.app.ui.main.jobMap.request;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

public class GetGrowthPathRequest extends HttpRequest {

    static final String url = "/m/tms/plan/RPlan/BO.cobo";

    private int page;

    public GetGrowthPathRequest(int page) {
        this.page = page;
    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return null;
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
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> httpParams) {
        httpParams.put("action", "list");
        // Style 0 selects growth paths, following the style codes documented on the course request
        // classes.
        httpParams.put("style", 0);
        httpParams.put("page_number", page);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> httpHeader) {

    }
}
