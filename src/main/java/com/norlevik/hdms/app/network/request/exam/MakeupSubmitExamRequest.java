/*
 * Builds a POST to the exam endpoint that resends a stored set of submit parameters under action
 * "makeupSubmit". The caller supplies the paper eid and the saved parameter map. The map is copied
 * into the outgoing parameters first, and then two keys are overwritten.
 */
package com.norlevik.hdms.app.network.request.exam;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 补交试卷：重新提交本地保存的、上次没有交上的答卷
 */
public class MakeupSubmitExamRequest extends HttpRequest {

    static final String url = "/m/exam/Exam/BO.cobo";

    private String paperEid;
    /**
     * Held by reference rather than copied at construction, so any change the caller makes to the
     * map before the parameters are built shows up in the request.
     */
    private Map<String, Object> submitParams;

    public MakeupSubmitExamRequest(String paperEid, Map<String, Object> submitParams) {
        this.paperEid = paperEid;
        this.submitParams = submitParams;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        // 上次交卷的参数原样带上，action 和 eid 用补交的
        if (submitParams != null) {
            // A null map is skipped, and the request then carries only action and eid.
            params.putAll(submitParams);
        }
        // These puts must come after putAll. For example, if the saved map holds action "submit"
        // and an older eid, action becomes "makeupSubmit" and eid becomes paperEid.
        params.put("action", "makeupSubmit");
        params.put("eid", paperEid);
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
