/*
 * Describes one person in the co-host channel by uid, name, avatar and chat room account, with a
 * flag that marks the current user.
 */
package com.norlevik.hdms.app.model.livestreaming;

import java.io.Serializable;

/**
 * 连麦频道里的一个人
 */
public class LiveChannelMember implements Serializable {

    private long uid;//连麦 uid
    private String name;
    private String avatar;
    private String acceptTo;//聊天室帐号
    private boolean me;//是否本人

    public LiveChannelMember() {
    }

    /**
     * Leaves me false, so setMe must be called separately to mark the local user.
     */
    public LiveChannelMember(long uid, String name, String avatar, String acceptTo) {
        this.uid = uid;
        this.name = name;
        this.avatar = avatar;
        this.acceptTo = acceptTo;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAcceptTo() {
        return acceptTo;
    }

    public void setAcceptTo(String acceptTo) {
        this.acceptTo = acceptTo;
    }

    public boolean isMe() {
        return me;
    }

    public void setMe(boolean me) {
        this.me = me;
    }

    @Override
    public String toString() {
        // Gives a short form for logs, such as host(1001); a null name prints as null(1001).
        return name + "(" + uid + ")";
    }
}
