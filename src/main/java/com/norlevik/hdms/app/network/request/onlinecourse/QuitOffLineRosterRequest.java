/*
 * Builds a GET to the learning endpoint with action "quitOffline", carrying an eid, a param string
 * built by the caller and a time string.
 */
package com.norlevik.hdms.app.network.request.onlinecourse;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 离线学习的退出记录：学习记录 param 和学习用时 time（时:分:秒）
 */
public class QuitOffLineRosterRequest extends HttpRequest {

    static final String url = "/m/roster/Learn/BO.cobo";

    private String eid;
    /**
     * This class does not look inside it; it is sent as given under the key param.
     */
    private String param;
    /**
     * Not parsed or checked here. In hours:minutes:seconds form, 3930 seconds would be written as
     * 01:05:30.
     */
    private String time;

    public QuitOffLineRosterRequest(String eid, String param, String time) {
        this.eid = eid;
        this.param = param;
        this.time = time;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    /**
     * All four parameters are always sent, even when param or time is null.
     */
    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "quitOffline");
        params.put("eid", eid);
        params.put("param", param);
        params.put("time", time);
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
