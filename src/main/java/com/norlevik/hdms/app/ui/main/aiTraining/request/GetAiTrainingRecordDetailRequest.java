/*
 * Builds a POST request for the "detail" action of one training record. The record id is appended
 * to the query string, and no body parameters, headers or type are sent.
 */
package com.norlevik.hdms.app.ui.main.aiTraining.request;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 获取记录详情。
 * POST /m/ai/AiTrainingRecord/BO.cobo?action=detail&amp;eid={recordEid}
 */
public class GetAiTrainingRecordDetailRequest extends HttpRequest {

    private final String recordEid;

    public GetAiTrainingRecordDetailRequest(String recordEid) {
        // A null id is stored as "", giving a URL that ends in "eid=" instead of the text "null".
        this.recordEid = recordEid == null ? "" : recordEid;
    }

    @Override
    protected String toRequestURL() {
        return "/m/ai/AiTrainingRecord/BO.cobo?action=detail&eid=" + recordEid;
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
