/*
 * Shared base for reply handlers. It decodes replies as UTF-8 text and offers helpers that read
 * the status and message from a reply object.
 */
package com.norlevik.hdms.app.network;

import com.loopj.android.http.TextHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求的应答处理基类，应答体是 JSON 对象：status 为状态（缺省 0），msgs 为提示信息
 */
public abstract class HttpResponse extends TextHttpResponseHandler {

    public HttpResponse() {
        super("UTF-8");
    }

    protected static int statusOf(JSONObject json) {
        return json.optInt("status", 0);
    }

    protected static String messageOf(JSONObject json) {
        // If the first msgs entry is an object, its msg is returned, or null when it has none;
        // otherwise the top-level msg is returned, or null.
        JSONArray msgs = json.optJSONArray("msgs");
        if (msgs != null && msgs.length() > 0) {
            JSONObject msg = msgs.optJSONObject(0);
            if (msg != null) {
                return msg.optString("msg", null);
            }
        }
        return json.optString("msg", null);
    }
}
