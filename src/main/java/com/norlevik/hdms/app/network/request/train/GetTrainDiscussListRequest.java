/*
 * Describes a GET to the training plan endpoint that lists the discussions of one forum, given by
 * its eid. It adds no headers.
 */
package com.norlevik.hdms.app.network.request.train;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 培训讨论区（forum_eid）的讨论
 */
public class GetTrainDiscussListRequest extends HttpRequest {

    private static final String url = "/m/tms/plan/Plan/BO.cobo";

    private String forumEid;

    public GetTrainDiscussListRequest(String forumEid) {
        super();
        this.forumEid = forumEid;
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
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "listDiscuss");
        // The parameter key is snake_case forum_eid, even though the field is camelCase. The value
        // is sent as given, without a null check.
        params.put("forum_eid", forumEid);
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return null;
    }
}
