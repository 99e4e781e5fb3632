package com.norlevik.hdms.app.model.store;

import java.io.Serializable;

public class CourseTag implements Serializable {

    private String eid;

    private String name;

    private int type;

    private boolean bottom;//本地：列表最后一项

    public String getEid() {
        // Null reads as "" here and in getName; tags built from keywords carry no eid,
        // and callers take the length without a null check.
        return eid == null ? "" : eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isBottom() {
        return bottom;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }
}
