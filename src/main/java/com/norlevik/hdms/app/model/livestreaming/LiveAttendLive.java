/*
 * Holds what a viewer needs to join a live session: the pull URL for playback, the IM login and
 * chat room, the host accounts, the co-host (RTC) channel details and the session's evaluations.
 * It is a Serializable bean filled through its setters. Compared with LiveHostLive, it has a pull
 * URL in place of a push URL, and it adds the session name, the parent plan id and the
 * evaluations.
 */
package com.norlevik.hdms.app.model.livestreaming;

import java.io.Serializable;
import java.util.List;

/**
 * 进入直播教室的信息：拉流地址、聊天室、连麦频道和评估
 */
public class LiveAttendLive implements Serializable {

    private String eid;//直播场次
    private String name;
    private String parent_id;//直播计划
    private String httpPullUrl;//拉流地址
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
     * A long, the same type as LiveChannelMember.uid; it is 0 until set.
     */
    private long uid;//连麦 uid
    private List<LiveAttendEvaluation> evaluations;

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

    public String getParent_id() {
        return parent_id;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public String getHttpPullUrl() {
        return httpPullUrl;
    }

    public void setHttpPullUrl(String httpPullUrl) {
        this.httpPullUrl = httpPullUrl;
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
        // Returns null when unset, unlike LiveHostLive.getHosts, which returns an empty list.
        return hosts;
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

    public List<LiveAttendEvaluation> getEvaluations() {
        // Also null when unset, so callers must check before iterating.
        return evaluations;
    }

    public void setEvaluations(List<LiveAttendEvaluation> evaluations) {
        this.evaluations = evaluations;
    }
}
