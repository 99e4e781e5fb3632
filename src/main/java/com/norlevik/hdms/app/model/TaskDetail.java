/*
 * Gathers what a course task shows: enrolment status and message, permission and feature flags,
 * the course, its roster, the exam, two evaluations, the pass checks and a time limit. getRoster,
 * getPasschecks and getTimeLimit never return null. getRoster stores the object it creates; the
 * other two hand back a fresh object each time without storing it. Every other getter returns its
 * field as stored, so course, exam, eva and courseEva may be null.
 */
package com.norlevik.hdms.app.model;

import com.norlevik.hdms.app.model.course.Roster;
import com.norlevik.hdms.app.model.course.TimeLimit;
import com.norlevik.hdms.app.model.eva.Eva;
import com.norlevik.hdms.app.model.exam.Exam;
import com.norlevik.hdms.app.model.store.Course;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 课程任务详情：课程、报名、课后考试与评估。The course detail screen merges several replies into
 * one TaskDetail.
 */
public class TaskDetail implements Serializable {

    /**
     * A missing status reads as 0, so only an explicit -1 means not enrolled.
     */
    private int status;//-1 未报名
    private String msg;
    /**
     * Each flag reads as false when missing.
     */
    private boolean valid;
    private boolean disabled;//课程已停用
    private boolean admin;
    private boolean deptManager;
    private boolean includedByPackage;//包含在课程方案中
    private boolean creditEnable;
    private boolean speedup;
    private boolean assignable;
    private boolean mobileable;
    private String api_server;
    private String recordJson;//各节点的学习记录，键为节点序号
    private String roster_id;
    private Course course;
    /**
     * Stays null until getRoster or setRoster fills it.
     */
    private Roster roster;
    private Exam exam;
    private Eva eva;
    private Eva courseEva;//课程评价
    private ArrayList<PassCheck> passchecks;
    /**
     * When null, getTimeLimit returns a new TimeLimit on each call, so changes made to that object
     * are lost.
     */
    private TimeLimit timeLimit;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    public boolean isDeptManager() {
        return deptManager;
    }

    public void setDeptManager(boolean deptManager) {
        this.deptManager = deptManager;
    }

    public boolean isIncludedByPackage() {
        return includedByPackage;
    }

    public void setIncludedByPackage(boolean includedByPackage) {
        this.includedByPackage = includedByPackage;
    }

    public boolean isCreditEnable() {
        return creditEnable;
    }

    public void setCreditEnable(boolean creditEnable) {
        this.creditEnable = creditEnable;
    }

    public boolean isSpeedup() {
        return speedup;
    }

    public void setSpeedup(boolean speedup) {
        this.speedup = speedup;
    }

    public boolean isAssignable() {
        return assignable;
    }

    public void setAssignable(boolean assignable) {
        this.assignable = assignable;
    }

    public boolean getMobileable() {
        return mobileable;
    }

    public void setMobileable(boolean mobileable) {
        this.mobileable = mobileable;
    }

    public String getApi_server() {
        return api_server;
    }

    public void setApi_server(String api_server) {
        this.api_server = api_server;
    }

    public String getRecordJson() {
        return recordJson;
    }

    public void setRecordJson(String recordJson) {
        this.recordJson = recordJson;
    }

    public String getRoster_id() {
        return roster_id;
    }

    public void setRoster_id(String roster_id) {
        this.roster_id = roster_id;
    }

    /**
     * May be null; no default is made here, unlike getRoster.
     */
    public Course getCourse() {
        return course;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public Roster getRoster() {
        // Created and kept on first read: callers set the roster eid on it without a null check.
        if (roster == null) {
            // Stored, so later calls return this same object and values set on it stay.
            roster = new Roster();
        }
        return roster;
    }

    public void setRoster(Roster roster) {
        // Setting null is undone by the next getRoster, which makes and stores a new empty Roster.
        this.roster = roster;
    }

    /**
     * Null when absent; callers need their own check.
     */
    public Exam getExam() {
        return exam;
    }

    public void setExam(Exam exam) {
        this.exam = exam;
    }

    /**
     * Separate from courseEva; either may be null when absent.
     */
    public Eva getEva() {
        return eva;
    }

    public void setEva(Eva eva) {
        this.eva = eva;
    }

    public Eva getCourseEva() {
        return courseEva;
    }

    public void setCourseEva(Eva courseEva) {
        this.courseEva = courseEva;
    }

    public ArrayList<PassCheck> getPasschecks() {
        // Null gives a new empty list, not stored. An ArrayList, as callers put it into an Intent.
        return passchecks == null ? new ArrayList<PassCheck>() : passchecks;
    }

    public void setPasschecks(ArrayList<PassCheck> passchecks) {
        // Null makes getPasschecks return a fresh empty list again.
        this.passchecks = passchecks;
    }

    public TimeLimit getTimeLimit() {
        // A missing limit reads as a new TimeLimit (no limit) that is not stored.
        return timeLimit == null ? new TimeLimit() : timeLimit;
    }

    public void setTimeLimit(TimeLimit timeLimit) {
        // Null makes getTimeLimit return a fresh TimeLimit again.
        this.timeLimit = timeLimit;
    }
}
