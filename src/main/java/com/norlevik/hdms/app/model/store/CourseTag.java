package com.norlevik.hdms.app.model.store;

import java.io.Serializable;

public class CourseTag implements Serializable {

    private String eid;

    private String name;

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
