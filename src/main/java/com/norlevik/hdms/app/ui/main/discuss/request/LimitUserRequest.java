/*
 * Builds a POST to the KM path with action limitUser. timeline is sent only when above zero, and
 * eid and param only when non-null and non-empty. flag is always sent, as "true" or "false".
 */
package com.norlevik.hdms.app.ui.main.discuss.request;

import android.text.TextUtils;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

public class LimitUserRequest extends HttpRequest {
    static final String url = "/m/tools/forum/KM/BO.cobo";

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected String toHttpMethod() {
        return "POST";
    }

    private String eid;
    private String param;
    private boolean flag;
    private int timeline;

    public LimitUserRequest(String eid, String param, boolean flag, int timeline) {
        this.eid = eid;
        this.param = param;
        this.flag = flag;
        this.timeline = timeline;
    }
    @Override
    protected void toHttpRequestParams(Map<String, Object > params) {

        params.put("action", "limitUser");
        // A timeline of 0 or less leaves the key out entirely rather than sending 0.
        if (timeline > 0) {
            params.put("timeline", timeline);
        }
        if (!TextUtils.isEmpty(eid)) {
            params.put("eid", eid);
        }
        // TextUtils.isEmpty treats null and "" alike, so either one skips the param key.
        if (!TextUtils.isEmpty(param)) {
            params.put("param", param);
        }
        // Unlike the optional keys above, flag is always present, as text.
        if (flag) {
            params.put("flag", "true");
        } else {
            params.put("flag", "false");
        }
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return null;
    }

    @Override
    protected String toHttpType() {
        return null;
    }
}
