/*
 * Describes one prize by eid, name, image and count. LiveGifts reaches it for a plan, and
 * LiveChatDraw reaches it for a winner.
 */
package com.norlevik.hdms.app.model.livestreaming;

import java.io.Serializable;

/**
 * 奖品
 */
public class LiveGift implements Serializable {

    private String eid;
    private String name;
    private String image;
    /**
     * A plain int with no check, so zero or negative values are kept as they are.
     */
    private int count;//数量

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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
