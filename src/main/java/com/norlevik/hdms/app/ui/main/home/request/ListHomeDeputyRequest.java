/*
 * Builds a GET request for the deputy group detail. It shares the HomeListRequest endpoint but
 * uses action groupDetail and a fixed newVersion flag sent as the string "true".
 */
package com.norlevik.hdms.app.ui.main.home.request;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 * 获取副圈数据
 */

public class ListHomeDeputyRequest extends HttpRequest{

    static final String url = "/m/tile/Tile/BO.cobo";

    /**
     * 分页页码，小于0时不传
     */
    private int page_number;
    private String eid;
    /**
     * 某些瓦片的参数
     */
    private String param;

    /**
     * @param eid 不需要则填null
     * @param page_number 页码
     * @param param 扩展参数，不需要则填null
     */
    public ListHomeDeputyRequest(String eid, int page_number, String param){
        this.page_number = page_number;
        this.eid = eid;
        this.param = param;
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
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "groupDetail");
        params.put("newVersion", "true");

        // Only null is skipped here; an empty eid or param string is still sent, unlike vision in
        // HomeListRequest.
        if (eid != null){
            params.put("eid", eid);
        }

        if(param != null){
            params.put("param", param);
        }

        // Same page rule as HomeListRequest: page_number -1 leaves the parameter out, while 0 and
        // above are sent.
        if (page_number >= 0)
            params.put("page_number", page_number);
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return null;
    }
}
