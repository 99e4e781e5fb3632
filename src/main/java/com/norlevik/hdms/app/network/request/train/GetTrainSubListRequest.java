/*
 * Builds a GET request that lists enrollment entries under a parent id, with paging and optional
 * filter values. The constructors only store state, and that state is read when the base asks for
 * parameters. The one-argument constructor defaults to page 0, size 100, an empty param and param2
 * false.
 */
package com.norlevik.hdms.app.network.request.train;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

public class GetTrainSubListRequest extends HttpRequest {

    private static final String url = "/m/tms/enrollment/Enroll/BO.cobo";

    private String eid;
    private String param;
    private boolean param2 = false;
    private int page_number;
    private int page_size;

    public GetTrainSubListRequest(String eid) {
        super();

        this.eid = eid;
        this.param = "";
        this.param2 = false;
        this.page_number = 0;
        this.page_size = 100;
    }

    public GetTrainSubListRequest(String eid, String param, boolean param2, int page_number, int page_size) {
        super();

        this.eid = eid;
        // A null param is stored as an empty string, so toHttpRequestParams leaves it out.
        this.param = param == null ? "" : param;
        this.param2 = param2;
        this.page_number = page_number;
        this.page_size = page_size;
    }

    @Override
    protected String toHttpType() {
        return null;
    }

    @Override
    protected String toHttpMethod() {
        return "GET";
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "list");
        // The stored eid goes out under the key eparent_id.
        params.put("eparent_id", eid);
        // This flag is always sent as "true"; param2 is the only boolean the caller sets.
        params.put("flag", "true");
        // Page number and size are sent as given, with no range check, so negative values pass
        // through unchanged.
        params.put("page_number", page_number);
        params.put("page_size", page_size);
        params.put("param2", param2 ? "true" : "false");
        // The param key is sent only when non-empty. With the one-argument constructor the map
        // gets exactly six keys: action, eparent_id, flag, page_number, page_size and param2.
        if (param != null && param.length() > 0) {
            params.put("param", param);
        }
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
