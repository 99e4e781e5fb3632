/*
 * Sends a course evaluation as an IM message attachment with its eid and name. toJson serializes
 * this object with fastjson, so the payload's keys follow the getters.
 */
package com.norlevik.hdms.app.model.livestreaming;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 主播发布的课程评估
 */
public class EvaAttachment implements MsgAttachment {

    private String eid;
    private String name;

    /**
     * Leaves both fields null; they are filled later through the setters.
     */
    public EvaAttachment() {
    }

    public EvaAttachment(String eid, String name) {
        this.eid = eid;
        this.name = name;
    }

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

    @Override
    public String toJson(boolean send) {
        return JSON.toJSONString(this);
    }
}
