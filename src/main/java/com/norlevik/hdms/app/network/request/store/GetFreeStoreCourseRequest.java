/*
 * Posts action getFreeCourse with a store course eid to the store order endpoint. The reply is
 * routed through a CoboJsonHttpResponseHandler and a DataFeedBack typed with OrderDetail.class
 * before the caller's IFeedBack receives it.
 */
package com.norlevik.hdms.app.network.request.store;

import com.norlevik.hdms.app.model.order.OrderDetail;
import com.norlevik.hdms.app.network.CoboJsonHttpResponseHandler;
import com.norlevik.hdms.app.network.DataFeedBack;
import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;
import com.norlevik.hdms.app.network.IFeedBack;

import java.util.Map;

/**
 * 免费获取商店课程：生成一张免费订单和它的 roster
 */
public class GetFreeStoreCourseRequest extends HttpRequest {

    private static final String url = "/m/store/Order/BO.cobo";
    private String eid;
    private IFeedBack feedBack;

    public GetFreeStoreCourseRequest(String eid, IFeedBack feedBack) {
        this.eid = eid;
        this.feedBack = feedBack;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        // This action value is the only difference from GetFreeOneRequest, which uses the same
        // URL, method and handler chain.
        params.put("action", "getFreeCourse");
        params.put("eid", eid);
    }

    /**
     * object 为应答 data 解析成的 OrderDetail
     */
    @Override
    protected HttpResponse jsonResponseHandler() {
        // A new handler chain is built on each call, and all of them end at the same feedBack
        // passed to the constructor.
        return new CoboJsonHttpResponseHandler(new DataFeedBack(OrderDetail.class, feedBack));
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
