/*
 * Pairs the course returned by an apply call with its roster id; both getters return stored
 * values, so either is null when its key is missing.
 */
package com.norlevik.hdms.app.model.store;

import java.io.Serializable;

/**
 * 申请学习课程的返回
 */
public class CourseWare implements Serializable {

    private Course course;
    private String roster_id;

    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public String getRoster_id() {
        return roster_id;
    }

    public void setRoster_id(String roster_id) {
        this.roster_id = roster_id;
    }
}
