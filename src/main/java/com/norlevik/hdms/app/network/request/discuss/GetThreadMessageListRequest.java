/*
 * Describes the GET that pages through either the floors of a thread or the comments of a help
 * thread. The caller's action value chooses which list, while eid, page index and size go out as
 * given.
 */
package com.norlevik.hdms.app.network.request.discuss;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 帖子的楼层（listMessages）或求助帖的评论（listComments）
 */
public class GetThreadMessageListRequest extends HttpRequest {

    static final String url = "/m/tools/forum/KM/BO.cobo";

    /**
     * Unlike the other forum list requests, the action is not fixed here. A value other than
     * listMessages or listComments is not caught and is sent unchanged.
     */
    private String action;
    private String eid;
    private int page_number;
    private int page_size;

    public GetThreadMessageListRequest(String action, String eid, int page_number, int page_size) {
        this.action = action;
        this.eid = eid;
        this.page_number = page_number;
        this.page_size = page_size;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", action);
        params.put("eid", eid);
        params.put("page_number", page_number);
        params.put("page_size", page_size);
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
