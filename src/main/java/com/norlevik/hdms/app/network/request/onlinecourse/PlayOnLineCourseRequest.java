/*
 * Builds a GET to the learning endpoint with action "playM" for one course eid, with two optional
 * flags that are added only when true.
 */
package com.norlevik.hdms.app.network.request.onlinecourse;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 开始在线学习：课程的节点和学习记录；flag 为 true 时不再提示（依然学习该课程）
 */
public class PlayOnLineCourseRequest extends HttpRequest {

    static final String url = "/m/roster/Learn/BO.cobo";

    private String eid;
    private boolean open;
    /**
     * Added as flag=true only when set; when false the key is left out, just as with open.
     */
    private boolean flag;

    public PlayOnLineCourseRequest(String eid, boolean open, boolean flag) {
        this.eid = eid;
        this.open = open;
        this.flag = flag;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "playM");
        params.put("eid", eid);
        // Each flag is checked on its own, so the four combinations send 2, 3 or 4 parameters. For
        // example, open false and flag true sends action, eid and flag.
        if (open) {
            params.put("open", true);
        }
        if (flag) {
            params.put("flag", true);
        }
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected String toHttpMethod() {
        return "GET";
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
