/*
 * Describes the GET that pages through forum threads, filtered by param and optionally limited to
 * one board by eid, under the listThreads action.
 */
package com.norlevik.hdms.app.network.request.discuss;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 讨论区的帖子：param 为筛选（DiscussConstant），eid 为板块目录（可空）
 */
public class GetDiscussThreadListRequest extends HttpRequest {

    static final String url = "/m/tools/forum/KM/BO.cobo";

    private String param;
    private String eid;
    /**
     * Page index and size go out as given; this class does not settle whether the first page is 0
     * or 1.
     */
    private int page_number;
    private int page_size;

    public GetDiscussThreadListRequest(String param, String eid, int page_number, int page_size) {
        this.param = param;
        this.eid = eid;
        this.page_number = page_number;
        this.page_size = page_size;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "listThreads");
        params.put("param", param);
        // The board key is added on every request, even when the caller passes an empty value.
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
