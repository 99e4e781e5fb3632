/*
 * Describes the GET that fetches one course-center course. Unlike the requests that return no
 * handler, it carries the caller's IFeedBack and wraps it in its own handler, so no handler has to
 * come from outside.
 */
package com.norlevik.hdms.app.network.request.coursecenter;

import com.norlevik.hdms.app.model.TaskDetail;
import com.norlevik.hdms.app.network.CoboJsonHttpResponseHandler;
import com.norlevik.hdms.app.network.DataFeedBack;
import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;
import com.norlevik.hdms.app.network.IFeedBack;

import java.util.Map;

/**
 * 课程中心的课程详情（未报名时 status 为 -1）
 */
public class GetCourseCenterDetailRequest extends HttpRequest {

    private static final String url = "/m/courseware/Courseware/BO.cobo";
    private String eid;
    /**
     * Held from construction so jsonResponseHandler can wrap it; each call of that method creates
     * a fresh handler.
     */
    private IFeedBack feedBack;

    public GetCourseCenterDetailRequest(String eid, IFeedBack feedBack) {
        this.eid = eid;
        this.feedBack = feedBack;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "centerDetail");
        // eid picks the course. centerDetail shares the courseware path with the comment and
        // related-course listings.
        params.put("eid", eid);
    }

    /**
     * object 为应答 data 解析成的 TaskDetail
     */
    @Override
    protected HttpResponse jsonResponseHandler() {
        return new CoboJsonHttpResponseHandler(new DataFeedBack(TaskDetail.class, feedBack));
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
