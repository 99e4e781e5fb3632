/*
 * Wraps a draw result as an IM message attachment. toJson serializes the whole object with
 * fastjson, so the payload is an object with a draws array holding one element per LiveChatDraw.
 */
package com.norlevik.hdms.app.model.livestreaming;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.List;

/**
 * 抽奖结果消息：每个中奖者一条
 */
public class DirectDrawAttachment implements MsgAttachment {

    private List<LiveChatDraw> draws;

    public DirectDrawAttachment() {
    }

    public DirectDrawAttachment(List<LiveChatDraw> draws) {
        this.draws = draws;
    }

    public List<LiveChatDraw> getDraws() {
        return draws;
    }

    public void setDraws(List<LiveChatDraw> draws) {
        this.draws = draws;
    }

    @Override
    public String toJson(boolean send) {
        return JSON.toJSONString(this);
    }
}
