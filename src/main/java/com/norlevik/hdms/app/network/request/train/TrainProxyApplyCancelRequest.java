/*
 * Posts a cancel of one proxy enrollment to the enrollment endpoint. The record is named by its
 * enrollment eid, and no headers are added.
 */
package com.norlevik.hdms.app.network.request.train;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 取消一条代报名（报名记录 en_eid）
 */
public class TrainProxyApplyCancelRequest extends HttpRequest {

    /**
     * Shared with TrainProxyApplyRequest, so the action value separates applying from cancelling.
     */
    private static final String url = "/m/tms/enrollment/Enroll/BO.cobo";

    private String enEid;

    public TrainProxyApplyCancelRequest(String enEid) {
        super();
        this.enEid = enEid;
    }

    @Override
    protected String toHttpType() {
        return null;
    }

    @Override
    protected String toHttpMethod() {
        return "POST";
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "proxyCancel");
        // The enrollment record id is sent under the plain key eid, not en_eid.
        params.put("eid", enEid);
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
