/*
 * Mutable result passed from response handlers to callbacks, holding a status code, a payload
 * object and a message.
 */
package com.norlevik.hdms.app.network;

/**
 * 请求结果：statusCode 取服务器返回的 status（0 及以上为成功，负数为失败），网络失败为 NET_ERROR
 */
public class NetResult {

    /**
     * Negative, so isSuccess reports failure for it.
     */
    public static final int NET_ERROR = -1000;

    private int statusCode;

    /**
     * Either the raw reply JSONObject or, after DataFeedBack, the parsed data or null.
     */
    private Object object;

    private String errorMessage;

    public NetResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode >= 0;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
