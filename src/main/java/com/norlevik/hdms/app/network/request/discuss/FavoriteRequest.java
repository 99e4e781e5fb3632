/*
 * Describes the POST that adds or removes a forum favorite. oper chooses save or delete, and type
 * names the kind of item that eid refers to, all under the favorite action.
 */
package com.norlevik.hdms.app.network.request.discuss;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 收藏（oper save）或取消收藏（oper delete）：type 为收藏的对象类型，如 thread
 */
public class FavoriteRequest extends HttpRequest {

    static final String url = "/m/tools/forum/KM/BO.cobo";

    private String oper;
    private String eid;
    private String type;
    /**
     * An extra value forwarded under the param key without interpretation.
     */
    private String param;

    public FavoriteRequest(String oper, String eid, String type, String param) {
        this.oper = oper;
        this.eid = eid;
        this.type = type;
        this.param = param;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "favorite");
        params.put("oper", oper);
        params.put("eid", eid);
        params.put("type", type);
        // All five keys are put on every request. oper is not checked against save or delete, so
        // any other value is sent as given.
        params.put("param", param);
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
