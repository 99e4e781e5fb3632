/*
 * Builds a POST to the document endpoint with action "care", sending a document eid and the
 * caller's current cared flag. The class only carries the state the caller passes in and never
 * flips it itself.
 */
package com.norlevik.hdms.app.network.request.edoc;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 文档收藏：cared 为当前是否已收藏，已收藏时取消
 */
public class CareEdocRequest extends HttpRequest {

    static final String url = "/m/edoc/Edoc/BO.cobo";

    private String eid;

    /**
     * Sent as given under the key cared; this class never inverts it.
     */
    private boolean cared;

    public CareEdocRequest(String eid, boolean cared) {
        this.eid = eid;
        this.cared = cared;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    /**
     * Sends three parameters: action "care", eid and cared. The boolean goes into the map as a
     * Boolean object.
     */
    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "care");
        params.put("eid", eid);
        params.put("cared", cared);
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
