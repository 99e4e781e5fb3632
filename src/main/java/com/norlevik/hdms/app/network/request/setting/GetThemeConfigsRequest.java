/*
 * Sends a GET to the theme configuration endpoint with no parameters and no headers. It has no
 * fields and only the default constructor, so every instance sends the same request.
 */
package com.norlevik.hdms.app.network.request.setting;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 当前企业的主题配置
 */
public class GetThemeConfigsRequest extends HttpRequest {

    static final String url = "/m/ajax/themeConfigs.cobo";

    @Override
    protected String toRequestURL() {
        return url;
    }

    /**
     * Adds nothing; the path alone identifies the call.
     */
    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {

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
