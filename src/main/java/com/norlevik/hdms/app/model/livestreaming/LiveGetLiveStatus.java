/*
 * Holds a live session's status as text and the number of attending users; neither value is
 * checked or converted here.
 */
package com.norlevik.hdms.app.model.livestreaming;

import java.io.Serializable;

/**
 * 直播状态和参加人数
 */
public class LiveGetLiveStatus implements Serializable {

    private String liveStatus;//直播状态
    private int attendSize;//参加用户数

    public String getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getAttendSize() {
        return attendSize;
    }

    public void setAttendSize(int attendSize) {
        this.attendSize = attendSize;
    }
}
