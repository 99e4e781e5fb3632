/*
 * Quits an online course through a GET to the learn endpoint. The action name is chosen from the
 * isLingdaiCourse flag, and eid is always sent. The two optional parameters are added only when
 * they carry a value.
 */
package com.norlevik.hdms.app.network.request.onlinecourse;

import android.text.TextUtils;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;

import java.util.Map;

public class QuitOnLineCourseRequest extends HttpRequest {

    static final String url = "/m/roster/Learn/BO.cobo";

    private String eid;
    private String param;
    private int param2;
    private boolean isLingdaiCourse;
    public QuitOnLineCourseRequest(String eid,String param,int param2, boolean isLingdaiCourse) {
        this.eid = eid;
        this.param = param;
        this.param2 = param2;
        this.isLingdaiCourse = isLingdaiCourse;
    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        // When the flag is true the request sends quitLingdaiCourse, and when it is false it sends
        // quitM. Both actions go to the same URL.
        if (isLingdaiCourse) {
            params.put("action", "quitLingdaiCourse");
        } else {
            params.put("action", "quitM");
        }

        params.put("eid",eid);
        // A null or empty param is left out rather than sent as an empty string.
        if (!TextUtils.isEmpty(param)) {
            params.put("param",param);
        }
        // Only positive values are sent. For example, 3 goes out as the integer 3, while 0 or -1
        // adds no param2 key.
        if (param2 > 0) {
            params.put("param2",param2);
        }
    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return null;
    }

    @Override
    protected String toHttpMethod() {
        return "GET";
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> params) {

    }

    @Override
    protected String toHttpType() {
        return null;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }
}
