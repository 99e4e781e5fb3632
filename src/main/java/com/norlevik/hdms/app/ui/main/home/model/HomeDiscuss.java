/*
 * Carries one post of the discussion tile by its eid, with two flags kept only on the device for
 * marking pinned posts and the last of them.
 */
package com.norlevik.hdms.app.ui.main.home.model;

import java.io.Serializable;

/**
 * 首页讨论瓦片的一个帖子
 */
public class HomeDiscuss implements Serializable {

    private String eid;
    private boolean top;//本地：置顶帖
    private boolean lastTop;//本地：最后一个置顶帖

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public boolean isLastTop() {
        return lastTop;
    }

    public void setLastTop(boolean lastTop) {
        this.lastTop = lastTop;
    }
}
