/*
 * Serializable bean for one report row. TrainReportFragment's adapter reads the name, the
 * department, and either the score or the time.
 */
package com.norlevik.hdms.app.ui.main.train.model;

import java.io.Serializable;

/**
 * 报表里的一个人：姓名、部门，time 为提交时间，score 为考试成绩（评估没有）
 */
public class TrainReportUser implements Serializable {

    private String name;
    private String department;
    private String time;
    /**
     * When null or empty, the report row shows time instead; otherwise the row shows this value
     * followed by 分.
     */
    private String score;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
