/*
 * Describes the POST to the roster endpoint that cancels study of a course, identified by the
 * roster eid.
 */
package com.norlevik.hdms.app.network.request.coursecenter;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 取消课程的学习
 */
public class CancelCourseRosterRequest extends HttpRequest {

    private static final String url = "/m/roster/Rosters/BO.cobo";
    /**
     * Names the roster to cancel; stored once and sent unchanged.
     */
    private String eid;

    public CancelCourseRosterRequest(String eid) {
        this.eid = eid;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        // The leave cancellation uses the same action name, so the path is what routes this one to
        // rosters.
        params.put("action", "cancel");
        params.put("eid", eid);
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
