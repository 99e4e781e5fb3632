/*
 * Holds one survey or evaluation in serializable form: its text, a time window kept as begin and
 * end strings, a double score, and flags for validity, completion, favorite, result visibility and
 * anonymous answers. The getters return fields unchanged, so the strings may be null.
 */
package com.norlevik.hdms.app.model.eva;

import java.io.Serializable;

/**
 * 调查评估
 */
public class Eva implements Serializable {

    private String eid;
    private String name;
    private String title;
    private String notice;//评估须知
    private String imageUrl;
    /**
     * The window is kept as raw strings; nothing here parses them or checks that begin comes
     * before end.
     */
    private String begin;
    private String end;
    /**
     * This is held as text like begin and end, not as a time value.
     */
    private String submitTimee;//参加时间
    /**
     * An int with no codes defined in this class; it is 0 when never set.
     */
    private int status;
    /**
     * This is a double, unlike the float scores in the other models, and it is 0.0 when never set.
     */
    private double score;//综合评分
    private boolean valid;
    private boolean done;
    private boolean favorited;
    private boolean open;//可查看结果
    /**
     * Like the other flags, this defaults to false, so anonymous answers count as off until the
     * value is set.
     */
    private boolean enableAnonymous;

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBegin() {
        return begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public String getSubmitTimee() {
        return submitTimee;
    }

    public void setSubmitTimee(String submitTimee) {
        this.submitTimee = submitTimee;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public void setFavorited(boolean favorited) {
        this.favorited = favorited;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isEnableAnonymous() {
        return enableAnonymous;
    }

    public void setEnableAnonymous(boolean enableAnonymous) {
        this.enableAnonymous = enableAnonymous;
    }
}
