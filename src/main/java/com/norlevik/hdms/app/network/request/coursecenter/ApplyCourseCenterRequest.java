/*
 * Sends an apply call for a course-center item, identified by eid, as a GET with action=request.
 * The endpoint path is fixed by a flag at construction: the roster path by default, or the
 * courseware task-request path when the item is a task.
 */
package com.norlevik.hdms.app.network.request.coursecenter;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

public class ApplyCourseCenterRequest extends HttpRequest {

    private static final String url = "/m/roster/Rosters/BO.cobo";
    private static final String url2= "/m/courseware/CourseTaskRequest/BO.cobo";
    private String eid;
    private boolean useUrl2 = false;

    public ApplyCourseCenterRequest(String eid) {
        this.eid = eid;
    }

    /**
     * Passing true for isTask switches the request to the task-request path. The one-argument
     * constructor leaves the flag false.
     */
    public ApplyCourseCenterRequest(String eid,boolean isTask ){
        this.eid=eid;
        this.useUrl2=isTask;
    }

    @Override
    protected String toRequestURL() {
        // Example: new ApplyCourseCenterRequest(id, true) resolves to the task-request path. new
        // ApplyCourseCenterRequest(id) resolves to the roster path.
        return useUrl2? url2 : url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "request");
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
