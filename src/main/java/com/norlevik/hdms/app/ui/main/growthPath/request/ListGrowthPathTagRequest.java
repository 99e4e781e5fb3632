/*
 * Describes a GET for one page of a growth path's tags from the plan endpoint. The path id and
 * page are fixed when the request is built and sent as parameters.
 */
package com.norlevik.hdms.app.ui.main.growthPath.request;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 成长路径的标签列表：action listTag，style 0，eid 为成长路径 Id
 */
public class ListGrowthPathTagRequest extends HttpRequest {

    /**
     * The endpoint path. The action parameter selects the tag listing there.
     */
    static final String url = "/m/tms/plan/RPlan/BO.cobo";

    private String eid;
    private int page;

    public ListGrowthPathTagRequest(String eid, int page) {
        this.eid = eid;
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
        httpParams.put("action", "listTag");
        // The style is always sent as 0.
        httpParams.put("style", 0);
        // The page value is sent unchanged, so the caller decides whether numbering starts at 0.
        httpParams.put("page_number", page);
        // A null eid is still put into the map. Whether it gets sent depends on how HttpRequest
        // encodes map entries.
        httpParams.put("eid", eid);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> httpHeader) {

    }
}
