/*
 * Describes one live session in a plan: its eid, name and begin value, its start and end
 * hour:minute strings, a status kept as a numeric string with its display label, and a hostable
 * flag.
 */
package com.norlevik.hdms.app.model.livestreaming;

import java.io.Serializable;

/**
 * 直播计划中的一次直播
 */
public class Phase implements Serializable {

    private String eid;
    private String name;
    private String begin;
    private String bbh;//开始时:分
    private String eeh;//结束时:分
    /**
     * Kept as text, so compare it with equals against strings such as "1"; Integer.parseInt on it
     * throws on null or on non-digits.
     */
    private String status;//数字字符串
    private String statusLabel;
    private boolean hostable;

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

    public String getBegin() {
        return begin;
    }

    public void setBegin(String begin) {
        this.begin = begin;
    }

    public String getBbh() {
        return bbh;
    }

    public void setBbh(String bbh) {
        this.bbh = bbh;
    }

    public String getEeh() {
        return eeh;
    }

    public void setEeh(String eeh) {
        this.eeh = eeh;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    public void setStatusLabel(String statusLabel) {
        this.statusLabel = statusLabel;
    }

    /**
     * Named getHostable rather than isHostable; fastjson still maps it to the property hostable.
     */
    public boolean getHostable() {
        return hostable;
    }

    public void setHostable(boolean hostable) {
        this.hostable = hostable;
    }
}
