/*
 * Describes the POST that sets or clears a flag, such as a like, on a forum thread or message. It
 * sends the item eid, the flag kind, the target kind and the new state under the setFlag action.
 */
package com.norlevik.hdms.app.network.request.discuss;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 点赞（type 1）或取消：target 为 thread 或 message，flag 为新的状态
 */
public class DiscussSetFlagRequest extends HttpRequest {

    static final String url = "/m/tools/forum/KM/BO.cobo";

    private String eid;
    private int type;
    private String target;
    private boolean flag;

    public DiscussSetFlagRequest(String eid, int type, String target, boolean flag) {
        this.eid = eid;
        this.type = type;
        this.target = target;
        this.flag = flag;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "setFlag");
        params.put("eid", eid);
        // type goes in as an int, so the map holds a boxed Integer rather than text.
        params.put("type", type);
        params.put("target", target);
        // The boolean is put in as the text true or false, not as a Boolean, so flag=true means
        // set and flag=false means clear.
        params.put("flag", flag ? "true" : "false");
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

    @Override
    protected String toRequestURL() {
        return url;
    }
}
