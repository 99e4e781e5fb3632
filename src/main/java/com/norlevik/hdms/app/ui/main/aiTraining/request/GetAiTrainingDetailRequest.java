/*
 * Builds a POST request for the "notice" action of one AI training record, identified by eid. The
 * id travels only in the query string, so no form body, headers or type are supplied.
 */
package com.norlevik.hdms.app.ui.main.aiTraining.request;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 获取详情。
 * POST /m/ai/AiTrainingRecord/BO.cobo?action=notice&amp;eid={eid}
 * <p>
 * 此类仅声明 URL 与参数，jsonResponseHandler 返回 null。
 */
public class GetAiTrainingDetailRequest extends HttpRequest {

    private final String eid;

    public GetAiTrainingDetailRequest(String eid) {
        // A null id becomes an empty string, so the URL ends with "eid=" rather than "eid=null".
        this.eid = eid == null ? "" : eid;
    }

    @Override
    protected String toRequestURL() {
        return "/m/ai/AiTrainingRecord/BO.cobo?action=notice&eid=" + eid;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        // URL 自带 eid 查询参数，无需 form body。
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
