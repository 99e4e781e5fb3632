/*
 * Holds what a host needs to start a live session: the push URL, the IM login and chat room, the
 * host accounts and the co-host channel details. It mirrors LiveAttendLive, but it carries a push
 * URL in place of a pull URL and has no name, plan id or evaluations.
 */
package com.norlevik.hdms.app.model.livestreaming;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 主播开始直播的信息：推流地址、聊天室和连麦频道
 */
public class LiveHostLive implements Serializable {

    private String eid;//直播场次
    private String pushUrl;//推流地址
    private String accid;//IM 帐号
    private String token;//IM token
    private String chatroomId;
    private List<String> hosts;//主播的 IM 帐号
    /**
     * Set on its own; nothing here keeps it consistent with rtcToken, channelName and uid.
     */
    private boolean rtcAble;//是否可连麦
    private String rtcToken;
    private String channelName;//连麦频道
    /**
     * Defaults to 0 until set; it uses the same long type as LiveChannelMember.uid.
     */
    private long uid;//连麦 uid

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getPushUrl() {
        return pushUrl;
    }

    public void setPushUrl(String pushUrl) {
        this.pushUrl = pushUrl;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getChatroomId() {
        return chatroomId;
    }

    public void setChatroomId(String chatroomId) {
        this.chatroomId = chatroomId;
    }

    public List<String> getHosts() {
        // Null reads as an empty list, which is not stored.
        return hosts == null ? new ArrayList<String>() : hosts;
    }

    public void setHosts(List<String> hosts) {
        this.hosts = hosts;
    }

    public boolean isRtcAble() {
        return rtcAble;
    }

    public void setRtcAble(boolean rtcAble) {
        this.rtcAble = rtcAble;
    }

    public String getRtcToken() {
        return rtcToken;
    }

    public void setRtcToken(String rtcToken) {
        this.rtcToken = rtcToken;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
