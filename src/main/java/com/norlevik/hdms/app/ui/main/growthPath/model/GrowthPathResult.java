/*
 * One course or course package in a growth path. It extends Course with a title, an image, the
 * domain it comes from and its link type.
 */
package com.norlevik.hdms.app.ui.main.growthPath.model;

import com.norlevik.hdms.app.model.store.Course;

/**
 * 成长路径里的一门课程或课程包
 */
public class GrowthPathResult extends Course {

    private String title;
    private String img;
    /**
     * Values 1 and 2 are listed. Any other value falls under neither.
     */
    private int domain_id;//1 课程商店，2 公司课程
    /**
     * Only the value coursePackage is named, and it marks a course package.
     */
    private String linktype;//coursePackage 为课程包

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getDomain_id() {
        return domain_id;
    }

    public void setDomain_id(int domain_id) {
        this.domain_id = domain_id;
    }

    public String getLinktype() {
        return linktype;
    }

    public void setLinktype(String linktype) {
        this.linktype = linktype;
    }
}
