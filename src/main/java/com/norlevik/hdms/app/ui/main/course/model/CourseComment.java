/*
 * Serializable holder for one course review: reviewer name, text, a time kept as a plain string
 * and a float score, with only getters and setters.
 */
package com.norlevik.hdms.app.ui.main.course.model;

import java.io.Serializable;

/**
 * 课程的一条评价
 */
public class CourseComment implements Serializable {

    private String name;
    private String content;
    /**
     * Stored as received; nothing here parses or formats it.
     */
    private String time;
    private float score;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
}
