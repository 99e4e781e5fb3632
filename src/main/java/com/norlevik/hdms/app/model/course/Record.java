/*
 * Keeps one study record as an ORMLite row keyed by eid, with the record body held as a raw JSON
 * string next to the roster it belongs to.
 */
package com.norlevik.hdms.app.model.course;

import com.j256.ormlite.field.DatabaseField;

/**
 * A study record kept offline until it can be sent to the server.
 */
public class Record {

    @DatabaseField(id = true)
    private String eid;

    @DatabaseField
    private String rosterEid;

    @DatabaseField
    private String recordJson;

    /**
     * This is stored as text, so any sum of study time must first parse the three parts, e.g.
     * 01:20:05 gives 4805 seconds.
     */
    @DatabaseField
    private String time;//学习用时 时:分:秒

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getRosterEid() {
        return rosterEid;
    }

    public void setRosterEid(String rosterEid) {
        this.rosterEid = rosterEid;
    }

    public String getRecordJson() {
        return recordJson;
    }

    public void setRecordJson(String recordJson) {
        this.recordJson = recordJson;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
