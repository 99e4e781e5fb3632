/*
 * Sends a host's reply as an IM message attachment by wrapping a ReplyAttachmentModel. The
 * convenience getters read the model's ask fields and reply fields.
 */
package com.norlevik.hdms.app.model.livestreaming;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.List;

/**
 * 主播回复消息：name、time、text 是被回复的消息，replyText、replyImages 是回复
 */
public class ReplyAttachment implements MsgAttachment {

    /**
     * Starts as an empty model; every getter below reads through it, so it needs to be non-null.
     */
    private ReplyAttachmentModel model = new ReplyAttachmentModel();

    public ReplyAttachment() {
    }

    public ReplyAttachment(ReplyAttachmentModel model) {
        this.model = model;
    }

    public ReplyAttachmentModel getModel() {
        return model;
    }

    public void setModel(ReplyAttachmentModel model) {
        this.model = model;
    }

    public String getName() {
        return model.getAskName();
    }

    public long getTime() {
        return model.getAskTime();
    }

    public String getText() {
        return model.getAskText();
    }

    public String getReplyText() {
        return model.getReplyText();
    }

    public List<String> getReplyImages() {
        return model.getImages();
    }

    @Override
    public String toJson(boolean send) {
        // Only the model is serialized, so the JSON keys are the model's field names, such as
        // askName and replyText, not name, time or text.
        return JSON.toJSONString(model);
    }
}
