/*
 * Builds the GET request for a forum search at the KM path. The action, type, paging values and
 * flag go into the parameter map on every call, and filters from the optional AdvancedSearch are
 * added only when non-empty. Because AdvancedSearch's getters turn null into "", the length checks
 * also cover null fields. Thread type and keywords go through the mapping getters, so the
 * catch-all label adds neither key.
 */
package com.norlevik.hdms.app.ui.main.discuss.request;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;
import com.norlevik.hdms.app.ui.main.discuss.model.AdvancedSearch;

import java.util.Map;

public class DiscussSearchRequest extends HttpRequest {
    static final String url = "/m/tools/forum/KM/BO.cobo";

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected String toHttpMethod() {
        return "GET";
    }



    private int type;
    private boolean flag;
    private AdvancedSearch advancedSearch;
    private int page_number;
    private int page_size;

    public DiscussSearchRequest(int type, boolean flag, AdvancedSearch advancedSearch, int page_number, int page_size) {
        this.type = type;
        this.flag = flag;
        this.advancedSearch = advancedSearch;
        this.page_number = page_number;
        this.page_size = page_size;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object > params) {
        params.put("action", "search");
        params.put("type", type);
        params.put("page_number", page_number);
        params.put("page_size", page_size);
        // flag is always sent, as the text "true" or "false" rather than a boolean.
        if (flag) {
            params.put("flag", "true");
        } else {
            params.put("flag", "false");
        }
        // With no AdvancedSearch only the five base parameters are sent.
        if (advancedSearch != null) {
            if (advancedSearch.getParam().length() > 0) {
                params.put("param", advancedSearch.getParam());
            }
            if (advancedSearch.getParam2().length() > 0) {
                params.put("param2", advancedSearch.getParam2());
            }
            if (advancedSearch.getEparent_id().length() > 0) {
                params.put("eparent_id", advancedSearch.getEparent_id());
            }

            if (advancedSearch.getBbday().length() > 0) {
                params.put("bbday", advancedSearch.getBbday());
            }
            if (advancedSearch.getEeday().length() > 0) {
                params.put("eeday", advancedSearch.getEeday());
            }
            // Example: a thread type of 案例 sends thread_type=2, while 全部 or an unknown label sends
            // no thread_type at all.
            String threadType = advancedSearch.getThread_type_value();
            if (threadType.length() > 0) {
                params.put("thread_type", threadType);
            }
            // A keyword of 全部 yields "", so a search over everything gets no keywords parameter.
            if (advancedSearch.getKeywords_value().length() > 0) {
                params.put("keywords", advancedSearch.getKeywords_value());
            }
        }
    }

    /**
     * No extra headers are added for this request.
     */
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
