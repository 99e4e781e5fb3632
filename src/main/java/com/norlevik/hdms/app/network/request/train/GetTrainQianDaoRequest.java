/*
 * Issues a GET to the sign-in endpoint with an action chosen by the caller, plus an eid and a page
 * number. The same class can send different actions on this endpoint as long as each takes these
 * two parameters.
 */
package com.norlevik.hdms.app.network.request.train;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 签到记录：action 为 listByPhase 时是一节课（eid）的签到人员，按页取
 */
public class GetTrainQianDaoRequest extends HttpRequest {

    private static final String url = "/m/tms/qiandao/Qiandao/BO.cobo";

    private String eid;
    private String action;
    private int page;

    public GetTrainQianDaoRequest(String eid, String action, int page) {
        super();
        this.eid = eid;
        this.action = action;
        this.page = page;
    }

    @Override
    protected String toHttpType() {
        return null;
    }

    @Override
    protected String toHttpMethod() {
        return "GET";
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        // The action is not fixed here but comes from the constructor, so whatever string the
        // caller gives, null included, is sent as it is.
        params.put("action", action);
        params.put("eid", eid);
        // page is put as a boxed Integer, not a string.
        params.put("page", page);
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return null;
    }
}
