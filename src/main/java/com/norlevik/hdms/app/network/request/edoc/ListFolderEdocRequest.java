/*
 * Builds a POST to the document endpoint with action "listFolder" for one folder eid, with no
 * headers. It has the same shape as the other Edoc path requests except for the action.
 */
package com.norlevik.hdms.app.network.request.edoc;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 文件夹里的文件夹和文档
 */
public class ListFolderEdocRequest extends HttpRequest {

    static final String url = "/m/edoc/Edoc/BO.cobo";

    private String eid;

    public ListFolderEdocRequest(String eid) {
        this.eid = eid;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    /**
     * Only action and eid are sent; no paging or sorting parameters are added.
     */
    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "listFolder");
        params.put("eid", eid);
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
