/*
 * Describes the GET that lists the course package plans a given course belongs to. Here eid is a
 * course, not a package, which sets this request apart from the plan detail request.
 */
package com.norlevik.hdms.app.network.request.coursepackage;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 包含该课程的课程方案
 */
public class ListCourseCoursePackageRequest extends HttpRequest {

    private static final String url = "/m/coursepackage/CoursePackage/BO.cobo";
    private String eid;

    public ListCourseCoursePackageRequest(String eid) {
        this.eid = eid;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "listByCourse");
        // Uses the listByCourse action on the shared course-package path; no paging values are
        // sent.
        params.put("eid", eid);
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
