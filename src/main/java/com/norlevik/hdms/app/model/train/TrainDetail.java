/*
 * Holds the details of one training as a serializable bean whose fields are filled through setters
 * and read through getters. Most list getters, and the plan and en getters, return a new empty
 * object when the field is null rather than null, so callers can iterate or read without null
 * checks. Only getRules keeps the object it creates. String getters differ: partner and target
 * fall back to an empty string, while title, name, msg and imageUrl can return null.
 */
package com.norlevik.hdms.app.model.train;

import com.norlevik.hdms.app.model.Message;
import com.norlevik.hdms.app.model.eva.Eva;
import com.norlevik.hdms.app.model.exam.Exam;
import com.norlevik.hdms.app.ui.main.train.model.Homework;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrainDetail implements Serializable {

    private boolean toEnroll;//是否被横幅截取到我的培训
    private String title;
    private String imageUrl;
    private boolean favorited;
    private String msg;
    private String name;
    /**
     * getEn returns a new TrainEn for a null en without storing it, so any changes made to that
     * returned object are lost.
     */
    private TrainEn en;
    private int status;//0, 1单报已审  2单报待审  3被拒绝
    /**
     * Read through getPlan, which substitutes a new, unstored TrainPlan when this is null; setPlan
     * is the only way to attach a plan that persists.
     */
    private TrainPlan plan;
    private List<TrainRule> rules;
    private List<Eva> evas;
    private List<Exam> exams;
    private List<TrainFile> files;
    private List<Message> msgs;
    private List<Message> errors;
    private List<TrainApplyRecord> records; //单报状态
    /**
     * Both enroll counts are plain ints with no checks, and they are 0 when never set.
     */
    private int successEnrollSize;
    private int unEnrollSize;
    private String partner;
    private String target;
    private boolean leaveAllowed;
    private List<Homework> homeworkTemps;

    public boolean isLeaveAllowed() {
        return leaveAllowed;
    }

    public void setLeaveAllowed(boolean leaveAllowed) {
        this.leaveAllowed = leaveAllowed;
    }

    /**
     * When homeworkTemps is null, each call builds a separate empty list, so items added to the
     * result are not kept; call setHomeworkTemps to keep a list.
     */
    public List<Homework> getHomeworkTemps() {
        return homeworkTemps == null ? new ArrayList<Homework>() : homeworkTemps;
    }

    public void setHomeworkTemps(List<Homework> homeworkTemps) {
        this.homeworkTemps = homeworkTemps;
    }

    public int getSuccessEnrollSize() {
        return successEnrollSize;
    }

    public void setSuccessEnrollSize(int successEnrollSize) {
        this.successEnrollSize = successEnrollSize;
    }

    public int getUnEnrollSize() {
        return unEnrollSize;
    }

    public void setUnEnrollSize(int unEnrollSize) {
        this.unEnrollSize = unEnrollSize;
    }

    public String getPartner() {
        // Null becomes an empty string here and in getTarget, so callers always get a non-null
        // String from these two getters.
        return partner == null ? "" : partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getTarget() {
        return target == null ? "" : target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public boolean isToEnroll() {
        return toEnroll;
    }

    public void setToEnroll(boolean toEnroll) {
        this.toEnroll = toEnroll;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public TrainPlan getPlan() {
        return plan == null ? new TrainPlan() : plan;
    }

    public void setPlan(TrainPlan plan) {
        this.plan = plan;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public TrainEn getEn() {
        return en == null ? new TrainEn() : en;
    }

    public void setEn(TrainEn en) {
        this.en = en;
    }

    /**
     * Unlike the other list getters, this one replaces a null rules field with the new list and
     * keeps it. Elements added through the returned list stay on this object, and later calls see
     * the same instance.
     */
    public List<TrainRule> getRules() {
        if (null == rules) {
            rules = new ArrayList<>();
        }
        return rules;
    }

    public void setRules(List<TrainRule> rules) {
        this.rules = rules;
    }

    public List<Eva> getEvas() {
        // Returns the stored list itself when one is set, so changes to it show up in this object;
        // for null it returns a throwaway empty list.
        return evas == null ? new ArrayList<Eva>() : evas;
    }

    public void setEvas(List<Eva> evas) {
        this.evas = evas;
    }

    public List<Message> getErrors() {
        return errors == null ? new ArrayList<Message>() : errors;
    }

    public void setErrors(List<Message> errors) {
        this.errors = errors;
    }

    public List<Message> getMsgs() {
        return msgs == null ? new ArrayList<Message>() : msgs;
    }

    public void setMsgs(List<Message> msgs) {
        this.msgs = msgs;
    }

    public List<Exam> getExams() {
        return exams == null ? new ArrayList<Exam>() : exams;
    }

    public void setExams(List<Exam> exams) {
        this.exams = exams;
    }

    public List<TrainFile> getFiles() {
        return files == null ? new ArrayList<TrainFile>() : files;
    }

    public void setFiles(List<TrainFile> files) {
        this.files = files;
    }

    /**
     * Records use the same fallback as the other list getters: a fresh, unstored empty list when
     * the field is null.
     */
    public List<TrainApplyRecord> getRecords() {
        return records == null ? new ArrayList<TrainApplyRecord>() : records;
    }

    public void setRecords(List<TrainApplyRecord> records) {
        this.records = records;
    }
}
