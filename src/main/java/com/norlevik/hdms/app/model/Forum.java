/*
 * Plain holder read from server replies; its boards list is the only member that gets a default.
 */
package com.norlevik.hdms.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 讨论区的板块目录：名称和其下的板块（板块只读 eid 和 name）
 */
public class Forum implements Serializable {

    private String eid;
    private String name;
    private List<Discuss> forums;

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

    public List<Discuss> getForums() {
        // Null reads as a new empty list that is not stored, so items added to it are lost.
        return forums == null ? new ArrayList<Discuss>() : forums;
    }

    public void setForums(List<Discuss> forums) {
        this.forums = forums;
    }
}
