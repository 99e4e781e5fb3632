/*
 * One page of a growth path's detail. It carries the header data, the total number of courses and
 * tags, and that page's course results or tag results. The list getters never return null.
 */
package com.norlevik.hdms.app.ui.main.growthPath.model;

import com.norlevik.hdms.app.model.store.CourseTag;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 成长路径详情的一页：头部（图片、简介）、课程和标签的总数，以及本页的课程或标签
 */
public class GrowthPathDetail implements Serializable {

    /**
     * Tells whether the header with the image and description should be shown.
     * GrowthPathDetailActivity.setHeaderData takes this as its first argument.
     */
    private boolean showTop;
    private String image;
    private String desc;
    /**
     * These are totals for the whole path, not the number of rows on this page.
     */
    private int courseSize;
    private int tagSize;
    private List<GrowthPathResult> results;
    private List<CourseTag> tagResults;

    public boolean isShowTop() {
        return showTop;
    }

    public void setShowTop(boolean showTop) {
        this.showTop = showTop;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getCourseSize() {
        return courseSize;
    }

    public void setCourseSize(int courseSize) {
        this.courseSize = courseSize;
    }

    public int getTagSize() {
        return tagSize;
    }

    public void setTagSize(int tagSize) {
        this.tagSize = tagSize;
    }

    public List<GrowthPathResult> getResults() {
        // When no list was set, a new empty list is returned, and anything added to it is not
        // kept.
        return results == null ? new ArrayList<GrowthPathResult>() : results;
    }

    public void setResults(List<GrowthPathResult> results) {
        this.results = results;
    }

    public List<CourseTag> getTagResults() {
        // Same rule as getResults: a new, unkept empty list when no tag list was set.
        return tagResults == null ? new ArrayList<CourseTag>() : tagResults;
    }

    public void setTagResults(List<CourseTag> tagResults) {
        this.tagResults = tagResults;
    }
}
