/*
 * Builds a GET request for one page of courses under a single job map, sending action listCourse
 * with style 1 to the same plan endpoint that the list requests use.
 */
package com.norlevik.hdms.app.ui.main.growthPath.request;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

/**
 *   获取岗位地图课程列表
 *   action: listCourse
 *   style: 1-岗位地图，0-成长路径
 *   eid: 岗位地图或成长路径Id
 *   flag: Boolean型
 *   page_number: 页码
 */
public class ListJobMapCourseRequest extends HttpRequest {

    static final String url = "/m/tms/plan/RPlan/BO.cobo";

    /**
     * Identifier of the job map; it goes into the parameters unchecked.
     */
    private String eid;
    private boolean flag;
    private int page;

    public ListJobMapCourseRequest(String eid, boolean flag, int page) {
        this.eid = eid;
        this.flag = flag;
        this.page = page;
    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return null;
    }

    @Override
    protected String toHttpType() {
        return null;
    }

    @Override
    protected String toHttpMethod() {
        return "GET";
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> httpParams) {
        httpParams.put("action", "listCourse");
        // Style 1 is the only value here that differs from ListGrowthPathCourseRequest, which
        // sends 0.
        httpParams.put("style", 1);
        httpParams.put("page_number", page);
        httpParams.put("eid", eid);
        // The boolean goes out as the text true or false, not as a Boolean value.
        httpParams.put("flag", flag ? "true" : "false");

    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> httpHeader) {

    }
}
