/*
 * Describes the POST that deletes one of the user's own forum items. The caller picks the delete
 * operation through the action value, so one class serves several kinds of deletion on the forum
 * path.
 */
package com.norlevik.hdms.app.network.request.discuss;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 删除自己的内容：action 如 deleteComment
 */
public class DiscussDeleteInfoRequest extends HttpRequest {

    static final String url = "/m/tools/forum/KM/BO.cobo";

    private String eid;
    private String action;

    public DiscussDeleteInfoRequest(String eid, String action) {
        this.eid = eid;
        this.action = action;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("eid", eid);
        // The action key comes straight from the constructor, so an unknown name is not caught
        // here and reaches the server as given.
        params.put("action", action);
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
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpType() {
        return null;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }
}
