/*
 * Describes a GET to the sign-in endpoint that lists the courses of one training that need
 * sign-in. The training id is sent under eparent_id. No headers are added.
 */
package com.norlevik.hdms.app.network.request.train;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 培训（eparent_id）需要签到的课程，及我的报名情况
 */
public class GetTrainQiandaoListRequest extends HttpRequest {

    /**
     * Same URL as GetTrainQianDaoRequest and TrainSign2Request, so only the action listPhases
     * separates this call from theirs.
     */
    private static final String url = "/m/tms/qiandao/Qiandao/BO.cobo";

    private String eparentId;

    public GetTrainQiandaoListRequest(String eparentId) {
        super();
        this.eparentId = eparentId;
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
        params.put("action", "listPhases");
        params.put("eparent_id", eparentId);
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
