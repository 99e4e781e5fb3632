/*
 * Sends a GET with a single eid parameter to the document count endpoint and reports the outcome
 * through the IFeedBack given at construction. The response handler it builds names Edoc as the
 * class to parse into. On completion it wraps the parsed object in a NetResult with code 200, and
 * on error it sends an empty NetResult with code -1. Unlike the Edoc path requests, it sends no
 * action parameter, because its path alone names the call.
 */
package com.norlevik.hdms.app.network.request.edoc;

import com.norlevik.hdms.app.model.edoc.Edoc;
import com.norlevik.hdms.app.network.CompleteObjectBlock;
import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;
import com.norlevik.hdms.app.network.IFeedBack;
import com.norlevik.hdms.app.network.NetResult;

import cz.msebera.android.httpclient.Header;

import java.util.Map;

/**
 * 文档浏览次数加一，返回文档（含新的 count）
 */
public class RefreshEdocCountRequest extends HttpRequest {

    private String eid;
    static final String url = "/m/ajax/refreshEdocCount.cobo";
    /**
     * Receives every outcome of this request. It must not be null, because both callbacks call it
     * without a check.
     */
    private IFeedBack iFeedBack;

    public RefreshEdocCountRequest(String eid, IFeedBack feedBack) {
        this.eid = eid;
        iFeedBack = feedBack;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("eid", eid);
    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        // A new handler is created on each call, and every one is bound to the same iFeedBack.
        return new CompleteObjectBlock() {
            @Override
            public void complete(Object object) {
                // The code is fixed at 200 rather than copied from the response, so callers tell
                // success from failure by 200 versus -1.
                NetResult result = new NetResult(200);
                result.setObject(object);
                iFeedBack.feedBack(result);
            }

            @Override
            public Class getParseClazz() {
                return Edoc.class;
            }

            @Override
            public void error(int statusCode, Header[] headers, String responseString) {
                // No object is set on failure, and statusCode, headers and responseString are
                // dropped, so the feedback only learns that the call failed.
                NetResult result = new NetResult(-1);
                iFeedBack.feedBack(result);
            }
        };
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

    @Override
    protected String toRequestURL() {
        return url;
    }
}
