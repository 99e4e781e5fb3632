/*
 * Posts action "add" with one item eid to the shop cart endpoint. It hands the response to a
 * CoboJsonHttpResponseHandler that wraps the caller's IFeedBack.
 */
package com.norlevik.hdms.app.network.request.shopchat;

import com.norlevik.hdms.app.network.CoboJsonHttpResponseHandler;
import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;
import com.norlevik.hdms.app.network.IFeedBack;

import java.util.Map;

/**
 * 加入购物车（课程或课程方案）
 */
public class AddToShopCartRequest extends HttpRequest {

    /**
     * Private, unlike the package-visible url constants of the other request classes.
     */
    private static final String url = "/m/store/ShopCart/BO.cobo";
    private String eid;
    /**
     * Passed into a new handler on each jsonResponseHandler call; this class never calls it
     * directly.
     */
    private IFeedBack feedBack;

    public AddToShopCartRequest(String eid, IFeedBack feedBack) {
        this.eid = eid;
        this.feedBack = feedBack;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "add");
        params.put("eid", eid);
    }

    /**
     * A new handler is built on each call, and all of them share the same feedBack.
     */
    @Override
    protected HttpResponse jsonResponseHandler() {
        return new CoboJsonHttpResponseHandler(feedBack);
    }

    @Override
    protected String toHttpMethod() {
        return "POST";
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> params) {

    }

    @Override
    protected String toHttpType() {
        return null;
    }
}
