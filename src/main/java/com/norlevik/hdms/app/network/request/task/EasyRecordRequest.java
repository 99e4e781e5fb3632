/*
 * Records a quick-operation entry through a GET to the learn endpoint with action=recordEasy. This
 * request has no constructor arguments. Its values are set through setters and read when
 * toHttpRequestParams runs, so they must be set before then to be included.
 */
package com.norlevik.hdms.app.network.request.task;

import android.text.TextUtils;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 快速操作记录
 */
public class EasyRecordRequest extends HttpRequest {

    private String rosterEid;
    private String test_id;
    private String param;
    private int param2;
    private static final String url = "/m/roster/Learn/BO.cobo";

    public String getRosterEid() {
        return rosterEid;
    }

    public void setRosterEid(String rosterEid) {
        this.rosterEid = rosterEid;
    }

    public String getTest_id() {
        return test_id;
    }

    public void setTest_id(String test_id) {
        this.test_id = test_id;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getParam() {
        return param;
    }

    public void setParam2(int param2) {
        this.param2 = param2;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action","recordEasy");
        // rosterEid is sent under the key eid. A null or empty rosterEid, test_id or param drops
        // its key rather than sending a blank value.
        if (!TextUtils.isEmpty(rosterEid))
            params.put("eid",rosterEid);

        if (!TextUtils.isEmpty(test_id))
            params.put("test_id",test_id);

        if (!TextUtils.isEmpty(param)) {
            params.put("param",param);
        }

        // param2 is always sent, as a string. For example, 5 becomes "5", while 0 or any negative
        // value becomes "0". An instance whose setParam2 was never called also sends "0", because
        // an int field starts at zero.
        if (param2 > 0)
            params.put("param2",String.valueOf(param2));
        else
            params.put("param2","0");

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
}
