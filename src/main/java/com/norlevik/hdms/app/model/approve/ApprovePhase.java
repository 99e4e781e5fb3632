/*
 * Holds one course phase as five strings, and each getter maps null to "". The date and time
 * values are neither parsed nor validated here.
 */
package com.norlevik.hdms.app.model.approve;

import java.io.Serializable;

/**
 * 培训的一个课程阶段
 */
public class ApprovePhase implements Serializable {

    private String name;
    /**
     * begin is stored and returned as given, so comparing or sorting phases by it depends on the
     * text format the caller supplies.
     */
    private String begin;
    private String bbh;//开始时刻
    private String eeh;//结束时刻
    private String tags;//讲师

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBegin() {
        return begin == null ? "" : begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getBbh() {
        return bbh == null ? "" : bbh;
    }

    public void setBbh(String bbh) {
        this.bbh = bbh;
    }

    public String getEeh() {
        return eeh == null ? "" : eeh;
    }

    public void setEeh(String eeh) {
        this.eeh = eeh;
    }

    public String getTags() {
        return tags == null ? "" : tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }
}
