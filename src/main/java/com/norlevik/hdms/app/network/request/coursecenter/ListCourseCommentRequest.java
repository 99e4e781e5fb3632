/*
 * Describes the GET that lists the comments on one courseware item. It shares the courseware path
 * with the detail and related-course requests and differs only in its action.
 */
package com.norlevik.hdms.app.network.request.coursecenter;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 课程的评价
 */
public class ListCourseCommentRequest extends HttpRequest {

    private static final String url = "/m/courseware/Courseware/BO.cobo";
    /**
     * Identifies the course whose comments are listed; no paging values are sent with it.
     */
    private String eid;

    public ListCourseCommentRequest(String eid) {
        this.eid = eid;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "listComments");
        params.put("eid", eid);
    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        // Returns no handler, unlike GetCourseCenterDetailRequest, which wraps its IFeedBack.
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
