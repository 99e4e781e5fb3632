/*
 * Posts action "quit" to the live phase endpoint for one phase eid, with a host flag saying
 * whether the caller is leaving as host.
 */
package com.norlevik.hdms.app.network.request.livestreaming;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 退出直播教室
 */
public class QuitLiveRequest extends HttpRequest {

    private String eid;
    /**
     * Sent as given under the key host; false is sent too and is never left out.
     */
    private boolean host;

    static final String url = "/m/tms/plan/LivePhase/BO.cobo";

    public QuitLiveRequest(String eid, boolean host) {
        this.eid = eid;
        this.host = host;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        // Sends action, then eid, then host, with no check on the eid.
        params.put("action","quit");
        params.put("eid",eid);
        params.put("host",host);
    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return null;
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
