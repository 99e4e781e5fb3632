/*
 * Holds a discussion-area moderator's id, name and avatar image as plain stored values; each
 * getter returns null when its key was missing from the parsed data.
 */
package com.norlevik.hdms.app.model.train;

import java.io.Serializable;

/**
 * 讨论区管理员
 */
public class DiscussMonitor implements Serializable {

    private String eid;
    private String name;
    private String image;//头像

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
