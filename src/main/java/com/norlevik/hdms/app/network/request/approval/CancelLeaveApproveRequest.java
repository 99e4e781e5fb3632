/*
 * Describes the POST, on the leave endpoint, that withdraws the applicant's own leave request
 * identified by eid.
 */
package com.norlevik.hdms.app.network.request.approval;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 申请人取消自己的请假申请
 */
public class CancelLeaveApproveRequest extends HttpRequest {

    private static final String url = "/m/tms/leave/Leave/BO.cobo";
    /**
     * Set once in the constructor and sent unchanged as the eid parameter.
     */
    private String eid;

    public CancelLeaveApproveRequest(String eid) {
        this.eid = eid;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        // CancelCourseRosterRequest uses the same action name, so the path alone decides which
        // kind of record is cancelled.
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
