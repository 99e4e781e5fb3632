/*
 * One growth path as it appears in a list. Server fields give its id, name, image, course count,
 * scope and learning status. Local fields record where the item sits, so that rows can be drawn
 * using their neighbours.
 */
package com.norlevik.hdms.app.ui.main.growthPath.model;

import java.io.Serializable;

/**
 * 一条成长路径
 */
public class GrowthPathData implements Serializable {

    private String eid;
    private String name;
    private String image;
    private int courseSize;
    private String range;//适用范围
    private int learnStatus;//1 未开始，2 进行中，3 已结束
    /**
     * Set by the client, not the server.
     */
    private int index;//本地：在本页的位置
    private boolean last;//本地：本页最后一项
    /**
     * Lets a row compare its own status with the row above it.
     */
    private int preLearnStatus;//本地：上一项的 learnStatus
    /**
     * Unlike last, which is per page, this marks the final item of the whole list.
     */
    private boolean bottom;//本地：列表最后一项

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

    public int getCourseSize() {
        return courseSize;
    }

    public void setCourseSize(int courseSize) {
        this.courseSize = courseSize;
    }

    public String getRange() {
        // A null scope is returned as an empty string, so callers can use the result without a
        // null check.
        return range == null ? "" : range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public int getLearnStatus() {
        return learnStatus;
    }

    public void setLearnStatus(int learnStatus) {
        this.learnStatus = learnStatus;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public int getPreLearnStatus() {
        return preLearnStatus;
    }

    public void setPreLearnStatus(int preLearnStatus) {
        this.preLearnStatus = preLearnStatus;
    }

    public boolean isBottom() {
        return bottom;
    }

    public void setBottom(boolean bottom) {
        this.bottom = bottom;
    }
}
