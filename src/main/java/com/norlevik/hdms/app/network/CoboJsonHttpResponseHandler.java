/*
 * Turns a text reply into a NetResult for the IFeedBack given at construction. On success it
 * carries the parsed JSON object with its status and message. A parse failure or a failed request
 * gives NET_ERROR with a fixed message instead.
 */
package com.norlevik.hdms.app.network;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

/**
 * 把应答交给 IFeedBack：object 为整个应答的 JSONObject，statusCode 为其 status，errorMessage 为其提示
 */
public class CoboJsonHttpResponseHandler extends HttpResponse {

    private IFeedBack feedBack;

    public CoboJsonHttpResponseHandler(IFeedBack feedBack) {
        this.feedBack = feedBack;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        NetResult result;
        try {
            JSONObject json = new JSONObject(responseString);
            // The server's status, not the HTTP code, decides success; a reply without status
            // counts as 0, which is success.
            result = new NetResult(statusOf(json));
            result.setObject(json);
            result.setErrorMessage(messageOf(json));
        } catch (Exception e) {
            result = new NetResult(NetResult.NET_ERROR);
            result.setErrorMessage("数据解析出错");
        }
        feedBack.feedBack(result);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        NetResult result = new NetResult(NetResult.NET_ERROR);
        result.setErrorMessage("网络连接失败，请稍后重试");
        feedBack.feedBack(result);
    }
}
