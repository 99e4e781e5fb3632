/*
 * Builds a paged GET request to a fixed path, sending action, style, page number and an optional
 * etarget_id as parameters.
 */
package com.norlevik.hdms.app.ui.main.growthPath.request;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;
import com.norlevik.hdms.app.util.StrUtils;

import java.util.Map;

public class GetGrowthPathRequest extends HttpRequest {

    static final String url = "/m/tms/plan/RPlan/BO.cobo";

    /**
     * Sent as page_number exactly as given, with no range check.
     */
    private int page;
    private String etarget_id;
    public GetGrowthPathRequest(int page,String etarget_id) {
        this.page = page;
        this.etarget_id = etarget_id;
    }

    @Override
    protected String toRequestURL() {
        return url;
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
        params.put("action","list");
        // Every request carries the same fixed values: action is list and style is 0.
        params.put("style",0);
        params.put("page_number",page);
        // etarget_id is left out entirely when it is null or empty, instead of being sent blank.
        if (StrUtils.isNotEmpty(etarget_id)){
            params.put("etarget_id",etarget_id);
        }
    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return null;
    }
}
