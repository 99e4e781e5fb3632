/*
 * Requests the list of discussion-forum folders through a GET to the forum endpoint with
 * action=listFolders. The eid given to the constructor is optional and narrows the call only when
 * it is non-empty.
 */
package com.norlevik.hdms.app.network.request.discuss;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;
import com.norlevik.hdms.app.util.StrUtils;

import java.util.Map;

/**
 * 讨论区板块列表
 */

public class GetDiscussFolderListRequest extends HttpRequest {

    private String eid;
    static final String url = "/m/tools/forum/KM/BO.cobo";

    public GetDiscussFolderListRequest(String eid) {
        this.eid = eid;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action","listFolders");
        // A null or empty eid leaves the eid key out entirely, so only the action parameter is
        // sent.
        if (StrUtils.isNotEmpty(eid)) {
            params.put("eid",this.eid);
        }
    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return null;
    }

    @Override
    protected String toHttpMethod() {
        return "GET";
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> params) {

    }

    @Override
    protected String toHttpType() {
        return null;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }
}
