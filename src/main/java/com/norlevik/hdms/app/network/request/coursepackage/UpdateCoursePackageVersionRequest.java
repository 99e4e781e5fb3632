/*
 * Describes the POST by which the user answers a newer version of a course package plan, either
 * ignoring it or syncing to it, on the shared course-package path.
 */
package com.norlevik.hdms.app.network.request.coursepackage;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 课程方案的新版本：type 1 忽略，2 同步
 */
public class UpdateCoursePackageVersionRequest extends HttpRequest {

    private static final String url = "/m/coursepackage/CoursePackage/BO.cobo";
    private String eid;
    /**
     * A string code passed through unchecked; a value other than those in the class comment is
     * still sent.
     */
    private String type;

    public UpdateCoursePackageVersionRequest(String eid, String type) {
        this.eid = eid;
        this.type = type;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "updateVersion");
        params.put("eid", eid);
        // Both eid and type go out with every request; neither is defaulted here.
        params.put("type", type);
    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return null;
    }

    @Override
    protected String toHttpMethod() {
        return "POST";
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> params) {

    }

    @Override
    protected String toHttpType() {
        return null;
    }
}
