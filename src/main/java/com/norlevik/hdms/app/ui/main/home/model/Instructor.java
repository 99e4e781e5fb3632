/*
 * Describes one instructor as listed on the instructor screen: profile text, a score, teaching
 * hours, counts of courses and students, and a flag set on the device.
 */
package com.norlevik.hdms.app.ui.main.home.model;

import java.io.Serializable;

/**
 * 讲师
 */
public class Instructor implements Serializable {

    private String name;
    private String image;
    private String dept;
    private String grade;
    private String resume;//简介，HTML
    /**
     * score and duration are floats, so they keep fractions such as 4.5 points or 1.5 hours.
     */
    private float score;
    private float duration;//授课时长（小时）
    private int courses;
    private int students;
    /**
     * InstructorActivity recomputes this after each loaded page, so only the final entry of the
     * whole list is true. For example, after pages of 100 and 40 only the 140th entry is true.
     */
    private boolean last;//本地：列表最后一项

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

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getResume() {
        return resume;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public int getCourses() {
        return courses;
    }

    public void setCourses(int courses) {
        this.courses = courses;
    }

    public int getStudents() {
        return students;
    }

    public void setStudents(int students) {
        this.students = students;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }
}
