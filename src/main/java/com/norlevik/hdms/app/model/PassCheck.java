/*
 * Plain holder of one pass condition: its type string, its display name and whether it is met.
 * Only the type getter changes what it returns, turning null into an empty string.
 */
package com.norlevik.hdms.app.model;

import java.io.Serializable;

/**
 * 课程的一项通过条件
 */
public class PassCheck implements Serializable {

    private String type;//如 PassedExamInRoster、EnoughLearningTimeInRoster
    private String name;
    private boolean passed;

    public String getType() {
        // Callers compare it without a null check.
        return type == null ? "" : type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }
}
