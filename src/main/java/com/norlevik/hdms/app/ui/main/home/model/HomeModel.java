/*
 * Holds one page of home tiles as read from the server, plus the ad image and job list used when
 * the page is a tile group. Its list getters return a fresh empty list, which is not stored, when
 * the field is null. Callers can therefore loop without null checks, but items added to that fresh
 * list are lost.
 */
package com.norlevik.hdms.app.ui.main.home.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页（或一个瓦片分组）的一页瓦片；total 为瓦片总数
 */
public class HomeModel implements Serializable {

    private int total;
    private List<HomeTileModel> tiles;
    private boolean showAd;//分组页：显示广告图
    private String image;//分组页：广告图
    private List<PersonSet> personSets;//分组页：岗位

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<HomeTileModel> getTiles() {
        return tiles == null ? new ArrayList<HomeTileModel>() : tiles;
    }

    public void setTiles(List<HomeTileModel> tiles) {
        this.tiles = tiles;
    }

    public boolean isShowAd() {
        return showAd;
    }

    public void setShowAd(boolean showAd) {
        this.showAd = showAd;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<PersonSet> getPersonSets() {
        return personSets == null ? new ArrayList<PersonSet>() : personSets;
    }

    public void setPersonSets(List<PersonSet> personSets) {
        this.personSets = personSets;
    }
}
