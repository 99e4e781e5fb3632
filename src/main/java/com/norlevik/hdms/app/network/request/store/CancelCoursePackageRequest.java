/*
 * Builds a POST to the course-package endpoint that cancels one package by its eid. The reply goes
 * to a CoboJsonHttpResponseHandler that reports straight to the caller's IFeedBack.
 */
package com.norlevik.hdms.app.network.request.store;

import com.norlevik.hdms.app.network.CoboJsonHttpResponseHandler;
import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;
import com.norlevik.hdms.app.network.IFeedBack;

import java.util.Map;

/**
 * 取消课程方案的学习
 */
public class CancelCoursePackageRequest extends HttpRequest {

    private static final String url = "/m/coursepackage/CoursePackage/BO.cobo";
    private String eid;
    private IFeedBack feedBack;

    public CancelCoursePackageRequest(String eid, IFeedBack feedBack) {
        this.eid = eid;
        this.feedBack = feedBack;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        // The action value picks the operation on this endpoint, and eid names the package it
        // applies to.
        params.put("action", "cancel");
        params.put("eid", eid);
    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        // Unlike the free-order requests, no DataFeedBack wraps feedBack, so no model class is
        // given for parsing the reply data.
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
