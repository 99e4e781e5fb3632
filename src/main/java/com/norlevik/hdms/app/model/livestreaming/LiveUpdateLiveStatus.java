/*
 * Pairs a session eid with its new status text. Unlike LiveGetLiveStatus, it names the session and
 * carries no attendee count.
 */
package com.norlevik.hdms.app.model.livestreaming;

import java.io.Serializable;

/**
 * 更新后的直播状态
 */
public class LiveUpdateLiveStatus implements Serializable {

    private String eid;
    private String liveStatus;//直播状态

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }
}
