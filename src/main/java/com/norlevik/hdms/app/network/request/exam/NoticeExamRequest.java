/*
 * Builds a GET with action "notice" for an exam eid. It goes to the fixed exam path, or to a
 * notice URL supplied by the caller when one is given.
 */
package com.norlevik.hdms.app.network.request.exam;

import android.text.TextUtils;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 考试须知：考试的信息和考试记录；任务给了 noticeURL 时向它请求
 */
public class NoticeExamRequest extends HttpRequest {

    static final String url = "/m/exam/Exam/BO.cobo";

    private String eid;
    /**
     * An optional target for the request; null or empty means the fixed url is used.
     */
    private String noticeURL;

    public NoticeExamRequest(String eid, String noticeURL) {
        this.eid = eid;
        this.noticeURL = noticeURL;
    }

    @Override
    protected String toRequestURL() {
        // TextUtils.isEmpty is true for both null and "", so either falls back to the exam path.
        // Any other value, even one made only of spaces, is used as is.
        return TextUtils.isEmpty(noticeURL) ? url : noticeURL;
    }

    /**
     * The same action and eid are sent whichever target toRequestURL picked.
     */
    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "notice");
        params.put("eid", eid);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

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
    protected HttpResponse jsonResponseHandler() {
        return null;
    }
}
