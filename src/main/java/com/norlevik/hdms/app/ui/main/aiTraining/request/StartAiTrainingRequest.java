/*
 * Builds a POST request that starts training for the item identified by eid, passing the id only
 * in the query string and leaving body, headers and type unset.
 */
package com.norlevik.hdms.app.ui.main.aiTraining.request;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 开始训练。
 * POST /m/ai/AiTrainingRecord/BO.cobo?action=start&amp;eid={eid}
 */
public class StartAiTrainingRequest extends HttpRequest {

    private final String eid;

    public StartAiTrainingRequest(String eid) {
        // Null is replaced by "" so that concatenation in toRequestURL never produces "eid=null".
        this.eid = eid == null ? "" : eid;
    }

    @Override
    protected String toRequestURL() {
        return "/m/ai/AiTrainingRecord/BO.cobo?action=start&eid=" + eid;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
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
    protected void toHttpRequestHeader(Map<String, String> header) {
    }

    @Override
    protected String toHttpType() {
        return null;
    }
}
