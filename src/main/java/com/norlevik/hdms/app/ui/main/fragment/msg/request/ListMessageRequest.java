/*
 * Describes a GET for one page of messages from the message endpoint, with the page number sent as
 * a parameter. MessageActivity creates one of these per page through ApiManager.
 */
package com.norlevik.hdms.app.ui.main.fragment.msg.request;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 消息列表的一页
 */
public class ListMessageRequest extends HttpRequest {

    static final String url = "/m/message/Message/BO.cobo";

    /**
     * A zero-based page index, as MessageActivity starts at 0. It is fixed when the request is
     * built.
     */
    private int page;

    public ListMessageRequest(int page) {
        this.page = page;
    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return null;
    }

    @Override
    protected String toHttpType() {
        return null;
    }

    @Override
    protected String toHttpMethod() {
        return "GET";
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> httpParams) {
        httpParams.put("action", "list");
        // The value is passed to the server unchanged, so page 0 is sent as page_number=0.
        httpParams.put("page_number", page);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> httpHeader) {

    }
}
