/*
 * Describes the GET that asks the application center for its grouped application list. It supplies
 * the path, method and one action parameter, and adds no extra headers.
 */
package com.norlevik.hdms.app.network.request.applications;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 应用中心：分组及各组的应用
 */
public class GetApplicationsListRequest extends HttpRequest {

    /**
     * The same path serves RecordRecentAppRequest; only the action parameter tells the two apart.
     */
    static final String url = "/m/app/Application/BO.cobo";

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "listApplications");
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
