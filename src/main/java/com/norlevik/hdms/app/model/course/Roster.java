/*
 * Holds the serializable state of one user's enrollment in a course: how many times it was
 * studied, plus flags for validity, passing, reassignment, compulsory and cancalable. Every
 * accessor reads or writes its field unchanged, with no checks.
 */
package com.norlevik.hdms.app.model.course;

import java.io.Serializable;

/**
 * 课程的报名（学习记录）
 */
public class Roster implements Serializable {

    private String eid;
    /**
     * This is a plain int with no bounds check; a new instance starts at 0.
     */
    private int times;//已学次数
    private boolean valid;
    private boolean passed;
    private boolean relearning;//被重新分配
    private boolean compulsory;
    /**
     * The bean property exposed by isCancalable and setCancalable keeps this spelling, so renaming
     * the field changes that property name.
     */
    private boolean cancalable;

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public boolean isRelearning() {
        return relearning;
    }

    public void setRelearning(boolean relearning) {
        this.relearning = relearning;
    }

    public boolean isCompulsory() {
        return compulsory;
    }

    public void setCompulsory(boolean compulsory) {
        this.compulsory = compulsory;
    }

    public boolean isCancalable() {
        return cancalable;
    }

    public void setCancalable(boolean cancalable) {
        this.cancalable = cancalable;
    }
}
