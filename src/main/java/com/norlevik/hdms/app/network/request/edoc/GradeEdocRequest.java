/*
 * Builds a POST to the document endpoint with action "grade", sending a document eid and an up
 * flag that the caller sets to pick the grade direction.
 */
package com.norlevik.hdms.app.network.request.edoc;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 文档点赞（up 为 true）或取消点赞
 */
public class GradeEdocRequest extends HttpRequest {

    static final String url = "/m/edoc/Edoc/BO.cobo";

    private String eid;

    /**
     * Sent under the key up exactly as passed; both true and false are sent, and the key is never
     * left out.
     */
    private boolean up;

    public GradeEdocRequest(String eid, boolean up) {
        this.eid = eid;
        this.up = up;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    /**
     * Uses action "grade" on the same path as CareEdocRequest and ViewEdocDetailRequest, followed
     * by eid and up.
     */
    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "grade");
        params.put("eid", eid);
        params.put("up", up);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpMethod() {
        return "POST";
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
