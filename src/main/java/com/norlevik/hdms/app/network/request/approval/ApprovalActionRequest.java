/*
 * Describes the POST that records an approval decision on one workflow item. It sends the item
 * eid, the decision type and the reviewer's opinion under the check action.
 */
package com.norlevik.hdms.app.network.request.approval;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 审批：type 1 同意，2 拒绝，3 退回，opinion 为意见
 */
public class ApprovalActionRequest extends HttpRequest {

    private static final String url = "/m/workflow/Approval/BO.cobo";
    private String eid;
    /**
     * Kept as a string rather than a number and forwarded unchecked; values outside those the
     * class comment lists are not rejected here.
     */
    private String type;
    private String opinion;

    public ApprovalActionRequest(String eid, String type, String opinion) {
        this.eid = eid;
        this.type = type;
        this.opinion = opinion;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "check");
        params.put("eid", eid);
        params.put("type", type);
        // The opinion is forwarded without trimming or validation.
        params.put("opinion", opinion);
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
