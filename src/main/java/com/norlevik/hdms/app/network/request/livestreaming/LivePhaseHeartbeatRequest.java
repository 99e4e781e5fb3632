/*
 * Posts a single phaseEid parameter to the live phase heartbeat endpoint. It sends no action
 * value, because its path alone names the call.
 */
package com.norlevik.hdms.app.network.request.livestreaming;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 上报直播状态（应用切到后台时）
 */
public class LivePhaseHeartbeatRequest extends HttpRequest {

    static final String url = "/m/ajax/livePhaseHeartbeat.cobo";

    private String phaseEid;

    public LivePhaseHeartbeatRequest(String phaseEid) {
        this.phaseEid = phaseEid;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        // The key is phaseEid, not the eid used by the other live requests, so renaming this key
        // changes what the server receives.
        params.put("phaseEid", phaseEid);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpMethod() {
        return "POST";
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
