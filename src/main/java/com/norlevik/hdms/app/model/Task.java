/*
 * Plain holder of one task in the task list: its eid, name, kind, paper type, begin and end texts,
 * two flags and a notice URL. Only getLinktype replaces null, with an empty string; every other
 * getter returns its field as stored.
 */
package com.norlevik.hdms.app.model;

import java.io.Serializable;

/**
 * 我的任务列表中的一项
 */
public class Task implements Serializable {

    private String eid;
    private String name;
    private String linktype;//exam, eva, cycleeva, roster, training, eplan, coursePackage, liveplan...
    /**
     * A missing value reads as 0, so only an explicit 1 marks the paper type the note names.
     */
    private int papertype;//1 大考
    private String begin;
    /**
     * Nothing in this class fills it from begin; it stays null until a caller sets it.
     */
    private String beginMinute;//本地：直播开始的时:分
    private String end;
    /**
     * Both booleans read as false when missing.
     */
    private boolean compulsory;//必修
    private boolean finished;//已完成
    private String noticeURL;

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

    public String getLinktype() {
        // Callers compare it without a null check.
        return linktype == null ? "" : linktype;
    }

    public void setLinktype(String linktype) {
        this.linktype = linktype;
    }

    public int getPapertype() {
        return papertype;
    }

    public void setPapertype(int papertype) {
        this.papertype = papertype;
    }

    public String getBegin() {
        return begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getBeginMinute() {
        return beginMinute;
    }

    public void setBeginMinute(String beginMinute) {
        this.beginMinute = beginMinute;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public boolean isCompulsory() {
        return compulsory;
    }

    public void setCompulsory(boolean compulsory) {
        this.compulsory = compulsory;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getNoticeURL() {
        return noticeURL;
    }

    public void setNoticeURL(String noticeURL) {
        this.noticeURL = noticeURL;
    }
}
