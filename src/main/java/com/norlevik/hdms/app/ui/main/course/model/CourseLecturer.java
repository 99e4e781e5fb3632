/*
 * Serializable holder for a lecturer's name and department name, with getters and setters named
 * after the underscored fields.
 */
package com.norlevik.hdms.app.ui.main.course.model;

import java.io.Serializable;

/**
 * 课程讲师
 */
public class CourseLecturer implements Serializable {

    private String lecturer_name;
    private String lecturer_deptname;

    public String getLecturer_name() {
        return lecturer_name;
    }

    public void setLecturer_name(String lecturer_name) {
        this.lecturer_name = lecturer_name;
    }

    public String getLecturer_deptname() {
        return lecturer_deptname;
    }

    public void setLecturer_deptname(String lecturer_deptname) {
        this.lecturer_deptname = lecturer_deptname;
    }
}
