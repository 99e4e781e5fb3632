/*
 * Builds a GET to the live phase endpoint with action "getLiveStatus". It sends the phase eid, an
 * accid, and a flag that asks for the attendee count.
 */
package com.norlevik.hdms.app.network.request.livestreaming;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 直播状态；needAttendSize 时带参加人数
 */
public class GetLiveStatusRequest extends HttpRequest {

    private String eid;
    /**
     * Passed through unchanged; this class neither checks nor builds it.
     */
    private String accid;
    /**
     * Sent under the key attendSize, not needAttendSize.
     */
    private boolean needAttendSize;

    static final String url = "/m/tms/plan/LivePhase/BO.cobo";

    public GetLiveStatusRequest(String eid, String accid, boolean needAttendSize) {
        this.eid = eid;
        this.accid = accid;
        this.needAttendSize = needAttendSize;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action","getLiveStatus");
        params.put("eid",eid);
        params.put("accid",accid);
        // Sent whether true or false, unlike the open flag in GetTaskDetailRequest, which is left
        // out when false.
        params.put("attendSize",needAttendSize);
    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return null;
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
