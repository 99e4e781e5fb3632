/*
 * Builds a POST request that submits answers for one training record. The record id goes in the
 * query string, and the answers travel as one pre-serialized JSON string under the "answersJson"
 * body parameter.
 */
package com.norlevik.hdms.app.ui.main.aiTraining.request;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 提交答案。
 * POST /m/ai/AiTrainingRecord/BO.cobo?action=submit&amp;eid={recordEid}
 */
public class SubmitAiTrainingAnswerRequest extends HttpRequest {

    private final String recordEid;
    private final String answersJson;

    public SubmitAiTrainingAnswerRequest(String recordEid, String answersJson) {
        this.recordEid = recordEid == null ? "" : recordEid;
        // A null answer string becomes "[]", so the body parameter holds empty JSON array text
        // rather than null.
        this.answersJson = answersJson == null ? "[]" : answersJson;
    }

    @Override
    protected String toRequestURL() {
        return "/m/ai/AiTrainingRecord/BO.cobo?action=submit&eid=" + recordEid;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        // The string is put unchanged, so callers must serialize their answers before constructing
        // the request.
        params.put("answersJson", answersJson);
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
