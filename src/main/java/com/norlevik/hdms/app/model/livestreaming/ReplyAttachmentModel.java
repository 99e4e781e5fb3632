/*
 * Holds a host reply: the message being answered (asker name, time, message id and text) and the
 * reply itself (replier name and avatar, text and attached images). ReplyAttachment serializes
 * this object as its whole payload, so renaming a getter here changes the JSON keys.
 */
package com.norlevik.hdms.app.model.livestreaming;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 主播回复：被回复的消息和回复的内容
 */
public class ReplyAttachmentModel implements Serializable {

    private String askName;
    /**
     * A long whose unit is not stated here; it is 0 when unset.
     */
    private long askTime;
    private String askMessageId;
    private String askText;
    private String replyName;
    private String replyImage;//回复人的头像
    private String replyText;
    /**
     * Starts empty, and setImages maps null to an empty list, so readers seldom need a null check.
     */
    private List<String> images = new ArrayList<>();//回复附的图片

    public String getAskName() {
        return askName;
    }

    public void setAskName(String askName) {
        this.askName = askName;
    }

    public long getAskTime() {
        return askTime;
    }

    public void setAskTime(long askTime) {
        this.askTime = askTime;
    }

    public String getAskMessageId() {
        return askMessageId;
    }

    public void setAskMessageId(String askMessageId) {
        this.askMessageId = askMessageId;
    }

    public String getAskText() {
        return askText;
    }

    public void setAskText(String askText) {
        this.askText = askText;
    }

    public String getReplyName() {
        return replyName;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public String getReplyImage() {
        return replyImage;
    }

    public void setReplyImage(String replyImage) {
        this.replyImage = replyImage;
    }

    public String getReplyText() {
        return replyText;
    }

    public void setReplyText(String replyText) {
        this.replyText = replyText;
    }

    public List<String> getImages() {
        return images;
    }

    /**
     * 复制一份：发送后调用方会清空自己的列表
     */
    public void setImages(List<String> images) {
        // The copy is shallow: the strings are shared, but later adds or clears on the caller's
        // list do not reach this list.
        this.images = images == null ? new ArrayList<String>() : new ArrayList<>(images);
    }
}
