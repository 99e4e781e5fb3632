package com.norlevik.hdms.app.model.course;

import com.j256.ormlite.field.DatabaseField;

/**
 * A downloaded course, keyed by its roster eid.
 */
public class OfflineCourse {

    @DatabaseField(id = true)
    private String eid;//roster eid

    @DatabaseField
    private String jsonFile;//课程详情 TaskDetail 的 JSON

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getJsonFile() {
        return jsonFile;
    }

    public void setJsonFile(String jsonFile) {
        this.jsonFile = jsonFile;
    }
}
