/*
 * Describes a live plan: its name, end, status, enrolment type and creator flag, its enrolment
 * record, its live sessions (Phase), linked exams and evaluations, and its learning record. The
 * list getters and getLearningRecord never return null, but getEn can, so callers must check the
 * enrolment record before reading its eid.
 */
package com.norlevik.hdms.app.model.livestreaming;

import com.norlevik.hdms.app.model.eva.Eva;
import com.norlevik.hdms.app.model.exam.Exam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播计划
 */
public class LivePlan implements Serializable {

    private String name;
    /**
     * Kept as the string it was set to; it is not parsed into a date here.
     */
    private String end;
    /**
     * The int is not checked, and values outside the listed codes get no meaning here.
     */
    private int livePlanStatus;//1、5、6、70、90、99、101 未发布
    private int enrollType;
    private boolean creator;
    private LivePlanEn en;
    private List<Phase> phases;
    private List<Exam> exams;
    private List<Eva> evas;
    private LivePlanLearningRecord learningRecord;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public int getLivePlanStatus() {
        return livePlanStatus;
    }

    public void setLivePlanStatus(int livePlanStatus) {
        this.livePlanStatus = livePlanStatus;
    }

    public int getEnrollType() {
        return enrollType;
    }

    public void setEnrollType(int enrollType) {
        this.enrollType = enrollType;
    }

    public boolean isCreator() {
        return creator;
    }

    public void setCreator(boolean creator) {
        this.creator = creator;
    }

    public LivePlanEn getEn() {
        return en;
    }

    public void setEn(LivePlanEn en) {
        this.en = en;
    }

    public List<Phase> getPhases() {
        // Null gives a new empty list, not stored, here and in getExams and getEvas.
        return phases == null ? new ArrayList<Phase>() : phases;
    }

    public void setPhases(List<Phase> phases) {
        this.phases = phases;
    }

    public List<Exam> getExams() {
        return exams == null ? new ArrayList<Exam>() : exams;
    }

    public void setExams(List<Exam> exams) {
        this.exams = exams;
    }

    public List<Eva> getEvas() {
        return evas == null ? new ArrayList<Eva>() : evas;
    }

    public void setEvas(List<Eva> evas) {
        this.evas = evas;
    }

    public LivePlanLearningRecord getLearningRecord() {
        // A missing record reads as a new, empty one that is not stored.
        return learningRecord == null ? new LivePlanLearningRecord() : learningRecord;
    }

    public void setLearningRecord(LivePlanLearningRecord learningRecord) {
        this.learningRecord = learningRecord;
    }
}
