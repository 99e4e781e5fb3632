/*
 * Describes the GET to the learning endpoint that ends the web-course session in progress. It
 * sends only the action, so the course is not named in the request.
 */
package com.norlevik.hdms.app.network.request.coursecenter;

import com.norlevik.hdms.app.network.CoboJsonHttpResponseHandler;
import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;
import com.norlevik.hdms.app.network.IFeedBack;

import java.util.Map;

/**
 * 退出外部网页课程的学习（当前正在学的那一门），应答交给 feedBack
 */
public class QuitCeibsCourseRequest extends HttpRequest {

    private static final String url = "/m/roster/Learn/BO.cobo";
    private IFeedBack feedBack;

    public QuitCeibsCourseRequest(IFeedBack feedBack) {
        this.feedBack = feedBack;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "quitCeibs");
    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        // The caller's IFeedBack goes to CoboJsonHttpResponseHandler directly, with no parsing
        // step, so the caller gets the reply as that handler produces it.
        return new CoboJsonHttpResponseHandler(feedBack);
    }

    @Override
    protected String toHttpMethod() {
        return "GET";
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> params) {

    }

    @Override
    protected String toHttpType() {
        return null;
    }
}
