/*
 * Describes the GET that loads one approval item from the workflow endpoint. ApprovalActionRequest
 * posts decisions to the same path, and the view action tells the two apart.
 */
package com.norlevik.hdms.app.network.request.approval;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 审批详情；class_name 和 param 为申请方打开时带的申请类型和 requesting
 */
public class GetApprovalDetailRequest extends HttpRequest {

    private static final String url = "/m/workflow/Approval/BO.cobo";
    private String eid;
    private String class_name;
    private String param;

    /**
     * Arguments are stored as given; nothing here checks that class_name and param belong
     * together.
     */
    public GetApprovalDetailRequest(String eid, String class_name, String param) {
        this.eid = eid;
        this.class_name = class_name;
        this.param = param;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "view");
        params.put("eid", eid);
        params.put("class_name", class_name);
        // All four keys are added on every call. The class only copies the caller's values and
        // does not drop or default empty ones.
        params.put("param", param);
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
