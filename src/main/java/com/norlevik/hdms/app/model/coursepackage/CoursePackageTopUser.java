/*
 * Holds one ranked learner on a course package leaderboard; name, image and dept read as "" when
 * null, and score starts at 0.
 */
package com.norlevik.hdms.app.model.coursepackage;

import java.io.Serializable;

/**
 * 课程包排行榜中的一名学员
 */
public class CoursePackageTopUser implements Serializable {

    private String name;
    private String image;//头像
    private String dept;
    /**
     * This is a float, so a score such as 87.5 keeps its fraction.
     */
    private float score;//学习得分

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDept() {
        return dept == null ? "" : dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
