/*
 * Builds a GET request for one page of the tiles under a parent tile, sent to a fixed path with
 * action listItems. Headers are left untouched, and the HTTP type and JSON response handler are
 * returned as null.
 */
package com.norlevik.hdms.app.ui.main.home.request;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 请求瓦片列表数据
 */
public class HomeListRequest extends HttpRequest{


    static final String url = "/m/tile/Tile/BO.cobo";

    //父级瓦片的eid
    private String eparent_id;

    private String vision;

    //页码
    private int page_number;

    /**
     * @param eparent_id    瓦片的eid
     * @param page_number   请求页码
     */
    public HomeListRequest(String eparent_id, int page_number) {
        // Delegates with a null vision, so requests built this way never send the vision
        // parameter.
        this(eparent_id, page_number, null);
    }

    public HomeListRequest(String eparent_id, int page_number, String vision) {
        this.eparent_id = eparent_id;
        this.page_number = page_number;
        this.vision = vision;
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
        params.put("action", "listItems");
        params.put("eparent_id", eparent_id);
        // A negative page is dropped: page_number -1 sends only action and eparent_id, while 0 is
        // sent as 0.
        if (page_number >= 0)
            params.put("page_number", page_number);
        // Both null and empty vision are omitted, unlike eparent_id, which is put even when null.
        if (vision != null && vision.length() > 0)
            params.put("vision", vision);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return null;
    }
}
