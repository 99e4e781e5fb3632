/*
 * Builds a GET for one leaderboard page from its board name and page number, sent as query
 * parameters with no extra headers.
 */
package com.norlevik.hdms.app.ui.main.profile.network;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 学习达人榜的一页：param 为 lastMonth、thisYear 或 lastYear
 */
public class GetLearnTalentListRequest extends HttpRequest {

    /**
     * A path relative to the server base used by HttpRequest.
     */
    static final String url = "/m/tms/TopShow/BO.cobo";

    private String param;
    private String page;

    public GetLearnTalentListRequest(String param, String page) {
        this.param = param;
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
        // The page arrives as a string and is sent unchanged as page_number.
        httpParams.put("action", "list");
        httpParams.put("param", param);
        httpParams.put("page_number", page);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> httpHeader) {

    }
}
