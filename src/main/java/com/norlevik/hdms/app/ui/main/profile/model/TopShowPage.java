/*
 * Holds one leaderboard page as returned by the server: a tip text, whether credits show and the
 * rows of the page.
 */
package com.norlevik.hdms.app.ui.main.profile.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 学习达人榜的一页：提示、是否显示学分和本页的条目
 */
public class TopShowPage implements Serializable {

    private String tips;
    /**
     * Drives whether the adapter shows each row's credit.
     */
    private boolean enable;//显示学分
    private List<TopShowItem> data;

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * A null list reads as a new empty list that is not stored, so items added to it are lost.
     */
    public List<TopShowItem> getData() {
        return data == null ? new ArrayList<TopShowItem>() : data;
    }

    public void setData(List<TopShowItem> data) {
        this.data = data;
    }
}
