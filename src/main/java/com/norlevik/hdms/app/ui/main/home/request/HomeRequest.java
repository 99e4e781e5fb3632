/*
 * Asks the tile endpoint with a GET for one page of home tiles, sending action list and the page
 * number.
 */
package com.norlevik.hdms.app.ui.main.home.request;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 请求首页的一页瓦片
 */
public class HomeRequest extends HttpRequest {

    /**
     * Same endpoint as ViewTileItemRequest; only the action parameter chooses the operation.
     */
    static final String url = "/m/tile/Tile/BO.cobo";

    //页码
    private int page_number;

    public HomeRequest(int page_number) {
        this.page_number = page_number;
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
        params.put("action", "list");
        // Sent as given with no range check, so the caller decides where counting starts.
        params.put("page_number", page_number);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return null;
    }
}
