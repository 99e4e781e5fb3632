/*
 * Hides a task or exam, identified by eid, by sending it to the hiddenCourseUnitask endpoint as a
 * POST. The result goes back through an optional IFeedBack. On success the response body, parsed
 * as a HashMap, is delivered inside a NetResult with code 200. On failure a NetResult with code -1
 * and no object is delivered.
 */
package com.norlevik.hdms.app.network.request.task;

import com.norlevik.hdms.app.network.CompleteObjectBlock;
import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

/**
 * 隐藏该任务或考试 /m/ajax/hiddenCourseUnitask.cobo
 */
public class HiddenCourseUnitaskRequest extends HttpRequest {

    private final String eid;
    private static final String url = "/m/ajax/hiddenCourseUnitask.cobo";
    /**
     * This may be null. The request is then still sent, but its outcome is reported to no one.
     */
    private IFeedBack feedBack;

    public HiddenCourseUnitaskRequest(String eid, IFeedBack feedBack) {
        this.eid = eid;
        this.feedBack = feedBack;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("eid",eid);
    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return new CompleteObjectBlock() {
            @Override
            public void complete(Object object) {
                // The null check lets a caller fire the hide call without listening for the
                // result. A success then produces no callback.
                if (feedBack != null) {
                    NetResult result = new NetResult(200);
                    result.setObject(object);
                    feedBack.feedBack(result);
                }
            }

            @Override
            public Class getParseClazz() {
                return HashMap.class;
            }

            @Override
            public void error(int statusCode, Header[] headers, String responseString) {
                // Errors are guarded in the same way. Status code, headers and body are dropped,
                // and only the -1 code reaches the feedback.
                if (feedBack != null) {
                    NetResult result = new NetResult(-1);
                    feedBack.feedBack(result);
                }
            }
        };
    }

    @Override
    protected String toHttpMethod() {
        // This request is sent as a POST, unlike the GET calls of the other requests here. The eid
        // still goes through the same params map.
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
