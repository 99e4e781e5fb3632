/*
 * Builds a GET request to the Forum path with action searchTag. page_number is always sent,
 * page_size only when above zero, and keyy only when non-null and non-empty. It shares its path
 * with GetDiscussThreadListByTagRequest, and only the action value tells the two requests apart.
 */
package com.norlevik.hdms.app.ui.main.discuss.request;

import android.text.TextUtils;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

public class SearchDiscussTagRequest extends HttpRequest {
 static final String url = "/m/tools/forum/Forum/BO.cobo";

 @Override
    protected String toRequestURL() {
        return url;
 }

 @Override
    protected String toHttpMethod() {
    return "GET";
 }

 private String keyy;
 private int page_number;
 private int page_size;

    public SearchDiscussTagRequest(String keyy, int page_number, int page_size) {
        this.keyy = keyy;
        this.page_number = page_number;
        this.page_size = page_size;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object > params) {

        params.put("action", "searchTag");
        params.put("page_number", page_number);
        // A page size of 0 or less sends no page_size key at all.
        if (page_size > 0) {
            params.put("page_size", page_size);
        }
        // With a null or empty keyy the key is left out, so the request carries only the action
        // and paging values.
        if (!TextUtils.isEmpty(keyy)) {
            params.put("keyy", keyy);
        }
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return null;
    }

    @Override
    protected String toHttpType() {
        return null;
    }
}
