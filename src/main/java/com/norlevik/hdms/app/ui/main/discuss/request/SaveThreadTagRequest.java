/*
 * Builds a POST to the KM path with action saveThread. eid and keywords are each added only when
 * non-null and non-empty, so with both empty only the action is sent.
 */
package com.norlevik.hdms.app.ui.main.discuss.request;

import android.text.TextUtils;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

public class SaveThreadTagRequest extends HttpRequest {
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
    private String keywords;
    public SaveThreadTagRequest(String eid, String keywords) {
        this.eid = eid;
        this.keywords = keywords;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object > params) {

        // The action goes in unconditionally; it selects the operation on the path shared with the
        // search and limitUser requests.
        params.put("action", "saveThread");

        if(!TextUtils.isEmpty(eid)) {
            params.put("eid", eid);
        }

        // keywords go out exactly as passed; none of the 全部 filtering that AdvancedSearch applies
        // happens here.
        if (!TextUtils.isEmpty(keywords)) {
            params.put("keywords", keywords);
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
