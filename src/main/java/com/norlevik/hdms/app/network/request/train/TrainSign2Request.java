/*
 * Posts a sign-in to the sign-in endpoint for one phase of a training. It sends the training id,
 * the phase eid and optional location text.
 */
package com.norlevik.hdms.app.network.request.train;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 在一节课签到：coordinate 为经纬度，address 为地址，没有定位时为空
 */
public class TrainSign2Request extends HttpRequest {

    private static final String url = "/m/tms/qiandao/Qiandao/BO.cobo";

    private String eparentId;
    private String phaseEid;
    private String coordinate;
    private String address;

    public TrainSign2Request(String eparentId, String phaseEid, String coordinate, String address) {
        super();
        this.eparentId = eparentId;
        this.phaseEid = phaseEid;
        this.coordinate = coordinate;
        this.address = address;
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
        params.put("action", "qiandao");
        // The training and phase ids both go under snake_case keys, eparent_id and phase_eid.
        params.put("eparent_id", eparentId);
        params.put("phase_eid", phaseEid);
        // coordinate and address are put unconditionally, with no isEmpty check like the one in
        // GetMyTasksRequest, so a null location is passed to the map as null.
        params.put("coordinate", coordinate);
        params.put("address", address);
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
