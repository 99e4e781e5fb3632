/*
 * Fetches the details of one tile item by its eid with a GET to the tile endpoint, using action
 * viewItem.
 */
package com.norlevik.hdms.app.ui.main.home.request;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 瓦片条目的详情（判断新条目的跳转方式）
 */
public class ViewTileItemRequest extends HttpRequest {

    /**
     * Shared with HomeRequest; the action value is what tells the two requests apart.
     */
    static final String url = "/m/tile/Tile/BO.cobo";

    private String eid;

    public ViewTileItemRequest(String eid) {
        this.eid = eid;
    }

    @Override
    protected String toHttpMethod() {
        return "GET";
    }

    @Override
    protected String toHttpType() {
        return null;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "viewItem");
        params.put("eid", eid);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return null;
    }
}
