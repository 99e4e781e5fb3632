package com.norlevik.hdms.app.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * A JSON text kept in the local database under a key (e.g. an exam's eid, "SUBMIT_" + paper eid).
 */
public class LocalData {

    @DatabaseField(id = true)
    private String eid;

    @DatabaseField
    private String jsonStr;

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }
}
