/*
 * Builds a POST to the training document endpoint with action "viewFile" for one document eid. Its
 * path differs from the one used by CareEdocRequest and the other Edoc path requests.
 */
package com.norlevik.hdms.app.network.request.edoc;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 训练云文档：文档和包含它的线下培训
 */
public class ViewTrainFileRequest extends HttpRequest {

    static final String url = "/m/train/TrainEdoc/BO.cobo";

    private String eid;

    public ViewTrainFileRequest(String eid) {
        this.eid = eid;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    /**
     * Action and eid are the only parameters, and the eid is passed on without a check.
     */
    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "viewFile");
        params.put("eid", eid);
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
