/*
 * Model for one course package list row that carries a list of top users and reports the fixed
 * multi-item view type 19.
 */
package com.norlevik.hdms.app.ui.main.coursepackage.adapter.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.norlevik.hdms.app.model.coursepackage.CoursePackageTopUser;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程包Item
 */
public class CoursePackageAdapterTopItem implements MultiItemEntity {

    private List<CoursePackageTopUser> topItems;

    @Override
    public int getItemType() {
        return 19;
    }

    public List<CoursePackageTopUser> getTopItems() {
        // Never returns null: when no list was set, each call yields a new empty list.
        return topItems == null ? new ArrayList<CoursePackageTopUser>() : topItems;
    }


    public void setTopItems(List<CoursePackageTopUser> topItems) {
        this.topItems = topItems;
    }
}
