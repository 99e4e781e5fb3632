/*
 * Describes a GET to the message endpoint that asks for the unread message count. It sends only
 * the action parameter and no extra headers.
 */
package com.norlevik.hdms.app.ui.main.fragment.msg.request;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 未读消息数
 */
public class GetUnReadMsgCountRequest extends HttpRequest {

    /**
     * ListMessageRequest uses the same endpoint path. The action parameter is what tells the two
     * calls apart.
     */
    static final String url = "/m/message/Message/BO.cobo";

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
        // This is the only parameter sent: the request carries no page and no user fields.
        httpParams.put("action", "unreadCount");
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> httpHeader) {

    }
}
