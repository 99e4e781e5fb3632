/*
 * Describes the GET that loads one course package plan by eid and builds its own handler around
 * the IFeedBack supplied at construction, so no handler has to be passed from outside. It shares
 * the course-package path with the listing, ranking and version requests, and the planDetail
 * action tells it apart.
 */
package com.norlevik.hdms.app.network.request.coursepackage;

import com.norlevik.hdms.app.model.coursepackage.CoursePackage;
import com.norlevik.hdms.app.network.CoboJsonHttpResponseHandler;
import com.norlevik.hdms.app.network.DataFeedBack;
import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;
import com.norlevik.hdms.app.network.IFeedBack;

import java.util.Map;

/**
 * 课程方案详情和当前用户在方案中的状态
 */
public class GetCoursePackagePlanDetailRequest extends HttpRequest {

    private static final String url = "/m/coursepackage/CoursePackage/BO.cobo";
    private String eid;
    /**
     * Captured for jsonResponseHandler; each call of that method wraps it in a new DataFeedBack
     * and handler pair.
     */
    private IFeedBack feedBack;

    public GetCoursePackagePlanDetailRequest(String eid, IFeedBack feedBack) {
        this.eid = eid;
        this.feedBack = feedBack;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "planDetail");
        params.put("eid", eid);
    }

    /**
     * object 为应答 data 解析成的 CoursePackage
     */
    @Override
    protected HttpResponse jsonResponseHandler() {
        return new CoboJsonHttpResponseHandler(new DataFeedBack(CoursePackage.class, feedBack));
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
