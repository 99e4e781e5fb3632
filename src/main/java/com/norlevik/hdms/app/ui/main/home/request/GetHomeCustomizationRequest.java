/*
 * Turns a full link into a GET request, where the link's path becomes the request URL and each of
 * its query parameters becomes a request parameter.
 */
package com.norlevik.hdms.app.ui.main.home.request;

import android.net.Uri;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 首页定制的内容：请求定制瓦片的链接（服务器上的地址和它的参数）
 */
public class GetHomeCustomizationRequest extends HttpRequest {

    private Uri uri;

    public GetHomeCustomizationRequest(String link) {
        // A null link is parsed as an empty string, so uri is never null.
        this.uri = Uri.parse(link == null ? "" : link);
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
    protected String toRequestURL() {
        // Only the path is used and the scheme and host are dropped: a link with path /m/a/BO.cobo
        // and query x=1 gives the URL /m/a/BO.cobo and the parameter x=1.
        return uri.getPath() == null ? "" : uri.getPath();
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        // getQueryParameterNames throws on an opaque URI, one whose scheme is not followed by a
        // slash, so such links send no parameters.
        if (!uri.isHierarchical()) {
            return;
        }
        for (String name : uri.getQueryParameterNames()) {
            // A name repeated in the query is sent once, with its first value.
            params.put(name, uri.getQueryParameter(name));
        }
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return null;
    }
}
