/*
 * Carries one control message about joining the live mic, serialized to JSON for the messaging
 * SDK's MsgAttachment interface. Each of the three constructors fills only the fields its kind of
 * message uses and leaves the rest at their defaults. toJson hands the whole bean to fastjson,
 * which reads the getters, so every getter/setter pair here becomes a JSON key in the sent
 * message.
 */
package com.norlevik.hdms.app.model.livestreaming;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.List;

/**
 * 连麦控制消息。state：11 申请，12 同意，13 拒绝，14 取消申请，15 申请超时，16 连麦人数已满，17 断开，
 * 18 当前连麦的人（给新进来的 enterId），19 连麦开关（enabled）
 */
public class RtcAttachment implements MsgAttachment {

    private int state;
    private long uid;//连麦 uid
    private String name;
    private String avatar;
    private String acceptTo;//聊天室帐号
    private String enterId;//新进来的人，多个用 "||*|*||" 隔开
    private List<LiveChannelMember> seatedMembers;
    /**
     * Boxed so it can stay null: fastjson leaves null fields out by default, so messages from the
     * first two constructors carry no enabled key, while the third autoboxes its boolean and
     * always writes it.
     */
    private Boolean enabled;

    public RtcAttachment() {
    }

    public RtcAttachment(int state, long uid, String name, String avatar, String acceptTo) {
        this.state = state;
        this.uid = uid;
        this.name = name;
        this.avatar = avatar;
        this.acceptTo = acceptTo;
    }

    public RtcAttachment(int state, String enterId, List<LiveChannelMember> seatedMembers) {
        this.state = state;
        this.enterId = enterId;
        this.seatedMembers = seatedMembers;
    }

    public RtcAttachment(int state, boolean enabled, String enterId) {
        this.state = state;
        this.enabled = enabled;
        this.enterId = enterId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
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

    public String getEnterId() {
        return enterId;
    }

    public void setEnterId(String enterId) {
        this.enterId = enterId;
    }

    public List<LiveChannelMember> getSeatedMembers() {
        return seatedMembers;
    }

    public void setSeatedMembers(List<LiveChannelMember> seatedMembers) {
        this.seatedMembers = seatedMembers;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public String toJson(boolean send) {
        // Under fastjson's defaults, null strings and lists are dropped but the primitives state
        // and uid are always written, so a message from the second or third constructor still
        // carries uid 0.
        return JSON.toJSONString(this);
    }
}
