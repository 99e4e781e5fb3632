/*
 * Builds a GET to the learning endpoint with action "viewM" for one task eid, adding an open flag
 * only when it is set.
 */
package com.norlevik.hdms.app.network.request.onlinecourse;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 课程任务详情：课程、报名、课后考试与评估
 */
public class GetTaskDetailRequest extends HttpRequest {

    static final String url = "/m/roster/Learn/BO.cobo";

    private String eid;
    /**
     * Controls one optional parameter, which is never sent as false.
     */
    private boolean open;

    public GetTaskDetailRequest(String eid, boolean open) {
        this.eid = eid;
        this.open = open;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "viewM");
        params.put("eid", eid);
        // When open is false the key is left out entirely, so the server receives no open
        // parameter at all rather than open=false.
        if (open) {
            params.put("open", true);
        }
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
