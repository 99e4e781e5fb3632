/*
 * Parses a successful reply twice: first with org.json to read its status, then with fastjson into
 * the subclass's getParseClazz() type, which goes to complete. A negative status, a parse failure
 * or a failed request goes to error instead, so each reply reaches one of the two.
 */
package com.norlevik.hdms.app.network;

import com.alibaba.fastjson.JSON;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 成功时把应答解析为 getParseClazz() 的对象交给 complete，失败（网络错误或 status 为负）时调用 error
 */
public abstract class CompleteObjectBlock extends HttpResponse {

    public abstract void complete(Object object);

    public abstract Class getParseClazz();

    public abstract void error(int statusCode, Header[] headers, String responseString);

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        Object object;
        try {
            int status = statusOf(new JSONObject(responseString));
            if (status < 0) {
                // Here statusCode carries the server's negative status, such as -20, not the HTTP
                // code.
                error(status, headers, responseString);
                return;
            }
            object = JSON.parseObject(responseString, getParseClazz());
        } catch (Exception e) {
            error(statusCode, headers, responseString);
            return;
        }
        complete(object);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        error(statusCode, headers, responseString);
    }
}
