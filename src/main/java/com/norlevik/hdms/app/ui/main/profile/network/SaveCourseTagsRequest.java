/*
 * Builds a POST request that saves a course's tags and open status. Four parameters are always
 * sent: action, eid, class_name and openStatus. The keyword fields and the department fields are
 * each added, together with a matching flag, only when their value is non-empty.
 */
package com.norlevik.hdms.app.ui.main.profile.network;

import com.norlevik.hdms.app.network.HttpRequest;
import com.norlevik.hdms.app.network.HttpResponse;
import com.norlevik.hdms.app.util.StrUtils;

import java.util.Map;

public class SaveCourseTagsRequest extends HttpRequest {

    private String eid;
    private int openStatus;
    private String keywords;
    private String deptTags;
    private String dept_eid;
    /**
     * This path is relative, so the HttpRequest base class supplies the host.
     */
    private static final String url = "/m/courseware/Courseware/EUBO.cobo";

    @Override
    protected String toHttpType() {
        return null;
    }

    @Override
    protected String toRequestURL() {
        return url;
    }

    @Override
    protected String toHttpMethod() {
        return "POST";
    }

    @Override
    protected void toHttpRequestHeader(Map<String, String> header) {

    }

    @Override
    protected void toHttpRequestParams(Map<String, Object> params) {
        params.put("action", "saveTags");
        params.put("eid", eid);
        params.put("class_name","com.norlevik.hdms.courseware.OnlineCourse");

        // Holds the openCode value given to the constructor.
        params.put("openStatus",openStatus);

            // If keywords is null or empty, neither the flag nor the keywords are sent, so these
            // fields are left out of the request.
            if(keywords != null && keywords.length() >0){
                params.put("courseware.euCourse",true);
                params.put("courseware.keywords",keywords);
            }

            if(deptTags != null && deptTags.length() >0){
                params.put("courseware.deptCourse",true);
                // dept_eid is sent only inside the deptTags branch. A dept_eid with no deptTags is
                // dropped.
                if(!StrUtils.isEmpty(dept_eid)) {
                    params.put("courseware.dept_eid", dept_eid);
                }
                params.put("courseware.deptTags",deptTags);
            }

    }

    @Override
    protected HttpResponse jsonResponseHandler() {
        return null;
    }

    public SaveCourseTagsRequest(String eid, int openCode, String keywords, String deptTags, String dept_eid) {
        this.eid = eid;
        this.openStatus = openCode;
        this.keywords = keywords;
        this.deptTags = deptTags;
        this.dept_eid = dept_eid;
    }
}
