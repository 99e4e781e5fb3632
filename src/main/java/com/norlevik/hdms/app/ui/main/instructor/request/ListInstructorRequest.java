/*
 * Builds a GET request for one page of the instructor list. The base request reads the URL, the
 * method and the parameters from these overrides, and the page given to the constructor becomes
 * the page_number parameter.
 */
package com.norlevik.hdms.app.ui.main.instructor.request;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 讲师列表的一页
 */
public class ListInstructorRequest extends HttpRequest {

    static final String url = "/m/tms/teacher/Teacher/BO.cobo";

    private int page;

    public ListInstructorRequest(int page) {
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
        // The page is sent exactly as given, because the constructor does not check its range.
        httpParams.put("page_number", page);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> httpHeader) {

    }
}
